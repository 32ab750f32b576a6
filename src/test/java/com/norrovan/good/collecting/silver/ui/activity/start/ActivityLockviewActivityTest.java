package com.norrovan.good.collecting.silver.ui.activity.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.norrovan.good.collecting.silver.AppTestBase;
import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.NorroVanApplication;
import com.norrovan.good.collecting.silver.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Setting the gesture lock after a login, unlocking with it, and the drawing rules. */
public class ActivityLockviewActivityTest extends AppTestBase {

    private static final int[] GESTURE = {0, 1, 2, 5, 8};

    private ActivityLockviewActivity open(int actionType, String mobile) {
        Intent intent = new Intent(app, ActivityLockviewActivity.class)
                .putExtra("actionType", actionType).putExtra("name", mobile);
        return launch(ActivityLockviewActivity.class, intent);
    }

    /** Drags a finger over the dots (0 to 8, row by row) on the screen's pad, in order. */

    private static String hint(ActivityLockviewActivity screen) {
        return text(screen.getWindow().getDecorView(), R.id.hint_desc_tv);
    }

    /** Logs in with the password and sets the gesture on the set screen. */
    private void logInAndSetGesture(String mobile) {
        server.addAccount(mobile, "pass1234");
        logIn(mobile, "pass1234");
        ActivityLockviewActivity set = open(1, null);
        drawGesture(set, GESTURE);
        assertEquals(app.getString(R.string.please_draw_lockagain), hint(set));
        drawGesture(set, GESTURE);
        waitUntil("the gesture saved", set::isFinishing);
        assertEquals("设置成功", lastToast());
        assertTrue(NorroVanApplication.mSharedPref.getBoolean(mobile + "lock_status"));
    }

    @Test
    public void setGestureThenUnlockWithIt() {
        String mobile = "13905000001";
        logInAndSetGesture(mobile);

        ActivityLockviewActivity unlock = open(2, mobile);
        drawGesture(unlock, GESTURE);
        waitUntil("the gesture login", unlock::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted(unlock).getComponent().getClassName());
    }

    @Test
    public void shortOrDifferentPatternsAreNotSet() {
        ActivityLockviewActivity set = open(1, null);
        int calls = server.calls().size();
        drawGesture(set, 0, 1, 2);
        assertEquals(app.getString(R.string.draw_minvalue), hint(set));

        drawGesture(set, GESTURE);
        drawGesture(set, 6, 7, 8, 5);
        assertEquals(app.getString(R.string.draw_notsame), hint(set));
        assertFalse(set.isFinishing());
        assertEquals(calls, server.calls().size());
    }

    @Test
    public void tooManyWrongPatternsSwitchToPasswordLogin() {
        String mobile = "13905000003";
        logInAndSetGesture(mobile);

        ActivityLockviewActivity unlock = open(2, mobile);
        for (int i = 0; i < 4; i++) {
            ShadowToast.reset();
            drawGesture(unlock, 0, 3, 6, 7);
            waitUntil("the wrong-gesture answer", () -> lastToast() != null);
            assertEquals("手势密码错误", lastToast());
        }
        assertEquals(5, NorroVanApplication.mSharedPref.getInt(mobile + "lock_count"));
        int logins = server.calls().size();
        drawGesture(unlock, GESTURE);
        assertEquals("请切换为账号密码登录", lastToast());
        assertEquals(logins, server.calls().size());
        assertFalse(unlock.isFinishing());
    }

    @Test
    public void wrongPatternsCountOnAcrossOpenings() {
        String mobile = "13905000004";
        logInAndSetGesture(mobile);
        for (int opening = 0; opening < 2; opening++) {
            ActivityLockviewActivity unlock = open(2, mobile);
            for (int i = 0; i < 2; i++) {
                ShadowToast.reset();
                drawGesture(unlock, 0, 3, 6, 7);
                waitUntil("the wrong-gesture answer", () -> lastToast() != null);
            }
        }
        assertEquals(5, NorroVanApplication.mSharedPref.getInt(mobile + "lock_count"));
    }
}
