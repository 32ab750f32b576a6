package com.norrovan.good.collecting.silver.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.norrovan.good.collecting.silver.AppTestBase;
import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.ui.activity.homepage.OrderActivity;
import com.norrovan.good.collecting.silver.ui.activity.homepage.OrderDetailsPActivity;
import com.norrovan.good.collecting.silver.ui.fragment.main.HomePageFragment;
import com.norrovan.good.collecting.silver.ui.fragment.main.MineFragment;
import com.norrovan.good.collecting.silver.ui.view.TabFragmentTabHost;

import org.junit.Test;

import java.time.LocalDate;

/** After login the main screen shows home and mine, the home page today's totals of the paid payments and their orders. */
public class MainActivityTest extends AppTestBase {
    private static final String MOBILE = "13906000001";

    @Test
    public void afterLoginTheMainScreenShowsHomeAndMineAndTheHomePageTotals() {
        server.addAccount(MOBILE, "abc123");
        // Today's paid payments count (a QR code and a quick payment); a pending and a failed one do not.
        server.merchant.addPayment(MOBILE, "12.50", "1217", "1");
        server.merchant.addPayment(MOBILE, "8.00", "1500", "1");
        server.merchant.addPayment(MOBILE, "3.00", "1217", "0");
        server.merchant.addPayment(MOBILE, "5.00", "1205", "2");
        logIn(MOBILE, "abc123");
        MainActivity main = launch(MainActivity.class, new Intent(app, MainActivity.class));
        TabFragmentTabHost tabs = (TabFragmentTabHost) main.findViewById(android.R.id.tabhost);
        assertEquals(2, tabs.getTabWidget().getTabCount());
        assertEquals("首页", tabs.getCurrentTabTag());
        waitUntil("the home page", () -> main.getSupportFragmentManager().findFragmentByTag("首页") instanceof HomePageFragment);
        waitUntil("the totals shown", () -> "2".equals(text(main.getWindow().getDecorView(), R.id.total_num)));
        assertEquals("20.50", text(main.getWindow().getDecorView(), R.id.total_int));
        tabs.getTabWidget().getChildTabViewAt(1).performClick();
        waitUntil("the mine page", () -> main.getSupportFragmentManager().findFragmentByTag("我的") instanceof MineFragment);
    }

    @Test
    public void homeOrdersListThePaidPaymentsNewestFirstAndARowOpensItsSalesSlip() {
        String mobile = "13906000002";
        server.addAccount(mobile, "abc123");
        server.merchant.setDetail(mobile, "supplyCheckStatus", "2");
        String wechat = server.merchant.addPayment(mobile, "12.50", "1205", "1");
        server.merchant.addPayment(mobile, "20.00", "pos", "1");
        server.merchant.addPayment(mobile, "3.00", "1217", "0");
        HomePageFragment.checkStatus = "0";
        logIn(mobile, "abc123");
        MainActivity main = launch(MainActivity.class);
        waitUntil("the merchant's status", () -> "2".equals(HomePageFragment.checkStatus));
        click(main, R.id.home_jinrong);
        OrderActivity orders = launch(OrderActivity.class, shadowOf(main).getNextStartedActivity());
        ListView list = (ListView) orders.findViewById(R.id.order_list);
        waitUntil("the paid orders", () -> list.getAdapter().getCount() == 2);
        assertEquals("POS设备", text(list.getAdapter().getView(0, null, list), R.id.order_no));
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("微信主扫", text(row, R.id.order_no));
        assertEquals("12.50元", text(row, R.id.order_many));
        assertTrue(text(row, R.id.order_date).startsWith(LocalDate.now().toString()));

        list.performItemClick(row, 1, 1);
        OrderDetailsPActivity slip = launch(OrderDetailsPActivity.class, shadowOf(orders).getNextStartedActivity());
        assertEquals("12.50", text(slip.getWindow().getDecorView(), R.id.merchant_manoy));
        assertEquals(wechat, text(slip.getWindow().getDecorView(), R.id.order_n));
    }
}
