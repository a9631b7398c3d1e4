/*
 * Feeds RemoteMessages straight into MyFirebaseMessagingService and checks, by the "page" data
 * key, what is stored and which notification is posted. Posted notifications are read from the
 * shadow NotificationManager and their content intents resolved to the activity they open. It also
 * checks that a token given to onNewToken is the one MyApplication.send_token posts.
 */
package com.norrolio.rb.agentside.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.norrolio.rb.agentside.AppTestBase;
import com.norrolio.rb.agentside.MyApplication;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class MyFirebaseMessagingServiceTest extends AppTestBase {

    /**
     * Created afresh before each test, so pushes in one test do not share service state with
     * another.
     */
    private MyFirebaseMessagingService service;

    @Before
    public void startService() {
        service = Robolectric.setupService(MyFirebaseMessagingService.class);
    }

    /**
     * Builds a message carrying both notification keys and the data keys "page", "body" and
     * "service_id" (always "44").
     */
    private void push(String page, String body) {
        Bundle bundle = new Bundle();
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.title", "Agent");
        bundle.putString("gcm.n.body", body);
        bundle.putString("page", page);
        bundle.putString("body", body);
        bundle.putString("service_id", "44");
        service.onMessageReceived(new RemoteMessage(bundle));
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private String opens(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName();
    }

    @Test
    public void aNewOrderIsStoredAndItsNotificationOpensMaps() {
        push("new_order", "a new order");
        // A new order stores the flag "1" and the pushed service id before notifying.
        assertEquals("1", prefs.get_new_order_flage());
        assertEquals("44", prefs.get_serviceid());
        assertEquals(1, notifications().size());
        assertEquals(MapsActivity.class.getName(), opens(notifications().get(0)));
    }

    @Test
    public void aDataOnlyPushIsStoredAndPostedWithItsBody() {
        Bundle data = new Bundle();
        data.putString("page", "new_order");
        data.putString("body", "a new order");
        data.putString("service_id", "45");
        // No notification keys here: the data payload alone must still store the id and post a
        // notification.
        service.onMessageReceived(new RemoteMessage(data));
        assertEquals("45", prefs.get_serviceid());
        // The notification text is taken from the "body" data key.
        assertEquals("a new order", shadowOf(notifications().get(0)).getContentText());
    }

    @Test
    public void aPaymentClearsTheServiceAndOpensTransactionsWhileHomePostsNothing() {
        prefs.save_serviceid("31");
        push("payment", "paid");
        // A payment clears the stored service id to an empty string.
        assertEquals("", prefs.get_serviceid());
        assertEquals(TransactionActivity.class.getName(), opens(notifications().get(0)));
        push("home", "go home");
        // A "home" page posts nothing, so the count stays at the one payment notification.
        assertEquals(1, notifications().size());
    }

    @Test
    public void aUsersCancellationIsSilencedOnceWhileTheTimerFlagIsSet() {
        prefs.set_timer_flag(true);
        push("cancel", "service canceled by user");
        assertTrue(notifications().isEmpty());
        // The silenced cancel also clears the timer flag, so only one cancel is swallowed.
        assertFalse(prefs.get_timer_flag());
        push("cancel", "service canceled by user");
        // With the flag now false, the same cancel does notify.
        assertEquals(1, notifications().size());
    }

    @Test
    public void aNewTokenIsTheOneThatSendTokenPosts() {
        reply("/api/agent/refreshToken", "{\"status\":true}");
        prefs.set_auth_token("tok");
        service.onNewToken("push-1");
        // send_token reads the token saved by onNewToken and posts it as "token".
        MyApplication.getApplication().send_token();
        assertEquals("push-1", sent("/api/agent/refreshToken").get("token"));
    }
}
