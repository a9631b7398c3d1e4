/*
 * Tests ToDest2Activity, the screen for the second stop of a running service. The helper open
 * stores service state in preferences in the form it is saved after login or start-up, then builds
 * the activity. The tests check the labels, where the status button leads by stop count, category
 * and round trip, the dial intents, and the markers and routing intent the map receives. readyMap
 * stands a proxy in for the Maps delegate, so onMapReady runs without a real map view.
 */
package com.norrolio.rb.agentside.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zze;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.norrolio.rb.agentside.AppTestBase;
import com.norrolio.rb.agentside.R;
import com.norrolio.rb.agentside.network.model.GetAgentModel;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ToDest2ActivityTest extends AppTestBase {

    /** Stores a running service as LoginActivity and MainActivity do, for a driver of a category. */
    private ToDest2Activity open(int destinations, int category, boolean roundTrip) {
        saveBaseInfo();
        prefs.save_driver_info(model(agent(31, 0, category, "AB"), GetAgentModel.class));
        prefs.set_auth_token("tok");
        prefs.save_serviceid("31");
        prefs.set_destination_number(destinations);
        // Coordinates are stored as the raw long bits of their doubles, so the screen must read
        // them back with Double.longBitsToDouble to get 41.69, 44.82.
        prefs.save_service_origin(Double.doubleToRawLongBits(41.69), Double.doubleToRawLongBits(44.82), "Origin St");
        for (int i = 1; i <= destinations; i++) {
            // Stop i lies at latitude "41.7" followed by i: 41.71, 41.72, 41.73.
            prefs.save_service_destination(Double.doubleToRawLongBits(Double.parseDouble("41.7" + i)), Double.doubleToRawLongBits(44.8), "Stop " + i, i);
        }
        prefs.save_customer("Levan G", "+995577000111", "25");
        prefs.save_service_description("gate", "+995577000222");
        // Round trip, category and destination count together decide what the status button does.
        prefs.set_round_trip(roundTrip);
        return Robolectric.buildActivity(ToDest2Activity.class).setup().get();
    }

    private static String text(ToDest2Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void finishingTheLastStopFinishesTheServiceAndGoesHome() {
        reply("/api/agent/finishService", "{\"status\":true}");
        ToDest2Activity activity = open(2, 12, false);
        // Title is the stop number, a dot and its stored address: "2. Stop 2".
        assertEquals("2. Stop 2", text(activity, R.id.destinations_textView_title));
        assertEquals("25", text(activity, R.id.destinations_textView_price));
        assertEquals("GEL", text(activity, R.id.destinations_textView_unit));
        assertEquals("one way", text(activity, R.id.destinations_return_value));
        assertEquals("0 min", text(activity, R.id.destinations_time_value));
        assertEquals("Finish ride", text(activity, R.id.destinations_status_button));
        // The receiver-call link is hidden for category 12.
        assertEquals(View.GONE, activity.findViewById(R.id.destinations_textView_call_receiver).getVisibility());
        // The last stop of a one-way trip in category 12: the button finishes the service.
        activity.findViewById(R.id.destinations_status_button).performClick();
        Map<String, String> form = sent("/api/agent/finishService");
        assertEquals("31", form.get("service_id"));
        assertEquals("tok", form.get("token_auth"));
        Intent home = started();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // After finishing, the stored service id is cleared to an empty string.
        assertEquals("", prefs.get_serviceid());
    }

    @Test
    public void theLastStopOfAnotherCategoryOrARoundTripGoesOnWithoutFinishing() {
        // Category 13 at its last stop goes to SignActivity instead of finishing.
        open(2, 13, false).findViewById(R.id.destinations_status_button).performClick();
        assertStarted(SignActivity.class);
        ToDest2Activity roundTrip = open(2, 12, true);
        // Round trip relabels the button "Arrived", and the tap goes back to ToOriginActivity with
        // ret true.
        assertEquals("round trip", text(roundTrip, R.id.destinations_return_value));
        assertEquals("Arrived", text(roundTrip, R.id.destinations_status_button));
        roundTrip.findViewById(R.id.destinations_status_button).performClick();
        Intent back = started();
        assertEquals(ToOriginActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("ret", false));
        assertEquals("without_box", back.getStringExtra("service_type"));
        // Neither path may post finishService.
        assertNothingSent("/api/agent/finishService");
    }

    @Test
    public void withThreeStopsArrivedThenStartMovingOpensTheThirdStop() {
        reply("/api/agent/arrived", "{\"status\":true}");
        reply("/api/agent/startMoving", "{\"status\":true}");
        // Three stops: the first tap posts arrived, the second posts startMoving and opens
        // ToDest3Activity.
        ToDest2Activity activity = open(3, 12, false);
        activity.findViewById(R.id.destinations_status_button).performClick();
        assertEquals("31", sent("/api/agent/arrived").get("service_id"));
        // The relabel happens after the arrived reply is processed, so the test polls for it.
        waitFor(() -> text(activity, R.id.destinations_status_button).equals("Start moving"));
        activity.findViewById(R.id.destinations_status_button).performClick();
        assertEquals("tok", sent("/api/agent/startMoving").get("token_auth"));
        assertStarted(ToDest3Activity.class);
    }

    @Test
    public void theCallButtonsDialTheStoredNumbers() {
        ToDest2Activity activity = open(2, 13, false);
        activity.findViewById(R.id.destinations_imageView_support).performClick();
        // Support, customer and receiver each dial their own number; the customer number comes
        // from save_customer and the receiver number from save_service_description.
        assertEquals("tel:+995500000000", started().getDataString());
        activity.findViewById(R.id.destinations_call_customer).performClick();
        assertEquals("tel:+995577000111", started().getDataString());
        activity.findViewById(R.id.destinations_textView_call_receiver).performClick();
        Intent receiver = started();
        // The receiver is reached with ACTION_DIAL, which fills in the number without calling.
        assertEquals(Intent.ACTION_DIAL, receiver.getAction());
        assertEquals("tel:+995577000222", receiver.getDataString());
    }

    /** Hands the screen a map that records its markers and, as a real one does, refuses my-location without permission. */
    private List<MarkerOptions> readyMap(ToDest2Activity activity) {
        List<MarkerOptions> markers = new ArrayList<>();
        ClassLoader loader = getClass().getClassLoader();
        // Gives BitmapDescriptorFactory a proxy whose every call wraps its first argument, so
        // marker icons can be built without Play services.
        BitmapDescriptorFactory.zza((zze) Proxy.newProxyInstance(loader, new Class<?>[]{zze.class}, (proxy, method, args) -> ObjectWrapper.wrap(args[0])));
        // Every delegate call returns null, except that addMarker options are recorded first.
        IGoogleMapDelegate map = (IGoogleMapDelegate) Proxy.newProxyInstance(loader, new Class<?>[]{IGoogleMapDelegate.class}, (proxy, method, args) -> {
            if (method.getName().equals("addMarker")) {
                markers.add((MarkerOptions) args[0]);
            }
            // Mirrors a real map by throwing SecurityException when my-location is enabled without
            // fine-location permission.
            if (method.getName().equals("setMyLocationEnabled") && app.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                throw new SecurityException("my location requires permission");
            }
            return null;
        });
        // Wraps the proxy in a GoogleMap and passes it to the activity as the ready map.
        activity.onMapReady(new GoogleMap(map));
        return markers;
    }

    @Test
    public void aMapReadyWithoutLocationPermissionStillShowsTheStops() {
        List<MarkerOptions> markers = readyMap(open(2, 12, false));
        // Even without permission, the activity must get past my-location and add every marker,
        // ending with destination2.
        assertEquals("destination2", markers.get(markers.size() - 1).getTitle());
    }

    @Test
    public void theMapGetsTheVehicleOriginAndStopMarkersAndRouting() {
        ToDest2Activity activity = open(2, 12, false);
        locationAt(41.5, 44.5);
        List<MarkerOptions> markers = readyMap(activity);
        // Four markers: vehicle, origin, destination1 and destination2.
        assertEquals(4, markers.size());
        // The first marker sits at the fix given by locationAt, latitude 41.5.
        assertEquals(41.5, markers.get(0).getPosition().latitude, 0);
        assertEquals("origin", markers.get(1).getTitle());
        assertEquals(41.69, markers.get(1).getPosition().latitude, 0);
        assertEquals("destination2", markers.get(3).getTitle());
        // Stop 2 is at 41.72, from the "41.7" + i pattern in open.
        assertEquals(41.72, markers.get(3).getPosition().latitude, 0);
        activity.findViewById(R.id.destinations_textView_routing).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.routing_to_dest2).performClick();
        // Routing to stop 2 opens a geo URI whose coordinates and query are both 41.72,44.8.
        assertEquals("geo:41.72,44.8?q=41.72,44.8", started().getDataString());
    }
}
