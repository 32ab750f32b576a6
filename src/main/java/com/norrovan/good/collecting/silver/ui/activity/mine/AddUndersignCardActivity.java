/*
 * Binds a bank card in one of two modes, chosen by whether the "title" extra is empty. When it is
 * empty, the holder's name and ID number are prefilled and locked; otherwise they are typed in and
 * sent with the requests. The flow has two steps. The verification-code button checks the phone
 * number and requests an SMS, whose reply is kept in signSms. The add button then submits the
 * card, phone, optional CVN, expiry and code with that reply's order number. Leaving the card
 * number field triggers a card lookup that shows or hides the CVN row, and the expiry comes from a
 * year/month picker dialog.
 */
package com.norrovan.good.collecting.silver.ui.activity.mine;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.common.base.ActivityStack;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.common.base.NetRequests;
import com.norrovan.good.collecting.silver.common.base.analytics.AnalyticsHelper;
import com.norrovan.good.collecting.silver.common.bean.CardBinInfo;
import com.norrovan.good.collecting.silver.common.bean.CommonData;
import com.norrovan.good.collecting.silver.common.bean.MerchantSignSms;
import com.norrovan.good.collecting.silver.common.uitls.ApiCode;
import com.norrovan.good.collecting.silver.common.uitls.StringUtils;
import com.norrovan.good.collecting.silver.threelib.retrofit.CommDataObserver;
import com.norrovan.good.collecting.silver.threelib.retrofit.NetWorks;
import com.norrovan.good.collecting.silver.threelib.retrofit.rsa.GsonUtil;
import com.norrovan.good.collecting.silver.ui.view.CountdownButton;
import com.norrovan.good.collecting.silver.ui.view.TimeView.CalendarDay;
import com.norrovan.good.collecting.silver.ui.view.TimeView.DatePickerView;
import com.norrovan.good.collecting.silver.ui.view.TopView;
import com.norrovan.good.collecting.silver.ui.view.ViewClickListener;
import com.yzy.voice.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 绑定银行卡
 */
