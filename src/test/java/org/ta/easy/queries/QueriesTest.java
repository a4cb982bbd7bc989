/*
 * Runs each server and payment query class against a mock server, checking both the callbacks they
 * make and the requests they send, and builds geocoder URLs without any network. Replies are
 * queued with reply and served in order. Callbacks become strings in events and are compared as a
 * whole, while request() pulls recorded requests in the order sent. Several tests queue two
 * replies and run a query twice to cover two outcomes of one call.
 */
package org.ta.easy.queries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.ta.easy.instances.Customer;
import org.ta.easy.instances.PayCardCustomParameter;
import org.ta.easy.instances.TaxiService;
import org.ta.easy.instances.TaxiServiceInfo;
import org.ta.easy.queries.api.ServiceInfo;
import org.ta.easy.queries.api.TaxiServices;
import org.ta.easy.queries.api.UpdatePushToken;
import org.ta.easy.queries.api.utils.Options;
import org.ta.easy.queries.api.utils.ServerFails;
import org.ta.easy.queries.mapping.OpenStreetApi;
import org.ta.easy.queries.mapping.OpenStreetCustomApi;
import org.ta.easy.queries.mapping.YandexApi;
import org.ta.easy.queries.payment.BraintreePaymentToken2;
import org.ta.easy.queries.payment.HebrewCardAvailable;
import org.ta.easy.queries.payment.HebrewCardCreate;
import org.ta.easy.queries.payment.HebrewCardRemove;
import org.ta.easy.queries.payment.PayOrder;

public class QueriesTest extends ServerTest {

    /**
     * Waits up to 5 seconds and returns null if no request arrived, so a missing request shows up
     * as a NullPointerException at the caller.
     */
    private RecordedRequest request() throws InterruptedException {
        return server.takeRequest(5, TimeUnit.SECONDS);
    }

    /**
     * A new listener per call, so one test can run TaxiServices twice. An empty list is written as
     * "no services" instead of reading element 0.
     */
    private TaxiServices.OnTaxiServiceTaskListener servicesListener() {
        return new TaxiServices.OnTaxiServiceTaskListener() {
            @Override public void onSuccess(List<TaxiService> list) {
                events.add(list.isEmpty() ? "no services" : "services " + list.get(0).getId());
            }

            @Override public void onError(ServerFails reason) {
                events.add("error " + reason);
            }

            @Override public void onCacheRead() {
                events.add("cache");
            }
        };
    }

    private ServiceInfo.OnServiceInfoListener infoListener() {
        return new ServiceInfo.OnServiceInfoListener() {
            @Override public void onSuccess(TaxiServiceInfo service, boolean isHiddenData) {
                events.add("info hidden=" + isHiddenData);
            }

            @Override public void onError(ServerFails reason) {
                events.add("error " + reason);
            }

            @Override public void onComplete() {
                events.add("complete");
            }
        };
    }

    /**
     * onCheck is expected before every result, so each card check adds two events.
     */
    private final HebrewCardAvailable.OnCardAvailableListener cardListener =
            new HebrewCardAvailable.OnCardAvailableListener() {
        @Override public void onCheck() {
            events.add("check");
        }

        @Override public void onSuccess() {
            events.add("card");
        }

        @Override public void onCardEmpty(PayCardCustomParameter parameter) {
            events.add("empty " + parameter.getId() + " " + parameter.getUrl());
        }

        @Override public void onError(ServerFails error) {
            events.add("error " + error);
        }
    };

    private final HebrewCardRemove.OnCardRemoveListener removeListener = new HebrewCardRemove.OnCardRemoveListener() {
        @Override public void onError(ServerFails reason) {
            events.add("error " + reason);
        }

        @Override public void onSuccess() {
            events.add("removed");
        }
    };

    private final BraintreePaymentToken2.OnBraintreePaymentTokenListener tokenListener =
            new BraintreePaymentToken2.OnBraintreePaymentTokenListener() {
        @Override public void onError(ServerFails error) {
            events.add("error " + error);
        }

        @Override public void onSuccess(String token) {
            events.add("token " + token);
        }
    };

    @Test public void taxiServicesNearAPointAndNot() throws Exception {
        // The host of the services list is read from this system property, which points the query
        // at the mock server.
        System.setProperty(TaxiServices.HOST_SETTING, server.url("/").toString());
        String list = "{\"taxi_list\":[{\"srv_id\":3,\"web\":\"https\",\"srv_ip\":\"taxi.example\"}]}";
        reply(list);
        // No service in the area still ends the request.
        reply("{\"taxi_list\":[]}");
        new TaxiServices(new LatLng(1.5, 2.5), servicesListener());
        await(1);
        new TaxiServices(null, servicesListener());
        await(2);
        assertEquals(List.of("services 3", "no services"), events);
        // The first request carries the point as lat and lng query parameters; the one sent with a
        // null point has neither.
        RecordedRequest near = request();
        assertEquals("/taxi_list/taxi_list_sample.php", near.getRequestUrl().encodedPath());
        assertEquals("1.5", near.getRequestUrl().queryParameter("lat"));
        assertEquals("2.5", near.getRequestUrl().queryParameter("lng"));
        assertNull(request().getRequestUrl().queryParameter("lat"));
    }

