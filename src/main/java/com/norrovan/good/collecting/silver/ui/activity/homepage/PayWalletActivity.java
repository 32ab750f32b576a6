/*
 * Runs a wallet quick-pay collection screen. It loads the merchant's first saved card, takes the
 * pay password through a custom keyboard, submits a protocol payment with device, IP and location
 * details, then polls the order status until a final state opens a result page. The pay button
 * either submits straight away or, when the card is flagged for re-signing, goes through an SMS
 * code keypad whose successful verification then submits. Polling runs as what-1 handler messages
 * sent 5 seconds apart, and a DATA_REFRESH broadcast forces an immediate query. The flags
 * isPaused, pendingResult and pollPending hold a poll or success seen while paused so onResume can
 * restart polling or navigate.
 */
package com.norrovan.good.collecting.silver.ui.activity.homepage;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.ActivityStack;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.common.base.analytics.AnalyticsHelper;
import com.norrovan.good.collecting.silver.common.bean.CommonData;
import com.norrovan.good.collecting.silver.common.bean.MerchantSignSms;
import com.norrovan.good.collecting.silver.common.bean.PayPwdStatus;
import com.norrovan.good.collecting.silver.common.bean.ProtocolPay;
import com.norrovan.good.collecting.silver.common.bean.QueryTransStatus;
import com.norrovan.good.collecting.silver.common.bean.UndersignCardPack;
import com.norrovan.good.collecting.silver.common.bean.UndersignCardPackList;
import com.norrovan.good.collecting.silver.common.uitls.ApiCode;
import com.norrovan.good.collecting.silver.common.uitls.DeviceUtils2;
import com.norrovan.good.collecting.silver.common.uitls.LocationHelper;
import com.norrovan.good.collecting.silver.common.uitls.StringUtils;
import com.norrovan.good.collecting.silver.threelib.retrofit.CommDataObserver;
import com.norrovan.good.collecting.silver.threelib.retrofit.NetWorks;
import com.norrovan.good.collecting.silver.threelib.retrofit.rsa.GsonUtil;
import com.norrovan.good.collecting.silver.ui.activity.mine.AddUndersignCardActivity;
import com.norrovan.good.collecting.silver.ui.activity.mine.BankCardMangerActivity;
import com.norrovan.good.collecting.silver.ui.activity.mine.setting.ResetPayPasswordActivity;
import com.norrovan.good.collecting.silver.ui.view.CountdownButton;
import com.norrovan.good.collecting.silver.ui.view.DefineKeyboard.KeyboardPopup;
import com.norrovan.good.collecting.silver.ui.view.DefineKeyboard.SelfEditText;
import com.norrovan.good.collecting.silver.ui.view.DefineKeyboard.SoftInputHelper;
import com.norrovan.good.collecting.silver.ui.view.TopView;
import com.norrovan.good.collecting.silver.ui.view.ViewClickListener;
import com.norrovan.good.collecting.silver.ui.view.msgkeypad.KeypadListener;
import com.norrovan.good.collecting.silver.ui.view.msgkeypad.MsgCodeKeypad;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements View.OnClickListener only for the two set-password dialog buttons wired in
 * buildSetPasswordView; page views go through viewClickListener instead.
 */
public class PayWalletActivity extends BaseActivity implements View.OnClickListener{

    private TextView bankNoView;
    private TextView amountView;
    private TextView payNameView;
    private SelfEditText passwordEdit;
    private View decorView;// 1、需要屏蔽系统键盘的窗口：window
    private KeyboardPopup keyboard;
    private MsgCodeKeypad msgCodeKeypad;

