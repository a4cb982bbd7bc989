/*
 * Shows an order being waited for: it reads the order from its launch JSON and hands it and the
 * pick-up point to a PresenterMapsWaiting1. After that it only carries out what the presenter asks
 * for through the ActivityView calls. The presenter may replace the held order through setOrder
 * and reads it back through getOrder, and the call button dials from that held order. onPause and
 * onDestroy are passed on to the presenter, and onChangeState closes the screen with the final
 * state as its result.
 */
package org.ta.easy.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.ta.easy.R;
import org.ta.easy.instances.Driver;
import org.ta.easy.instances.Order;
import org.ta.easy.instances.OrderStatus;
import org.ta.easy.map.PresenterMapsWaiting1;
import org.ta.easy.map.iMapsWaiting;

/**
 * The order-waiting map screen. Opened with the order as JSON (EXTRA_ORDER) and the pick-up point
 * (EXTRA_LAT, EXTRA_LNG); ends with the order's final state as EXTRA_STATE of its result.
 */
public class MapOrderWaiting1 extends BaseActivity implements iMapsWaiting.ActivityView {
    public static final String EXTRA_ORDER = "order";
    public static final String EXTRA_LAT = "lat";
    public static final String EXTRA_LNG = "lng";
    public static final String EXTRA_STATE = "state";

    private iMapsWaiting.Presenter mPresenter;
    private Order mOrder;
    private TextView mSearching;
    private View mCarPanel;
    private View mCancel;
    private View mCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_order_waiting);
        mSearching = findViewById(R.id.searching);
        mCarPanel = findViewById(R.id.car_panel);
        mCancel = findViewById(R.id.cancel);
        mCall = findViewById(R.id.call);

        try {
            // The screen cannot run without an order, so a reply that does not parse ends onCreate
            // with an IllegalArgumentException instead of leaving mOrder null.
            mOrder = new Order(new JSONObject(getIntent().getStringExtra(EXTRA_ORDER)));
        } catch (JSONException e) {
            throw new IllegalArgumentException("No order to wait for", e);
        }
        // The cancel button keeps the id of the order the screen was opened with, even after
        // setOrder replaces mOrder.
        Order opened = mOrder;
        mCancel.setOnClickListener(v -> mPresenter.doOrderRemove(opened.getId()));
        mCall.setOnClickListener(v -> call());

        SupportMapFragment mapFragment = (SupportMapFragment) getFragmentManager().findFragmentById(R.id.map);
        // A missing extra gives 0 for that coordinate.
        LatLng pickUp = new LatLng(getIntent().getDoubleExtra(EXTRA_LAT, 0), getIntent().getDoubleExtra(EXTRA_LNG, 0));
        mPresenter = new PresenterMapsWaiting1(this, mapFragment, pickUp);
        // The presenter is built before doStart, and both the buttons' listeners and the lifecycle
        // calls use mPresenter.
        mPresenter.doStart(opened);
    }

    /**
     * Dials the driver, else the service.
     */
    private void call() {
        Driver driver = mOrder.getDriverModel();
        // The driver's number is used only when a driver is assigned and has a phone; otherwise
        // the first phone in the service info read through BaseActivity is dialled.
        String phone = driver != null && !driver.isPhoneEmpty() ? driver.getPhone() : getCurrentInfo().getPhones().get(0);
        // ACTION_DIAL opens the dialler with the number filled in and does not place the call
        // itself.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPresenter.doPause();
    }

    @Override
    protected void onDestroy() {
        // The presenter is torn down before the activity's own destroy runs.
        mPresenter.doDestroy();
        super.onDestroy();
    }

    @Override
    public void setOrder(Order order) {
        mOrder = order;
    }

    @Override
    public Order getOrder() {
        return mOrder;
    }

    @Override
    public void onOrderAddresses(List<String> road) {
        ((TextView) findViewById(R.id.addresses)).setText(TextUtils.join("\n", road));
    }

    @Override
    public void showSearchingCar(int stage) {
        // The stage indexes the searching_stages array, so stage 2 shows its third entry.
        mSearching.setText(getResources().getStringArray(R.array.searching_stages)[stage]);
        mSearching.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideSearchingCar() {
        mSearching.setVisibility(View.GONE);
    }

    @Override
    public void showArrivalCar() {
        mCarPanel.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideArrivalCar() {
        mCarPanel.setVisibility(View.GONE);
    }

    @Override
    public void doUpdateTaxiCarInfo(String status, String timer, String car, String color, String numberCar,
                                    String imageDriver, String imageCar, String driver) {
        ((TextView) findViewById(R.id.car_status)).setText(status);
        ((TextView) findViewById(R.id.car_time)).setText(timer);
        ((TextView) findViewById(R.id.car_model)).setText(car);
        ((TextView) findViewById(R.id.car_color)).setText(color);
        ((TextView) findViewById(R.id.car_number)).setText(numberCar);
        ((TextView) findViewById(R.id.car_driver)).setText(driver);
    }

    @Override
    public void doSwitchCurrentStateView() {
        mCancel.setVisibility(View.GONE);
    }

    @Override
    public void doPhoneButtonVisible(boolean visible) {
        mCall.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onChangeState(OrderStatus status) {
        // The result carries the enum name, for example "ORDER_CANCELED", and the screen then
        // finishes.
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_STATE, status.name()));
        finish();
    }
}
