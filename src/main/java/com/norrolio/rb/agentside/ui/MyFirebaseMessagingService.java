/*
 * Turns each push message into a system notification; tapping it opens a screen chosen from the
 * message's "page" data. onMessageReceived takes the title and body from the notification part, or
 * from the data when there is none. sendNotification also updates MySharedPrefrences: home and
 * payment pages clear the stored service and points, and pages containing "new" record a new order
 * that MainActivity.check_new_order reads later. onNewToken only stores the token.
 */
package com.norrolio.rb.agentside.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.norrolio.rb.agentside.MySharedPrefrences;
import com.norrolio.rb.agentside.R;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMsgService";
    NotificationManager notificationManager;
    /**
     * Static, so it keeps rising across messages while the process lives. Each shown notification
     * gets its own id instead of replacing the last one. It starts again at 0 in a new process.
     */
    private static int count = 0;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // A data-only message has no notification part; its "body" then becomes the text.
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        String title = notification == null ? null : notification.getTitle();
        String body = notification == null ? remoteMessage.getData().get("body") : notification.getBody();
        Log.d(TAG, "Notification Message TITLE: " + title);
        Log.d(TAG, "Notification Message BODY: " + body);
        Log.d(TAG, "Notification Message DATA: " + remoteMessage.getData().toString());

        sendNotification(title, body, remoteMessage.getData());
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     */
    private void sendNotification(String messageTitle, String messageBody, Map<String, String> messageBundle) {
        // MapsActivity stays the target unless the page checks below replace it.
        Intent go = new Intent(getApplicationContext(), MapsActivity.class);

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // matches must cover the whole string, so "home" and "payment" are exact matches here. The
        // contains checks further down catch any page holding the word, for example "new_order".
        if (messageBundle.get("page").matches("home") || messageBundle.get("page").matches("payment")) {
            MySharedPrefrences.getSharedPreffs(getApplicationContext()).remove_service();
            MySharedPrefrences.getSharedPreffs(getApplicationContext()).remove_points();
            if (messageBundle.get("page").matches("home")) {
                go = new Intent(getApplicationContext(), HomeActivity.class);
            }
            if (messageBundle.get("page").matches("payment")) {
                go = new Intent(getApplicationContext(), TransactionActivity.class);
            }

        }
        if (messageBundle.get("page").contains("new")) {
            // curr_time counts 30 s blocks since the epoch. For example, 90,000 ms gives 3.
            long curr_time = System.currentTimeMillis() / (30 * 1000);
            MySharedPrefrences.getSharedPreffs(getApplicationContext()).set_new_order_flag("1");
            MySharedPrefrences.getSharedPreffs(getApplicationContext()).save_serviceid(messageBundle.get("service_id"));
            MySharedPrefrences.getSharedPreffs(getApplicationContext()).set_accept_time(curr_time);
            go = new Intent(getApplicationContext(), MapsActivity.class);
        }

        // These flags start the target in a fresh task and clear any screens already open. The
        // page and service_id extras let MainActivity.check_new_order repeat the new order check.
        go.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        go.putExtra("page", messageBundle.get("page"));
        go.putExtra("service_id", messageBundle.get("service_id"));
        go.putExtra("service", true);
        // Request code is the clock in ms, so each message keeps its own PendingIntent and extras.
        int requestID = (int) System.currentTimeMillis();
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), requestID /* Request code */, go,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.mainlogo))
                .setSmallIcon(R.drawable.mainlogo)
                .setContentTitle(messageTitle)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setPriority(Notification.PRIORITY_HIGH)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setContentIntent(pendingIntent)
                .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
        Notification notification;
        count++;
        // Suppressed for "home" pages and for user cancellations while the timer flag is set
        boolean suppressed = false;
        // A home page is never shown, even though its stored service was already cleared above.
        // For a cancellation body the timer flag decides. Each suppression resets that flag to
        // false, so a second cancellation in a row is shown.
        if (messageBundle.get("page").contains("home")) {
            suppressed = true;
        } else if (messageBundle.get("body").contains("canceled by user")) {
            suppressed = MySharedPrefrences.getSharedPreffs(getApplicationContext()).get_timer_flag();
        }

        if (!suppressed) {
            notification = notificationBuilder.build();
            // Default vibration and sound are added on top of the builder's own sound and vibrate
            // pattern.
            notification.defaults |= Notification.DEFAULT_VIBRATE;
            notification.defaults |= Notification.DEFAULT_SOUND;
            notificationManager.notify(count, notification);
        } else {
            MySharedPrefrences.getSharedPreffs(getApplicationContext()).set_timer_flag(false);
        }
    }

    /**
     * Stores the new push token, which MyApplication.send_token posts to refreshToken.
     */
    @Override
    public void onNewToken(String token) {
        MySharedPrefrences.getSharedPreffs(getApplicationContext()).set_token(token);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Removes every notification this app posted, including any not yet tapped.
        notificationManager.cancelAll();
    }
}
