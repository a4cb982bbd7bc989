/*
 * Adds a card with two requests made by one instance. The constructor sends the caller's JSON to
 * the URL held by PayCardCustomParameter and keeps that parameter's id. The first reply, parsed as
 * JSON, is extended with service id, phone, code and verification_id, then posted to the taxi
 * service with command add_rivhit_card. mRePost tells onParse which of the two replies it is
 * handling.
 */
package org.ta.easy.queries.payment;

import android.net.Uri;

import androidx.annotation.Nullable;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.ta.easy.instances.Customer;
import org.ta.easy.instances.PayCardCustomParameter;
import org.ta.easy.instances.TaxiService;
import org.ta.easy.queries.api.utils.ServerFails;
import org.ta.easy.utils.net.OkAsyncQuery;

public class HebrewCardCreate extends OkAsyncQuery {
    private OnCardCreateListener mListener = null;
    private boolean mTimeOut = false;
    /**
     * Id of the PayCardCustomParameter, sent as verification_id in the second request.
     */
    private int mVerificationId = 0;
    /**
     * False while the first reply is awaited. It is set just before the second request, so that
     * request's reply is read as the add_rivhit_card result.
     */
    private boolean mRePost = false;

    public HebrewCardCreate(PayCardCustomParameter uri, JSONObject json,
                            OnCardCreateListener listener) {
        this.mListener = listener;

        mVerificationId = uri.getId();
        // The caller's JSON is handed to the base class before the first getQuery.
        addJSON(json);

        if (mListener != null)
            mListener.onBegin();

        getQuery(uri.getUrl().toString());
    }

    /**
     * Reuses the first reply's object as the second body, so its fields travel along with id_taxi,
     * phone, code and verification_id. put replaces any key of the same name that the first reply
     * held.
     */
    private void getReSendPostToTaxiService(JSONObject jsonObject) throws JSONException {
        TaxiService service = TaxiService.getInstance();

        Uri uri = service.getServiceUri()
                .appendQueryParameter("command", "add_rivhit_card")
                .build();

        jsonObject.put("id_taxi", service.getId())
                .put("phone", Customer.getInstance().getPhone())
                .put("code", Customer.getInstance().getCode())
                .put("verification_id", this.mVerificationId);

        addJSON(jsonObject);

        // mRePost must be set before getQuery, so the next onParse takes the result branch instead
        // of posting again.
        mRePost = true;
        getQuery(uri);
    }

    @Override
    protected void onParse(@Nullable ResponseBody body, @Nullable String responseBody, @Nullable String contentType, int contentLength) {
        if (mTimeOut || responseBody == null) {
            mListener.onError(ServerFails.HTTP_TIMEOUT);
            return;
        }

        try {
            JSONObject object = new JSONObject(responseBody);

            // The second response's "add_rivhit_card" status decides: a negative one reports the
            // mapped "error" code. A missing section or non-JSON gives SERVER_ERROR.
            if (!mRePost) {
                // Any first reply that parses as JSON triggers the second request, whatever it
                // contains. A first reply that is not JSON ends in SERVER_ERROR without a second
                // request.
                getReSendPostToTaxiService(object);
            } else {
                JSONObject json = object.getJSONObject("add_rivhit_card");
                if (mListener != null) {
                    if (json.getInt("status") < 0)
                        mListener.onError(ServerFails.getWhichOne(json.optInt("error")));
                    else
                        mListener.onSuccess();
                }
            }
        } catch (JSONException e) {
            mListener.onError(ServerFails.SERVER_ERROR);
        }
    }

    @Override
    protected void onError(IOException e, int responseCode) {
        mTimeOut = true;

        if (mListener != null) {
            mListener.onError(ServerFails.SERVER_ERROR);
        }
    }

    public interface OnCardCreateListener {
        void onBegin();

        void onSuccess();

        void onError(ServerFails error);
    }
}
