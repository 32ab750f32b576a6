package com.norrovan.good.collecting.silver.ui.activity.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norrovan.good.collecting.silver.AppTestBase;
import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.uitls.ApiCode;

import org.junit.Test;

/** Resetting a lost password with the SMS code. */
public class LossPassActivityTest extends AppTestBase {

    @Test
    public void resetPasswordReplacesTheOldOne() {
        String mobile = "13904000001";
        server.addAccount(mobile, "old12345");
        obtainClientKey();
        LossPassActivity lossPass = launch(LossPassActivity.class);
        type(lossPass, R.id.phone_nu, mobile);
        click(lossPass, R.id.btn_sms);
        waitUntil("the SMS code", () -> "验证码已发送，请注意查收！".equals(lastToast()));
        type(lossPass, R.id.authentication_num, server.smsCode(mobile));
        typeOnKeyboard(lossPass.findViewById(R.id.new_pass), "new12345");
        typeOnKeyboard(lossPass.findViewById(R.id.ok_new_pass), "new12345");
        click(lossPass, R.id.btn_pass);
        waitUntil("the reset", lossPass::isFinishing);
        assertEquals("修改成功，返回登录!", lastToast());

        // The login screen: the old password is refused, the new one logs in (up to MainActivity).
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.user_name, mobile);
        typeOnKeyboard(login.findViewById(R.id.user_password), "old12345");
        click(login, R.id.checkText);
        click(login, R.id.btn_login);
        waitUntil("the server's refusal", () -> "用户名或密码错误".equals(lastToast()));
        assertFalse(ApiCode.loggedIn);
        logIn(mobile, "new12345");
        assertTrue(ApiCode.loggedIn);
    }
}