    @Test public void serviceInfo() throws Exception {
        reply("{\"info\":{\"privacy\":\"\"}}");
        new ServiceInfo(TaxiService.getInstance(), infoListener());
        await(2);
        // One reply gives two events: the info result, then onComplete.
        assertEquals(List.of("info hidden=true", "complete"), events);
        RecordedRequest sent = request();
        assertEquals("/api", sent.getRequestUrl().encodedPath());
        assertEquals("info", sent.getRequestUrl().queryParameter("command"));
        // The asserted id_taxi here, and phone and code below, are the values these tests expect
        // from the shared TaxiService and Customer instances.
        assertEquals("7", sent.getRequestUrl().queryParameter("id_taxi"));
    }

    @Test public void pushTokenSent() throws Exception {
        reply("{}");
        // UpdatePushToken takes no listener, so the test waits on the recorded request instead of
        // on events.
        new UpdatePushToken(new Options(TaxiService.getInstance(), Customer.getInstance()), "tok");
        RecordedRequest sent = request();
        assertEquals("set_push_token", sent.getRequestUrl().queryParameter("command"));
        assertEquals("tok", sent.getRequestUrl().queryParameter("a_push_token"));
        assertEquals("555", sent.getRequestUrl().queryParameter("phone"));
        assertEquals("1234", sent.getRequestUrl().queryParameter("code"));
    }

    @Test public void paymentToken() throws Exception {
        reply("{\"payment_token\":{\"status\":0,\"token\":\"abc\"}}");
        new BraintreePaymentToken2(tokenListener);
        await(1);
        assertEquals(List.of("token abc"), events);
        assertEquals("get_payment_token", request().getRequestUrl().queryParameter("command"));
    }

    @Test public void cardCheckByStatus() throws Exception {
        reply("{\"get_rivhit_card\":{\"status\":1}}");
        new HebrewCardAvailable(cardListener);
        await(2);
        // Status 2 carries the verification id and URL for adding a card; the listener gets them
        // through onCardEmpty.
        reply("{\"get_rivhit_card\":{\"status\":2,\"verification_id\":9,\"url\":\"http://card.example/add\"}}");
        new HebrewCardAvailable(cardListener);
        await(4);
        assertEquals(List.of("check", "card", "check", "empty 9 http://card.example/add"), events);
        assertEquals("get_rivhit_card", request().getRequestUrl().queryParameter("command"));
    }

    @Test public void cardAddedInTwoSteps() throws Exception {
        // Two replies for one HebrewCardCreate. The first answers the POST of the card data to the
        // parameter's URL, here /card on the mock server. Its card_token goes into the second
        // request.
        reply("{\"card_token\":\"t1\"}");
        reply("{\"add_rivhit_card\":{\"status\":1}}");
        PayCardCustomParameter parameter = new PayCardCustomParameter(new JSONObject()
                .put("verification_id", 9).put("url", server.url("/card").toString()));
        HebrewCardCreate.OnCardCreateListener listener = new HebrewCardCreate.OnCardCreateListener() {
            @Override public void onBegin() {
                events.add("begin");
            }

            @Override public void onSuccess() {
                events.add("added");
            }

            @Override public void onError(ServerFails error) {
                events.add("error " + error);
            }
        };
        new HebrewCardCreate(parameter, new JSONObject().put("card", "4111"), listener);
        await(2);
        assertEquals(List.of("begin", "added"), events);
        RecordedRequest first = request();
        // The card fields go to the given URL as a JSON body, not as query parameters.
        assertEquals("POST", first.getMethod());
        assertEquals("/card", first.getPath());
        assertEquals("4111", new JSONObject(first.getBody().readUtf8()).getString("card"));
        RecordedRequest second = request();
        assertEquals("add_rivhit_card", second.getRequestUrl().queryParameter("command"));
        // The second request posts the token with the service id, the customer phone and code, and
        // the verification id taken from the parameter.
        JSONObject body = new JSONObject(second.getBody().readUtf8());
        assertEquals("t1", body.getString("card_token"));
        assertEquals(7, body.getInt("id_taxi"));
        assertEquals("555", body.getString("phone"));
        assertEquals("1234", body.getString("code"));
        assertEquals(9, body.getInt("verification_id"));

        // The taxi service refuses to store the card.
        reply("{\"card_token\":\"t2\"}");
        // The token step succeeds again, then add_rivhit_card fails with error 2, expected after
        // begin as HTTP_OTHER.
        reply("{\"add_rivhit_card\":{\"status\":-1,\"error\":2}}");
        new HebrewCardCreate(parameter, new JSONObject().put("card", "4112"), listener);
        await(4);
        assertEquals(List.of("begin", "added", "begin", "error HTTP_OTHER"), events);
    }

