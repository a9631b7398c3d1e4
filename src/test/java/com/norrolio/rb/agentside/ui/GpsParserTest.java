/*
 * Sends broadcasts to GpsParser under Robolectric and checks, through the canned replies and
 * recorded forms of AppTestBase, when it posts a position to /api/agent/sendGps. Only a "gps"
 * extra of "send" with a granted permission and a known fix leads to a post carrying the auth
 * token, latitude and longitude. A missing permission, a missing fix or any other extra posts
 * nothing.
 */
package com.norrolio.rb.agentside.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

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
        // After the post, no location-update listener may still be registered, so a send does not
        // leave a subscription running.
        assertTrue(shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void withoutPermissionOrWithoutAFixNothingIsSent() throws Exception {
        Intent send = new Intent(app, GpsParser.class).putExtra("gps", "send");
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // First case: a GPS fix exists but fine-location permission has not been granted.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, new Location(LocationManager.GPS_PROVIDER));
        assertReturns(() -> new GpsParser().onReceive(app, send));
        // Second case: permission is granted but the fix is cleared. In both cases onReceive must
        // simply return.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertReturns(() -> new GpsParser().onReceive(app, send));
        assertNothingSent("/api/agent/sendGps");
    }

    @Test
    public void otherIntentsSendNothing() {
        locationAt(41.25, 44.75);
        // A "stop" extra and an intent with no extra at all must both leave the endpoint
        // untouched, even though a fix is available.
        app.sendBroadcast(new Intent(app, GpsParser.class).putExtra("gps", "stop"));
        app.sendBroadcast(new Intent(app, GpsParser.class));
        assertNothingSent("/api/agent/sendGps");
    }
}
