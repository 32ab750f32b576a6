/*
 * Takes a photo of the user holding an ID card with the camera and uploads it as Base64. Tapping
 * the image or its text shows a dialog, and the dialog's callback opens the camera. If the CAMERA
 * permission is missing, a rationale dialog leads to the system request, and
 * onRequestPermissionsResult calls openCamera again. The camera writes to a fixed file.
 * onActivityResult decodes that file at the view's size, rotates it, shows it and stores it in
 * imageBase64, which the next button needs before it submits. Back clears the shared
 * MerchantAddInfo data and finishes through ActivityStack.
 */
package com.norrovan.good.collecting.silver.ui.activity.auth;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.ActivityStack;
import com.norrovan.good.collecting.silver.common.base.AppConstants;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.common.base.NorroVanApplication;
import com.norrovan.good.collecting.silver.common.base.PermissionHelper;
import com.norrovan.good.collecting.silver.common.base.analytics.AnalyticsHelper;
import com.norrovan.good.collecting.silver.common.bean.CommonData;
import com.norrovan.good.collecting.silver.common.bean.params.MerchantAddInfo;
import com.norrovan.good.collecting.silver.common.uitls.BitmapUtils;
import com.norrovan.good.collecting.silver.common.uitls.DialogHelper;
import com.norrovan.good.collecting.silver.common.uitls.StringUtils;
import com.norrovan.good.collecting.silver.threelib.retrofit.CommDataObserver;
import com.norrovan.good.collecting.silver.threelib.retrofit.NetWorks;
import com.norrovan.good.collecting.silver.ui.view.TopView;
import com.norrovan.good.collecting.silver.ui.view.ViewClickListener;

import java.io.File;
import java.util.HashMap;

/**
 * 实名认证补充手持身份证照片
 */

public class AddCardInfoHandActivity extends BaseActivity {

    /**
     * Request code for the camera intent. onActivityResult acts only on results that carry this
     * code together with RESULT_OK.
     */
    private final int requestCode = 2;

    /**
     * 手持间隔照
     */
    private TextView handText;
    /**
     * Each capture overwrites the same file under AppConstants.PIC_PATH, and onActivityResult
     * rebuilds that same path to read it back.
     */
    private String fileName = "face_card.jpg";
    private ImageView handImage;
    Uri imageUri;
    /**
     * Set only after a capture that decodes successfully. While it is empty, the next button shows
     * a toast instead of uploading.
     */
    private String imageBase64;
    private Bitmap bitmap;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_card_info_hand);
        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsHelper.endPage("补充手持身份证照片");
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.startPage("补充手持身份证照片");
    }

    private void initViews() {
        TopView topView = (TopView) findViewById(R.id.top_view);
        topView.setOnclick(clickListener);
        handText = (TextView) findViewById(R.id.tv_card_hand);
        handImage = (ImageView) findViewById(R.id.image_handhold);
        handImage.setOnClickListener(clickListener);
        handText.setOnClickListener(clickListener);
        findViewById(R.id.click_next).setOnClickListener(clickListener);
    }

    /**
     * Sends the image with a fixed "jpg" suffix. Loading is hidden in onSuccess for any code, but
     * only "00" shows the server message and closes the screen; any other code leaves the user
     * here to retry.
     */
    private void submitCardImage() {
        showLoading();
        HashMap<String, String> map = new HashMap<>();
        map.put("imgSuffix", "jpg");
        map.put("img", imageBase64);
        NetWorks.HoldIdCardImgSupply(map, this, new CommDataObserver<CommonData>(this) {
            @Override
            public void onSuccess(CommonData commonData) {
                hideLoading();
                if (commonData.getCode().equals("00")) {
                    showToast(commonData.getMessage());
                    finish();
                }
            }
        });

    }

    /**
     * One listener serves the top bar, the photo, its caption and the next button, and dispatches
     * on the view id.
     */
    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View view) {
            switch (view.getId()) {
                case R.id.back:
                    onBackPressed();
                    break;
                case R.id.click_next:
                    if (StringUtils.isEmpty(imageBase64)) {
                        showToast("手持照片拍摄后继续操作...");
                    } else {
                        submitCardImage();
                    }

                    break;
                case R.id.tv_card_hand://手持照片
                case R.id.image_handhold:
                    // The camera is opened only from the callback passed to the dialog, not
                    // directly by the tap.
                    DialogHelper.showCloseableDialog(AddCardInfoHandActivity.this, R.mipmap.icon_idcard_handhold_dialog, false, () -> {
                        takeHandPhoto();
                    });
                    break;
            }
        }

        private void takeHandPhoto() {
            openCamera();
        }
    };


    @TargetApi(23)
    private void openCamera() {
        try {
            // Without permission the method returns after showing the rationale. The capture
            // resumes later when onRequestPermissionsResult calls openCamera.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                PermissionHelper.getInstance(AddCardInfoHandActivity.this).showRationaleDialog(this, "为了您正常使用拍照功能，请您允许店小友使用手机拍照权限。",
                        () -> {
                            requestCameraPermission();
                        }
                );
                return;
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File file = new File(AppConstants.PIC_PATH + fileName);
            // 如果目录不存在，才能创建
            file.getParentFile().mkdirs();
            if (Build.VERSION.SDK_INT >= 24) {
                imageUri = FileProvider.getUriForFile(AddCardInfoHandActivity.this, NorroVanApplication.getInstance().getPackageName() + ".fileProvider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                imageUri = Uri.fromFile(file);
            }
            // EXTRA_OUTPUT makes the camera write the full image to the file, which is why
            // onActivityResult reads the file and ignores the returned intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            //  设置前置相机
            intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
            intent.putExtra("autofocus", true); // 自动对焦
            intent.putExtra("fullScreen", false);
            intent.putExtra("showActionIcons", false);
            startActivityForResult(intent, this.requestCode);
        } catch (Exception e) {
            showToast("请设置访问相机的权限！");
        }
    }

    private void requestCameraPermission() {
        // Requests the helper's permission list with code 120. The answer arrives in
        // onRequestPermissionsResult.
        requestPermissions(PermissionHelper.getInstance(this).permissions, 120);
    }


    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only a helper result of 2 retries the camera. Other results are left to the helper.
        int per = PermissionHelper.getInstance(this).handleRequestResult(this, requestCode, permissions, grantResults);
        if (per == 2) {
            openCamera();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == this.requestCode) {
            //获取图片路径，显示图片
            String path = AppConstants.PIC_PATH + fileName;
            int degree = BitmapUtils.readPictureDegree(path);
            //根据地址，压缩图片大小
            bitmap = BitmapUtils.decodeSampledBitmap(path, handImage.getWidth(), handImage.getHeight());
            //图片不为空则把bitmap转为base64
            if (bitmap != null) {
                // The bitmap is turned by the degree read from the file before it is encoded and
                // displayed.
                if (degree != 0) {
                    bitmap = BitmapUtils.rotateBitmap(degree, bitmap);
                }
                // The Base64 is taken from the rotated bitmap, so the uploaded image matches the
                // one shown.
                imageBase64 = BitmapUtils.bitmapToBase64(bitmap);
                handImage.setImageBitmap(bitmap);
                handText.setText(R.string.camera_click_again);
            } else {
                // On a failed decode, the previous image and imageBase64 stay as they were.
                showToast("图片获取失败，请重试");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back discards the shared merchant data collected so far before this screen closes.
        MerchantAddInfo.getAddInfo().clearAddinfoData();
        ActivityStack.getInstance().finishActivity(this);
    }
}
