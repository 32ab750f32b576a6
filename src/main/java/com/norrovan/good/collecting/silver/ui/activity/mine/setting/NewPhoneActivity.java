/*
 * Lets a user move their account to a new mobile number by proving control of both the old and the
 * new number. The stored mobile is shown masked. Each of the two send buttons asks the server for
 * an SMS code, and on a success code it starts its own countdown. The confirm button checks the
 * new number and that both code fields are filled, then fetches a token and submits both codes,
 * the new number and the token in one request. On success the user is sent to the login screen and
 * every activity in the stack is finished.
 */
package com.norrovan.good.collecting.silver.ui.activity.mine.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.ActivityStack;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.common.base.NorroVanApplication;
import com.norrovan.good.collecting.silver.common.base.NetRequests;
import com.norrovan.good.collecting.silver.common.base.analytics.AnalyticsHelper;
import com.norrovan.good.collecting.silver.common.bean.CommonData;
import com.norrovan.good.collecting.silver.common.bean.Token;
import com.norrovan.good.collecting.silver.common.uitls.ApiCode;
import com.norrovan.good.collecting.silver.common.uitls.EmailValidator;
import com.norrovan.good.collecting.silver.common.uitls.StringUtils;
import com.norrovan.good.collecting.silver.threelib.retrofit.CommDataObserver;
import com.norrovan.good.collecting.silver.threelib.retrofit.NetWorks;
import com.norrovan.good.collecting.silver.ui.activity.start.LoginActivity;
import com.norrovan.good.collecting.silver.ui.view.CountdownButton;
import com.norrovan.good.collecting.silver.ui.view.TopView;
import com.norrovan.good.collecting.silver.ui.view.ViewClickListener;

import java.util.HashMap;
import java.util.Map;

public class NewPhoneActivity extends BaseActivity {

    private Button confirmButton;
    private Button sendOldButton;
    private EditText oldCodeInput;
    private TextView oldPhoneText;
    private Button sendNewButton;
    private EditText newCodeInput;
    private TextView newPhoneText;

    /**
     * There is one countdown per send button, so the old-number and new-number code requests are
     * throttled independently; both are cancelled in onDestroy.
     */
    private CountdownButton oldCountdown;
    private CountdownButton newCountdown;

