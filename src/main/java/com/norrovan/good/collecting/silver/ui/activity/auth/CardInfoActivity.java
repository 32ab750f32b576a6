/*
 * Collects an applicant's identity-card details (photos of both sides, name, number, address,
 * gender, validity dates and career) and then opens BankInfoActivity. On creation the form is
 * prefilled from the shared MerchantAddInfo and MAddInfoImage singletons, so reopening the screen
 * restores earlier input. Tapping a card image shows a guide dialog, checks camera permission and
 * starts a CardScanHelper scan. The scan result goes through onActivityResult to the helper and
 * comes back through CameraResultListener. Once both sides exist, the images are sent for
 * recognition and the recognised fields fill the form. The submit button validates the inputs,
 * writes them into MerchantAddInfo and moves to the bank step.
 */
package com.norrovan.good.collecting.silver.ui.activity.auth;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.ActivityStack;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.common.base.PermissionHelper;
import com.norrovan.good.collecting.silver.common.base.analytics.AnalyticsHelper;
import com.norrovan.good.collecting.silver.common.bean.CareerBean;
import com.norrovan.good.collecting.silver.common.bean.CommonData;
import com.norrovan.good.collecting.silver.common.bean.OcrMatchIdentityForServerProvider;
import com.norrovan.good.collecting.silver.common.bean.params.MAddInfoImage;
import com.norrovan.good.collecting.silver.common.bean.params.MImage;
import com.norrovan.good.collecting.silver.common.bean.params.MerchantAddInfo;
import com.norrovan.good.collecting.silver.common.uitls.BitmapUtils;
import com.norrovan.good.collecting.silver.common.uitls.CardScanHelper;
import com.norrovan.good.collecting.silver.common.uitls.DateUtil;
import com.norrovan.good.collecting.silver.common.uitls.DialogHelper;
import com.norrovan.good.collecting.silver.common.uitls.StringUtils;
import com.norrovan.good.collecting.silver.threelib.retrofit.CommDataObserver;
import com.norrovan.good.collecting.silver.threelib.retrofit.NetWorks;
import com.norrovan.good.collecting.silver.threelib.retrofit.rsa.GsonUtil;
import com.norrovan.good.collecting.silver.ui.activity.SelectCareerListActivity;
import com.norrovan.good.collecting.silver.ui.view.TopView;
import com.norrovan.good.collecting.silver.ui.view.ViewClickListener;

import java.util.HashMap;
import java.util.Map;

public class CardInfoActivity extends BaseActivity {

    /**
     * True when the launching intent carried the boolean extra "action"; onBackPressed then wipes
     * the shared merchant data.
     */
    private boolean fromAction;

    /**
     * Paths returned by BitmapUtils.saveBitmap for each side. Both must be non-empty before
     * submission, and they are the card images sent in the recognition request.
     */
    private String frontImagePath;
    private String backImagePath;
    /**
     * Decoded images of each side; recognition starts only when both are non-null.
     */
    private Bitmap frontBitmap;
    private Bitmap backBitmap;

    private EditText nameEdit;
    private EditText numberEdit;
    private EditText addressEdit;
    private RadioGroup genderGroup;
    /**
     * Starts as the male marker; initViews overwrites it from saved data, and the radio group and
     * recognition results update it later.
     */
    private String gender = "男";

