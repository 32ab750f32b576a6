package com.norrovan.good.collecting.silver.ui.activity.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norrovan.good.collecting.silver.AppTestBase;
import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.uitls.ApiCode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Registering a new merchant with the SMS code, and the rules the form rests on. */
public class RegisterActivityTest extends AppTestBase {

    /** Asks for the SMS code for the mobile on the screen and waits for the server to send it. */
    private static String requestSmsCode(RegisterActivity register, String mobile) {
        type(register, R.id.phone_nu, mobile);
        click(register, R.id.btn_sms);
        waitUntil("the SMS code", () -> "验证码已发送，请注意查收！".equals(lastToast()));
        return server.smsCode(mobile);
    }

    private static void fillPasswordsAndAgree(RegisterActivity register, String password) {
        typeOnKeyboard(register.findViewById(R.id.pass_s), password);
        typeOnKeyboard(register.findViewById(R.id.ok_new_pass), password);
        click(register, R.id.check_xuan);
    }

    @Test
    public void newMerchantRegistersAndThenLogsIn() {
        String mobile = "13903000001";
        obtainClientKey();
        RegisterActivity register = launch(RegisterActivity.class);
        type(register, R.id.authentication_num, requestSmsCode(register, mobile));
        fillPasswordsAndAgree(register, "abcd1234");
        click(register, R.id.btn_register);

        waitUntil("the registration reply", () -> mobile.equals(ApiCode.lastUserName));
        click(latestDialog().getWindow().getDecorView(), R.id.later);
        assertTrue(register.isFinishing());

        // The server has the account: its mobile and new password log in (up to MainActivity).
        logIn(mobile, "abcd1234");
        assertTrue(ApiCode.loggedIn);
    }

    @Test
    public void aRotationWhileTheRegisteredDialogShowsKeepsTheScreen() {
        String mobile = "13903000003";
        obtainClientKey();
        ActivityController<RegisterActivity> controller = Robolectric.buildActivity(RegisterActivity.class).setup();
        RegisterActivity register = controller.get();
        type(register, R.id.authentication_num, requestSmsCode(register, mobile));
        fillPasswordsAndAgree(register, "abcd1234");
        click(register, R.id.btn_register);
        waitUntil("the registration reply", () -> mobile.equals(ApiCode.lastUserName));

        // The restored dialog has no listener and closes; the new screen stays.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(controller.get().isFinishing());
        assertTrue(controller.get().getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void wrongSmsCodeIsRefusedWithTheServersMessage() {
        String mobile = "13903000002";
        obtainClientKey();
        RegisterActivity register = launch(RegisterActivity.class);
        String code = requestSmsCode(register, mobile);
        String wrong = (code.charAt(0) == '9' ? "0" : "9") + code.substring(1);
        type(register, R.id.authentication_num, wrong);
        fillPasswordsAndAgree(register, "abcd1234");
        ShadowToast.reset();
        click(register, R.id.btn_register);

        waitUntil("the refusal", () -> lastToast() != null);
        assertEquals("验证码错误或已失效", lastToast());
        assertNull(ApiCode.lastUserName);
        assertFalse(register.isFinishing());
    }

    @Test
    public void emptyOrInvalidPhoneNumberIsStoppedByTheScreen() {
        RegisterActivity register = launch(RegisterActivity.class);
        int calls = server.calls().size();
        click(register, R.id.btn_sms);
        assertEquals("请输入11位手机号码！", lastToast());

        type(register, R.id.phone_nu, "12345678901");
        click(register, R.id.btn_register);
        assertEquals("请输入正确的手机号码！", lastToast());
        assertEquals(calls, server.calls().size());
    }
}
