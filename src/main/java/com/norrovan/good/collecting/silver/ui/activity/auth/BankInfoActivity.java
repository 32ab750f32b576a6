/*
 * Collects the settlement bank card for real-name authentication: a card photo, bank name, account
 * number, reserved phone, the account's province and city, and a bank branch. onCreate first
 * restores text from the shared MerchantAddInfo and the image from slot 3 of MAddInfoImage. A
 * photo comes either from a CardScanHelper scan, which goes through CaptureCallback to
 * onPhotoTaken and then to server OCR that fills the name and number, or from a plain camera
 * capture to a fixed file. The area and branch pickers both return with request code 101 and are
 * told apart by their "type" extra. The next button validates in a fixed order, saves the text
 * fields to MerchantAddInfo and opens CareerActivity with the selections.
 */
package com.norrovan.good.collecting.silver.ui.activity.auth;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.ActivityStack;
import com.norrovan.good.collecting.silver.common.base.AppConstants;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.common.base.NorroVanApplication;
import com.norrovan.good.collecting.silver.common.base.PermissionHelper;
import com.norrovan.good.collecting.silver.common.base.analytics.AnalyticsHelper;
import com.norrovan.good.collecting.silver.common.bean.Area;
import com.norrovan.good.collecting.silver.common.bean.BankType;
import com.norrovan.good.collecting.silver.common.bean.CommonData;
import com.norrovan.good.collecting.silver.common.bean.OcrBankCardForServerProvider;
import com.norrovan.good.collecting.silver.common.bean.SubBank;
import com.norrovan.good.collecting.silver.common.bean.params.MAddInfoImage;
import com.norrovan.good.collecting.silver.common.bean.params.MImage;
import com.norrovan.good.collecting.silver.common.bean.params.MerchantAddInfo;
import com.norrovan.good.collecting.silver.common.uitls.BitmapUtils;
import com.norrovan.good.collecting.silver.common.uitls.CardScanHelper;
import com.norrovan.good.collecting.silver.common.uitls.DialogHelper;
import com.norrovan.good.collecting.silver.common.uitls.StringUtils;
import com.norrovan.good.collecting.silver.threelib.retrofit.CommDataObserver;
import com.norrovan.good.collecting.silver.threelib.retrofit.NetWorks;
import com.norrovan.good.collecting.silver.threelib.retrofit.rsa.GsonUtil;
import com.norrovan.good.collecting.silver.ui.activity.mine.MerchantAearActivity;
import com.norrovan.good.collecting.silver.ui.activity.mine.MerchantBankActivity;
import com.norrovan.good.collecting.silver.ui.view.TopView;
import com.norrovan.good.collecting.silver.ui.view.ViewClickListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 银行卡信息
 */
public class BankInfoActivity extends BaseActivity {

    /**
     * Holds the settlement bank name. The user types it, or recognizeBankCard fills it from OCR.
     */
    private EditText settleBankEdit;
    /**
     * 结算银行卡号
     */
    private EditText accountEdit;
    /**
     * 预留手机号
     */
    private EditText phoneEdit;

    /**
     * 银行图片
     */
    private ImageView bankImage;
    /**
     * 编辑图片
     */
    private ImageView editImage;

    /**
     * 选择省市布局
     */
    private RelativeLayout provinceLayout;
    /**
     * 选择银行布局
     */
    private RelativeLayout bankLayout;

    private TextView provinceText;
    private TextView bankNameText;

    /* -------------  以下参数在选择后保存  -------------*/
    /**
     * 商户选择的市、区、县
     */
    private Area merchantCity;
    /**
     * 选中的开户省
     */
    private Area merchantProvince;

    /**
     * bankType and subBank are set together from the bank picker and cleared together when a new
     * province or city is chosen.
     */
    private BankType bankType;
    private SubBank subBank;

    /* --------------------------------------------*/
    /**
     * 银行图片提示
     */
    private TextView hintText;

    /**
     * Request code for the camera route only. The scan route uses 103 and both pickers use 101,
     * and onActivityResult branches on these values.
     */
    private final int requestCode = 2;

    private CardScanHelper photoPicker;
    /**
     * Set by scanBankCard or captureBankCard just before takePhoto. It stays set, so a retry after
     * a permission grant takes the same route: true for the camera intent, false for the
     * CardScanHelper scan.
     */
    private boolean useCamera;
    /**
     * Holds the scanned or restored image, while capturedBase64 holds a camera capture. Submit
     * accepts either, but only this one is sent to OCR.
     */
    private String bankImageBase64;
    private Bitmap bankBitmap;

