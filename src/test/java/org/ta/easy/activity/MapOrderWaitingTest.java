/*
 * Drives the order-waiting map screen against a mock server whose check_order reply is built from
 * fields the tests change while the screen keeps polling. The tests check the status panel,
 * dialing, the route, car markers and map type, the cancel refusal, and that a stopped presenter
 * polls no more. open stores a settings row and an info row, then starts the activity for order
 * 12. Replies arrive asynchronously, so tests wait on conditions with await.
 */
package org.ta.easy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;
import org.ta.easy.R;
import org.ta.easy.instances.Order;
import org.ta.easy.map.PresenterMapsWaiting1;
import org.ta.easy.queries.ServerTest;
import org.ta.easy.utils.base.SettingsTable;

public class MapOrderWaitingTest extends ServerTest {
    private static final String DRIVER = "{\"name\":\"Dan\",\"car\":\"Skoda\",\"color\":\"white\",\"number\":\"12-345\","
            + "\"phone\":\"+200\"}";
    /**
     * Written by the test thread and read by the server's dispatcher thread, hence volatile.
     * mState goes into the reply as the raw JSON number of the order state, and mDriver as a raw
     * JSON value, "null" until a driver is set.
     */
    private volatile String mState = "1";
    private volatile String mDriver = "null";
    /**
     * Either empty or a ",\"route\":[...]" fragment that lands after the order object inside
     * check_order.
     */
    private volatile String mRoute = "";
    /**
     * Every request appends its command and id_order from the server thread; copy-on-write lists
     * let the test read them while appends go on. String.valueOf records a missing id_order as
     * "null".
     */
    private final List<String> mCommands = new CopyOnWriteArrayList<>();
    private final List<String> mOrderIds = new CopyOnWriteArrayList<>();

