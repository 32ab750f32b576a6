package com.norrovan.good.collecting.silver.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.common.uitls.DeviceUtils2;
import com.norrovan.good.collecting.silver.common.uitls.DialogHelper;
import com.norrovan.good.collecting.silver.threelib.download.DownloadTask;
import com.norrovan.good.collecting.silver.ui.fragment.main.HomePageFragment;
import com.norrovan.good.collecting.silver.ui.fragment.main.MineFragment;
import com.norrovan.good.collecting.silver.ui.view.TabFragmentTabHost;
import com.norrovan.good.collecting.silver.ui.view.TabsViewIndicator;

/**
 * The main screen after login. When login found a newer version ("isServiceUpdate"), the update
 * dialog opens here with the details login handed over. Its tabs hold the main pages: home and
 * mine; collecting opens from home (收付款).
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        tabHost = (TabFragmentTabHost) findViewById(android.R.id.tabhost);
        tabHost.setup(this, getSupportFragmentManager(), R.id.main_container);
        addTab("首页", R.drawable.tab_home, HomePageFragment.class);
        addTab("我的", R.drawable.tab_mine, MineFragment.class);
        Intent intent = getIntent();
        if (intent.getBooleanExtra("isServiceUpdate", false)) {
            DownloadTask task = new DownloadTask(intent.getStringExtra("download_url"));
            task.setTag(intent.getStringExtra("version_desc"));
            task.setFileName(intent.getStringExtra("version_no"));
            task.setFilePath(intent.getStringExtra("name"));
            DialogHelper.showProgressDialog(this, task, true, !DeviceUtils2.isWifiConnected(this));
        }
    }

    private TabFragmentTabHost tabHost;

    /** The tab's name is its tag too. */
    private void addTab(String name, int iconId, Class<?> fragmentClass) {
        TabsViewIndicator indicator = new TabsViewIndicator(this);
        indicator.setTabHint(name);
        indicator.setTabIcon(iconId);
        TabHost.TabSpec spec = tabHost.newTabSpec(name).setIndicator(indicator);
        tabHost.addTab(spec, fragmentClass, null);
    }
}
