/*
 * Home screen that inflates its layout, forces left-to-right layout direction, then schedules a
 * repeating wake-up broadcast to GpsParser carrying the extra gps=send.
 */
package com.norrolio.rb.agentside.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.norrolio.rb.agentside.R;

public class HomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Forced left-to-right whatever the locale, so a right-to-left language such as the ar
        // texts doesn't mirror this screen.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        // GpsParser posts the location every minute; the same request code replaces an earlier alarm.
        PendingIntent gps = PendingIntent.getBroadcast(this, GpsParser.REQUEST_CODE,
                new Intent(this, GpsParser.class).putExtra("gps", "send"), PendingIntent.FLAG_UPDATE_CURRENT);
        ((AlarmManager) getSystemService(ALARM_SERVICE)).setInexactRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis(), 60 * 1000, gps);
    }
}
