package org.ta.easy.map;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.ta.easy.queries.api.CarsNearby;

/**
 * Draws the taxis near the map's centre, one marker a car, asking for them on a timer while the
 * setting to show cars is on.
 */
public class MarkerDrawer implements CarsNearby.OnCarsListener {
    private static final long PERIOD_MS = 10000;

    private final GoogleMap mGoogleMap;
    private final boolean mShowCars;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<Integer, Marker> mCars = new HashMap<>();
    private final Runnable mAsk = new Runnable() {
        @Override
        public void run() {
            new CarsNearby(mGoogleMap.getCameraPosition().target, MarkerDrawer.this);
            mHandler.postDelayed(this, PERIOD_MS);
        }
    };

    public MarkerDrawer(Activity activity, GoogleMap googleMap, boolean showCars) {
        mGoogleMap = googleMap;
        mShowCars = showCars;
    }

    /**
     * Asks for the cars now when {@code now} is true, else after one period, and then every period.
     */
    public void startTimer(boolean now) {
        stopTimer();
        if (mShowCars)
            mHandler.postDelayed(mAsk, now ? 0 : PERIOD_MS);
    }

    public void stopTimer() {
        mHandler.removeCallbacks(mAsk);
    }

    @Override
    public void onCars(Map<Integer, LatLng> cars) {
        Iterator<Map.Entry<Integer, Marker>> drawn = mCars.entrySet().iterator();
        while (drawn.hasNext()) {
            Map.Entry<Integer, Marker> car = drawn.next();
            if (!cars.containsKey(car.getKey())) {
                car.getValue().remove();
                drawn.remove();
            }
        }
        for (Map.Entry<Integer, LatLng> car : cars.entrySet()) {
            Marker marker = mCars.get(car.getKey());
            if (marker == null)
                mCars.put(car.getKey(), mGoogleMap.addMarker(new MarkerOptions().position(car.getValue())));
            else
                marker.setPosition(car.getValue());
        }
    }
}
