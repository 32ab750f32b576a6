/*
 * Shows the merchant record for the current session and lets the user submit a service-provider
 * application. On create it registers with ActivityManager, binds the text views and requests the
 * detail. A "00" response fills the views; any other code shows its message. Submitting chains two
 * requests: a token request with tokenType "37", whose token feeds the apply request, and the
 * progressDialog field spans both. Code "03000002" from any of the three responses sets
 * StartActivity.loginRequired to 1, opens StartActivity and finishes every activity tracked by
 * ActivityManager.
 */
package com.norrovan.good.collecting.silver.ui.activity.mine;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import rx.Observer;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.uitls.DialogUtil;
import com.norrovan.good.collecting.silver.common.uitls.SignUtil;
import com.norrovan.good.collecting.silver.common.uitls.ToastUtils;
import com.norrovan.good.collecting.silver.common.uitls.UserSession;
import com.norrovan.good.collecting.silver.common.base.ActivityManager;
import com.norrovan.good.collecting.silver.common.bean.BaseNetCode;
import com.norrovan.good.collecting.silver.common.bean.MerchantDetail;
import com.norrovan.good.collecting.silver.common.bean.MerchantDetailBean;
import com.norrovan.good.collecting.silver.common.bean.TokenBean;
import com.norrovan.good.collecting.silver.threelib.retrofit.NetWorks;
import com.norrovan.good.collecting.silver.ui.activity.StartActivity;
import com.norrovan.good.collecting.silver.ui.view.TopView;
import com.zhy.autolayout.AutoLayoutActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 商户详情，可提交服务商申请
 */
public class MerchantSilverActivity extends AutoLayoutActivity implements View.OnClickListener {
    private TextView merchantNoView;
    private TextView realNameView;
    private TextView companyNameView;
    private TextView companyAbbrView;
    private TextView idCardNoMaskView;
    private TextView bankAccountNoMaskView;
    private TextView bankAccountNameView;
    private TextView bankProvinceView;
    private TextView bankCityView;
    private TextView bankNameView;
    private TextView emailView;
    private TextView mobileMaskView;

    /**
     * Stays null until the first submit, and each submit replaces it with a new loading dialog.
     * This is why every cancel checks for null first.
     */
    protected Dialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets finishAllActivities and removeActivity close this screen later.
        ActivityManager.getInstance().pushActivity(this);
        setContentView(R.layout.activity_merchant_silver);

