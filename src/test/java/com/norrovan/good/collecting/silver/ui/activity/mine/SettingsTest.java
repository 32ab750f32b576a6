package com.norrovan.good.collecting.silver.ui.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.uitls.ApiCode;
import com.norrovan.good.collecting.silver.ui.activity.MainActivity;
import com.norrovan.good.collecting.silver.ui.activity.mine.setting.ModifyPasswordActivity;
import com.norrovan.good.collecting.silver.ui.activity.mine.setting.ModifyPayPasswordActivity;
import com.norrovan.good.collecting.silver.ui.activity.mine.setting.NewPhoneActivity;
import com.norrovan.good.collecting.silver.ui.activity.mine.setting.ResetPayPasswordActivity;
import com.norrovan.good.collecting.silver.ui.activity.start.ActivityLockviewActivity;
import com.sobot.chat.SobotApi;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The mine tab, settings, the login password, the pay password, the phone number. */
public class SettingsTest extends MineTestBase {

    private SetActivity openSettings(String mobile) {
        loggedIn(mobile);
        MainActivity main = launch(MainActivity.class);
        click(mineTab(main), R.id.mine_set);
        long before = calls("QueryMerchantPayPwdStatus");
        SetActivity set = follow(main, SetActivity.class);
        waitUntil("the pay password state", () -> calls("QueryMerchantPayPwdStatus") > before);
        return set;
    }

    @Test
    public void mineTabOpensSettingsAndCustomerService() {
        String mobile = loggedIn("13908000101");
        server.merchant.addPayment(mobile, "12.50", "1", "1");
        MainActivity main = launch(MainActivity.class);
        View mine = mineTab(main);
        waitUntil("the wallet", () -> "12.50".equals(text(mine, R.id.total_int)));
        // The superior, then the team leader: a dialog offers both numbers.
        click(mine, R.id.mine_link);
        waitUntil("the numbers", () -> latestDialog() != null && latestDialog().isShowing()
                && hasText(latestDialog().getWindow().getDecorView(), "13900000008"));
        click(mine, R.id.mine_service);
        assertEquals(ApiCode.merchantInfo.getMerchantNo(), SobotApi.lastChat().getUid());
        assertEquals(mobile, SobotApi.lastChat().getTel());
        click(mine, R.id.mine_about);
        follow(main, AboutActivity.class);
        click(mine, R.id.ok_submit);
        follow(main, NoticesActivity.class);
    }

