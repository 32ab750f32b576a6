/*
 * Shows why verification was rejected, using the "info" extra, and uses the optional "tag" extra
 * to choose both the headline and the page that the next button opens. With no tag, or with
 * "ziliao", the next button re-runs the risk check through NetRequests.queryRiskValid. "fanxiqian"
 * opens the job page flagged as real-name, and "company" opens company verification.
 */
package com.norrovan.good.collecting.silver.ui.activity.auth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.ActivityStack;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.common.base.NetRequests;
import com.norrovan.good.collecting.silver.common.uitls.StringUtils;
import com.norrovan.good.collecting.silver.ui.activity.MerchantCareerActivity;
import com.norrovan.good.collecting.silver.ui.activity.mpos69.CompanyAuthActivity;
import com.norrovan.good.collecting.silver.ui.view.TopView;
import com.norrovan.good.collecting.silver.ui.view.ViewClickListener;

/**
 * 审核未通过提示页面
 */
public class MerchantAddNetFailActivity extends BaseActivity {

    private TopView topView;
    private TextView failInfoText;
    private TextView failTypeText;
    /**
     * Null or empty means a plain verification failure. Any tag not listed in the click handler
     * makes the next button do nothing.
     */
    private String tag;
    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    onBackPressed();
                    break;
                case R.id.click_next:
                    if (StringUtils.isEmpty(tag)) {
                        // A missing tag re-runs the check with false; the "ziliao" tag uses true.
                        startAuth(false);
                    } else if (tag.equals("fanxiqian")) {
                        startActivity(new Intent(MerchantAddNetFailActivity.this, MerchantCareerActivity.class).putExtra("isrealname", true));
                    } else if (tag.equals("ziliao")) {
                        startAuth(true);
                    } else if (tag.equals("company")) {
                        startActivity(new Intent(MerchantAddNetFailActivity.this, CompanyAuthActivity.class));
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_add_net_fail);

        initView();
    }

    private void initView() {
        String info = getIntent().getStringExtra("info");
        tag = getIntent().getStringExtra("tag");
        topView = (TopView) findViewById(R.id.top);
        topView.setOnclick(clickListener);
        failInfoText = (TextView) findViewById(R.id.faile_info);
        failTypeText = (TextView) findViewById(R.id.faile_type);
        findViewById(R.id.click_next).setOnClickListener(clickListener);

        // The reason is appended straight after the fixed prefix string.
        failInfoText.setText(this.getString(R.string.auth_faield_info) + info);

        if (StringUtils.isEmpty(tag)) {
            failTypeText.setText("抱歉，您的审核未通过！");
        } else {
            // Only "company" changes the headline; any other non-empty tag keeps the layout's
            // text.
            if (tag.equals("company"))
                failTypeText.setText("抱歉，您的商户认证审核未通过！");
        }
    }

    public void startAuth(boolean isLibraryPicture) {
        NetRequests.getInstance().queryRiskValid(this, isLibraryPicture);
    }

    @Override
    public void onBackPressed() {
        // Back only finishes this page through ActivityStack.
        ActivityStack.getInstance().finishActivity(MerchantAddNetFailActivity.this);
    }
}
