package com.norrovan.good.collecting.silver.ui.activity.nfc;

import android.content.Intent;
import android.os.Bundle;

import com.norrovan.good.collecting.silver.common.base.BaseActivity;

/**
 * NFC for a chain merchant: opens the merchant's own shop list (type "1") in its place.
 */
public class NfcInChainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, NfcMyShopListActivity.class).putExtra("type", "1")
                .putExtra("titlename", "申请标签"));
        finish();
    }
}
