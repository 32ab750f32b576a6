package com.norrovan.good.collecting.silver.ui.activity.homepage;

import android.os.Bundle;

import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.ui.view.TopView;

/**
 * The merchant's transaction orders, opened from the home page. Only its title bar so far: the
 * order list is not built yet.
 */
public class OrderActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TopView topView = new TopView(this, null);
        topView.setTitleText("交易订单");
        topView.bindActivity(this, true);
        setContentView(topView);
    }
}
