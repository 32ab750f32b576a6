/*
 * Generic success screen whose title and message come from the "title" and "msg" intent extras.
 * onCreate reads both before initViews applies them, and each is used only when non-empty, so the
 * layout defaults stay otherwise. One listener serves the OK button and the top bar's back button,
 * and both finish the activity.
 */
package com.norrovan.good.collecting.silver.ui.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.common.uitls.StringUtils;
import com.norrovan.good.collecting.silver.ui.view.TopView;
import com.norrovan.good.collecting.silver.ui.view.ViewClickListener;

/**
 * 通用成功页面
 */
public class SuccessResultActivity extends BaseActivity {


    private String messageText;
    private String titleText;
    private TextView messageView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_add_net_result);
        // Read before initViews, which needs both values already set.
        titleText = getIntent().getStringExtra("title");
        messageText = getIntent().getStringExtra("msg");
        initViews();
    }

    private void initViews() {
        TopView topView = ((TopView) findViewById(R.id.top_view));
        topView.setOnclick(clickListener);
        if (!StringUtils.isEmpty(titleText)) {
            topView.setTitleText(titleText);
        }
        messageView = (TextView) findViewById(R.id.tishi);
        if (!StringUtils.isEmpty(messageText)) {
            messageView.setText(messageText);
        }

        findViewById(R.id.ok_).setOnClickListener(clickListener);
    }


    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            switch (v.getId()) {
                // Both ids fall through to the same finish call.
                case R.id.ok_:
                case R.id.back:
                    SuccessResultActivity.this.finish();
                    break;
                default:
                    break;
            }
        }
    };
}
