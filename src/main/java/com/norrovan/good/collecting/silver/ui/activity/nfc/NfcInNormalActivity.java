package com.norrovan.good.collecting.silver.ui.activity.nfc;

import android.content.Intent;
import android.os.Bundle;

import com.norrovan.good.collecting.silver.common.base.BaseActivity;

/**
 * NFC for an ordinary merchant: opens the ordinary merchant's shop list (type "0") in its place.
 */
public class NfcInNormalActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, NfcMyShopListActivity.class).putExtra("type", "0")
                .putExtra("titlename", "申请标签"));
        finish();
    }
}
