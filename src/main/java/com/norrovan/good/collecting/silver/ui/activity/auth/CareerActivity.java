/*
 * Collects up to three document photos through the system camera, one for each of the zulin,
 * changdi and chanquan slots, and keeps them in the shared MAddInfoImage store under keys 8, 9 and
 * 10. A tap stores the slot's request code in currentRequestCode and calls openCamera, which
 * captures into a file named after that code. onActivityResult passes that file to
 * showCapturedImage, which decodes, rotates, encodes and files it. initViews reloads photos
 * already in the store, and submit needs at least one photo before forwarding the received bank
 * and area extras to MerchantAddNetActivity.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.AppConstants;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.common.base.NorroVanApplication;
import com.norrovan.good.collecting.silver.common.base.PermissionHelper;
import com.norrovan.good.collecting.silver.common.base.analytics.AnalyticsHelper;
import com.norrovan.good.collecting.silver.common.bean.Area;
import com.norrovan.good.collecting.silver.common.bean.BankType;
import com.norrovan.good.collecting.silver.common.bean.SubBank;
import com.norrovan.good.collecting.silver.common.bean.params.MAddInfoImage;
import com.norrovan.good.collecting.silver.common.bean.params.MImage;
import com.norrovan.good.collecting.silver.common.uitls.BitmapUtils;
import com.norrovan.good.collecting.silver.common.uitls.StringUtils;
import com.norrovan.good.collecting.silver.ui.view.TopView;

import java.io.File;

public class CareerActivity extends BaseActivity implements View.OnClickListener {
    private TopView topView;
    private ImageView zulinImage, changdiImage, chanquanImage;
    private TextView zulinText, changdiText, chanquanText;
    private Button submitButton;

    /**
     * Extras of the launching intent, kept so startNextActivity can copy four of its entries
     * forward.
     */
    private Bundle extras;

    /**
     * Each request code also names its slot's file: code 102 captures into AppConstants.PIC_PATH +
     * "102.jpg", so the three slots never share a file.
     */
    final int zulinRequestCode = 102;
    final int changdiRequestCode = 103;
    final int chanquanRequestCode = 104;

    /**
     * Encoded strings of each slot's photo; an empty string means the slot has no photo yet.
     */
    private String zulinPicPath = "";
    private String changdiPicPath = "";
    private String chanquanPicPath = "";

    /**
     * Saved in onSaveInstanceState and restored in onCreate, so if the activity is recreated while
     * the camera app is open, onActivityResult still matches the returned code and rebuilds the
     * right file path.
     */
    private int currentRequestCode;

    private Uri photoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        extras = getIntent().getExtras();
        if (savedInstanceState != null) {
            // With no saved value the default is the field's current value, 0, which matches none
            // of the three codes.
            currentRequestCode = savedInstanceState.getInt("currentRequestCode", currentRequestCode);
        }
        setContentView(R.layout.activity_career);
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentRequestCode", currentRequestCode);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsHelper.endPage("实名认证资料补全反洗钱");
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.startPage("实名认证资料补全反洗钱");
    }

    private void initViews() {
        topView = (TopView) findViewById(R.id.lay_top_title);
        topView.setOnclick(this);
        zulinImage = (ImageView) findViewById(R.id.iv_zulin);
        zulinText = (TextView) findViewById(R.id.tv_zulin);
        changdiImage = (ImageView) findViewById(R.id.iv_changdi);
        changdiText = (TextView) findViewById(R.id.tv_changdi);
        chanquanImage = (ImageView) findViewById(R.id.iv_chanquan);
        chanquanText = (TextView) findViewById(R.id.tv_chanquan);
        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
        zulinImage.setOnClickListener(CareerActivity.this);
        zulinText.setOnClickListener(CareerActivity.this);
        changdiImage.setOnClickListener(CareerActivity.this);
        changdiText.setOnClickListener(CareerActivity.this);
        chanquanImage.setOnClickListener(CareerActivity.this);
        chanquanText.setOnClickListener(CareerActivity.this);
        // Entries left in the store by an earlier visit are shown again and their strings
        // restored, so coming back here keeps the photos and submit passes without retaking them.
        // The size check skips the three lookups when the store is empty.
        if (MAddInfoImage.getAddInfo().getImgSparse().size() > 0) {
            if (MAddInfoImage.getAddInfo().getImgSparse().get(8) != null) {
                zulinImage.setImageBitmap(MAddInfoImage.getAddInfo().getImgSparse().get(8).getBitmap());
                zulinPicPath = MAddInfoImage.getAddInfo().getImgSparse().get(8).getImg();
            }
            if (MAddInfoImage.getAddInfo().getImgSparse().get(9) != null) {
                changdiImage.setImageBitmap(MAddInfoImage.getAddInfo().getImgSparse().get(9).getBitmap());
                changdiPicPath = MAddInfoImage.getAddInfo().getImgSparse().get(9).getImg();
            }
            if (MAddInfoImage.getAddInfo().getImgSparse().get(10) != null) {
                chanquanImage.setImageBitmap(MAddInfoImage.getAddInfo().getImgSparse().get(10).getBitmap());
                chanquanPicPath = MAddInfoImage.getAddInfo().getImgSparse().get(10).getImg();
            }
        }
    }

    private boolean checkPhotos() {
        // Submit is blocked only when all three strings are empty; any single photo is enough.
        if (StringUtils.isEmpty(zulinPicPath) && StringUtils.isEmpty(chanquanPicPath) && StringUtils.isEmpty(changdiPicPath)) {
            showToast("请拍摄照片！");
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_zulin:
            case R.id.tv_zulin:
                currentRequestCode = zulinRequestCode;
                openCamera();
                break;
            case R.id.iv_changdi:
            case R.id.tv_changdi:
                currentRequestCode = changdiRequestCode;
                openCamera();
                break;
            case R.id.iv_chanquan:
            case R.id.tv_chanquan:
                currentRequestCode = chanquanRequestCode;
                openCamera();
                break;
            case R.id.btn_submit:
                if (checkPhotos()) {
                    startNextActivity(MerchantAddNetActivity.class);
                }
                break;
        }
    }

    /**
     * Copies merchantProvinceBank, merchantCity, bankType and subBank from the received extras
     * into a new bundle; an entry the extras lack is passed on as null.
     */
    private void startNextActivity(Class className) {
        Intent intent = new Intent(CareerActivity.this, className);
        Bundle bundle = new Bundle();
        bundle.putSerializable("merchantProvinceBank", (Area) extras.get("merchantProvinceBank"));
        bundle.putSerializable("merchantCity", (Area) extras.get("merchantCity"));
        bundle.putSerializable("bankType", (BankType) extras.get("bankType"));
        bundle.putSerializable("subBank", (SubBank) extras.get("subBank"));
        intent.putExtras(bundle);
        startActivity(intent);
    }

    //权限
    @TargetApi(Build.VERSION_CODES.M)
    private void openCamera() {
        try {
            // Without CAMERA permission no intent starts: the rationale dialog leads to
            // requestCameraPermission, and when the helper returns 2, onRequestPermissionsResult
            // calls this method again with currentRequestCode unchanged.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                PermissionHelper.getInstance(this)
                        .showRationaleDialog(this,"为了您正常使用拍照功能，请您允许店小友使用手机拍照权限。",() -> requestCameraPermission());
            } else {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // 照片存储位置和照片名称
                File outFile = new File(AppConstants.PIC_PATH + currentRequestCode + ".jpg");
                outFile.getParentFile().mkdirs();
                // 7.0及以上版本通过FileProvider获取Uri
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    this.photoUri = FileProvider.getUriForFile(CareerActivity.this, NorroVanApplication.getInstance().getPackageName() + ".fileProvider", outFile);//通过FileProvider创建一个content类型的Uri
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    photoUri = Uri.fromFile(outFile);
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                intent.putExtra("autofocus", true); // 自动对焦

                intent.putExtra("fullScreen", false);
                intent.putExtra("showActionIcons", false);
                startActivityForResult(intent, currentRequestCode);
            }
        } catch (Exception e) {
            showToast("请设置访问相机的权限！");
        }
    }

    private void requestCameraPermission() {
        // Requests the whole permission array held by PermissionHelper under code 120; the answer
        // arrives in onRequestPermissionsResult.
        requestPermissions(PermissionHelper.getInstance(this).permissions, 120);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only a result of 2 retries the capture; super runs for every result.
        if (PermissionHelper.getInstance(CareerActivity.this).handleRequestResult(CareerActivity.this, requestCode, permissions, grantResults) == 2) {
            openCamera();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //======================================================权限    end

    /**
     * 调用系统相机界面的回调方法,将拍摄的照片设置到指定的View上
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any other code, or a cancelled capture, are ignored, and the path is rebuilt
        // from currentRequestCode by the same rule openCamera used, e.g. 103 gives PIC_PATH +
        // "103.jpg".
        if (resultCode == RESULT_OK && requestCode == currentRequestCode) {
            String imagePath = AppConstants.PIC_PATH + currentRequestCode + ".jpg";
            if (!StringUtils.isEmpty(imagePath)) {
                showCapturedImage(requestCode, imagePath);
            } else {
                showToast("图片路径获取失败");
            }
        }
    }

    private void showCapturedImage(int requestCode, String imagePath) {
        Bitmap originBitMap;
        String path;
        //压缩图片
        int degree = BitmapUtils.readPictureDegree(imagePath);
        // All three slots decode at the changdi ImageView's size, so each stored string comes from
        // a bitmap scaled to that view, not the full-size file.
        originBitMap = BitmapUtils.decodeBitmap(imagePath, changdiImage.getWidth(), changdiImage.getHeight());
        if (degree != 0) {
            originBitMap = BitmapUtils.rotateBitmap(degree, originBitMap);
        }
        // If decoding gave no bitmap, the slot keeps its earlier photo and string and only the
        // toast appears.
        if (originBitMap != null) {
            path = BitmapUtils.bitmapToString(originBitMap);
            //租赁合同
            if (requestCode == zulinRequestCode) {
                // A retake replaces the entry at this slot's key along with its string; the other
                // two keys are left untouched.
                MAddInfoImage.getAddInfo().getImgSparse().put(8, new MImage(originBitMap, path, "8"));
                zulinPicPath = path;
                zulinImage.setImageBitmap(originBitMap);
                zulinText.setText(R.string.camera_click_again);
            }
            //场地证明
            else if (requestCode == changdiRequestCode) {
                MAddInfoImage.getAddInfo().getImgSparse().put(9, new MImage(originBitMap, path, "9"));
                changdiPicPath = path;
                changdiImage.setImageBitmap(originBitMap);
                changdiText.setText(R.string.camera_click_again);
            }
            //土地产权或者国有土地使用证
            else if (requestCode == chanquanRequestCode) {
                MAddInfoImage.getAddInfo().getImgSparse().put(10, new MImage(originBitMap, path, "10"));
                chanquanPicPath = path;
                chanquanImage.setImageBitmap(originBitMap);
                chanquanText.setText(R.string.camera_click_again);
            }
        } else {
            showToast("图片转换失败，请重试");
        }
    }
}