    @Test public void cardRemoved() throws Exception {
        reply("{\"clear_rivhit_card\":{\"status\":1}}");
        new HebrewCardRemove(removeListener);
        await(1);
        assertEquals(List.of("removed"), events);
        RecordedRequest sent = request();
        // Removing a card is a POST whose body holds the customer's phone and code, with the
        // command in the query string.
        assertEquals("POST", sent.getMethod());
        assertEquals("clear_rivhit_card", sent.getRequestUrl().queryParameter("command"));
        JSONObject body = new JSONObject(sent.getBody().readUtf8());
        assertEquals("555", body.getString("phone"));
        assertEquals("1234", body.getString("code"));
    }

    @Test public void orderPaid() throws Exception {
        reply("{\"pay_order\":{\"status\":1,\"evaluate\":false,\"url\":\"http://pay.example\"}}");
        new PayOrder(42, "nonce1", new PayOrder.OnPayListener() {
            @Override public void onError(ServerFails reason) {
                events.add("error " + reason);
            }

            @Override public void onSuccess(boolean toEvaluateService) {
                events.add("paid " + toEvaluateService);
            }

            @Override public void onWeb(String url) {
                events.add("web " + url);
            }
        });
        await(2);
        // One reply gives two callbacks: onSuccess with the evaluate flag, then onWeb with the
        // reply's url.
        assertEquals(List.of("paid false", "web http://pay.example"), events);
        RecordedRequest sent = request();
        // The order id and nonce travel as query parameters.
        assertEquals("42", sent.getRequestUrl().queryParameter("id_order"));
        assertEquals("nonce1", sent.getRequestUrl().queryParameter("nonce"));
    }

    /**
     * events is never cleared here, so the numbers passed to await grow with the list: 2 after the
     * first step, then 3, 4 and 5.
     */
    @Test public void failuresReachTheListeners() throws Exception {
        // An HTTP failure.
        System.setProperty(TaxiServices.HOST_SETTING, server.url("/").toString());
        // A 500 status is expected to give HTTP_OTHER and then a cache read from TaxiServices, the
        // first two events.
        server.enqueue(new MockResponse().setResponseCode(500));
        new TaxiServices(null, servicesListener());
        await(2);
        // Error codes of a reply, known and not.
        reply("{\"payment_token\":{\"status\":-1,\"error\":2}}");
        new BraintreePaymentToken2(tokenListener);
        await(3);
        reply("{\"clear_rivhit_card\":{\"status\":0,\"error\":99}}");
        new HebrewCardRemove(removeListener);
        await(4);
        // A reply that is not JSON.
        reply("<html>busy</html>");
        new ServiceInfo(TaxiService.getInstance(), infoListener());
        await(5);
        assertEquals(List.of("error HTTP_OTHER", "cache", "error HTTP_OTHER", "error SERVER_ERROR",
                "error SERVER_ERROR"), events);
    }

    @Test public void geocoderAddresses() {
        // With the language set to en, the URLs carry accept-language=en, and the space in "Main
        // St" is encoded as %20.
        OpenStreetApi osm = new OpenStreetApi(null).setLanguage("en");
        LatLng point = new LatLng(32.1, 34.8);
        assertEquals("https://nominatim.openstreetmap.org/reverse?format=jsonv2&zoom=18&addressdetails=1"
                + "&accept-language=en&lat=32.1&lon=34.8", osm.getGeoCode(point));
        assertEquals("https://nominatim.openstreetmap.org/search?format=jsonv2&zoom=18&addressdetails=1"
                + "&accept-language=en&limit=1000&q=Main%20St", osm.getAutocomplete("Main St"));

        // The custom server builds the same paths under its own base URL and, with no language
        // set, leaves out accept-language.
        OpenStreetCustomApi custom = new OpenStreetCustomApi("http://osm.local/nominatim");
        custom.getAutocomplete("a");
        assertEquals("http://osm.local/nominatim/reverse?format=jsonv2&zoom=18&addressdetails=1&lat=32.1&lon=34.8",
                custom.getGeoCode(point));

        YandexApi yandex = new YandexApi(null).setLanguage("ru");
        // This geocoder takes the point as longitude then latitude, 34.8,32.1, with the comma
        // encoded as %2C.
        assertEquals("http://geocode-maps.yandex.ru/1.x/?lang=ru&format=json&results=1&geocode=34.8%2C32.1",
                yandex.getGeoCode(point));
        assertEquals("http://geocode-maps.yandex.ru/1.x/?lang=ru&format=json&results=1&geocode=Tel%20Aviv",
                yandex.getIncomplete("Tel Aviv"));
        // Autocomplete here builds a URL without a geocode parameter, unlike getGeoCode and
        // getIncomplete.
        assertFalse(yandex.getAutocomplete("x").contains("geocode="));
    }
}
