package com.norrovan.good.collecting.silver.ui.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.norrovan.good.collecting.silver.AppTestBase;
import com.norrovan.good.collecting.silver.R;

import org.junit.Test;

/** A quick-pay card is added with its SMS code, listed and unbound; wrong codes and card numbers. */
public class QuickPayCardTest extends AppTestBase {
    private static final String CARD = "6222020200001234";

    @Test
    public void addACardWithItsSmsCodeSeeItListedUnbindItAndSeeItGone() {
        logInAs("13910000001");
        String cardMobile = "13910000011";
        AddUndersignCardActivity add = launch(AddUndersignCardActivity.class);
        requestCode(add, CARD, cardMobile);
        assertEquals("验证码已发送，请注意查收！", lastToast());
        type(add, R.id.authentication_num, server.smsCode(cardMobile));
        click(add, R.id.add);
        waitUntil("the success page", () -> started(add, SuccessResultActivity.class));

        BankCardMangerActivity cards = launch(BankCardMangerActivity.class);
        ListView list = (ListView) cards.findViewById(R.id.list_items);
        waitUntil("the card and the add row", () -> list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("中国工商银行", text(row, R.id.bank_name));
        assertEquals("6222********1234", text(row, R.id.card_no));
        assertEquals(View.GONE, row.findViewById(R.id.resign).getVisibility());

        // Unbinding the last card leaves only the add row, which opens the add-card screen.
        row.findViewById(R.id.unbind).performClick();
        click(latestDialog().getWindow().getDecorView(), R.id.ok_);
        waitUntil("the card gone", () -> list.getAdapter().getCount() == 1 && "成功解绑银行卡！".equals(lastToast()));
        list.getAdapter().getView(0, null, list).performClick();
        assertTrue(started(cards, AddUndersignCardActivity.class));
    }

    @Test
    public void aWrongSmsCodeOrACardNumberOfTheWrongFormSignsNoCard() {
        logInAs("13910000002");
        String cardMobile = "13910000012";
        AddUndersignCardActivity add = launch(AddUndersignCardActivity.class);
        requestCode(add, "62220202", cardMobile);
        assertEquals("银行卡号格式不正确", lastToast());
        assertNull(server.smsCode(cardMobile));
        type(add, R.id.authentication_num, "123456");
        click(add, R.id.add);
        assertEquals("请重新获取短信！", lastToast());

        requestCode(add, CARD, cardMobile);
        String code = server.smsCode(cardMobile);
        type(add, R.id.authentication_num, code.equals("000000") ? "111111" : "000000");
        click(add, R.id.add);
        waitUntil("the refusal", () -> "验证码错误或已失效".equals(lastToast()));
        assertFalse(started(add, SuccessResultActivity.class));
        assertTrue(add.findViewById(R.id.add).isEnabled());

        BankCardMangerActivity cards = launch(BankCardMangerActivity.class);
        ListAdapter rows = ((ListView) cards.findViewById(R.id.list_items)).getAdapter();
        waitUntil("the list", () -> rows.getCount() == 1);
    }

    /** A new merchant, logged in (AppTestBase.logInNewMerchant's password has a capital the keyboard helper can't type). */
    private void logInAs(String mobile) {
        server.addAccount(mobile, "abc123");
        logIn(mobile, "abc123");
    }

    /** Types the card number and the card's phone and asks for the SMS code; waits for the answer. */
    private static void requestCode(AddUndersignCardActivity add, String cardNo, String cardMobile) {
        type(add, R.id.card_no, cardNo);
        type(add, R.id.iphone_no, cardMobile);
        String before = lastToast();
        click(add, R.id.authentication_btn);
        waitUntil("the SMS answer", () -> lastToast() != null && !lastToast().equals(before));
    }

}
