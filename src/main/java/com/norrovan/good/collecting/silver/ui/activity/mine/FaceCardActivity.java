/*
 * Runs the next step of the same flow: it captures a second photo into face_card.jpg, previews it
 * rotated to match its EXIF tag, and lets the user continue to CardInfoActivity. The camera,
 * decode and rotation steps follow the same order as in FaceActivity. The decoded bitmap and its
 * encoded data live in public static fields, so when the screen is opened again initViews restores
 * the preview. Back here only closes this screen; FaceActivity's back handling is what clears
 * these fields.
 */
package com.norrovan.good.collecting.silver.ui.activity.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.uitls.ImageEncoder;
import com.norrovan.good.collecting.silver.common.base.ActivityManager;
import com.norrovan.good.collecting.silver.ui.activity.auth.CardInfoActivity;
import com.norrovan.good.collecting.silver.ui.view.TopView;
import com.zhy.autolayout.AutoLayoutActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FaceCardActivity extends AutoLayoutActivity implements View.OnClickListener {
    /**
     * Passed to startActivityForResult but never checked in onActivityResult.
     */
    private final int requestCode = 2;

    private ImageView faceImage;

    private View captureButton;
    private View nextButton;
    private View retakeButton;

    /**
     * A separate file from the face photo, so the two captures in the flow do not overwrite each
     * other.
     */
    private String fileName = "face_card.jpg";

    /**
     * Static so the photo survives leaving and reopening this screen. It is cleared here only when
     * reading fails, and otherwise by FaceActivity.onBackPressed.
     */
    public static String faceCardData;
    public static Bitmap faceCardBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered with ActivityManager, through which FaceActivity closes every
        // FaceCardActivity when the flow is abandoned.
        ActivityManager.getInstance().pushActivity(this);
        setContentView(R.layout.activity_face_card);
        initViews();
    }

    private void initViews() {
        TopView topView = (TopView) findViewById(R.id.top_view);
        topView.setOnclick(this);
        faceImage = (ImageView) findViewById(R.id.image_people);
        captureButton = findViewById(R.id.click_1);
        nextButton = findViewById(R.id.click_2);
        retakeButton = findViewById(R.id.click_3);

        captureButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        retakeButton.setOnClickListener(this);

        // A bitmap left over from an earlier visit means a photo already exists, so the preview is
        // shown with Next and Retake instead of Capture. The restored preview uses the bitmap as
        // decoded, without the EXIF rotation.
        if(faceCardBitmap != null) {
            faceImage.setImageBitmap(faceCardBitmap);
            captureButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.VISIBLE);
            retakeButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;

            case R.id.click_1:
            case R.id.click_3:
                openCamera();
                break;

            case R.id.click_2:
                // Opens CardInfoActivity without putting any data in the intent.
                Intent intent_next = new Intent(this, CardInfoActivity.class);
                startActivity(intent_next);
                break;
            default:
                break;
        }
    }

    private void openCamera() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // 启动相机程序
            // Always the same path, so a retake replaces the earlier card photo.
            File outputImage = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/norrovan/" + fileName);
            outputImage.getParentFile().mkdirs();

            Uri imageUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                imageUri = FileProvider.getUriForFile(FaceCardActivity.this, "com.norrovan.good.collecting.silver.fileProvider", outputImage);
            } else {
                imageUri = Uri.fromFile(outputImage);
            }
            // Front camera, autofocus and layout extras are hints a camera app may ignore.
            intent.putExtra("android.intent.extras.CAMERA_FACING", 1);

            intent.putExtra("autofocus", true); // 自动对焦
            intent.putExtra("fullScreen", false); // 全屏
            intent.putExtra("showActionIcons", false);

            // 指定照片保存路径（SD卡），每次拍照后这个图片都会被替换
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            // Failures such as no app for the capture intent only show a toast asking for camera
            // access.
            Toast.makeText(this, "请设置访问相机的权限！", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int req, int rescode, Intent data) {
        switch (rescode) {
            case RESULT_OK:
                // The buttons switch before decoding; the catch block restores the Capture state
                // if decoding fails.
                captureButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.VISIBLE);
                retakeButton.setVisibility(View.VISIBLE);

                String knownName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/norrovan/" + fileName;
                int rotation = readExifRotation(knownName);

                try {
                    FileInputStream fis = new FileInputStream(knownName);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // One pixel in four per side at 2 bytes each: a 4000x3000 photo decodes to
                    // about 1000x750, roughly 1.5 MB.
                    options.inTempStorage = new byte[1024 * 100];
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    options.inPurgeable = true;
                    options.inSampleSize = 4;
                    options.inInputShareable = true;
                    faceCardBitmap = BitmapFactory.decodeStream(fis, null, options);
                    fis.close();
                    faceCardData = ImageEncoder.encodeImage(fileName);
                    // A null decode closes the screen; otherwise only the displayed copy is
                    // rotated, and faceCardBitmap stays unrotated.
                    if (faceCardBitmap != null) {
                        if(rotation == 0) {
                            faceImage.setImageBitmap(faceCardBitmap);
                        } else {
                            faceImage.setImageBitmap(rotateBitmap(rotation, faceCardBitmap));
                        }
                    } else {
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    faceCardBitmap = null;
                    faceCardData = null;
                    faceImage.setImageBitmap(null);
                    captureButton.setVisibility(View.VISIBLE);
                    nextButton.setVisibility(View.GONE);
                    retakeButton.setVisibility(View.GONE);
                    Toast.makeText(this, "照片读取失败，请重新拍照！", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Gives 90, 180 or 270 for the matching EXIF orientation. Any other tag, or a file that cannot
     * be read, gives 0.
     */
    private int readExifRotation(String filename) {
        int rotation = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(filename);
            int tag = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (tag) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotation;
    }

    /**
     * Returns a rotated copy; at 90 or 270 degrees the width and height swap.
     */
    private Bitmap rotateBitmap(int rotation, Bitmap srcBitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        return Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), matrix, false);
    }

    @Override
    public void onBackPressed() {
        // Only closes this screen, leaving the captured photo in the static fields for the next
        // visit.
        ActivityManager.getInstance().finishActivity(this);
    }
}