    /**
     * Holds the first card from the card list or the one returned by the card manager. Null blocks
     * payment and makes the card button open the add-card page.
     */
    private UndersignCardPack selectedCard;
    /**
     * Set only after an SMS code request succeeds; verifySmsCode refuses to continue while it is
     * null and sends its order number with the code.
     */
    private MerchantSignSms signSms;
    /**
     * Filled asynchronously by setIpMsg; a payment submitted before that callback runs sends a
     * null ipMsg.
     */
    private String ipMsg;
    /**
     * Empty until a protocol payment succeeds; the broadcast receiver skips status queries while
     * it is empty.
     */
    private String orderNo = "";
    private String trxCtNm;
    private LocationHelper locationHelper;
    private String addrStr = "";
    private String locationDesc = "";
    /**
     * Both stay 0.0 until a location with a city arrives, and are sent as strings with the
     * payment.
     */
    private double latitude;
    private double longitude;

    // 暂停期间收款成功时，恢复后再跳转结果页
    private boolean isPaused = false;
    /**
     * Value 1 means a success status arrived while paused; onResume then opens the success page
     * and resets it to 0.
     */
    private int pendingResult = 0;
    /**
     * Set in onPause when a poll was still queued, so onResume can queue a fresh one after onPause
     * cancelled it.
     */
    private boolean pollPending = false;

    protected Dialog setPasswordDialog = null;

