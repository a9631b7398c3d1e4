/*
 * Drives LoginActivity from typed code to result. Pending login info saved in preferences supplies
 * the fields of the checkLogin request and the phone number in the title. An accepted reply stores
 * the agent and opens HomeActivity, or also the screen of the agent's running service. A refused
 * reply shows the server message, and the terms link opens its own screen.
 */
package com.norrolio.rb.agentside.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.norrolio.rb.agentside.AppTestBase;
import com.norrolio.rb.agentside.R;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginActivityTest extends AppTestBase {

    /**
     * Saves token "tok", log id "9" and the phone number as pending login info, then types the
     * code and presses the login button.
     */
    private LoginActivity sendCode(String code) {
        prefs.set_login_info("tok", "9", "+995555123456");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.login_editText_code)).setText(code);
        activity.findViewById(R.id.login_button).performClick();
        return activity;
    }

    @Test
    public void aShortCodeSendsNothing() {
        // A three-digit code is refused locally with a toast and no request; the five-digit code
        // used elsewhere gets through.
        sendCode("123");
        assertToast("please enter code");
        assertNothingSent("/api/agent/checkLogin");
    }

    @Test
    public void anAcceptedCodeStoresTheDriverAndOpensHome() {
        reply("/api/agent/checkLogin", agent(0, 0, 12, "AB"));
        reply("/api/agent/baseInfo", BASE_INFO);
        LoginActivity activity = sendCode("12345");
        // The request carries the stored token and log id plus the typed code.
        Map<String, String> form = sent("/api/agent/checkLogin");
        assertEquals("tok", form.get("token_auth"));
        assertEquals("9", form.get("log_id"));
        assertEquals("12345", form.get("code"));
        assertStarted(HomeActivity.class);
        assertTrue(prefs.isLogin());
        // Plate and category are taken from the agent JSON built by agent(0, 0, 12, "AB").
        assertEquals("AB123CD", prefs.get_car_pelak());
        assertEquals("12", prefs.get_driver_category_id());
        assertEquals("Enter the code sent to +995555123456", ((TextView) activity.findViewById(R.id.login_textView_title)).getText().toString());
        // Signing in must also post /api/agent/refreshToken.
        sent("/api/agent/refreshToken");
    }

    @Test
    public void anAcceptedCodeWithARunningServiceOpensItsScreen() {
        // A first agent argument of 31 marks a running service, so the app asks getService for
        // service_id 31 before choosing a screen.
        reply("/api/agent/checkLogin", agent(31, 0, 12, "AB"));
        reply("/api/agent/getService", service(3, 1));
        sendCode("12345");
        assertEquals("31", sent("/api/agent/getService").get("service_id"));
        // Customer details arrive from the service reply asynchronously, hence the wait.
        waitFor(() -> prefs.get_customer_name().equals("Levan G"));
        // Last started first (see started()).
        assertStarted(ToOriginActivity.class);
        // HomeActivity is started first and ToOriginActivity on top of it, for a service at step
        // 3.
        assertStarted(HomeActivity.class);
    }

    @Test
    public void aRefusedCodeShowsTheMessage() {
        reply("/api/agent/checkLogin", "{\"status\":false,\"message\":\"wrong code\"}");
        sendCode("12345");
        // The toast shows the server's own message text.
        assertToast("wrong code");
    }

    @Test
    public void theTermsLinkOpensTheTerms() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView terms = activity.findViewById(R.id.login_textView_terms);
        // Without LinkMovementMethod, taps would not reach the ClickableSpan.
        assertTrue(terms.getMovementMethod() instanceof LinkMovementMethod);
        Spanned text = (Spanned) terms.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // The first span covers exactly the phrase "Terms of Services".
        assertEquals("Terms of Services", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        links[0].onClick(terms);
        assertStarted(TermsofServicesActivity.class);
    }
}
