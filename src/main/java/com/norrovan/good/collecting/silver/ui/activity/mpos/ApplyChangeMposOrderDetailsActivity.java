/*
 * Shows one replacement request handed over by ApplyChangeMposOrderActivity as the "tag" extra.
 * onCreate binds the views and then fillData copies the bean's times, serial, model name, status
 * and reason into them. The handle status picks the label and its colour.
 */
package com.norrovan.good.collecting.silver.ui.activity.mpos;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.common.bean.ChangeMposOrderBeanInfo;
import com.norrovan.good.collecting.silver.common.uitls.StringUtils;
import com.norrovan.good.collecting.silver.ui.view.TopView;

public class ApplyChangeMposOrderDetailsActivity extends BaseActivity {

    private TopView topView;
    private TextView bindTimeView;
    private TextView applyTimeView;
    private TextView snView;
    private TextView bindNameView;
    private TextView statusView;
    private TextView reasonView;
    private ChangeMposOrderBeanInfo orderInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_applychangempos_details);
        initViews();

    }

    private void initViews() {
        topView = findViewById(R.id.topView);
        topView.setOnclick(v -> onBackClick(v));
        bindTimeView = findViewById(R.id.item_bind_time);
        applyTimeView = findViewById(R.id.item_apply_time);
        snView = findViewById(R.id.item_snno);
        statusView = findViewById(R.id.item_status);
        reasonView = findViewById(R.id.et_reson);
        bindNameView = findViewById(R.id.item_bind_name);

        // fillData writes into every view found above, so it has to run after all the findViewById
        // calls.
        fillData();
    }

    private void onBackClick(View v) {
        finish();
    }

    private void fillData() {
        // The screen requires this extra: each getter below is called on orderInfo without a
        // check.
        orderInfo = (ChangeMposOrderBeanInfo) getIntent().getSerializableExtra("tag");

        applyTimeView.setText(orderInfo.getApplyTime());
        bindTimeView.setText(orderInfo.getBingTime());
        snView.setText(orderInfo.getBodyNo());
        bindNameView.setText(orderInfo.getModelName());

        // Status "0" gets one label in red #E60012, "1" gets another in grey #999999, and any
        // other value gets empty text with the colour left unchanged; equals is called on the
        // status itself, so it must not be null.
        if (orderInfo.getHandleStatus().equals("0")) {
            statusView.setText("未处理");
            statusView.setTextColor(Color.parseColor("#E60012"));
        } else if (orderInfo.getHandleStatus().equals("1")) {
            statusView.setTextColor(Color.parseColor("#999999"));
            statusView.setText("已处理");
        } else {
            statusView.setText("");
        }
        // When StringUtils.isEmpty reports the reason empty, the view gets an empty string
        // instead.
        reasonView.setText(StringUtils.isEmpty(orderInfo.getApplyReason()) ? "" : orderInfo.getApplyReason());
    }
}