        initViews();
        // Must run after initViews, because the response writes into the view fields that
        // initViews binds.
        loadMerchantDetail();
    }

    private void initViews() {
        TopView topView = (TopView) this.findViewById(R.id.top_view);
        topView.setOnclick(this);

        this.findViewById(R.id.btn_sub).setOnClickListener(this);

        merchantNoView = (TextView) findViewById(R.id.merchantNo);
        realNameView = (TextView) findViewById(R.id.realName);
        companyNameView = (TextView) findViewById(R.id.companyName);
        companyAbbrView = (TextView) findViewById(R.id.companyAbbr);
        idCardNoMaskView = (TextView) findViewById(R.id.idCardNoMask);
        bankAccountNoMaskView = (TextView) findViewById(R.id.bankAccountNoMask);
        bankAccountNameView = (TextView) findViewById(R.id.bankAccountName);
        bankProvinceView = (TextView) findViewById(R.id.bankProvince);
        bankCityView = (TextView) findViewById(R.id.bankCity);
        bankNameView = (TextView) findViewById(R.id.bankName);
        emailView = (TextView) findViewById(R.id.email);
        mobileMaskView = (TextView) findViewById(R.id.mobileMask);

    }

    private void loadMerchantDetail() {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("sessionId", UserSession.instance.getSessionId());
            // The argument is evaluated before the "sign" entry is added, so the signature covers
            // only the sessionId entry.
            params.put("sign", SignUtil.sign("SIGN_KEY_PLACEHOLDER", params));

            NetWorks.MerchantDetail(params, new Observer<MerchantDetailBean>() {
                @Override
                public void onCompleted() {
                }

                // A failed request shows no message and leaves the views as the layout defines
                // them.
                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(MerchantDetailBean merchantDetailBean) {
                    showMerchantDetail(merchantDetailBean);
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while building or sending the request are only printed, and the
            // views stay unfilled.
            e.printStackTrace();
        }

    }

    /**
     * Code "00" copies every field of getData into its view. Any other code shows the server
     * message, and "03000002" also sends the user to StartActivity with loginRequired set.
     */
    private void showMerchantDetail(MerchantDetailBean merchantDetailBean) {
        if (merchantDetailBean.getCode().equals("00")) {
            MerchantDetail merchantDetail = merchantDetailBean.getData();
            merchantNoView.setText(merchantDetail.getMerchantNo());
            realNameView.setText(merchantDetail.getRealName());
            companyNameView.setText(merchantDetail.getCompanyName());
            companyAbbrView.setText(merchantDetail.getCompanyAbbr());
            idCardNoMaskView.setText(merchantDetail.getIdCardNoMask());
            // The masked bank account number is the only value trimmed before display.
            bankAccountNoMaskView.setText(merchantDetail.getBankAccountNoMask().trim());
            bankAccountNameView.setText(merchantDetail.getBankAccountName());
            bankProvinceView.setText(merchantDetail.getBankProvince());
            bankCityView.setText(merchantDetail.getBankCity());
            bankNameView.setText(merchantDetail.getBankName());
            emailView.setText(merchantDetail.getEmail());
            mobileMaskView.setText(merchantDetail.getMobileMask());
        } else {
            ToastUtils.show(MerchantSilverActivity.this, merchantDetailBean.getMessage());
            if (merchantDetailBean.getCode().equals("03000002")) {
                StartActivity.loginRequired = 1;
                Intent intent = new Intent(MerchantSilverActivity.this, StartActivity.class);
                startActivity(intent);
                // The intent is sent before the tracked activities, this one included, are
                // finished.
                ActivityManager.getInstance().finishAllActivities();
            }
        }
    }


    @Override
    public void onClick(View v) {
        // The back id comes from TopView, which setOnclick wired to this listener; btn_sub starts
        // the token-then-apply chain.
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.btn_sub:
                requestTokenForApply();
                break;
            default:
                break;
        }
    }

    private void requestTokenForApply() {
        // The dialog covers both requests, token and apply. It is cancelled by either request's
        // onError, by a token code other than "00", or by the apply request's onCompleted.
        progressDialog = DialogUtil.showLoadingDialog(this, "正在提交...");

        Map<String, String> params = new HashMap<String, String>();

        String sessionId = UserSession.instance.getSessionId();
        params.put("sessionId", sessionId);
        params.put("tokenType", "37");
        // Unlike the map-based sign calls, this signature is built from one string: the key, then
        // sessionId, then the token type "37", in that order.
        params.put("sign", SignUtil.sign("SIGN_KEY_PLACEHOLDER" + sessionId + "37"));
        NetWorks.GetToken(params, new Observer<TokenBean>() {

            @Override
            public void onError(Throwable e) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
            }

            // The dialog is not closed here, because handleToken either starts the apply request,
            // which closes it later, or closes it itself.
            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(TokenBean tokenBean) {
                handleToken(tokenBean);
            }

        });
    }

    /**
     * Sends sessionId and the token, signed over those two entries. It closes the dialog opened by
     * requestTokenForApply.
     */
    private void applyServerProvider(String token) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionId", UserSession.instance.getSessionId());
        params.put("token", token);
        params.put("sign", SignUtil.sign("SIGN_KEY_PLACEHOLDER", params));
        NetWorks.ApplyServerProvider(params, new Observer<BaseNetCode>() {

            @Override
            public void onError(Throwable e) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
            }

            @Override
            public void onCompleted() {
                // On a normal response onNext has already run handleCode, so the dialog closes
                // only after the outcome is handled.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
            }

            @Override
            public void onNext(BaseNetCode baseNetCode) {
                handleCode(baseNetCode);
            }
        });
    }

    /**
     * On "00" the token goes straight to applyServerProvider with the dialog still showing.
     * Otherwise the dialog is closed and the message shown, and "03000002" also restarts at
     * StartActivity.
     */
    private void handleToken(TokenBean tokenBean) {
        if (tokenBean.getCode().equals("00")) {
            String token = tokenBean.getData().getToken();
            applyServerProvider(token);
        } else {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
            }
            ToastUtils.show(MerchantSilverActivity.this, tokenBean.getMessage());
            if (tokenBean.getCode().equals("03000002")) {
                StartActivity.loginRequired = 1;
                Intent intent = new Intent(MerchantSilverActivity.this, StartActivity.class);
                startActivity(intent);
                ActivityManager.getInstance().finishAllActivities();
            }
        }
    }

    private void handleCode(BaseNetCode baseNetCode) {
        // Success shows no toast; it opens the result screen and removes this activity. "03000002"
        // shows the message and restarts at StartActivity, and any other code only shows the
        // message.
        if ("00".equals(baseNetCode.getCode())) {
            Intent intent = new Intent(MerchantSilverActivity.this, MerchantSilverResultActivity.class);
            startActivity(intent);
            ActivityManager.getInstance().removeActivity(MerchantSilverActivity.this);
        } else if (baseNetCode.getCode().equals("03000002")) {
            ToastUtils.show(MerchantSilverActivity.this, baseNetCode.getMessage());
            StartActivity.loginRequired = 1;
            Intent intent = new Intent(MerchantSilverActivity.this, StartActivity.class);
            startActivity(intent);
            ActivityManager.getInstance().finishAllActivities();
        } else {
            ToastUtils.show(MerchantSilverActivity.this, baseNetCode.getMessage());
        }
    }

    @Override
    public void onBackPressed() {
        // Result code 102 is set before the activity is removed through ActivityManager, instead
        // of the default back handling.
        setResult(102);
        ActivityManager.getInstance().removeActivity(this);
    }

}
