/*
 * Checks TransactionActivity. On creation it requests the payments list and the agent with the
 * stored token, shows the balance and unit, and lists payments coloured by flag. The back button
 * returns home. getTransactions is also the refresh action, and it must stop the pull-to-refresh
 * spinner when the request fails and when the list is empty.
 */
package com.norrolio.rb.agentside.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norrolio.rb.agentside.AppTestBase;
import com.norrolio.rb.agentside.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TransactionActivityTest extends AppTestBase {

    @Test
    public void showsTheBalanceAndPaymentRowsColouredByFlagAndGoesBackHome() {
        saveBaseInfo();
        prefs.set_auth_token("tok");
        reply("/api/agent/getAgent", agent(0, 0, 12, "AB"));
        // Two payments: flag 1 and flag 2, priced "5" and "25".
        reply("/api/agent/paymentsList", "{\"status\":true,\"data\":{\"payments\":["
                + "{\"finance\":\"95\",\"flag\":1,\"price\":\"5\",\"created_at\":\"2026-11-28\"},"
                + "{\"finance\":\"120\",\"flag\":2,\"price\":\"25\",\"created_at\":\"2026-12-01\"}]}}");
        TransactionActivity activity = Robolectric.buildActivity(TransactionActivity.class).setup().get();
        // The payments request carries the stored auth token; the agent is fetched as well.
        assertEquals("tok", sent("/api/agent/paymentsList").get("token_auth"));
        sent("/api/agent/getAgent");
        ListView list = activity.findViewById(R.id.transaction_list);
        // The list becomes visible and the balance label reads "15 GEL" only once both replies are
        // in, so the test polls for both.
        waitFor(() -> list.getVisibility() == View.VISIBLE && ((TextView) activity.findViewById(R.id.transaction_textView_debt)).getText().toString().equals("15 GEL"));
        assertEquals("GEL", ((TextView) activity.findViewById(R.id.transaction_textView_unit)).getText().toString());
        TextView taken = list.getAdapter().getView(0, null, list).findViewById(R.id.transaction_list_textView_transaction_value);
        TextView paid = list.getAdapter().getView(1, null, list).findViewById(R.id.transaction_list_textView_transaction_value);
        // Each row shows price and unit with no space: "5" + "GEL" gives "5GEL".
        assertEquals("5GEL", taken.getText().toString());
        // A flag 1 row is drawn in red and a flag 2 row in green.
        assertEquals(app.getColor(R.color.redd), taken.getCurrentTextColor());
        assertEquals(app.getColor(R.color.green), paid.getCurrentTextColor());
        activity.findViewById(R.id.transaction_imageView_back).performClick();
        assertStarted(HomeActivity.class);
    }

    @Test
    public void aFailedOrEmptyRefreshStopsTheSpinner() {
        TransactionActivity activity = Robolectric.buildActivity(TransactionActivity.class).setup().get();
        // With no reply registered, the first load fails and shows "Server error.".
        assertToast("Server error.");
        SwipeRefreshLayout spinner = activity.findViewById(R.id.pullToRefresh);
        spinner.setRefreshing(true);
        // A failed refresh must still switch the spinner off.
        activity.getTransactions();
        waitFor(() -> !spinner.isRefreshing());
        // An empty payments array counts as a success that must also stop the spinner.
        reply("/api/agent/paymentsList", "{\"status\":true,\"data\":{\"payments\":[]}}");
        spinner.setRefreshing(true);
        activity.getTransactions();
        waitFor(() -> !spinner.isRefreshing());
    }
}
