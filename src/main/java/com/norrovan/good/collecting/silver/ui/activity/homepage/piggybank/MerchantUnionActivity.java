/*
 * Lets a merchant pick a business circle and enter a detailed address, then submits them to the
 * server. The area name comes from the launching intent and is forwarded to the circle picker,
 * whose result supplies the chosen merchant and a city code. Commit checks both inputs and calls
 * submitMerchant, which sends the city code and address.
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
import com.norrovan.good.collecting.silver.common.bean.CommonData;
import com.norrovan.good.collecting.silver.common.bean.HsyLifeMerchant;
import com.norrovan.good.collecting.silver.common.uitls.StringUtils;
import com.norrovan.good.collecting.silver.common.uitls.ToastUtils;
import com.norrovan.good.collecting.silver.threelib.retrofit.CommDataObserver;
import com.norrovan.good.collecting.silver.threelib.retrofit.NetWorks;
import com.norrovan.good.collecting.silver.ui.activity.homepage.LifeCircleActivity;
import com.norrovan.good.collecting.silver.ui.view.TopView;

import java.util.HashMap;

public class MerchantUnionActivity extends BaseActivity  implements View.OnClickListener {

    private TextView mccText;
    private HsyLifeMerchant selectedMerchant;
    private EditText addressEdit;

    /**
     * Read once in onCreate from the "areaName" extra; the circle picker can't be opened without
     * it.
     */
    private String areaName;
    /**
     * Stays null until a picker result carries "mccareaCode"; later results without that key keep
     * the previous value.
     */
    private String cityCode;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_insertunion);

        areaName= getIntent().getStringExtra("areaName");


        initViews();
    }

    private void initViews(){

        TopView topView = (TopView) findViewById(R.id.top_view);
        topView.setOnclick(this);

        mccText = (TextView) findViewById(R.id.tv_mcc);
        addressEdit = (EditText) findViewById(R.id.et_address);
        findViewById(R.id.btn_commit).setOnClickListener(this);

        mccText.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back://返回；
                finish();
                break;
            //选择商圈；
            case R.id.tv_mcc:
                // With no area name the screen shows a retry toast and closes itself instead of
                // opening the picker.
                if(StringUtils.isEmpty(areaName)){
                    ToastUtils.show(this,"返回重试");
                    finish();
                }else{
                    Intent intent = new Intent(MerchantUnionActivity.this, LifeCircleActivity.class);
                    intent.putExtra("areaName",areaName);
                    // No city is known here: "" lets the circle page take the first area it finds (a null one it can't match).
                    intent.putExtra("cityName", "");
                    startActivityForResult(intent, 102);

                }
                break;
            case R.id.btn_commit://保存；
                // The address is checked untrimmed here and sent untrimmed by submitMerchant.
                if(selectedMerchant == null){
                    showToast("请选择MCC商圈");
                }else if(StringUtils.isEmpty(addressEdit.getText().toString())){
                    showToast("请输入详细地址");
                }else{
                    submitMerchant();
                }
                break;
            default:
                break;
        }
    }

    private void submitMerchant(){
        showLoading();
        HashMap<String,String> paramsMap = new HashMap<>();
        paramsMap.put("cityCode",cityCode);
        paramsMap.put("address",addressEdit.getText().toString());
        NetWorks.AddCupMer(paramsMap,this, new CommDataObserver<CommonData>(this) {

            @Override
            public void onSuccess(CommonData bean) {
                // Only code "00" shows the message and closes; other codes just hide loading and
                // leave the form as it is.
                hideLoading();
                if (bean.getCode().equals("00")) {
                    showToast(bean.getMessage());
                    finish();
                }
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 102 && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            selectedMerchant = (HsyLifeMerchant) bundle.getSerializable("hsyLifeMerchant");
            cityCode = bundle.getString("mccareaCode", cityCode);
            // The label changes only when a merchant came back, but a null merchant still
            // overwrites selectedMerchant, so commit asks for a selection again.
            if(selectedMerchant!=null){
                mccText.setText(selectedMerchant.getMerchName());
            }
        }
    }
}
