/*
 * Shows the current merchant's profile and links to the edit screen. Each time the screen resumes,
 * loadMerchantInfo requests the merchant detail. Its callback copies fields from the shared
 * ApiCode.merchantInfo into the text views, so coming back from MerchantModifyActivity shows the
 * updated values. Confirm starts MerchantModifyActivity with the displayed company name,
 * abbreviation and email as extras. Back finishes through ActivityStack without setting a result.
 */
package com.norrovan.good.collecting.silver.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.ActivityStack;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.common.base.NetRequests;
import com.norrovan.good.collecting.silver.common.uitls.ApiCode;
import com.norrovan.good.collecting.silver.ui.view.TopView;
import com.norrovan.good.collecting.silver.ui.view.ViewClickListener;

/**
 * 我的商户信息
 */
public class MerchantInfoActivity extends BaseActivity {
    /**
     * These views are filled in loadMerchantInfo from ApiCode.merchantInfo.
     */
    private TextView merchantNoView,realNameView, companyNameView,
    companyAbbrView,idCardNoView,bankAccountNoView,bankAccountNameView,
    bankProvinceView,bankCityView,bankNameView,emailView,mobileView;
    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    onBackPressed();
                    break;
                case R.id.ok_submit: //跳到信息修改的界面
                    // The current displayed texts go as extras. MerchantModifyActivity fills its
                    // fields from ApiCode.merchantInfo.
                    Intent intent = new Intent(MerchantInfoActivity.this,MerchantModifyActivity.class);
                    intent.putExtra("companyName",companyNameView.getText().toString());
                    intent.putExtra("companyAbbr",companyAbbrView.getText().toString());
                    intent.putExtra("email",emailView.getText().toString());
                    startActivity(intent);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_info);
        // Only binds views. Loading is left to onResume, which also runs right after the first
        // onCreate.
        initViews();
    }

    private void initViews(){
        TopView topView = (TopView) findViewById(R.id.toptitle);
        topView.setOnclick(clickListener);
        topView.setOkSubmitOnclick(clickListener);
        // The ids ending in Mask are filled from the getters ending in Mask, that is the ID card,
        // account number and mobile as the server returns them.
        merchantNoView = (TextView) findViewById(R.id.merchantNo);
        realNameView = (TextView) findViewById(R.id.realName);
        companyNameView = (TextView) findViewById(R.id.companyName);
        companyAbbrView = (TextView) findViewById(R.id.companyAbbr);
        idCardNoView = (TextView) findViewById(R.id.idCardNoMask);
        bankAccountNoView = (TextView) findViewById(R.id.bankAccountNoMask);
        bankAccountNameView = (TextView) findViewById(R.id.bankAccountName);
        bankProvinceView = (TextView) findViewById(R.id.bankProvince);
        bankCityView = (TextView) findViewById(R.id.bankCity);
        bankNameView = (TextView) findViewById(R.id.bankName);
        emailView = (TextView) findViewById(R.id.email);
        mobileView = (TextView) findViewById(R.id.mobileMask);
    }

    /**
     * An exception thrown while issuing the request is printed and swallowed, and the views keep
     * their previous text.
     */
    private void loadMerchantInfo(){
        try {
            // The callback ignores t and reads ApiCode.merchantInfo. It depends on that field
            // holding the fetched detail when onSuccess runs.
            NetRequests.getInstance().queryMerchantDetail(this, new NetRequests.DataCallback() {
                @Override public void onSuccess(Object t) {
                    merchantNoView.setText(ApiCode.merchantInfo.getMerchantNo());
                    realNameView.setText(ApiCode.merchantInfo.getRealName());
                    companyNameView.setText(ApiCode.merchantInfo.getCompanyName());
                    companyAbbrView.setText(ApiCode.merchantInfo.getCompanyAbbr());
                    idCardNoView.setText(ApiCode.merchantInfo.getIdCardNoMask());
                    // Only the masked account number is trimmed; every other value is shown
                    // exactly as returned.
                    bankAccountNoView.setText(ApiCode.merchantInfo.getBankAccountNoMask().trim());//去除空格
                    bankAccountNameView.setText(ApiCode.merchantInfo.getBankAccountName());
                    bankProvinceView.setText(ApiCode.merchantInfo.getBankProvince());
                    bankCityView.setText(ApiCode.merchantInfo.getBankCity());
                    bankNameView.setText(ApiCode.merchantInfo.getBankName());
                    emailView.setText(ApiCode.merchantInfo.getEmail());
                    mobileView.setText(ApiCode.merchantInfo.getMobileMask());
                }
            });
        }catch (Exception e){e.printStackTrace();}
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than in onCreate refreshes the values each time the user comes
        // back from the edit screen.
        loadMerchantInfo();
    }

    @Override
    public void onBackPressed() {
        // No setResult call is made, so a caller waiting for a result gets the default
        // RESULT_CANCELED.
        ActivityStack.getInstance().finishActivity(MerchantInfoActivity.this);
    }
}
