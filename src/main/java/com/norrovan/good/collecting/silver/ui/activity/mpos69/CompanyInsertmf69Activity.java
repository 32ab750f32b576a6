/*
 * Collects an email and a merchant category code and submits them as a company report under the
 * MF69S page label. Each resume asks for the merchant detail and, once it arrives, fills and locks
 * the email field from ApiCode.userInfo. Tapping the code field opens SelectJuheMccActivity for a
 * result, which onActivityResult stores in mcc and shows by name. Submitting checks the email and
 * mcc, fetches a token, then sends mcc, email and token, and only a "00" reply closes the screen.
 */
package com.norrovan.good.collecting.silver.ui.activity.mpos69;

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
import com.norrovan.good.collecting.silver.common.bean.CommonData;
import com.norrovan.good.collecting.silver.common.bean.HsyWXSecond;
import com.norrovan.good.collecting.silver.common.bean.Token;
import com.norrovan.good.collecting.silver.common.uitls.ApiCode;
import com.norrovan.good.collecting.silver.common.uitls.ClickUtils;
import com.norrovan.good.collecting.silver.common.uitls.EmailValidator;
import com.norrovan.good.collecting.silver.common.uitls.StringUtils;
import com.norrovan.good.collecting.silver.threelib.retrofit.CommDataObserver;
import com.norrovan.good.collecting.silver.threelib.retrofit.NetWorks;
import com.norrovan.good.collecting.silver.ui.activity.homepage.piggybank.SelectJuheMccActivity;
import com.norrovan.good.collecting.silver.ui.view.TopView;

import java.util.HashMap;

public class CompanyInsertmf69Activity extends BaseActivity implements View.OnClickListener {
    private TextView mccTextView;
    private EditText emailEdit;
    /**
     * Request code for the MCC picker; onActivityResult reads the returned extra only when the
     * result carries this same code, 102.
     */
    private int mccRequestCode = 102;

    @Override
    protected void onPause() {
        super.onPause();
        // Uses the same label as the startPage call in onResume, so the two calls name one page.
        AnalyticsHelper.endPage("MF69S报备");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the MCC picker also reloads the merchant detail;
        // an exception thrown by the call itself is only printed, and the page timer below still
        // starts.
        try {
            NetRequests.getInstance().queryMerchantDetail(this, new NetRequests.DataCallback() {
                @Override
                public void onSuccess(Object extinfo) {
                    showUserEmail();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        //记录统计Activity页面
        AnalyticsHelper.startPage("MF69S报备");
    }

    // Prefill the email from the stored info and lock the field when one is present
    private void showUserEmail() {
        if (!StringUtils.isEmpty(ApiCode.userInfo.getEmail())) {
            emailEdit.setEnabled(false);
            emailEdit.setText(StringUtils.isEmpty(ApiCode.userInfo.getEmail()) ? "" : ApiCode.userInfo.getEmail());
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_insert);
        initViews();
    }

    /**
     * Set only in onActivityResult from the picker result; it is null until a code is chosen, and
     * the commit checks reject null or a blank name before reportToServer reads it.
     */
    private HsyWXSecond mcc;

    private void initViews() {
        TopView topView = findViewById(R.id.top_view);
        topView.setOnclick(this);
        emailEdit = findViewById(R.id.et_email);
        mccTextView = findViewById(R.id.tv_mcc);
        findViewById(R.id.btn_commit).setOnClickListener(this);
        mccTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // When ClickUtils flags a tap on this view id as too fast, the tap is ignored entirely.
        if (ClickUtils.isFastClick(v.getId())) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_commit:
                // The checks run in order: blank email, then email format, then mcc. The first
                // failure shows its toast and stops, so only a complete form reaches
                // fetchTokenThenSubmit.
                if (StringUtils.isEmpty(emailEdit.getText().toString().trim())) {
                    showToast("请填写邮箱！");
                    return;
                }

                if (!EmailValidator.isEmail(emailEdit.getText().toString().trim())) {
                    showToast("邮箱格式不正确！");
                    return;
                }

                if (mcc == null || StringUtils.isEmpty(mcc.getMccName())) {
                    showToast("请选择MCC！");
                    return;
                }

                fetchTokenThenSubmit();
                break;
            case R.id.tv_mcc:
                Intent intent = new Intent(CompanyInsertmf69Activity.this, SelectJuheMccActivity.class);
                startActivityForResult(intent, mccRequestCode);
                break;
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Shows loading and asks NetRequests for a token with type "55"; the token arrives
     * asynchronously and is passed on through onTokenReceived.
     */
    private void fetchTokenThenSubmit() {
        showLoading();
        NetRequests.getInstance().getToken(this, "55", new NetRequests.DataCallback() {
            @Override
            public void onSuccess(Object extinfo) {
                onTokenReceived((Token) extinfo);
            }
        });
    }

    private void onTokenReceived(Token token) {
        // Hides the token request's loading before reportToServer shows its own.
        hideLoading();
        reportToServer(token.getToken());
    }

    private void reportToServer(String token) {
        showLoading();
        HashMap<String, String> map = new HashMap<>();
        // mcc is non-null here because onClick reaches this path only after its mcc check; the
        // email is read again and trimmed, as it was during validation.
        map.put("mcc", mcc.getMcc());
        map.put("email", emailEdit.getText().toString().trim());
        map.put("token", token);

        NetWorks.MerchantUnionCompanyReport(map, CompanyInsertmf69Activity.this, new CommDataObserver<CommonData>(CompanyInsertmf69Activity.this) {
            @Override
            public void onCompleted() {
                hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                hideLoading();
                showToast(e.getMessage());
            }

            @Override
            public void onSuccess(CommonData o) {
                // Only code "00" closes the screen. Any other code leaves the form open and
                // records the server message as the event value in place of the success label.
                if (o.getCode().equals("00")) {
                    //记录统计发生过的事件
                    AnalyticsHelper.recordCountEvent("appInsertMF69SPOS", "成功");
                    showToast(o.getMessage());
                    finish();
                } else {
                    //记录统计发生过的事件
                    AnalyticsHelper.recordCountEvent("appInsertMF69SPOS", o.getMessage());
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as backing out of the picker, leave mcc and its label
        // unchanged.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (requestCode == mccRequestCode) {
                mcc = (HsyWXSecond) bundle.getSerializable("merchantMcc");
                mccTextView.setText(mcc.getMccName());
            }
        }
    }
}
