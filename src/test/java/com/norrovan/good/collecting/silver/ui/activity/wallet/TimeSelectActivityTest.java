package com.norrovan.good.collecting.silver.ui.activity.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norrovan.good.collecting.silver.AppTestBase;
import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.ui.fragment.main.wallet.MainTimeFragment;
import com.norrovan.good.collecting.silver.ui.view.TimeView.CalendarDay;

import org.junit.Test;

import java.util.Calendar;
import java.util.Date;

/**
 * The date ranges the records and the flow rest on: the picker returns only a whole range, and
 * the flow refuses one over six months.
 */
public class TimeSelectActivityTest extends AppTestBase {

    @Test
    public void thePickerReturnsOnlyAWholeRange() {
        TimeSelectActivity picker = launch(TimeSelectActivity.class);
        click(picker, R.id.ok_submit);
        assertEquals("请选择正确的时间！", lastToast());
        assertFalse(picker.isFinishing());

        Calendar c = Calendar.getInstance();
        Date today = c.getTime();
        c.add(Calendar.DAY_OF_MONTH, -3);
        Date threeDaysAgo = c.getTime();
        // The first tap only starts a range; a tap before the start starts it again.
        WalletDetailsActivityTest.tapDay(picker, today);
        click(picker, R.id.ok_submit);
        assertFalse(picker.isFinishing());
        WalletDetailsActivityTest.tapDay(picker, threeDaysAgo);
        WalletDetailsActivityTest.tapDay(picker, today);
        click(picker, R.id.ok_submit);

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Bundle range = shadowOf(picker).getResultIntent().getExtras();
        assertEquals(CalendarDay.from(threeDaysAgo), range.getSerializable("startDate"));
        assertEquals(CalendarDay.today(), range.getSerializable("endDate"));
        assertEquals(4, range.getInt("length"));
    }

    @Test
    public void theFlowRefusesARangeOverSixMonths() {
        logInNewMerchant("13907000021");
        WalletDetailsActivity screen = launch(WalletDetailsActivity.class);
        View root = screen.getWindow().getDecorView();
        MainTimeFragment flow = (MainTimeFragment) screen.getSupportFragmentManager().findFragmentById(R.id.flow_time);
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, -199);
        Intent range = new Intent().putExtra("startDate", CalendarDay.from(start.getTime()))
                .putExtra("endDate", CalendarDay.today()).putExtra("length", 200);
        flow.onActivityResult(101, Activity.RESULT_OK, range);
        assertEquals(start.get(Calendar.YEAR) + "年", text(root, R.id.start_year));

        int before = server.calls().size();
        click(root, R.id.ok);
        assertEquals("查询时间不能超过6个月！", lastToast());
        assertFalse(server.calls().subList(before, server.calls().size()).contains("QueryWalletFlow"));
    }
}
