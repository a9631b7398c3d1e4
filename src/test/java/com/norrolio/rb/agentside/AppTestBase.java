/*
 * Base for Robolectric tests that drive the app against a local MockWebServer. Setup clears the
 * cached prefs and Retrofit singletons, starts the server, points the agentside.server property at
 * it and only then fetches prefs, so each test talks to its own server with fresh state. Tests
 * register bodies per path with reply, then check the app through sent, assertNothingSent, started
 * and assertToast. Those helpers all go through waitFor, which pumps the main looper while
 * polling. The static builders agent and service produce reply JSON in which only a few fields
 * vary.
 */
package com.norrolio.rb.agentside;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.gson.Gson;
import com.norrolio.rb.agentside.network.model.ApiClient;
import com.norrolio.rb.agentside.network.model.BaseInfoModel;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app under Robolectric against a MockWebServer on loopback that answers each path with
 * the reply a test gives it, and records the form of each request.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Options come in type order 3, 2, 4, 2, so code splitting them by type must skip the others
     * to put ids 20 and 21 at indices 0 and 1. Category ids 11 to 15 match the names the category
     * test expects.
     */
    protected static final String BASE_INFO = "{\"status\":true,\"data\":{"
            + "\"options\":[{\"type\":3,\"id\":30,\"en\":\"late\",\"ge\":\"გვიან\",\"ru\":\"поздно\",\"ar\":\"متأخر\"},"
            + "{\"type\":2,\"id\":20,\"en\":\"far\",\"ge\":\"შორს\",\"ru\":\"далеко\",\"ar\":\"بعيد\"},"
            + "{\"type\":4,\"id\":40,\"en\":\"GEL\",\"ge\":\"ლარი\",\"ru\":\"лари\",\"ar\":\"لاري\"},"
            + "{\"type\":2,\"id\":21,\"en\":\"busy\",\"ge\":\"დაკავებული\",\"ru\":\"занят\",\"ar\":\"مشغول\"}],"
            + "\"countries\":[{\"id\":1,\"title\":\"Georgia\"},{\"id\":2,\"title\":\"Armenia\"}],"
            + "\"categories\":[{\"id\":11,\"title\":\"motor\"},{\"id\":12,\"title\":\"mashin_shakhsi\"},"
            + "{\"id\":13,\"title\":\"kamiyonet\"},{\"id\":14,\"title\":\"vanet_sabok\"},{\"id\":15,\"title\":\"yadak_kesh\"}],"
            + "\"stops_price\":[{\"id\":1,\"categories_id\":12,\"title\":\"5 min\"}]}}";

    protected MockWebServer server;
    protected Application app;
    /**
     * Fetched after the singleton reset, so it is a new instance bound to this test's application.
     */
    protected MySharedPrefrences prefs;
    /**
     * Concurrent because the dispatcher reads it on MockWebServer's threads while the test thread
     * writes it.
     */
    protected final Map<String, String> replies = new ConcurrentHashMap<>();
    /**
     * Copy-on-write so waitFor can stream over it on the test thread while the server thread
     * appends.
     */
    private final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Both singletons are reset before the server starts. Otherwise the cached Retrofit would
        // keep the previous test's base URL, because ApiClient reads agentside.server only when it
        // builds the instance.
        clearStatic(MySharedPrefrences.class, "mySharedPrefrences");
        clearStatic(ApiClient.class, "retrofit");
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                String reply = replies.get(request.getPath());
                // A path with no registered body gets 404. The failed-send cooperation test relies
                // on this to trigger the app's server error toast.
                return reply == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(reply);
            }
        });
        server.start();
        // Must run before anything calls ApiClient.getRetrofitInstance, since the property is read
        // only on first build.
        System.setProperty("agentside.server", server.url("/").toString());
        app = RuntimeEnvironment.getApplication();
        MyApplication.getApplication().set_app_context(app);
        prefs = MySharedPrefrences.getSharedPreffs(app);
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /**
     * Nulls a private static field by reflection. A renamed field makes getDeclaredField throw,
     * which fails every test in setup.
     */
    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * Keyed by the exact request path, which for RecordedRequest includes any query string. A
     * second call for the same path replaces the earlier body.
     */
    protected void reply(String path, String json) {
        replies.put(path, json);
    }

    /** Waits for the app's request to path and returns its form fields. */
    protected Map<String, String> sent(String path) {
        waitFor(() -> requests.stream().anyMatch(r -> r.getPath().equals(path)));
        // Only the first matching request is inspected, so a repeated send to the same path is
        // ignored here.
        RecordedRequest request = requests.stream().filter(r -> r.getPath().equals(path)).findFirst().get();
        Map<String, String> form = new HashMap<>();
        // readUtf8 drains the recorded body, so a second sent call for the same path sees an empty
        // form. Pairs without "=" are dropped and a repeated key keeps its last value; for example
        // a=1&b=x%20y gives a→1 and b→"x y".
        for (String pair : request.getBody().readUtf8().split("&")) {
            // Limit 2 keeps any further "=" inside the value.
            String[] parts = pair.split("=", 2);
            if (parts.length == 2) {
                form.put(decode(parts[0]), decode(parts[1]));
            }
        }
        return form;
    }

    protected void assertNothingSent(String path) {
        // Gives the app 300 ms of looper time to send before checking. A request made later than
        // that is not seen.
        idle(300);
        assertTrue(path + " was sent", requests.stream().noneMatch(r -> r.getPath().equals(path)));
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java requires every runtime to support UTF-8, so this branch does not run in
            // practice.
            throw new AssertionError(e);
        }
    }

    /** Idles the main looper, advancing its clock with real time, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        // Each round sleeps 20 ms, so the wait lasts at least about 6 s of real time before
        // failing.
        for (int i = 0; i < 300; i++) {
            // Idling before the check lets work posted to the main thread run, so the condition
            // sees its effects.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // Idling only advances the looper's clock, so a real sleep is what gives the
                // server and network threads time to progress.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /** Runs the call on another thread and fails if it has not returned within five seconds. */
    protected static void assertReturns(Runnable call) throws InterruptedException {
        Thread thread = new Thread(call);
        // Daemon, so a hung call doesn't keep the JVM alive after the assertion fails.
        thread.setDaemon(true);
        thread.start();
        thread.join(5000);
        assertFalse("still running", thread.isAlive());
    }

    protected static void idle(long millis) {
        // The condition is wall-clock time, so this runs the looper for at least millis. Values
        // above about 6000 make waitFor time out instead.
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() >= end);
    }

    /** Waits until the app has started an activity; Robolectric hands them back last first. */
    protected Intent started() {
        // One-element array lets the lambda hand out the intent it found.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes what it returns, so each call consumes one started
        // activity.
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    protected void assertStarted(Class<?> screen) {
        // Compares only the target class name, not extras or flags.
        assertEquals(screen.getName(), started().getComponent().getClassName());
    }

    /** Waits for the toast, as an earlier toast may still be the latest one. */
    protected static void assertToast(String text) {
        try {
            // On timeout the failure is caught and replaced by an equality assertion, so the
            // report shows both the expected and the actual toast text.
            waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError timedOut) {
            assertEquals(text, ShadowToast.getTextOfLatestToast());
        }
    }

    protected static <T> T model(String json, Class<T> type) {
        // A default Gson, matching the default GsonConverterFactory the app's Retrofit uses, so
        // parsing here behaves like parsing a server reply.
        return new Gson().fromJson(json, type);
    }

    protected void saveBaseInfo() {
        // Goes through the app's own save path, so tests start from the reasons, categories and
        // countries exactly as the app derives them.
        prefs.saveInfo(model(BASE_INFO, BaseInfoModel.class));
    }

    /** Grants the location permissions and makes every provider report the given fix. */
    protected void locationAt(double lat, double lng) {
        // Permissions are granted before the fixes are simulated, so code that checks them finds
        // them granted.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // All three providers get the same fix, so the result doesn't depend on which provider the
        // app queries.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
            Location location = new Location(provider);
            location.setLatitude(lat);
            location.setLongitude(lng);
            location.setTime(System.currentTimeMillis());
            shadowOf(manager).simulateLocation(location);
        }
    }

    /** An agent reply (getAgent or checkLogin). */
    protected static String agent(int serviceId, int flag, int category, String plq1) {
        // Fixed profile with finance 120 and debt 15, which the prefs test reads back with the
        // unit appended. Only the service id, flag, one category id and the first plate part vary.
        // They are concatenated unescaped, so plq1 must not contain a quote or backslash.
        return "{\"status\":true,\"data\":{\"agent\":{\"id\":7,\"fname\":\"Giorgi\",\"lname\":\"Beridze\","
                + "\"mobile\":\"+995555123456\",\"flag\":" + flag + ",\"status\":1,\"finance\":\"120\",\"debt\":\"15\","
                + "\"rate\":\"4.8\",\"national_code\":\"0100\",\"shaba\":\"GE29\",\"pic\":\"p.png\",\"service_id\":" + serviceId + ","
                + "\"agent_cars\":[{\"color\":\"white\",\"plq1\":\"" + plq1 + "\",\"plq2\":\"123\",\"plq3\":\"CD\",\"cars\":\"Prius\"}],"
                + "\"agent_categories\":[{\"categories_id\":" + category + "}]}}}";
    }

    /** A getService reply with an origin and the given number of destinations. */
    protected static String service(int step, int destinations) {
        // The origin always comes first with type 1. Destination i gets lat "41.70" plus i and lng
        // "44.80" plus i, so i=2 gives 41.702 and i=10 gives 41.7010.
        StringBuilder addresses = new StringBuilder("{\"type\":1,\"lat\":\"41.7151\",\"lng\":\"44.8271\",\"address\":\"Origin St\",\"des\":\"\",\"mobile\":\"\"}");
        for (int i = 1; i <= destinations; i++) {
            addresses.append(",{\"type\":2,\"lat\":\"41.70").append(i).append("\",\"lng\":\"44.80").append(i)
                    .append("\",\"address\":\"Stop ").append(i).append("\",\"des\":\"gate ").append(i)
                    .append("\",\"mobile\":\"+99557700000").append(i).append("\"}");
        }
        // Price is fixed at 25; step goes through unchanged as steps_id.
        return "{\"status\":true,\"data\":{\"service\":{\"steps_id\":" + step + ",\"price\":\"25\",\"service_address\":[" + addresses
                + "]},\"customer\":{\"fname\":\"Levan\",\"lname\":\"G\",\"mobile\":\"+995577000111\"}}}";
    }
}
