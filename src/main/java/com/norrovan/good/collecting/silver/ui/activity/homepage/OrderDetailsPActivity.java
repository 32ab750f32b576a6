/*
 * Shows the details of one transaction, read from a serializable intent extra, in a set of text
 * views filled once from onCreate. The top bar's click and the back key both close the screen
 * through ActivityStack.
 */
package com.norrovan.good.collecting.silver.ui.activity.homepage;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.ActivityStack;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.common.bean.QueryTransInfo;
import com.norrovan.good.collecting.silver.common.uitls.StringUtils;
import com.norrovan.good.collecting.silver.ui.view.TopView;
import com.norrovan.good.collecting.silver.ui.view.ViewClickListener;

/**
 * 签购单
 */
public class OrderDetailsPActivity extends BaseActivity {
    /**
     * Each view is bound once in initViews and filled only from the intent's transaction object.
     */
    private TextView merName, merNameLabel, merchantAmount,
            merchantNo, payTime, bankName, orderNo, cardNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details_p);
        initViews();
    }

    private void initViews() {
        // The launching intent must carry extras that hold a QueryTransInfo under the
        // "queryTransInfo" key.
        QueryTransInfo queryTransInfo = (QueryTransInfo) getIntent().getExtras().getSerializable("queryTransInfo");

        Log.i("Deey", "签购单 店铺名称====" + queryTransInfo.getNfcShopName());

        merName = (TextView) findViewById(R.id.mer_name);
        merNameLabel = (TextView) findViewById(R.id.tvmer_name);
        merchantAmount = (TextView) findViewById(R.id.merchant_manoy);
        merchantNo = (TextView) findViewById(R.id.mer_nu);
        payTime = (TextView) findViewById(R.id.pay_t);
        bankName = (TextView) findViewById(R.id.bank_name);
        orderNo = (TextView) findViewById(R.id.order_n);
        cardNo = (TextView) findViewById(R.id.card_n);
        //头部
        TopView mTopView = (TopView) findViewById(R.id.top_view);
        mTopView.setOnclick(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                ActivityStack.getInstance().finishActivity(OrderDetailsPActivity.this);
            }
        });
        // Without a transaction object, every view keeps the text set by the layout.
        if (queryTransInfo != null) {
            // A non-empty shop name is shown first; otherwise the merchant name is shown, and the
            // label above it changes to match.
            if (StringUtils.isEmpty(queryTransInfo.getNfcShopName())) {
                merNameLabel.setText("商户名称");
                merName.setText(queryTransInfo.getMerchNm().trim());
            }else {
                merNameLabel.setText("店铺名称");
                merName.setText(queryTransInfo.getNfcShopName().trim());
            }

            merchantNo.setText(queryTransInfo.getMerchId().trim());
            // An empty amount is shown as 0.00 rather than a blank; any other amount is shown as
            // given, only trimmed.
            merchantAmount.setText(StringUtils.isEmpty(queryTransInfo.getAmount()) ? "0.00" : queryTransInfo.getAmount().trim());
            // Date and time are joined with one space, so a date "D" and a time "T" show as "D T".
            payTime.setText(queryTransInfo.getPayDate().trim() + " " + queryTransInfo.getPayTime().trim());
            // The bank name and card number are set only when present, so an empty value leaves
            // the layout's text in place.
            if (!StringUtils.isEmpty(queryTransInfo.getBankShortNm())) {
                bankName.setText(queryTransInfo.getBankShortNm());
            }

            orderNo.setText(queryTransInfo.getOrderNo().trim());
            if (!StringUtils.isEmpty(queryTransInfo.getCardNo()))
                cardNo.setText(queryTransInfo.getCardNo().trim());
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through ActivityStack, the same way as the top bar, so both exits close this
        // screen alike.
        ActivityStack.getInstance().finishActivity(this);
    }
}
