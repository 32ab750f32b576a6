/*
 * Binds a bank card for the logged-in merchant. On open it fetches the merchant's real name and
 * masked ID number for display. Requesting a code sends the card number and phone in an SMS
 * request and starts a 60-second resend countdown on countdownHandler; a '00' reply keeps the
 * returned order in signSms. Next step posts that order with the card fields and typed code,
 * closing the screen when the sign status is '2'. Each request is signed with SIGN_KEY over plain
 * values, the SMS and bind requests then encrypt their sensitive fields, and a '03000002' code
 * from any request sends the user back to login.
 */
package com.norrovan.good.collecting.silver.ui.activity.homepage;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import network.ResultSubscriber;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.utils.DialogUtil;
import com.norrovan.good.collecting.silver.common.utils.SignUtil;
import com.norrovan.good.collecting.silver.common.utils.StringUtils;
import com.norrovan.good.collecting.silver.common.utils.ToastUtil;
import com.norrovan.good.collecting.silver.common.utils.UserSession;
import com.norrovan.good.collecting.silver.common.base.ActivityManager;
import com.norrovan.good.collecting.silver.common.bean.MerchantDetail;
import com.norrovan.good.collecting.silver.common.bean.MerchantDetailBean;
import com.norrovan.good.collecting.silver.common.bean.MerchantSignSms;
import com.norrovan.good.collecting.silver.common.bean.MerchantSignSmsBean;
import com.norrovan.good.collecting.silver.threelib.retrofit.NetWorks;
import com.norrovan.good.collecting.silver.ui.activity.StartActivity;
import com.norrovan.good.collecting.silver.ui.view.ContentAndSpaceEditText;
import com.norrovan.good.collecting.silver.ui.view.TopView;
import com.zhy.autolayout.AutoLayoutActivity;

import java.util.HashMap;
import java.util.Map;

