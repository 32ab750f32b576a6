package com.norrovan.good.collecting.silver.ui.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.norrovan.good.collecting.silver.AppTestBase;
import com.norrovan.good.collecting.silver.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The settlement card is shown, changed (area, bank and branch picked) and the change listed; refusals. */
public class SettlementCardTest extends AppTestBase {

    @Test
    public void viewTheCardChangeItAndSeeTheChangeInTheRecords() {
        String mobile = merchantWithCard("13920000001");
        ActivityController<BankCardGActivity> controller = Robolectric.buildActivity(BankCardGActivity.class).setup();
        BankCardGActivity card = controller.get();
        waitUntil("the card", () -> "(4567)".equals(text(card.getWindow().getDecorView(), R.id.card_no)));
        assertEquals("中国建设银行", text(card.getWindow().getDecorView(), R.id.card_name));

        click(card, R.id.new_bank_card);
        BankCardNewActivity change = launch(BankCardNewActivity.class, nextStarted(card));
        fillInNewCard(change, "6222020200112233445", mobile);
        click(change, R.id.btn_sum);
        waitUntil("the success page", () -> change.isFinishing());
        assertEquals(SuccessResultActivity.class.getName(), nextStarted(change).getComponent().getClassName());

        // Back on the card screen, it shows the new card, and the records list the change.
        controller.pause().resume();
        waitUntil("the new card", () -> "(3445)".equals(text(card.getWindow().getDecorView(), R.id.card_no))
                && card.findViewById(R.id.bank_change_order).getVisibility() == View.VISIBLE);
        assertEquals("中国工商银行", text(card.getWindow().getDecorView(), R.id.card_name));
        click(card, R.id.bank_change_order);
        BankCardChangeRecordActivity records = launch(BankCardChangeRecordActivity.class, nextStarted(card));
        ListView list = (ListView) records.findViewById(R.id.order_list);
        waitUntil("the change", () -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(text(row, R.id.bank_name).startsWith("中国工商银行 6222"));
        assertTrue(text(row, R.id.bank_name).endsWith("3445"));
        assertEquals("变更成功", text(row, R.id.status));
    }

    @Test
    public void aPhoneOfTheWrongLengthOrACardNumberOfTheWrongFormChangesNothing() {
        String mobile = merchantWithCard("13920000002");
        BankCardNewActivity change = launch(BankCardNewActivity.class);
        fillInNewCard(change, "62220202", mobile);

        // The screen refuses a phone that is not 11 digits before any request.
        type(change, R.id.phone_nu, "1392000");
        click(change, R.id.btn_sum);
        assertEquals("请输入11位手机号码！", lastToast());

        // The server refuses the card number; the screen stays and the card is unchanged.
        type(change, R.id.phone_nu, mobile);
        click(change, R.id.btn_sum);
        waitUntil("the refusal", () -> ShadowToast.showedToast("银行卡号格式不正确"));
        assertFalse(change.isFinishing());
        assertEquals("6217000010001234567", server.merchant.detail(mobile, "bankAccountNo"));
        launch(BankCardChangeRecordActivity.class);
        waitUntil("no records", () -> ShadowToast.showedToast("暂无记录"));
    }

    /** A company merchant (its change records shown) logged in, with a settlement card of another bank. */
    private String merchantWithCard(String mobile) {
        logInNewMerchant(mobile);
        server.merchant.setDetail(mobile, "bankAccountNo", "6217000010001234567");
        server.merchant.setDetail(mobile, "bankName", "中国建设银行");
        server.merchant.setDetail(mobile, "companyUserAuthStatus", "2");
        return mobile;
    }

    /** Types the bank, card number and reserved phone and picks the first area and the first bank's branch. */
    private void fillInNewCard(BankCardNewActivity change, String cardNo, String phone) {
        type(change, R.id.jiesuanyinhang, "中国工商银行");
        type(change, R.id.jiesuanka, cardNo);
        type(change, R.id.phone_nu, phone);
        click(change, R.id.province_s);
        pick(change, MerchantAearActivity.class);
        click(change, R.id.bank_s);
        pick(change, MerchantBankActivity.class);
        assertFalse(text(change.getWindow().getDecorView(), R.id.bank_name).isEmpty());
    }

    /** Runs the picker the screen started for a result: its first choice, confirmed and handed back. */
    private static void pick(Activity caller, Class<? extends Activity> picker) {
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(picker.getName(), started.intent.getComponent().getClassName());
        Activity screen = launch(picker, started.intent);
        ListView choices = (ListView) screen.findViewById(R.id.son_list);
        waitUntil("the choices", () -> choices.getAdapter().getCount() > 0);
        click(screen, R.id.ok_submit);
        waitUntil("the picker to finish", screen::isFinishing);
        shadowOf(caller).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
