/*
 * Downloads the list of taxi services as JSON, optionally near a point, and hands it to
 * OnTaxiServiceTaskListener as TaxiService objects. The constructor builds the URL and starts the
 * request. onParse turns the "taxi_list" array into a list. onError sets mTimeOut and reports a
 * failure, then calls onCacheRead. A reply reaching onParse after onError is reported as
 * HTTP_TIMEOUT.
 */
package org.ta.easy.queries.api;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ta.easy.instances.TaxiService;
import org.ta.easy.queries.api.utils.ServerFails;
import org.ta.easy.utils.net.OkAsyncQuery;

/**
 * INPUT PARAMS:
 * (optional) lat - double
 * (optional) lng - double
 */
public class TaxiServices extends OkAsyncQuery {
    /**
     * Fetches the list of taxi services from a fixed host by default, optionally near a point.
     */
    private OnTaxiServiceTaskListener mListener = null;
    private boolean mTimeOut = false;
    /**
     * Name of the Java system property the constructor reads for the list host; when it is unset
     * the built-in default is used. Only its scheme and authority survive, since encodedPath
     * replaces any path it holds.
     */
    public static final String HOST_SETTING = "org.ta.easy.serviceList";

    public TaxiServices(LatLng point, OnTaxiServiceTaskListener listener) {
        mListener = listener;

        // The list's host can be pointed elsewhere (a server on this machine) by a setting.
        Uri.Builder builder = Uri.parse(System.getProperty(HOST_SETTING, "https://service-list.example"))
                .buildUpon()
                .encodedPath(String.format("/taxi_list/%s", "taxi_list_sample.php"))
                .appendQueryParameter("get_taxi_list", "1")
                .appendQueryParameter("json_view", "1");

        // Without a point the lat and lng parameters are left out. For example, a point of (50.45,
        // 30.52) adds lat=50.45 and lng=30.52, each written with String.valueOf.
        if (point != null) {
            builder.appendQueryParameter("lat", String.valueOf(point.latitude))
                    .appendQueryParameter("lng", String.valueOf(point.longitude));
        }

        Uri uri = builder.build();

        getQuery(uri.toString());
    }

    @Override
    protected void onParse(@Nullable ResponseBody body, @Nullable String responseBody, @Nullable String contentType, int contentLength) {
        if (mTimeOut || responseBody == null) {
            if (mListener != null)
                mListener.onError(ServerFails.HTTP_TIMEOUT);
            return;
        }

        List<TaxiService> services = new ArrayList<>();

        try {
            JSONObject root = new JSONObject(responseBody);
            // getJSONArray throws when "taxi_list" is missing or is not an array, and the catch
            // turns that into SERVER_ERROR.
            JSONArray array = root.getJSONArray("taxi_list");

            if (array == null) {
                if (mListener != null)
                    mListener.onError(ServerFails.SERVER_ERROR);
                return;
            }

            // Every element must be a JSON object. One that is not throws JSONException, and the
            // whole list is dropped in favour of SERVER_ERROR, so no partial list is ever
            // delivered.
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);

                services.add(new TaxiService(jsonObject));
            }

            // An empty "taxi_list" gives onSuccess with an empty list.
            if (mListener != null) {
                mListener.onSuccess(services);
            }
        } catch (JSONException e) {
            if (mListener != null) {
                mListener.onError(ServerFails.SERVER_ERROR);
            }
        }
    }

    @Override
    public void onError(IOException e, int responseCode) {
        mTimeOut = true;

        if (mListener != null) {
            // Codes from 200 to 300 inclusive count as SERVER_ERROR; for example, a 200 whose body
            // could not be read lands here. Any other code, such as 404, gives HTTP_OTHER.
            if (responseCode >= 200 && responseCode <= 300) {
                mListener.onError(ServerFails.SERVER_ERROR);
            } else {
                mListener.onError(ServerFails.HTTP_OTHER);
            }

            // onCacheRead comes after onError for both kinds of failure.
            mListener.onCacheRead();
        }
    }

    public interface OnTaxiServiceTaskListener {
        void onSuccess(List<TaxiService> list);
        void onError(ServerFails reason);
        void onCacheRead();
    }
}
