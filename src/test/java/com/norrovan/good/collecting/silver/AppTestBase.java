package com.norrovan.good.collecting.silver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.ActivityStack;
import com.norrovan.good.collecting.silver.common.uitls.ApiCode;
import com.norrovan.good.collecting.silver.common.uitls.ClickUtils;
import com.norrovan.good.collecting.silver.ui.activity.MainActivity;
import com.norrovan.good.collecting.silver.ui.activity.start.LoginActivity;
import com.norrovan.good.collecting.silver.ui.activity.start.WelcomeActivity;
import com.norrovan.good.collecting.silver.ui.view.msgkeypad.MsgCodeKeypad;
import com.norrovan.good.collecting.silver.ui.view.Lock9View;
import com.norrovan.stub.server.StubServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric against the server stand-in (one per test JVM): waits for
 * replies by running the main looper, and drives screens through their views.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static StubServer server;
    /** One external storage for the run, as on a device: AppConstants keeps its paths in constants. */
    private static Path externalStorage;
    protected Application app;

    @Before
    public void startServerAndResetSession() throws IOException {
        synchronized (AppTestBase.class) {
            if (server == null) {
                server = StubServer.start(0);
                externalStorage = Files.createTempDirectory("external-storage");
            }
        }
        ShadowEnvironment.setExternalStorageDirectory(externalStorage);
        app = RuntimeEnvironment.getApplication();
        ActivityStack.getInstance().finishAllActivities();
        ApiCode.clientKey = "";
        ApiCode.loggedIn = false;
        ApiCode.userInfo = null;
        ApiCode.lastUserName = null;
        ClickUtils.isFastClick(View.NO_ID); // the fake clock starts again: the last test's click is forgotten
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** Drags the list up with the finger until its last row is in view; the finger may leave the list, as on a phone. */
    protected static void dragToEnd(ListView list) {
        for (int drag = 0; drag < 20 && list.getLastVisiblePosition() < list.getCount() - 1; drag++) {
            long start = SystemClock.uptimeMillis();
            float x = list.getWidth() / 2f;
            float y = list.getHeight() - 1f;
            for (int i = 0; i <= 10; i++) {
                int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
                MotionEvent event = MotionEvent.obtain(start, start + i * 200L, action, x, y - i * 150f, 0);
                list.dispatchTouchEvent(event);
                event.recycle();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    protected <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(app, cls));
    }

    /** Grants the start-up permissions and gives the device a location fix. */
    protected void grantPermissionsAndLocation() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(manager).simulateLocation(fix);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks the view after a pause of 600 ms (so ViewClickListener takes it as a new tap). */
    protected static void click(View root, int id) {
        View view = root.findViewById(id);
        assertTrue("view not clickable: " + id, view != null && view.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(Activity activity, int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The activity that the given one started last, or null. */
    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).peekNextStartedActivity();
    }

    /** Taps the field and types the text on the password keyboard that opens (keys are tagged "a", "1", ...). */
    protected static void typeOnKeyboard(View field, String text) {
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent touch = MotionEvent.obtain(now, now, action, 1, 1, 0);
            field.dispatchTouchEvent(touch);
            touch.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow keyboard = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("no keyboard opened", keyboard != null && keyboard.isShowing());
        for (char c : text.toCharArray()) {
            keyboard.getContentView().findViewWithTag(String.valueOf(c)).performClick();
        }
    }

    /** Gets a client key the app's way: WelcomeActivity's key exchange after the privacy dialog. */
    protected void obtainClientKey() {
        grantPermissionsAndLocation();
        launch(WelcomeActivity.class);
        click(latestDialog().getWindow().getDecorView(), R.id.affirm);
        waitUntil("the client key and the end of the start-up checks", () -> !ApiCode.clientKey.isEmpty()
                && latestDialog().findViewById(R.id.exit) != null && latestDialog().isShowing());
    }

    /** Types the digits on the SMS code keypad. */
    protected static void typeOnKeypad(MsgCodeKeypad keypad, String digits) {
        for (char c : digits.toCharArray()) {
            keypad.getView().findViewWithTag(String.valueOf(c)).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The SMS keypad the login screen shows, or null. */
    protected static MsgCodeKeypad loginKeypad(LoginActivity login) {
        MsgCodeKeypad keypad = (MsgCodeKeypad) login.getSupportFragmentManager().findFragmentByTag("LoginMsgCode");
        return keypad != null && keypad.isVisible() ? keypad : null;
    }

    /**
     * Logs the account in on LoginActivity as a merchant would: mobile, password on the keyboard,
     * agreement ticked; taps again after the screen fetched a client key; types the SMS code when
     * the server asks for it. Returns the login screen once it has started MainActivity.
     */
    protected LoginActivity logIn(String mobile, String password) {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.user_name, mobile);
        typeOnKeyboard(login.findViewById(R.id.user_password), password);
        ((CheckBox) login.findViewById(R.id.check_xuan)).setChecked(true);
        if (ApiCode.clientKey.isEmpty()) {
            click(login, R.id.btn_login);
            waitUntil("a client key", () -> !ApiCode.clientKey.isEmpty());
        }
        click(login, R.id.btn_login);
        waitUntil("the SMS check or the main screen", () -> loginKeypad(login) != null || startedMain(login));
        if (!startedMain(login)) {
            typeOnKeypad(loginKeypad(login), server.smsCode(mobile));
            waitUntil("the main screen", () -> startedMain(login));
        }
        // A test then sees only the screens started after the login.
        shadowOf(login).clearNextStartedActivities();
        return login;
    }

    /** A new merchant account (password "abc12345") logged in through the login screen; returns the mobile. */
    protected String logInNewMerchant(String mobile) {
        server.addAccount(mobile, "abc12345");
        logIn(mobile, "abc12345");
        return mobile;
    }

    /** Whether the screen the activity started last is of the class. */
    protected static boolean started(Activity from, Class<?> screen) {
        Intent next = nextStarted(from);
        return next != null && next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName());
    }

    protected static boolean startedMain(Activity activity) {
        return started(activity, MainActivity.class);
    }

    /** Draws a pattern on the screen's gesture pad through its touch events; dot i is at column i % 3, row i / 3. */
    protected static void drawGesture(Activity screen, int... dots) {
        Lock9View pad = (Lock9View) screen.findViewById(R.id.lock_9_view);
        assertTrue("the pad has no size", pad.getWidth() > 0 && pad.getHeight() > 0);
        float cell = Math.min(pad.getWidth(), pad.getHeight()) / 3f;
        float left = (pad.getWidth() - cell * 3) / 2;
        float top = (pad.getHeight() - cell * 3) / 2;
        long start = SystemClock.uptimeMillis();
        for (int i = 0; i <= dots.length; i++) {
            int dot = dots[Math.min(i, dots.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == dots.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(start, start + i * 50L, action,
                    left + (dot % 3 + 0.5f) * cell, top + (dot / 3 + 0.5f) * cell, 0);
            pad.dispatchTouchEvent(event);
            event.recycle();
        }
    }
}
