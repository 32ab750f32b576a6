/*
 * Collects a face photo and a hand-held photo through the system camera for a real-name or
 * information-change flow. A tap on a slot sets requestCode and calls openCamera, which checks the
 * camera permission, points the capture at one shared file and starts the camera for a result.
 * onActivityResult decodes that file, corrects its EXIF rotation, shows the bitmap and puts an
 * encoded copy in the shared MAddInfoImage store under key 6 (face) or 5 (hand). The next button
 * moves on only when both encoded strings are set, and the isrealname extra picks the next screen
 * and the analytics page names.
 */
package com.norrovan.good.collecting.silver.ui.activity.auth;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.ActivityStack;
import com.norrovan.good.collecting.silver.common.base.AppConstants;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.common.base.NorroVanApplication;
import com.norrovan.good.collecting.silver.common.base.PermissionHelper;
import com.norrovan.good.collecting.silver.common.base.analytics.AnalyticsHelper;
import com.norrovan.good.collecting.silver.common.bean.params.MAddInfoImage;
import com.norrovan.good.collecting.silver.common.bean.params.MImage;
import com.norrovan.good.collecting.silver.common.bean.params.MerchantAddInfo;
import com.norrovan.good.collecting.silver.common.uitls.BitmapUtils;
import com.norrovan.good.collecting.silver.common.uitls.DialogHelper;
import com.norrovan.good.collecting.silver.common.uitls.StringUtils;
import com.norrovan.good.collecting.silver.ui.activity.mine.CardInfoUpdateInfoActivity;
import com.norrovan.good.collecting.silver.ui.view.TopView;
import com.norrovan.good.collecting.silver.ui.view.ViewClickListener;

import java.io.File;

public class CardInfoHandActivity extends BaseActivity {

    private ImageView handholdImage;
    private ImageView faceImage;
    private TextView handholdText;
    private TextView faceText;

    private EditText companyNameEdit;
    private EditText companyAbbrEdit;


    /**
     * Strings from BitmapUtils.bitmapToString; they stay null until a capture succeeds, and the
     * next button treats an empty value as a missing photo.
     */
    private  String handPicPath ;
    private  String facePicPath;

    /**
     * Both slots capture into this one file, so each capture overwrites the last; onActivityResult
     * decodes it at once, before the other slot can reuse it.
     */
    private String photoFileName = "face_card.jpg";

    /**
     * Slot picked by the last tap, 1 for face or 2 for hand; it travels through
     * startActivityForResult, and the code the system returns decides which slot is filled.
     */
    private  int requestCode;

    private final int faceRequestCode = 1;
    private final int handRequestCode = 2;

    /**
     * Read from the "isrealname" extra in onResume, with a missing extra counting as false; true
     * leads to CardInfoUpdateInfoActivity and the information-change page names, false to
     * CardInfoActivity and the real-name ones.
     */
    private boolean isRealName = false;


