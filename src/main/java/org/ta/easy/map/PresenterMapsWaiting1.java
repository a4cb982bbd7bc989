/*
 * Runs the map screen shown while a taxi order is waiting, linking the Google map, a background
 * status poller and the activity view. doStart launches a thread that, every delay milliseconds,
 * posts a CheckStatusOrder for the order to the main looper. Its listener pushes the order to the
 * view, sends the addresses once, hands status changes to lookStatus and places a start marker
 * from route data. When the map is ready and the API client connects, a MarkerDrawer starts and
 * the route saved in shared preferences is drawn with start and end markers. Terminal statuses
 * clear mContinue, interrupt the thread and pass the status to the view, while doStop and
 * doDestroy end polling from outside.
 */
package org.ta.easy.map;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ta.easy.R;
import org.ta.easy.activity.BaseActivity;
import org.ta.easy.activity.MapOrderWaiting1;
import org.ta.easy.instances.Customer;
import org.ta.easy.instances.Driver;
import org.ta.easy.instances.Order;
import org.ta.easy.instances.OrderStatus;
import org.ta.easy.instances.TaxiService;
import org.ta.easy.queries.api.CheckStatusOrder;
import org.ta.easy.queries.api.OrderQuery;
import org.ta.easy.queries.api.utils.Options;
import org.ta.easy.queries.api.utils.ServerFails;
import org.ta.easy.utils.AudioManagers;
import org.ta.easy.utils.BitmapUtil;

/**
 * Context methods such as getBaseContext, getString and getApplicationContext are inherited. The
 * view is later cast to BaseActivity and to Activity, so the view passed in must be both.
 */
