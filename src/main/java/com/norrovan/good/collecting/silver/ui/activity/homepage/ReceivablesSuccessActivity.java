/*
 * Shows the result of a collection or payment request. onCreate inflates the layout, then
 * initViews reads the intent extras "titlename", "msg" and "paystatus" to choose the status icon,
 * tip text and button label. The title picks collection or payment wording, and paystatus picks
 * accepted-and-waiting (1), failed with a reason (5) or success (2). One click listener serves the
 * top bar and OK button and closes this screen together with ReceivablesPayActivity.
 */
package com.norrovan.good.collecting.silver.ui.activity.homepage;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.ActivityStack;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.common.uitls.StringUtils;
import com.norrovan.good.collecting.silver.ui.activity.homepage.piggybank.ReceivablesPayActivity;
import com.norrovan.good.collecting.silver.ui.view.TopView;
import com.norrovan.good.collecting.silver.ui.view.ViewClickListener;

/**
 * 收款成功结果界面
 */
public class ReceivablesSuccessActivity extends BaseActivity {
    private ImageView statusImage;
    private TextView tipText;
    private TextView failedText;
    private Button okButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receivables_success);
        initViews();
    }

    private void initViews() {
        TopView topView = (TopView) findViewById(R.id.top_view_result);
        topView.setOnclick(clickListener);
        String titleName = getIntent().getStringExtra("titlename");
        String msg = getIntent().getStringExtra("msg");
        // A missing paystatus reads as 0; with a title present, any value other than 1, 5 or 2
        // matches no branch and leaves the layout's default icon and text.
        int paystatus = getIntent().getIntExtra("paystatus", 0);
        tipText = (TextView) findViewById(R.id.tishi);
        failedText = (TextView) findViewById(R.id.tishi_failed);
        statusImage = (ImageView) findViewById(R.id.iv_status);
        okButton = (Button) findViewById(R.id.ok_);
        okButton.setOnClickListener(clickListener);
        if (!StringUtils.isEmpty(titleName)) {
            topView.setTitleText(titleName);
            if (paystatus == 1) {
                statusImage.setImageResource(R.mipmap.icon_pay_ing);
                // Only the exact title "收款结果" selects collection wording; any other non-empty
                // title gets payment wording.
                if (titleName.equals("收款结果")) {
                    tipText.setText("您的收款申请已受理 请耐心等待！");
                } else {
                    tipText.setText("您的付款申请已受理 请耐心等待！");
                }
            } else if (paystatus == 5) {
                statusImage.setImageResource(R.mipmap.icon_pay_failed);
                failedText.setVisibility(View.VISIBLE);
                // The server message is appended after the reason label without any check.
                failedText.setText("未通过原因：" + msg);
                okButton.setText("返回");
                if (titleName.equals("收款结果")) {
                    tipText.setText("抱歉，您收款失败了！");
                } else {
                    tipText.setText("抱歉，您付款失败了！！");
                }
            } else if (paystatus == 2) {
                if (titleName.equals("收款结果")) {
                    statusImage.setImageResource(R.mipmap.icon_pay_successed);
                    tipText.setText("恭喜您收款成功！");
                } else {
                    statusImage.setImageResource(R.mipmap.icon_pay_successed);
                    tipText.setText("恭喜您支付成功！");
                }
            }
        } else {
            // Without a title the screen reports payment success whatever paystatus holds.
            statusImage.setImageResource(R.mipmap.icon_pay_successed);
            tipText.setText("恭喜您支付成功！");
        }
    }

    /**
     * Initialized as a field, so it already exists when onCreate calls initViews and attaches it.
     */
    private ViewClickListener clickListener = new ViewClickListener() {

        @Override
        public void onViewClick(View v) {
            int id = v.getId();
            if (id == R.id.back || id == R.id.ok_) {
                // Finishes the pay screen as well as this one, so leaving the result does not
                // return to the pay form.
                ActivityStack.getInstance().finishActivity(ReceivablesPayActivity.class);
                ActivityStack.getInstance().finishActivity(ReceivablesSuccessActivity.class);
            }
        }
    };
}
