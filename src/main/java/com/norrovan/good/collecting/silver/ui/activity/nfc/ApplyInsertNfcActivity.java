/*
 * Collects the fields for a merchant application and submits it together with an SMS verification
 * code. On start it fills read-only views with masked identity, bank and phone data from the
 * server. The business category and the province/city are picked in other activities and come back
 * through onActivityResult under request codes 102 and 101. submit only proceeds after sendSms has
 * stored a signSms, since its smsId is sent with the typed code. A successful submission opens
 * AddressInsertActivity, and the countdown bound to the SMS button is cancelled in onDestroy.
 */
package com.norrovan.good.collecting.silver.ui.activity.nfc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.common.base.analytics.AnalyticsHelper;
import com.norrovan.good.collecting.silver.common.bean.Area;
import com.norrovan.good.collecting.silver.common.bean.CommonData;
import com.norrovan.good.collecting.silver.common.bean.MerchantNFCMCC;
import com.norrovan.good.collecting.silver.common.bean.MerchantSignSms;
import com.norrovan.good.collecting.silver.common.bean.QrcMerchantNeedInfo;
import com.norrovan.good.collecting.silver.common.uitls.ApiCode;
import com.norrovan.good.collecting.silver.common.uitls.StringUtils;
import com.norrovan.good.collecting.silver.threelib.retrofit.CommDataObserver;
import com.norrovan.good.collecting.silver.threelib.retrofit.NetWorks;
import com.norrovan.good.collecting.silver.threelib.retrofit.rsa.GsonUtil;
import com.norrovan.good.collecting.silver.ui.view.CountdownButton;
import com.norrovan.good.collecting.silver.ui.view.TopView;
import com.norrovan.good.collecting.silver.ui.view.ViewClickListener;
import com.yzy.voice.R;

import java.util.HashMap;
import java.util.Map;

