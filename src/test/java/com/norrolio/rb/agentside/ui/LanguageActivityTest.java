/*
 * Exercises LanguageActivity: the spinner choice is stored in preferences and relabels the screen
 * in place, and the continue button routes on the stored login flag. It goes to
 * VerificationActivity when not signed in, and to a fresh HomeActivity task when signed in.
 */
package com.norrolio.rb.agentside.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.norrolio.rb.agentside.AppTestBase;
import com.norrolio.rb.agentside.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LanguageActivityTest extends AppTestBase {

    @Test
    public void pickingGeorgianStoresItAndRelabelsTheScreen() {
        LanguageActivity activity = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        Spinner spinner = activity.findViewById(R.id.choose_language);
        assertEquals("English", spinner.getItemAtPosition(0));
        // Position 2 stores the code "ge"; position 0 is English.
        spinner.setSelection(2);
        // The choice reaches preferences through the selection listener, so the test polls until
        // it appears.
        waitFor(() -> prefs.get_language().equals("ge"));
        // Both the button and the prompt must switch to their Georgian texts without restarting
        // the activity.
        assertEquals("გაგრძელება", ((Button) activity.findViewById(R.id.language_button)).getText().toString());
        assertEquals("გთხოვთ, აირჩიოთ ენა.", ((TextView) activity.findViewById(R.id.language_textView)).getText().toString());
    }

    @Test
    public void continueOpensVerificationOrHomeWhenSignedIn() {
        LanguageActivity activity = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        activity.findViewById(R.id.language_button).performClick();
        assertStarted(VerificationActivity.class);
        // Flipping isLogin alone switches the target from verification to home.
        prefs.set_isLogin(true);
        activity.findViewById(R.id.language_button).performClick();
        Intent home = started();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Home opens with FLAG_ACTIVITY_CLEAR_TASK and the language screen finishes, so Back
        // cannot return to it.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(activity.isFinishing());
    }
}
