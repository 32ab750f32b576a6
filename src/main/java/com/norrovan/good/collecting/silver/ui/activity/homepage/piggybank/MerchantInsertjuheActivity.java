/*
 * Collects a merchant's region, detailed address, email and MCC, then reports them to the server.
 * onResume reloads merchant details and, once that succeeds, fills and locks the address and email
 * fields that already have values; onCreate only binds views. Region and MCC come back from picker
 * screens through onActivityResult, matched by the two request-code fields. Commit validates the
 * form, fetches a token, and only then calls submitReport, which builds the request from what the
 * pickers and inputs filled in.
 */
package com.norrovan.good.collecting.silver.ui.activity.homepage.piggybank;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.common.base.NetRequests;
import com.norrovan.good.collecting.silver.common.base.analytics.AnalyticsHelper;
import com.norrovan.good.collecting.silver.common.bean.Area;
import com.norrovan.good.collecting.silver.common.bean.CommonData;
import com.norrovan.good.collecting.silver.common.bean.HsyWXSecond;
import com.norrovan.good.collecting.silver.common.bean.Token;
import com.norrovan.good.collecting.silver.common.uitls.ApiCode;
import com.norrovan.good.collecting.silver.common.uitls.ClickUtils;
import com.norrovan.good.collecting.silver.common.uitls.EmailValidator;
import com.norrovan.good.collecting.silver.common.uitls.StringUtils;
import com.norrovan.good.collecting.silver.threelib.retrofit.CommDataObserver;
import com.norrovan.good.collecting.silver.threelib.retrofit.NetWorks;
import com.norrovan.good.collecting.silver.ui.activity.nfc.MerchantAearMoreActivity;
import com.norrovan.good.collecting.silver.ui.view.TopView;

import java.util.HashMap;

public class MerchantInsertjuheActivity extends BaseActivity  implements View.OnClickListener {


    private TextView mccText;

    /**
     * Set only from the MCC picker result; commit refuses to submit while it is null or has an
     * empty name.
     */
    private HsyWXSecond selectedMcc;

    /**
     * The three area fields are assigned together from one region-picker result and sent as
     * name/code pairs by submitReport; commit checks only the county, so submitReport depends on
     * province and city having been assigned in that same result.
     */
    private Area selectedProvince;
    private Area selectedCity;
    private Area selectedCounty;
    private EditText addressEdit;
    private EditText emailEdit;

