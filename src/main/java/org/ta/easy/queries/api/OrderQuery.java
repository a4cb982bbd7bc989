/*
 * Sends "cancel_order" for one order id. The service and customer come from the Options it is
 * given rather than from the static slots. Whenever a listener is set, each outcome ends in
 * exactly one callback: onSuccess, or onError with a ServerFails reason.
 */
package org.ta.easy.queries.api;

import android.net.Uri;

import androidx.annotation.Nullable;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.ta.easy.queries.api.utils.Options;
import org.ta.easy.queries.api.utils.ServerFails;
import org.ta.easy.utils.net.OkAsyncQuery;

/**
 * Cancels an order through the "cancel_order" command.
 */
public class OrderQuery extends OkAsyncQuery {
    private OnCancelOrderListener mListener = null;

    public OrderQuery(Options options, int orderId, OnCancelOrderListener listener) {
        mListener = listener;

        Uri uri = options.getService().getServiceUri()
                .appendQueryParameter("command", "cancel_order")
                .appendQueryParameter("id_taxi", String.valueOf(options.getService().getId()))
                .appendQueryParameter("phone", options.getClient().getPhone())
                .appendQueryParameter("code", options.getClient().getCode())
                .appendQueryParameter("id_order", String.valueOf(orderId))
                .build();
        getQuery(uri);
    }

    @Override
    protected void onParse(@Nullable ResponseBody body, @Nullable String responseBody, @Nullable String contentType, int contentLength) {
        if (mListener == null) {
            return;
        }

        try {
            JSONObject json = new JSONObject(responseBody).getJSONObject("cancel_order");
            if (json.getInt("status") < 0) {
                // The server's error code is mapped to a reason. For example, 1 gives HTTP_TIMEOUT
                // and an unknown 5 gives SERVER_ERROR.
                mListener.onError(ServerFails.getWhichOne(json.optInt("error")));
            } else {
                mListener.onSuccess();
            }
        } catch (JSONException e) {
            // A reply that does not parse is reported the same way as a network failure.
            mListener.onError(ServerFails.SERVER_ERROR);
        }
    }

    @Override
    protected void onError(IOException e, int responseCode) {
        if (mListener != null) {
            mListener.onError(ServerFails.SERVER_ERROR);
        }
    }

    public interface OnCancelOrderListener {
        void onSuccess();

        void onError(ServerFails fails);
    }
}
