/*
 * Hosts two fragment tabs, NfcTypeInFragment and MposInFragment, under a top bar whose back button
 * closes the page. onCreate registers the activity with ActivityStack. It then sets up the tab
 * host before adding tabs, because the tabs attach to the container given in setup.
 */
package com.norrovan.good.collecting.silver.ui.activity.nfc;

import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.ActivityStack;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.ui.view.TabFragmentTabHost;
import com.norrovan.good.collecting.silver.ui.view.TabsViewIndicatorText;
import com.norrovan.good.collecting.silver.ui.view.TopView;
import com.norrovan.good.collecting.silver.ui.view.ViewClickListener;

/**
 * 功能描述：mpos立刷，nfc入账
 */

public class NfcMposMainActivity extends BaseActivity {
    private TabFragmentTabHost tabHost;
    private final String tagTabTitle = "碰一碰标签";
    private final String deviceTabTitle = "设备";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().pushActivity(this);
        setContentView(R.layout.activity_nfcmpos_in);
        initTopView();
        initTabHost();
        addTabs();
    }

    private void initTopView() {
        ((TopView) findViewById(R.id.topview)).setOnclick(backListener);
    }

    private void initTabHost() {
        tabHost = (TabFragmentTabHost) findViewById(android.R.id.tabhost);
        // Tab fragments go into R.id.main_container through the support fragment manager, so this
        // must run before addTabs.
        tabHost.setup(this, getSupportFragmentManager(), R.id.main_container);
    }

    private void addTabs() {


        addTabItem(tagTabTitle, NfcTypeInFragment.class);
        addTabItem(deviceTabTitle, MposInFragment.class);
    }

    /**
     * The title serves as both the tab's tag and its indicator text, so two tabs with the same
     * title would share a tag.
     */
    private void addTabItem(String title, Class tabFragment) {
        TabsViewIndicatorText textIndicator = new TabsViewIndicatorText(this);
        textIndicator.setTabHint(title);
        TabHost.TabSpec tabSpec = tabHost.newTabSpec(title).setIndicator(textIndicator);
        tabHost.addTab(tabSpec, tabFragment, null);
    }

    /**
     * This is initialized as a field, so it already exists when initTopView hands it to the top
     * bar during onCreate. It ignores clicks on any view other than R.id.back.
     */
    private ViewClickListener backListener = new ViewClickListener() {
        @Override
        public void onViewClick(View view) {
            switch (view.getId()) {
                case R.id.back:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };
}
