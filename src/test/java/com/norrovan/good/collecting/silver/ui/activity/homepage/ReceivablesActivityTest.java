package com.norrovan.good.collecting.silver.ui.activity.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.norrovan.good.collecting.silver.AppTestBase;
import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.bean.HsyLifeMerchant;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Collecting for a nearby merchant by QR code, from the amount to the result. */
public class ReceivablesActivityTest extends AppTestBase {

    @Test
    public void theQrCodeOrderOnceItIsPaidShowsTheResult() {
        String mobile = logInNewMerchant("13913000011");
        ReceivablesResultActivity result = openQrCode(mobile);
        server.collect.payOrder(server.collect.lastOrderNo(mobile), true);

        // The screen's next status poll (after 10 s) finds the order paid.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitUntil("the paid result", () -> nextStarted(result) != null);
        Intent paid = nextStarted(result);
        assertEquals(ReceivablesSuccessActivity.class.getName(), paid.getComponent().getClassName());
        ReceivablesSuccessActivity success = launch(ReceivablesSuccessActivity.class, paid);
        assertEquals("恭喜您支付成功！", text(success.getWindow().getDecorView(), R.id.tishi));
    }

    @Test
    public void aFailedPaymentIsToldAndNoResultOpens() {
        String mobile = logInNewMerchant("13913000012");
        ReceivablesResultActivity result = openQrCode(mobile);
        server.collect.payOrder(server.collect.lastOrderNo(mobile), false);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitUntil("the failure", () -> ShadowToast.showedToast("付款失败"));
        assertNull(nextStarted(result));
    }

    /** Amount 12.5, no merchant (refused), then the merchant as the life circle screen returns it; the QR code shown. */
    private ReceivablesResultActivity openQrCode(String mobile) {
        ReceivablesActivity screen = launch(ReceivablesActivity.class);
        type(screen, R.id.manoy, "12.5");
        click(screen, R.id.ok_zhifu);
        assertEquals("请选择生活圈商户！", lastToast());

        click(screen, R.id.yinlian_bank);
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(LifeCircleActivity.class.getName(), pick.getComponent().getClassName());
        HsyLifeMerchant merchant = new HsyLifeMerchant();
        merchant.setMerchId("LM310100003");
        merchant.setMerchName("淮海路便利店");
        merchant.setMerchGroupCode("G3101");
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("hsyLifeMerchant", merchant));
        assertEquals("淮海路便利店", text(screen.getWindow().getDecorView(), R.id.card_name));

        click(screen, R.id.ok_zhifu);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ReceivablesResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("12.50", next.getStringExtra("manoy_tv"));
        shadowOf(app).clearNextStartedActivities();

        ReceivablesResultActivity result = launch(ReceivablesResultActivity.class, next);
        waitUntil("the QR code", () -> ((ImageView) result.findViewById(R.id.iv_show_qrcode)).getDrawable() != null);
        assertNotNull("no QR code order", server.collect.lastOrderNo(mobile));
        return result;
    }
}
