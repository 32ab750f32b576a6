/*
 * Runs the first step of a photo flow: the user takes a face photo with a camera app, sees it
 * previewed, enters a company name and abbreviation, and moves on to FaceCardActivity. openCamera
 * has the camera app write to a fixed file on external storage. onActivityResult reads that file
 * back, rotates the preview to match the EXIF tag, and publishes the bitmap and encoded data
 * through public static fields. Those statics, together with the ones in FaceCardActivity,
 * CardInfoActivity and BankInfoActivity, act as shared state for the whole flow, and onBackPressed
 * resets all of them.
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
import android.widget.TextView;
import android.widget.Toast;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.uitls.ImageEncoder;
import com.norrovan.good.collecting.silver.common.util.StringUtils;
import com.norrovan.good.collecting.silver.common.util.ToastUtil;
import com.norrovan.good.collecting.silver.common.base.ActivityManager;
import com.norrovan.good.collecting.silver.ui.view.TopView;
import com.zhy.autolayout.AutoLayoutActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FaceActivity extends AutoLayoutActivity implements View.OnClickListener {
    /**
     * Passed to startActivityForResult, but onActivityResult never compares it, so any result with
     * RESULT_OK is treated as a finished capture.
     */
    private final int requestCode = 2;

    /**
     * Static so the photo outlives this instance and other screens can reach it. It holds the
     * decoded, unrotated bitmap and is set to null on back press or when reading the file fails.
     */
    public static Bitmap photoBitmap;
    public static String photoData;

    /**
     * Both are filled from the text fields when Next is tapped, before the empty check runs, so a
     * rejected attempt still leaves the typed values here.
     */
    public static String companyName;
    public static String companyAbbr;

    private ImageView peopleImage;

    private View captureButton;
    private View nextButton;
    private View retakeButton;

    /**
     * The folder under external storage is fixed too, so every capture overwrites the previous
     * face photo.
     */
    private String fileName = "face.jpg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered with ActivityManager, which onBackPressed uses to close this screen.
        ActivityManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_face);
        initViews();
    }

    private void initViews() {
        TopView topView = (TopView) findViewById(R.id.top_view);
        topView.setOnclick(this);
        peopleImage = (ImageView) findViewById(R.id.image_people);
        captureButton = findViewById(R.id.click_1);
        nextButton = findViewById(R.id.click_2);
        retakeButton = findViewById(R.id.click_3);

        captureButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        retakeButton.setOnClickListener(this);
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
                Intent intent_next = new Intent(this, FaceCardActivity.class);
                companyName = ((TextView)findViewById(R.id.companyName)).getText().toString();
                companyAbbr = ((TextView)findViewById(R.id.companyAbbr)).getText().toString();
                // Both values are required; if either is empty, a toast is shown and the user
                // stays on this screen.
                if (StringUtils.isEmpty(companyAbbr) || StringUtils.isEmpty(companyName))
                {
                    ToastUtil.showToast(this, "公司名称不能为空！");
                    return;
                }
                startActivity(intent_next);
                break;
            default:
                break;
        }
    }

    private void openCamera() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // 启动相机程序
            File outputImage = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/norrovan/" + fileName);
            // Ensures the folder exists before the path is handed to the camera app; if it already
            // exists, mkdirs just returns false.
            outputImage.getParentFile().mkdirs();

            Uri imageUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                imageUri = FileProvider.getUriForFile(FaceActivity.this, "com.norrovan.good.collecting.silver.fileProvider", outputImage);
            } else {
                imageUri = Uri.fromFile(outputImage);
            }

            // The front camera, autofocus and layout extras are only hints that a camera app may
            // ignore; EXTRA_OUTPUT is the standard way to say where the full-size image is saved.
            intent.putExtra("android.intent.extras.CAMERA_FACING", 1);

            intent.putExtra("autofocus", true); // 自动对焦
            intent.putExtra("fullScreen", false); // 全屏
            intent.putExtra("showActionIcons", false);

            // 指定照片保存路径（SD卡），每次拍照后这个图片都会被替换
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            Toast.makeText(this, "请设置访问相机的权限！", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int req, int rescode, Intent data) {
        switch (rescode) {
            case RESULT_OK:
                // The buttons switch to Next and Retake before the file is read; the catch block
                // below switches them back if reading fails.
                captureButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.VISIBLE);
                retakeButton.setVisibility(View.VISIBLE);

                String knownName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/norrovan/" + fileName;
                // The rotation is read from the file's EXIF data because the decoded bitmap
                // carries no orientation.
                int rotation = readExifRotation(knownName);

                try {
                    FileInputStream fis = new FileInputStream(knownName);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // inSampleSize 4 keeps one pixel in four along each side, so a 4000x3000 photo
                    // decodes to about 1000x750. With RGB_565 at 2 bytes per pixel that is about
                    // 1.5 MB, against 48 MB for the full image in ARGB_8888.
                    options.inTempStorage = new byte[1024 * 100];
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    options.inPurgeable = true;
                    options.inSampleSize = 4;
                    options.inInputShareable = true;
                    try {
                        photoBitmap = BitmapFactory.decodeStream(fis, null, options);
                    } finally {
                        fis.close();
                    }
                    // ImageEncoder gets only the file name; its result is stored next to the
                    // bitmap and cleared together with it on failure.
                    photoData = ImageEncoder.encodeImage(fileName);
                    if (photoBitmap != null) {
                        // Only the on-screen copy is rotated; photoBitmap itself stays as decoded.
                        if(rotation == 0) {
                            peopleImage.setImageBitmap(photoBitmap);
                        } else {
                            peopleImage.setImageBitmap(rotateBitmap(rotation, photoBitmap));
                        }

                    } else {
                        // decodeStream returns null when the file cannot be decoded as an image,
                        // and in that case this screen is closed.
                        finish();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    photoBitmap = null;
                    photoData = null;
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
     * Maps the EXIF orientation tag to clockwise degrees of 90, 180 or 270. Normal, mirrored or
     * missing tags and an unreadable file all give 0.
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
     * Returns a new rotated bitmap and leaves the source as it is. At 90 or 270 degrees the width
     * and height swap, so 1000x750 becomes 750x1000.
     */
    private Bitmap rotateBitmap(int rotation, Bitmap srcBitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        return Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), matrix, false);
    }

    @Override
    public void onBackPressed() {
        photoData = null;
        photoBitmap = null;
        companyAbbr = null;
        companyName = null;
        FaceCardActivity.faceCardBitmap = null;
        FaceCardActivity.faceCardData = null;
        CardInfoActivity.backBitmap = null;
        CardInfoActivity.backImageBase64 = null;
        CardInfoActivity.frontBitmap = null;
        CardInfoActivity.frontImageBase64 = null;
        CardInfoActivity.savedPeopleNum = null;
        CardInfoActivity.savedName = null;
        CardInfoActivity.savedSex = "男";
        BankInfoActivity.cardImageBase64 = null;
        BankInfoActivity.cardBitmap = null;
        BankInfoActivity.bankType = null;
        BankInfoActivity.subBank = null;
        BankInfoActivity.merchantCity = null;
        BankInfoActivity.merchantProvince = null;
        BankInfoActivity.savedPhone = null;
        BankInfoActivity.savedCardNumber = null;
        BankInfoActivity.savedBankName = null;
        // 删除
        ActivityManager.getInstance().finishActivities(FaceCardActivity.class);
        ActivityManager.getInstance().finishActivities(CardInfoActivity.class);
        ActivityManager.getInstance().finishActivities(BankInfoActivity.class);
        ActivityManager.getInstance().finishActivity(this);
    }
}
