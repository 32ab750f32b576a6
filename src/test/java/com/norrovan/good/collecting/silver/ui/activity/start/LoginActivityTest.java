package com.norrovan.good.collecting.silver.ui.activity.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;

import com.norrovan.good.collecting.silver.AppTestBase;
import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.AppConstants;
import com.norrovan.good.collecting.silver.common.base.NorroVanApplication;
import com.norrovan.good.collecting.silver.common.uitls.ApiCode;
import com.norrovan.good.collecting.silver.ui.view.msgkeypad.MsgCodeKeypad;

import org.junit.Test;

import java.io.File;

/** Password login, client key on demand, SMS check, version check; an expired session. */
public class LoginActivityTest extends AppTestBase {
    private static final String MOBILE = "13900000202";
    private static final String PASSWORD = "abc123";

    @Test
    public void firstLoginOnThisPhoneFetchesAKeyAndPassesTheSmsCheck() {
        server.addAccount(MOBILE, PASSWORD);
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.user_name, MOBILE);
        typeOnKeyboard(login.findViewById(R.id.user_password), PASSWORD);
        click(login, R.id.checkText);
        assertTrue(((CheckBox) login.findViewById(R.id.check_xuan)).isChecked());

        // No client key yet: the screen fetches one and the merchant taps again.
        click(login, R.id.btn_login);
        waitUntil("a client key", () -> !ApiCode.clientKey.isEmpty());
        assertEquals("登录失败:会话为空或已失效，请重试...", lastToast());

        click(login, R.id.btn_login);
        waitUntil("the SMS check", () -> loginKeypad(login) != null);
        MsgCodeKeypad keypad = loginKeypad(login);
        String code = server.smsCode(MOBILE);
        StringBuilder wrong = new StringBuilder();
        for (char c : code.toCharArray()) {
            wrong.append((c - '0' + 1) % 10);
        }
        typeOnKeypad(keypad, wrong.toString());
        waitUntil("the refusal", () -> "验证码错误或已失效".equals(lastToast()));
        assertFalse(startedMain(login));
        assertFalse(ApiCode.loggedIn);

        for (int i = 0; i < 6; i++) {
            click(keypad.getView(), R.id.view_key_delete);
        }
        typeOnKeypad(keypad, code);
        waitUntil("the main screen", () -> startedMain(login));
        assertTrue(ApiCode.loggedIn);
        assertEquals(MOBILE, NorroVanApplication.mSharedPref.getString("user_mobile"));
    }

    @Test
    public void laterLoginChecksItsInputsAndSkipsTheSmsCheck() {
        server.addAccount(MOBILE, PASSWORD);
        logIn(MOBILE, PASSWORD);
        LoginActivity login = launch(LoginActivity.class);
        assertEquals(MOBILE, text(login.getWindow().getDecorView(), R.id.user_name));
        assertTrue(((CheckBox) login.findViewById(R.id.check_xuan)).isChecked());

        click(login, R.id.ip_delete);
        click(login, R.id.btn_login);
        assertEquals("用户名不能为空", lastToast());

        type(login, R.id.user_name, MOBILE);
        typeOnKeyboard(login.findViewById(R.id.user_password), "abc124");
        click(login, R.id.btn_login);
        waitUntil("the server's refusal", () -> "用户名或密码错误".equals(lastToast()));
        assertFalse(startedMain(login));

        click(login, R.id.pass_delete);
        typeOnKeyboard(login.findViewById(R.id.user_password), PASSWORD);
        click(login, R.id.btn_login);
        waitUntil("the main screen", () -> startedMain(login));
        assertNull(loginKeypad(login));
    }

    @Test
    public void aForcedNewVersionShowsTheUpdateDialogThatDownloadsIt() {
        server.setNewestVersion("9.9.9", true, "修复已知问题");
        try {
            LoginActivity login = launch(LoginActivity.class);
            waitUntil("the update dialog", () -> latestDialog() != null && latestDialog().isShowing()
                    && latestDialog().findViewById(R.id.ok_udapter) != null);
            Dialog update = latestDialog();
            assertEquals("检测到新版本:9.9.9\n取消更新将不能正常使用", text(update.getWindow().getDecorView(), R.id.title));
            assertEquals("内容：\n修复已知问题", text(update.getWindow().getDecorView(), R.id.tv_check_update));

            // Updating downloads the new app file and hands it to the installer.
            click(update.getWindow().getDecorView(), R.id.ok_udapter);
            waitUntil("the installer", () -> nextStarted(login) != null
                    && Intent.ACTION_VIEW.equals(nextStarted(login).getAction()));
            String file = nextStarted(login).getData().getLastPathSegment();
            assertTrue(file, file.endsWith("-9.9.9.apk"));
            assertTrue(new File(AppConstants.APK_PATH, file).length() > 0);
        } finally {
            server.setNewestVersion(null, false, null);
        }
    }

    @Test
    public void anExpiredSessionSendsTheMerchantBackToLogin() {
        server.addAccount(MOBILE, PASSWORD);
        logIn(MOBILE, PASSWORD);
        server.expireSessions();

        ActivityLockviewActivity lock = launch(ActivityLockviewActivity.class);
        drawGesture(lock, 0, 1, 2, 5);
        drawGesture(lock, 0, 1, 2, 5);
        waitUntil("the way back to login", () -> nextStarted(lock) != null);

        Intent next = nextStarted(lock);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("登录信息已失效,请重新登录", lastToast());
        assertTrue(lock.isFinishing());
        assertEquals("SetLoginGesturePwd", server.calls().get(server.calls().size() - 1));
    }

    /** Drags a finger over the dots, in order. */
}
