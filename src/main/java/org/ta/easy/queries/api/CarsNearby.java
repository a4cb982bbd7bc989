/*
 * Builds a "get_cars" request from the chosen TaxiService and the logged-in Customer, both read
 * from their static slots. The constructor sends the request at once. When a reply arrives,
 * onParse turns its cars into a map of car id to position and hands that map to the listener.
 * MarkerDrawer uses the map to add, move and remove its markers.
 */
package org.ta.easy.queries.api;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ta.easy.instances.Customer;
import org.ta.easy.instances.TaxiService;
import org.ta.easy.utils.net.OkAsyncQuery;

/**
 * Asks the taxi service for its cars near a point through the "get_cars" command. A failed request
 * reaches no listener: the next one asks again.
 */
public class CarsNearby extends OkAsyncQuery {
    private OnCarsListener mListener = null;

    public CarsNearby(LatLng point, OnCarsListener listener) {
        mListener = listener;

        // TaxiService and Customer must both be set before a query is built, because their values
        // go straight into the request.
        TaxiService service = TaxiService.getInstance();
        Uri uri = service.getServiceUri()
                .appendQueryParameter("command", "get_cars")
                .appendQueryParameter("id_taxi", String.valueOf(service.getId()))
                .appendQueryParameter("phone", Customer.getInstance().getPhone())
                .appendQueryParameter("code", Customer.getInstance().getCode())
                .appendQueryParameter("lat", String.valueOf(point.latitude))
                .appendQueryParameter("lng", String.valueOf(point.longitude))
                .build();
        getQuery(uri);
    }

    @Override
    protected void onParse(@Nullable ResponseBody body, @Nullable String responseBody, @Nullable String contentType, int contentLength) {
        try {
            JSONObject json = new JSONObject(responseBody).getJSONObject("get_cars");
            // A negative status and a missing listener both end parsing early, and nothing is
            // reported.
            if (json.getInt("status") < 0 || mListener == null) {
                return;
            }

            // Each car by its id.
            Map<Integer, LatLng> cars = new HashMap<>();
            JSONArray array = json.getJSONArray("cars");
            for (int i = 0; i < array.length(); i++) {
                JSONObject car = array.getJSONObject(i);
                // When two cars in a reply share an id, the later one replaces the earlier.
                cars.put(car.getInt("id"), new LatLng(car.getDouble("lat"), car.getDouble("lng")));
            }
            // The listener gets the whole set each time, so a car that is not in the set is
            // treated as gone.
            mListener.onCars(cars);
        } catch (JSONException e) {
            // An unreadable reply is dropped like a failed request.
        }
    }

    @Override
    protected void onError(IOException e, int responseCode) {
    }

    public interface OnCarsListener {
        void onCars(Map<Integer, LatLng> cars);
    }
}