    /**
     * Side (101 or 102) last asked for, kept so the permission callback can reopen the camera for
     * the same side.
     */
    private int pendingPhotoType;
    private ImageView frontImageView;
    private ImageView backImageView;
    private TextView frontLabel;
    private TextView backLabel;
    private TextView startDateView;
    private TextView endDateView;
    private CardScanHelper cameraHelper;
    private TextView careerView;
    /**
     * Value stored as the validity end. It is the end text, the long-term marker, or a date
     * computed from the start for the 10- and 20-year choices, so it can differ from what
     * endDateView shows.
     */
    private String validPeriod;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_info);
        // Saved images are loaded before initViews so their bitmaps can be put into the image
        // views there.
        loadSavedImages();
        bindScanListener();
        initViews();
    }

    private void bindScanListener() {
        cameraHelper = CardScanHelper.getInstance();
        cameraHelper.setListener(new CameraResultListener());
    }

    @Override
    protected void onDestroy() {
        // Detaches the listener so the helper makes no callback into this destroyed activity.
        if (cameraHelper != null) {
            cameraHelper.setListener(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsHelper.endPage("实名认证身份证");
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.startPage("实名认证身份证");

        // stopped is set in onStop and never reset, so once the activity has stopped, every later
        // resume registers a fresh CameraResultListener on the helper.
        if (stopped) {
            bindScanListener();
        }
    }

    /**
     * Toggles only name, number and the gender group; address and date fields are left as they
     * are. It is called with true when a recognised validity period cannot be parsed.
     */
    private void setInputEnabled(boolean enabled) {
        nameEdit.setEnabled(enabled);
        numberEdit.setEnabled(enabled);
        genderGroup.setClickable(enabled);
    }

    private void loadSavedImages() {
        // Slot 0 holds the front and slot 1 the back, as written by onFrontPhotoTaken and
        // onBackPhotoTaken. An empty slot leaves the path and bitmap null, so that side counts as
        // not yet photographed.
        if (MAddInfoImage.getAddInfo().getImgSparse().size() > 0 && MAddInfoImage.getAddInfo().getImgSparse().get(0) != null) {
            frontBitmap = MAddInfoImage.getAddInfo().getImgSparse().get(0).getBitmap();
            frontImagePath = MAddInfoImage.getAddInfo().getImgSparse().get(0).getImg();
        }
        if (MAddInfoImage.getAddInfo().getImgSparse().size() > 0 && MAddInfoImage.getAddInfo().getImgSparse().get(1) != null) {
            backBitmap = MAddInfoImage.getAddInfo().getImgSparse().get(1).getBitmap();
            backImagePath = MAddInfoImage.getAddInfo().getImgSparse().get(1).getImg();
        }
    }

    /**
     * Distinct from the scan codes 101 and 102, which onActivityResult checks first.
     */
    final int careerRequestCode = 103;

    private void initViews() {
        TopView topView = (TopView) findViewById(R.id.top_view);
        topView.setOnclick(clickListener);
        //是否点动作流程回来的
        fromAction = getIntent().getBooleanExtra("action", false);


        frontLabel = (TextView) findViewById(R.id.tv_card_z);
        backLabel = (TextView) findViewById(R.id.tv_card_f);

        careerView = (TextView) findViewById(R.id.tv_click_career);
        startDateView = (TextView) findViewById(R.id.tv_click_start);
        endDateView = (TextView) findViewById(R.id.tv_click_end);
        nameEdit = (EditText) findViewById(R.id.name);
        addressEdit = (EditText) findViewById(R.id.et_address);

        genderGroup = (RadioGroup) findViewById(R.id.sex);
        numberEdit = (EditText) findViewById(R.id.people_num);

        frontImageView = (ImageView) findViewById(R.id.card_z);
        frontImageView.setOnClickListener(clickListener);
        backImageView = (ImageView) findViewById(R.id.card_f);
        backImageView.setOnClickListener(clickListener);
        startDateView.setOnClickListener(clickListener);
        endDateView.setOnClickListener(clickListener);
        careerView.setOnClickListener(clickListener);
        // Delegates to onGenderChanged, which reads the group's current selection.
        genderGroup.setOnCheckedChangeListener((group, checkedId) -> onGenderChanged(group, checkedId));
        // A saved gender takes precedence and an empty one falls back to the male marker; any
        // value other than the male marker checks the female button.
        gender = MerchantAddInfo.getAddInfo().getGender();
        if (StringUtils.isEmpty(gender)) {
            gender = "男";
        }
        if (!StringUtils.isEmpty(MerchantAddInfo.getAddInfo().getIdCardName())) {
            nameEdit.setText(MerchantAddInfo.getAddInfo().getIdCardName());
        }
        if (gender.equals("男")) {
            genderGroup.check(R.id.male);
        } else {
            genderGroup.check(R.id.female);
        }

        if (!StringUtils.isEmpty(MerchantAddInfo.getAddInfo().getIdCardNo())) {
            numberEdit.setText(MerchantAddInfo.getAddInfo().getIdCardNo());
        }
        if (!StringUtils.isEmpty(MerchantAddInfo.getAddInfo().getStaff())) {
            careerView.setText(MerchantAddInfo.getAddInfo().getStaff());
        }

        // Saved validity has the form start-dash-end, as written on submit. The limit of -1 keeps
        // a trailing empty part, so "20150101-" still yields two elements. For example,
        // "20150101-长期" gives start 20150101 and end 长期, which updateValidPeriod turns back into
        // validPeriod.
        if (!StringUtils.isEmpty(MerchantAddInfo.getAddInfo().getIdCardNoValidTime())) {
            String validTime = MerchantAddInfo.getAddInfo().getIdCardNoValidTime();
            String[] ts = validTime.split("[-]", -1);
            startDateView.setText(ts[0]);
            endDateView.setText(ts[1]);
            updateValidPeriod(ts[1], ts[0]);
        }
        if (frontBitmap != null) {
            frontImageView.setImageBitmap(frontBitmap);
        }

        if (backBitmap != null) {
            backImageView.setImageBitmap(backBitmap);
        }
        frontLabel.setOnClickListener(clickListener);
        backLabel.setOnClickListener(clickListener);

        findViewById(R.id.click_2).setOnClickListener(clickListener);

    }

    /**
     * Uses the group's checked id rather than checkedId; any id other than the two buttons leaves
     * gender unchanged.
     */
    private void onGenderChanged(RadioGroup group, int checkedId) {
        int id = group.getCheckedRadioButtonId();
        switch (id) {
            case R.id.male:
                gender = "男";
                break;
            case R.id.female:
                gender = "女";
                break;

        }
    }

    private void showDatePicker(final boolean isStart) {
        // isStart travels through the dialog back into onDatePicked, so one callback serves both
        // date fields.
        DialogHelper.showConfirmDialog(this, isStart, date -> onDatePicked(isStart, date));
    }

    /**
     * Picking a start recomputes the period only when an end already exists. Picking an end always
     * recomputes from the current start, which the click handler requires to be set first.
     */
    private void onDatePicked(boolean isStart, String date) {
        if (isStart) {
            startDateView.setText(date);
            if (!StringUtils.isEmpty(endDateView.getText().toString())) {
                updateValidPeriod(endDateView.getText().toString(), date);
            }
        } else {
            updateValidPeriod(date, startDateView.getText().toString());
        }
    }

    /**
     * The long-term marker is matched first. For example, end "10年" with start S stores
     * DateUtil.addYears(S, 10) in validPeriod while the end view keeps showing "10年". A plain date
     * is stored and shown unchanged.
     */
    void updateValidPeriod(String endDate, String startDate) {
        String vp = "长期";
        if (endDate.contains(vp)) {
            validPeriod = vp;
            endDateView.setText(vp);
        } else if (endDate.contains("20年")) {
            validPeriod = DateUtil.addYears(startDate, 20);
            endDateView.setText("20年");
        } else if (endDate.contains("10年")) {
            validPeriod = DateUtil.addYears(startDate, 10);
            endDateView.setText("10年");
        } else {
            validPeriod = endDate;
            endDateView.setText(endDate);
        }
    }

    /**
     * One listener serves the top bar, both card images and labels, the date and career fields and
     * the submit button, dispatching on the view id.
     */
    ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View view) {
            switch (view.getId()) {
                case R.id.back:
                    onBackPressed();
                    break;
                case R.id.card_z:
                case R.id.tv_card_z:
                    // Shows the front-side guide image; confirming it starts the front scan
                    // through openFrontCamera.
                    DialogHelper.showCloseableDialog(CardInfoActivity.this, R.mipmap.icon_idcard_front_dialog, false, () -> openFrontCamera());
                    break;
                case R.id.card_f:
                case R.id.tv_card_f:
                    DialogHelper.showCloseableDialog(CardInfoActivity.this, R.mipmap.icon_idcard_back_dialog, false, () -> openBackCamera());
                    break;
                case R.id.tv_click_career:
                    // Uses careerRequestCode so onActivityResult can tell the career pick apart
                    // from scan results.
                    startActivityForResult(new Intent(CardInfoActivity.this, SelectCareerListActivity.class), careerRequestCode);
                    break;
                case R.id.tv_click_start:
                    showDatePicker(true);
                    break;
                case R.id.tv_click_end:
                    // An end date needs a start date, because updateValidPeriod derives the 10-
                    // and 20-year periods from it.
                    if (StringUtils.isEmpty(startDateView.getText().toString())) {
                        showToast("请选择身份证有效期开始日期");
                    } else {
                        showDatePicker(false);
                    }
                    break;
                case R.id.click_2:
                    // Both photo paths are checked first, then name, number, address, both dates
                    // and career in that order. The first empty one shows a toast and stops the
                    // submission.
                    if (!StringUtils.isEmpty(backImagePath) && !StringUtils.isEmpty(frontImagePath)) {
                        if (StringUtils.isEmpty(nameEdit.getText().toString())) {
                            showToast("请填写身份证姓名");
                            return;
                        }
                        if (StringUtils.isEmpty(numberEdit.getText().toString())) {
                            showToast("请填写身份证证号");
                            return;
                        }
                        if (StringUtils.isEmpty(addressEdit.getText().toString())) {
                            showToast("请填写身份证地址");
                            return;
                        }
                        if (StringUtils.isEmpty(startDateView.getText().toString())
                                || StringUtils.isEmpty(endDateView.getText().toString())
                                ) {
                            showToast("身份证有效期不能为空");
                            return;
                        }
                        if (StringUtils.isEmpty(addressEdit.getText().toString())) {
                            showToast("请填写身份证地址");
                            return;
                        }
                        if (StringUtils.isEmpty(careerView.getText().toString())) {
                            showToast("请选择职业");
                            return;
                        }

                        // The normalized name only feeds the generated company name and
                        // abbreviation; the raw text is stored as the card name.
                        String name = StringUtils.normalize(nameEdit.getText().toString());
                        MerchantAddInfo.getAddInfo().setIdCardName(nameEdit.getText().toString());
                        MerchantAddInfo.getAddInfo().setIdCardNo(numberEdit.getText().toString());
                        MerchantAddInfo.getAddInfo().setIdCardNoAddress(addressEdit.getText().toString());
                        // Stored as start, dash, validPeriod, the shape that initViews splits when
                        // the screen is reopened.
                        MerchantAddInfo.getAddInfo().setIdCardNoValidTime(startDateView.getText().toString() + "-" + validPeriod);
                        MerchantAddInfo.getAddInfo().setCompanyName("商户_" + name);
                        MerchantAddInfo.getAddInfo().setCompanyAbbr("商户_" + name);
                        MerchantAddInfo.getAddInfo().setGender(gender);
                        MerchantAddInfo.getAddInfo().setStaff(careerView.getText().toString());
                        // Nothing is put in the intent, and this activity is not finished, so
                        // returning from the bank step shows this form again.
                        startActivity(new Intent(CardInfoActivity.this, BankInfoActivity.class));
                    } else {
                        showToast("请拍摄身份证照片！");
                    }
                    break;
            }
        }

        // 101: 身份证正面
        private void openFrontCamera() {
            pendingPhotoType = 101;
            openCamera(101);
        }

        // 102: 身份证反面
        private void openBackCamera() {
            pendingPhotoType = 102;
            openCamera(102);
        }

    };

    @TargetApi(23)
    private void openCamera(int photoType) {
        // Without camera permission, a rationale dialog is shown and its action requests
        // permissions. The scan starts only when permission is already granted, and on a later
        // grant through onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            PermissionHelper.getInstance(this).showRationaleDialog(this, "为了您正常使用拍照功能，请您允许店小友使用手机拍照权限。", () -> requestCameraPermission());
            return;
        }
        cameraHelper.startIdCardScan(this, photoType);
    }

    private void requestCameraPermission() {
        // Requests the helper's whole permissions array under code 120; onRequestPermissionsResult
        // hands the outcome back to the same helper.
        requestPermissions(PermissionHelper.getInstance(this).permissions,
                120);
    }

    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // The helper interprets the result. When it returns 2, the camera reopens for
        // pendingPhotoType; any other value ends the flow here.
        int cameraResult = PermissionHelper.getInstance(this).handleRequestResult(this, requestCode, permissions, grantResults);
        if (cameraResult == 2) {
            openCamera(pendingPhotoType);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 扫描身份证正反面
     */
    private void recognizeIdCard() {
        // The request carries both saved card image paths plus the image held in shared slot 6.
        // When slot 6 is empty, nothing is sent and a retake prompt is shown instead.
        Map<String, String> params = new HashMap<>();
        params.put("accessName", "qk");
        params.put("extension", "jpg");
        params.put("idCardFront", frontImagePath);
        params.put("idCardReverse", backImagePath);
        if (MAddInfoImage.getAddInfo().getImgSparse().get(6) != null) {
            String savePhoto = MAddInfoImage.getAddInfo().getImgSparse().get(6).getImg();
            params.put("photo", savePhoto);
            showLoading();
            // The loading indicator is hidden on both the error and the success path.
            NetWorks.OcrMatchIdentityForServerProvider(params, this, new CommDataObserver<CommonData>(this) {
                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    hideLoading();
                }

                @Override
                public void onSuccess(CommonData data) {
                    hideLoading();
                    String code = data.getCode();
                    AnalyticsHelper.recordCountEvent("appRealnameCard", data.getMessage());
                    // Only code "00" fills the form; any other code just records the analytics
                    // event with the server message.
                    if ("00".equals(code)) {
                        OcrMatchIdentityForServerProvider cardInfo = GsonUtil.gsonToObject(data, OcrMatchIdentityForServerProvider.class);
                        if (cardInfo != null) {
                            // Name, sex and number must all be recognised. If any is empty,
                            // nothing is filled and the user is asked to enter the details
                            // manually.
                            if (StringUtils.isEmpty(cardInfo.getUserName()) || StringUtils.isEmpty(cardInfo.getSex()) || StringUtils.isEmpty(cardInfo.getIdNumber())) {
                                showToast("请手动输入");
                                return;
                            }
                            nameEdit.setText(cardInfo.getUserName());
                            numberEdit.setText(cardInfo.getIdNumber());
                            addressEdit.setText(cardInfo.getAddress());
                            if (!StringUtils.isEmpty(cardInfo.getValidPeriod())) {
                                try {
                                    // Dots are removed before splitting, so
                                    // "2015.01.01-2035.01.01" becomes "20150101-20350101", with
                                    // start 20150101 and end 20350101. A value with no dash throws
                                    // when indexing ts[1], and the catch re-enables manual input.
                                    String date = cardInfo.getValidPeriod().replace(".", "");
                                    String[] ts = date.split("[-]");
                                    startDateView.setText(ts[0]);
                                    endDateView.setText(ts[1]);
                                    MerchantAddInfo.getAddInfo().setIdCardNoValidTime(date);
                                    updateValidPeriod(ts[1], ts[0]);
                                } catch (Exception e) {
                                    setInputEnabled(true);
                                }
                            }
                            // The male button is chosen when the recognised sex is contained in
                            // the male marker; any other value selects female.
                            if ("男".contains(cardInfo.getSex())) {
                                genderGroup.check(R.id.male);
                                gender = "男";
                            } else {
                                genderGroup.check(R.id.female);
                                gender = "女";
                            }
                            // Recognised values are written to the shared data so they survive
                            // leaving the screen. The address may be empty here, since only name,
                            // sex and number were required.
                            MerchantAddInfo.getAddInfo().setIdCardNoAddress(cardInfo.getAddress());
                            MerchantAddInfo.getAddInfo().setIdCardName(cardInfo.getUserName());
                            MerchantAddInfo.getAddInfo().setIdCardNo(cardInfo.getIdNumber());
                            MerchantAddInfo.getAddInfo().setGender(gender);
                        } else {
                            showToast("请手动输入");
                        }

                    }
                }
            });
        } else {
            showToast("返回重新拍摄人脸照片");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Scan codes go to the helper, which then notifies the registered CameraResultListener.
        // Only a successful result for careerRequestCode reads the Serializable "career" extra
        // into the career field.
        if ((requestCode == 101
                || requestCode == 102)) {
            cameraHelper.handleScanResult(this, requestCode, resultCode, data);
        } else {
            if (resultCode == RESULT_OK && requestCode == careerRequestCode) {
                CareerBean career = (CareerBean) data.getExtras().getSerializable("career");
                careerView.setText(career.getCareerName());
            }
        }
    }

    private class CameraResultListener implements CardScanHelper.ScanResultListener {

        @Override
        public void onScanResult(int photoType) {
            // Any type other than 101 is handled as the back side.
            if (photoType == 101) {
                onFrontPhotoTaken();
            } else {
                onBackPhotoTaken();
            }
        }
    }

    private void onFrontPhotoTaken() {
        // Decodes the helper's cached image bytes, shows them, and saves them to a file whose path
        // is used for upload. Bitmap and path go into slot 0 for loadSavedImages. Recognition runs
        // once both sides exist, and again whenever either side is retaken.
        byte[] frontBytes = (byte[]) cameraHelper.getCachedCardImage();
        frontBitmap = BitmapFactory.decodeByteArray(frontBytes, 0, frontBytes.length);
        frontImageView.setImageBitmap(frontBitmap);
        frontLabel.setText(R.string.camera_click_again);
        frontImagePath = BitmapUtils.saveBitmap(frontBitmap);
        MAddInfoImage.getAddInfo().getImgSparse().put(0, new MImage(frontBitmap, frontImagePath, "0"));
        if (frontBitmap != null && backBitmap != null) {
            recognizeIdCard();
        }
    }

    /**
     * Set once the activity has stopped; onResume uses it to re-register the scan listener.
     */
    private boolean stopped = false;

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
    }

    private void onBackPhotoTaken() {
        // Same flow as the front side, but it stores into slot 1 and updates the back views.
        byte[] backBytes = (byte[]) cameraHelper.getCachedCardImage();
        backBitmap = BitmapFactory.decodeByteArray(backBytes, 0, backBytes.length);
        backImageView.setImageBitmap(backBitmap);
        backLabel.setText(R.string.camera_click_again);
        backImagePath = BitmapUtils.saveBitmap(backBitmap);
        MAddInfoImage.getAddInfo().getImgSparse().put(1, new MImage(backBitmap, backImagePath, "1"));
        if (frontBitmap != null && backBitmap != null) {
            recognizeIdCard();
        }
    }

    @Override
    public void onBackPressed() {
        //返回时需清理掉MAddInfoData填写过的数据
        if (fromAction) {
            MerchantAddInfo.getAddInfo().clearAddinfoData();
        }

        // Finishes through ActivityStack instead of the default back handling. Shared data
        // survives unless the screen was opened from the action flow.
        ActivityStack.getInstance().finishActivity(this);
    }
}
