/*
 * Collects a settlement bank card for the signed-in merchant and submits it to the server. Name
 * and ID fields come from cached user info, or from a merchant-detail request when nothing is
 * cached. The account-type choice is shown only when a status query returns company auth status
 * "2". Scanning a card through CardScanHelper leads to CameraCallback, which shows the image,
 * Base64-encodes it and sends it for OCR to prefill the bank name and card number. Region and bank
 * are picked in child activities whose results come back through onActivityResult, and submit
 * validates the fields, fetches a token and then posts the card map.
 */
package com.norrovan.good.collecting.silver.ui.activity.mine;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.AppConstants;
import com.norrovan.good.collecting.silver.common.base.ActivityStack;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.common.base.NorroVanApplication;
import com.norrovan.good.collecting.silver.common.base.NetRequests;
import com.norrovan.good.collecting.silver.common.base.PermissionHelper;
import com.norrovan.good.collecting.silver.common.base.analytics.AnalyticsHelper;
import com.norrovan.good.collecting.silver.common.bean.Area;
import com.norrovan.good.collecting.silver.common.bean.BankType;
import com.norrovan.good.collecting.silver.common.bean.CommonData;
import com.norrovan.good.collecting.silver.common.bean.OcrBankCardForServerProvider;
import com.norrovan.good.collecting.silver.common.bean.QueryNeedSupplyStatus;
import com.norrovan.good.collecting.silver.common.bean.SubBank;
import com.norrovan.good.collecting.silver.common.bean.Token;
import com.norrovan.good.collecting.silver.common.uitls.ApiCode;
import com.norrovan.good.collecting.silver.common.uitls.BitmapUtils;
import com.norrovan.good.collecting.silver.common.uitls.CardScanHelper;
import com.norrovan.good.collecting.silver.common.uitls.DialogHelper;
import com.norrovan.good.collecting.silver.common.uitls.StringUtils;
import com.norrovan.good.collecting.silver.threelib.retrofit.CommDataObserver;
import com.norrovan.good.collecting.silver.threelib.retrofit.NetWorks;
import com.norrovan.good.collecting.silver.threelib.retrofit.rsa.GsonUtil;
import com.norrovan.good.collecting.silver.ui.view.TopView;
import com.norrovan.good.collecting.silver.ui.view.ViewClickListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class BankCardNewActivity extends BaseActivity {
    /**
     * Only onBankTypeChanged changes this, so while the radio group stays hidden the default
     * personal value "2" is what gets submitted.
     */
    private String accountType = "2";//1:对公；2：对私
    private EditText settlementBankName, settlementCardNo, phoneNumber;
    private RelativeLayout provinceLayout, bankLayout;
    private TextView bankNameText, provinceNameText, nameText, idCardText;
    /**
     * Set together from the bank picker result and cleared together when the region changes;
     * submit refuses to run unless both are non-null.
     */
    public SubBank subBank;
    public BankType bankType;
    /**
     * Filled from the region picker result; city is the one displayed and the one handed to the
     * bank picker.
     */
    public Area province, city;
    private RadioGroup bankTypeGroup;
    private Button submitButton;

    private RelativeLayout bankTypeLayout;
    /**
     * Set only by handleCapturedBitmap after a successful scan; while it is empty the edit_info
     * view still offers the photo capture dialog.
     */
    public String imageBase64;
    private ImageView bankImage;
    private TextView bankTip;
    private ImageView editInfoView;
    /**
     * The capture intent writes its full-size photo here, and onActivityResult reads the same path
     * back for request code 2.
     */
    private String photoPath = AppConstants.PIC_PATH + "bank_card.jpg";

    private Bitmap cardBitmap;
    private final int imageSource = 2;
    // 前摄像头拍摄输出地址
    private Uri photoUri;
    /**
     * Chosen by the dialog callbacks just before openCamera. It is read again when a permission
     * grant re-enters openCamera, so the choice made before the permission prompt still decides
     * the path.
     */
    private boolean frontCamera;
    /**
     * Shared singleton: the listener is attached in initCameraHelper and detached in onDestroy.
     */
    private CardScanHelper cameraHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_card_new);
        initCameraHelper();
        // Views must be bound before the two loads below, because their callbacks write into
        // nameText, idCardText and bankTypeLayout.
        initViews();
        loadUserInfo();
        loadCompanyStatus();
    }

    private void initCameraHelper() {
        cameraHelper = CardScanHelper.getInstance();
        // With this listener registered, scan results started by startBankCardScan reach
        // handleCapturedBitmap through CameraCallback.
        cameraHelper.setListener(new CameraCallback());
    }

    //加载用户信息
    private void loadUserInfo() {
        try {
            // Uses the cached static user info when present. Otherwise it requests merchant
            // details, and showUserInfo ignores its argument and reads ApiCode.userInfo again once
            // the request calls back.
            if (ApiCode.userInfo != null) {
                nameText.setText(ApiCode.userInfo.getRealName());
                idCardText.setText(ApiCode.userInfo.getIdCardNoMask());
            } else {
                NetRequests.getInstance().queryMerchantDetail(BankCardNewActivity.this, this::showUserInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showUserInfo(Object o) {
        nameText.setText(ApiCode.userInfo.getRealName());
        idCardText.setText(ApiCode.userInfo.getIdCardNoMask());
    }

    private void initViews() {
        TopView topView = (TopView) findViewById(R.id.top_bar);
        topView.setOnclick(clickListener);
        bankImage = (ImageView) findViewById(R.id.bank_im);
        bankImage.setOnClickListener(clickListener);
        bankTip = (TextView) findViewById(R.id.tv_bank);
        settlementBankName = (EditText) findViewById(R.id.jiesuanyinhang);
        settlementCardNo = (EditText) findViewById(R.id.jiesuanka);
        phoneNumber = (EditText) findViewById(R.id.phone_nu);
        provinceLayout = (RelativeLayout) findViewById(R.id.province_s);
        bankLayout = (RelativeLayout) findViewById(R.id.bank_s);
        bankTypeLayout = (RelativeLayout) findViewById(R.id.rl_banktype);
        bankNameText = (TextView) findViewById(R.id.bank_name);
        provinceNameText = (TextView) findViewById(R.id.province_nam);
        nameText = (TextView) findViewById(R.id.name);
        idCardText = (TextView) findViewById(R.id.shen_card);
        bankTypeGroup = (RadioGroup) findViewById(R.id.bank_type);
        editInfoView = (ImageView) findViewById(R.id.edit_info);
        editInfoView.setOnClickListener(clickListener);
        provinceLayout.setOnClickListener(clickListener);
        bankLayout.setOnClickListener(clickListener);
        submitButton = (Button) findViewById(R.id.btn_sum);
        submitButton.setOnClickListener(clickListener);
        // city and subBank start out null, so these labels stay empty on a fresh start; later
        // choices fill them in onActivityResult.
        if (city != null)
            provinceNameText.setText(city.getAreaName());

        if (subBank != null) {
            bankNameText.setText(subBank.getBankName());
        }

        bankTypeGroup.setOnCheckedChangeListener(this::onBankTypeChanged);
    }

    private void onBankTypeChanged(RadioGroup group, int checkedId) {
        // Reads the group's current checked id rather than the checkedId argument; any id other
        // than the two buttons leaves accountType unchanged.
        switch (group.getCheckedRadioButtonId()) {
            case R.id.public_://对公
                accountType = "1";
                break;
            case R.id.personal://对私
                accountType = "2";
                break;
        }
    }

    private void loadCompanyStatus() {
        NetRequests.getInstance().queryNeedSupplyStatus(this, this::updateBankTypeVisibility);
    }

    private void updateBankTypeVisibility(Object o) {
        QueryNeedSupplyStatus queryNeedSupplyStatus = (QueryNeedSupplyStatus) o;
        // Status "2" shows the corporate/personal choice; any other value hides it, and then the
        // request always carries accountType "2".
        if (queryNeedSupplyStatus.getCompanyUserAuthStatus().equals("2")) {
            bankTypeLayout.setVisibility(View.VISIBLE);
        } else {
            bankTypeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the request from the chosen region, bank type and branch plus the typed fields. The
     * click handler has already checked city, subBank and bankType, and province is expected to
     * arrive with city from the region picker. The card number is trimmed but the phone number is
     * sent as typed. A "00" code records success, opens the result page and closes this screen;
     * any other code records the server message instead.
     */
    private void submitBankCard(String token) {
        //提交接口
        showLoading();
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("bankCardNo", settlementCardNo.getText().toString().trim());
        hashMap.put("bankCode", bankType.getTypeCode());//银行标识编号
        hashMap.put("bankProvince", province.getAreaName());
        hashMap.put("bankCity", city.getAreaName());
        hashMap.put("bankName", bankType.getTypeName());
        hashMap.put("bankSubName", subBank.getBankName());
        hashMap.put("bankChannelNo", subBank.getBankChannelNo());//支行联行号
        hashMap.put("cityCode", city.getAreaCode());
        hashMap.put("provinceCode", province.getAreaCode());
        hashMap.put("bankReserveMobile", phoneNumber.getText().toString());//银行预留手机号
        hashMap.put("bankAccountType", accountType);//1:对公;2：对私
        hashMap.put("token", token);
        NetWorks.AppMerchantSettlementCardEdit(hashMap, this, new CommDataObserver<CommonData>(this) {
            @Override
            public void onSuccess(CommonData data) {
                hideLoading();
                if (data.getCode().equals("00")) {
                    AnalyticsHelper.recordCountEvent("appAddcardJS", "成功");
                    // Type 2 adds no extras; the success page is started with request code 101
                    // before this activity finishes itself.
                    openSelectPage(SuccessResultActivity.class, 2);
                    onBackPressed();
                } else {
                    AnalyticsHelper.recordCountEvent("appAddcardJS", data.getMessage());
                }
            }
        });
    }

    /**
     * A single listener serves every clickable view and dispatches on the view id.
     */
    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    onBackPressed();
                    break;
                case R.id.bank_im:
                    // Confirming this dialog runs useBackCamera, which sets frontCamera to false
                    // and so starts the scan-helper path in openCamera.
                    DialogHelper.showCloseableDialog(BankCardNewActivity.this, R.mipmap
                                    .icon_bank_dialog,
                            false,
                            this::useBackCamera
                    );
                    break;
                case R.id.edit_info:
                    // Offered only before a scan has produced imageBase64; a successful scan also
                    // hides this view.
                    if (StringUtils.isEmpty(imageBase64)) {
                        DialogHelper.showCloseableDialog(BankCardNewActivity.this, R.mipmap
                                        .icon_bank_dialog,
                                false,
                                this::useFrontCamera
                        );
                    }
                    break;
                case R.id.province_s:

                    // The region picker opens only after both the bank name and the card number
                    // fields are non-empty.
                    if (!StringUtils.isEmpty(settlementBankName.getText().toString()) && (!StringUtils.isEmpty(settlementCardNo.getText().toString())))
                        openSelectPage(MerchantAearActivity.class, 2);
                    else
                        showToast("请输入银行卡信息");

                    break;
                case R.id.bank_s:
                    if (!(StringUtils.isEmpty(settlementBankName.getText().toString()))
                            && (!StringUtils.isEmpty(settlementCardNo.getText().toString()))) {
                        // The bank picker needs the typed card info and a chosen city, which
                        // openSelectPage passes on as "selectedCity".
                        if (city != null && city != null) {
                            openSelectPage(MerchantBankActivity.class, 1);
                        } else {
                            showToast("请先选择省市区");
                        }
                    } else
                        showToast("请输入银行卡信息");
                    break;
                case R.id.btn_sum:
                    // Submit checks in this order: city chosen, bank and branch chosen, the three
                    // text fields non-empty, then a phone length of 11 after trimming. For
                    // example, "138 0000 0000" trims to 13 characters and is rejected.
                    if (city == null || city == null) {
                        showToast("请先选择省市区");
                        return;
                    }
                    if (subBank != null && bankType != null) {
                        if ((!StringUtils.isEmpty(settlementBankName.getText().toString()))
                                && (!StringUtils.isEmpty(settlementCardNo.getText().toString())) && (!StringUtils.isEmpty(phoneNumber.getText().toString()))) {
                            if (phoneNumber.getText().toString().trim().length() != 11) {
                                showToast("请输入11位手机号码！");
                                return;
                            }
                            requestTokenAndSubmit();
                        } else {
                            showToast("信息未填写完毕！");
                        }

                    } else {
                        showToast("请先选择银行");
                    }
                    break;
            }
        }

        private void useFrontCamera() {
            frontCamera = true;
            openCamera();
        }

        private void useBackCamera() {
            frontCamera = false;
            openCamera();
        }
    };

    private void requestTokenAndSubmit() {
        showLoading();
        // Asks for a token of type "44"; onTokenReceived hides this loader, and submitBankCard
        // shows it again for the submit request.
        NetRequests.getInstance().getToken(this, "44", this::onTokenReceived);
    }

    private void onTokenReceived(Token token) {
        hideLoading();
        submitBankCard(token.getToken());
    }

    /**
     * Every child page starts with request code 101, so onActivityResult tells the results apart
     * by their "type" extra and not by the code. Type 1 also passes the current city.
     */
    private void openSelectPage(Class name, int type) {
        Intent intent = new Intent(this, name);
        if (type == 1) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("selectedCity", city);
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, 101);
    }

    /**
     * Sends imageBase64 as a jpg. On code "00" the data is converted to the OCR bean and its bank
     * name and card number overwrite the two fields, which the user can still edit; other codes
     * leave the fields as they are.
     */
    private void recognizeBankCard() {
        Map<String, String> hashMap = new HashMap();
        hashMap.put("accessName", "qk");
        hashMap.put("extension", "jpg");
        hashMap.put("image", imageBase64);
        NetWorks.OcrBankCardForServerProvider(hashMap, this, new CommDataObserver<CommonData>(this) {
            @Override
            public void onSuccess(CommonData data) {
                if ("00".equals(data.getCode())) {
                    OcrBankCardForServerProvider card = GsonUtil.gsonToObject(data,
                            OcrBankCardForServerProvider.class);
                    settlementBankName.setText(card.getBankName());
                    settlementCardNo.setText(card.getCardNumber());
                }
            }
        });
    }

    /**
     * Without CAMERA permission, API 23 and above shows a rationale dialog whose confirm calls
     * requestCameraPermission, while lower versions do nothing. Both branches return here, and a
     * grant later re-enters this method from onRequestPermissionsResult.
     */
    private void openCamera() {
        try {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PermissionHelper.getInstance(this).
                            showRationaleDialog(this,
                                    "为了您正常使用拍照功能，请您允许店小友使用手机拍照权限。",
                                    this::requestCameraPermission);
                }
                return;
            }
            if (frontCamera) {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File pictureFile = new File(photoPath);
                pictureFile.getParentFile().mkdirs();
                // 适配Android N系统拍照适配问题
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    photoUri = FileProvider.getUriForFile(this, NorroVanApplication.getInstance().getPackageName() + ".fileProvider", pictureFile);
                    cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    photoUri = Uri.fromFile(pictureFile);
                }
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                // 默认前置
                cameraIntent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_FRONT);
                cameraIntent.putExtra("autofocus", true); // 自动对焦
                cameraIntent.putExtra("fullScreen", false); // 全屏
                cameraIntent.putExtra("showActionIcons", false);
                // Request code 2 is handled in onActivityResult by decoding the file at photoPath.
                startActivityForResult(cameraIntent, 2);
            } else {
                // The scan path uses request code 103. onActivityResult forwards that result to
                // handleScanResult, and the outcome comes back through CameraCallback.
                cameraHelper.startBankCardScan(this, 103);
            }
        } catch (Exception e) {
            // Any exception from the intent or file setup is reported with the same
            // camera-permission toast.
            showToast("请设置访问相机的权限！");
        }
    }


    private void requestCameraPermission() {
        String[] permissions = PermissionHelper.getInstance(BankCardNewActivity.this).permissions;
        // Requests the helper's permission list with code 120; the answer arrives in
        // onRequestPermissionsResult.
        requestPermissions(permissions, 120);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        int code = PermissionHelper.getInstance(BankCardNewActivity.this).handleRequestResult(BankCardNewActivity.this, requestCode, permissions, grantResults);
        // Only a helper result of 2 retries openCamera, using the frontCamera value chosen before
        // the prompt.
        if (code == 2) {
            openCamera();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Three routes: 103 is the scan helper, 2 is the photo capture, and anything else is
        // treated as a picker result from openSelectPage.
        if (requestCode == 103) {
            cameraHelper.handleScanResult(this, requestCode,
                    resultCode, data);
        } else if (requestCode == 2) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            // The EXIF rotation is read first, and the bitmap is sampled to the ImageView's
            // current size and then rotated when the angle is non-zero. This route only displays
            // the photo; it neither sets imageBase64 nor calls recognizeBankCard.
            int angle = BitmapUtils.readImageDegree(photoPath);
            // 根据ImageView，转换图片所需bitmap大小
            cardBitmap = BitmapUtils.decodeSampledFile(photoPath, bankImage.getWidth(), bankImage.getHeight());
            if (cardBitmap != null) {
                if (angle == 0) {
                    bankImage.setImageBitmap(cardBitmap);
                } else {
                    bankImage.setImageBitmap(BitmapUtils.rotateBitmap(angle, cardBitmap));
                }
                bankTip.setText(R.string.camera_click_again);
            } else {
                showToast("图片获取失败，请重试");
            }
        } else {
            if (resultCode == RESULT_OK) {
                Bundle bundle3 = data.getExtras();
                // A region result stores province and city, shows the city name and clears the
                // bank choice. This stops a branch chosen for the previous city from being
                // submitted with the new one, and the user has to pick a bank again.
                if (bundle3.getString("type").equals("1")) {//省市区选择
                    province = (Area) bundle3.get("selectedProvince");
                    city = (Area) bundle3.get("selectedCity");
                    provinceNameText.setText(city.getAreaName());
                    subBank = null;
                    bankType = null;
                    bankNameText.setText("");
                } else if (bundle3.getString("type").equals("2")) {//银行选择
                    // A bank result sets subBank and bankType together, which the submit check
                    // requires.
                    subBank = (SubBank) bundle3.get("selectedSubBank");
                    bankType = (BankType) bundle3.get("selectedBankType");
                    bankNameText.setText(subBank.getBankName());
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Closes through ActivityStack instead of the default back handling; the successful submit
        // uses the same route.
        ActivityStack.getInstance().finishActivity(this);
    }

    private void handleCapturedBitmap() {
        // Decodes the image bytes held by the shared helper; if decoding yields null, nothing on
        // screen or in state changes.
        byte[] bytes = (byte[]) cameraHelper.getCardImageData();
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap != null) {
            bankTip.setText(R.string.camera_click_again);
            bankImage.setImageBitmap(bitmap);
            // The encoded image is stored before recognizeBankCard runs, because that request
            // reads imageBase64. Hiding edit_info afterwards removes the photo capture option.
            imageBase64 = BitmapUtils.encodeToBase64(bitmap);
            editInfoView.setVisibility(View.GONE);
            recognizeBankCard();
        }
    }

    /**
     * Ignores resultCode and always tries to read the helper's image data.
     */
    private class CameraCallback implements CardScanHelper.ScanResultListener {
        /**
         * 扫描结果回调
         */
        @Override
        public void onScanResult(int resultCode) {
            handleCapturedBitmap();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the analytics page span that onResume opens under the same page name.
        AnalyticsHelper.endPage("添加结算卡");
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.startPage("添加结算卡");
    }

    @Override
    protected void onDestroy() {
        if (cameraHelper != null) {
            // Detaching the listener from the shared singleton stops a later scan from calling
            // back into this destroyed activity's views.
            cameraHelper.setListener(null);
        }
        super.onDestroy();
    }
}
