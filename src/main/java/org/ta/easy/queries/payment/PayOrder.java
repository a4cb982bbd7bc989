/*
 * Pays an order through the taxi service with command pay_order, sending the customer's phone and
 * code, the service id, the order id and an optional nonce, and reports through OnPayListener.
 * onParse reads the "pay_order" object. Status 1, or any other status that comes with a non-empty
 * url, gives onSuccess followed by onWeb; otherwise the mapped error code is reported. onError
 * sets mTimeOut, so a later reply reports HTTP_TIMEOUT.
 */
package org.ta.easy.queries.payment;

import android.net.Uri;

import androidx.annotation.Nullable;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.ta.easy.instances.Customer;
import org.ta.easy.instances.TaxiService;
import org.ta.easy.queries.api.utils.ServerFails;
import org.ta.easy.utils.net.OkAsyncQuery;

public class PayOrder extends OkAsyncQuery {
    private OnPayListener mListener = null;
    private boolean mTimeOut = false;

    public PayOrder(int orderId, String nonce, OnPayListener listener) {
        this.mListener = listener;

        TaxiService service = TaxiService.getInstance();
        Uri.Builder builder = service.getServiceUri()
                .appendQueryParameter("command", "pay_order")
                .appendQueryParameter("phone", Customer.getInstance().getPhone())
                .appendQueryParameter("code", Customer.getInstance().getCode())
                .appendQueryParameter("id_taxi", String.valueOf(service.getId()))
                .appendQueryParameter("id_order", String.valueOf(orderId));

        // A null nonce leaves the parameter out of the URL instead of sending an empty value.
        if (nonce != null)
            builder.appendQueryParameter("nonce", nonce);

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

        try {
            JSONObject root = new JSONObject(responseBody);
            JSONObject jo = root.getJSONObject("pay_order");

            int status = jo.optInt("status", 0);
            int reason = jo.optInt("error", 0);
            // evaluate defaults to true when it is absent, and url defaults to an empty string.
            boolean evaluate = jo.optBoolean("evaluate", true);
            String web = jo.optString("url", "");

            if (mListener != null) {
                // Status 1 calls onWeb after onSuccess even when url is empty, so the listener can
                // receive "". Status 0 with error 5 and no url reports getWhichOne(5), while
                // status 0 with a url still counts as success.
                if (status == 1) {
                    mListener.onSuccess(evaluate);
                    mListener.onWeb(web);
                } else {
                    if (web == null || web.isEmpty())
                        mListener.onError(ServerFails.getWhichOne(reason));
                    else {
                        mListener.onSuccess(evaluate);
                        mListener.onWeb(web);
                    }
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
            mListener.onError(ServerFails.SERVER_ERROR);
        }
    }

    public interface OnPayListener {
        void onError(ServerFails reason);

        void onSuccess(boolean toEvaluateService);

        void onWeb(String url);
    }
}
