/*
 * Checks whether the current customer has a card stored with the service, using command
 * get_rivhit_card, and reports the outcome through OnCardAvailableListener. The constructor builds
 * the query from the TaxiService and Customer singletons and calls onCheck before starting the
 * request. The reply is judged by the status inside its "get_rivhit_card" object. onError sets
 * mTimeOut, so a later reply reports HTTP_TIMEOUT.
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

public class HebrewCardAvailable extends OkAsyncQuery {
    private OnCardAvailableListener mListener = null;
    private boolean mTimeOut = false;

    public HebrewCardAvailable(OnCardAvailableListener listener) {
        this.mListener = listener;

        // get verify
        TaxiService service = TaxiService.getInstance();
        Uri getVerify = service.getServiceUri()
                .appendQueryParameter("command", "get_rivhit_card")
                .appendQueryParameter("id_taxi", String.valueOf(service.getId()))
                .appendQueryParameter("phone", Customer.getInstance().getPhone())
                .appendQueryParameter("code", Customer.getInstance().getCode())
                .build();

        // onCheck fires inside the constructor, before getQuery sends the request.
        if (mListener != null)
            mListener.onCheck();

        getQuery(getVerify);
    }

    @Override
    protected void onParse(@Nullable ResponseBody body, @Nullable String responseBody, @Nullable String contentType, int contentLength) {
        if (mTimeOut || responseBody == null) {
            mListener.onError(ServerFails.HTTP_TIMEOUT);
            return;
        }

        try {
            JSONObject rootObject = new JSONObject(responseBody);

            // A missing or null section reports SERVER_ERROR.
            if (!rootObject.has("get_rivhit_card") || rootObject.isNull("get_rivhit_card")) {
                if (mListener != null)
                    mListener.onError(ServerFails.SERVER_ERROR);
                return;
            }

            JSONObject json = rootObject.getJSONObject("get_rivhit_card");
            // getInt throws when status is missing or not numeric, and the catch turns that into
            // SERVER_ERROR.
            int status = json.getInt("status");

            // A negative status maps the "error" code. For example, status -1 with error 3 reports
            // ServerFails.getWhichOne(3), and the switch below is not reached.
            if (status < 0) {
                int reason = json.getInt("error");

                if (mListener != null)
                    mListener.onError(ServerFails.getWhichOne(reason));
                return;
            }

            // Status 2 passes the whole object to PayCardCustomParameter for onCardEmpty, and
            // status 1 gives onSuccess. Status 0, or any other non-negative value, leads to no
            // callback at all.
            switch (status) {
                case 2:
                    if (mListener != null)
                        mListener.onCardEmpty(new PayCardCustomParameter(json));
                    break;
                case 1:
                    if (mListener != null)
                        mListener.onSuccess();
                    break;
                case 0:
                default:
                    break;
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

    public interface OnCardAvailableListener {
        void onCheck();

        void onSuccess();

        void onCardEmpty(PayCardCustomParameter parameter);

        void onError(ServerFails error);
    }
}
