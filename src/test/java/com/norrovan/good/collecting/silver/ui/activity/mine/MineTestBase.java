package com.norrovan.good.collecting.silver.ui.activity.mine;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.widget.TabHost;

import com.norrovan.good.collecting.silver.AppTestBase;
import com.norrovan.good.collecting.silver.common.uitls.ApiCode;
import com.norrovan.good.collecting.silver.ui.activity.MainActivity;
import com.norrovan.good.collecting.silver.ui.activity.start.LoginActivity;

/** Helpers of the mine tests: a logged-in merchant, the mine tab, the screens it starts. */
public abstract class MineTestBase extends AppTestBase {
    protected static final String PASSWORD = "abc12345";

    /** A new merchant with PASSWORD, logged in on LoginActivity. */
    protected String loggedIn(String mobile) {
        return logInNewMerchant(mobile);
    }

    /** The main screen's mine tab, once it has loaded the merchant's state. */
    protected View mineTab(MainActivity main) {
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("我的");
        shadowOf(Looper.getMainLooper()).idle();
        Fragment mine = main.getSupportFragmentManager().findFragmentByTag("我的");
        assertNotNull("no mine tab", mine);
        waitUntil("the mine tab's merchant state", () -> ApiCode.merchantInfo != null
                && ApiCode.userInfo.getMerchantNo().equals(ApiCode.merchantInfo.getMerchantNo()));
        return mine.getView();
    }

    /** How many times the server was called by that name so far. */
    protected static long calls(String name) {
        return server.calls().stream().filter(name::equals).count();
    }

    /** Launches the screen the given one started last, which must be of the class. */
    protected static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(cls.getSimpleName() + " not started", next);
        assertTrue("started " + next.getComponent() + ", not " + cls.getSimpleName(),
                cls.getName().equals(next.getComponent().getClassName()));
        return launch(cls, next);
    }

    /** Taps the button of the latest dialog that shows the text. */
    protected static void tapDialog(String label) {
        View button = find(latestDialog().getWindow().getDecorView(), label);
        assertNotNull("no dialog button " + label, button);
        button.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    protected static boolean hasText(View root, String label) {
        return find(root, label) != null;
    }

    private static View find(View view, String label) {
        if (view instanceof android.widget.TextView && label.contentEquals(((android.widget.TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static boolean startedLogin(Activity activity) {
        return started(activity, LoginActivity.class);
    }
}
