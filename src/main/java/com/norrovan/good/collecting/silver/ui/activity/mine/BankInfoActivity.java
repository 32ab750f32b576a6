/*
 * Collects a merchant's settlement bank details: a bank card photo, the account's area, the bank
 * and branch, and typed bank name, card number and phone. The camera writes a JPEG to a fixed path
 * on external storage. onActivityResult decodes a small preview from it and a Base64 copy, and
 * recognizeBankCard sends that copy in a signed request to fill the bank name and card number.
 * Area and bank choices return from selector activities through onActivityResult, tagged by a
 * "type" extra. All collected values sit in static fields, so closing and reopening the screen
 * keeps them. Submit checks them in order and forwards them, with the identity extras from
 * CardInfoActivity, to MerchantAddNetActivity.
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
import android.widget.TextView;
import android.widget.Toast;

import b.d_2;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.uitls.ImageEncoder;
import com.norrovan.good.collecting.silver.common.util.UserSession;
import com.norrovan.good.collecting.silver.common.util.SignUtil;
import com.norrovan.good.collecting.silver.common.util.StringUtils;
import com.norrovan.good.collecting.silver.common.util.ToastUtil;
import com.norrovan.good.collecting.silver.common.base.ActivityManager;
import com.norrovan.good.collecting.silver.common.bean.Area;
import com.norrovan.good.collecting.silver.common.bean.BankType;
import com.norrovan.good.collecting.silver.common.bean.OcrBankCardForServerProvider;
import com.norrovan.good.collecting.silver.common.bean.OcrBankCardForServerProviderBean;
import com.norrovan.good.collecting.silver.common.bean.SubBank;
import com.norrovan.good.collecting.silver.threelib.retrofit.NetWorks;
import com.norrovan.good.collecting.silver.ui.activity.StartActivity;
import com.norrovan.good.collecting.silver.ui.view.TopView;
import com.zhy.autolayout.AutoLayoutActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class BankInfoActivity extends AutoLayoutActivity implements View.OnClickListener {


    /**
     * Show the chosen area name and branch name. initViews fills them from the static selections
     * and onActivityResult refreshes them.
     */
    private TextView bankNameText, provinceText;

    private EditText bankNameInput, cardNumberInput, phoneInput;

    /**
     * captureHintView is the empty scan frame shown before any photo exists; the other two replace
     * it once a photo is taken. retakeView (click_2) starts recognition and rescanView (click_3)
     * reopens the camera.
     */
    private View captureHintView, rescanView, retakeView;

    private ImageView bankImage;

    /**
     * Static, so the chosen branch and bank type outlive this activity. Both are cleared whenever
     * a new area is picked, which forces the bank to be chosen again.
     */
    public static SubBank subBank;
    public static BankType bankType;

    /**
     * cardBitmap is the downsampled, unrotated preview of the last photo. cardImageBase64 is the
     * encoded file that recognition sends and that submit requires.
     */
    public static Bitmap cardBitmap;
    public static String cardImageBase64;

    /**
     * Tells the camera result apart from selector results, which always come back with request
     * code 101.
     */
    private final int cameraRequestCode = 2;

    /**
     * The camera writes to this name in a fixed folder, and the same name is handed to
     * ImageEncoder, so capture and encoding read the same file.
     */
    private String imageFileName = "bank_card.jpg";

    //保存信息
    public static String savedBankName;
    /**
     * Written by onBackPressed and restored in initViews.
     */
    public static String savedCardNumber;
    public static String savedPhone;
    /**
     * Set from a selector result of type "1". merchantCity is what the bank and submit checks
     * test, and its name is shown in provinceText.
     */
    public static Area merchantCity;
    public static Area merchantProvince;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering lets finishAllActivity (on the session-reset code) and finishActivity in
        // onBackPressed close this screen.
        ActivityManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_bank_info);
        initViews();

    }

    private void initViews() {

        TopView topView = (TopView) findViewById(R.id.top_view);
        topView.setOnclick(this);

        bankImage = (ImageView) findViewById(R.id.bank_im);
        captureHintView = findViewById(R.id.click_1);
        retakeView = findViewById(R.id.click_2);
        rescanView = findViewById(R.id.click_3);
        captureHintView.setOnClickListener(this);
        retakeView.setOnClickListener(this);
        rescanView.setOnClickListener(this);

        //如果已经保存了图片，则直接显示
        if (cardBitmap != null) {
            bankImage.setImageBitmap(cardBitmap);
            captureHintView.setVisibility(View.GONE);
            retakeView.setVisibility(View.VISIBLE);
            rescanView.setVisibility(View.VISIBLE);
        }


        bankNameInput = (EditText) findViewById(R.id.jiesuanyinhang);
        cardNumberInput = (EditText) findViewById(R.id.jiesuanka);
        phoneInput = (EditText) findViewById(R.id.phone_nu);

        //获取已经保存的信息
        if (!StringUtils.isEmpty(savedBankName)) {
            bankNameInput.setText(savedBankName);
        }

        if (!StringUtils.isEmpty(savedCardNumber)) {
            cardNumberInput.setText(savedCardNumber);
        }

        if (!StringUtils.isEmpty(savedPhone)) {
            phoneInput.setText(savedPhone);
        }

        findViewById(R.id.province_s).setOnClickListener(this);
        findViewById(R.id.bank_s).setOnClickListener(this);
        findViewById(R.id.btn_sum).setOnClickListener(this);
        bankNameText = (TextView) findViewById(R.id.bank_name);
        provinceText = (TextView) findViewById(R.id.province_nam);

        if (merchantCity != null) {
            provinceText.setText(merchantCity.getAreaName());
        }
        if (subBank != null) {
            bankNameText.setText(subBank.getBankName());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.click_1://点击银行卡扫描框
                openCamera();
                break;
            case R.id.click_2://点击确认进行扫描银行卡
                recognizeBankCard();
                break;
            case R.id.click_3://点击重新扫描
                openCamera();
                break;
            case R.id.province_s://开户省市区
                openSelector(MerchantAearActivity.class, 1);
                break;
            case R.id.bank_s://点击银行
                // The bank selector is given merchantCity through openSelector, so it is opened
                // only once an area exists.
                if (merchantCity == null || merchantCity == null) {
                    ToastUtil.show(BankInfoActivity.this, "请先选择省市区");
                } else {
                    openSelector(MerchantBankActivity.class, 1);
                }
                break;
            case R.id.btn_sum://提交按钮
                // Checks run in order: photo, area, bank (both branch and type), then the three
                // text fields. The first failure shows its message and stops, so only a full set
                // reaches MerchantAddNetActivity.
                if (StringUtils.isEmpty(cardImageBase64)) {
                    Toast.makeText(this, "请拍摄银行卡照片！", Toast.LENGTH_LONG).show();
                } else if (merchantCity == null || merchantCity == null) {
                    ToastUtil.show(BankInfoActivity.this, "请先选择省市区");
                } else if (subBank == null || bankType == null) {
                    ToastUtil.show(this, "请先选择银行");
                } else if (StringUtils.isEmpty(bankNameInput.getText().toString())
                        || StringUtils.isEmpty(cardNumberInput.getText().toString())
                        || StringUtils.isEmpty(phoneInput.getText().toString())) {
                    Toast.makeText(this, "信息未填写完毕！", Toast.LENGTH_LONG).show();
                } else {
                    openSelector(MerchantAddNetActivity.class, 0);
                }
                break;
            case R.id.back:
                onBackPressed();
                break;

        }
    }

    /**
     * Flag 1 sends only the selected city, for the area and bank selectors. Flag 0 sends every
     * selection plus the typed and forwarded fields to the next step. Any other flag starts the
     * target with no extras. All use request code 101, so results land in the non-camera branch of
     * onActivityResult.
     */
    private void openSelector(Class clazz, int flag) {
        Intent intent = new Intent(BankInfoActivity.this, clazz);

        if (flag == 1) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("selectedCity", merchantCity);
            intent.putExtra("bundle", bundle);
        } else if (flag == 0) {
            Bundle bundle = new Bundle();

            bundle.putSerializable("merchantProvinceBank", merchantProvince);
            bundle.putSerializable("merchantCity", merchantCity);
            bundle.putSerializable("bankType", bankType);
            bundle.putSerializable("subBank", subBank);
            intent.putExtra("bundle", bundle);


            // name, sex and people_num are passed through unchanged from the intent
            // CardInfoActivity used to open this screen.
            intent.putExtra("name", this.getIntent().getStringExtra("name"));
            intent.putExtra("sex", this.getIntent().getStringExtra("sex"));
            intent.putExtra("people_num", this.getIntent().getStringExtra("people_num"));
            intent.putExtra("phone_nu", phoneInput.getText().toString());
            intent.putExtra("jiesuanyinhang", bankNameInput.getText().toString());
            intent.putExtra("jiesuanka", cardNumberInput.getText().toString());
        }

        startActivityForResult(intent, 101);
    }

    //识别银行卡正面
    private void recognizeBankCard() {
        // Needs UserSession.userInfo to be set. The signature is computed over the four fields
        // before "sign" is added, so the signature is not part of its own input.
        Map<String, String> params = new HashMap<>();
        params.put("sessionId", UserSession.userInfo.getSessionId());
        params.put("accessName", "qk");
        params.put("extension", "jpg");
        params.put("image", cardImageBase64);
        String sign = SignUtil.sign("YOUR_SIGN_KEY", params);
        params.put("sign", sign);
        NetWorks.OcrBankCardForServerProvider(params, new d_2() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onNext(Object o) {
                // The result is cast directly to the bank card bean; a different type would throw
                // here.
                handleOcrResult((OcrBankCardForServerProviderBean) o);
            }

            public void handleOcrResult(OcrBankCardForServerProviderBean bindingBean) {
                String code = bindingBean.getCode();
                // Code "00" fills the bank name and card number from the recognized card, and the
                // user can still edit both. Any other code shows the server's message. For the one
                // code checked below, loginRequired is set to 1, StartActivity opens and every
                // registered activity is finished.
                if ("00".equals(code)) {
                    OcrBankCardForServerProvider bankCard = bindingBean.getData();
                    bankNameInput.setText(bankCard.getBankName());
                    cardNumberInput.setText(bankCard.getCardNumber());
                } else {
                    ToastUtil.show(BankInfoActivity.this, bindingBean.getMessage());
                    if (code.equals("03000002")) {
                        StartActivity.loginRequired = 1;
                        Intent intent = new Intent(BankInfoActivity.this, StartActivity.class);
                        startActivity(intent);
                        ActivityManager.getInstance().finishAllActivity();
                    }
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled camera or selector changes nothing, so the previous photo or selection
        // stays.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == cameraRequestCode) {
            captureHintView.setVisibility(View.GONE);
            retakeView.setVisibility(View.VISIBLE);
            rescanView.setVisibility(View.VISIBLE);

            // Must match the path openCamera gave the camera.
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/norrovan/" + imageFileName;
            // Read from the file before decoding, because the decoded bitmap carries no
            // orientation.
            int degree = getExifRotation(path);

            try {
                FileInputStream fileInputStream = new FileInputStream(path);
                // inSampleSize 4 quarters each side: a 4000x3000 photo decodes to 1000x750, 16
                // times fewer pixels. RGB_565 then needs 2 bytes per pixel, 1000*750*2 = 1.5 MB
                // instead of 3 MB.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inTempStorage = new byte[100 * 1024];
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inPurgeable = true;
                options.inSampleSize = 4;
                options.inInputShareable = true;
                cardBitmap = BitmapFactory.decodeStream(fileInputStream, null, options);
                fileInputStream.close();

                // The encoder gets the file name, not the decoded bitmap.
                cardImageBase64 = ImageEncoder.encodeToBase64(imageFileName);
                // Only the displayed copy is rotated; cardBitmap keeps its decoded orientation. A
                // null decode closes the screen.
                if (cardBitmap != null) {
                    if (degree == 0) {
                        bankImage.setImageBitmap(cardBitmap);
                    } else {
                        bankImage.setImageBitmap(rotateBitmap(degree, cardBitmap));
                    }
                } else {
                    finish();
                }

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "请拍摄银行卡照片！", Toast.LENGTH_LONG).show();
            }

        } else {

            // Selector results must carry a "bundle" and a "type". Type "1" is a new area, "2" is
            // a bank and branch, and any other value is ignored.
            Bundle bundle = data.getBundleExtra("bundle");

            if (data.getStringExtra("type").equals("1")) {
                merchantProvince = (Area) bundle.get("merchantProvince");
                merchantCity = (Area) bundle.get("merchantCity");
                provinceText.setText(merchantCity.getAreaName());
                // A new area drops the earlier bank choice and clears its label, so submit then
                // asks for a bank again.
                subBank = null;
                bankType = null;
                bankNameText.setText("");
            } else if (data.getStringExtra("type").equals("2")) {
                subBank = (SubBank) bundle.get("merchantBank");
                bankType = (BankType) bundle.get("merchantZBank");
                bankNameText.setText(subBank.getBankName());
            }
        }

    }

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

    /*
     * 获取图片角度
     */
    private int getExifRotation(String imageFilePath) {
        // Maps the EXIF orientation tag to clockwise degrees. Normal, flipped, absent or
        // unreadable tags all give 0, and 0 means the caller skips rotation.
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
        // Returns a new bitmap turned clockwise by degree. At 90 or 270 the sides swap, so
        // 1000x750 becomes 750x1000.
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, false);
        return bitmap;
    }

    @Override
    public void onBackPressed() {

        // Saves the typed text into the statics; area, bank and photo are already static. The
        // screen is closed through ActivityManager instead of the default back handling.
        savedPhone = phoneInput.getText().toString();
        savedCardNumber = cardNumberInput.getText().toString();
        savedBankName = bankNameInput.getText().toString();


        ActivityManager.getInstance().finishActivity(this);

    }
}
