package com.norrovan.good.collecting.silver.ui.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.norrovan.good.collecting.silver.AppTestBase;
import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.uitls.ApiCode;

import org.junit.Test;

/** The merchant's details and the application to become a service provider. */
public class MerchantSilverActivityTest extends AppTestBase {

    @Test
    public void showsTheDetailsAndApplies() {
        String mobile = logInNewMerchant("13913000001");
        server.merchant.setDetail(mobile, "realName", "张三");
        MerchantSilverActivity screen = launch(MerchantSilverActivity.class);
        waitUntil("the details", () -> "张三".equals(text(screen.getWindow().getDecorView(), R.id.realName)));
        assertEquals(ApiCode.userInfo.getMerchantNo(), text(screen.getWindow().getDecorView(), R.id.merchantNo));

        click(screen, R.id.btn_sub);
        waitUntil("the result screen", () -> nextStarted(screen) != null);
        Intent next = nextStarted(screen);
        assertEquals(MerchantSilverResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", server.merchant.detail(mobile, "serverProviderApply"));
        assertTrue("the screen does not stay behind its result", screen.isFinishing());

        shadowOf(app).clearNextStartedActivities();

        // A second application is refused with the server's message, and no result screen opens.
        MerchantSilverActivity again = launch(MerchantSilverActivity.class);
        click(again, R.id.btn_sub);
        waitUntil("the refusal", () -> "已提交申请，请勿重复提交".equals(lastToast()));
        assertNull(nextStarted(again));
    }
}