    /**
     * Chooses reset type 7 or set type 6 when the dialog's confirm button is pressed.
     */
    boolean hasPayPwd = false;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                queryPayStatus();
            }
        }
    };

    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("DATA_REFRESH".equals(intent.getAction())) {
                // 收到通知后向服务端查询订单状态
                if (!StringUtils.isEmpty(orderNo)) {
                    // Cancels the queued delayed poll first so this immediate query does not run
                    // next to it; its result schedules the next poll if needed.
                    handler.removeMessages(1);
                    queryPayStatus();
                }
            }
        }

    };


    private ViewClickListener viewClickListener = new ViewClickListener() {

        @Override
        public void onViewClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    onBackPressed();
                    break;

                // Same steps as the ACTION_UP path of onPasswordTouch, sharing the one lazily
                // built keyboard popup.
                case R.id.pay_pass:
                    // 屏蔽输入法
                    SoftInputHelper.instance.hideSoftInput(passwordEdit);
                    passwordEdit.setFocusable(true);
                    passwordEdit.setFocusableInTouchMode(true);
                    passwordEdit.requestFocus();
                    if (keyboard == null)
                        keyboard = new KeyboardPopup(PayWalletActivity.this, decorView, passwordEdit, true);
                    if (!keyboard.isShowing())
                        keyboard.show();

                    break;

                case R.id.new_bank_card:
                    // Without a card the add page opens with no result expected; with one, the
                    // manager opens for a result with request code 101, read in onActivityResult.
                    if (selectedCard == null) {
                        // go to add bank card page
                        Intent newCardIntent = new Intent(PayWalletActivity.this, AddUndersignCardActivity.class);
                        startActivity(newCardIntent);
                    } else {
                        Intent intent = new Intent(PayWalletActivity.this, BankCardMangerActivity.class);
                        intent.putExtra("is_back", true);
                        startActivityForResult(intent, 101);
                    }
                    break;

                case R.id.ok_pay:
                    onPayClicked();
                    break;

                // 设置/找回支付密码
                case R.id.xian_tv:
                    // Always sends type 7, the value the dialog's confirm button uses when a
                    // password is already set.
                    Intent intent = new Intent(PayWalletActivity.this, ResetPayPasswordActivity.class);
                    intent.putExtra("type", "7");
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 防止截屏
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        // The layout must be set before initViews looks up its views.
        setContentView(R.layout.activity_pay_wallet);
        initLocation();
        initViews();

        // Must be set before the first tap on the password field, because KeyboardPopup is built
        // with it on demand.
        decorView = this.getWindow().getDecorView();

        initMsgCodeKeypad();
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(resultReceiver, new IntentFilter("DATA_REFRESH"));

        //获取IP地址
        DeviceUtils2.getIpAddress(false, this::setIpMsg);
    }

    /**
     * Casts the lookup result to String, so a result of another type would throw
     * ClassCastException.
     */
    private void setIpMsg(Object result) {
        ipMsg = (String) result;
    }

    /**
     * Reads display data from the launching intent: msg4 fills payNameView, msg3 fills amountView,
     * and msg5 is kept as trxCtNm for the payment request; msg1 to msg3 are read again at
     * submission.
     */
    private void initViews() {
        TopView topView = (TopView) findViewById(R.id.topview_back);
        topView.setOnclick(viewClickListener);

        amountView = (TextView) findViewById(R.id.manoy);
        findViewById(R.id.ok_pay).setOnClickListener(viewClickListener);
        findViewById(R.id.new_bank_card).setOnClickListener(viewClickListener);
        findViewById(R.id.xian_tv).setOnClickListener(viewClickListener);
        bankNoView = (TextView) findViewById(R.id.bank_no);
        payNameView = (TextView) findViewById(R.id.pay_name);
        passwordEdit = (SelfEditText) findViewById(R.id.pay_pass);
        passwordEdit.setOnClickListener(viewClickListener);
        payNameView.setText(getIntent().getStringExtra("msg4"));
        String amount = getIntent().getStringExtra("msg3");
        trxCtNm = getIntent().getStringExtra("msg5");
        amountView.setText(amount);

        // First card load; onResume retries while selectedCard is still null.
        loadBankCard();

        setupPasswordEdit(passwordEdit);

    }

    /**
     * Returning false from onCreateActionMode cancels the selection action mode, so copy and paste
     * menus never appear; touches are routed to onPasswordTouch.
     */
    private void setupPasswordEdit(SelfEditText passwordEdit) {

        passwordEdit.setOnClickListener(viewClickListener);
        passwordEdit.setTextIsSelectable(false);
        passwordEdit.setLongClickable(false);
        passwordEdit.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });

        passwordEdit.setOnTouchListener((View view, MotionEvent motionEvent) ->
                onPasswordTouch(passwordEdit, view, motionEvent));
    }

    /**
     * Each ACTION_UP shows the custom keyboard popup, built on first use. Returning true consumes
     * every touch event so the system IME never opens for the password field.
     */
    private boolean onPasswordTouch(SelfEditText passwordEdit, View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_UP:
                // 屏蔽输入法
                SoftInputHelper.instance.hideSoftInput(passwordEdit);
                passwordEdit.setFocusable(true);
                passwordEdit.setFocusableInTouchMode(true);
                passwordEdit.requestFocus();
                if (keyboard == null) {
                    keyboard = new KeyboardPopup(this, decorView, passwordEdit, true);
                }
                if (!keyboard.isShowing()) {
                    keyboard.show();
                }
                break;
        }
        // 让系统键盘不弹出
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        AnalyticsHelper.startPage("快捷被扫");
        // Clears the entered password every time the screen returns, so none is kept across a
        // pause.
        passwordEdit.setText("");
        passwordEdit.reset();
        // Runs on every resume, so the set-password dialog appears again each time the screen
        // returns while no password is set.
        queryPayPasswordStatus();

        // Retries the card load when earlier attempts found none, for example after coming back
        // from the add-card page.
        if (selectedCard == null) {
            loadBankCard();
        }

        // A success caught while paused takes priority over resuming the poll. Both branches are
        // skipped on first launch because all flags start false or 0, and the three resets below
        // always run.
        if (isPaused && pendingResult == 1) {
            openResultPage(2, "恭喜您收款成功！");
        } else if (pollPending) {
            // Restarts polling with a full 5 s delay rather than the time that was left before the
            // pause.
            handler.sendEmptyMessageDelayed(1, 5000);
        }

        isPaused = false;
        pendingResult = 0;
        pollPending = false;
    }


    /**
     * Checks run in order: a card, then a non-empty password, then the re-signing flag, where only
     * the value "1" takes the SMS route.
     */
    private void onPayClicked() {
        if (selectedCard == null) {
            showToast("请添加支付卡！");
            return;
        }
        if (StringUtils.isEmpty(passwordEdit.getPasses())) {
            showToast("请输入支付密码");
            return;
        }

        // check required of merchant re-signing
        if (!StringUtils.isEmpty(selectedCard.getIsNeedReSigning()) &&
                selectedCard.getIsNeedReSigning().equals("1")) {
            showSmsKeypad();
        } else {
            submitProtocolPay();
        }
    }


    public void queryPayPasswordStatus() {

        // On a success code, isSetPayPwd 1 marks the password as set; any other value builds a new
        // dialog that cannot be closed by touching outside. A non-success code leaves hasPayPwd
        // and the label unchanged.
        NetWorks.QueryMerchantPayPwdStatus(null, this, new CommDataObserver<CommonData>(this) {
            @Override
            public void onSuccess(CommonData data) {
                if(ApiCode.SUCCESS.equals(data.getCode())){
                    TextView textView=(TextView)findViewById(R.id.xian_tv);
                    PayPwdStatus payPwdStatus=GsonUtil.gsonToObject(data, PayPwdStatus.class);
                    if (payPwdStatus.getIsSetPayPwd()==1) {
                        hasPayPwd=true;
                        textView.setText("找回支付密码");
                    }else{
                        hasPayPwd=false;
                        textView.setText("设置支付密码");
                        setPasswordDialog=new Dialog(PayWalletActivity.this, R.style.CustomDialog);
                        setPasswordDialog.setContentView(buildSetPasswordView());
                        setPasswordDialog.show();
                        setPasswordDialog.setCanceledOnTouchOutside(false);
                    }
                }

            }
        });

    }

    private View buildSetPasswordView() {
        // Inflated with no parent; both buttons report to this activity's onClick.
        View outerView = LayoutInflater.from(this).inflate(R.layout.dialog_set_password, null);
        outerView.findViewById(R.id.ok_set).setOnClickListener(this);
        outerView.findViewById(R.id.no_set).setOnClickListener(this);

        return outerView;
    }

    private void loadBankCard() {
        // Asks for page 1 with up to 100 cards, but only the first entry is used.
        Map<String, String> maps = new HashMap();
        maps.put("pageNo", "1");
        maps.put("pageSize", "100");
        NetWorks.GetUndersignCardPack(maps, this, new CommDataObserver<CommonData>(this) {

            @Override
            public void onSuccess(CommonData data) {
                if ("00".equals(data.getCode())) {
                    UndersignCardPackList undersignCardPackList =  (UndersignCardPackList)GsonUtil.
                            gsonToObject(data, UndersignCardPackList.class);
                    if (undersignCardPackList.getList()!=null
                            && undersignCardPackList.getList().size() > 0) {
                        selectedCard = undersignCardPackList.getList().get(0);
                        String bankno = selectedCard.getBankAccountNoMask();
                        bankno = bankno.trim();
                        // Shows the bank name and the last four characters of the trimmed mask,
                        // e.g. mask "6222 **** 1234" gives "Name(1234)"; this assumes the mask has
                        // at least four characters.
                        bankNoView.setText(selectedCard.getBankName().trim() + "(" + bankno.substring(bankno.length() - 4, bankno.length()) + ")");
                    } else {
                        bankNoView.setText("添加支付银行卡");
                    }
                }
            }
        });
    }

    /**
     * Loading stays shown through polling and is hidden only on an error, a non-00 code, or a
     * status state that hides it.
     */
    private void submitProtocolPay() {
        showLoading();
        Map<String, String> maps = new HashMap();
        maps.put("transMerchGroupCode", getIntent().getStringExtra("msg1"));
        maps.put("transMerchId", getIntent().getStringExtra("msg2"));
        // The same msg3 string shown in amountView is sent as the transaction amount.
        maps.put("txnAmt", getIntent().getStringExtra("msg3"));
        maps.put("cardNo", selectedCard.getBankCardUuid());
        maps.put("payPwd", passwordEdit.getPasses());
        maps.put("ipMsg", ipMsg);
        maps.put("trxCtNm", trxCtNm);
        // Both parts start as "", so without a location result an empty address is sent.
        maps.put("localDetailAddress", addrStr + locationDesc);
        maps.put("networkType", DeviceUtils2.getNetworkType(this));
        maps.put("deviceType", DeviceUtils2.getDeviceType());
        maps.put("osVersion", DeviceUtils2.getOsVersion());
        // Concatenation turns the double into text, e.g. 121.5 becomes "121.5", and with no
        // location fix "0.0" is sent.
        maps.put("longitude", longitude + "");
        maps.put("latitude", latitude + "");
        NetWorks.ProtocolPay(maps, this, new CommDataObserver<CommonData>(this) {
            @Override
            public void onError(Throwable e) {
                hideLoading();
            }

            @Override
            public void onSuccess(CommonData data) {
                String code = data.getCode();
                if ("00".equals(code)) {

                    ProtocolPay protocolPay =GsonUtil.gsonToObject(data, ProtocolPay.class);
                    orderNo = protocolPay.getOrderNo();
                    // The first status query runs 5 s after submission, not immediately.
                    handler.sendEmptyMessageDelayed(1, 5000);
                } else {
                    hideLoading();
                }
            }
        });
    }

    private void queryPayStatus() {
        Map<String, String> maps = new HashMap();
        maps.put("orderNo", orderNo);
        // Fixed transaction type code sent with every status query.
        maps.put("transTypeCode", "1500");
        NetWorks.QueryTransStatus(maps, this, new CommDataObserver<CommonData>(this) {

            // Overridden with an empty body, so a finished query takes no action of its own.
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                hideLoading();
            }

            @Override
            public void onSuccess(CommonData data) {
                String code = data.getCode();
                // Reads the code before any other check, so a null code would throw at the
                // comparisons below.
                if(PayWalletActivity.this == null){
                    return;
                }
                if (code.equals(ApiCode.SUCCESS)) {
                    QueryTransStatus queryTransStatus =
                            GsonUtil.gsonToObject(data, QueryTransStatus.class);
                    handleTransStatus(queryTransStatus);
                } else if (code.equals("03000002")) {
                    handler.removeMessages(1);
                } else {
                    hideLoading();
                }
            }
        });
    }

    private void handleTransStatus(QueryTransStatus queryTransStatus) {
        String status = queryTransStatus.getOrderStatus();
        // Order status codes: "0" pending, so poll again in 5 s; "1" opens result page 1; "2"
        // success; "3" and "4" toast, hide loading and stop polling; "5" opens result page 5. Any
        // other value stops polling with the loading indicator still shown.
        if (status.equals("0")) {
            handler.sendEmptyMessageDelayed(1, 5000);
        } else if (status.equals("1")) {
            openResultPage(1, queryTransStatus.getRespMsg());
        } else if (status.equals("2")) {

            // While paused, success is only recorded in pendingResult; onResume later opens page 2
            // with its own fixed message, and no purchase is reported on that path.
            if (isPaused) {
                pendingResult = 1;
            } else {
                reportPayResult(queryTransStatus.getOrderAmount(), true, "收款成功");
                openResultPage(2, queryTransStatus.getRespMsg());
            }
        } else if (status.equals("3")) {
            reportPayResult(queryTransStatus.getOrderAmount(), false, "支付超时");
            hideLoading();
            showToast("支付超时");
        } else if (status.equals("4")) {
            reportPayResult(queryTransStatus.getOrderAmount(), false, "重新付款");
            hideLoading();
            showToast("重新付款");
        } else if (status.equals("5")) {
            reportPayResult(queryTransStatus.getOrderAmount(), false, queryTransStatus.getRespMsg());
            openResultPage(5, queryTransStatus.getRespMsg());
        }
    }

    /**
     * Double.valueOf parses the order amount text, e.g. "12.50" is recorded as 12.5; a non-numeric
     * amount throws NumberFormatException.
     */
    private void reportPayResult(String txAmount, boolean isSuccess, String message) {
        AnalyticsHelper.recordPurchase("银联快捷收款",
                Double.valueOf(txAmount), isSuccess, message);
    }

    /**
     * CLEAR_TOP with SINGLE_TOP reuses a result activity already in the back stack instead of
     * stacking a new one, and finish removes this screen so back does not return to a completed
     * order.
     */
    private void openResultPage(int status, String msg) {
        hideLoading();
        startActivity(new Intent(this, ReceivablesSuccessActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra("titlename", "收款结果")
                .putExtra("paystatus", status)
                .putExtra("msg", msg));
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsHelper.endPage("快捷被扫");
        // Order matters: hasMessages must be read before removeMessages, or pollPending would
        // always be false.
        pollPending = handler.hasMessages(1);
        handler.removeMessages(1);
        isPaused = true;
        // Clears any earlier success so only one seen during this pause counts.
        pendingResult = 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels queued polls so none fire after destruction; the receiver registered in onCreate
        // is released here.
        handler.removeMessages(1);
        unregisterReceiver(resultReceiver);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Also removes this activity from the app's ActivityStack after the default back handling.
        ActivityStack.getInstance().finishActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any OK result is treated as a card pick regardless of request code and is expected to
        // carry an undersignCardPacks extra.
        if (resultCode != RESULT_OK) {
            return;
        }
        selectedCard = (UndersignCardPack) data.getExtras().getSerializable("undersignCardPacks");
        if (selectedCard != null) {
            String bankno = selectedCard.getBankAccountNoMask();
            bankno = bankno.trim();
            bankNoView.setText(selectedCard.getBankName().trim() + "(" + bankno.substring(bankno.length() - 4, bankno.length()) + ")");

        }

    }

    @Override
    public void onClick(View view) {
        switch ((view.getId())) {

            case R.id.ok_set:
                // Guards against dismissing a dialog that was never built or is already closed.
                if (setPasswordDialog!= null &&setPasswordDialog.isShowing()) {
                    setPasswordDialog.dismiss();
                }

                // Type 7 when a password exists, type 6 when it still has to be set.
                if(hasPayPwd){
                    Intent intent = new Intent(this, ResetPayPasswordActivity.class);
                    intent.putExtra("type","7");
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(this, ResetPayPasswordActivity.class);
                    intent.putExtra("type","6");
                    startActivity(intent);
                }

                break;

            case R.id.no_set:
                if (setPasswordDialog!= null && setPasswordDialog.isShowing()) {
                    setPasswordDialog.dismiss();
                }
                break;
            default:
                break;
        }
    }

    private void initMsgCodeKeypad() {

        // Built once per activity and shown later as a dialog fragment by showSmsKeypad.
        msgCodeKeypad = new MsgCodeKeypad();
        msgCodeKeypad.setKeypadListener(new KeypadListener() {
            @Override
            public void onCodeEntered(CharSequence sequence) {
                String smsCode = sequence.toString().trim();
                // Only a code of exactly 6 characters after trimming is sent, e.g. " 123456 "
                // passes, while "12345" shows the auth code prompt.
                if (StringUtils.isEmpty(smsCode) || smsCode.length() != 6) {
                    showToast(getString(R.string.please_input_auth_code));
                } else {
                    verifySmsCode(smsCode);
                }
            }

            @Override
            public void onResendClicked(CountdownButton button) {
                //倒计时发送验证码
                requestSmsCode();
            }
        });
    }

    private void verifySmsCode(String smsCode) {
        if (signSms == null) {
            showToast("验证码获取成功后操作");
            return;
        } else {
            showLoading();
            Map<String, String> requestMap = new HashMap<>();
            // The order number from signSms ties this code to the latest SMS request for the same
            // card.
            requestMap.put("bankCardUuid", selectedCard.getBankCardUuid());
            requestMap.put("orderNo", signSms.getOrderNo());
            requestMap.put("smsCode", smsCode);
            requestMap.put("isNeedSms", "1");
            NetWorks.MerchantReSign(requestMap, this, new CommDataObserver<CommonData>(this) {
                @Override
                public void onError(Throwable e) {
                    hideLoading();
                }

                @Override
                public void onSuccess(CommonData data) {
                    AnalyticsHelper.recordCountEvent("appResignCard", data.getMessage());
                    String code = data.getCode();
                    if ("00".equals(code)) {
                        // Dismisses only when attached and visible, so dismiss is not called on a
                        // keypad that is not shown.
                        if (msgCodeKeypad.isAdded() && msgCodeKeypad.isVisible()) {
                            msgCodeKeypad.dismiss();
                        }

                        // Because the flag is cleared on the card object, a later pay tap with
                        // this card skips the SMS step.
                        selectedCard.setIsNeedReSigning("0"); // mark card as re-signed
                        // The loading indicator shown above stays on into submitProtocolPay, which
                        // shows it again and starts polling.
                        submitProtocolPay();
                    } else {
                        hideLoading();
                    }
                }
            });
        }
    }

    private void showSmsKeypad() {

        // Prevents stacking a second keypad and sending a second code while one is visible.
        if (!msgCodeKeypad.isAdded() || !msgCodeKeypad.isVisible()) {
            msgCodeKeypad.setMobileMask(selectedCard.getMobileMask());
            msgCodeKeypad.show(getSupportFragmentManager(), "PasswordKeypad");
            // Sends the first code as soon as the keypad opens; the resend button reuses the same
            // request.
            requestSmsCode();
        }
    }

    private void requestSmsCode() {

        // Loading is hidden on completion or error; the countdown starts only after a success
        // code.
        showLoading();
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("bankCardUuid", selectedCard.getBankCardUuid());
        NetWorks.MerchantReSignSms(requestMap, this, new CommDataObserver<CommonData>(this) {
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
                String code = data.getCode();
                if (ApiCode.SUCCESS.equals(code)) {
                    showToast("验证码已发送，请注意查收！");
                    // Replaces any earlier signSms, so verification always uses the newest order
                    // number.
                    signSms = GsonUtil.gsonToObject(data, MerchantSignSms.class);
                    msgCodeKeypad.startCountdown();
                }
            }
        });
    }

    private void initLocation() {
        //在主线程中初始化
        locationHelper = new LocationHelper(PayWalletActivity.this, location -> {
            onLocationResult(location);
        });
    }

    private void onLocationResult(BDLocation location) {
        // A null result is ignored. A server, network or criteria error shows a toast, posted to
        // the UI thread because the callback may arrive off it.
        if (location == null || location.getLocType() == BDLocation.TypeServerError
                || location.getLocType() == BDLocation.TypeNetWorkException
                || location.getLocType() == BDLocation.TypeCriteriaException) {
            if (location == null) {
                return;
            }
            if (location.getLocType() == BDLocation.TypeServerError) {
                runOnUiThread(() -> showServerLocFail());
            } else {
                if (location.getLocType() == BDLocation.TypeNetWorkException) {
                    runOnUiThread(() -> showNetworkLocFail());

                } else {
                    if (location.getLocType() == BDLocation.TypeCriteriaException) {
                        runOnUiThread(() -> showNoLocData());
                    }
                }
            }
        } else {
            // Results without a city are ignored; otherwise address, description and coordinates
            // are stored together.
            if (!StringUtils.isEmpty(location.getCity())) {
                try {
                    addrStr = location.getAddrStr();
                    locationDesc = location.getLocationDescribe();
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    if (!StringUtils.isEmpty(addrStr)) {
                        // Calls start on the helper again once a non-empty address is known.
                        locationHelper.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Toast helpers below are called through runOnUiThread from onLocationResult.
     */
    private void showServerLocFail() {
        showToast("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
    }

    private void showNetworkLocFail() {
        showToast("网络不同导致定位失败，请检查网络是否通畅");
    }

    private void showNoLocData() {
        showToast("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
    }
}
