package com.norrovan.good.collecting.silver.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.norrovan.good.collecting.silver.AppTestBase;
import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.ui.fragment.main.HomePageFragment;
import com.norrovan.good.collecting.silver.ui.view.TabFragmentTabHost;

import org.junit.Test;

/** J07, J08: after login the main screen shows its tabs and the home page today's totals of the paid payments. */
public class MainActivityTest extends AppTestBase {
    private static final String MOBILE = "13906000001";

    @Test
    public void afterLoginTheMainScreenShowsItsTabsAndTheHomePageTotals() {
        server.addAccount(MOBILE, "abc123");
        // Today's paid payments count (a QR code and a quick payment); a pending and a failed one do not.
        server.merchant.addPayment(MOBILE, "12.50", "1217", "1");
        server.merchant.addPayment(MOBILE, "8.00", "1500", "1");
        server.merchant.addPayment(MOBILE, "3.00", "1217", "0");
        server.merchant.addPayment(MOBILE, "5.00", "1205", "2");
        logIn(MOBILE, "abc123");
        MainActivity main = launch(MainActivity.class, new Intent(app, MainActivity.class));
        TabFragmentTabHost tabs = (TabFragmentTabHost) main.findViewById(android.R.id.tabhost);
        assertEquals("首页", tabs.getCurrentTabTag());
        waitUntil("the home page", () -> main.getSupportFragmentManager().findFragmentByTag("首页") instanceof HomePageFragment);
        waitUntil("the totals shown", () -> "2".equals(text(main.getWindow().getDecorView(), R.id.total_num)));
        assertEquals("20.50", text(main.getWindow().getDecorView(), R.id.total_int));
    }
}
