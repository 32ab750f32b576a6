package com.norrovan.good.collecting.silver.ui.activity;

import android.Manifest;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.common.base.PermissionHelper;

import java.util.List;

/**
 * A screen that asks, when it opens, for the start-up permissions (phone, location, storage)
 * that are still denied.
 */
public class CheckPermissionsActivity extends BaseActivity {

    protected String[] needPermissions = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> denied = PermissionHelper.getInstance(this).getDeniedPermissions(needPermissions);
        if (!denied.isEmpty()) {
            ActivityCompat.requestPermissions(this, denied.toArray(new String[0]), PermissionHelper.REQUEST_CODE);
        }
    }
}
