package com.norrovan.good.collecting.silver.common.base;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: which are still denied, the explanation shown before asking, and the
 * outcome of a request.
 */
public class PermissionHelper {

    /** Request code of the start-up permission request. */
    public static final int REQUEST_CODE = 100;
    /** The result of a request whose permissions were all granted. */
    public static final int GRANTED = 2;
    public static final int DENIED = 1;

    /** The permissions a camera feature asks for. */
    public final String[] permissions = new String[]{Manifest.permission.CAMERA};

    private static PermissionHelper instance;
    private final Context context;

    private PermissionHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PermissionHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PermissionHelper(context);
        }
        return instance;
    }

    public List<String> getDeniedPermissions(String[] wanted) {
        List<String> denied = new ArrayList<>();
        for (String permission : wanted) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    /** Explains why a permission is needed; "允许" runs the request. */
    public void showRationaleDialog(Activity activity, String message, Runnable request) {
        new AlertDialog.Builder(activity)
                .setTitle("权限申请")
                .setMessage(message)
                .setNegativeButton("以后再说", null)
                .setPositiveButton("允许", (dialog, which) -> request.run())
                .show();
    }

    /**
     * GRANTED when every permission of the request was granted. Otherwise DENIED; when the system
     * will no longer ask, a dialog offers the app's settings page.
     */
    public int handleRequestResult(Activity activity, int requestCode, String[] requested, int[] grantResults) {
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, requested[i])) {
                    showSettingsDialog(activity);
                }
                return DENIED;
            }
        }
        return grantResults.length > 0 ? GRANTED : DENIED;
    }

    private void showSettingsDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("权限申请")
                .setMessage("权限已被拒绝，请在设置中打开所需权限。")
                .setNegativeButton("取消", null)
                .setPositiveButton("去设置", (dialog, which) -> activity.startActivity(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null))))
                .show();
    }
}
