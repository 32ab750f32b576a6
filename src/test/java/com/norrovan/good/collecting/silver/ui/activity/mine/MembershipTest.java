package com.norrovan.good.collecting.silver.ui.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.norrovan.good.collecting.silver.AppTestBase;
import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.uitls.paypass.PasswordKeypad;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** A membership bought stays unpaid (billing); only a test's own call sets it paid. */
public class MembershipTest extends AppTestBase {

    @Test
    public void chooseACardTypeAndPayThePurchaseStaysUnpaid() {
        merchantWithCardAndPayPassword("13930000001");
        MemberBuyActivity buy = payForMonthCard();

        // The screen asks for the order's status again and again: it stays unpaid.
        nextPoll(buy);
        assertFalse(buy.isFinishing());
        assertFalse(ShadowToast.showedToast("支付成功！"));
        assertEquals("待支付", boughtRow(0, R.id.value1));
        assertEquals("19.90元", boughtRow(0, R.id.value));
        assertEquals("月卡", boughtRow(0, R.id.name));
    }

    @Test
    public void aWrongPayPasswordBuysNothingAndATestSetPaidPurchaseIsListedAsPaid() {
        String mobile = merchantWithCardAndPayPassword("13930000002");
        MemberBuyActivity buy = launch(MemberBuyActivity.class);
        chooseMonthCardAndEnter(buy, "111111");
        waitUntil("the refusal", () -> ShadowToast.showedToast("支付密码错误"));
        assertNull(server.cards.lastPurchase(mobile));

        buy = payForMonthCard();
        server.cards.setPurchasePaid(server.cards.lastPurchase(mobile));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitUntil("the success", buy::isFinishing);
        assertTrue(ShadowToast.showedToast("支付成功！"));
        assertEquals("已支付", boughtRow(0, R.id.value1));
    }

    /** A new merchant logged in, with a signed quick-pay card and the pay password 135790. */
    private String merchantWithCardAndPayPassword(String mobile) {
        logInNewMerchant(mobile);
        server.merchant.addSignedCard(mobile, "6222020200001234", "中国工商银行");
        server.merchant.setPayPassword(mobile, "135790");
        return mobile;
    }

    /** Buys the month card with the right password; returns once the screen waits for the order's status. */
    private MemberBuyActivity payForMonthCard() {
        MemberBuyActivity buy = launch(MemberBuyActivity.class);
        chooseMonthCardAndEnter(buy, "135790");
        waitUntil("the order and its status asked for later", () -> buy.pollHandler.hasMessages(0));
        return buy;
    }

    /** Picks the first card type and the first bank card shown, taps pay and enters the password. */
    private static void chooseMonthCardAndEnter(MemberBuyActivity buy, String password) {
        GridView types = (GridView) buy.findViewById(R.id.gridview);
        ListView cards = (ListView) buy.findViewById(R.id.bank_listview);
        waitUntil("the card types and the bank card", () -> types.getAdapter().getCount() == 2 && cards.getAdapter().getCount() == 2);
        types.performItemClick(types.getAdapter().getView(0, null, types), 0, 0);
        assertEquals("立即付款 ¥19.90", text(buy.getWindow().getDecorView(), R.id.btn_commit));
        click(buy, R.id.btn_commit);
        PasswordKeypad keypad = (PasswordKeypad) buy.getSupportFragmentManager().findFragmentByTag("PasswordKeypad");
        for (char c : password.toCharArray()) {
            keypad.getView().findViewWithTag(String.valueOf(c)).performClick();
        }
        keypad.getView().findViewById(R.id.confirm_password).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the screen's next status query run and waits until it has queued the one after. */
    private static void nextPoll(MemberBuyActivity buy) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitUntil("the status answered pending", () -> buy.pollHandler.hasMessages(0));
    }

    /** A text of a row of the purchase records screen. */
    private String boughtRow(int position, int id) {
        MemberBuyRecordActivity records = launch(MemberBuyRecordActivity.class);
        ListView list = (ListView) records.findViewById(R.id.list);
        waitUntil("the purchases", () -> list.getAdapter().getCount() > position);
        View row = list.getAdapter().getView(position, null, list);
        return text(row, id);
    }
}
