/*
 * Shows the result of a device check for a serial number and lets the user accept or dismiss it.
 * onCreate reads the serial "sn", an optional refusal message "msg" and a MposDetectBean under
 * "tag", then bindResult builds the text. With no message it describes the service-fee terms from
 * the bean; with a message it shows the reason in red and hides the confirm button. Confirm
 * returns the serial to the caller under "ksn", while cancel or back just close the page.
 */
package com.norrovan.good.collecting.silver.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.common.bean.MposDetectBean;
import com.norrovan.good.collecting.silver.common.uitls.StringUtils;
import com.norrovan.good.collecting.silver.ui.view.TopView;
import com.norrovan.good.collecting.silver.ui.view.ViewClickListener;

/**
 * 检测设备
 */
public class ResultDetectActivity extends BaseActivity {

    private TopView topView;
    private ImageView statusImage;
    private TextView infoText;
    private TextView reasonText;
    private Button okButton;
    private Button cancelButton;
    /**
     * Read only when msg is empty, to build the fee text.
     */
    MposDetectBean detectBean;
    private String sn = "";
    private String msg = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detect_result);
        sn = getIntent().getStringExtra("sn");
        msg = getIntent().getStringExtra("msg");
        detectBean = (MposDetectBean) getIntent().getSerializableExtra("tag");
        initViews();
        bindResult();
    }


    /**
     * Only ok_ sets RESULT_OK. cancel_ and back finish without a result, so the caller sees
     * RESULT_CANCELED.
     */
    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            switch (v.getId()) {
                case R.id.ok_:
                    //返回设备序列号
                    setResult(RESULT_OK, new Intent().putExtra("ksn", sn));
                    finish();
                    break;
                case R.id.cancel_:
                case R.id.back:
                    finish();
                    break;
            }
        }
    };


    private void initViews() {
        topView = findViewById(R.id.top_view);
        topView.bindActivity(this, true);
        statusImage = findViewById(R.id.iv_);
        infoText = findViewById(R.id.tv_info);
        reasonText = findViewById(R.id.tv_reson);
        okButton = findViewById(R.id.ok_);
        okButton.setOnClickListener(clickListener);
        cancelButton = findViewById(R.id.cancel_);
        cancelButton.setOnClickListener(clickListener);
    }

    private void bindResult() {
        //设备审核--成功，直接讲SN码返回
        if (StringUtils.isEmpty(msg)) {
            // "0" means the service fee is waived and "1" means it is charged. Any other value
            // leaves the layout's default text.
            if (detectBean.getIsNeedDeposit().equals("0")) {
                //不用交纳押金
                infoText.setText("SN：" + sn + "\n减免服务费");
                reasonText.setVisibility(View.GONE);
            } else if (detectBean.getIsNeedDeposit().equals("1")) {
                //需要交纳押金
                infoText.setText("设备序列号SN：" + sn
                        + "\n该设备需收取商户服务费" + detectBean.getDepositAmount()
                        + "元\n 首次刷卡系统将自动扣减" + detectBean.getDepositAmount() + "元"
                        + "\n设备开通后" + detectBean.getActivateTargetCumulateExpiryDate()
                        + "天内交易满" + detectBean.getActivateTargetCumulateAmount() + "元,可减免服务费");
                reasonText.setVisibility(View.GONE);
            }
        } else {
            infoText.setText("SN：" + sn + "\n不支持绑定原因：" + msg);
            infoText.setTextColor(getResources().getColor(R.color.text_red));
            // Cancel is relabelled "continue searching" and styled as the main button, but its
            // click still only finishes the page.
            cancelButton.setText("继续搜索");
            cancelButton.setTextColor(getResources().getColor(R.color.white));
            cancelButton.setBackgroundResource(R.drawable.receivables_ok_bg_color);
            okButton.setVisibility(View.GONE);
        }
    }

}
