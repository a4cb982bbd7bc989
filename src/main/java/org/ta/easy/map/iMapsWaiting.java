package org.ta.easy.map;

import java.util.List;

import org.ta.easy.instances.Order;
import org.ta.easy.instances.OrderStatus;

/**
 * The order-waiting screen and its presenter.
 */
public interface iMapsWaiting {

    interface Presenter {
        void doOrderRemove(int id);

        void doStart(Order order);

        void doStop();

        void doPause();

        void doDestroy();
    }

    interface ActivityView {
        void setOrder(Order order);

        Order getOrder();

        void onOrderAddresses(List<String> road);

        /**
         * Shows the searching panel with the text of a stage, 0 to 4.
         */
        void showSearchingCar(int stage);

        void hideSearchingCar();

        void showArrivalCar();

        void hideArrivalCar();

        void doUpdateTaxiCarInfo(String status, String timer, String car, String color, String numberCar,
                                 String imageDriver, String imageCar, String driver);

        /**
         * The passenger is in the car: the order can no longer be cancelled.
         */
        void doSwitchCurrentStateView();

        void doPhoneButtonVisible(boolean visible);

        /**
         * Ends the screen with the order's final state.
         */
        void onChangeState(OrderStatus status);
    }
}
