/*
 * Runs a two-step identity capture screen: a liveness check through the SDK's LivenessActivity,
 * and a front-camera photo of the user holding a card. Both results come back through
 * onActivityResult. The liveness data is encoded on a worker thread, shown, and uploaded with
 * NetWorks.SaveLivenessForMerch; a passing reply sets requestId and faceVerified. The hand-held
 * photo is decoded, rotated and Base64-encoded. Both images go into the shared MAddInfoImage
 * sparse map under keys 5 and 6. gotoActivity copies requestId into MerchantAddInfo before opening
 * the next card-info screen, which is chosen by the "isrealname" extra.
 */
package com.norrovan.good.collecting.silver.ui.activity.auth;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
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
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.linkface.LFLivenessSDK;
import cn.linkface.liveness.bean.LFLivenessImageResult;
import cn.linkface.liveness.enums.LFLivenessComplexity;
import cn.linkface.liveness.enums.LFLivenessMotion;
import cn.linkface.liveness.enums.LFLivenessOutputType;
import cn.linkface.liveness.pb.LFProtoBufManager;
import cn.linkface.liveness.ui.LivenessActivity;
import cn.linkface.liveness.util.LFReturnResult;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.ActivityStack;
import com.norrovan.good.collecting.silver.common.base.AppConstants;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.common.base.NorroVanApplication;
import com.norrovan.good.collecting.silver.common.base.PermissionHelper;
import com.norrovan.good.collecting.silver.common.base.analytics.AnalyticsHelper;
import com.norrovan.good.collecting.silver.common.bean.CommonData;
import com.norrovan.good.collecting.silver.common.bean.LivenessForMerch;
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
import com.norrovan.good.collecting.silver.ui.activity.mine.CardInfoUpdateInfoActivity;
import com.norrovan.good.collecting.silver.ui.view.TopView;
import com.norrovan.good.collecting.silver.ui.view.ViewClickListener;
import com.norrovan.good.collecting.silver.ui.view.dialog.ClickDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Screen state lives in instance fields that the worker thread, activity results, network
 * callbacks and click handlers all read and write.
 */
public class FaceActivity extends BaseActivity {
    private ImageView peopleImage;
    private TextView faceTip, companyName, companyAbbr;
    private Bitmap peopleBitmap;
    /**
     * Base64 of the first liveness frame's raw bytes; it is sent as the "image" upload field and
     * stored in the MImage under key 6.
     */
    private String imageBase64;
    private ImageView handholdImage;
    private TextView handTip;
    private Bitmap handholdBitmap;
    /**
     * Stays empty until a camera result decodes. It gates both the Next button and the automatic
     * advance after a passing upload.
     */
    private String handholdBase64;
    /**
     * Cleared at the start of each upload and set only when the server reports a pass.
     * gotoActivity copies it into MerchantAddInfo.
     */
    private String requestId;
    Uri photoUri;
    /**
     * Camera capture uses code 2, liveness uses the literal 104, and both permission requests use
     * 120.
     */
    private final int cameraRequestCode = 2;
    /**
     * The name is fixed, so every capture overwrites the same file under AppConstants.PIC_PATH,
     * and onActivityResult rebuilds the same path to read it back.
     */
    private String photoFileName = "face_card.jpg";
    /**
     * The empty default makes uploadLiveness refuse to upload until a liveness result has supplied
     * the video path.
     */
    private String videoResult = "", videoBase64;
    private String protobufBase64;
    /**
     * True only after a server pass. It is reset when an upload starts and when the liveness
     * screen returns without RESULT_OK.
     */
    private boolean faceVerified = false;
    //人脸是否识别完毕
    private volatile boolean detectDone = false;
    protected Dialog dialog = null;

