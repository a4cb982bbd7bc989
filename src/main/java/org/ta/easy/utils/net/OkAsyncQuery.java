/*
 * Sends one HTTP request per getQuery through a shared OkHttp client and delivers the outcome on
 * the main thread: the whole reply text to onParse, or a failure with its status code to onError.
 * A JSON object set with addJSON turns the next request into a POST of that JSON and is then
 * dropped. addJSON must therefore come just before the getQuery it belongs to.
 */
package org.ta.easy.utils.net;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * Base of the server queries: sends a request without blocking the caller and hands the reply to
 * onParse, or a failure to onError, on the app's main thread.
 */
public abstract class OkAsyncQuery {
    /**
     * One client serves every query, so all of them share its connection pool and dispatcher
     * threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    /**
     * OkHttp calls back on its worker threads; this handler moves each result onto the main looper
     * before onParse or onError runs.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private JSONObject mJson = null;

    /**
     * The next getQuery posts this JSON instead of sending a GET.
     */
    protected void addJSON(JSONObject json) {
        mJson = json;
    }

    protected void getQuery(Uri uri) {
        getQuery(uri.toString());
    }

    protected void getQuery(String url) {
        Request.Builder request = new Request.Builder().url(url);
        if (mJson != null) {
            request.post(RequestBody.create(mJson.toString(), JSON));
            // Cleared after use, so a later getQuery on the same object sends a plain GET unless
            // addJSON is called again.
            mJson = null;
        }

        CLIENT.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // A network failure has no response, so onError gets code 0 here.
                mHandler.post(() -> onError(e, 0));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                try (ResponseBody body = response.body()) {
                    int code = response.code();
                    // Replies outside 200–299 reach onError with their status, and their body is
                    // not read.
                    if (!response.isSuccessful()) {
                        mHandler.post(() -> onError(new IOException("HTTP " + code), code));
                        return;
                    }
                    String contentType = body.contentType() == null ? null : body.contentType().toString();
                    // contentLength is -1 when the server sends no length.
                    int contentLength = (int) body.contentLength();
                    // string() reads the whole body here on the worker thread, before the try
                    // block closes it, so onParse gets text already in memory.
                    String text = body.string();
                    mHandler.post(() -> onParse(body, text, contentType, contentLength));
                } catch (IOException e) {
                    mHandler.post(() -> onError(e, response.code()));
                }
            }
        });
    }

    protected abstract void onParse(@Nullable ResponseBody body, @Nullable String responseBody,
                                    @Nullable String contentType, int contentLength);

    protected abstract void onError(IOException e, int responseCode);
}