    @Before public void serve() {
        server.setDispatcher(new Dispatcher() {
            @Override public MockResponse dispatch(RecordedRequest request) {
                String command = request.getRequestUrl().queryParameter("command");
                mCommands.add(command);
                mOrderIds.add(String.valueOf(request.getRequestUrl().queryParameter("id_order")));
                // Only check_order and get_cars get successful replies. Any other command,
                // cancel_order included, gets status -1, which cancelRefusedShowsAToast relies on.
                switch (command) {
                    case "check_order":
                        return new MockResponse().setBody("{\"check_order\":{\"status\":1,\"order\":{\"id\":12,\"state\":"
                                + mState + ",\"time\":4,\"road\":[\"1 Main St\",\"2 Side St\"],\"driver\":" + mDriver + "}" + mRoute + "}}");
                    case "get_cars":
                        return new MockResponse().setBody("{\"get_cars\":{\"status\":1,\"cars\":[{\"id\":1,\"lat\":1,\"lng\":2},"
                                + "{\"id\":2,\"lat\":1.1,\"lng\":2.1}]}}");
                    default:
                        return new MockResponse().setBody("{\"" + command + "\":{\"status\":-1,\"error\":0}}");
                }
            }
        });
        // The saved route has three points with latitudes 1.0 to 2.0, which routeCarsAndMapType
        // checks as the polyline size and the camera bound. commit, not apply, so it is written
        // before the activity starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("route", "[{\"latitude\":1.0,\"longitude\":2.0},{\"latitude\":1.5,\"longitude\":2.5},"
                        + "{\"latitude\":2.0,\"longitude\":3.0}]").commit();
    }

    /**
     * Returns the controller rather than the activity so tests can pause, stop and destroy it at
     * the end. setup runs the activity up to resumed.
     */
    private ActivityController<MapOrderWaiting1> open(String settings) {
        ContentValues[] rows = {new ContentValues(), new ContentValues()};
        rows[0].put(SettingsTable.Columns.TYPE, BaseActivity.SETTINGS);
        rows[0].put(SettingsTable.Columns.JSON, settings);
        rows[1].put(SettingsTable.Columns.TYPE, BaseActivity.INFO);
        rows[1].put(SettingsTable.Columns.JSON, "{\"phones\":[\"+100\"]}");
        RuntimeEnvironment.getApplication().getContentResolver().bulkInsert(SettingsTable.CONTENT_URI, rows);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapOrderWaiting1.class)
                .putExtra(MapOrderWaiting1.EXTRA_ORDER, "{\"id\":12}")
                .putExtra(MapOrderWaiting1.EXTRA_LAT, 1.0).putExtra(MapOrderWaiting1.EXTRA_LNG, 2.0);
        return Robolectric.buildActivity(MapOrderWaiting1.class, intent).setup();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static GoogleMap map(Activity activity) {
        return ((SupportMapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    @Test public void waitsThroughEachStageAndEnds() throws Exception {
        MapOrderWaiting1 activity = open("{}").get();
        await(() -> shown(activity, R.id.searching));
        assertEquals("Looking for a car", text(activity, R.id.searching));
        assertEquals("1 Main St\n2 Side St", text(activity, R.id.addresses));

        // The driver is set before the state, so any reply with state 3 already carries a driver
        // for the car panel.
        mDriver = DRIVER;
        mState = "3";
        await(() -> shown(activity, R.id.car_panel));
        assertEquals("The car is on its way", text(activity, R.id.car_status));
        assertEquals("4 min", text(activity, R.id.car_time));
        assertEquals("Skoda white 12-345 Dan", text(activity, R.id.car_model) + " " + text(activity, R.id.car_color)
                + " " + text(activity, R.id.car_number) + " " + text(activity, R.id.car_driver));
        assertTrue(shown(activity, R.id.call));
        // The call button dials the phone from the driver JSON, +200, not the +100 of the info
        // row.
        activity.findViewById(R.id.call).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+200", dial.getDataString());

        mState = "4";
        await(() -> text(activity, R.id.car_status).equals("The car has arrived"));
        mState = "5";
        // At state 5 the cancel button disappears, and that is the condition awaited.
        await(() -> !shown(activity, R.id.cancel));
        assertEquals("Have a nice trip", text(activity, R.id.car_status));

        mState = "6";
        // State 6 finishes the activity with RESULT_OK and an ORDER_COMPLETE state extra.
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("ORDER_COMPLETE", shadowOf(activity).getResultIntent().getStringExtra(MapOrderWaiting1.EXTRA_STATE));
        // A tone each for the search, the car on its way and the car arrived.
        assertEquals(3, ShadowToneGenerator.getPlayedTones().stream().map(ShadowToneGenerator.Tone::type).distinct().count());
    }

    @Test public void routeCarsAndMapType() throws Exception {
        ActivityController<MapOrderWaiting1> controller = open("{\"show_cars\":true,\"map_type\":1}");
        GoogleMap map = map(controller.get());
        // Four markers are the start and end markers plus the two cars from get_cars, since
        // show_cars is true. noCarsWithTheSettingOff sees only the first two.
        await(() -> map.getMarkers().size() == 4);
        Polyline route = map.getPolylines().get(0);
        assertEquals(3, route.getPoints().size());
        assertEquals(Color.argb(255, 5, 200, 0), route.getColor());
        // The camera fits the saved route, whose largest latitude is 2.0, so that is the northeast
        // bound.
        assertEquals(2.0, map.getLastCameraUpdate().bounds.northeast.latitude, 0);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        controller.pause().stop().destroy();
    }

    @Test public void routeBeforeTheMapAndPollingStopped() throws Exception {
        // Adds a route to every check_order reply in this test.
        mRoute = ",\"route\":[{\"lat\":1,\"lng\":2}]";
        ActivityController<MapOrderWaiting1> controller = open("{}");
        MapOrderWaiting1 activity = controller.get();
        // A presenter whose map is not ready yet gets a route from its first poll.
        PresenterMapsWaiting1 presenter = new PresenterMapsWaiting1(activity, new SupportMapFragment() {
            @Override public void getMapAsync(OnMapReadyCallback callback) {
            }
        }, new LatLng(1, 2));
        // Order 13 differs from the activity's order 12, so every "13" in mOrderIds comes from
        // this presenter alone.
        presenter.doStart(new Order(new JSONObject("{\"id\":13}")));
        await(() -> mOrderIds.contains("13"));

        // Stopped after its first poll, it polls no more.
        presenter.doStop();
        // With the presenter stopped, a single request for order 13 is expected after 2.5 seconds.
        // Any further poll in that time fails the count.
        long later = System.currentTimeMillis() + 2500;
        await(() -> System.currentTimeMillis() > later);
        assertEquals(1, Collections.frequency(mOrderIds, "13"));
        controller.pause().stop().destroy();
    }

    @Test public void noCarsWithTheSettingOff() throws Exception {
        ActivityController<MapOrderWaiting1> controller = open("{\"show_cars\":false}");
        // Waiting for a drawn route as well as a check_order request gives the screen time to
        // place its markers before they are counted.
        await(() -> mCommands.contains("check_order") && !map(controller.get()).getPolylines().isEmpty());
        // The start and end markers alone.
        assertEquals(2, map(controller.get()).getMarkers().size());
        assertFalse(mCommands.contains("get_cars"));
        controller.pause().stop().destroy();
    }

    @Test public void cancelRefusedShowsAToast() throws Exception {
        ActivityController<MapOrderWaiting1> controller = open("{}");
        // The server refuses cancel_order through its default branch, so the click should end in
        // the refusal toast.
        controller.get().findViewById(R.id.cancel).performClick();
        await(() -> ShadowToast.getLatestToast() != null);
        assertTrue(mCommands.contains("cancel_order"));
        assertEquals("The order could not be cancelled", ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy();
    }
}