    /**
     * Read from the "isrealname" extra. It selects the analytics page and event names and the next
     * screen, and it is forwarded to that screen.
     */
    private boolean realNameMode = false;//变更信息入口
    /**
     * One listener serves the title bar, the Next button, and each image view together with its
     * tip label, which triggers the same action.
     */
    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    onBackPressed();
                    break;
                case R.id.click_next:
                    // The checks run in order: detection finished, hand-held photo present, server
                    // pass. With both captures done but no pass, the retry dialog opens instead of
                    // moving on.
                    if (!detectDone) {
                        showToast("人脸识别后继续操作...");
                    } else if (StringUtils.isEmpty(handholdBase64)) {
                        showToast("手持照片拍摄后继续操作...");
                    } else if (faceVerified) {
                        if (realNameMode) {
                            gotoActivity(CardInfoUpdateInfoActivity.class);
                        } else {
                            gotoActivity(CardInfoActivity.class);
                        }
                    } else {
                        showRetryDialog();
                    }
                    break;
                case R.id.image_handhold:
                case R.id.tv_card_hand:
                    // The hand-held capture first shows an instruction dialog, and the camera
                    // opens only from that dialog's close listener.
                    DialogHelper.showCloseableDialog(FaceActivity.this, R.mipmap.icon_idcard_handhold_dialog, false, new ClickDialog.CloseListener() {
                        @Override
                        public void onClick() {
                            openCamera();
                        }
                    });
                    break;
                case R.id.image_people:
                case R.id.tv_card_face:
                    openLiveness();
                    break;
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Page names differ by mode. onResume starts and onPause ends the same page, so the pair
        // stays matched.
        if (realNameMode) {
            AnalyticsHelper.endPage("信息变更人脸识别");
        } else {
            AnalyticsHelper.endPage("实名认证人脸识别");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (realNameMode) {
            AnalyticsHelper.startPage("信息变更人脸识别");
        } else {
            AnalyticsHelper.startPage("实名认证人脸识别");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face);
        // A missing extra means the plain real-name flow.
        this.realNameMode = getIntent().getBooleanExtra("isrealname", false);
        enableLivenessDebug();
        initViews();
    }

    private void enableLivenessDebug() {
        // Puts the liveness SDK into debug mode each time this screen is created.
        LFLivenessSDK.getInstance(this).DEBUG(true);
    }

