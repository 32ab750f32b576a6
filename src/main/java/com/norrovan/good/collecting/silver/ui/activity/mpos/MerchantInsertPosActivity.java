/*
 * Collects a street-level location, a detailed address and an MCC, then submits them to register
 * the merchant. The title comes from the "tag" extra, which the device list sets to "设备报备" or
 * "商户报备". The location and MCC come back from picker screens through onActivityResult, keyed by
 * the two request-code fields. Submitting checks the street, then the address, then the MCC, and
 * stops at the first one missing.
 */
package com.norrovan.good.collecting.silver.ui.activity.mpos;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.common.base.analytics.AnalyticsHelper;
import com.norrovan.good.collecting.silver.common.bean.Area;
import com.norrovan.good.collecting.silver.common.bean.CommonData;
import com.norrovan.good.collecting.silver.common.bean.MerchantMCC;
import com.norrovan.good.collecting.silver.common.uitls.ClickUtils;
import com.norrovan.good.collecting.silver.common.uitls.StringUtils;
import com.norrovan.good.collecting.silver.threelib.retrofit.CommDataObserver;
import com.norrovan.good.collecting.silver.threelib.retrofit.NetWorks;
import com.norrovan.good.collecting.silver.ui.activity.homepage.SelectPosMccActivity;
import com.norrovan.good.collecting.silver.ui.activity.mine.SuccessResult2Activity;
import com.norrovan.good.collecting.silver.ui.activity.nfc.MerchantAearMoreActivity;
import com.norrovan.good.collecting.silver.ui.view.TopView;

import java.util.HashMap;

/**
 * 设备报备
 * 商户报备
 * 类的用途:商户入网
 */
public class MerchantInsertPosActivity extends BaseActivity implements View.OnClickListener {

    private TextView provinceText;
    private TextView mccText;
    private EditText addressEdit;
    private Area selectedProvince;
    private Area selectedCity;
    private Area selectedStreet;
    private MerchantMCC selectedMcc;
    /**
     * These codes must match the branches in onActivityResult, which tell the two picker replies
     * apart.
     */
    private int provinceRequestCode = 101;
    private int mccRequestCode = 102;


    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsHelper.endPage("碰一碰报备");

    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.startPage("碰一碰报备");

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_insertpos);
        initViews();
    }

    private void initViews() {
        TopView topView = findViewById(R.id.top_view);
        topView.setOnclick(this);
        String tag = getIntent().getStringExtra("tag");
        if (!StringUtils.isEmpty(tag)) {
            topView.setTitleText(tag);
        }
        addressEdit = findViewById(R.id.et_address);
        provinceText = findViewById(R.id.tv_province);
        mccText = findViewById(R.id.tv_mcc);
        findViewById(R.id.btn_commit).setOnClickListener(this);
        provinceText.setOnClickListener(this);
        mccText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps that isFastClick flags for this view id are dropped before any branch runs, which
        // keeps a double tap from sending the form twice.
        if (ClickUtils.isFastClick(v.getId())) {
            return;
        }
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_province:
                // Passes isAllAddress false to the area picker, which returns the chosen province,
                // city and street.
                startActivityForResult(new Intent(MerchantInsertPosActivity.this, MerchantAearMoreActivity.class).putExtra("isAllAddress", false), provinceRequestCode);
                break;
            case R.id.tv_mcc:
                startActivityForResult(new Intent(MerchantInsertPosActivity.this, SelectPosMccActivity.class), mccRequestCode);
                break;
            case R.id.btn_commit:
                // Only the street is checked, since the province and city are set together with it
                // from the same picker result.
                if (selectedStreet == null || StringUtils.isEmpty(selectedStreet.getAreaName())) {
                    showToast("请选择城市！");
                    return;
                }
                if (StringUtils.isEmpty(addressEdit.getText().toString().trim())) {
                    showToast("请填写详细地址！");
                    return;
                }
                if (selectedMcc == null || StringUtils.isEmpty(selectedMcc.getCode())) {
                    showToast("请选择MCC！");
                    return;
                }
                submitMerchant();
            default:
                break;
        }
    }

    private void submitMerchant() {
        // Loading stays on until onError or onCompleted hides it.
        showLoading();
        HashMap<String, String> map = new HashMap<>();
        map.put("mcc", selectedMcc.getCode());
        // The street's area code is sent as the county code, and the province and city are not
        // sent.
        map.put("countyCode", selectedStreet.getAreaCode());
        map.put("addressDetail", addressEdit.getText().toString().trim());

        NetWorks.AddChannelMerchant(map, this, new CommDataObserver<CommonData>(this) {
            @Override
            public void onSuccess(CommonData commonData) {
                // On "00" the screen opens the success page and closes itself. Other codes only
                // log an analytics event with the server message and show no toast.
                if (commonData.getCode().equals("00")) {
                    AnalyticsHelper.recordCountEvent("appInsertPOS", "成功");
                    showToast(commonData.getMessage());
                    startActivity(new Intent(MerchantInsertPosActivity.this, SuccessResult2Activity.class));
                    finish();
                } else {
                    AnalyticsHelper.recordCountEvent("appInsertPOS", commonData.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                hideLoading();
                showToast(e.getMessage());
            }

            @Override
            public void onCompleted() {
                hideLoading();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are read, so backing out of a picker keeps the earlier selection.
        if (resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            if (requestCode == mccRequestCode) {
                selectedMcc = (MerchantMCC) extras.getSerializable("merchantMcc");
                mccText.setText(selectedMcc.getShortName());
            } else if (requestCode == provinceRequestCode) {
                selectedProvince = (Area) extras.getSerializable("selectedProvince");
                selectedCity = (Area) extras.getSerializable("selectedCity");
                selectedStreet = (Area) extras.getSerializable("selectedStreet");
                // The three area names are joined with no separator; for example "A省", "B市" and
                // "C区" display as "A省B市C区".
                provinceText.setText(selectedProvince.getAreaName() + selectedCity.getAreaName() + selectedStreet.getAreaName());
            }
        }
    }
}