    /* -------------  以下参数在首次初始化数据时获取  -------------*/
    private String bankName;
    private String accountNo;
    private String mobile;
    private Uri cameraUri;
    private Bitmap capturedBitmap;
    private String capturedBase64;
    /**
     * Shared across the authentication screens. This screen writes its text fields here only in
     * navigateTo mode 0 and in the OCR success path.
     */
    private MerchantAddInfo addInfo = MerchantAddInfo.getAddInfo();
    /**
     * Fixed capture path. takePhoto writes it and onActivityResult reads it back.
     */
    private String imagePath = AppConstants.PIC_PATH + "bank_card.jpg";

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsHelper.endPage("实名认证银行卡");
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.startPage("实名认证银行卡");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_bank_info);
        // restoreBankInfo must run before initViews, which copies the restored values into the
        // fields.
        restoreBankInfo();
        initPhotoPicker();
        initViews();
    }

    /**
     * Both capture routes store their image in slot 3, so whichever route was used last is
     * restored into bankBitmap and bankImageBase64. Once it is restored, tapping the edit icon
     * does nothing, because bankImageBase64 is no longer empty.
     */
    private void restoreBankInfo() {
        bankName = addInfo.getBankName();
        accountNo = addInfo.getBankAccountNo();
        mobile = addInfo.getMobile();
        MAddInfoImage addInfoImage = MAddInfoImage.getAddInfo();
        // The map may hold other slots without slot 3, so slot 3 is checked for null separately.
        if (addInfoImage.getImgSparse().size() > 0) {
            if (addInfoImage.getImgSparse().get(3) != null) {
                bankBitmap = addInfoImage.getImgSparse().get(3).getBitmap();
                bankImageBase64 = addInfoImage.getImgSparse().get(3).getImg();
            }
        }
    }

    private void initPhotoPicker() {
        // Registers CaptureCallback as the listener, so scan results lead to onPhotoTaken.
        photoPicker = CardScanHelper.getInstance();
        CaptureCallback captureCallback = new CaptureCallback();
        photoPicker.setListener(captureCallback);
    }

    private void initViews() {
        TopView topView = (TopView) findViewById(R.id.top_view);
        topView.setOnclick(clickListener);
        bankImage = (ImageView) findViewById(R.id.bank_im);
        bankImage.setOnClickListener(clickListener);
        hintText = (TextView) findViewById(R.id.tv_bank);
        settleBankEdit = (EditText) findViewById(R.id.jiesuanyinhang);
        accountEdit = (EditText) findViewById(R.id.jiesuanka);
        phoneEdit = (EditText) findViewById(R.id.phone_nu);
        provinceLayout = (RelativeLayout) findViewById(R.id.province_s);
        bankLayout = (RelativeLayout) findViewById(R.id.bank_s);
        bankNameText = (TextView) findViewById(R.id.bank_name);
        provinceText = (TextView) findViewById(R.id.province_nam);
        if (!StringUtils.isEmpty(bankName)) {
            settleBankEdit.setText(bankName);
        }
        if (!StringUtils.isEmpty(accountNo)) {
            accountEdit.setText(accountNo);
        }
        if (!StringUtils.isEmpty(mobile)) {
            phoneEdit.setText(mobile);
        }
        if (bankBitmap != null) {
            bankImage.setImageBitmap(bankBitmap);
        }
        editImage = (ImageView) findViewById(R.id.image_edit);
        editImage.setOnClickListener(clickListener);
        provinceLayout.setOnClickListener(clickListener);
        bankLayout.setOnClickListener(clickListener);
        findViewById(R.id.btn_suma).setOnClickListener(clickListener);
        if (merchantCity != null) {
            provinceText.setText(merchantCity.getAreaName());
        }
        if (subBank != null) {
            bankNameText.setText(subBank.getBankName());
        }
    }

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View view) {
            switch (view.getId()) {
                case R.id.back:
                    onBackPressed();
                    break;
                case R.id.btn_suma:
                    // 检验银行卡
                    if (StringUtils.isEmpty(bankImageBase64) && StringUtils.isEmpty(capturedBase64)) {
                        showToast("请拍摄银行卡照片！");
                    } else if (merchantCity == null || merchantCity == null) {
                        showToast("请先选择省市区");
                    } else if (subBank == null || bankType == null) {
                        showToast("请先选择银行");
                    } else if (StringUtils.isEmpty(settleBankEdit.getText().toString())) {
                        showToast("银行名称不能为空！");
                    } else if (StringUtils.isEmpty(accountEdit.getText().toString())) {
                        showToast("银行卡号不能为空！");
                    } else if (StringUtils.isEmpty(phoneEdit.getText().toString())) {
                        showToast("请填写预留手机号");
                    } else {
                        navigateTo(CareerActivity.class, 0);
                    }
                    break;
                // The card image starts a scan, which is followed by OCR.
                case R.id.bank_im:// 银行卡照片
                    DialogHelper.showCloseableDialog(BankInfoActivity.this, R.mipmap.icon_bank_dialog, false, () -> {
                        scanBankCard();
                    });
                    break;
                case R.id.image_edit:
                    // The edit icon offers a camera capture only while there is no scanned image.
                    // onPhotoTaken also hides the icon after a scan.
                    if (StringUtils.isEmpty(bankImageBase64)) {
                        DialogHelper.showCloseableDialog(BankInfoActivity.this, R.mipmap.icon_bank_dialog, false, () -> {
                            captureBankCard();
                        });
                    }
                    break;
                case R.id.province_s://开户行省市
                    // The area picker opens only once both the bank name and the card number are
                    // filled in.
                    if (StringUtils.isEmpty(settleBankEdit.getText().toString()) || StringUtils.isEmpty(accountEdit.getText().toString())) {
                        showToast("请填写银行卡号和名称");
                    } else {
                        navigateTo(MerchantAearActivity.class, 2);
                    }
                    break;
                case R.id.bank_s://选择银行
                    // With a missing name or number this tap is ignored without any toast.
                    if (StringUtils.isEmpty(settleBankEdit.getText().toString()) || StringUtils.isEmpty(accountEdit.getText().toString())) {
                        // 银行名称或卡号为空时不处理
                    } else if (merchantCity == null || merchantCity == null) {
                        showToast("请先选择省市区");
                    } else {
                        navigateTo(MerchantBankActivity.class, 1);
                    }
                    break;
            }
        }

        private void scanBankCard() {
            useCamera = false;
            takePhoto();
        }

        private void captureBankCard() {
            useCamera = true;
            takePhoto();
        }
    };

    /**
     * 跳转界面
     *
     * @param targetClass 类
     * @param requestCode 跳转类型
     */
    private void navigateTo(Class targetClass, int requestCode) {
        Intent intent = new Intent(this, targetClass);
        if (requestCode == 1) {//选择银行
            Bundle bundle = new Bundle();
            // The bank picker receives the chosen city under "selectedCity".
            bundle.putSerializable("selectedCity", merchantCity);
            intent.putExtras(bundle);
            startActivityForResult(intent, 101);
        } else if (requestCode == 2) {//省市区
            startActivityForResult(intent, 101);
        } else if (requestCode == 0) {//跳往从业填写界面
            addInfo.setBankName(settleBankEdit.getText().toString());
            addInfo.setBankAccountNo(accountEdit.getText().toString());
            addInfo.setMobile(phoneEdit.getText().toString());
            Bundle bundle = new Bundle();
            bundle.putSerializable("merchantProvinceBank", merchantProvince);
            bundle.putSerializable("merchantCity", merchantCity);
            bundle.putSerializable("bankType", bankType);
            bundle.putSerializable("subBank", subBank);
            // The next screen receives the four selections under fixed keys, plus isAuth set to
            // true.
            bundle.putBoolean("isAuth", true);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Ignores scanResultCode, so every callback reads whatever image data the helper currently
     * holds.
     */
    private class CaptureCallback implements CardScanHelper.ScanResultListener {

        @Override
        public void onScanResult(int scanResultCode) {
            onPhotoTaken();
        }
    }

    /**
     * Sends bankImageBase64 with fixed accessName and extension values. An analytics event records
     * the message for every response. Only code "00" is parsed, and both fields are filled only
     * when the bank name and the card number are both non-empty; otherwise the user is asked to
     * type them in.
     */
    private void recognizeBankCard() {
        Map<String, String> map = new HashMap<>();
        map.put("accessName", "qk");
        map.put("extension", "jpg");
        map.put("image", bankImageBase64);
        NetWorks.OcrBankCardForServerProvider(map, this, new CommDataObserver<CommonData>(this) {
            @Override
            public void onSuccess(CommonData commonData) {
                String code = commonData.getCode();
                AnalyticsHelper.recordCountEvent("appRealnameBank", commonData.getMessage());
                if ("00".equals(code)) {
                    OcrBankCardForServerProvider cardForServerProvider = GsonUtil.gsonToObject(
                            commonData, OcrBankCardForServerProvider.class);
                    if (cardForServerProvider != null) {
                        if (!StringUtils.isEmpty(cardForServerProvider.getBankName()) && !StringUtils.isEmpty(cardForServerProvider.getCardNumber())) {
                            addInfo.setBankName(cardForServerProvider.getBankName());
                            addInfo.setBankAccountNo(cardForServerProvider.getCardNumber());
                            settleBankEdit.setText(cardForServerProvider.getBankName());
                            accountEdit.setText(cardForServerProvider.getCardNumber());
                        } else {
                            showToast("请手动输入");
                        }
                    } else {
                        showToast("请手动输入");
                    }
                }
            }
        });
    }

    @TargetApi(23)
    private void takePhoto() {
        try {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                PermissionHelper.getInstance(this).showRationaleDialog(this, "为了您正常使用拍照功能，请您允许店小友使用手机拍照权限。",
                        () -> {
                            requestCameraPermission();
                        }
                );
                return;
            }
            if (useCamera) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File file = new File(imagePath);
                // 如果目录不存在，才能创建
                file.getParentFile().mkdirs();
                if (Build.VERSION.SDK_INT >= 24) {
                    cameraUri = FileProvider.getUriForFile(BankInfoActivity.this, NorroVanApplication.getInstance().getPackageName() + ".fileProvider", file);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    cameraUri = Uri.fromFile(file);
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                //  设置前置相机
                intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
                intent.putExtra("autofocus", true); // 自动对焦
                intent.putExtra("fullScreen", false);
                intent.putExtra("showActionIcons", false);
                startActivityForResult(intent, this.requestCode);
            } else {
                // The scan result returns through onActivityResult with code 103.
                photoPicker.startBankCardScan(this, 103);
            }
        } catch (Exception e) {
            showToast("请设置访问相机的权限！");
        }
    }

    private void requestCameraPermission() {
        requestPermissions(PermissionHelper.getInstance(this).permissions, 120);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 103) {
            if (data != null) {
                // Only scan results that carry data are passed to the helper. The image itself is
                // read later in onPhotoTaken.
                photoPicker.handleScanResult(this, requestCode, resultCode, data);
            }
        } else if (requestCode == 2) {
            // The camera route stores its image in capturedBase64 and slot 3 but does not call
            // recognizeBankCard, so the name and number stay as typed.
            if (resultCode == RESULT_OK) {
                //获取图片路径，显示图片
                String path = imagePath;
                //读取图片的旋转角度
                int degree = BitmapUtils.readPictureDegree(path);
                //根据地址，压缩图片大小
                capturedBitmap = BitmapUtils.decodeSampledBitmap(path, bankImage.getWidth(), bankImage.getHeight());
                //图片不为空则把bitmap转为base64
                if (capturedBitmap != null) {
                    // The rotation is applied before encoding, so the stored Base64 matches the
                    // image shown.
                    if (degree != 0) {
                        capturedBitmap = BitmapUtils.rotateBitmap(degree, capturedBitmap);
                    }
                    capturedBase64 = BitmapUtils.bitmapToBase64(capturedBitmap);
                    bankImage.setImageBitmap(capturedBitmap);
                    hintText.setText(R.string.camera_click_again);
                    MAddInfoImage.getAddInfo().getImgSparse().put(3, new MImage(capturedBitmap, capturedBase64, "3"));
                } else {
                    showToast("图片获取失败，请重试");
                }
            }
        } else if (requestCode == 101) {
            // A cancelled picker keeps the earlier selections.
            if (resultCode != RESULT_OK) {
                return;
            }
            //处理返回的参数
            Bundle bundle = data.getExtras();
            String type = bundle.getString("type");
            // A new area clears the bank selection, because the bank picker was opened with the
            // previous city.
            if (type.equals("1")) {//开户省市
                merchantProvince = (Area) bundle.get("selectedProvince");
                merchantCity = (Area) bundle.get("selectedCity");
                provinceText.setText(merchantCity.getAreaName());
                subBank = null;
                bankType = null;
                bankNameText.setText("");
            } else if (type.equals("2")) {//选择银行
                // Both values come from the same picker result, which keeps the two fields set
                // together as the submit check expects.
                subBank = (SubBank) bundle.get("selectedSubBank");
                bankType = (BankType) bundle.get("selectedBankType");
                bankNameText.setText(subBank.getBankName());
            }
        }
    }

    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A helper result of 2 retries takePhoto along whichever route useCamera still selects.
        int permission = PermissionHelper.getInstance(this).handleRequestResult(this, requestCode, permissions, grantResults);
        if (permission == 2) {
            takePhoto();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void onPhotoTaken() {
        byte[] bytes = (byte[]) photoPicker.getCardImageData();
        //把获得的图片byte数组转为bitmap
        bankBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bankBitmap != null) {
            hintText.setText(R.string.camera_click_again);
            bankImage.setImageBitmap(bankBitmap);
            bankImageBase64 = BitmapUtils.bitmapToBase64(bankBitmap);
            // Writing to the same slot 3 as the camera route replaces any earlier capture, so only
            // the latest photo is restored next time.
            MAddInfoImage.getAddInfo().getImgSparse().put(3, new MImage(bankBitmap, bankImageBase64, "3"));
            editImage.setVisibility(View.GONE);
            recognizeBankCard();
        }
    }

    @Override
    public void onBackPressed() {
        // Copies the edits into this activity's fields only, and addInfo is not updated here
        // before the screen is finished through ActivityStack.
        mobile = phoneEdit.getText().toString();
        accountNo = accountEdit.getText().toString();
        bankName = settleBankEdit.getText().toString();
        ActivityStack.getInstance().finishActivity(this);
    }
}