    private void initViews() {
        ((TopView) findViewById(R.id.titlebar)).setOnclick(clickListener);

        faceTip = (TextView) findViewById(R.id.tv_card_face);
        companyName = (TextView) findViewById(R.id.companyName);
        companyAbbr = (TextView) findViewById(R.id.companyAbbr);
        peopleImage = (ImageView) findViewById(R.id.image_people);

        handTip = (TextView) findViewById(R.id.tv_card_hand);
        handholdImage = (ImageView) findViewById(R.id.image_handhold);
        handholdImage.setOnClickListener(clickListener);
        handTip.setOnClickListener(clickListener);
        peopleImage.setOnClickListener(clickListener);
        faceTip.setOnClickListener(clickListener);

        findViewById(R.id.click_next).setOnClickListener(clickListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * A result code of 0 is RESULT_CANCELED and shows a toast; any other non-OK code passes
     * silently.
     */
    private void onScanCancelled(int resultCode) {
        if (resultCode == 0) {
            showToast("扫描被取消");
        }
    }

    /**
     * The request id is written into the shared MerchantAddInfo before leaving. When reached from
     * the retry dialog's photo button, it holds whatever the last upload left. finish() removes
     * this screen from the back stack.
     */
    private void gotoActivity(Class activityClass) {
        MerchantAddInfo.getAddInfo().setRequestId(requestId);
        startActivity(new Intent(this, activityClass).putExtra("action", true)
                .putExtra("isrealname", realNameMode)
        );
        finish();
    }

    /**
     * 启动相机拍照并保存到临时文件
     */
    @TargetApi(23)
    private void openCamera() {
        try {
            // Without camera permission, only the rationale dialog is shown. The request happens
            // in its callback, and the camera is not launched on this call.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                PermissionHelper.getInstance(this)
                        .showRationaleDialog(this,
                                "为了您正常使用拍照功能，请您允许店小友使用手机拍照权限。",
                                () -> requestCameraPermission());
                return;
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File imagePath = new File(AppConstants.PIC_PATH + photoFileName);
            // Makes the parent directories so the camera app has a place to write the output file.
            imagePath.getParentFile().mkdirs();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                photoUri = FileProvider.getUriForFile(this, NorroVanApplication.getInstance().getPackageName() + ".fileProvider",
                        imagePath);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                photoUri = Uri.fromFile(imagePath);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            intent.putExtra("android.intent.extras.CAMERA_FACING", 1); // 调用前置摄像头
            intent.putExtra("autofocus", true); // 自动对焦
            intent.putExtra("fullScreen", false); // 非全屏
            intent.putExtra("showActionIcons", false);
            startActivityForResult(intent, cameraRequestCode);
        } catch (Exception e) {
            // Any exception from the permission check or the launch ends in the same generic
            // toast.
            showToast("请设置访问相机的权限！");
        }
    }

    private void requestCameraPermission() {
        // Requests the same permission list with code 120 as the liveness path.
        requestPermissions(PermissionHelper.getInstance(this).permissions, 120);
    }

    @TargetApi(23)
    private void openLiveness() {
        try {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                PermissionHelper.getInstance(this)
                        .showRationaleDialog(this,
                                "为了您正常使用拍照功能，请您允许店小友使用手机拍照权限。",
                                () -> requestLivenessPermission());
                return;
            }
            Bundle bundle = new Bundle();
            // NO_POSE is inserted at index 0, so the session starts with a neutral face before the
            // helper's motions.
            ArrayList<LFLivenessMotion> livenessMotions = CardScanHelper.getLivenessMotions();
            livenessMotions.add(0, LFLivenessMotion.NO_POSE);
            bundle.putSerializable("cn.linkface.liveness.motion", livenessMotions);
            //检测模式为常规模式
            bundle.putSerializable("complexity", LFLivenessComplexity.NORMAL);
            //输出模式为多图模式
            bundle.putSerializable("outType", LFLivenessOutputType.MULTI_IMAGE);
            //是否需要输出视频
            bundle.putSerializable("return_video_switch", true);
            //是否需要提示音乐
            bundle.putBoolean("music_tip_switch", true);
            //保存protobuf
            bundle.putBoolean("save_proto_buffer", true);
            // The result returns with request code 104 to onActivityResult.
            Intent detectIntent = new Intent();
            detectIntent.putExtras(bundle);
            detectIntent.setClass(this, LivenessActivity.class);
            startActivityForResult(detectIntent, 104);
        } catch (Exception e) {
            showToast("请设置访问相机的权限！");
        }
    }

    private void requestLivenessPermission() {
        requestPermissions(PermissionHelper.getInstance(this).permissions, 120);
    }

    private void uploadLiveness() {
        // An empty path means no liveness result has been processed yet, so nothing is sent.
        if (StringUtils.isEmpty(videoResult)) {
            showToast("请重新人脸识别");
            return;
        }
        // Resetting before the request keeps a pass from an earlier attempt from letting Next
        // proceed while this one is pending or after it fails.
        faceVerified = false;
        requestId = "";
        showLoading();
        Map<String, String> params = new HashMap<>();
        // Motions and complexity are sent as fixed strings, independent of the motion list passed
        // to the liveness screen.
        params.put("motions", "BLINK MOUTH NOD YAW");
        params.put("complexity", "0");
        params.put("file", videoBase64);
        params.put("protobuf", protobufBase64);
        params.put("image", imageBase64);
        // Both callbacks hide the loading indicator that was shown just above. An error always
        // leads to the retry dialog.
        NetWorks.SaveLivenessForMerch(params, this, new CommDataObserver<CommonData>(this) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideLoading();
                showRetryDialog();
            }

            @Override
            public void onSuccess(CommonData data) {
                hideLoading();
                if (realNameMode) {
                    // Records the server message under a mode-specific event key, whatever the
                    // outcome.
                    AnalyticsHelper.recordCountEvent("appUpdateInfoFace", data.getMessage());
                } else {
                    AnalyticsHelper.recordCountEvent("appRealnameFace", data.getMessage());
                }
                // Only code "00" is parsed as LivenessForMerch. A pass stores the request id and
                // then advances automatically if the hand-held photo already exists; otherwise it
                // only prompts. Any other code or a failed check opens the retry dialog.
                if ("00".equals(data.getCode())) {
                    LivenessForMerch merchant = GsonUtil.gsonToObject(data, LivenessForMerch.class);
                    if (merchant.isPassed()) {
                        requestId = merchant.getRequestId();
                        faceVerified = true;
                        showToast("认证成功");
                        if (StringUtils.isEmpty(handholdBase64)) {
                            showToast("手持照片拍摄后继续操作...");
                        } else if (realNameMode) {
                            gotoActivity(CardInfoUpdateInfoActivity.class);
                        } else {
                            gotoActivity(CardInfoActivity.class);
                        }
                    } else {
                        showRetryDialog();
                    }
                } else {
                    showRetryDialog();
                }
            }
        });
    }

    /**
     * The positive button goes to CardInfoHandActivity through gotoActivity, without a pass. The
     * negative button relaunches the liveness screen.
     */
    private void showRetryDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("提示");
        dialog.setMessage("您的识别未成功\n1.拍摄人脸照片,继续操作\n2.重新识别,继续操作");
        dialog.setPositiveButton("拍摄人脸照片", this::onTakePhotoClick);
        dialog.setNegativeButton("重新识别", this::onRetryClick);
        dialog.show();
    }

    private void onTakePhotoClick(DialogInterface v, int arg1) {
        gotoActivity(CardInfoHandActivity.class);
    }

    private void onRetryClick(DialogInterface v, int arg1) {
        openLiveness();
    }

    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The helper handles the grant result first, and then the default handling runs.
        PermissionHelper.getInstance(this).handleRequestResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 104 is the liveness screen. Any result other than RESULT_OK clears faceVerified.
        if (requestCode == 104) {
            if (resultCode == RESULT_OK) {
                handleLivenessResult(data);
            } else {
                faceVerified = false;
                onScanCancelled(resultCode);
            }
        } else if (requestCode == cameraRequestCode && resultCode == Activity.RESULT_OK) {
            String mPhotoPath = AppConstants.PIC_PATH + photoFileName;
            // The EXIF rotation is read from the file before decoding. The decode is sampled to
            // the image view's current size.
            int d = BitmapUtils.getRotationDegrees(mPhotoPath);
            handholdBitmap = BitmapUtils.decodeSampledBitmap(mPhotoPath, handholdImage.getWidth(), handholdImage.getHeight());
            if (handholdBitmap != null) {
                // The bitmap is rotated by the EXIF degrees before the Base64 string, the stored
                // MImage and the preview are made from it.
                if (d != 0) {
                    handholdBitmap = BitmapUtils.rotateBitmap(d, handholdBitmap);
                }
                handholdBase64 = BitmapUtils.encodeToBase64(handholdBitmap);
                handholdImage.setImageBitmap(handholdBitmap);
                handTip.setText(R.string.camera_click_again);
                // Key 5 holds the hand-held photo in the shared sparse map; the face frame uses
                // key 6.
                MAddInfoImage.getAddInfo().getImgSparse().put(5, new MImage(handholdBitmap, handholdBase64, "5"));
            } else {
                showToast("图片获取失败，请重试");
            }
        }
    }

    private void handleLivenessResult(final Intent data) {
        if (data != null) {
            showLoading();
            // Reading the video into Base64 and building the protobuf run off the main thread.
            // View updates are posted back with runOnUiThread.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    LFReturnResult livenessReturnResult = (LFReturnResult) data.getSerializableExtra("key_detect_result");
                    videoResult = data.getStringExtra("key_detect_video_result");
                    // The path returned by the SDK is read and Base64-encoded for the "file"
                    // upload field.
                    videoBase64 = BitmapUtils.encodeFileToBase64(videoResult);
                    LFLivenessImageResult[] imageResults = livenessReturnResult.getImageResults();
                    //获取protobuf
                    byte[] protobuf = LFProtoBufManager.generateProtobuf("normal", imageResults, videoResult);
                    protobufBase64 = Base64.encodeToString(protobuf, Base64.DEFAULT);
                    if (imageResults != null) {
                        if (imageResults.length > 0) {
                            // Only the first frame is used, for the preview, the "image" field and
                            // the key 6 entry.
                            LFLivenessImageResult lfDetectResult = imageResults[0];
                            final Bitmap image = BitmapFactory.decodeByteArray(lfDetectResult.getImage(), 0, lfDetectResult.getImage().length);
                            imageBase64 = Base64.encodeToString(lfDetectResult.getImage(), Base64.DEFAULT);
                            peopleBitmap = image;
                            // The preview update also starts uploadLiveness on the UI thread. An
                            // upload therefore happens only when at least one frame came back.
                            runOnUiThread(() -> updatePeopleImage(image));
                        }
                        MAddInfoImage.getAddInfo().getImgSparse().put(6, new MImage(peopleBitmap, imageBase64, "6"));
                    }
                    // Set after processing even when no frames were returned. In that case Next
                    // moves on to the hand-held and pass checks and ends at the retry dialog.
                    detectDone = true;
                    // No upload starts without frames, so the loading indicator is hidden here.
                    // With frames, the upload callbacks hide it.
                    if (imageResults == null || imageResults.length == 0) {
                        runOnUiThread(() -> hideLoading());
                    }
                }

                private void updatePeopleImage(Bitmap image) {
                    peopleImage.setImageBitmap(image);
                    faceTip.setText(R.string.camera_click_again);
                    uploadLiveness();
                }
            }).start();
        }
    }

    @Override
    public void onBackPressed() {
        // Back clears the shared add-info data and finishes through ActivityStack instead of the
        // default back handling.
        MerchantAddInfo.getAddInfo().clearAddinfoData();
        ActivityStack.getInstance().finishActivity(FaceActivity.this);
    }
}
