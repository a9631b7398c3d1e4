/*
 * Drives CooperationActivity through Robolectric clicks and dialogs, and checks what it posts to
 * /api/agent/cooperation. It checks the toast it shows and whether the form is kept or cleared.
 * Country and work field are picked through dialogs whose entries come from the saved base info.
 * The posted ids are read back through AppTestBase.sent. Validation is tested with no server reply
 * at all.
 */
package com.norrolio.rb.agentside.ui;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norrolio.rb.agentside.AppTestBase;
import com.norrolio.rb.agentside.R;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class CooperationActivityTest extends AppTestBase {

    private CooperationActivity activity;

    private void open() {
        // Base info must be stored before the activity is built, since the country dialog lists
        // the base-info countries.
        saveBaseInfo();
        activity = Robolectric.buildActivity(CooperationActivity.class).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void fillNames() {
        type(R.id.cooperation_editText_firstname, "Nino");
        type(R.id.cooperation_editText_lastname, "K");
        type(R.id.cooperation_editText_phone, "555000111");
        type(R.id.cooperation_editText_city, "Tbilisi");
        type(R.id.cooperation_editText_zone, "Vake");
    }

    private void pickTruck() {
        activity.findViewById(R.id.cooperation_textView_work).performClick();
        // Picking truck leads to categories_id 13 in the post, the kamiyonet id in base info.
        ShadowDialog.getLatestDialog().findViewById(R.id.truck).performClick();
    }

    @Test
    public void sendPostsThePickedCountryAndWorkFieldAndResetsTheForm() {
        reply("/api/agent/cooperation", "{\"status\":true,\"message\":\"stored\"}");
        open();
        activity.findViewById(R.id.cooperation_textView_country).performClick();
        Dialog countries = ShadowDialog.getLatestDialog();
        ListView list = countries.findViewById(R.id.country_list);
        // Position 1 is the second country, whose id 2 is what gets posted.
        list.performItemClick(null, 1, 1);
        assertEquals("Armenia", text(R.id.cooperation_textView_country));
        pickTruck();
        assertEquals("truck", text(R.id.cooperation_textView_work));
        fillNames();
        activity.findViewById(R.id.cooperation_button_send).performClick();
        // sent waits for the request, so the assertions after it run only once the app has posted.
        Map<String, String> form = sent("/api/agent/cooperation");
        assertEquals("2", form.get("countries_id"));
        assertEquals("13", form.get("categories_id"));
        assertEquals("Nino", form.get("fname"));
        assertEquals("Vake", form.get("zone"));
        assertToast("stored");
        assertEquals("", text(R.id.cooperation_editText_firstname));
        assertEquals("", text(R.id.cooperation_textView_country));
    }

    @Test
    public void aFailedSendShowsTheErrorAndKeepsTheForm() {
        open();
        pickTruck();
        fillNames();
        ((TextView) activity.findViewById(R.id.cooperation_textView_country)).setText("Georgia");
        activity.findViewById(R.id.cooperation_button_send).performClick();
        // No reply is registered for this path, so the server answers 404 and the app shows its
        // server error.
        sent("/api/agent/cooperation");
        assertToast("Server error.");
        assertEquals("Nino", text(R.id.cooperation_editText_firstname));
    }

    @Test
    public void aMissingWorkFieldOrFieldIsRefusedWithoutSending() {
        open();
        fillNames();
        // With no work field picked, that check refuses first. After truck is picked, the
        // still-empty country makes the generic check refuse.
        activity.findViewById(R.id.cooperation_button_send).performClick();
        assertToast("please select your work field");
        pickTruck();
        activity.findViewById(R.id.cooperation_button_send).performClick();
        assertToast("please fill all the fields!");
        // Waits 300 ms before checking, so a post made shortly after the click would still be
        // caught.
        assertNothingSent("/api/agent/cooperation");
    }
}
