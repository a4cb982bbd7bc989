/*
 * Polls one order's state with "check_order". Each readable reply hands the listener the fresh
 * Order. It then reports a state change, but only when the state differs from the one held by the
 * order passed in. Finally it reports the route points, but only when the reply has a "route"
 * array.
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
import org.ta.easy.instances.Customer;
import org.ta.easy.instances.Order;
import org.ta.easy.instances.OrderStatus;
import org.ta.easy.instances.TaxiService;
import org.ta.easy.utils.net.OkAsyncQuery;

/**
 * Asks the taxi service for the state of an order through the "check_order" command. A failed
 * poll reaches no listener: the next poll asks again.
 */
public class CheckStatusOrder extends OkAsyncQuery {
    private final Order mOrder;
    private OnStatusOrderListener mListener = null;

    /**
     * The order is kept so that later replies are compared with its state, and this call changes
     * that state.
     */
    public CheckStatusOrder(Order order, OnStatusOrderListener listener) {
        mOrder = order;
        mListener = listener;

        TaxiService service = TaxiService.getInstance();
        Uri uri = service.getServiceUri()
                .appendQueryParameter("command", "check_order")
                .appendQueryParameter("id_taxi", String.valueOf(service.getId()))
                .appendQueryParameter("phone", Customer.getInstance().getPhone())
                .appendQueryParameter("code", Customer.getInstance().getCode())
                .appendQueryParameter("id_order", String.valueOf(order.getId()))
                .build();
        getQuery(uri);
    }

    @Override
    protected void onParse(@Nullable ResponseBody body, @Nullable String responseBody, @Nullable String contentType, int contentLength) {
        // A missing body or listener gives no callback at all.
        if (responseBody == null || mListener == null) {
            return;
        }

        try {
            JSONObject json = new JSONObject(responseBody).getJSONObject("check_order");
            if (json.getInt("status") < 0) {
                return;
            }

            Order order = new Order(json.getJSONObject("order"));
            // onSuccess runs on every good poll, before onStatusChange and onRoute.
            mListener.onSuccess(order);

            // The order handed in keeps the state now known, so the next poll reports only a change.
            if (order.getStatus() != mOrder.getStatus()) {
                // This writes into the caller's own Order. For example, a reply with state 3 on an
                // order held at 1 sets it to CAR_CONFIRMED and reports that once.
                mOrder.setStatus(order.getStatus());
                mListener.onStatusChange(order.getStatus(), order.isPreliminary());
            }

            JSONArray route = json.optJSONArray("route");
            if (route != null) {
                List<LatLng> points = new ArrayList<>();
                for (int i = 0; i < route.length(); i++) {
                    // One bad point throws, and that drops the whole route. The order callbacks
                    // above have already run by then.
                    JSONObject point = route.getJSONObject(i);
                    points.add(new LatLng(point.getDouble("lat"), point.getDouble("lng")));
                }
                mListener.onRoute(points);
            }
        } catch (JSONException e) {
            // An unreadable reply is dropped like a failed poll.
        }
    }

    @Override
    protected void onError(IOException e, int responseCode) {
    }

    public interface OnStatusOrderListener {
        void onSuccess(Order order);

        void onStatusChange(OrderStatus status, boolean isOrderWithPreliminary);

        void onRoute(List<LatLng> data);
    }
}
