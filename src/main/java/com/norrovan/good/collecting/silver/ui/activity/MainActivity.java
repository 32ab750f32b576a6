package com.norrovan.good.collecting.silver.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.common.uitls.DeviceUtils2;
import com.norrovan.good.collecting.silver.common.uitls.DialogHelper;
import com.norrovan.good.collecting.silver.threelib.download.DownloadTask;
import com.norrovan.good.collecting.silver.ui.fragment.main.MineFragment;

/**
 * The main screen after login. When login found a newer version ("isServiceUpdate"), the update
 * dialog opens here with the details login handed over.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.main_container, new MineFragment(), "mine").commit();
        }
        Intent intent = getIntent();
        if (intent.getBooleanExtra("isServiceUpdate", false)) {
            DownloadTask task = new DownloadTask(intent.getStringExtra("download_url"));
            task.setTag(intent.getStringExtra("version_desc"));
            task.setFileName(intent.getStringExtra("version_no"));
            task.setFilePath(intent.getStringExtra("name"));
            DialogHelper.showProgressDialog(this, task, true, !DeviceUtils2.isWifiConnected(this));
        }
    }
}
