/*
 * Checks order status polling, order cancelling and the reading of settings and info rows, each
 * against replies queued on the mock server or rows put into the settings table. Listener
 * callbacks are written into events as short strings so a whole sequence can be compared at once.
 * The number passed to await matches the count of events the next assertion expects.
 */
package org.ta.easy.queries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.ta.easy.activity.BaseActivity;
import org.ta.easy.instances.Customer;
import org.ta.easy.instances.Order;
import org.ta.easy.instances.OrderStatus;
import org.ta.easy.instances.TaxiService;
import org.ta.easy.queries.api.CheckStatusOrder;
import org.ta.easy.queries.api.OrderQuery;
import org.ta.easy.queries.api.utils.Options;
import org.ta.easy.queries.api.utils.ServerFails;
import org.ta.easy.utils.base.SettingsTable;

public class OrderPartsTest extends ServerTest {

    /**
     * Each callback becomes one line: order id and driver name, status name with the preliminary
     * flag, or the route's points as the list prints them.
     */
    private final CheckStatusOrder.OnStatusOrderListener statusListener = new CheckStatusOrder.OnStatusOrderListener() {
        @Override public void onSuccess(Order order) {
            events.add("order " + order.getId() + " " + order.getDriverModel().getDriverName());
        }

        @Override public void onStatusChange(OrderStatus status, boolean isOrderWithPreliminary) {
            events.add("status " + status + " " + isOrderWithPreliminary);
        }

        @Override public void onRoute(List<LatLng> data) {
            events.add("route " + data);
        }
    };

    @Test public void statusPolls() throws Exception {
        String reply = "{\"check_order\":{\"status\":1,\"order\":{\"id\":12,\"state\":3,\"driver\":{\"name\":\"Dan\"}},"
                + "\"route\":[{\"lat\":1.5,\"lng\":2.5}]}}";
        // Two identical replies are queued, one for each CheckStatusOrder below.
        reply(reply);
        reply(reply);
        Order order = new Order(new JSONObject().put("id", 12));
        new CheckStatusOrder(order, statusListener);
        await(3);
        // State 3 is expected to come out as CAR_CONFIRMED, not preliminary.
        assertEquals(List.of("order 12 Dan", "status CAR_CONFIRMED false", "route [lat/lng: (1.5,2.5)]"), events);
        // takeRequest returns the first recorded request, the one from the first poll.
        assertEquals("12", server.takeRequest(5, TimeUnit.SECONDS).getRequestUrl().queryParameter("id_order"));

        events.clear();
        // The same Order object again, after a reply with the same state. Only the order and route
        // events follow, so no status change is reported while the state stays the same.
        new CheckStatusOrder(order, statusListener);
        await(2);
        assertEquals(List.of("order 12 Dan", "route [lat/lng: (1.5,2.5)]"), events);
    }

    private final OrderQuery.OnCancelOrderListener cancelListener = new OrderQuery.OnCancelOrderListener() {
        @Override public void onSuccess() {
            events.add("cancelled");
        }

        @Override public void onError(ServerFails fails) {
            events.add("error " + fails);
        }
    };

    @Test public void orderCancelledOrRefused() throws Exception {
        Options options = new Options(TaxiService.getInstance(), Customer.getInstance());
        // Replies are served in queue order; each await lets one query finish before the next
        // reply is queued.
        reply("{\"cancel_order\":{\"status\":1}}");
        new OrderQuery(options, 12, cancelListener);
        await(1);
        reply("{\"cancel_order\":{\"status\":-1,\"error\":1}}");
        new OrderQuery(options, 12, cancelListener);
        await(2);
        // Status 1 ends in onSuccess, while status -1 with error 1 is expected to reach onError as
        // HTTP_TIMEOUT.
        assertEquals(List.of("cancelled", "error HTTP_TIMEOUT"), events);
        assertEquals("cancel_order", server.takeRequest(5, TimeUnit.SECONDS).getRequestUrl().queryParameter("command"));
    }

    @Test public void settingsAndInfoFromTheSettingsTable() {
        BaseActivity activity = Robolectric.setupActivity(BaseActivity.class);
        // Before any rows exist the getters give defaults: cars shown, map type 0, no phones.
        assertTrue(activity.getCurrentSettings().isShowCarsOnMap());
        assertEquals(0, activity.getCurrentSettings().getMapType());
        assertTrue(activity.getCurrentInfo().isPhonesEmpty());

        ContentValues settings = new ContentValues();
        settings.put(SettingsTable.Columns.TYPE, BaseActivity.SETTINGS);
        settings.put(SettingsTable.Columns.JSON, "{\"show_cars\":false,\"map_type\":2}");
        ContentValues info = new ContentValues();
        info.put(SettingsTable.Columns.TYPE, BaseActivity.INFO);
        info.put(SettingsTable.Columns.JSON, "{\"phones\":[\"+100\"]}");
        // The same activity reads the new rows without being recreated, which the following
        // asserts check.
        activity.getContentResolver().bulkInsert(SettingsTable.CONTENT_URI, new ContentValues[] {settings, info});
        assertFalse(activity.getCurrentSettings().isShowCarsOnMap());
        assertEquals(2, activity.getCurrentSettings().getMapType());
        assertEquals(List.of("+100"), activity.getCurrentInfo().getPhones());
    }
}
