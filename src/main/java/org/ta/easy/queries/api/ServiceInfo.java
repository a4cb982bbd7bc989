/*
 * Asks a taxi service for its details with command=info and the service id, and turns the "info"
 * object of the JSON reply into a TaxiServiceInfo for OnServiceInfoListener. The constructor
 * starts the request, and onParse and onError handle the outcome. onError sets mTimeOut, so a
 * reply parsed after it is reported as HTTP_TIMEOUT. onComplete follows onSuccess; a null service
 * gets onComplete alone and sends no request.
 */
package org.ta.easy.queries.api;

import android.net.Uri;

import androidx.annotation.Nullable;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.ta.easy.instances.TaxiService;
import org.ta.easy.instances.TaxiServiceInfo;
import org.ta.easy.queries.api.utils.ServerFails;
import org.ta.easy.utils.net.OkAsyncQuery;

public class ServiceInfo extends OkAsyncQuery {
    private OnServiceInfoListener mListener = null;
    /**
     * Set by onError; once true, onParse reports HTTP_TIMEOUT whatever the reply holds.
     */
    private boolean mTimeOut = false;

    public ServiceInfo(TaxiService taxi, OnServiceInfoListener listener) {
        mListener = listener;
        // A null service skips the request and signals only onComplete, so the listener gets
        // neither onSuccess nor onError.
        if (taxi == null) {
            if (mListener != null)
                mListener.onComplete();
            return;
        }

        Uri uri = taxi.getServiceUri().appendQueryParameter("command", "info")
                .appendQueryParameter("id_taxi", String.valueOf(taxi.getId()))
                .build();
        getQuery(uri);
    }

    @Override
    protected void onParse(@Nullable ResponseBody body, @Nullable String responseBody, @Nullable String contentType, int contentLength) {
        if (mTimeOut || responseBody == null) {
            if (mListener != null)
                mListener.onError(ServerFails.HTTP_TIMEOUT);
            return;
        }

        try {
            JSONObject rootObject = new JSONObject(responseBody);

            // JSONObject.isNull is true both for a missing key and for a JSON null value, so
            // either case gives SERVER_ERROR.
            if (rootObject.isNull("info") || !rootObject.has("info")) {
                if (mListener != null)
                    mListener.onError(ServerFails.SERVER_ERROR);
            } else {
                JSONObject json = rootObject.getJSONObject("info");

                if (json == null) {
                    if (mListener != null)
                        mListener.onError(ServerFails.SERVER_ERROR);
                    return;
                }

                TaxiServiceInfo taxiServiceInfo = new TaxiServiceInfo(json);

                if (mListener != null) {
                    // The flag passed as isHiddenData is the inverse of isPrivacyAvailable: true
                    // exactly when the parsed info says privacy data is not available.
                    mListener.onSuccess(taxiServiceInfo, !taxiServiceInfo.isPrivacyAvailable());
                    mListener.onComplete();
                }
            }
        } catch (JSONException e) {
            if (mListener != null)
                mListener.onError(ServerFails.SERVER_ERROR);
        }
    }

    @Override
    public void onError(IOException e, int responseCode) {
        mTimeOut = true;
        if (mListener != null) {
            // A failed request reports SERVER_ERROR, and no onComplete follows it.
            mListener.onError(ServerFails.SERVER_ERROR);
        }
    }

    public interface OnServiceInfoListener {
        void onSuccess(TaxiServiceInfo service, boolean isHiddenData);

        void onError(ServerFails reason);

        void onComplete();
    }
}
