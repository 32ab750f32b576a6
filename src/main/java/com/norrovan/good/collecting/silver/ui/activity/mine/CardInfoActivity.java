/*
 * Collects the applicant's identity: name, sex, ID number, and photos of the ID card's front and
 * back. Tapping a card image records which file and which view the photo is for, then opens the
 * camera. onActivityResult reads those two fields to decode the photo into the matching static
 * bitmap and Base64 string and show it. recognizeIdCard sends both sides plus
 * FaceActivity.photoData in a signed request and fills the fields from the reply. All entries are
 * static, so they survive leaving and reopening, and the next step checks them and passes name,
 * sex and ID number to BankInfoActivity.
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
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import b.d_2;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.uitls.ImageEncoder;
import com.norrovan.good.collecting.silver.common.util.UserSession;
import com.norrovan.good.collecting.silver.common.util.SignUtil;
import com.norrovan.good.collecting.silver.common.util.StringUtils;
import com.norrovan.good.collecting.silver.common.util.ToastUtil;
import com.norrovan.good.collecting.silver.common.base.ActivityManager;
import com.norrovan.good.collecting.silver.common.bean.OcrMatchIdentityForServerProvider;
import com.norrovan.good.collecting.silver.common.bean.OcrMatchIdentityForServerProviderBean;
import com.norrovan.good.collecting.silver.threelib.retrofit.NetWorks;
import com.norrovan.good.collecting.silver.ui.activity.StartActivity;
import com.norrovan.good.collecting.silver.ui.view.TopView;
import com.zhy.autolayout.AutoLayoutActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class CardInfoActivity extends AutoLayoutActivity implements View.OnClickListener {

    private EditText nameInput, idNumberInput;

    private RadioGroup sexGroup;

    /**
     * The card image that was tapped. onActivityResult draws the new photo into it, so it must be
     * set before openCamera.
     */
    private ImageView currentCardView;

    /**
     * Static per-side preview and encoded file; next step requires both Base64 strings.
     */
    public static Bitmap frontBitmap, backBitmap;
    public static String frontImageBase64, backImageBase64;

    private final int cameraRequestCode = 2;

    /**
     * "card_z.jpg" for the front or "card_f.jpg" for the back, set on each tap. It names both the
     * camera's output file and the side onActivityResult stores into.
     */
    private String imageFileName;

    //保存已填写内容
    public static String savedName;
    public static String savedPeopleNum;
    /**
     * Defaults to the male value. The radio listener and OCR keep it current, and it is the only
     * sex value sent onward.
     */
    public static String savedSex = "男";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_card_info);
        initViews();
    }

    private void initViews() {
        TopView topView = (TopView) findViewById(R.id.top_view);
        topView.setOnclick(this);

        nameInput = (EditText) findViewById(R.id.name);

        //获取已填写的姓名
        if (!StringUtils.isEmpty(savedName)) {
            nameInput.setText(savedName);
        }


        sexGroup = (RadioGroup) findViewById(R.id.sex);

        //获取已选择的性别
        if (savedSex.equals("男")) {
            sexGroup.check(R.id.male);
        } else {
            sexGroup.check(R.id.female);
        }

        // Set after the initial check, so restoring the saved choice does not run it. It updates
        // savedSex at once, which is why onBackPressed saves only the two text fields.
        sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.male:
                        savedSex = "男";
                        break;
                    case R.id.female:
                        savedSex = "女";
                        break;
                }
            }
        });
        idNumberInput = (EditText) findViewById(R.id.people_num);

        if (!StringUtils.isEmpty(savedPeopleNum)) {
            idNumberInput.setText(savedPeopleNum);
        }

        ImageView card_z = (ImageView) findViewById(R.id.card_z);
        card_z.setOnClickListener(this);
        ImageView card_f = (ImageView) findViewById(R.id.card_f);
        card_f.setOnClickListener(this);

        // Restored photos are shown as stored, without the EXIF rotation applied on capture.
        if (frontBitmap != null) {
            card_z.setImageBitmap(frontBitmap);
        }
        if (backBitmap != null) {
            card_f.setImageBitmap(backBitmap);
        }


        findViewById(R.id.click_2).setOnClickListener(this);
        findViewById(R.id.btn_sum).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.card_z://点击身份证正面
                imageFileName = "card_z.jpg";
                currentCardView = (ImageView) v;
                openCamera();
                break;
            case R.id.card_f://点击身份证反面
                imageFileName = "card_f.jpg";
                currentCardView = (ImageView) v;
                openCamera();
                break;
            case R.id.click_2://识别身份证
                recognizeIdCard();
                break;
            case R.id.btn_sum://下一步
                // Checks both photos first, then name and ID number; the first failure shows its
                // message. The extra keys match what BankInfoActivity forwards from its starting
                // intent.
                if (StringUtils.isEmpty(backImageBase64) || StringUtils.isEmpty(frontImageBase64)) {
                    Toast.makeText(this, "请拍摄手机照片！", Toast.LENGTH_LONG).show();
                } else if (StringUtils.isEmpty(nameInput.getText().toString()) ||
                        StringUtils.isEmpty(idNumberInput.getText().toString())) {
                    Toast.makeText(this, "信息未填写完毕！", Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(CardInfoActivity.this, BankInfoActivity.class);
                    intent.putExtra("name", nameInput.getText().toString());
                    intent.putExtra("sex", savedSex);
                    intent.putExtra("people_num", idNumberInput.getText().toString());
                    startActivity(intent);
                }
                break;
            case R.id.back:
                onBackPressed();
                break;
        }
    }

    /**
     * The target file follows imageFileName, so the front and back photos never overwrite each
     * other. On API 24 and up a FileProvider URI replaces the file URI. Any exception shows the
     * camera-permission message.
     */
    private void openCamera() {

        try {

            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            File photo = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/norrovan/" + imageFileName);
            photo.getParentFile().mkdirs();

            Uri imageUri;
            if (Build.VERSION.SDK_INT >= 24)
                imageUri = FileProvider.getUriForFile(this, "com.norrovan.good.collecting.silver.fileProvider", photo);
            else
                imageUri = Uri.fromFile(photo);

            intent.putExtra("output", imageUri);
            startActivityForResult(intent, cameraRequestCode);

        } catch (Exception e) {

            Toast.makeText(this, "请设置访问相机的权限！", Toast.LENGTH_LONG).show();

        }

    }

    //识别身份证
    private void recognizeIdCard() {
        // Needs UserSession.userInfo and sends the face photo FaceActivity left in its static
        // field. The signature covers every field except "sign", which is added after signing.
        Map<String, String> params = new HashMap<>();
        params.put("sessionId", UserSession.userInfo.getSessionId());
        params.put("accessName", "qk");
        params.put("extension", "jpg");
        params.put("idCardFront", frontImageBase64);
        params.put("idCardReverse", backImageBase64);
        params.put("photo", FaceActivity.photoData);
        String sign = SignUtil.sign("YOUR_SIGN_KEY", params);
        params.put("sign", sign);
        NetWorks.OcrMatchIdentityForServerProvider(params, new d_2() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onNext(Object o) {
                handleOcrResult((OcrMatchIdentityForServerProviderBean) o);
            }

            public void handleOcrResult(OcrMatchIdentityForServerProviderBean bindingBean) {

                String code = bindingBean.getCode();
                // On code "00" the name, sex and ID number are filled in. A sex containing the
                // male character selects male and anything else female, and savedSex is set
                // directly too. Other codes show the server's message, and the one code checked
                // below sends the user to StartActivity and finishes every registered activity.
                if ("00".equals(code)) {
                    OcrMatchIdentityForServerProvider idCard = bindingBean.getData();
                    nameInput.setText(idCard.getUserName());
                    if (idCard.getSex().contains("男")) {
                        sexGroup.check(R.id.male);
                        savedSex = "男";
                    } else {
                        sexGroup.check(R.id.female);
                        savedSex = "女";
                    }
                    idNumberInput.setText(idCard.getIdNumber());
                } else {
                    ToastUtil.show(CardInfoActivity.this, bindingBean.getMessage());

                    if (code.equals("03000002")) {
                        StartActivity.loginRequired = 1;
                        Intent intent = new Intent(CardInfoActivity.this, StartActivity.class);
                        startActivity(intent);
                        ActivityManager.getInstance().finishAllActivity();

                    }
                }
            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // There is no request-code check, because openCamera is the only caller of
        // startActivityForResult here; every OK result is treated as a card photo.
        if (resultCode != RESULT_OK) {
            return;
        }
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/norrovan/" + imageFileName;
        int degree = getExifRotation(path);

        try {

            FileInputStream fileInputStream = new FileInputStream(path);

            // Same decoding as the bank screen: sample size 4 turns a 4000x3000 photo into
            // 1000x750 at 2 bytes per pixel, about 1.5 MB.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inTempStorage = new byte[100 * 1024];
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inPurgeable = true;
            options.inSampleSize = 4;
            options.inInputShareable = true;

            Bitmap bitmap = BitmapFactory.decodeStream(fileInputStream, null, options);
            fileInputStream.close();

            // Any name other than the front's goes to the back-side fields. The bitmap is stored
            // even when it is null, and a null decode closes the screen.
            if (imageFileName.equals("card_z.jpg")) {
                frontBitmap = bitmap;
                frontImageBase64 = ImageEncoder.encodeToBase64("card_z.jpg");
            } else {
                backBitmap = bitmap;
                backImageBase64 = ImageEncoder.encodeToBase64("card_f.jpg");
            }

            if (bitmap != null) {
                // Only the displayed copy is rotated; the stored bitmap keeps its decoded
                // orientation.
                if (degree == 0) {
                    currentCardView.setImageBitmap(bitmap);
                } else {
                    currentCardView.setImageBitmap(rotateBitmap(degree, bitmap));
                }
            } else {
                finish();
            }

        } catch (Exception ignored) {
            Toast.makeText(this, "照片读取失败，请重新拍摄！", Toast.LENGTH_LONG).show();

        }

    }

    /*
     * 获取图片角度
     */
    private int getExifRotation(String imageFilePath) {
        // Converts the EXIF orientation to clockwise degrees. Flipped, absent or unreadable tags
        // give 0, which skips rotation.
        int degree = 0;
        ExifInterface exif;
        try {
            exif = new ExifInterface(imageFilePath);
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /*
     * 按角度旋转图片
     */
    private Bitmap rotateBitmap(int degree, Bitmap bitmap) {
        // Builds a new rotated bitmap; at 90 or 270 the width and height swap.
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, false);
        return bitmap;
    }

    @Override
    public void onBackPressed() {

        //保存已经填写的内容
        savedName = nameInput.getText().toString();
        savedPeopleNum = idNumberInput.getText().toString();

        ActivityManager.getInstance().finishActivity(this);
    }
}
