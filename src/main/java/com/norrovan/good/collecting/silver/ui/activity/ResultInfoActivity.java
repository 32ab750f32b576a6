/*
 * Shows the result of binding a device, using the "status", "tag" and "reason" extras from the
 * launching intent. onCreate reads the extras, initViews finds the views and attaches one shared
 * listener, and showResult fills them in. showResult needs initViews to have run first. A status
 * of "0" shows the success layout and "1" shows the failure layout with its reason. Any other
 * status leaves the layout as inflated.
 */
package com.norrovan.good.collecting.silver.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.ui.view.TopView;
import com.norrovan.good.collecting.silver.ui.view.ViewClickListener;

/**
 * 绑定设备的结果信息页面
 */
public class ResultInfoActivity extends BaseActivity {

    private TopView topView;
    private ImageView statusIcon;
    private TextView infoText;
    private TextView reasonText;
    private Button okButton;

    /**
     * These empty defaults are replaced in onCreate by getStringExtra, which returns null for an
     * extra the intent does not carry.
     */
    private String status = "";
    private String reason = "";
    private String deviceSn = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_info);
        status = getIntent().getStringExtra("status");
        // The device serial number arrives under the "tag" key, not under a key named after it.
        deviceSn = getIntent().getStringExtra("tag");
        reason = getIntent().getStringExtra("reason");
        // initViews must come first, because showResult writes into the views it looks up.
        initViews();
        showResult();
    }


    private void initViews() {
        topView = (TopView) findViewById(R.id.topview);
        topView.setOnclick(okClickListener);
        statusIcon = (ImageView) findViewById(R.id.iv_);
        infoText = (TextView) findViewById(R.id.tv_info);
        reasonText = (TextView) findViewById(R.id.tv_reson);
        okButton = (Button) findViewById(R.id.ok_);
        okButton.setOnClickListener(okClickListener);
    }

    private void showResult() {
        // Only "0" and "1" change the screen; any other status leaves the title, icon and texts as
        // the layout defines them.
        if (status.equals("0")) {//成功
            topView.setTitleText("成功提示");
            statusIcon.setImageResource(R.mipmap.icon_succ);
            infoText.setText("序列号为SN："+deviceSn + "\n" + " 的设备绑定成功!");
            // Only the success branch sets this text colour, and only the success branch hides the
            // reason line.
            infoText.setTextColor(getResources().getColor(R.color.text_red));
            reasonText.setVisibility(View.GONE);
            okButton.setText("确定");
        } else if (status.equals("1")) {//失败
            topView.setTitleText("失败提示");
            statusIcon.setImageResource(R.mipmap.icon_fail);
            infoText.setText("序列号为SN："+deviceSn + "\n" + " 的设备无法绑定!");
            // Failure makes the reason line visible and puts the "reason" extra after the prefix,
            // for example "未通过原因：" followed by the reason text.
            reasonText.setVisibility(View.VISIBLE);
            reasonText.setText("未通过原因：" + reason);
            okButton.setText("确定");
        }
    }

    /**
     * The top bar and the OK button share this listener. The OK button and the top bar's back
     * finish the page.
     */
    private ViewClickListener okClickListener = new ViewClickListener() {
        @Override
        public void onClick(View v) {
            // Only the OK button and the top bar's back view finish the page; clicks on other
            // top-bar views with other ids do nothing.
            if (v.getId() == R.id.ok_ || v.getId() == R.id.back) {
                finish();
            }
        }
    };
}
