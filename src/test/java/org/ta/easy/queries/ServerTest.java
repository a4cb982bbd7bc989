package org.ta.easy.queries;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.ta.easy.instances.Customer;
import org.ta.easy.instances.TaxiService;

/**
 * Runs the queries against a stand-in taxi server on 127.0.0.1, the current service pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected final MockWebServer server = new MockWebServer();
    /** What the listeners were told, in order. */
    protected final List<String> events = new ArrayList<>();

    @Before public void startServer() throws Exception {
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        TaxiService.setInstance(new TaxiService(new JSONObject().put("srv_id", 7).put("web", "http")
                .put("srv_ip", "127.0.0.1:" + server.getPort() + "/api")));
        Customer.setInstance(new Customer("555", "1234"));
    }

    @After public void stopServer() throws Exception {
        server.shutdown();
    }

    protected void reply(String body) {
        server.enqueue(new MockResponse().setBody(body));
    }

    /** Runs the main looper until the listeners were told {@code count} things. */
    protected void await(int count) throws InterruptedException {
        await(() -> events.size() >= count);
        assertTrue("told " + events, events.size() >= count);
    }

    /** Runs the main looper until {@code done}, for 10 s at the most. */
    protected void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
