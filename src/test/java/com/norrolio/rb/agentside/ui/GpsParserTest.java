package com.norrolio.rb.agentside.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.norrolio.rb.agentside.AppTestBase;

import java.util.Map;

import org.junit.Test;

public class GpsParserTest extends AppTestBase {

    @Test
    public void aGpsSendBroadcastPostsTheLastLocation() {
        reply("/api/agent/sendGps", "{\"status\":true}");
        prefs.set_auth_token("tok");
        locationAt(41.25, 44.75);
        app.sendBroadcast(new Intent(app, GpsParser.class).putExtra("gps", "send"));
        Map<String, String> form = sent("/api/agent/sendGps");
        assertEquals("tok", form.get("token_auth"));
        assertEquals("41.25", form.get("lat"));
        assertEquals("44.75", form.get("lng"));
    }

    @Test
    public void otherIntentsSendNothing() {
        locationAt(41.25, 44.75);
        app.sendBroadcast(new Intent(app, GpsParser.class).putExtra("gps", "stop"));
        app.sendBroadcast(new Intent(app, GpsParser.class));
        assertNothingSent("/api/agent/sendGps");
    }
}
