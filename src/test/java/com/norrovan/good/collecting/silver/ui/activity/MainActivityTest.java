package com.norrovan.good.collecting.silver.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.norrovan.good.collecting.silver.AppTestBase;
import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.ui.fragment.main.HomePageFragment;
import com.norrovan.good.collecting.silver.ui.view.TabFragmentTabHost;

import org.junit.Test;

/** J07, J08: after login the main screen shows its tabs and the home page today's totals. */
public class MainActivityTest extends AppTestBase {
    private static final String MOBILE = "13906000001";

    @Test
    public void afterLoginTheMainScreenShowsItsTabsAndTheHomePageTotals() {
        server.addAccount(MOBILE, "abc123");
        logIn(MOBILE, "abc123");
        MainActivity main = launch(MainActivity.class, new Intent(app, MainActivity.class));
        TabFragmentTabHost tabs = (TabFragmentTabHost) main.findViewById(android.R.id.tabhost);
        assertEquals("首页", tabs.getCurrentTabTag());
        waitUntil("the home page", () -> main.getSupportFragmentManager().findFragmentByTag("首页") instanceof HomePageFragment);
        waitUntil("today's totals", () -> server.calls().contains("CountTransInfo"));
        waitUntil("the totals shown", () -> "0".equals(text(main.getWindow().getDecorView(), R.id.total_num)));
        assertEquals("0.00", text(main.getWindow().getDecorView(), R.id.total_int));
    }
}
