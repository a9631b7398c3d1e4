/*
 * Checks that showing HomeActivity arranges a repeating alarm whose PendingIntent, once fired,
 * posts the auth token and current fix to /api/agent/sendGps.
 */
package com.norrolio.rb.agentside.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.norrolio.rb.agentside.AppTestBase;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

public class HomeActivityTest extends AppTestBase {

    @Test
    public void homeSchedulesOneAlarmThatSendsTheLocation() throws Exception {
        reply("/api/agent/sendGps", "{\"status\":true}");
        prefs.set_auth_token("tok");
        locationAt(41.25, 44.75);
        Robolectric.buildActivity(HomeActivity.class).setup();
        // Second launch: scheduling again must replace the earlier alarm rather than add a second
        // one, so the count stays 1.
        Robolectric.buildActivity(HomeActivity.class).setup();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // Repeat interval 60 * 1000 = 60000 ms, one minute.
        assertEquals(60 * 1000, alarm.getIntervalMs());
        // Sending the operation directly delivers what the alarm would deliver when it goes off.
        alarm.operation.send();
        Map<String, String> form = sent("/api/agent/sendGps");
        assertEquals("tok", form.get("token_auth"));
        assertEquals("41.25", form.get("lat"));
        assertEquals("44.75", form.get("lng"));
    }
}
