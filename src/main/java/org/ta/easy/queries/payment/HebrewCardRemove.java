/*
 * Asks the taxi service to clear the customer's stored card with command clear_rivhit_card,
 * sending service id, phone and code as a JSON body, and reports through OnCardRemoveListener. The
 * constructor starts the request. onParse reads status and error from the "clear_rivhit_card"
 * object. onError sets mTimeOut, so a later reply is reported as HTTP_TIMEOUT.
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

public class HebrewCardRemove extends OkAsyncQuery {
    private OnCardRemoveListener mListener = null;
    private boolean mTimeOut = false;

    public HebrewCardRemove(OnCardRemoveListener listener) {
        this.mListener = listener;

        TaxiService service = TaxiService.getInstance();
        Uri uri = service.getServiceUri()
                .appendQueryParameter("command", "clear_rivhit_card")
                .build();

        // If building the JSON fails, the exception is only printed; getQuery still runs without
        // this body having been added.
        try {
            JSONObject jsonObject = new JSONObject()
                    .put("id_taxi", service.getId())
                    .put("phone", Customer.getInstance().getPhone())
                    .put("code", Customer.getInstance().getCode());
            addJSON(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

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
            JSONObject root = new JSONObject(responseBody);
            // getJSONObject throws when the section is missing or is not an object, and the catch
            // turns that into SERVER_ERROR.
            JSONObject jo = root.getJSONObject("clear_rivhit_card");

            // optInt defaults mean a missing status or error does not throw. Only a status of
            // exactly 1 is success, so a missing status counts as 0 and reports getWhichOne(0),
            // and status 2 also reports an error.
            int status = jo.optInt("status", 0);
            int reason = jo.optInt("error", 0);

            if (mListener != null) {
                if (status == 1)
                    mListener.onSuccess();
                else
                    mListener.onError(ServerFails.getWhichOne(reason));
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

    public interface OnCardRemoveListener {
        void onError(ServerFails reason);

        void onSuccess();
    }
}
