/*
 * Confirms that a service-provider application was submitted. It registers with ActivityManager
 * and is left either through the top bar's back control or its OK control, and each exit sets its
 * own result code.
 */
package com.norrovan.good.collecting.silver.ui.activity.mine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.ActivityManager;
import com.norrovan.good.collecting.silver.ui.view.TopView;
import com.zhy.autolayout.AutoLayoutActivity;

/**
 * 申请提交成功的结果界面
 */
public class MerchantSilverResultActivity extends AutoLayoutActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().pushActivity(this);
        setContentView(R.layout.activity_merchant_silver_result);

        initViews();
    }

    private void initViews() {
        TopView topView = (TopView) this.findViewById(R.id.top_view);
        topView.setOnclick(this);
        // Both the back control and the OK control of TopView report to this activity's onClick.
        topView.setOkSubmitOnclick(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.ok_submit:
                // OK returns RESULT_OK, while back returns 101, so a caller reading the result can
                // tell the two exits apart.
                setResult(Activity.RESULT_OK);
                ActivityManager.getInstance().removeActivity(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        setResult(101);
        // Removal goes through ActivityManager, as in the OK branch, rather than the default back
        // handling.
        ActivityManager.getInstance().removeActivity(this);
    }

}