    /**
     * Request codes that onActivityResult uses to tell the MCC result (102) from the region result
     * (101).
     */
    private int mccRequestCode = 102;
    private int provinceRequestCode = 101;
    private TextView provinceText;




    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsHelper.endPage("聚合报备");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, including the return from each picker screen, so the address and
        // email fields are refreshed each time; an exception thrown while starting the query is
        // printed and skipped, so the analytics page start below still runs.
        try {
            NetRequests.getInstance().queryMerchantDetail(this,new NetRequests.DataCallback() {
                @Override
                public void onSuccess(Object data) {
                    showMerchantAddressAndEmail();
                }

            });
        }catch(Exception e){
            e.printStackTrace();
        }
        AnalyticsHelper.startPage("聚合报备");
    }

    /**
     * A field is filled and disabled only when ApiCode.merchantInfo has a non-empty value for it;
     * an empty value leaves the field editable with whatever the user typed.
     */
    private void showMerchantAddressAndEmail(){
        if(!StringUtils.isEmpty(ApiCode.merchantInfo.getAddress())){
            addressEdit.setEnabled(false);
            addressEdit.setText(StringUtils.isEmpty(ApiCode.merchantInfo.getAddress())?"":ApiCode.merchantInfo.getAddress());
        }
        if(!StringUtils.isEmpty(ApiCode.merchantInfo.getEmail())){
            emailEdit.setEnabled(false);
            emailEdit.setText(StringUtils.isEmpty(ApiCode.merchantInfo.getEmail())?"":ApiCode.merchantInfo.getEmail());
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_insertjuhe);

        initViews();
    }



    private void initViews(){

        TopView topView = (TopView) findViewById(R.id.top_view);
        topView.setOnclick(this);

        addressEdit = (EditText) findViewById(R.id.et_address);
        emailEdit = (EditText) findViewById(R.id.et_email);
        provinceText = (TextView) findViewById(R.id.tv_province);
        mccText = (TextView) findViewById(R.id.tv_mcc);
        findViewById(R.id.btn_commit).setOnClickListener(this);

        provinceText.setOnClickListener(this);
        mccText.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Clicks that ClickUtils.isFastClick reports for this view id are dropped before any
        // branch runs, which covers back, both pickers and commit alike.
        if (ClickUtils.isFastClick(v.getId())) {
            return;
        }
        switch (v.getId()) {
            case R.id.back://返回；
                finish();
                break;
            case R.id.tv_province://选择省市区；
                // The region picker is opened with isAllAddress false, and its result is routed
                // back by provinceRequestCode.
                startActivityForResult(new Intent(this, MerchantAearMoreActivity.class).putExtra("isAllAddress", false), provinceRequestCode);
                break;
            case R.id.tv_mcc://选择MCC；
                startActivityForResult(new Intent(this,SelectJuheMccActivity.class),mccRequestCode);
                break;
            case R.id.btn_commit://保存；

                // Checks run in a fixed order and stop at the first failure with a single toast:
                // county, email present, email format, address, MCC. For example, a missing county
                // together with a bad email shows only the city prompt.
                if(selectedCounty == null || StringUtils.isEmpty(selectedCounty.getAreaName())){
                    showToast("请选择城市！");
                    return;
                }else if(StringUtils.isEmpty(emailEdit.getText().toString().trim())){
                    showToast("请填写邮箱！");
                    return;
                }else if(!EmailValidator.isEmail(emailEdit.getText().toString().trim())){
                    showToast("邮箱格式不正确！");
                    return;
                }else if(StringUtils.isEmpty(addressEdit.getText().toString().trim())){
                    showToast("请填写详细地址！");
                    return;
                }else if(selectedMcc ==null || StringUtils.isEmpty(selectedMcc.getMccName())){
                    showToast("请选择MCC！");
                    return;
                }else{
                    fetchTokenAndSubmit();
                    break;
                }
        }
    }

    /**
     * Submission takes two network steps: a token request with type "53", then submitReport with
     * the returned token; the loading indicator is hidden when the token arrives and shown again
     * by submitReport.
     */
    private void fetchTokenAndSubmit(){
        showLoading();
        NetRequests.getInstance().getToken(this, "53", new NetRequests.DataCallback() {
            @Override
            public void onSuccess(Object data) {
                hideLoading();
                Token res = (Token) data;
                submitReport(res.getToken());
            }
        });
    }

    private void submitReport(String token){
        showLoading();
        HashMap<String,String> paramsMap = new HashMap<>();
        paramsMap.put("mcc",selectedMcc.getMcc());
        paramsMap.put("provinceName",selectedProvince.getAreaName());
        paramsMap.put("provinceCode",selectedProvince.getAreaCode());
        paramsMap.put("cityName",selectedCity.getAreaName());
        paramsMap.put("cityCode",selectedCity.getAreaCode());
        paramsMap.put("countyName",selectedCounty.getAreaName());
        paramsMap.put("countyCode",selectedCounty.getAreaCode());
        paramsMap.put("address",addressEdit.getText().toString().trim());
        paramsMap.put("email",emailEdit.getText().toString().trim());
        paramsMap.put("token",token);

        // Code "00" counts as success: the event is recorded as success, the server message is
        // shown and the screen closes; any other code records the server message as the event
        // value and keeps the form open for another try.
        NetWorks.MerchantUnionReport(paramsMap,this, new CommDataObserver<CommonData>(this) {

            @Override
            public void onSuccess(CommonData bean) {
                hideLoading();
                if (bean.getCode().equals("00")) {
                    AnalyticsHelper.recordCountEvent("appInsertJuhe","成功");
                    showToast(bean.getMessage());
                    finish();
                } else {
                    AnalyticsHelper.recordCountEvent("appInsertJuhe",bean.getMessage());
                    showToast(bean.getMessage());
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled picker results are ignored, so earlier selections remain.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (requestCode == mccRequestCode) {
                selectedMcc = (HsyWXSecond) bundle.getSerializable("merchantMcc");
                mccText.setText(selectedMcc.getMccName());
            }
            if (requestCode == provinceRequestCode) {
                selectedProvince = (Area) bundle.getSerializable("selectedProvince");
                selectedCity = (Area) bundle.getSerializable("selectedCity");
                // The picker's "selectedStreet" extra is stored as the county, and the label joins
                // the three names with no separator, so province A, city B and county C show as
                // "ABC".
                selectedCounty = (Area) bundle.getSerializable("selectedStreet");
                provinceText.setText(selectedProvince.getAreaName() + selectedCity.getAreaName() + selectedCounty.getAreaName());
            }
        }

    }
}
