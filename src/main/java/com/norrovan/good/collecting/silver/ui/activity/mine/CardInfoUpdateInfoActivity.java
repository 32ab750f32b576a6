/*
 * Lets a user retake both sides of an identity card, have them read by a server OCR call, check or
 * edit the name, number, gender, address and validity dates, and submit the result as a merchant
 * information change. State lives in two shared stores: MerchantAddInfo holds the text fields, and
 * MAddInfoImage holds images keyed by slot, with the front in slot 0 and the back in slot 1.
 * onCreate loads both stores before it builds the views. A photo goes from the camera through
 * CardScanHelper into PhotoResultListener, which saves it, and once both sides exist
 * recognizeIdCard fills the form. Submitting fetches a token, then calls either the modify
 * endpoint or the first-time supply endpoint, depending on whether a request id is already stored.
 */
package com.norrovan.good.collecting.silver.ui.activity.mine;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.ActivityStack;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.common.base.NetRequests;
import com.norrovan.good.collecting.silver.common.base.analytics.AnalyticsHelper;
import com.norrovan.good.collecting.silver.common.bean.AppMerchantInfoSupply;
import com.norrovan.good.collecting.silver.common.bean.CommonData;
import com.norrovan.good.collecting.silver.common.bean.OcrMatchIdentityForServerProvider;
import com.norrovan.good.collecting.silver.common.bean.Token;
import com.norrovan.good.collecting.silver.common.bean.params.MAddInfoImage;
import com.norrovan.good.collecting.silver.common.bean.params.MImage;
import com.norrovan.good.collecting.silver.common.bean.params.MerchantAddInfo;
import com.norrovan.good.collecting.silver.common.bean.MerchantImage;
import com.norrovan.good.collecting.silver.common.uitls.BitmapUtils;
import com.norrovan.good.collecting.silver.common.uitls.CardScanHelper;
import com.norrovan.good.collecting.silver.common.uitls.ClickUtils;
import com.norrovan.good.collecting.silver.common.uitls.DialogHelper;
import com.norrovan.good.collecting.silver.common.uitls.StringUtils;
import com.norrovan.good.collecting.silver.common.uitls.ToastUtils;
import com.norrovan.good.collecting.silver.threelib.retrofit.CommDataObserver;
import com.norrovan.good.collecting.silver.threelib.retrofit.NetWorks;
import com.norrovan.good.collecting.silver.threelib.retrofit.rsa.GsonUtil;
import com.norrovan.good.collecting.silver.ui.activity.auth.CardInfoHandActivity;
import com.norrovan.good.collecting.silver.ui.view.TimeView.CalendarDay;
import com.norrovan.good.collecting.silver.ui.view.TimeView.DatePickerView;
import com.norrovan.good.collecting.silver.ui.view.TopView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles all of its own clicks in onClick, including the two buttons of the expiry picker dialog,
 * so view ids from both layouts share one switch.
 */
public class CardInfoUpdateInfoActivity extends BaseActivity implements View.OnClickListener{

    private ImageView frontCardImage, backCardImage;
    private TextView frontCardText, backCardText;
    private EditText nameInput, idNumberInput, addressInput;
    private RadioGroup genderGroup;
    private TextView expiredStartText, expiredEndText;

    /**
     * Name and number as loaded from MerchantAddInfo; they only prefill the inputs, and submission
     * reads the inputs directly.
     */
    private String idCardName, idCardNumber;
    /**
     * Held as the display value "男" or "女" while on screen; loadSavedInfo converts the stored
     * "1"/"0" form, and submitCardInfo converts it back.
     */
    private String gender="男";