    private Bitmap handBitmap;
    private Bitmap faceBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_card_info_hand);
        initViews();
    }


    @Override
    protected void onPause() {
        super.onPause();
        if(isRealName){
            AnalyticsHelper.endPage("信息变更生活照页面");
        }else {
            AnalyticsHelper.endPage("实名认证生活照页面");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isRealName = getIntent().getBooleanExtra("isrealname", false);
        if (isRealName) {
            AnalyticsHelper.startPage("信息变更生活照页面");
        } else {
            AnalyticsHelper.startPage("实名认证生活照页面");
        }
    }

    private void initViews() {
        TopView topView = (TopView) findViewById(R.id.lay_top_title);
        topView.setOnclick(clickListener);

        handholdText = (TextView) findViewById(R.id.tv_card_hand);
        handholdImage = (ImageView) findViewById(R.id.image_handhold);
        handholdImage.setOnClickListener(clickListener);
        handholdText.setOnClickListener(clickListener);

        faceText = (TextView) findViewById(R.id.tv_card_face);
        faceImage = (ImageView) findViewById(R.id.image_people);
        faceImage.setOnClickListener(clickListener);
        faceText.setOnClickListener(clickListener);

        companyNameEdit = (EditText) findViewById(R.id.companyName);
        companyAbbrEdit = (EditText) findViewById(R.id.companyAbbr);

        findViewById(R.id.click_next).setOnClickListener(clickListener);
    }

    /**
     * Created by a field initializer, so it already exists when initViews registers it from
     * onCreate.
     */
    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View view) {

            switch (view.getId()) {
                case R.id.back:  //返回
                    onBackPressed();
                    break;
                case R.id.image_people: //拍摄脸部照片
                case R.id.tv_card_face:
                    requestCode = faceRequestCode;
                    openCamera();
                    break;
                case R.id.image_handhold: //拍摄手持照片
                case R.id.tv_card_hand:
                    // The hand-held slot first shows an instruction dialog and opens the camera
                    // only through the callback, the listener's own openHandholdCamera, which sets
                    // requestCode to 2; the face slot opens the camera directly.
                    DialogHelper.showCloseableDialog(CardInfoHandActivity.this, R.mipmap.icon_idcard_handhold_dialog, false, this::openHandholdCamera);
                    break;
                case R.id.click_next: //下一步
                    // Face is checked before hand, so with neither photo taken only the face
                    // message appears.
                    if (StringUtils.isEmpty(facePicPath)) {
                        showToast("人脸照片拍摄后继续操作...");
                        break;
                    }
                    if (StringUtils.isEmpty(handPicPath)) {
                        showToast("手持照片拍摄后继续操作...");
                        break;
                    }
                    if(isRealName){
                        startActivity(new Intent(CardInfoHandActivity.this,CardInfoUpdateInfoActivity.class));
                    }else {
                        startActivity(new Intent(CardInfoHandActivity.this,CardInfoActivity.class));
                    }
                    break;
            }
        }

        private void openHandholdCamera() {
            requestCode = handRequestCode;
            openCamera();
        }
    };

    //权限
    @TargetApi(Build.VERSION_CODES.M)
    private void openCamera() {
        try {
            // Without CAMERA permission no intent starts: the rationale dialog's callback requests
            // permissions, and onRequestPermissionsResult calls this method again, with
            // requestCode unchanged, once the helper returns 2.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                PermissionHelper.getInstance(this).showRationaleDialog(this,"为了您正常使用拍照功能，请您允许店小友使用手机拍照权限。",() -> requestCameraPermission());
            } else {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // 照片存储位置和照片名称
                File outFile = new File(AppConstants.PIC_PATH + photoFileName);
                outFile.getParentFile().mkdirs();
                // 7.0及以上版本通过FileProvider获取Uri
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    this.imageUri = FileProvider.getUriForFile(CardInfoHandActivity.this, NorroVanApplication.getInstance().getPackageName() + ".fileProvider", outFile);//通过FileProvider创建一个content类型的Uri
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    imageUri = Uri.fromFile(outFile);
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                //调用前置摄像头
                intent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_FRONT);
                intent.putExtra("autofocus", true); // 自动对焦

                intent.putExtra("fullScreen", false);
                intent.putExtra("showActionIcons", false);
                startActivityForResult(intent, requestCode);
            }
        } catch (Exception e) {
            showToast("请设置访问相机的权限！");
        }
    }

    private void requestCameraPermission() {
        // Requests the whole permission array held by PermissionHelper, not only CAMERA, under
        // code 120.
        requestPermissions(PermissionHelper.getInstance(CardInfoHandActivity.this).permissions, 120);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only a result of 2 retries the capture; super runs for every result.
        if (PermissionHelper.getInstance(CardInfoHandActivity.this).handleRequestResult(CardInfoHandActivity.this, requestCode, permissions, grantResults) == 2) {
            openCamera();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //======================================================权限    end

    Uri imageUri;
    /**
     * 调用系统相机界面的回调方法,将拍摄的照片设置到指定的View上
     */

    @Override
    protected void onActivityResult(int requestCodeParam, int resultCode, Intent data) {
        // A cancelled capture changes nothing, so an earlier photo and its string stay in place.
        if (resultCode == RESULT_OK) {
            if (requestCodeParam == faceRequestCode) {
                String imagePath = AppConstants.PIC_PATH + photoFileName;
                // The EXIF rotation is read from the file before decoding. The bitmap is rotated
                // before it is displayed, encoded and stored.
                int degree = BitmapUtils.readPictureDegree(imagePath);
                // Decoding is sized to the ImageView's current width and height, so the stored
                // string comes from this scaled bitmap, not the full-size file.
                faceBitmap = BitmapUtils.decodeBitmap(imagePath, faceImage.getWidth(), faceImage.getHeight());
                if (faceBitmap != null) {
                    if (degree != 0) {
                        faceBitmap = BitmapUtils.rotateBitmap(degree, faceBitmap);
                    }
                    facePicPath = BitmapUtils.bitmapToString(faceBitmap);
                    faceImage.setImageBitmap(faceBitmap);
                    faceText.setText(R.string.camera_click_again);
                    // A retake replaces the entry at key 6, so the store holds one face photo at
                    // most.
                    MAddInfoImage.getAddInfo().getImgSparse().put(6, new MImage(faceBitmap, facePicPath, "6"));
                } else {
                    showToast("图片获取失败，请重试");
                }
            } else if (requestCodeParam == handRequestCode) {
                String imagePath = AppConstants.PIC_PATH + photoFileName;
                int degree = BitmapUtils.readPictureDegree(imagePath);
                handBitmap = BitmapUtils.decodeBitmap(imagePath, handholdImage.getWidth(), handholdImage.getHeight());
                if (handBitmap != null) {
                    if (degree != 0) {
                        handBitmap = BitmapUtils.rotateBitmap(degree, handBitmap);
                    }
                    handPicPath = BitmapUtils.bitmapToString(handBitmap);
                    handholdImage.setImageBitmap(handBitmap);
                    handholdText.setText(R.string.camera_click_again);
                    MAddInfoImage.getAddInfo().getImgSparse().put(5, new MImage(handBitmap, handPicPath, "5"));
                } else {
                    showToast("图片获取失败，请重试");
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back clears the MerchantAddInfo data and finishes through ActivityStack instead of
        // calling super.onBackPressed, so leaving here drops the merchant data entered so far.
        MerchantAddInfo.getAddInfo().clearAddinfoData();
        ActivityStack.getInstance().finishActivity(this);
    }
}
