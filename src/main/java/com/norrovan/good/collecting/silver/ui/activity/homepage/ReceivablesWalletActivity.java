package com.norrovan.good.collecting.silver.ui.activity.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.common.bean.CommonData;
import com.norrovan.good.collecting.silver.common.bean.HsyLifeMerchant;
import com.norrovan.good.collecting.silver.common.uitls.StringUtils;
import com.norrovan.good.collecting.silver.threelib.retrofit.CommDataObserver;
import com.norrovan.good.collecting.silver.threelib.retrofit.NetWorks;
import com.norrovan.good.collecting.silver.ui.view.TopView;
import com.norrovan.good.collecting.silver.ui.view.ViewClickListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Collects from the payer's pay code that was scanned ("msg"; "paytype" 2 Alipay, 3 WeChat,
 * 4 UnionPay; "mccBean" the nearby merchant, may be null): the merchant types the amount and the
 * code is charged (ScanCodeConsume); the result page follows.
 */
public class ReceivablesWalletActivity extends BaseActivity {
    private EditText amountEdit;

    private final ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if (v.getId() == R.id.back) {
                finish();
            } else if (v.getId() == R.id.ok_collect) {
                collect();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receivables_wallet);
        ((TopView) findViewById(R.id.topview_back)).setOnclick(clickListener);
        String payType = getIntent().getStringExtra("paytype");
        ((TextView) findViewById(R.id.pay_type)).setText("2".equals(payType) ? "支付宝付款码"
                : "3".equals(payType) ? "微信付款码" : "银联付款码");
        amountEdit = (EditText) findViewById(R.id.collect_amount);
        findViewById(R.id.ok_collect).setOnClickListener(clickListener);
    }

    private void collect() {
        String amount = amountEdit.getText().toString().trim();
        if (StringUtils.isEmpty(amount)) {
            showToast("收款金额不能为空！");
            return;
        }
        showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("qrCode", getIntent().getStringExtra("msg"));
        params.put("payType", getIntent().getStringExtra("paytype"));
        params.put("txnAmt", amount);
        HsyLifeMerchant merchant = (HsyLifeMerchant) getIntent().getSerializableExtra("mccBean");
        params.put("transMerchId", merchant == null ? "" : merchant.getMerchId());
        NetWorks.ScanCodeConsume(params, this, new CommDataObserver<CommonData>(this) {
            @Override
            public void onError(Throwable e) {
                hideLoading();
                super.onError(e);
            }

            @Override
            public void onSuccess(CommonData commonData) {
                hideLoading();
                if ("00".equals(commonData.getCode())) {
                    startActivity(new Intent(ReceivablesWalletActivity.this, ReceivablesSuccessActivity.class)
                            .putExtra("titlename", "收款结果").putExtra("paystatus", 2)
                            .putExtra("msg", commonData.getMessage()));
                    finish();
                }
            }
        });
    }
}