    @Test
    public void logOutEndsTheSessionAndReturnsToLogin() {
        String mobile = "13908000102";
        SetActivity set = openSettings(mobile);
        // The gesture switch: no lock yet, so it opens the lock screen to set one.
        click(set, R.id.hand_pass);
        Intent lock = nextStarted(set);
        assertEquals(ActivityLockviewActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals(1, lock.getIntExtra("actionType", 0));
        set = launch(SetActivity.class);

        click(set, R.id.exit_app);
        tapDialog("退出");
        SetActivity screen = set;
        waitUntil("the login screen", () -> startedLogin(screen));
        assertFalse(server.mine.hasSession(mobile));
        logIn(mobile, PASSWORD);
        assertTrue(server.mine.hasSession(mobile));
    }

    @Test
    public void cancellingTheMerchantRemovesTheAccount() {
        String mobile = "13908000103";
        SetActivity set = openSettings(mobile);
        click(set, R.id.logoff);
        tapDialog("继续使用");
        assertTrue(server.mine.hasAccount(mobile));
        click(set, R.id.logoff);
        tapDialog("确认注销");
        waitUntil("the login screen", () -> startedLogin(set));
        assertTrue(ShadowToast.showedToast("注销成功"));
        assertFalse(server.mine.hasAccount(mobile));
    }

    @Test
    public void changedLoginPasswordIsTheOneForTheNextLogin() {
        String mobile = "13908000104";
        SetActivity set = openSettings(mobile);
        click(set, R.id.new_passs);
        ModifyPasswordActivity modify = follow(set, ModifyPasswordActivity.class);

        // Two new passwords that differ
        typeOnKeyboard(modify.findViewById(R.id.current_pass), PASSWORD);
        typeOnKeyboard(modify.findViewById(R.id.new_pass), "newpass123");
        typeOnKeyboard(modify.findViewById(R.id.ok_new_pass), "newpass124");
        click(modify, R.id.submit_pass);
        assertEquals("两次输入的新密码不一致！", lastToast());

        // A wrong old password
        modify = launch(ModifyPasswordActivity.class);
        typeOnKeyboard(modify.findViewById(R.id.current_pass), "wrong1234");
        typeOnKeyboard(modify.findViewById(R.id.new_pass), "newpass123");
        typeOnKeyboard(modify.findViewById(R.id.ok_new_pass), "newpass123");
        click(modify, R.id.submit_pass);
        waitUntil("the refusal", () -> "原登录密码错误".equals(lastToast()));

        modify = launch(ModifyPasswordActivity.class);
        typeOnKeyboard(modify.findViewById(R.id.current_pass), PASSWORD);
        typeOnKeyboard(modify.findViewById(R.id.new_pass), "newpass123");
        typeOnKeyboard(modify.findViewById(R.id.ok_new_pass), "newpass123");
        click(modify, R.id.submit_pass);
        ModifyPasswordActivity screen = modify;
        waitUntil("the login screen", () -> startedLogin(screen));
        logIn(mobile, "newpass123");
        assertTrue(server.mine.hasSession(mobile));
    }

    @Test
    public void payPasswordIsSetThenResetBySmsThenChanged() {
        String mobile = "13908000105";
        SetActivity set = openSettings(mobile);
        waitUntil("the not-set mark", () -> set.findViewById(R.id.pay_no_s).getVisibility() == View.VISIBLE);
        click(set, R.id.pay_passs);
        ResetPayPasswordActivity reset = follow(set, ResetPayPasswordActivity.class);
        assertEquals("6", ResetPayPasswordActivity.operationType);
        setPayPasswordBySms(reset, mobile, "135790");
        waitUntil("the set toast", () -> ShadowToast.showedToast("设置成功!"));
        assertTrue(server.mine.payPasswordIs(mobile, "135790"));

        SetActivity again = launch(SetActivity.class);
        waitUntil("the set state", () -> again.findViewById(R.id.pay_no_s).getVisibility() == View.GONE);
        click(again, R.id.pay_passs);
        ModifyPayPasswordActivity modify = follow(again, ModifyPayPasswordActivity.class);
        // A pay password of the wrong length
        typeOnKeyboard(modify.findViewById(R.id.current_pass), "135790");
        typeOnKeyboard(modify.findViewById(R.id.new_pass), "24680");
        typeOnKeyboard(modify.findViewById(R.id.ok_new_pass), "24680");
        click(modify, R.id.submit_pass);
        assertEquals("请输入格式正确的密码", lastToast());

        // Forgotten: reset by SMS
        click(modify, R.id.xian_tv);
        reset = follow(modify, ResetPayPasswordActivity.class);
        assertEquals("7", ResetPayPasswordActivity.operationType);
        setPayPasswordBySms(reset, mobile, "975318");
        waitUntil("the reset toast", () -> ShadowToast.showedToast("找回成功!"));
        assertTrue(server.mine.payPasswordIs(mobile, "975318"));

        modify = launch(ModifyPayPasswordActivity.class);
        typeOnKeyboard(modify.findViewById(R.id.current_pass), "975318");
        typeOnKeyboard(modify.findViewById(R.id.new_pass), "246813");
        typeOnKeyboard(modify.findViewById(R.id.ok_new_pass), "246813");
        click(modify, R.id.submit_pass);
        waitUntil("the change", () -> server.mine.payPasswordIs(mobile, "246813"));
    }

    private void setPayPasswordBySms(ResetPayPasswordActivity reset, String mobile, String payPwd) {
        String before = server.smsCode(mobile);
        click(reset, R.id.btn_sms);
        waitUntil("the SMS code", () -> server.smsCode(mobile) != null && !server.smsCode(mobile).equals(before));
        type(reset, R.id.authentication_num, server.smsCode(mobile));
        typeOnKeyboard(reset.findViewById(R.id.new_pass), payPwd);
        typeOnKeyboard(reset.findViewById(R.id.ok_new_pass), payPwd);
        click(reset, R.id.btn_pass);
    }

    @Test
    public void changedPhoneNumberIsTheOneForTheNextLogin() {
        String mobile = "13908000106";
        String newMobile = "13908000116";
        SetActivity set = openSettings(mobile);
        click(set, R.id.new_phone);
        NewPhoneActivity phone = follow(set, NewPhoneActivity.class);
        assertEquals("139 **** 0106", text(phone.getWindow().getDecorView(), R.id.phone_nu_old));

        String before = server.smsCode(mobile);
        click(phone, R.id.btn_sms_old);
        waitUntil("the old number's code", () -> server.smsCode(mobile) != null && !server.smsCode(mobile).equals(before));
        type(phone, R.id.phone_nu_new, "1390800011");
        click(phone, R.id.btn_sms_new);
        assertEquals("请输入正确的手机号码！", lastToast());
        type(phone, R.id.phone_nu_new, newMobile);
        click(phone, R.id.btn_sms_new);
        waitUntil("the new number's code", () -> server.smsCode(newMobile) != null);
        type(phone, R.id.authentication_num_old, server.smsCode(mobile));
        type(phone, R.id.authentication_num_new, server.smsCode(newMobile));
        click(phone, R.id.btn_new);
        waitUntil("the login screen", () -> startedLogin(phone));
        assertFalse(server.mine.hasAccount(mobile));
        logIn(newMobile, PASSWORD);
        assertTrue(server.mine.hasSession(newMobile));
    }
}
