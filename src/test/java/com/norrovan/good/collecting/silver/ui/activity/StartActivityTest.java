package com.norrovan.good.collecting.silver.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.norrovan.good.collecting.silver.AppTestBase;
import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.uitls.ApiCode;
import com.norrovan.good.collecting.silver.ui.fragment.start.LoginFragment;
import com.norrovan.good.collecting.silver.ui.fragment.start.LossPassFragment;
import com.norrovan.good.collecting.silver.ui.fragment.start.RegisterFragment;

import org.junit.After;
import org.junit.Test;

import java.util.Objects;

/** Signing in again on StartActivity's login page, with its register and lost-password pages. */
public class StartActivityTest extends AppTestBase {
    private static final String MOBILE = "13900000606";
    private static final String NEW_MOBILE = "13900000616";
    private static final String PASSWORD = "abc123";

    @After
    public void showTheWelcomePageAgain() {
        StartActivity.loginRequired = 0;
    }

    private static Fragment page(StartActivity start) {
        return start.getSupportFragmentManager().findFragmentById(R.id.contanier_start);
    }

    @Test
    public void afterTheSessionEndsTheLoginPageSignsInAgain() {
        server.addAccount(MOBILE, PASSWORD);
        logIn(MOBILE, PASSWORD);
        server.expireSessions();

        StartActivity.loginRequired = 1;
        StartActivity start = launch(StartActivity.class);
        assertTrue(page(start) instanceof LoginFragment);

        click(start, R.id.login_loss_re);
        assertTrue(page(start) instanceof RegisterFragment);
        type(start, R.id.phone_nu, NEW_MOBILE);
        click(start, R.id.btn_sms);
        waitUntil("the registration code", () -> server.smsCode(NEW_MOBILE) != null);
        click(start, R.id.back);
        assertTrue(page(start) instanceof LoginFragment);

        click(start, R.id.login_loss);
        assertTrue(page(start) instanceof LossPassFragment);
        String loginCode = server.smsCode(MOBILE);
        type(start, R.id.phone_nu, MOBILE);
        click(start, R.id.btn_sms);
        waitUntil("the reset code", () -> !Objects.equals(loginCode, server.smsCode(MOBILE)));
        click(start, R.id.back);
        assertTrue(page(start) instanceof LoginFragment);

        assertEquals(MOBILE, text(start.getWindow().getDecorView(), R.id.user_name));
        typeOnKeyboard(start.findViewById(R.id.user_password), PASSWORD);
        click(start, R.id.btn_login);
        waitUntil("the main screen", () -> startedMain(start));
        assertTrue(ApiCode.loggedIn);
        assertTrue(start.isFinishing());
    }
}
