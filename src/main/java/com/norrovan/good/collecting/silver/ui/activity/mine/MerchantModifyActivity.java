/*
 * Edits the merchant's company name and abbreviation and submits them to the server. Both fields
 * start from the cached ApiCode.merchantInfo. Submitting checks both fields and the cache, then
 * fetches a token through NetRequests.getToken, and only in that callback calls
 * updateMerchantInfo, which sends the token, both names and the cached email. A "00" reply shows a
 * toast and closes the screen, so MerchantInfoActivity reloads on resume. Tapping either shortcut
 * fills both fields with 商户_ plus the merchant's real name.
 */
package com.norrovan.good.collecting.silver.ui.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.ActivityStack;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.common.base.NetRequests;
import com.norrovan.good.collecting.silver.common.bean.CommonData;
import com.norrovan.good.collecting.silver.common.bean.Token;
import com.norrovan.good.collecting.silver.common.uitls.ApiCode;
import com.norrovan.good.collecting.silver.common.uitls.StringUtils;
import com.norrovan.good.collecting.silver.threelib.retrofit.CommDataObserver;
import com.norrovan.good.collecting.silver.threelib.retrofit.NetWorks;
import com.norrovan.good.collecting.silver.ui.view.TopView;
import com.norrovan.good.collecting.silver.ui.view.ViewClickListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改商户信息
 * 1、修改提交时候需要后台提供的token
 */
public class MerchantModifyActivity extends BaseActivity {

    private EditText companyNameEdit,companyAbbrEdit;

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    onBackPressed();
                    break;
                case R.id.submit_modify:
                    // This check runs first, so an empty field is reported even when the cache is
                    // also missing.
                    if(isInputIncomplete()){
                        showToast("请填写完整的修改信息！");
                        return;
                    }
                    // updateMerchantInfo reads the email from this cache, so submission stops here
                    // while it is null.
                    if (ApiCode.merchantInfo == null) {
                        showToast("商户信息未加载，无法提交！");
                        return;
                    }
                    submitModify();
                    break;
                // Both ids share one branch, and either one sets both fields. With real name X,
                // each field becomes 商户_X. Nothing changes when the cache is null.
                case R.id.companyAbbr_edit:case R.id.companyName_edit:
                    if (ApiCode.merchantInfo != null) {
                        companyNameEdit.setText("商户_"+ApiCode.merchantInfo.getRealName());
                        companyAbbrEdit.setText("商户_"+ApiCode.merchantInfo.getRealName());
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_modify);
        initViews();
    }

    private void initViews(){
        TopView topView = (TopView) findViewById(R.id.toptitle);
        topView.setOnclick(clickListener);
        findViewById(R.id.submit_modify).setOnClickListener(clickListener);
        findViewById(R.id.companyAbbr_edit).setOnClickListener(clickListener);
        findViewById(R.id.companyName_edit).setOnClickListener(clickListener);
        companyNameEdit = (EditText) findViewById(R.id.companyName);
        companyAbbrEdit = (EditText) findViewById(R.id.companyAbbr);
        // With no cached info the fields start empty, and submitting is still refused later while
        // the cache is null.
        if(ApiCode.merchantInfo != null ) {
            companyNameEdit.setText(ApiCode.merchantInfo.getCompanyName());
            companyAbbrEdit.setText(ApiCode.merchantInfo.getCompanyAbbr());
        }
    }

    private void submitModify() {
        showLoading("正在提交...");
        // A token is fetched before each edit request and goes into the request map under "token".
        NetRequests.getInstance().getToken(this, "36",
                new NetRequests.DataCallback() {
                    @Override
                    public void onSuccess(Object t) {
                        hideLoading();
                        // The callback argument is cast to Token, so getToken must deliver a Token
                        // to this callback.
                        Token token = (Token) t;
                        updateMerchantInfo(token.getToken());
                    }
                });
    }

    /**
     * 更新用户信息
     */
    private void updateMerchantInfo(String token) {
        try {
            showLoading();
            Map<String, String> map = new HashMap<>();
            map.put("token", token);
            map.put("companyName", companyNameEdit.getText().toString());
            map.put("companyAbbr", companyAbbrEdit.getText().toString());
            // Email is not editable here. The cached value is sent back unchanged, which requires
            // ApiCode.merchantInfo to be set.
            map.put("email",ApiCode.merchantInfo.getEmail());
            CommDataObserver observer = new CommDataObserver<CommonData>(this) {
                @Override public void onSuccess(CommonData data) {
                    hideLoading();
                    // Any other code leaves the screen open with the user's input intact.
                    if(data.getCode().equals("00")) {
                        showToast("修改成功！");
                        // Closing returns to MerchantInfoActivity, whose onResume fetches the
                        // updated detail.
                        onBackPressed();
                    }
                }
            };
            NetWorks.AppMerchantBaseInfoEdit(map, this, observer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isInputIncomplete(){
        // Both texts are checked untrimmed, and either one being empty blocks submission.
        if(StringUtils.isEmpty(companyAbbrEdit.getText().toString()) ||
                StringUtils.isEmpty(companyNameEdit.getText().toString())){
            return true;
        }else {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        ActivityStack.getInstance().finishActivity(this);
    }
}
