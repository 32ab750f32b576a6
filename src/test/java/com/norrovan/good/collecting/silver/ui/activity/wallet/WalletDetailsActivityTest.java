package com.norrovan.good.collecting.silver.ui.activity.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.ui.view.TimeView.CalendarDay;
import com.norrovan.good.collecting.silver.ui.view.TimeView.CalendarPickerView;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Withdrawal records by date range, with the range picker, and the wallet flow by type and time,
 * on WalletDetailsActivity against the server stand-in.
 */
public class WalletDetailsActivityTest extends WalletTestBase {

    private static Adapter rows(View root, int listId) {
        Adapter adapter = ((ListView) root.findViewById(listId)).getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** The texts of a row: type, amount, status. */
    private static String row(View root, int listId, int position) {
        View row = rows(root, listId).getView(position, null, (ListView) root.findViewById(listId));
        return text(row, R.id.type_) + " " + text(row, R.id.mon_) + " " + text(row, R.id.status_);
    }

    private static Date daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -days);
        return c.getTime();
    }

    /** Taps the day on the picker, scrolling to its month when it is not in view. */
    static void tapDay(Activity picker, Date day) {
        CalendarPickerView calendar = (CalendarPickerView) picker.findViewById(R.id.calendar_view);
        String tag = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day);
        if (calendar.findViewWithTag(tag) == null) {
            // The last month is this one.
            Calendar now = Calendar.getInstance();
            Calendar then = Calendar.getInstance();
            then.setTime(day);
            int monthsBack = (now.get(Calendar.YEAR) - then.get(Calendar.YEAR)) * 12 + now.get(Calendar.MONTH) - then.get(Calendar.MONTH);
            calendar.setSelection(calendar.getCount() - 1 - monthsBack);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        calendar.findViewWithTag(tag).performClick();
    }

    @Test
    public void theRecordsOfTodayListTheWithdrawalsPageByPageAndAPickedRangeListsTheOneInIt() {
        String mobile = merchant("13907000011", "100.00");
        server.wallet.addWithdrawal(mobile, "50.00", "202");
        for (int i = 0; i < 20; i++) {
            server.wallet.addWithdrawal(mobile, "1.00", "202");
        }
        server.wallet.addWithdrawal(mobile, "30.00", "202", 4);
        WalletDetailsActivity screen = launch(WalletDetailsActivity.class);
        View root = screen.getWindow().getDecorView();
        waitUntil("today's first page", () -> rows(root, R.id.refresh_list).getCount() == 20);
        dragToEnd((ListView) root.findViewById(R.id.refresh_list));
        waitUntil("today's second page", () -> rows(root, R.id.refresh_list).getCount() == 21);
        String today = "";
        for (int i = 0; i < 21; i++) {
            today += row(root, R.id.refresh_list, i) + "|";
        }
        assertTrue(today, today.contains("到账工商银行(尾号0123) 50.00元 提现成功"));

        click(screen, R.id.ll_starttime);
        Intent pick = nextStarted(screen);
        assertEquals(TimeSelectActivity.class.getName(), pick.getComponent().getClassName());
        TimeSelectActivity picker = launch(TimeSelectActivity.class, pick);
        tapDay(picker, daysAgo(12));
        tapDay(picker, daysAgo(3));
        click(picker, R.id.ok_submit);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        CalendarDay end = CalendarDay.from(daysAgo(3));
        assertEquals(String.format("%02d月%02d日", end.getMonth(), end.getDay()), text(root, R.id.tv_endtime));
        assertEquals("10天", text(root, R.id.tv_days));

        click(screen, R.id.tv_ok);
        waitUntil("the withdrawal in the range", () -> rows(root, R.id.refresh_list).getCount() == 1
                && row(root, R.id.refresh_list, 0).contains("30.00元"));
    }

    @Test
    public void aMonthTabShowsItsRangeAndDays() {
        merchant("13907000013", "100.00");
        WalletDetailsActivity screen = launch(WalletDetailsActivity.class);
        View root = screen.getWindow().getDecorView();
        click(screen, R.id.detail_getone);
        CalendarDay start = CalendarDay.from(daysAgo(29));
        assertEquals(String.format("%02d月%02d日", start.getMonth(), start.getDay()), text(root, R.id.tv_starttime));
        assertEquals("30天", text(root, R.id.tv_days));
    }

    @Test
    public void theFlowListsThePaymentUnderItsType() {
        String mobile = merchant("13907000012", "100.00");
        server.merchant.addPayment(mobile, "20.00", "pos", "1");
        server.merchant.addPayment(mobile, "7.00", "wechat", "2");
        server.wallet.addWithdrawal(mobile, "30.00", "202");
        WalletDetailsActivity screen = launch(WalletDetailsActivity.class);
        View root = screen.getWindow().getDecorView();
        ListView wallets = (ListView) root.findViewById(R.id.father_list);
        ListView types = (ListView) root.findViewById(R.id.son_list);

        // Today, the scan-code wallet, all: the withdrawal and the paid scan-code payment.
        waitUntil("today's scan-code flow", () -> rows(root, R.id.list).getCount() == 2);
        assertEquals("当日", text(root, R.id.flow_filter));
        String flow = row(root, R.id.list, 0) + " | " + row(root, R.id.list, 1);
        assertTrue(flow, flow.contains("到账工商银行(尾号0123) 30.00元 提现成功"));
        assertTrue(flow, flow.contains("100.00元") && flow.contains("到账扫码收款(尾号"));

        types.performItemClick(null, 1, 1);
        waitUntil("the trades", () -> rows(root, R.id.list).getCount() == 1);
        assertEquals("100.00元", text(rows(root, R.id.list).getView(0, null, types), R.id.mon_));

        types.performItemClick(null, 2, 2);
        waitUntil("the withdrawals", () -> rows(root, R.id.list).getCount() == 1
                && row(root, R.id.list, 0).contains("30.00元"));

        wallets.performItemClick(null, 1, 1);
        assertEquals(0, screen.getSonIndex());
        types.performItemClick(null, 0, 0);
        waitUntil("the POS wallet", () -> rows(root, R.id.list).getCount() == 1);
        assertTrue(row(root, R.id.list, 0).startsWith("到账刷卡收款(尾号"));
        assertTrue(row(root, R.id.list, 0).contains("20.00元"));

        click(root, R.id.week);
        assertEquals("近一周", text(root, R.id.flow_filter));
        click(root, R.id.ok);
        waitUntil("the week's POS flow", () -> rows(root, R.id.list).getCount() == 1);
        assertFalse(row(root, R.id.list, 0).contains("30.00元"));
    }
}
