package com.norrovan.good.collecting.silver.ui.activity.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.ui.activity.mine.SuccessResultActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The balance and a withdrawal, on WalletWithdrawalsDoingActivity against the server stand-in.
 */
public class WalletWithdrawalsDoingActivityTest extends WalletTestBase {

    /** Opens the screen and waits for the balance of the wallet it picks and the limits. */
    private WalletWithdrawalsDoingActivity openWithdrawal(String balance) {
        WalletWithdrawalsDoingActivity screen = launch(WalletWithdrawalsDoingActivity.class);
        waitUntil("the balance " + balance, () -> (balance + "元").equals(text(screen.getWindow().getDecorView(), R.id.can_use_a)));
        // The server sees the limit request before the screen has its reply; the check reads the reply.
        waitUntil("the limits", () -> ReflectionHelpers.getField(screen, "withdrawLimit") != null);
        waitUntil("the pay password state", () -> "找回支付密码".equals(text(screen.getWindow().getDecorView(), R.id.xian_tv))
                || latestDialog() != null && latestDialog().isShowing() && latestDialog().findViewById(R.id.ok_set) != null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return screen;
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Types the amount and the pay password and taps "withdraw". */
    private static void withdraw(WalletWithdrawalsDoingActivity screen, String amount, String payPassword) {
        type(screen, R.id.manoy, amount);
        typeOnKeyboard(screen.findViewById(R.id.pay_pass), payPassword);
        latestPopup().dismiss();
        click(screen, R.id.ok_tixian);
    }

    @Test
    public void withdrawingShowsTheFeeAndLowersTheBalance() {
        merchant("13907000001", "100.00");
        // A second wallet, the mobile POS one; the screen shows the wallet that holds the most.
        server.merchant.addPayment("13907000001", "40.00", "pos", "1");
        WalletWithdrawalsDoingActivity screen = openWithdrawal("100.00");
        waitUntil("the settlement card", () -> !text(screen.getWindow().getDecorView(), R.id.card_name).isEmpty());
        assertEquals("工商银行", text(screen.getWindow().getDecorView(), R.id.card_name));
        assertEquals("(0123)", text(screen.getWindow().getDecorView(), R.id.card_no));

        withdraw(screen, "50", "123456");
        waitUntil("the fee", () -> latestPopup() != null && latestPopup().isShowing()
                && latestPopup().getContentView().findViewById(R.id.fee_fee) != null);
        View fee = latestPopup().getContentView();
        assertEquals("50.00元", text(fee, R.id.fee_amount));
        assertEquals("2.00元", text(fee, R.id.fee_fee));
        assertEquals("48.00元", text(fee, R.id.fee_arrival));

        click(fee, R.id.jixu_withdrawals);
        waitUntil("the success page", () -> nextStarted(screen) != null);
        Intent success = nextStarted(screen);
        assertEquals(SuccessResultActivity.class.getName(), success.getComponent().getClassName());
        assertEquals("提现成功！", success.getStringExtra("msg"));

        // Taken from the scan code wallet (50.00 left), not from the mobile POS one (40.00).
        openWithdrawal("50.00");
    }

    @Test
    public void amountsOverTheBalanceOrTheLimitsAreRefusedBeforeAnyFee() {
        merchant("13907000002", "60000.00");
        WalletWithdrawalsDoingActivity screen = openWithdrawal("60000.00");
        int before = server.calls().size();

        withdraw(screen, "60000.01", "123456");
        assertTrue(ShadowToast.showedToast("提现金额大于可提现金额"));
        type(screen, R.id.manoy, "55000");
        click(screen, R.id.ok_tixian);
        assertTrue(ShadowToast.showedToast("提现金额大于最大提现额"));
        type(screen, R.id.manoy, "5");
        click(screen, R.id.ok_tixian);
        assertTrue(ShadowToast.showedToast("提现金额小于最小提现额"));
        assertTrue(!server.calls().subList(before, server.calls().size()).contains("WithdrawalFeeCalculation"));
    }

    @Test
    public void aWrongPayPasswordIsRefusedAndTheBalanceStays() {
        String mobile = "13907000003";
        logInNewMerchant(mobile);
        server.merchant.addPayment(mobile, "100.00", "wechat", "1");
        // Without a pay password the screen asks to set one first.
        openWithdrawal("100.00");
        assertNotNull(latestDialog().findViewById(R.id.ok_set));
        assertTrue(latestDialog().isShowing());
        latestDialog().dismiss();

        server.merchant.setPayPassword(mobile, "123456");
        WalletWithdrawalsDoingActivity screen = openWithdrawal("100.00");
        withdraw(screen, "50", "654321");
        waitUntil("the fee", () -> latestPopup().getContentView().findViewById(R.id.jixu_withdrawals) != null);
        click(latestPopup().getContentView(), R.id.jixu_withdrawals);
        waitUntil("the refusal", () -> "支付密码错误".equals(lastToast()));
        assertNull(nextStarted(screen));

        openWithdrawal("100.00");
    }
}