public class AddUndersignCardActivity extends AutoLayoutActivity implements View.OnClickListener {
    //签名及加密密钥
    private static final String SIGN_KEY = "YOUR_SIGN_KEY";
    private TopView topView;
    private Button addButton;
    private ContentAndSpaceEditText cardNoEdit;//卡号
    private EditText expDateEdit;//有效期
    private EditText phoneEdit;
    private TextView cardNoView;
    private TextView cardNameView;
    private TextView phoneTipView;
    private EditText authCodeEdit;
    private Button authCodeButton;
    private Button nextStepButton;
    /**
     * Set only from a '00' SMS reply; its order number is what the bind request refers to.
     */
    private MerchantSignSms signSms;
    /**
     * Loading dialog for the bind request; it is dismissed on completion, on error or when
     * building the request throws.
     */
    protected  Dialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_add_undersign_card);
        initViews();
        queryMerchantDetail();
    }


    private void initViews() {
        topView = (TopView) findViewById(R.id.top_view);
        topView.setOnclick(this);
        topView.setOkSubmitOnclick(this);

        addButton = (Button) findViewById(R.id.add);
        addButton.setOnClickListener(this);
        cardNoEdit = (ContentAndSpaceEditText) findViewById(R.id.card_no);
        expDateEdit = (EditText) findViewById(R.id.expDt);
        phoneEdit = (EditText) findViewById(R.id.iphone_no);
        cardNoView = (TextView) findViewById(R.id.card_n_);
        cardNameView = (TextView) findViewById(R.id.card_name_);
        phoneTipView = (TextView) findViewById(R.id.phone_no);
        authCodeEdit = (EditText) findViewById(R.id.authentication_num);
        // Keeps next step enabled exactly while the code field has text. It does not look at
        // signSms, so the bind call has to cope with a missing order itself.
        authCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length()>0){
                    nextStepButton.setEnabled(true);
                }
                else {
                    nextStepButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        authCodeButton = (Button) findViewById(R.id.authentication_btn);
        authCodeButton.setOnClickListener(this);
        nextStepButton = (Button) findViewById(R.id.next_step);
        nextStepButton.setOnClickListener(this);
    }

    /**
     * 获取商户信息
     */
    private void queryMerchantDetail() {
        try {
            Map<String, String> map = new HashMap<>();
            // UserSession.userInfo must be set; otherwise this line throws, and the catch only
            // prints the trace.
            map.put("sessionId", UserSession.userInfo.getSessionId());
            map.put("sign", SignUtil.sign(SIGN_KEY, map));
            NetWorks.MerchantDetail(map, new ResultSubscriber() {
                @Override
                public void onNext(Object s) {
                    onDetailResponse((MerchantDetailBean) s);
                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                public void onDetailResponse(MerchantDetailBean bean) {
                    // '00' is success. On any other code the server message is shown, and
                    // '03000002' also sets loginRequired so StartActivity opens on the login page,
                    // then closes all tracked activities.
                    if (bean.getCode().equals("00")) {
                        MerchantDetail data = bean.getData();
                        cardNameView.setText(data.getRealName());
                        cardNoView.setText(data.getIdCardNoMask());
                    } else {
                        ToastUtil.showToast(AddUndersignCardActivity.this, bean.getMessage());
                        if(bean.getCode().equals("03000002")){
                            StartActivity.loginRequired = 1;
                            Intent intent = new Intent(AddUndersignCardActivity.this, StartActivity.class);
                            startActivity(intent);
                            ActivityManager.getInstance().finishAllActivities();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.add:
                // A disabled code button means a countdown is running, so this branch cannot
                // resend until the countdown ends.
                if (checkInput() && authCodeButton.isEnabled()) {
                    findViewById(R.id.message_tv).setVisibility(View.VISIBLE);
                    sendSmsCode();
                    authCodeButton.setEnabled(false);
                    // Shows the starting count at once; the handler then lowers it once per
                    // second.
                    authCodeButton.setText(countdown + "s");
                    countdownHandler.sendEmptyMessageDelayed(1, 1000);
                    ToastUtil.showToast(this, "验证码已发送，请注意查收！");
                    String phone = phoneEdit.getText().toString();
                    // Keeps the first three and last four digits of an 11-digit number:
                    // '12345678901' becomes '123****8901'. The input is checked only for length,
                    // so an entry with non-digits does not match and is left unmasked.
                    String regex = "(\\d{3})\\d{4}(\\d{4})";
                    phone = phone.replaceAll(regex, "$1****$2");
                    phoneTipView.setText("您的手机" + phone);
                }
                break;
            case R.id.next_step:
                // Disabled until the bind request completes or fails.
                nextStepButton.setEnabled(false);
                signBankCard();
                break;
            case R.id.authentication_btn:
                // Same send and countdown as the add button, without the message panel, toast or
                // masked phone text.
                if (checkInput()) {
                    sendSmsCode();
                    authCodeButton.setEnabled(false);
                    authCodeButton.setText(countdown + "s");
                    countdownHandler.sendEmptyMessageDelayed(1, 1000);
                }
                break;
        }
    }

    /**
     * 发送短信验证码
     */
    private void sendSmsCode() {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("sessionId", UserSession.userInfo.getSessionId());
            // Spaces are stripped from the card number before normalizing.
            String cardNo = StringUtils.normalize(cardNoEdit.getText().toString().replaceAll(" ", ""));
            map.put("mobile", StringUtils.normalize(phoneEdit.getText().toString()));
            map.put("bankAccountNo", cardNo);
            // The signature covers the plain mobile and card number. The next two lines then
            // overwrite both with encrypted values, so moving the sign call after them would sign
            // the ciphertext instead.
            map.put("sign", SignUtil.sign(SIGN_KEY, map));
            map.put("mobile", SignUtil.encrypt(StringUtils.normalize(phoneEdit.getText().toString()), SIGN_KEY));
            map.put("bankAccountNo", SignUtil.encrypt(cardNo, SIGN_KEY));
            NetWorks.UndersignSMS(map, new ResultSubscriber() {
                @Override
                public void onNext(Object s) {
                    onSmsResponse((MerchantSignSmsBean) s);
                }

                @Override
                public void onCompleted() {
                    // Enables next step when the SMS request completes with an order and the code
                    // field holds text.
                    nextStepButton.setEnabled(signSms != null && authCodeEdit.getText().length() > 0);
                }

                @Override
                public void onError(Throwable e) {
                    // Stops the running countdown and resets it to 60 so the user can ask again at
                    // once.
                    countdownHandler.removeMessages(1);
                    countdown = 60;
                    authCodeButton.setText("重获验证码");
                    authCodeButton.setEnabled(true);
                    ToastUtil.showToast(AddUndersignCardActivity.this, "验证码发送失败，请重试！");
                }

                public void onSmsResponse(MerchantSignSmsBean bean) {
                    ToastUtil.showToast(AddUndersignCardActivity.this, bean.getMessage());
                    // A reply other than '00' leaves any earlier signSms in place.
                    if ("00".equals(bean.getCode())) {
                        signSms = bean.getData();
                        ToastUtil.showToast(AddUndersignCardActivity.this, "验证码已发送，请注意查收！");
                    }
                    // '03000002' returns the user to the login page, as in the merchant detail
                    // request.
                    if(bean.getCode().equals("03000002")){
                        StartActivity.loginRequired = 1;
                        Intent intent = new Intent(AddUndersignCardActivity.this, StartActivity.class);
                        startActivity(intent);
                        ActivityManager.getInstance().finishAllActivities();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定银行卡
     */
    private void signBankCard() {
        try {
            // Shown before the map is built, so the catch below can dismiss it if building throws.
            progressDialog = DialogUtil.showLoadingDialog(AddUndersignCardActivity.this,"正在绑定银行卡...");
            Map<String, String> map = new HashMap<>();
            map.put("sessionId", UserSession.userInfo.getSessionId());
            // signSms is set only by a "00" SMS response. While it is null, this throws inside the
            // try; the catch prints it, dismisses the dialog and re-enables next step.
            map.put("orderNo", signSms.getOrderNo());
            map.put("isNeedSms", "1");
            map.put("mobile", StringUtils.normalize(phoneEdit.getText().toString()));
            String cardNo = StringUtils.normalize(cardNoEdit.getText().toString().replaceAll(" ", ""));
            map.put("bankAccountNo", cardNo);
            map.put("expired", expDateEdit.getText().toString());
            map.put("smsCode", authCodeEdit.getText().toString());
            // Same order as the SMS request: sign over plain values, then replace mobile, card
            // number and expiry with their encrypted form. sessionId, orderNo, isNeedSms and
            // smsCode are sent plain.
            map.put("sign", SignUtil.sign(SIGN_KEY, map));
            map.put("mobile", SignUtil.encrypt(StringUtils.normalize(phoneEdit.getText().toString()), SIGN_KEY));
            map.put("bankAccountNo", SignUtil.encrypt(cardNo, SIGN_KEY));
            map.put("expired", SignUtil.encrypt(expDateEdit.getText().toString(), SIGN_KEY));
            NetWorks.Undersign(map, new ResultSubscriber() {
                @Override
                public void onNext(Object s) {
                    onSignResponse((MerchantSignSmsBean) s);
                }

                @Override
                public void onCompleted() {
                    // Re-enables next step so another attempt is possible after any reply.
                    nextStepButton.setEnabled(true);
                    if (progressDialog!=null&&progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }

                }

                @Override
                public void onError(Throwable e) {
                    nextStepButton.setEnabled(true);
                    if (progressDialog!=null&&progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                }

                public void onSignResponse(MerchantSignSmsBean bean) {
                    ToastUtil.showToast(AddUndersignCardActivity.this, bean.getMessage());
                    if ("00".equals(bean.getCode())) {
                        // Only sign status '2' counts as bound and closes the screen; any other
                        // status is shown together with the reply's respMsg.
                        if (bean.getData().getSignStatus().equals("2")) {
                            ToastUtil.showToast(AddUndersignCardActivity.this, "绑定银行卡成功！");
                            ActivityManager.getInstance().finishActivity(AddUndersignCardActivity.this);
                        } else {
                            ToastUtil.showToast(AddUndersignCardActivity.this, bean.getData().getSignStatus() + bean.getData().getRespMsg());
                        }
                    }
                        if(bean.getCode().equals("03000002")){
                            StartActivity.loginRequired = 1;
                            Intent intent = new Intent(AddUndersignCardActivity.this, StartActivity.class);
                            startActivity(intent);
                            ActivityManager.getInstance().finishAllActivities();
                        }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (progressDialog!=null&&progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            nextStepButton.setEnabled(true);
        }
    }

    /**
     * Seconds left before a new code may be requested; it goes back to 60 on each reset.
     */
    private int countdown = 60;

    /**
     * Bound to the looper of the thread that constructs the activity. Trace: the click shows
     * '60s', and each tick lowers and shows 59, 58 … 0. The tick after '0s' resets the count to 60
     * and re-enables the button, so about 61 seconds pass.
     */
    Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (countdown <= 0) {
                    countdown = 60;
                    authCodeButton.setText("重获验证码");
                    authCodeButton.setEnabled(true);
                } else {
                    countdown--;
                    authCodeButton.setText(countdown + "s");
                    countdownHandler.sendEmptyMessageDelayed(1, 1000);
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Drops pending ticks so none reaches the buttons after the activity is destroyed.
        countdownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The first back press only hides the message panel shown by the add button; a later press
        // returns 102 and closes the screen.
        if (findViewById(R.id.message_tv).getVisibility() == View.VISIBLE) {
            findViewById(R.id.message_tv).setVisibility(View.GONE);
        } else {
            setResult(102);
            ActivityManager.getInstance().finishActivity(this);
        }
    }

    private boolean checkInput() {
        // An invalid card number returns false without any toast from this method.
        if (!cardNoEdit.isValid()) {
            return false;
        }
        // Counts characters after trimming, so any 11-character entry passes, whether or not it is
        // all digits.
        if (phoneEdit.getText().toString().trim().length() != 11) {
            ToastUtil.showToast(this, "请输入11位手机号码！");
            return false;
        }
        return true;
    }
}
