/*
 * Requests a payment token for the current customer from the current taxi service with command
 * get_payment_token, and reports it through OnBraintreePaymentTokenListener. The service and the
 * customer come from the TaxiService and Customer singletons when the object is built, and the
 * request starts then. onParse reads the "payment_token" object. A negative status maps its
 * "error" code through ServerFails.getWhichOne; otherwise the "token" string is delivered. After
 * onError sets mTimeOut, a later reply is reported as HTTP_TIMEOUT.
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

public class BraintreePaymentToken2 extends OkAsyncQuery {
    private OnBraintreePaymentTokenListener mListener = null;
    private boolean mTimeOut = false;

    public BraintreePaymentToken2(OnBraintreePaymentTokenListener listener) {
        this.mListener = listener;

        // TaxiService.getInstance() must return a service here, because its URI and id are read
        // straight away.
        TaxiService service = TaxiService.getInstance();

        Uri getToken = service.getServiceUri()
                .appendQueryParameter("command", "get_payment_token")
                .appendQueryParameter("id_taxi", String.valueOf(service.getId()))
                .appendQueryParameter("phone", Customer.getInstance().getPhone())
                .appendQueryParameter("code", Customer.getInstance().getCode())
                .build();
        getQuery(getToken);
    }

    @Override
    protected void onParse(@Nullable ResponseBody body, @Nullable String responseBody, @Nullable String contentType, int contentLength) {
        if (mTimeOut || responseBody == null) {
            mListener.onError(ServerFails.HTTP_TIMEOUT);
            return;
        }

        try {
            JSONObject rootObject = new JSONObject(responseBody);

            // isNull covers both a missing "payment_token" key and a JSON null value, and both
            // give SERVER_ERROR.
            if (rootObject.isNull("payment_token")) {
                if (mListener != null)
                    mListener.onError(ServerFails.SERVER_ERROR);
            } else {
                JSONObject json = rootObject.getJSONObject("payment_token");

                // A status below 0 means failure; 0 and above count as success, so status 0 with
                // token "abc" delivers "abc". A missing status, error or token throws, and the
                // catch reports SERVER_ERROR.
                if (json.getInt("status") < 0) {
                    int reason = json.getInt("error");

                    if (mListener != null)
                        mListener.onError(ServerFails.getWhichOne(reason));

                } else {
                    mListener.onSuccess(json.getString("token"));

                }
            }
        } catch (JSONException e) {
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


    public interface OnBraintreePaymentTokenListener {
        void onError(ServerFails error);

        void onSuccess(String token);
    }
}
