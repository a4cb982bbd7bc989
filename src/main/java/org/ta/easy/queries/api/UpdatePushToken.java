/*
 * Sends the client's push token to the selected taxi service with command set_push_token,
 * identified by service id, phone and code taken from Options. The constructor starts the request,
 * and the outcome reaches no caller: onParse takes no action on any reply, and onError only sets
 * mTimeOut.
 */
package org.ta.easy.queries.api;

import android.net.Uri;

import androidx.annotation.Nullable;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.ta.easy.queries.api.utils.Options;
import org.ta.easy.utils.net.OkAsyncQuery;

public class UpdatePushToken extends OkAsyncQuery {
    private boolean mTimeOut = false;

    public UpdatePushToken(Options options, String token) {
        super();

        // options, its service and its client must all be non-null here, and the token goes into
        // a_push_token as given.
        Uri uri = options.getService().getServiceUri()
                .appendQueryParameter("command", "set_push_token")
                .appendQueryParameter("id_taxi", String.valueOf(options.getService().getId()))
                .appendQueryParameter("phone", options.getClient().getPhone())
                .appendQueryParameter("code", options.getClient().getCode())
                .appendQueryParameter("a_push_token", token)
                .build();

        getQuery(uri);
    }

    @Override
    protected void onParse(@Nullable ResponseBody body, @Nullable String responseBody, @Nullable String contentType, int contentLength) {
        if (mTimeOut || responseBody == null) {
            // do nothing
        }
    }

    @Override
    protected void onError(IOException e, int responseCode) {
        mTimeOut = true;
    }
}
