package com.norrovan.good.collecting.silver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.ui.activity.start.WelcomeActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start command (README): the launcher, WelcomeActivity, under Robolectric against the server
 * stand-in. Prints what the screen shows and writes target/start-welcome.png; with
 * -Dstart.agree=true it also agrees to the privacy policy, as a new user with the permissions
 * granted and a location fix, and shows where that leads (target/start-agreed.png).
 * Not a test: surefire runs it only when named (mvn test -Dtest=StartApp).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws IOException {
        System.out.println("server stand-in: " + server.url());
        boolean agree = Boolean.getBoolean("start.agree");
        if (agree) {
            grantPermissionsAndLocation();
        }
        Activity welcome = launch(WelcomeActivity.class);
        show(welcome, "start-welcome");
        if (agree) {
            Dialog privacy = latestDialog();
            click(privacy.getWindow().getDecorView(), R.id.affirm);
            waitUntil("the next dialog", () -> latestDialog() != privacy && latestDialog().isShowing()
                    && latestDialog().findViewById(R.id.loading_text) == null);
            show(welcome, "start-agreed");
        }
    }

    /** Prints the texts of the screen and of the dialog on top, and writes both as a PNG. */
    private static void show(Activity activity, String name) throws IOException {
        View screen = activity.getWindow().getDecorView();
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("== " + activity.getClass().getSimpleName());
        printTexts(screen);
        View dialogView = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
        if (dialogView != null) {
            System.out.println("== dialog");
            printTexts(dialogView);
        }
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (dialogView != null) {
            canvas.drawColor(Color.argb(96, 0, 0, 0));
            canvas.save();
            canvas.translate((screen.getWidth() - dialogView.getWidth()) / 2f, (screen.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
            canvas.restore();
        }
        File png = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + png.getAbsolutePath());
        shadowOf(activity.getMainLooper()).idle();
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