    /**
     * onResume opens the analytics page and onPause closes it, so each visible span of the screen
     * is reported as one page visit.
     */
    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsHelper.endPage("变更手机号");
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.startPage("变更手机号");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_phone);
        initViews();
    }

    /**
     * Binds every control to the shared clickListener and fills the fields that the listener and
     * the request methods read, so it must run before any click is handled.
     */
    private void initViews() {
        TopView topView = findViewById(R.id.top_view);
        topView.setOnclick(clickListener);

        sendOldButton = findViewById(R.id.btn_sms_old);
        sendOldButton.setOnClickListener(clickListener);

        oldPhoneText = findViewById(R.id.phone_nu_old);
        oldCodeInput = findViewById(R.id.authentication_num_old);

        sendNewButton = findViewById(R.id.btn_sms_new);
        sendNewButton.setOnClickListener(clickListener);

        newPhoneText = findViewById(R.id.phone_nu_new);
        newCodeInput = findViewById(R.id.authentication_num_new);
        newCodeInput.setOnClickListener(clickListener);

        confirmButton = findViewById(R.id.btn_new);
        confirmButton.setOnClickListener(clickListener);

        //呈现手机号
        String phone = NorroVanApplication.mSharedPref
                .getString("user_mobile", "");
        // Keeps the first three characters and the characters at positions 7 to 10, e.g.
        // 13800138000 becomes "138 **** 8000"; the substring calls need a stored value of at least
        // 11 characters.
        oldPhoneText.setText(phone.substring(0, 3) + " **** " + phone.substring(7, 11));

        // Both countdowns use the same settings, and each is bound to its own button; start() is
        // only called once the server confirms that a code was sent.
        oldCountdown = new CountdownButton(60, "%sS", "获取验证码", "#E60012", "#CCCCCC");
        oldCountdown.bindButton(sendOldButton);
        newCountdown = new CountdownButton(60, "%sS", "获取验证码", "#E60012", "#CCCCCC");
        newCountdown.bindButton(sendNewButton);
    }

    private ViewClickListener clickListener = new ViewClickListener() {

        @Override
        public void onViewClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    onBackPressed();
                    break;
                case R.id.btn_sms_old:
                    sendOldCode();
                    break;
                // The new number is validated before any request, so an invalid entry only
                // produces a toast and no network call.
                case R.id.btn_sms_new:
                    String newPhone = newPhoneText.getText().toString();
                    if(!EmailValidator.isValid(newPhone)){
                        showToast("请输入正确的手机号码！");
                        break;
                    }
                    sendNewCode();
                    break;
                // Checks run in order: a valid new number, then a non-empty old code, then a
                // non-empty new code. The first failure shows its toast and stops. Only when all
                // three pass does startChange begin the token-then-submit chain.
                case R.id.btn_new:
                    if (EmailValidator.isValid(newPhoneText.getText().toString())) {
                        //验证码
                        String oldCode = oldCodeInput.getText().toString();
                        if (StringUtils.isEmpty(oldCode)) {
                            showToast("旧手机号验证码为空");
                            break;
                        }
                        String newCode = newCodeInput.getText().toString();
                        if (StringUtils.isEmpty(newCode)) {
                            showToast("新手机号验证码为空");
                            break;
                        }
                        startChange();
                        break;
                    }else{
                        showToast("请输入正确的手机号码！");
                        break;
                    }
            }
        }
    };

    /**
     * Requests an SMS code for the number shown in newPhoneText. The countdown starts only when
     * the response code equals ApiCode.SUCCESS, so a failed send leaves the button available for
     * another attempt.
     */
    private void sendNewCode() {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("validateType", "10");
            map.put("mobile", newPhoneText.getText().toString());
            NetWorks.AppHsyMerchantValidateMsg(map, this, new CommDataObserver<CommonData>(this) {
                @Override
                public void onSuccess(CommonData data) {
                    if (ApiCode.SUCCESS.equals(data.getCode())) {
                        showToast("验证码已发送，请注意查收！");
                        newCountdown.start();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike sendNewCode, this sends no mobile number, so the server addresses the code by the
     * current session. Success handling is the same, using oldCountdown.
     */
    private void sendOldCode() {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("validateType", "10");
            NetWorks.HsyMerchantSessionIdObtainValidateInfo(map, this, new CommDataObserver<CommonData>(this) {
                @Override
                public void onSuccess(CommonData data) {
                    if (ApiCode.SUCCESS.equals(data.getCode())) {
                        showToast("验证码已发送，请注意查收！");
                        oldCountdown.start();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the screen through ActivityStack instead of the platform's default back behaviour.
     */
    @Override
    public void onBackPressed() {
        ActivityStack.getInstance().finishActivity(this);
    }

    /**
     * Sends the old code, the new number, the new code and the freshly fetched token together, and
     * hides the loading indicator on completion or error. Only code "00" records success, opens
     * LoginActivity and finishes every activity; any other code is only recorded in analytics with
     * the server message, and the screen stays open.
     */
    private void submitChange(String token) {
        try {
            showLoading();
            Map<String, String> map = new HashMap<>();
            map.put("oldValidMsg", oldCodeInput.getText().toString());
            map.put("newMobile", newPhoneText.getText().toString());
            map.put("newValidMsg", newCodeInput.getText().toString());
            map.put("token", token);

            NetWorks.AppMerchantMobileEdit(map, this, new CommDataObserver<CommonData>(this) {
                @Override
                public void onCompleted() {
                    hideLoading();
                }

                @Override
                public void onError(Throwable e) {
                    hideLoading();
                }

                @Override
                public void onSuccess(CommonData data) {
                    if (data.getCode().equals("00")) {
                        AnalyticsHelper.recordCountEvent("appChangeMobile", "成功");
                        showToast("更换成功！");
                        Intent intent = new Intent(NewPhoneActivity.this, LoginActivity.class);
                        startActivity(intent);
                        ActivityStack.getInstance().finishAllActivities();
                    } else {
                        AnalyticsHelper.recordCountEvent("appChangeMobile", data.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * First step of the change. It shows a loading message and asks NetRequests for a token of
     * type "45", and the callback passes the result on to onTokenReceived.
     */
    private void startChange() {
        showLoading("正在更换...");
        NetRequests.getInstance().getToken(this, "45",
                object -> onTokenReceived(object));
    }

    /**
     * Hides the token-fetch indicator before submitChange shows its own. The callback object is
     * cast to Token, so the token request must deliver one.
     */
    private void onTokenReceived(Object object) {
        hideLoading();
        Token token = (Token) object;
        submitChange(token.getToken());
    }

    /**
     * Stops both countdowns when the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        oldCountdown.cancel();
        newCountdown.cancel();
    }
}
