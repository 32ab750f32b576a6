/*
 * Collects a merchant's anti-money-laundering supplement (occupation, ID validity dates, ID
 * address and one of three premises photos) and then either submits it or moves on to the next
 * step. The isAuth extra picks the mode. In auth mode the expiry and address rows are hidden,
 * earlier values are restored from the shared MerchantAddInfo and MAddInfoImage singletons, and
 * submit opens MerchantAddNetActivity. Otherwise submit fetches a token and then posts the
 * supplement. A photo tap stores a request code in cameraRequestCode before the camera starts, and
 * onActivityResult uses the same code to rebuild the file path and route the image to its slot.
 */
package com.norrovan.good.collecting.silver.ui.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.AppConstants;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.common.base.NorroVanApplication;
import com.norrovan.good.collecting.silver.common.base.NetRequests;
import com.norrovan.good.collecting.silver.common.base.PermissionHelper;
import com.norrovan.good.collecting.silver.common.base.analytics.AnalyticsHelper;
import com.norrovan.good.collecting.silver.common.bean.AppMerchantInfoSupply;
import com.norrovan.good.collecting.silver.common.bean.Area;
import com.norrovan.good.collecting.silver.common.bean.BankType;
import com.norrovan.good.collecting.silver.common.bean.CareerBean;
import com.norrovan.good.collecting.silver.common.bean.CommonData;
import com.norrovan.good.collecting.silver.common.bean.SubBank;
import com.norrovan.good.collecting.silver.common.bean.Token;
import com.norrovan.good.collecting.silver.common.bean.params.MAddInfoImage;
import com.norrovan.good.collecting.silver.common.bean.params.MImage;
import com.norrovan.good.collecting.silver.common.bean.params.MerchantAddInfo;
import com.norrovan.good.collecting.silver.common.bean.MerchantImage;
import com.norrovan.good.collecting.silver.common.uitls.BitmapUtils;
import com.norrovan.good.collecting.silver.common.uitls.DateUtil;
import com.norrovan.good.collecting.silver.common.uitls.DialogHelper;
import com.norrovan.good.collecting.silver.common.uitls.StringUtils;
import com.norrovan.good.collecting.silver.threelib.retrofit.CommDataObserver;
import com.norrovan.good.collecting.silver.threelib.retrofit.NetWorks;
import com.norrovan.good.collecting.silver.threelib.retrofit.rsa.GsonUtil;
import com.norrovan.good.collecting.silver.ui.activity.auth.MerchantAddNetActivity;
import com.norrovan.good.collecting.silver.ui.activity.mine.SuccessResultActivity;
import com.norrovan.good.collecting.silver.ui.view.TopView;

import java.io.File;

/*
*  * 实名认证资料补全/终端绑定资料补全-反洗钱
*  * isAuth--为true 时，代表是从实名认证--资料补全页面进入的；为false 的时候，代表是终端绑定流程
* */
public class MerchantCareerActivity extends BaseActivity implements View.OnClickListener {


    private TopView topView;
    private TextView startDateView;//有效期开始日期
    private TextView endDateView;//有效期结束日期
    private TextView careerView;//职业
    private ImageView zulinImage;//租赁合同
    private TextView zulinText;
    private ImageView changdiImage;//场地
    private TextView changdiText;
    private ImageView chanquanImage;//产权证明
    private TextView chanquanText;
    private Button submitButton;
    private EditText addressEdit;//详细地址


    /**
     * Kept so goToActivity can copy the four area and bank objects from it into the next page's
     * bundle.
     */
    private Bundle extras;
    /**
     * The end date that is actually submitted. After a "20年" or "10年" pick, endDateView shows only
     * that label and this field holds the start date plus that many years.
     */
    private String expiryText;//有效期结束日期
    /**
     * Which photo slot the pending camera shot belongs to. Set before openCamera, and used as the
     * file-name suffix, as the startActivityForResult code, and as the code matched in
     * onActivityResult.
     */
    private int cameraRequestCode;
    /**
     * Result codes for the career picker and the three photo slots. The slot codes 102 to 104 also
     * become the jpg file names under PIC_PATH.
     */
    final int careerRequest = 101;
    final int zulinRequest = 102;
    final int changdiRequest = 103;
    final int chanquanRequest = 104;

    /**
     * After a capture these hold the string made by BitmapUtils.bitmapToString, not a file path.
     * An empty value means that slot has no photo yet.
     */
    private String zulinImagePath = "";//租赁合同
    private String changdiImagePath = "";//场地
    private String chanquanImagePath = "";//产权证明

