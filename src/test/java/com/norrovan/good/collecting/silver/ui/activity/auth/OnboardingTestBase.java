package com.norrovan.good.collecting.silver.ui.activity.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;

import com.norrovan.good.collecting.silver.AppTestBase;
import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.AppConstants;
import com.norrovan.good.collecting.silver.common.bean.params.MerchantAddInfo;

import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Helpers of the onboarding tests: the camera, the scan screens and the pickers, driven as a merchant would. */
public abstract class OnboardingTestBase extends AppTestBase {

    /** A new merchant, logged in, with the camera allowed and no onboarding data left over. */
    protected String newMerchant(String mobile) {
        server.addAccount(mobile, "pass1234");
        logIn(mobile, "pass1234");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MerchantAddInfo.getAddInfo().clearAddinfoData();
        return mobile;
    }

    /** Taps the view, then the sample picture's dialog that opens, which goes on to the camera or scan. */
    protected static void tapThroughSample(Activity screen, int id) {
        click(screen, id);
        click(latestDialog().getWindow().getDecorView(), R.id.view_dialog_close);
    }

    /** Answers the camera the screen started last: writes a picture where it asked and returns OK. */
    protected static void answerCamera(Activity screen, String fileName) throws IOException {
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        File file = new File(AppConstants.PIC_PATH + fileName);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(90, 140, 200));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent pending;

    /** Runs the screen (scan, liveness, picker) the caller started for a result. */
    protected <T extends Activity> T runForResult(Activity caller, Class<T> cls) {
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        shadowOf(caller).getNextStartedActivity();
        assertNotNull("nothing started for a result", started);
        assertEquals(cls.getName(), started.intent.getComponent().getClassName());
        pending = started.intent;
        return launch(cls, started.intent);
    }

    /** Hands the finished screen's result back to its caller. */
    protected void returnResult(Activity caller, Activity finished) {
        waitUntil("the screen to finish", finished::isFinishing);
        shadowOf(caller).receiveResult(pending, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen the given one started last, launched. */
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return launch(cls, intent);
    }

    /** Waits for the screen to start another one. */
    protected static void waitForNext(Activity from) {
        waitUntil("a new screen from " + from.getClass().getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
    }

    /** A valid 18-digit ID number for the birth date and sequence (the check digit worked out). */
    protected static String idNumber(String first17) {
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (first17.charAt(i) - '0') * weights[i];
        }
        return first17 + "10X98765432".charAt(sum % 11);
    }
}