public class ApplyInsertNfcActivity extends BaseActivity {
    private EditText companyNameEdit;
    private TextView provinceView;
    private TextView mccView;
    private EditText authCodeEdit;
    private TextView realNameView;
    private TextView bankAccountView;
    private TextView mobileView;
    private TextView idCardView;
    private Button authButton;
    private TopView topView;
    /**
     * Bound to authButton in initViews, started only after a successful SMS send, and cancelled in
     * onDestroy.
     */
    private CountdownButton countdown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.norrovan.good.collecting.silver.R.layout.activity_apply_insertnfc);
        initViews();
        loadMerchantInfo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsHelper.endPage("碰一碰申请入网");
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.startPage("碰一碰申请入网");
    }

    /**
     * Request codes 101 and 102 used here must match the branches in onActivityResult, or the
     * picked values are never stored.
     */
    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            switch (v.getId()) {
                case com.norrovan.good.collecting.silver.R.id.back:
                    onBackPressed();
                    break;
                case com.norrovan.good.collecting.silver.R.id.authentication_btn:
                    sendSms();
                    break;
                case com.norrovan.good.collecting.silver.R.id.tv_mcc:
                    startActivityForResult(new Intent(ApplyInsertNfcActivity.this
                            , NfcSelectMccActivity.class).putExtra("isChain", false), 102);
                    break;
                case com.norrovan.good.collecting.silver.R.id.tv_province:
                    startActivityForResult(new Intent(ApplyInsertNfcActivity.this
                            , NfcLifeAearActivity.class), 101);
                    break;
                case R.id.add:
                    submit();
                    break;

            }
        }
    };

    private void initViews() {
        topView = (TopView) findViewById(com.norrovan.good.collecting.silver.R.id.topView);
        topView.setOnclick(clickListener);
        realNameView = (TextView) findViewById(com.norrovan.good.collecting.silver.R.id.card_name_);
        bankAccountView = (TextView) findViewById(com.norrovan.good.collecting.silver.R.id.card_no);
        mobileView = (TextView) findViewById(com.norrovan.good.collecting.silver.R.id.iphone_no);
        idCardView = (TextView) findViewById(com.norrovan.good.collecting.silver.R.id.card_n_);
        companyNameEdit = (EditText) findViewById(com.norrovan.good.collecting.silver.R.id.tv_company_name);
        authButton = (Button) findViewById(com.norrovan.good.collecting.silver.R.id.authentication_btn);
        authButton.setOnClickListener(clickListener);
        // A 60-step countdown whose label is built from the "%sS" format with the remaining count;
        // the other text and the two colour strings are passed through to CountdownButton.
        countdown = new CountdownButton(60, "%sS", "获取验证码", "#E60012", "#CCCCCC");
        countdown.bindButton(authButton);
        mccView = (TextView) findViewById(com.norrovan.good.collecting.silver.R.id.tv_mcc);
        provinceView = (TextView) findViewById(com.norrovan.good.collecting.silver.R.id.tv_province);
        authCodeEdit = (EditText) findViewById(com.norrovan.good.collecting.silver.R.id.authentication_code);
        findViewById(R.id.add).setOnClickListener(clickListener);
        mccView.setOnClickListener(clickListener);
        provinceView.setOnClickListener(clickListener);
    }

    private void loadMerchantInfo() {
        // No parameters are sent. A code other than "00" is ignored, leaving the four masked views
        // blank.
        NetWorks.AddQrcMerchantNeedInfo(null, this, new CommDataObserver<CommonData>(this) {
            @Override
            public void onSuccess(CommonData baseResponse) {
                if (baseResponse.getCode().equals("00")) {
                    QrcMerchantNeedInfo qrcMerchantNeedInfo = GsonUtil.gsonToObject(baseResponse, QrcMerchantNeedInfo.class);
                    realNameView.setText(qrcMerchantNeedInfo.getRealName());
                    idCardView.setText(qrcMerchantNeedInfo.getIdCardNoMask());
                    bankAccountView.setText(qrcMerchantNeedInfo.getBankAccountNoMask());
                    mobileView.setText(qrcMerchantNeedInfo.getMobileMask());
                }
            }
        });
    }

    /**
     * Both are assigned together from the request-102 result; submit refuses to continue unless
     * both are non-null.
     */
    private MerchantNFCMCC bigMcc, smallMcc;//商户大类





    /**
     * The checks run in a fixed order and the first failure shows its toast and returns, so
     * showLoading and the request happen only when all pass. For example, with every field filled
     * but no SMS sent yet, the user only sees the prompt to get an SMS.
     */
    private void submit() {
        if (signSms == null) {
            showToast("请获取短信！");
            return;
        }
        if (StringUtils.isEmpty(authCodeEdit.getText().toString())) {
            showToast("请填写验证码！");
            return;
        }
        if (StringUtils.isEmpty(companyNameEdit.getText().toString())) {
            showToast("请填写商户名称！");
            return;
        }
        if (bigMcc == null) {
            showToast("请先获取商户类别！");
            return;
        }
        if (smallMcc == null) {
            showToast("请先获取商户类别！");
            return;
        }
        if (province == null) {
            showToast("请先选择省！");
            return;
        }
        if (city == null) {
            showToast("请先选择城市！");
            return;
        }
        showLoading();
        // smsId comes from the earlier SendSms response and pairs the typed smsCode with that
        // particular send. The text fields are read again here, so they match what was just
        // validated.
        Map<String, String> maps = new HashMap<>();
        maps.put("nfcMerName", companyNameEdit.getText().toString());
        maps.put("pMcc", bigMcc.getMccCode());
        maps.put("pMccName", bigMcc.getMccName());
        maps.put("subMcc", smallMcc.getMccCode());
        maps.put("subMccName", smallMcc.getMccName());
        maps.put("nfcProvinceCode", province.getCityCode());
        maps.put("nfcProvinceName", province.getCityName());
        maps.put("nfcCityCode", city.getCityCode());
        maps.put("nfcCityName", city.getCityName());
        maps.put("smsId", signSms.getSmsId());
        maps.put("smsCode", authCodeEdit.getText().toString());

        NetWorks.AddQrcMerchant(maps, this, new CommDataObserver<CommonData>(this) {
            @Override
            public void onCompleted() {
                hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                hideLoading();
            }

            @Override
            public void onSuccess(CommonData baseResponse) {
                // The analytics event is recorded with the server message before the code is
                // checked, so failed submissions are counted too.
                AnalyticsHelper.recordCountEvent("appnfcOpen",baseResponse.getMessage());
                // Only a success code shows the message and opens AddressInsertActivity. This
                // activity stays on the back stack; any other code gives no feedback here.
                if (ApiCode.SUCCESS.equals(baseResponse.getCode())) {
                    showToast(baseResponse.getMessage());
                    Intent intent = new Intent(ApplyInsertNfcActivity.this
                            , AddressInsertActivity.class);
                    intent.putExtra("titlename", "申请标签");
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers are ignored and earlier selections stay in place.
        if (resultCode == RESULT_OK) {
            if (requestCode == 102) {
                Bundle bundle = data.getExtras();
                // The fields are overwritten even when an extra is missing, and submit's null
                // checks then block submission. The label changes only when both values are
                // present.
                bigMcc = (MerchantNFCMCC) bundle.getSerializable("nfcmccbig");
                smallMcc = (MerchantNFCMCC) bundle.getSerializable("nfcmccsamll");
                if (bigMcc != null && smallMcc != null) {
                    mccView.setText(smallMcc.getMccName());
                }
            } else if (requestCode == 101) {
                Bundle bundle = data.getExtras();
                province = (Area) bundle.getSerializable("merchantAear");
                city = (Area) bundle.getSerializable("merchantCity");
                // The province and city names are joined with no separator for display.
                provinceView.setText(province.getCityName() + city.getCityName());
            }
        }
    }

    /**
     * Null until SendSms succeeds. Each later successful send replaces it, so submit always uses
     * the most recent smsId.
     */
    private MerchantSignSms signSms;
    private Area province, city;

    private void sendSms() {
        try {
            // Loading is shown before the request, and onSuccess hides it for any response code. A
            // non-success code leaves signSms unchanged and does not start the countdown, so the
            // button can be pressed again.
            showLoading();
            NetWorks.SendSms(null, this, new CommDataObserver<CommonData>(this) {
                @Override
                public void onError(Throwable e) {
                    hideLoading();
                }

                @Override
                public void onSuccess(CommonData baseResponse) {
                    hideLoading();
                    if (ApiCode.SUCCESS.equals(baseResponse.getCode())) {
                        signSms = GsonUtil.gsonToObject(baseResponse, MerchantSignSms.class);
                        showToast("验证码已发送，请注意查收！");
                        countdown.start();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown started by sendSms once the activity is destroyed.
        countdown.cancel();
    }


}