    /**
     * Bitmaps of each side; recognition starts only once both are non-null, whether they came from
     * the saved store or from a fresh photo.
     */
    private Bitmap frontBitmap, backBitmap;
    /**
     * Saved file paths of each side; the submit click is refused while either one is empty.
     */
    private String frontImagePath, backImagePath;
    private CardScanHelper photoHelper;
    /**
     * Read from the "action" intent extra; when true, leaving with back clears the shared
     * MerchantAddInfo.
     */
    private boolean editAction;
    private Dialog expiryDialog;
    private ImageView editImage;
    private DatePickerView yearPicker, monthPicker, dayPicker;
    /**
     * Current picker selections in their labelled form, such as "03月" and "05日"; only the leading
     * digits are kept when a date is written, and selectedDay may also be "长期".
     */
    private String selectedYear, selectedMonth, selectedDay;
    /**
     * Filled once in initPickerOptions and reused by every dialog that is built.
     */
    private List<String> yearOptions = new ArrayList<>();
    private List<String> monthOptions = new ArrayList<>();
    /**
     * Rebuilt in place by updateDayOptions each time the year or month changes.
     */
    private List<String> dayOptions = new ArrayList<>();
    /**
     * True while the start date is being chosen; it decides whether the day list offers "长期" and
     * which text view ok_add writes to, so it must be set before showExpiryDialog.
     */
    private boolean pickingStart = false;
    /**
     * Set on the first onStop and never cleared, so every resume after that re-registers the photo
     * listener.
     */
    private boolean wasStopped = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_updateinfo);
        // The option lists must exist before any dialog is built, and the saved data must be
        // loaded before initViews, which reads these fields to prefill the form.
        initPickerOptions();
        loadSavedInfo();
        initPhotoHelper();
        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsHelper.endPage("信息变更身份证");
    }
    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.startPage("信息变更身份证");
        // Re-registers this activity's listener with the helper after the activity has been
        // stopped, for example while the camera screen was open.
        if (wasStopped){
            initPhotoHelper();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the listener so that the helper no longer calls back into a destroyed activity.
        if (photoHelper != null) {
            photoHelper.setListener(null);
        }
        super.onDestroy();
    }

    private void initPhotoHelper() {
        photoHelper = CardScanHelper.getInstance();
        photoHelper.setListener(new PhotoResultListener());
    }

    /**
     * Toggles every form field together; the gender group is switched through its clickable flag
     * rather than through its enabled state.
     */
    private void setInputsEnabled(boolean enabled) {
        nameInput.setEnabled(enabled);
        idNumberInput.setEnabled(enabled);
        genderGroup.setClickable(enabled);
        addressInput.setEnabled(enabled);
        expiredStartText.setEnabled(enabled);
        expiredEndText.setEnabled(enabled);
    }

    private void loadSavedInfo() {
        idCardName = MerchantAddInfo.getAddInfo().getIdCardName();
        idCardNumber = MerchantAddInfo.getAddInfo().getIdCardNo();
        gender = MerchantAddInfo.getAddInfo().getGender();
        // Maps the stored code to the display value: empty or "1" becomes "男", "0" becomes "女",
        // and any other value is kept unchanged, which initViews then shows as female.
        if (StringUtils.isEmpty(gender) || "1".equals(gender)) {
            gender = "男";
        } else if ("0".equals(gender)) {
            gender = "女";
        }
        // Slot 0 is the front and slot 1 the back; a missing slot leaves that bitmap and path
        // null, so the photo has to be retaken before submitting.
        if (MAddInfoImage.getAddInfo().getImgSparse().get(0) != null) {
            frontBitmap = MAddInfoImage.getAddInfo().getImgSparse().get(0).getBitmap();
            frontImagePath = MAddInfoImage.getAddInfo().getImgSparse().get(0).getImg();
        }
        if (MAddInfoImage.getAddInfo().getImgSparse().get(1) != null) {
            backBitmap = MAddInfoImage.getAddInfo().getImgSparse().get(1).getBitmap();
            backImagePath = MAddInfoImage.getAddInfo().getImgSparse().get(1).getImg();
        }
    }

    private void initViews() {
        ((TopView) findViewById(R.id.top_view)).setOnclick(this);
        editAction = getIntent().getBooleanExtra("action",false);
        frontCardText = (TextView) findViewById(R.id.tv_card_z);
        backCardText = (TextView) findViewById(R.id.tv_card_f);
        editImage = (ImageView)findViewById(R.id.image_edit);
        nameInput = (EditText) findViewById(R.id.name);
        genderGroup = (RadioGroup) findViewById(R.id.sex);
        idNumberInput = (EditText) findViewById(R.id.people_num);
        frontCardImage = (ImageView) findViewById(R.id.card_z);
        backCardImage = (ImageView) findViewById(R.id.card_f);
        addressInput = (EditText) findViewById(R.id.et_address);
        expiredStartText = (TextView) findViewById(R.id.idcard_expired_start);
        expiredEndText = (TextView) findViewById(R.id.idcard_expired_end);

        expiredStartText.setOnClickListener(this);
        expiredEndText.setOnClickListener(this);
        frontCardImage.setOnClickListener(this);
        backCardImage.setOnClickListener(this);
        // Keeps the gender field in step with the radio buttons; the check calls below also fire
        // this listener and rewrite the same value.
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (radioGroup.getCheckedRadioButtonId()) {
                    case R.id.male:
                        gender = "男";
                        break;
                    case R.id.female:
                        gender = "女";
                        break;
                }
            }
        });
        if (!StringUtils.isEmpty(idCardName)) {
            nameInput.setText(idCardName);
        }
        // Any value other than "男" checks the female button.
        if (gender.equals("男")) {
            genderGroup.check(R.id.male);
        }else{
            genderGroup.check(R.id.female);
        }
        if (!StringUtils.isEmpty(idCardNumber)) {
            idNumberInput.setText(idCardNumber);
        }
        if (frontBitmap != null) {
            frontCardImage.setImageBitmap(frontBitmap);
        }
        if (backBitmap != null) {
            backCardImage.setImageBitmap(backBitmap);
        }

        // The saved validity has the form "start-end", as in "YYYYMMDD-YYYYMMDD" or "YYYYMMDD-长期";
        // the -1 limit keeps a trailing empty piece, so "YYYYMMDD-" gives an empty end field
        // instead of a one-element array.
        if (!StringUtils.isEmpty(MerchantAddInfo.getAddInfo().getIdCardNoValidTime())) {
            String[] date = MerchantAddInfo.getAddInfo().getIdCardNoValidTime().split("[-]", -1);
            expiredStartText.setText(date[0]);
            expiredEndText.setText(date[1]);
        }
        // A saved address takes precedence over the address that was read from the card.
        if (!StringUtils.isEmpty(MerchantAddInfo.getAddInfo().getAddress())){
            addressInput.setText(MerchantAddInfo.getAddInfo().getAddress());
        }else if (!StringUtils.isEmpty(MerchantAddInfo.getAddInfo().getIdCardNoAddress())){
            addressInput.setText(MerchantAddInfo.getAddInfo().getIdCardNoAddress());
        }

        // Fields start editable whether or not recognition has run.
        setInputsEnabled(true);
        frontCardText.setOnClickListener(this);
        backCardText.setOnClickListener(this);
        findViewById(R.id.click_2).setOnClickListener(this);
        editImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Drops the click when ClickUtils reports a rapid repeat for the same view id.
        if (ClickUtils.isFastClick(v.getId())){
            return;
        }
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.card_z:
            case R.id.tv_card_z:
                // Shows a guide dialog first; the photo is taken only from its callback.
                DialogHelper.showCloseableDialog(this, R.mipmap.icon_idcard_front_dialog, false, () -> takeFrontPhoto());
                break;
            case R.id.card_f:
            case R.id.tv_card_f:
                DialogHelper.showCloseableDialog(this, R.mipmap.icon_idcard_back_dialog,false, () -> takeBackPhoto());
                break;
            case R.id.image_edit:{
                // Enables the fields only when both name and number are already filled; otherwise
                // the click does nothing.
                if (!StringUtils.isEmpty(nameInput.getText().toString()) && !StringUtils.isEmpty(idNumberInput.getText().toString())) {
                    setInputsEnabled(true);
                }
                break;
            }
            case R.id.click_2:
                // Saved paths for both sides are checked before the text fields, so a missing
                // photo is reported first.
                if (StringUtils.isEmpty(backImagePath) || StringUtils.isEmpty(frontImagePath)) {
                    ToastUtils.show(this, "请拍摄身份证照片！");
                    return;
                }
                if (StringUtils.isEmpty(nameInput.getText().toString()) || StringUtils.isEmpty(idNumberInput.getText().toString())
                        || StringUtils.isEmpty(expiredStartText.getText().toString()) || StringUtils.isEmpty(expiredEndText.getText().toString())
                        || StringUtils.isEmpty(addressInput.getText().toString())) {
                    ToastUtils.show(this, "信息未填写完毕！");
                    return;
                }
                /***收集基础信息***/
                String uuid = StringUtils.normalize(nameInput.getText().toString());
                // Writes the form into MerchantAddInfo before the network calls, so submitCardInfo
                // sends this object as it stands; the validity is joined back into the "start-end"
                // form that initViews splits.
                MerchantAddInfo.getAddInfo().setIdCardName(nameInput.getText().toString());
                MerchantAddInfo.getAddInfo().setIdCardNo(idNumberInput.getText().toString());
                MerchantAddInfo.getAddInfo().setGender(gender);
                MerchantAddInfo.getAddInfo().setIdCardNoValidTime(expiredStartText.getText().toString() + "-" + expiredEndText.getText().toString());
                MerchantAddInfo.getAddInfo().setIdCardNoAddress(addressInput.getText().toString());
                // Company name and abbreviation both become the same prefix followed by the
                // normalized card name.
                MerchantAddInfo.getAddInfo().setCompanyName("商户_"+uuid);
                MerchantAddInfo.getAddInfo().setCompanyAbbr("商户_"+uuid);
                // The loading indicator stays up from here through the token fetch and the
                // submission.
                fetchTokenAndSubmit();
                break;
            case R.id.back_add:
                expiryDialog.dismiss();
                break;
            case R.id.idcard_expired_end:
                pickingStart = false;
                showExpiryDialog();
                break;
            case R.id.idcard_expired_start:
                pickingStart = true;
                showExpiryDialog();
                break;
            case R.id.ok_add:
                // Keeps the first four characters of the year and the first two of the month and
                // day, dropping the labels: year Y with "03月" and "05日" gives Y followed by
                // "0305".
                if (pickingStart) {
                    expiredStartText.setText(selectedYear.substring(0, 4) +
                            selectedMonth.substring(0, 2) +
                            selectedDay.substring(0, 2));
                } else if (selectedDay.contains("长期")) {
                    expiredEndText.setText("长期");
                } else {
                    expiredEndText.setText(selectedYear.substring(0, 4) +
                            selectedMonth.substring(0, 2) +
                            selectedDay.substring(0, 2));
                }
                expiryDialog.dismiss();
                break;
        }
    }

    private void takeFrontPhoto() {
        // Request code 101 marks the front and 102 the back; onActivityResult and
        // PhotoResultListener branch on these same values.
        launchCamera(101);
    }

    private void takeBackPhoto() {
        launchCamera(102);
    }

    private void showExpiryDialog() {
        // Builds a fresh dialog and picker view whenever none is showing, so each opening resets
        // the pickers to today; a second tap while the dialog is open does nothing.
        if (expiryDialog == null || !expiryDialog.isShowing()) {
            expiryDialog = new Dialog(this, R.style.CustomDialog1);
            expiryDialog.setContentView(createExpiryPickerView());
            Window window = expiryDialog.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            window.setGravity(Gravity.BOTTOM);
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Full-screen window anchored at the bottom; touching outside cannot cancel it, so it
            // closes only through back_add or ok_add.
            attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(attributes);
            expiryDialog.show();
            expiryDialog.setCanceledOnTouchOutside(false);
        }
    }

    private void initPickerOptions() {

        CalendarDay currentDate = CalendarDay.today();
        int currentYear = currentDate.getYear();

        // Years run inclusively from 30 before to 40 after the current year Y, from Y-30 to Y+40,
        // which makes 71 entries.
        int startYear = currentYear - 30;
        int endYear = currentYear + 40;

        for (int year = startYear; year <= endYear; year++) {
            yearOptions.add(year + "年");
        }
        for (int month = 1; month <= 12; month++) {
            // Months are zero-padded to two digits, "01月" to "12月", so substring(0, 2) always
            // yields the number.
            monthOptions.add((month < 10 ? "0" : "") + month + "月");
        }

    }

    private View createExpiryPickerView() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_select_expire, null);
        yearPicker = (DatePickerView) contentView.findViewById(R.id.datepicker_year);
        monthPicker = (DatePickerView) contentView.findViewById(R.id.datepicker_month);
        dayPicker = (DatePickerView) contentView.findViewById(R.id.datepicker_day);

        contentView.findViewById(R.id.back_add).setOnClickListener(this);
        contentView.findViewById(R.id.ok_add).setOnClickListener(this);


        CalendarDay currentDate = CalendarDay.today();
        int currentYear = currentDate.getYear();
        int currentMonth = currentDate.getMonth();
        int currentDay = currentDate.getDay();

        selectedYear = currentYear + "年";
        // Preselects today, padded the same way as the option lists so that setSelected can match
        // their entries.
        selectedMonth = (currentMonth < 10 ? "0" : "") + currentMonth + "月";
        selectedDay = (currentDay < 10 ? "0" : "") + currentDay + "日";

        yearPicker.setData(yearOptions);
        yearPicker.setSelected(selectedYear);
        monthPicker.setData(monthOptions);
        monthPicker.setSelected(selectedMonth);

        // Must run after selectedYear and selectedMonth are set, because it parses both of them.
        updateDayOptions();

        yearPicker.setOnSelectListener(new DatePickerView.OnDateSelectListener() {
            @Override
            public void onSelect(String text) {
                // Each year or month change rebuilds the day list so that its length matches the
                // chosen month.
                selectedYear = text;
                updateDayOptions();
            }
        });

        monthPicker.setOnSelectListener(new DatePickerView.OnDateSelectListener() {
            @Override
            public void onSelect(String text) {
                selectedMonth = text;
                updateDayOptions();
            }
        });

        return contentView;
    }

    private void updateDayOptions() {
        int year = Integer.parseInt(selectedYear.substring(0, 4));
        int month = Integer.parseInt(selectedMonth.substring(0, 2));

        // Empties the shared list in place; the same list instance is handed to the day picker
        // each time.
        dayOptions.removeAll(dayOptions);
        // Only the end date offers "长期", and it is placed first.
        if (!pickingStart){
            dayOptions.add("长期");
        }

        // Last day of the selected month
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // Rolling day 1 back by one wraps within the same month without changing the month, which
        // gives its last day: February of a leap year yields 29, and April yields 30.
        calendar.roll(Calendar.DAY_OF_MONTH, -1);
        int maxDays = calendar.get(Calendar.DAY_OF_MONTH);

        for (int day = 1; day <= maxDays; day++) {
            dayOptions.add((day < 10 ? "0" : "") + day + "日");
        }

        dayPicker.setData(dayOptions);
        // For the end date every rebuild selects "长期" again; for the start date, a day that no
        // longer exists, such as "31日" after moving to a 30-day month, is clamped to the last day.
        if (!pickingStart){
            dayPicker.setSelected("长期");
            selectedDay = "长期";
        } else if (!dayOptions.contains(selectedDay)) {
            selectedDay = dayOptions.get(dayOptions.size() - 1);
            dayPicker.setSelected(selectedDay);
        }


        // The listener is attached again on each rebuild; a day change only updates selectedDay
        // and rebuilds nothing.
        dayPicker.setOnSelectListener(new DatePickerView.OnDateSelectListener() {
            @Override
            public void onSelect(String text) {
                selectedDay = text;
            }
        });

    }



    private void launchCamera(int requestCode) {
        photoHelper.startIdCardScan(this, requestCode);
    }

    private void recognizeIdCard() {
        // Sends both saved card images plus the image in slot 6 to the OCR match service, so slot
        // 6 must already be filled in MAddInfoImage; loading is hidden on completion or on error.
        showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("accessName", "qk");
        params.put("extension", "jpg");
        params.put("idCardFront", frontImagePath);
        params.put("idCardReverse", backImagePath);
        params.put("photo", MAddInfoImage.getAddInfo().getImgSparse().get(6).getImg());
        NetWorks.OcrMatchIdentityForServerProvider(params, this, new CommDataObserver<CommonData>(this) {
            @Override
            public void onCompleted() {
                hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                hideLoading();
            }

            @Override
            public void onSuccess(CommonData baseModel) {
                String tag = baseModel.getCode();
                AnalyticsHelper.recordCountEvent("appUpdateInfoCard", baseModel.getMessage());
                // Only code "00" is handled; any other code leaves the form untouched apart from
                // the analytics event.
                if ("00".equals(tag)) {
                    OcrMatchIdentityForServerProvider data = GsonUtil.gsonToObject(baseModel, OcrMatchIdentityForServerProvider.class);
                    if (data != null) {
                        // A missing name, sex or number means none of the result is used, and the
                        // user is asked to type the fields.
                        if (StringUtils.isEmpty(data.getUserName()) || StringUtils.isEmpty(data.getSex()) || StringUtils.isEmpty(data.getIdNumber())) {
                            setInputsEnabled(true);
                            showToast("请手动输入");
                        } else {
                            nameInput.setText(data.getUserName());
                            idNumberInput.setText(data.getIdNumber());
                            // True only when the sex text is "男", since the empty case is excluded
                            // above; any other text selects female.
                            if ("男".contains(data.getSex())) {
                                genderGroup.check(R.id.male);
                                gender = "男";
                            } else {
                                genderGroup.check(R.id.female);
                                gender = "女";
                            }
                            addressInput.setText(data.getAddress());
                            if (!StringUtils.isEmpty(data.getValidPeriod())) {
                                try {
                                    // Dots are stripped before splitting, so
                                    // "YYYY.MM.DD-YYYY.MM.DD" becomes "YYYYMMDD-YYYYMMDD", the
                                    // same form that the picker and initViews use; when date[1] is
                                    // absent the catch leaves the fields editable.
                                    String replace = data.getValidPeriod().replace(".", "");
                                    String[] date = replace.split("[-]");
                                    expiredStartText.setText(date[0]);
                                    expiredEndText.setText(date[1]);
                                    MerchantAddInfo.getAddInfo().setIdCardNoValidTime(replace);
                                } catch (Exception e) {
                                    setInputsEnabled(true);
                                }
                            }
                            // Recognised values go into the shared store right away; the submit
                            // click later overwrites them with whatever the form then holds.
                            MerchantAddInfo.getAddInfo().setIdCardNoAddress(data.getAddress());
                            MerchantAddInfo.getAddInfo().setIdCardName(data.getUserName());
                            MerchantAddInfo.getAddInfo().setIdCardNo(data.getIdNumber());
                            MerchantAddInfo.getAddInfo().setGender(gender);

                        }
                    } else {
                        setInputsEnabled(true);
                        showToast("请手动输入");
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the two scan request codes are passed on, and the helper then calls
        // PhotoResultListener.
        if (requestCode == 101 || requestCode == 102) {
            photoHelper.handleScanResult(this, requestCode, resultCode, data);
        }
    }

    private void fetchTokenAndSubmit() {
        showLoading();
        // The "49" argument is passed through unchanged, and the token arrives in submitWithToken.
        NetRequests.getInstance().getToken(this, "49", this::submitWithToken);
    }

    private void submitWithToken(Token tokenResponse) {
        // Hides the token loading indicator; submitCardInfo shows it again at once for the upload.
        hideLoading();
        submitCardInfo(tokenResponse.getToken());
    }

    private void submitCardInfo(String token) {
        showLoading();
        List<MerchantImage> imageList = new ArrayList<>();
        // Converts the display gender back to the stored code: "男" becomes "1", and anything else
        // becomes "0".
        if (gender.equals("男")) {
            MerchantAddInfo.getAddInfo().setGender("1");
        } else {
            MerchantAddInfo.getAddInfo().setGender("0");
        }
        SparseArray<MImage> sparse = MAddInfoImage.getAddInfo().getImgSparse();
        // Sends slots 0, 1, 5 and 6 with their slot numbers as type strings; each of these slots
        // must be filled, because a missing slot makes get return null.
        imageList.add(new MerchantImage(sparse.get(0).getImg(), "0"));
        imageList.add(new MerchantImage(sparse.get(1).getImg(), "1"));
        imageList.add(new MerchantImage(sparse.get(5).getImg(), "5"));
        imageList.add(new MerchantImage(sparse.get(6).getImg(), "6"));
        // A stored request id selects the modify endpoint, and without one the first-time supply
        // endpoint is used; both branches share the same success handling.
        if (!StringUtils.isEmpty(MerchantAddInfo.getAddInfo().getRequestId())){
            //更新
            MerchantAddInfo.getAddInfo().setImgList(imageList);
            NetWorks.AppMerchantIdCardExpiredModify(MerchantAddInfo.getAddInfo(), token, this, new CommDataObserver<CommonData>(this) {
                @Override
                public void onCompleted() {
                    hideLoading();
                }

                @Override
                public void onError(Throwable e) {
                    hideLoading();
                }

                @Override
                public void onSuccess(CommonData baseModel) {
                    AnalyticsHelper.recordCountEvent("appUpdateInfo", baseModel.getMessage());
                    if ("00".equals(baseModel.getCode())) {
                        AppMerchantInfoSupply data = GsonUtil.gsonToObject(baseModel, AppMerchantInfoSupply.class);
                        // On success the shared data is cleared, CardInfoHandActivity is closed, a
                        // message is shown for check status 1, 2 or 3, and this screen is
                        // finished; any other status still finishes the screen without a message.
                        MerchantAddInfo.getAddInfo().clearAddinfoData();
                        ActivityStack.getInstance().finishActivity(CardInfoHandActivity.class);
                        switch (data.getCheckStatus()) {
                            case 1:
                                showAuditResult("审核中！");
                                break;
                            case 2:
                                showAuditResult("审核成功！");
                                break;
                            case 3:
                                showAuditResult("审核失败！");
                                break;
                        }
                        ActivityStack.getInstance().finishActivity(CardInfoUpdateInfoActivity.this);
                    }
                }
            });
        }else{
            //新增
            MerchantAddInfo.getAddInfo().setImgList(imageList);
            NetWorks.appMerchantIdCardExpiredManualSupply(MerchantAddInfo.getAddInfo(), token, this, new CommDataObserver<CommonData>(this) {
                @Override
                public void onCompleted() {
                    hideLoading();
                }

                @Override
                public void onError(Throwable e) {
                    hideLoading();
                }

                @Override
                public void onSuccess(CommonData baseModel) {
                    AnalyticsHelper.recordCountEvent("appUpdateInfo", baseModel.getMessage());
                    if ("00".equals(baseModel.getCode())) {
                        AppMerchantInfoSupply data = GsonUtil.gsonToObject(baseModel, AppMerchantInfoSupply.class);
                        // Same success sequence as the modify branch above.
                        MerchantAddInfo.getAddInfo().clearAddinfoData();
                        ActivityStack.getInstance().finishActivity(CardInfoHandActivity.class);
                        switch (data.getCheckStatus()) {
                            case 1:
                                showAuditResult("审核中！");
                                break;
                            case 2:
                                showAuditResult("审核成功！");
                                break;
                            case 3:
                                showAuditResult("审核失败！");
                                break;
                        }
                        ActivityStack.getInstance().finishActivity(CardInfoUpdateInfoActivity.this);
                    }
                }
            });
        }
    }

    private void showAuditResult(String msg) {
        // Passes the status text to SuccessResultActivity under the "msg" extra.
        Intent intent = new Intent(this, SuccessResultActivity.class);
        intent.putExtra("msg", msg);
        startActivity(intent);
    }

    private void onFrontPhotoTaken() {
        // Reads the image bytes cached by the helper, decodes and shows them, saves the bitmap to
        // a file, and records both in slot 0, replacing any earlier front.
        byte[] imgDatas = (byte[]) photoHelper.getCachedCardImage();
        frontBitmap = BitmapFactory.decodeByteArray(imgDatas, 0, imgDatas.length);
        frontCardImage.setImageBitmap(frontBitmap);
        frontCardText.setText(R.string.camera_click_again);
        frontImagePath = BitmapUtils.saveBitmap(frontBitmap);
        MAddInfoImage.getAddInfo().getImgSparse().put(0, new MImage(frontBitmap, frontImagePath, "0"));
        // Recognition runs after whichever side completes the pair, and retaking either side later
        // runs it again.
        if (frontBitmap != null && backBitmap != null) {
            recognizeIdCard();
        }
    }

    private void onBackPhotoTaken() {
        // Same steps as onFrontPhotoTaken, for the back side, which is stored in slot 1.
        byte[] imgDatas = (byte[]) photoHelper.getCachedCardImage();
        backBitmap = BitmapFactory.decodeByteArray(imgDatas, 0, imgDatas.length);
        backCardImage.setImageBitmap(backBitmap);
        backCardText.setText(R.string.camera_click_again);
        backImagePath = BitmapUtils.saveBitmap(backBitmap);
        MAddInfoImage.getAddInfo().getImgSparse().put(1, new MImage(backBitmap, backImagePath, "1"));
        if (frontBitmap != null && backBitmap != null) {
            recognizeIdCard();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        wasStopped = true;
    }

    @Override
    public void onBackPressed() {
        // Clears the shared data only when the screen was opened with the action extra set; the
        // screen is finished through ActivityStack rather than super.onBackPressed.
        if (editAction){
            MerchantAddInfo.getAddInfo().clearAddinfoData();
        }
        ActivityStack.getInstance().finishActivity(this);
    }


    /**
     * Routes scan callbacks: code 101 goes to the front handler, and every other code goes to the
     * back handler.
     */
    private class PhotoResultListener implements CardScanHelper.ScanResultListener {
        @Override
        public void onScanResult(int requestCode) {
            if (requestCode == 101) {
                onFrontPhotoTaken();
            } else {
                onBackPhotoTaken();
            }
        }
    }
}
