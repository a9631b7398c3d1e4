/*
 * Tests the phone step of sign-in. Each test types a number into VerificationActivity and clicks
 * its button, then checks the toast, the login request and what is stored.
 */
package com.norrolio.rb.agentside.ui;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.norrolio.rb.agentside.AppTestBase;
import com.norrolio.rb.agentside.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class VerificationActivityTest extends AppTestBase {

    private void sendPhone(String phone) {
        // Builds and sets up a new activity on each call, so no test reuses another's screen.
        VerificationActivity activity = Robolectric.buildActivity(VerificationActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.verification_editText_phone)).setText(phone);
        activity.findViewById(R.id.verification_button).performClick();
    }

    @Test
    public void aShortPhoneAsksForItAndSendsNothing() {
        // Eight digits, one fewer than the nine that the passing test types.
        sendPhone("55512345");
        assertToast(app.getString(R.string.fill_all));
        assertNothingSent("/api/agent/login");
    }

    @Test
    public void aGoodPhoneStoresTheSignInAndOpensTheCodeScreen() {
        reply("/api/agent/login", "{\"status\":true,\"data\":{\"token_auth\":\"tok\",\"log_id\":9}}");
        sendPhone("555123456");
        // The nine typed digits go out with +995 in front of them.
        assertEquals("+995555123456", sent("/api/agent/login").get("mobile"));
        assertStarted(LoginActivity.class);
        assertEquals("tok", prefs.auth_token());
        // The reply's numeric log_id 9 is read back from prefs as the string "9".
        assertEquals("9", prefs.get_log_id());
        assertEquals("+995555123456", prefs.get_driver_phone());
    }

    @Test
    public void aRefusalShowsTheServersMessage() {
        reply("/api/agent/login", "{\"status\":false,\"message\":\"not registered\"}");
        sendPhone("555000000");
        assertToast("not registered");
    }
}