@SuppressLint("UseSparseArrays")
public class PresenterMapsWaiting1 extends GoogleMapViewSetting2 implements iMapsWaiting.Presenter,
        OnMapReadyCallback, GoogleMap.OnCameraMoveListener, GoogleMap.OnCameraIdleListener {
    /**
     * Set in onMapReady and null until then, which is why onRoute checks it before touching the
     * map.
     */
    private GoogleMap mGoogleMap;
    /**
     * Created only when the API client connects, so doStop and lookStatus check it for null before
     * stopping its timer.
     */
    private MarkerDrawer mMarkerDrawer;
    private Thread mThread;
    /**
     * Read by the polling thread on each pass. Once it is false, a thread started by a later
     * doStart exits without polling at all.
     */
    private boolean mContinue = true;
    /**
     * Pause in milliseconds after each posted check, so checks run about every 2 seconds.
     */
    private long delay = 2000;
    /**
     * True once a route has been drawn or found empty in preferences. It blocks both drawRoad and
     * the onRoute start marker from running again.
     */
    private boolean isRouteDraw = false;
    /**
     * Set after the first successful status so addresses go to the view at most once. It is set
     * even when that order has no road, so a road arriving later is ignored.
     */
    private boolean update = false;
    private Map<Integer, Marker> mPoints = new HashMap<>();
    private BitmapUtil mBitmapUtil = new BitmapUtil();
    /**
     * Initial camera target, applied at zoom 13 in onMapReady.
     */
    private LatLng mCoordinates;
    private iMapsWaiting.ActivityView mMapsActivityView;
    private AudioManagers mAudio;
    /**
     * getMapAsync returns before the map exists and calls onMapReady later, so no map work can
     * happen in the constructor.
     */
    public PresenterMapsWaiting1(MapOrderWaiting1 mMapsActivityView, SupportMapFragment mapFragment, LatLng coordinates) {
        super(mMapsActivityView);
        this.mCoordinates = coordinates;
        this.mMapsActivityView = mMapsActivityView;
        mapFragment.getMapAsync(this);
        mAudio = new AudioManagers(getBaseContext());
    }

    @Override
    public void doOrderRemove(int id) {
        new OrderQuery(new Options(TaxiService.getInstance(), Customer.getInstance()), id, new OrderQuery.OnCancelOrderListener() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(ServerFails fails) {
                // Failure is reported with an error toast; success needs no action in this method.
                Toasty.error(getBaseContext(), R.string.cancel_order_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A new listener is built for every poll, but all of them share this presenter's fields, so
     * the once-only flags hold across polls.
     */
    private CheckStatusOrder.OnStatusOrderListener getStatusOrderListener(){
        return new CheckStatusOrder.OnStatusOrderListener() {
            @Override
            public void onSuccess(Order order) {
                // Every successful check replaces the view's order, and lookStatus reads it back
                // through getOrder.
                mMapsActivityView.setOrder(order);
                if(!update) {
                    if (order.getRoad() != null)
                        mMapsActivityView.onOrderAddresses(order.getRoad());
                    update = true;
                }
            }

            @Override
            public void onStatusChange(OrderStatus status, boolean isOrderWithPreliminary) {
                if(status != null) {
                    lookStatus(status);
                }
            }

            @Override
            public void onRoute(List<LatLng> data) {
                // This branch runs only while no route has been drawn and the map is ready. It is
                // retried on every poll until drawRoad sets isRouteDraw.
                if(data != null && data.size() > 0 && !isRouteDraw && mGoogleMap != null){
                    LatLng coordinate = data.get(0);
                    // A first point with zero latitude or longitude is treated as missing, so no
                    // camera move or marker is made for it.
                    if(coordinate.longitude != 0 && coordinate.latitude != 0) {
                        setSettingsCamera(mGoogleMap, coordinate, 15);
                        // A size of 1 makes drawPoints place only the start marker at index 0; for
                        // example, a 10-point route gets a marker at index 0 but none at index 9.
                        drawPoints(data, 1);
                    }
                }
            }
        };
    }

    @Override
    public void doStart(Order order) {
        mThread = new Thread(){
            public void run() {
                // The loop ends when mContinue is false or when the thread is interrupted; the
                // caught exception is logged and polling stops.
                while(mContinue) {
                    // CheckStatusOrder is constructed on the main thread rather than on this
                    // background thread.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            /***
                             * Проверка статуса заказа
                             **/
                            new CheckStatusOrder(order, getStatusOrderListener());
                        }
                    });

                    try {
                        Thread.sleep(delay);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                }
            }
        };
        mThread.start();
        // The API connection made here is undone by setGoogleApiDisconnect in doStop and in the
        // completion and cancellation branches.
        setGoogleApiConnect();
    }

    @Override
    public void doStop() {
        // This covers a stop that happens before the API connection has created the drawer.
        if(mMarkerDrawer != null) {
            mMarkerDrawer.stopTimer();
        }
        // mThread is created in doStart, so doStart must run before this. Interrupting ends the
        // polling loop; a later doStart polls again.
        if( mThread.isAlive() && !mThread.isInterrupted())
            mThread.interrupt();
        setGoogleApiDisconnect();
    }

    @Override
    public void doPause() {
    }

    @Override
    public void doDestroy() {
        doStop();
        // Clearing mContinue keeps the polling loop from going on past this point.
        mContinue = false;
    }

    /**
     * Состояние заказа
     */
    private void lookStatus(OrderStatus status){
        Log.i("checkStatusOrder", "Статус заказа: " + status.name());
        // Stages 0 to 4 track the order's progress and are passed to showSearchingCar whenever no
        // driver details are available yet.
        switch (status){
            case CAR_SEARCH:
                mMapsActivityView.hideArrivalCar();
                mMapsActivityView.showSearchingCar(0);
                mAudio.orderOk();
                break;

            case CAR_ASSIGNED_NOT_CONFIRMED:
                mMapsActivityView.hideArrivalCar();
                mMapsActivityView.showSearchingCar(1);
                break;

            // orderUpdateView dereferences the order taken from the view, so setOrder must have
            // run before a confirmed status is handled.
            case CAR_CONFIRMED:
                orderUpdateView(mMapsActivityView.getOrder(), R.string.car_on_theway, 2);
                mAudio.carOk();
                break;

            case CAR_ON_PLACE:
                orderUpdateView(mMapsActivityView.getOrder(), R.string.car_has_arrived, 3);
                mAudio.carOnPos();
                break;

            // This calls showOrderType directly, so the phone button visibility is not recomputed
            // for this status.
            case PASSENGER_IN_CAR:
                showOrderType(mMapsActivityView.getOrder(), R.string.nice_trip, 4);
                mMapsActivityView.doSwitchCurrentStateView();
                break;

            // Completion shuts down polling, the marker timer and the API connection before the
            // view handles the status.
            case ORDER_COMPLETE:
                mContinue = false;
                if(mMarkerDrawer != null) {
                    mMarkerDrawer.stopTimer();
                }
                if( mThread.isAlive() && !mThread.isInterrupted())
                    mThread.interrupt();
                setGoogleApiDisconnect();
                mMapsActivityView.onChangeState(status);
                break;

            // Payment failures only stop polling; the marker timer and API connection are left as
            // they are before the view gets the status.
            case ORDER_PAY_FAILED:
            case ORDER_UNPAID:
                mContinue = false;
                if( mThread.isAlive() && !mThread.isInterrupted())
                    mThread.interrupt();
                mMapsActivityView.onChangeState(status);
                break;

            // Cancellation plays a sound, then shuts down the marker timer and API connection in
            // the same way as completion.
            case ORDER_CANCELED:
                mContinue = false;
                mAudio.orderCancel();
                if(mMarkerDrawer != null) {
                    mMarkerDrawer.stopTimer();
                }
                if( mThread.isAlive() && !mThread.isInterrupted())
                    mThread.interrupt();

                setGoogleApiDisconnect();
                mMapsActivityView.onChangeState(status);
                break;
        }
    }

    private void showOrderType(Order mOrder, @StringRes int string, int stage){
        // A null order leaves the view unchanged.
        if(mOrder != null) {
            String status = getString(string);

            if (mOrder.getDriverModel() != null) {
                String car = mOrder.getDriverModel().getModelCar();
                // The wait text is the order's time on post, formatted into the min string.
                String timer = getString(R.string.min, mOrder.getTimeOnPost());
                String driver = mOrder.getDriverModel().getDriverName();
                String color = mOrder.getDriverModel().getColor();
                String numberCar = mOrder.getDriverModel().getNumber();
                String image_driver = mOrder.getDriverModel().getImageDriver();
                String image_car = mOrder.getDriverModel().getImageCar();

                if(mMapsActivityView != null) {
                    mMapsActivityView.doUpdateTaxiCarInfo(status, timer, car, color, numberCar, image_driver, image_car, driver);
                    mMapsActivityView.showArrivalCar();
                }
            }else{
                if(mMapsActivityView != null) {
                    mMapsActivityView.hideArrivalCar();
                    mMapsActivityView.showSearchingCar(stage);
                }
            }
        }
    }

    private void orderUpdateView(Order mOrder, @StringRes int string, int stage){
        // Unlike showOrderType, this does not check mOrder for null, so the caller must pass a
        // real order.
        Driver driver = mOrder.getDriverModel();
        TaxiService mTaxiService = TaxiService.getInstance();
        /**
         * Отображение информации о состоянии заказа в макете
         **/
        if(mMapsActivityView != null) {
            mMapsActivityView.hideSearchingCar();
            showOrderType(mOrder, string, stage);
            if (mTaxiService != null){
                // The button is visible if the current info has any phone or the driver has one.
                // For example, with no service phones but a driver phone, the button still shows.
                boolean viewCallPhoneButton =
                        !((BaseActivity) mMapsActivityView).getCurrentInfo().isPhonesEmpty() ||
                        (driver != null &&
                                !driver.isPhoneEmpty());
                mMapsActivityView.doPhoneButtonVisible(viewCallPhoneButton);
            }
        }
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        // When the API client connects, the marker drawer is built with the show-cars setting and
        // started, and only then is the saved route drawn.
        mGoogleMap = setSettingsMap(googleMap, new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(@Nullable Bundle bundle) {
                boolean isMapOnTaxiCar = ((BaseActivity) mMapsActivityView).getCurrentSettings().isShowCarsOnMap();
                mMarkerDrawer = new MarkerDrawer((Activity) mMapsActivityView, googleMap, isMapOnTaxiCar);
                mMarkerDrawer.startTimer(true);
                drawRoad();
            }

            @Override
            public void onConnectionSuspended(int i) {

            }
        });

        // The camera first centres on the initial coordinates at zoom 13, and drawRoad may later
        // move it to fit the route.
        setSettingsCamera(googleMap, mCoordinates, 13);

        new ChooserMap(googleMap, ((BaseActivity) mMapsActivityView).getCurrentSettings().getMapType()).chooserMap();
    }

    /**
     * Нарисовать маршрут
     */
    private void drawRoad(){
        SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        Gson mGson = new Gson();
        // The route preference holds a JSON list of LatLng; when the key is missing the string is
        // null and Gson yields null.
        List<LatLng> route = mGson.fromJson(mPreferences.getString("route", null), new TypeToken<ArrayList<LatLng>>(){}.getType());

        // Both checks run after parsing. A missing or empty route also sets isRouteDraw, so
        // neither this method nor onRoute tries again.
        if(isRouteDraw) return;
        isRouteDraw = route == null || route.isEmpty();
        if(isRouteDraw) return;

        PolylineOptions polylineOptions = new PolylineOptions();

            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            // Each point goes into both the polyline and the bounds used to frame the camera.
            for(LatLng coordinate : route){
                polylineOptions.add(new LatLng(coordinate.latitude, coordinate.longitude));

                builder.include(new LatLng(coordinate.latitude, coordinate.longitude));
            }

        Polyline polyline = mGoogleMap.addPolyline(polylineOptions);
        // The high z-index keeps the route above overlays with lower values, and the colour is
        // opaque green.
        polyline.setZIndex(5000);
        polyline.setColor(Color.argb(255, 5, 200, 0));

        // Fits the whole route into a 700 by 700 pixel area with 14 pixels of padding.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(), 700, 700, 14);
        mGoogleMap.moveCamera(cameraUpdate);

        // Markers placed earlier, such as the start marker from onRoute, are removed before the
        // full set is drawn.
        if(!mPoints.isEmpty()){
            for(Integer id : mPoints.keySet()){
                mPoints.get(id).remove();
            }
            mPoints.clear();
        }

        /**
         * Рисуем точки начала и конца маршрута
         **/
        drawPoints(route, route.size());

        // Set only after drawing, so a route found here is drawn once.
        isRouteDraw = true;
    }

    /**
     *  Рисуем точки маршрута
     */
    private void drawPoints(List<LatLng> route, int size){
        Bitmap begin = mBitmapUtil.getBitmap(getApplicationContext(), R.drawable.ic_point_begin);
        Bitmap end = mBitmapUtil.getBitmap(getApplicationContext(), R.drawable.ic_point_end);

        // Only index 0 and the last index of the whole route get a marker, because the end test
        // uses route.size() and not size. For example, size 5 on a 5-point route marks indexes 0
        // and 4, while size 1 marks only index 0.
        for(int i = 0; i < size; i++){
            BitmapDescriptor bitmapDescriptor = null;
            if(i == 0){
                // Both icons are scaled to 0.8 of their bitmap size.
                bitmapDescriptor = mBitmapUtil.bitmapSizeByScale(begin, 0.8f);
            }
            if(i > 0 && (i == route.size() - 1)){
                bitmapDescriptor = mBitmapUtil.bitmapSizeByScale(end, 0.8f);
            }
            if(bitmapDescriptor != null) {
                Marker marker = mGoogleMap.addMarker(new MarkerOptions()
                        .position(new LatLng(route.get(i).latitude, route.get(i).longitude)).icon(bitmapDescriptor));
                // Markers are keyed by route index, so drawRoad can remove them all later. A marker
                // from an earlier call at the same index is removed.
                Marker old = mPoints.put(i, marker);
                if (old != null)
                    old.remove();
            }
        }
    }

    /**
     * The camera callbacks are required by the listener interfaces and do nothing here.
     */
    @Override
    public void onCameraMove() {

    }

    @Override
    public void onCameraIdle() {

    }
}
