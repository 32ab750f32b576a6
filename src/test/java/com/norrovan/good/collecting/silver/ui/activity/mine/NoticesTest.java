package com.norrovan.good.collecting.silver.ui.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.bean.NotificationBean;
import com.norrovan.good.collecting.silver.common.greendao.NotificationDao;
import com.norrovan.good.collecting.silver.common.uitls.ApiCode;
import com.norrovan.good.collecting.silver.threelib.jpush.JPushReceiver;

import org.junit.Test;

import java.util.List;

/** Pushes are stored and listed among the notices; opening one marks it read; announcements. */
public class NoticesTest extends MineTestBase {

    private void push(String alert, String extras) {
        Intent intent = new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED");
        intent.putExtra("cn.jpush.android.NOTIFICATION_ID", 7);
        intent.putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", "收款通知");
        intent.putExtra("cn.jpush.android.ALERT", alert);
        if (extras != null) {
            intent.putExtra("cn.jpush.android.EXTRA", extras);
        }
        new JPushReceiver().onReceive(app, intent);
    }

    @Test
    public void paymentPushShowsAmongTheNoticesAndOpeningItMarksItRead() {
        loggedIn("13908000201");
        String merchantNo = ApiCode.userInfo.getMerchantNo();
        push("收款12.50元", "{\"pushMsgType\":\"12\",\"pushAlias\":\"" + merchantNo + "\"}");
        // A push without extras is not stored.
        push("收款3.00元", null);

        NoticesActivity notices = launch(NoticesActivity.class);
        ListView list = notices.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("碰一碰收款", text(row, R.id.item_system_title));
        assertEquals("收款12.50元", text(row, R.id.item_system_content));
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_system_circle).getVisibility());
        assertEquals(View.VISIBLE, notices.findViewById(R.id.iv_red_system_notice).getVisibility());

        row.findViewById(R.id.item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        OfficialDetailsActivity detail = follow(notices, OfficialDetailsActivity.class);
        assertEquals("        收款12.50元", text(detail.getWindow().getDecorView(), R.id.content));
        List<NotificationBean> stored = NotificationDao.queryByMerchantNo(merchantNo);
        assertEquals(1, stored.size());
        assertTrue(stored.get(0).getRead());
    }

    @Test
    public void officialTabListsTheAnnouncementsAndReadAllClearsTheDots() {
        loggedIn("13908000202");
        String merchantNo = ApiCode.userInfo.getMerchantNo();
        push("提现100.00元已到账", "{\"pushMsgType\":\"13\",\"pushAlias\":\"" + merchantNo + "\"}");
        NoticesActivity notices = launch(NoticesActivity.class);
        click(notices, R.id.ok_submit);
        assertEquals(View.GONE, notices.findViewById(R.id.iv_red_system_notice).getVisibility());
        assertTrue(NotificationDao.queryByMerchantNo(merchantNo).get(0).getRead());

        click(notices, R.id.tv_official_notice);
        ListView list = notices.findViewById(R.id.list);
        waitUntil("the announcements", () -> list.getCount() - list.getFooterViewsCount() == 2);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("系统升级公告", text(row, R.id.item_official_title));
        row.performClick();
        OfficialDetailsActivity detail = follow(notices, OfficialDetailsActivity.class);
        assertEquals("系统升级公告", text(detail.getWindow().getDecorView(), R.id.title1));
        assertEquals("2026.12.01", text(detail.getWindow().getDecorView(), R.id.date));
    }

    @Test
    public void openingAPushGoesToTheNoticesWhenLoggedInElseToTheStart() {
        Intent opened = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED");
        opened.putExtra("cn.jpush.android.ALERT", "收款12.50元");
        opened.putExtra("cn.jpush.android.EXTRA", "{\"pushMsgType\":\"12\"}");
        new JPushReceiver().onReceive(app, opened);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.norrovan.good.collecting.silver.ui.activity.start.WelcomeActivity", started.getComponent().getClassName());
        assertEquals("收款12.50元", started.getStringExtra("notificationBean"));

        ApiCode.loggedIn = true;
        new JPushReceiver().onReceive(app, opened);
        assertEquals(NoticesActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        ApiCode.loggedIn = false;
    }
}
