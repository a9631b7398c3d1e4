/*
 * Runs MainActivity, the launch screen, through its start-up chain. The chain first checks
 * connectivity, then checks the version and fetches base info. For a signed-in agent it then
 * refreshes the token, loads the agent and, if one is running, the service. The last reply decides
 * which screen opens. Each failed request shows a "Server error." dialog whose retry button
 * repeats just that request, which retryWith relies on to walk the chain step by step. The last
 * test calls save_service_info directly to map every service step to its screen.
 */
package com.norrolio.rb.agentside.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.ConnectivityManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.norrolio.rb.agentside.AppTestBase;
import com.norrolio.rb.agentside.MyApplication;
import com.norrolio.rb.agentside.R;
import com.norrolio.rb.agentside.network.model.GetAgentModel;
import com.norrolio.rb.agentside.network.model.GetServiceModel;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends AppTestBase {

    /**
     * Minimal successful reply, reused for the version check, token refresh and GPS post.
     */
    private static final String UP_TO_DATE = "{\"status\":true}";

    private MainActivity launch(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private MainActivity launch() {
        return launch(new Intent(app, MainActivity.class));
    }

    /**
     * Prepares a signed-in agent with successful replies for the three requests that come before
     * getAgent.
     */
    private void signIn() {
        prefs.set_isLogin(true);
        prefs.set_auth_token("tok");
        reply("/api/checkVersion", UP_TO_DATE);
        reply("/api/agent/baseInfo", BASE_INFO);
        reply("/api/agent/refreshToken", UP_TO_DATE);
    }

    /** Waits for the error dialog of a failed request, then answers path and taps retry. */
    private void retryWith(String path, String json) {
        // The dialog appears only after the request fails in the background, so the test polls for
        // it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Server error.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The reply is registered before the tap so that the retried request finds it and the
        // chain moves on.
        reply(path, json);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void upToDateLaunchStoresBaseInfoAndOpensLanguageAfterThreeSeconds() {
        reply("/api/checkVersion", UP_TO_DATE);
        reply("/api/agent/baseInfo", BASE_INFO);
        long start = System.currentTimeMillis();
        launch();
        Map<String, String> version = sent("/api/checkVersion");
        // Version check form: type_user "1" and version "1".
        assertEquals("1", version.get("type_user"));
        assertEquals("1", version.get("version"));
        sent("/api/agent/baseInfo");
        waitFor(() -> prefs.get_unit().equals("GEL"));
        assertStarted(LanguageActivity.class);
        // LanguageActivity must not open before the 3000 ms splash delay has passed.
        assertTrue(System.currentTimeMillis() - start >= 3000);
    }

    @Test
    public void outdatedLaunchShowsTheUpdateDialogWhoseButtonOpensTheLink() {
        reply("/api/checkVersion", "{\"status\":false,\"data\":{\"link\":\"http://localhost/agent.apk\"}}");
        MainActivity activity = launch();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The update dialog cannot be dismissed, so an outdated app can only go to the download
        // link.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.findViewById(R.id.tv_yes).performClick();
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://localhost/agent.apk", view.getDataString());
        assertTrue(activity.isFinishing());
        // An outdated version stops the chain before base info is fetched.
        assertNothingSent("/api/agent/baseInfo");
    }

    @Test
    public void offlineLaunchOffersRetryAfterFiveSeconds() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is treated as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        launch();
        // At 4900 ms no dialog yet; after another 200 ms (5100 ms in all) it must be showing,
        // which places the offline prompt at about five seconds.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(4900));
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("please turn on your internet!", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // When offline, no request is attempted.
        assertNothingSent("/api/checkVersion");
    }

    @Test
    public void aFailedVersionCheckOffersARetry() {
        reply("/api/agent/baseInfo", BASE_INFO);
        launch();
        // No reply is registered for checkVersion, so the first attempt fails and the retry
        // succeeds.
        retryWith("/api/checkVersion", UP_TO_DATE);
        assertStarted(LanguageActivity.class);
    }

    @Test
    public void eachFailedSignedInRequestOffersARetryUntilTheServiceResumes() {
        signIn();
        // Dropping the baseInfo reply makes the first request of the chain fail.
        replies.remove("/api/agent/baseInfo");
        launch();
        retryWith("/api/agent/baseInfo", BASE_INFO);
        // getAgent and getService have no replies yet, so each fails in turn. This shows the order
        // baseInfo, getAgent, getService.
        retryWith("/api/agent/getAgent", agent(31, 0, 12, "AB"));
        // service(5, 2), step 5 with two destinations, resumes at ToDest2Activity.
        retryWith("/api/agent/getService", service(5, 2));
        assertStarted(ToDest2Activity.class);
    }

    @Test
    public void signedInLaunchResumesTheRunningServiceAtItsScreen() {
        signIn();
        reply("/api/agent/getAgent", agent(31, 0, 12, "AB"));
        reply("/api/agent/getService", service(5, 2));
        launch();
        assertEquals("tok", sent("/api/agent/refreshToken").get("token_auth"));
        assertEquals("tok", sent("/api/agent/getAgent").get("token_auth"));
        assertEquals("31", sent("/api/agent/getService").get("service_id"));
        assertStarted(ToDest2Activity.class);
        // The service id, driver and second-destination details are saved to preferences before
        // the screen opens.
        assertEquals("31", prefs.get_serviceid());
        assertEquals("Giorgi Beridze", prefs.get_driver_name());
        assertEquals("Stop 2", prefs.get_destination2_address());
        assertEquals("+995577000002", prefs.get_destination_phone());
    }

    @Test
    public void signedInLaunchWithANewOrderOpensMaps() {
        signIn();
        reply("/api/agent/getAgent", agent(0, 0, 12, "AB"));
        // A "new_order" page extra sends the agent to MapsActivity with the same service_id and
        // sets the new-order flag to "1".
        launch(new Intent(app, MainActivity.class).putExtra("page", "new_order").putExtra("service_id", "44"));
        Intent maps = started();
        assertEquals(MapsActivity.class.getName(), maps.getComponent().getClassName());
        assertEquals("44", maps.getStringExtra("service_id"));
        assertEquals("1", prefs.get_new_order_flage());
    }

    @Test
    public void signedInLaunchWithNothingRunningGoesHomeAndSendsTheLocationOfAnOnlineAgent() {
        signIn();
        // A second agent argument of 1 with no running service counts as online, which triggers a
        // GPS post before home opens.
        reply("/api/agent/getAgent", agent(0, 1, 12, "AB"));
        reply("/api/agent/sendGps", UP_TO_DATE);
        locationAt(41.5, 44.5);
        launch();
        Map<String, String> gps = sent("/api/agent/sendGps");
        assertEquals("41.5", gps.get("lat"));
        assertEquals("44.5", gps.get("lng"));
        assertStarted(HomeActivity.class);
    }

    @Test
    public void theAppsOwnInstanceFindsNoLocationWithoutAFix() throws Exception {
        // The test application must be the instance MyApplication hands out.
        assertSame(app, MyApplication.getApplication());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Starts non-null, so the assertNull below shows that get_better_location ran and returned
        // null.
        Location[] found = {new Location("")};
        assertReturns(() -> found[0] = MyApplication.getApplication().get_better_location());
        assertNull(found[0]);
    }

    @Test
    public void resumedStepsOpenTheirScreens() {
        saveBaseInfo();
        prefs.save_driver_info(model(agent(31, 0, 12, "AB"), GetAgentModel.class));
        // An outdated-version reply halts start-up at the update dialog, so the screens started
        // below all come from save_service_info.
        reply("/api/checkVersion", "{\"status\":false,\"data\":{\"link\":\"x\"}}");
        MainActivity activity = launch();
        for (int step = 1; step <= 4; step++) {
            // Steps 1 to 4 all resume at ToOriginActivity; only step 4 adds step "arrived".
            activity.save_service_info(model(service(step, 1), GetServiceModel.class));
            Intent origin = started();
            assertEquals(ToOriginActivity.class.getName(), origin.getComponent().getClassName());
            assertEquals("without_box", origin.getStringExtra("service_type"));
            assertEquals(step == 4 ? "arrived" : null, origin.getStringExtra("step"));
        }
        // Category 13 with round trip set gives service_type "with_box" and ret true, whereas
        // category 12 gave "without_box".
        prefs.save_driver_info(model(agent(31, 0, 13, "AB"), GetAgentModel.class));
        prefs.set_round_trip(true);
        activity.save_service_info(model(service(2, 1), GetServiceModel.class));
        Intent boxed = started();
        assertEquals("with_box", boxed.getStringExtra("service_type"));
        assertTrue(boxed.getBooleanExtra("ret", false));
        Class<?>[] byCount = {ToDestActivity.class, ToDest2Activity.class, ToDest3Activity.class};
        for (int count = 1; count <= 3; count++) {
            // At step 5 the destination count picks the screen: 1 opens ToDestActivity, 2
            // ToDest2Activity, 3 ToDest3Activity.
            activity.save_service_info(model(service(5, count), GetServiceModel.class));
            assertStarted(byCount[count - 1]);
        }
        activity.save_service_info(model(service(6, 1), GetServiceModel.class));
        assertStarted(SignActivity.class);
        // Step 6 opens SignActivity and step 7 returns home.
        activity.save_service_info(model(service(7, 1), GetServiceModel.class));
        assertStarted(HomeActivity.class);
    }
}