public class AddUndersignCardActivity extends BaseActivity {
    /**
     * Reply of the last successful SMS request; submitUndersign refuses to run while it is null
     * and takes the order number from it.
     */
    private MerchantSignSms signSms;
    private Button authCodeButton;
    private CountdownButton countDownButton;
    private EditText authCodeEdit;
    private EditText cardNoEdit;
    private EditText phoneEdit;
    private TextView expDateText;
    private RelativeLayout cvnLayout;
    private Dialog datePickerDialog;
    private EditText cvnEdit;
    /**
     * Picker selections in the list's text form, e.g. "2027年" and "03月". Both stay null until the
     * expiry dialog is first built, and each build resets them to the current year and month.
     */
    private String expYear;
    private String expMonth;
    /**
     * Picker entries, filled once in onCreate: years from the current year up to 2070, and months
     * "01月" to "12月".
     */
    private List<String> years = new ArrayList<>();
    private List<String> months = new ArrayList<>();
    private Button addButton;
    private EditText nameEdit;
    private EditText idCardEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.norrovan.good.collecting.silver.R.layout.activity_add_undersign_card);
        initYearMonthData();
        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with startPage in onResume under the same page name, so the analytics page time
        // covers the period the screen is visible.
        AnalyticsHelper.endPage("添加支付卡");
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.startPage("添加支付卡");
    }

    private void initViews() {
        TopView topView = (TopView) findViewById(com.norrovan.good.collecting.silver.R.id.top_view);
        topView.setOnclick(clickListener);
        // The extra only matters as empty or not. It decides the title, whether name and ID are
        // editable, and which SMS and submit endpoints are used.
        String title = getIntent().getStringExtra("title");
        topView.setTitleText(StringUtils.isEmpty(title) ? "添加新的银行卡" : "银行卡认证");

        addButton = (Button) findViewById(R.id.add);
        addButton.setOnClickListener(clickListener);
        cardNoEdit = (EditText) findViewById(com.norrovan.good.collecting.silver.R.id.card_no);
        expDateText = (TextView) findViewById(com.norrovan.good.collecting.silver.R.id.expDt);
        phoneEdit = (EditText) findViewById(com.norrovan.good.collecting.silver.R.id.iphone_no);
        idCardEdit = (EditText) findViewById(com.norrovan.good.collecting.silver.R.id.card_n_);
        nameEdit = (EditText) findViewById(com.norrovan.good.collecting.silver.R.id.card_name_);
        authCodeEdit = (EditText) findViewById(com.norrovan.good.collecting.silver.R.id.authentication_num);
        cvnLayout = (RelativeLayout) findViewById(com.norrovan.good.collecting.silver.R.id.rl_cvn);
        cvnEdit = (EditText) findViewById(com.norrovan.good.collecting.silver.R.id.cvn);

        // With an empty title, name and ID are filled from the merchant profile and made
        // unfocusable so they cannot be edited. Otherwise they are cleared and made focusable, and
        // the name field takes focus.
        if (StringUtils.isEmpty(title)) {
            fillUserInfo();
            setEditableState(false, idCardEdit, nameEdit);
        } else {
            setEditableState(true, idCardEdit, nameEdit);
            idCardEdit.setHint("请输入持卡人身份证号");
            nameEdit.setHint("请输入持卡人姓名");
            nameEdit.requestFocus();
        }

        findViewById(com.norrovan.good.collecting.silver.R.id.bank_e_s).setOnClickListener(clickListener);
        authCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The add button is usable only while the code field has text. It is also disabled
                // during a submit and re-enabled by the submit paths.
                if (s.length() > 0) {
                    addButton.setEnabled(true);
                } else {
                    addButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        authCodeButton = (Button) findViewById(com.norrovan.good.collecting.silver.R.id.authentication_btn);
        authCodeButton.setOnClickListener(clickListener);
        cardNoEdit.setOnFocusChangeListener(this::onCardNoFocusChange);
        // The countdown drives authCodeButton and is started only after an SMS request succeeds;
        // onDestroy cancels it.
        countDownButton = new CountdownButton(60, "%sS", "获取验证码", "#E60012", "#CCCCCC");
        countDownButton.bindButton(authCodeButton);
    }

    private void onCardNoFocusChange(View view, boolean hasFocus) {
        // Runs when the card number field loses focus with any text in it. The trimmed number is
        // looked up, and the CVN row is shown only for card types 2 or 3. A non-"00" code hides
        // the row, while a null parse result leaves it as it was.
        if (!hasFocus && !StringUtils.isEmpty(cardNoEdit.getText().toString())) {
            Map<String, String> requestParams = new HashMap<>();
            requestParams.put("bankAccountNo", cardNoEdit.getText().toString().trim());
            NetWorks.queryCardBinInfo(requestParams, this, new CommDataObserver<CommonData>(this) {
                @Override
                public void onSuccess(CommonData commonData) {
                    if (commonData.getCode().equals("00")) {
                        CardBinInfo cardBinInfo = GsonUtil.gsonToObject(commonData, CardBinInfo.class);
                        if (cardBinInfo != null)
                            cvnLayout.setVisibility(cardBinInfo.getCardType() == 2 || cardBinInfo.getCardType() == 3 ? View.VISIBLE : View.GONE);
                    } else {
                        cvnLayout.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Sets both focus flags, so the field takes focus neither by key nor by touch. Enabling also
     * clears the text, while disabling keeps the text already filled in.
     */
    private void setEditableState(boolean b, EditText... editTexts) {
        for (EditText editText : editTexts) {
            editText.setFocusable(b);
            editText.setFocusableInTouchMode(b);
            if (b) editText.setText("");
        }
    }

    private final ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            switch (v.getId()) {
                case R.id.add:
                    // Disabled first so a second tap cannot send a duplicate submit;
                    // submitUndersign and the submit observer turn it back on.
                    addButton.setEnabled(false);
                    submitUndersign();
                    break;
                case com.norrovan.good.collecting.silver.R.id.bank_e_s:
                    showExpireDialog();
                    break;
                case com.norrovan.good.collecting.silver.R.id.back:
                    onBackPressed();
                    break;
                case com.norrovan.good.collecting.silver.R.id.authentication_btn:
                    if (checkPhoneValid())
                        sendSmsCode();
                    break;
                // Both dialog buttons apply the picker's current year and month to the text and
                // close the dialog, so the shown expiry matches expYear and expMonth.
                case com.norrovan.good.collecting.silver.R.id.back_add:
                case com.norrovan.good.collecting.silver.R.id.ok_add:
                    updateExpireText();
                    datePickerDialog.dismiss();
                    break;
            }
        }
    };

    private void updateExpireText() {
        // Takes the two-digit month and the last two year digits, e.g. "03月" and "2027年" give
        // "03/27". Needs both fields set, which createDatePickerView does before any listener can
        // call this.
        expDateText.setText(expMonth.substring(0, 2) + "/" + expYear.substring(2, 4));
    }

    private void fillUserInfo() {
        // Uses the cached merchant profile when present; otherwise the profile is fetched and the
        // fields are filled in the callback.
        if (ApiCode.merchantInfo != null) {
            nameEdit.setText(ApiCode.merchantInfo.getRealName());
            idCardEdit.setText(ApiCode.merchantInfo.getIdCardNoMask());
        } else {
            // The callback ignores its argument and reads ApiCode.merchantInfo instead.
            NetRequests.getInstance().queryMerchantDetail(this,o-> onUserInfoLoaded(o));
        }
    }

    private void onUserInfoLoaded(Object o) {
        // Relies on queryMerchantDetail having stored the profile in ApiCode.merchantInfo before
        // invoking the callback.
        nameEdit.setText(ApiCode.merchantInfo.getRealName());
        idCardEdit.setText(ApiCode.merchantInfo.getIdCardNoMask());
    }


    private void showExpireDialog() {
        // A dialog already on screen is kept. Otherwise a new one is built, so each opening resets
        // the picker to the current month.
        if (datePickerDialog != null && datePickerDialog.isShowing()) return;
        datePickerDialog = new Dialog(this, com.norrovan.good.collecting.silver.R.style.CustomDialog1);
        datePickerDialog.setContentView(createDatePickerView());
        Window window = datePickerDialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        // Full-width, full-height window anchored at the bottom. Taps outside do not close it, so
        // only the two dialog buttons dismiss it.
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);
        datePickerDialog.show();
        datePickerDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 初始化可选的年份和月份
     */
    private void initYearMonthData() {
        int currentYear = CalendarDay.today().getYear();
        // The bound is inclusive, e.g. in 2025 this gives 46 entries; if the current year were
        // past 2070 the list would be empty.
        for (int i = currentYear; i <= 2070; i++) {
            years.add(i + "年");
        }

        for (int i = 1; i <= 12; i++) {
            // Pads single digits so entries read "01月" to "12月", the form that updateExpireText
            // and submitUndersign cut two characters from.
            months.add((i < 10 ? "0" : "") + i + "月");
        }

    }

    /**
     * 创建日期选择器
     */
    private View createDatePickerView() {
        View view = LayoutInflater.from(this)
                .inflate(com.norrovan.good.collecting.silver.R.layout.dialog_select_expire, null);
        DatePickerView year_pv = (DatePickerView) view.findViewById(com.norrovan.good.collecting.silver.R.id.datepicker_year);
        DatePickerView month_pv = (DatePickerView) view.findViewById(com.norrovan.good.collecting.silver.R.id.datepicker_month);
        DatePickerView day_pv = (DatePickerView) view.findViewById(com.norrovan.good.collecting.silver.R.id.datepicker_day);
        // The shared picker layout has a day column; only year and month are used for a card
        // expiry.
        day_pv.setVisibility(View.GONE);

        CalendarDay currentDay = CalendarDay.today();
        // Built in the same text form as the list entries so setSelected can preselect today's
        // year and month.
        expYear = currentDay.getYear() + "年";
        int month = currentDay.getMonth();
        expMonth = (month < 10 ? "0" + month : month + "") + "月";

        year_pv.setData(years);
        year_pv.setSelected(expYear);
        month_pv.setData(months);
        month_pv.setSelected(expMonth);

        // Each scroll updates the field and the shown text at once, before the dialog is
        // confirmed.
        year_pv.setOnSelectListener(new DatePickerView.OnDateSelectListener() {

            @Override
            public void onSelect(String text) {
                expYear = text;
                updateExpireText();
            }
        });
        month_pv.setOnSelectListener(new DatePickerView.OnDateSelectListener() {

            @Override
            public void onSelect(String text) {
                expMonth = text;
                updateExpireText();
            }
        });

        view.findViewById(com.norrovan.good.collecting.silver.R.id.back_add).setOnClickListener(clickListener);
        view.findViewById(com.norrovan.good.collecting.silver.R.id.ok_add).setOnClickListener(clickListener);
        return view;
    }

    /**
     * 获取短信验证码
     */
    private void sendSmsCode() {
        try {
            String title = getIntent().getStringExtra("title");
            // Both branches send the phone and the card number with spaces removed, each passed
            // through StringUtils.encrypt. The non-empty title branch also adds the typed name and
            // ID number in plain form.
            if (StringUtils.isEmpty(title)) {
                Map<String, String> requestParams = new HashMap<>();
                String cardNo = StringUtils.encrypt(cardNoEdit.getText().toString().replaceAll(" ", ""));
                requestParams.put("mobile", StringUtils.encrypt(phoneEdit.getText().toString()));
                requestParams.put("bankAccountNo", cardNo);
                NetWorks.UndersignSMS(requestParams, this, createSmsObserver());
            } else {
                Map<String, String> requestParams = new HashMap<>();
                String cardNo = StringUtils.encrypt(cardNoEdit.getText().toString().replaceAll(" ", ""));
                requestParams.put("mobile", StringUtils.encrypt(phoneEdit.getText().toString()));
                requestParams.put("bankAccountNo", cardNo);
                requestParams.put("bankAccountName", nameEdit.getText().toString());
                requestParams.put("idCardNo", idCardEdit.getText().toString());
                NetWorks.merchantNonSelfSignSms(requestParams, this, createSmsObserver());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private CommDataObserver<CommonData> createSmsObserver() {
        return new CommDataObserver<CommonData>(this) {
            @Override
            public void onSuccess(CommonData commList) {
                // Only a success code stores the reply for submitUndersign and starts the
                // countdown; other codes change nothing here.
                if (ApiCode.SUCCESS_CODE.equals(commList.getCode())) {
                    signSms = GsonUtil.gsonToObject(commList, MerchantSignSms.class);
                    showToast("验证码已发送，请注意查收！");
                    countDownButton.start();
                }
            }
        };
    }

    /**
     * 提交绑定请求
     */
    private void submitUndersign() {
        try {
            // The loading view is shown before validation, so each early return below must hide it
            // and re-enable the add button.
            showLoading("正在绑定银行卡...");
            final Map<String, String> requestParams = new HashMap<>();
            if (signSms == null) {
                showToast("请重新获取短信！");
                addButton.setEnabled(true);
                hideLoading();
                return;
            }

            // The CVN is checked only when its row is visible and the field is non-empty. An empty
            // field submits without cvn2, and any length other than 3 after trimming stops the
            // submit.
            if (cvnLayout.getVisibility() == View.VISIBLE && !StringUtils.isEmpty(cvnEdit.getText().toString().trim())) {
                if (cvnEdit.getText().toString().trim().length() != 3) {
                    showCvnError();
                    return;
                } else
                    requestParams.put("cvn2", cvnEdit.getText().toString().trim());
            }

            requestParams.put("orderNo", signSms.getOrderNo());
            requestParams.put("isNeedSms", "1");
            requestParams.put("mobile", StringUtils.encrypt(phoneEdit.getText().toString()));
            requestParams.put("bankAccountNo", StringUtils.encrypt(cardNoEdit.getText().toString().replaceAll(" ", "")));
            // Expiry is sent as YYMM, e.g. "2027年" and "03月" give "2703". If the dialog was never
            // opened, both fields are null and an empty string is sent.
            if (!StringUtils.isEmpty(expYear) && !StringUtils.isEmpty(expMonth))
                requestParams.put("expired", expYear.substring(2, 4) + expMonth.substring(0, 2));
            else requestParams.put("expired", "");
            // Sent as typed, without passing through StringUtils.encrypt like the phone and card
            // number.
            requestParams.put("smsCode", authCodeEdit.getText().toString());
            String title = getIntent().getStringExtra("title");
            // Same branch choice as sendSmsCode. An empty title submits to Undersign; otherwise
            // name and ID are added and merchantNonSelfSign is used.
            if (StringUtils.isEmpty(title)) {
                NetWorks.Undersign(requestParams, this, createSubmitObserver());
            } else {
                requestParams.put("bankAccountName", nameEdit.getText().toString());
                requestParams.put("idCardNo", idCardEdit.getText().toString());
                NetWorks.merchantNonSelfSign(requestParams, this, createSubmitObserver());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private CommDataObserver<CommonData> createSubmitObserver() {
        return new CommDataObserver<CommonData>(this) {
            @Override
            public void onCompleted() {
                hideLoading();
                addButton.setEnabled(true);
            }

            @Override
            public void onError(Throwable e) {
                hideLoading();
                addButton.setEnabled(true);
            }

            @Override
            public void onSuccess(CommonData commList) {
                // Recorded for every reply, including failures, with the server message.
                AnalyticsHelper.recordCountEvent("appAddcardPay", commList.getMessage());
                if (ApiCode.SUCCESS_CODE.equals(commList.getCode())) {
                    MerchantSignSms sms =
                            GsonUtil.gsonToObject(commList, MerchantSignSms.class);
                    // Only sign status "2" counts as bound. Any other status stays on the page and
                    // shows the status followed by the reply message.
                    if (sms.getSignStatus().equals("2")) { //绑定成功
                        startActivity(new Intent(AddUndersignCardActivity.this, SuccessResultActivity.class));
                        finish();
                    } else {
                        showToast(sms.getSignStatus() + sms.getRespMsg());
                    }
                }
            }
        };
    }

    private void showCvnError() {
        showToast("请输入信用卡背面cvn三位数字！");
        addButton.setEnabled(true);
        hideLoading();
    }


    @Override
    public void onBackPressed() {
        // Result code 102 is set on every back navigation, whether or not a card was bound.
        setResult(102);
        ActivityStack.getInstance().finishActivity(this);
    }

    private boolean checkPhoneValid() {
        // Only the trimmed length is checked; the characters are not checked to be digits.
        if (phoneEdit.getText().toString().trim().length() != 11) {
            showToast("请输入11位手机号码！");
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown when the activity is destroyed.
        countDownButton.cancel();
    }
}