    /**
     * Passed to the camera as EXTRA_OUTPUT, so the full-size shot is written to the slot's file
     * rather than returned in the result intent.
     */
    Uri photoUri;
    private boolean isAuth = false;

    //为实名认证的信息
    private MerchantAddInfo addInfo = MerchantAddInfo.getAddInfo();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        extras = getIntent().getExtras();

        // When the flag is absent, the page runs in the terminal-binding mode.
        isAuth = extras.getBoolean("isAuth", false);
        setContentView(R.layout.activity_careerinfo);
        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page names here must match the ones passed to startPage in onResume, so each visit
        // is closed under the same name it was opened with.
        if (isAuth) {
            AnalyticsHelper.endPage("实名认证资料补全反洗钱");
        } else {
            AnalyticsHelper.endPage("资料补全反洗钱");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isAuth) {
            AnalyticsHelper.startPage(("实名认证资料补全反洗钱"));
        } else {
            //先场景化页面埋点
            AnalyticsHelper.startPage(("资料补全反洗钱"));
        }
    }


    private void initViews() {
        topView = findViewById(R.id.top_view);
        topView.setOnclick(this);
        startDateView = findViewById(R.id.tv_click_start);
        endDateView = findViewById(R.id.tv_click_end);
        careerView = findViewById(R.id.tv_click_career);
        zulinImage = findViewById(R.id.iv_zulin);
        zulinText = findViewById(R.id.tv_zulin);
        changdiImage = findViewById(R.id.iv_changdi);
        changdiText = findViewById(R.id.tv_changdi);
        chanquanImage = findViewById(R.id.iv_chanquan);
        chanquanText = findViewById(R.id.tv_chanquan);
        submitButton = findViewById(R.id.btn_submit);
        addressEdit = findViewById(R.id.et_address);//详细地址


        //设置点击
        startDateView.setOnClickListener(this);
        endDateView.setOnClickListener(this);
        careerView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        zulinImage.setOnClickListener(this);
        zulinText.setOnClickListener(this);
        changdiImage.setOnClickListener(this);
        changdiText.setOnClickListener(this);
        chanquanImage.setOnClickListener(this);
        chanquanText.setOnClickListener(this);
        //根据是否已实名认证展示
        if (!isAuth) {
            // In terminal-binding mode submit uploads directly, so the button is relabelled.
            submitButton.setText("提交");
        } else {
            // With these rows hidden, validateInput also skips the date and address checks in auth
            // mode.
            findViewById(R.id.ll_expire).setVisibility(View.GONE);
            findViewById(R.id.ll_address).setVisibility(View.GONE);

            if (!StringUtils.isEmpty(addInfo.getIdCardNoValidTime())) {
                // The stored value must be "start-end" with exactly one '-' separating them; an
                // empty end is kept as an empty second part, and a '-' inside a date shifts the
                // pieces.
                String[] dates = addInfo.getIdCardNoValidTime().split("[-]", -1);
                // For example, a stored "20200101-20400101" fills the views with "20200101" and
                // "20400101". updateExpiry then copies the end into expiryText; a stored "长期" end
                // stays "长期".
                startDateView.setText(dates[0]);
                endDateView.setText(dates[1]);
                updateExpiry(endDateView.getText().toString(), dates[0]);
            }
            addressEdit.setText(addInfo.getIdCardNoAddress());
            careerView.setText(addInfo.getStaff());
            addressEdit.setText(addInfo.getIdCardNoAddress());
            // Keys 8, 9 and 10 are the same lease, site and title-deed type codes that
            // onPhotoCaptured stores and submitInfo sends. Each slot is restored on its own, so a
            // missing key leaves that slot empty.
            if (MAddInfoImage.getAddInfo().getImgSparse().size() > 0) {
                //租赁合同
                if (MAddInfoImage.getAddInfo().getImgSparse().get(8) != null) {
                    zulinImage.setImageBitmap(MAddInfoImage.getAddInfo().getImgSparse().get(8).getBitmap());
                    zulinImagePath = MAddInfoImage.getAddInfo().getImgSparse().get(8).getImg();
                }
                //场地证明
                if (MAddInfoImage.getAddInfo().getImgSparse().get(9) != null) {
                    changdiImage.setImageBitmap(MAddInfoImage.getAddInfo().getImgSparse().get(9).getBitmap());
                    changdiImagePath = MAddInfoImage.getAddInfo().getImgSparse().get(9).getImg();
                }
                //产权证明
                if (MAddInfoImage.getAddInfo().getImgSparse().get(10) != null) {
                    chanquanImage.setImageBitmap(MAddInfoImage.getAddInfo().getImgSparse().get(10).getBitmap());
                    chanquanImagePath = MAddInfoImage.getAddInfo().getImgSparse().get(10).getImg();
                }
            }
        }
    }

    private boolean validateInput() {
        // A single photo from any of the three slots is enough to pass. The failure toast appears
        // only when all three are empty.
        if (StringUtils.isEmpty(zulinImagePath) &&
                StringUtils.isEmpty(chanquanImagePath) &&
                StringUtils.isEmpty(changdiImagePath)
                ) {
            showToast("请拍摄照片！");
            return false;
        }
        //非实名认证，必填项
        if (!isAuth) {
            // Checked in the order start, end, address, so only the first missing field is
            // reported.
            if (StringUtils.isEmpty(startDateView.getText().toString())) {
                showToast("请选择身份证有效期开始日期");
                return false;
            } else if (StringUtils.isEmpty(endDateView.getText().toString())) {
                showToast("请选择身份证有效期结束日期");
                return false;
            } else if (StringUtils.isEmpty(addressEdit.getText().toString())) {
                showToast("请填写身份证地址");
                return false;
            }
        }
        // Occupation is required in both modes.
        if (StringUtils.isEmpty(careerView.getText().toString())) {
            showToast("请选择职业");
            return false;
        }
        return true;
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_click_start:
                showDatePicker(true);
                break;
            case R.id.tv_click_end:
                // The end picker needs a start date first, because updateExpiry counts the 10- and
                // 20-year spans from the start.
                if (StringUtils.isEmpty(startDateView.getText().toString())) {
                    showToast("请选择身份证有效期开始日期");
                } else {
                    showDatePicker(false);
                }
                break;
            case R.id.tv_click_career:
                Intent intent = new Intent(this, SelectCareerListActivity.class);
                startActivityForResult(intent, careerRequest);
                break;
            case R.id.btn_submit:     //点击提交，请求token接口
                // In auth mode nothing is sent here; the data stays in addInfo and goes forward
                // with the next page.
                if (validateInput()) {
                    //如果已实名认证，直接跳到实名认证页面
                    if (!isAuth) {
                        fetchToken();
                    } else {
                        goToActivity(MerchantAddNetActivity.class);
                    }
                }
                break;
            case R.id.iv_zulin:
            case R.id.tv_zulin:
                // The slot code must be set before openCamera, which reads it for both the file
                // name and the request code.
                cameraRequestCode = zulinRequest;
                openCamera();
                break;
            case R.id.iv_changdi:
            case R.id.tv_changdi:
                cameraRequestCode = changdiRequest;
                openCamera();
                break;
            case R.id.iv_chanquan:
            case R.id.tv_chanquan:
                cameraRequestCode = chanquanRequest;
                openCamera();
                break;
        }
    }


    private void showDatePicker(final boolean isStartDate) {
        // The dialog's callback sends the chosen string back through onDatePicked with the same
        // start/end flag.
        DialogHelper.showConfirmDialog(this, isStartDate, date -> onDatePicked(isStartDate, date));
    }

    private void onDatePicked(boolean isStartDate, final String date) {
        if (isStartDate) {
            startDateView.setText(date);
            // Changing the start recomputes the expiry only when an end already exists, so a "10年"
            // span follows the new start date.
            if (!StringUtils.isEmpty(endDateView.getText().toString())) {
                this.updateExpiry(endDateView.getText().toString(), date);
            }
        } else {
            // The end pick is paired with the current start text, which onClick has already
            // checked is not empty.
            this.updateExpiry(date, startDateView.getText().toString());
        }
    }

    /**
     * Turns a picked end value into a display label plus expiryText. For start "20200101" and a
     * pick containing "10年", the view shows "10年" and expiryText gets
     * DateUtil.addYears("20200101", 10). "长期" is checked first and stored as is; any other value
     * is used for both.
     */
    void updateExpiry(String date, String start) {
        if (date.contains("长期")) {
            expiryText = "长期";
            endDateView.setText("长期");
        } else if (date.contains("20年")) {
            expiryText = DateUtil.addYears(start, 20);
            endDateView.setText("20年");
        } else if (date.contains("10年")) {
            expiryText = DateUtil.addYears(start, 10);
            endDateView.setText("10年");
        } else {
            this.expiryText = date;
            endDateView.setText(date);
        }
    }

    /*点击完成，跳转到实名认证页面
    * */
    private void goToActivity(Class ac) {

        Intent intent = new Intent(this, ac);

        // Only the occupation is written back here; the auth flow does not collect the address and
        // dates on this page.
        addInfo.setStaff(careerView.getText().toString());

        Bundle bundle = new Bundle();
        // Forwards the area and bank choices received in this page's extras. The casts need the
        // extras to hold these exact types.
        bundle.putSerializable("merchantProvinceBank", (Area) extras.get("merchantProvinceBank"));
        bundle.putSerializable("merchantCity", (Area) extras.get("merchantCity"));
        bundle.putSerializable("bankType", (BankType) extras.get("bankType"));
        bundle.putSerializable("subBank", (SubBank) extras.get("subBank"));
        intent.putExtras(bundle);

        startActivity(intent);
    }


    /*
    * 提交，获取token
    * */
    private void fetchToken() {
        showLoading();
        // onTokenReceived hides the loading dialog and then calls submitInfo straight away, which
        // shows it again for the upload.
        NetRequests.getInstance().getToken(this, "48",
                result -> onTokenReceived(result));
    }

    private void onTokenReceived(Token result) {
        hideLoading();                  //隐藏等待请求的dialog
        submitInfo(result.getToken());
    }

    /**
     * 提交审核信息的补充
     */
    private void submitInfo(String token) {
        showLoading();
        //判断选择的有效期--10年和20年
        String expDate = endDateView.getText().toString().contains("长期") ? "长期" : ((endDateView.getText().toString().contains("20年") || endDateView.getText().toString().contains("10年")) ? expiryText : endDateView.getText().toString());

        addInfo.setStaff(careerView.getText().toString());
        addInfo.setAddress(addressEdit.getText().toString());
        // Joined with a single "-", the same separator initViews splits on when this value is read
        // back in auth mode.
        addInfo.setIdCardExpired(startDateView.getText().toString() + "-" + expDate);
        // Only one image is sent, chosen in priority order: lease (8), then site (9), then title
        // deed (10). Photos in the lower-priority slots are not uploaded.
        if (StringUtils.isEmpty(zulinImagePath)) {
            if (StringUtils.isEmpty(changdiImagePath)) {
                if (!StringUtils.isEmpty(chanquanImagePath)) {
                    //产权证明
                    addInfo.setImage(new MerchantImage(chanquanImagePath, "10"));
                }
            } else {
                //场地证明
                addInfo.setImage(new MerchantImage(changdiImagePath, "9"));
            }
        } else {
            //租赁合同
            addInfo.setImage(new MerchantImage(zulinImagePath, "8"));
        }
        // Both onCompleted and onError hide the loading dialog, so it closes whether the request
        // ends normally or fails.
        NetWorks.MerInfoSupply(addInfo, token, this, new CommDataObserver<CommonData>(this) {
            @Override
            public void onCompleted() {
                hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                hideLoading();
            }

            @Override
            public void onSuccess(CommonData result) {
                // Code "00" counts as accepted. checkStatus 1, 2 or 3 opens the result page with
                // the matching message. Any other status leaves this page open, but the shared
                // data is cleared in either case.
                if ("00".equals(result.getCode())) {
                    AnalyticsHelper.recordCountEvent("appMerCareer", "成功");
                    AppMerchantInfoSupply appMerInfo = GsonUtil.gsonToObject(result, AppMerchantInfoSupply.class);
                    switch (appMerInfo.getCheckStatus()) {
                        case 1:
                            openSuccessPage("审核中！");
                            break;
                        case 2:
                            openSuccessPage("审核成功！");
                            break;
                        case 3:
                            openSuccessPage("审核失败！");
                            break;
                    }
                    // Resets the shared singleton after a successful submit, so a later flow does
                    // not start with this merchant's values.
                    addInfo.clearAddinfoData();
                } else {
                    //添加商家资料及实名认证--失败
                    AnalyticsHelper.recordCountEvent("appMerCareer", result.getMessage());
                }
            }

        });


    }

    private void openSuccessPage(String message) {
        Intent intent = new Intent(this, SuccessResultActivity.class);
        intent.putExtra("msg", message);
        startActivity(intent);
        // Finishing here means Back from the result page skips over the completed form.
        finish();
    }

    //6.0以上需要先申请相机权限
    @TargetApi(Build.VERSION_CODES.M)
    private void openCamera() {

        try {
            // Without camera permission, a rationale dialog is shown first. Its confirm action
            // requests permissions, and onRequestPermissionsResult calls openCamera again once
            // they are granted.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                PermissionHelper.getInstance(this).showRationaleDialog(this, "为了您正常使用拍照功能，请您允许店小友使用手机拍照权限。", () -> {
                    requestCameraPermission();
                });
            } else {
                Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // One file per slot, for example PIC_PATH + "102.jpg" for the lease photo. Taking
                // that photo again overwrites it.
                File path = new File(AppConstants.PIC_PATH + cameraRequestCode + ".jpg");
                // Creates the picture folder so the camera app has somewhere to write.
                path.getParentFile().mkdirs();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    photoUri = FileProvider.getUriForFile(this, NorroVanApplication.getInstance().getPackageName() + ".fileProvider", path);
                    captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    photoUri = Uri.fromFile(path);
                }
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                captureIntent.putExtra("autofocus", true); // 自动对焦
                captureIntent.putExtra("fullScreen", false); // 全屏
                captureIntent.putExtra("showActionIcons", false);
                startActivityForResult(captureIntent, cameraRequestCode);
            }
        } catch (Exception e) {
            // Any failure while checking permission, building the Uri or starting the camera ends
            // up in this toast.
            showToast("请设置访问相机的权限！");
        }


    }

    private void requestCameraPermission() {
        // Asks for the whole list held by PermissionHelper under request code 120, not only
        // CAMERA.
        requestPermissions(PermissionHelper.getInstance(this).permissions, 120);
    }


    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        int result = PermissionHelper.getInstance(this).handleRequestResult(this, requestCode, permissions, grantResults);
        // Only a helper result of 2 reopens the camera; every other outcome is left to
        // PermissionHelper.
        if (result == 2) {
            //获取到权限
            openCamera();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers and cancelled shots change nothing, so any earlier photo stays in
        // place.
        if (resultCode == RESULT_OK) {
            if (requestCode == careerRequest) {
                // SelectCareerListActivity returns its choice as a CareerBean under "career".
                CareerBean career = (CareerBean) data.getExtras().getSerializable("career");
                careerView.setText(career.getCareerName());
            } else if (requestCode == cameraRequestCode) {
                String path = AppConstants.PIC_PATH + cameraRequestCode + ".jpg";
                if (!StringUtils.isEmpty(path))
                    onPhotoCaptured(requestCode, path);
                else
                    showToast("图片路径获取失败");
            }
        }
    }


    private void onPhotoCaptured(int requestCode, final String path) {
        // If BitmapUtils reports a nonzero degree for the file, the decoded bitmap is rotated by
        // that amount.
        int degree = BitmapUtils.readPictureDegree(path);
        Bitmap bitmap;
        // Every slot is decoded at changdiImage's current width and height.
        bitmap = BitmapUtils.decodeSampledBitmap(path, changdiImage.getWidth(), changdiImage.getHeight());
        if (degree != 0) {
            bitmap = BitmapUtils.rotateBitmap(degree, bitmap);
        }
        if (bitmap != null) {
            String imgString = BitmapUtils.bitmapToString(bitmap);
            if (requestCode == zulinRequest) {
                // It is also kept in the shared MAddInfoImage, so initViews can restore it
                // when the auth flow reopens this page.
                MAddInfoImage.getAddInfo().getImgSparse().put(8, new MImage(bitmap, imgString, "8"));
                zulinImagePath = imgString;
                zulinImage.setImageBitmap(bitmap);
                zulinText.setText(R.string.camera_click_again);
            } else if (requestCode == changdiRequest) {
                // Site and title-deed photos are stored under keys 9 and 10 in the same way as the
                // lease photo.
                MAddInfoImage.getAddInfo().getImgSparse().put(9, new MImage(bitmap, imgString, "9"));
                changdiImagePath = imgString;
                changdiImage.setImageBitmap(bitmap);
                changdiText.setText(R.string.camera_click_again);
            } else if (requestCode == chanquanRequest) {
                MAddInfoImage.getAddInfo().getImgSparse().put(10, new MImage(bitmap, imgString, "10"));
                chanquanImagePath = imgString;
                chanquanImage.setImageBitmap(bitmap);
                chanquanText.setText(R.string.camera_click_again);
            }
        } else {
            // If decoding returns null, the slot's earlier image and string are kept.
            showToast("图片转换失败，请重试");
        }
    }
}
