/*
 * Shows the collected real-name verification details for a final check, lets the user re-pick the
 * bank's province and city, the branch and the job, and then submits everything. initView fills
 * the text fields from the shared MerchantAddInfo object and the photo grid from the MAddInfoImage
 * sparse array, and it reads the chosen area, branch and bank type from the intent extras. Picker
 * pages return through onActivityResult: request 101 carries an area or a branch, told apart by
 * the "type" extra, and request 110 carries a job. Submitting first fetches a token, then
 * submitInfo copies the screen values and photos into addInfo and posts them to one of two
 * endpoints; on code "00" it clears the data, closes the earlier flow screens and opens a result
 * page.
 */
package com.norrovan.good.collecting.silver.ui.activity.auth;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.ActivityStack;
import com.norrovan.good.collecting.silver.common.base.AppConstants;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.common.base.NetRequests;
import com.norrovan.good.collecting.silver.common.base.analytics.AnalyticsHelper;
import com.norrovan.good.collecting.silver.common.bean.AppMerchantInfoSupply;
import com.norrovan.good.collecting.silver.common.bean.Area;
import com.norrovan.good.collecting.silver.common.bean.BankType;
import com.norrovan.good.collecting.silver.common.bean.CareerBean;
import com.norrovan.good.collecting.silver.common.bean.CommonData;
import com.norrovan.good.collecting.silver.common.bean.SimpleBean;
import com.norrovan.good.collecting.silver.common.bean.SubBank;
import com.norrovan.good.collecting.silver.common.bean.Token;
import com.norrovan.good.collecting.silver.common.bean.params.MAddInfoImage;
import com.norrovan.good.collecting.silver.common.bean.params.MImage;
import com.norrovan.good.collecting.silver.common.bean.params.MerchantAddInfo;
import com.norrovan.good.collecting.silver.common.bean.MerchantImage;
import com.norrovan.good.collecting.silver.common.uitls.FileUtils;
import com.norrovan.good.collecting.silver.common.uitls.StringUtils;
import com.norrovan.good.collecting.silver.threelib.retrofit.CommDataObserver;
import com.norrovan.good.collecting.silver.threelib.retrofit.NetWorks;
import com.norrovan.good.collecting.silver.threelib.retrofit.rsa.GsonUtil;
import com.norrovan.good.collecting.silver.ui.activity.MerchantCareerActivity;
import com.norrovan.good.collecting.silver.ui.activity.SelectCareerListActivity;
import com.norrovan.good.collecting.silver.ui.activity.mine.MerchantAearActivity;
import com.norrovan.good.collecting.silver.ui.activity.mine.MerchantBankActivity;
import com.norrovan.good.collecting.silver.ui.activity.mine.SuccessResultActivity;
import com.norrovan.good.collecting.silver.ui.adapter.SimpleBeanAdapter;
import com.norrovan.good.collecting.silver.ui.view.ScrollviewGridView;
import com.norrovan.good.collecting.silver.ui.view.TopView;
import com.norrovan.good.collecting.silver.ui.view.ViewClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 实名认证信息核对页面
 */
public class MerchantAddNetActivity extends BaseActivity {

    private ScrollviewGridView imageGridView;
    private List<SimpleBean> simpleBeans;
    /**
     * Scratch holder, reused only while initView builds each grid cell.
     */
    private SimpleBean currentBean;
    private TextView sexText; //性别
    private TextView nameText;
    private TextView phoneNumText;
    private TextView bankNumText; //结算卡号
    private TextView cardNumText; //身份证号码
    private TextView provinceBankNameText; //银行省市
    private TextView subBankNameText; //银行支行
    private TextView bankNameText; //银行
    private TextView staffNameText; //职位
    private TextView idCardAddressText; //身份证地址
    private TextView idCardExpiredStartText;//身份证日期
    private TextView idCardExpiredEndText;  //身份证日期

    /**
     * Start from the intent extras and are replaced by an area pick; the bank list can only be
     * opened once both are set.
     */
    private Area provinceBank, city;
    /**
     * Null means the user must pick a branch again; submitting is refused until it is set.
     */
    private SubBank subBank;
    /**
     * Set only from the intent extras and read at submit for the bank name and code.
     */
    private BankType bankType;
    /**
     * Shared object from MerchantAddInfo.getAddInfo(); it is edited in place, so changes made here
     * stay visible to other users of that object.
     */
    private MerchantAddInfo addInfo;
    /**
     * Rebuilt from scratch on every submit.
     */
    private List<MerchantImage> merchantImages = new ArrayList<>();
    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    onBackPressed();
                    break;
                case R.id.btn_sum://提交
                    // Checked before any request because submitInfo reads the branch name and
                    // channel number without a null check. An area change nulls the branch, so
                    // this forces a new pick.
                    if (subBank == null) {
                        showToast("请重新选择银行名称");
                        break;
                    }
                    requestToken();
                    break;
                case R.id.province_bank://银行省市
                    // Method 2 sends no extras; the result comes back under request code 101.
                    openPage(MerchantAearActivity.class, 2);
                    break;
                case R.id.bank_cs://银行列表
                    if (provinceBank != null && city != null) {
                        // Method 1 sends the current city as "selectedCity", which is why both the
                        // province and the city must be chosen first.
                        openPage(MerchantBankActivity.class, 1);
                    } else {
                        showToast("请先选择省市区");
                    }

                    break;
                case R.id.rl_staff: //职位选择
                    // Request code 110 is kept apart from 101 so that onActivityResult can read
                    // the job result on its own path.
                    startActivityForResult(new Intent(MerchantAddNetActivity.this, SelectCareerListActivity.class), 110);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_add_net);
        // AppConstants.PIC_PATH is cleared before the page is built, and onDestroy clears it
        // again.
        FileUtils.deletePath(AppConstants.PIC_PATH);
        initView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the analytics page timing that onResume started under the same page name.
        AnalyticsHelper.endPage("实名认证信息核对页面");
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.startPage("实名认证信息核对页面");

    }

    private void initView() {
        addInfo = MerchantAddInfo.getAddInfo();
        ((TopView) findViewById(R.id.top)).setOnclick(clickListener);
        View btnSum = findViewById(R.id.btn_sum);
        btnSum.setOnClickListener(clickListener);
        findViewById(R.id.province_bank).setOnClickListener(clickListener);
        findViewById(R.id.bank_cs).setOnClickListener(clickListener);
        findViewById(R.id.rl_staff).setOnClickListener(clickListener);

        imageGridView = (ScrollviewGridView) findViewById(R.id.gridview);
        nameText = (TextView) findViewById(R.id.name);
        phoneNumText = (TextView) findViewById(R.id.phone_nu);
        subBankNameText = (TextView) findViewById(R.id.bank_name);
        sexText = (TextView) findViewById(R.id.sex);
        bankNumText = (TextView) findViewById(R.id.bank_num);
        cardNumText = (TextView) findViewById(R.id.card_num);
        provinceBankNameText = (TextView) findViewById(R.id.province_bank_name);
        bankNameText = (TextView) findViewById(R.id.bank_na);
        staffNameText = (TextView) findViewById(R.id.staff_name); //职位
        idCardAddressText = (TextView) findViewById(R.id.idcrad_address);//身份证地址
        idCardExpiredStartText = (TextView) findViewById(R.id.idcard_expired_start);//身份证日期
        idCardExpiredEndText = (TextView) findViewById(R.id.idcard_expired_end);

        simpleBeans = new ArrayList<>();

        /**
         * 初始化图片框数据
         */
        if (MAddInfoImage.getAddInfo().getImgSparse().size() > 0) {
            if (MAddInfoImage.getAddInfo().getImgSparse().get(6) != null) {
                currentBean = new SimpleBean();
                currentBean.setImageview(MAddInfoImage.getAddInfo().getImgSparse().get(6).getBitmap());
                currentBean.setText(getString(R.string.camera_pic_face));
                simpleBeans.add(currentBean);
            }
            if (MAddInfoImage.getAddInfo().getImgSparse().get(5) != null) {
                currentBean = new SimpleBean();
                currentBean.setImageview(MAddInfoImage.getAddInfo().getImgSparse().get(5).getBitmap());
                currentBean.setText(getString(R.string.camera_pic_handhold));
                simpleBeans.add(currentBean);
            }
            if (MAddInfoImage.getAddInfo().getImgSparse().get(0) != null) {
                currentBean = new SimpleBean();
                currentBean.setImageview(MAddInfoImage.getAddInfo().getImgSparse().get(0).getBitmap());
                currentBean.setText(getString(R.string.camera_pic_idcard_z));
                simpleBeans.add(currentBean);
            }
            if (MAddInfoImage.getAddInfo().getImgSparse().get(1) != null) {
                currentBean = new SimpleBean();
                currentBean.setImageview(MAddInfoImage.getAddInfo().getImgSparse().get(1).getBitmap());
                currentBean.setText(getString(R.string.camera_pic_idcard_f));
                simpleBeans.add(currentBean);
            }
            if (MAddInfoImage.getAddInfo().getImgSparse().get(3) != null) {
                currentBean = new SimpleBean();
                currentBean.setImageview(MAddInfoImage.getAddInfo().getImgSparse().get(3).getBitmap());
                currentBean.setText(getString(R.string.camera_pic_bankcard));
                simpleBeans.add(currentBean);
            }
            if (MAddInfoImage.getAddInfo().getImgSparse().get(8) != null) {
                currentBean = new SimpleBean();
                currentBean.setImageview(MAddInfoImage.getAddInfo().getImgSparse().get(8).getBitmap());
                currentBean.setText(getString(R.string.camera_pic_zulin));
                simpleBeans.add(currentBean);
            }
            if (MAddInfoImage.getAddInfo().getImgSparse().get(9) != null) {
                currentBean = new SimpleBean();
                currentBean.setImageview(MAddInfoImage.getAddInfo().getImgSparse().get(9).getBitmap());
                currentBean.setText(getString(R.string.camera_pic_changdi));
                simpleBeans.add(currentBean);
            }
            if (MAddInfoImage.getAddInfo().getImgSparse().get(10) != null) {
                currentBean = new SimpleBean();
                currentBean.setImageview(MAddInfoImage.getAddInfo().getImgSparse().get(10).getBitmap());
                currentBean.setText(getString(R.string.camera_pic_chanquan));
                simpleBeans.add(currentBean);
            }

            SimpleBeanAdapter adapter = new SimpleBeanAdapter(MerchantAddNetActivity.this, simpleBeans);
            imageGridView.setAdapter(adapter);

        }

        /******* 初始化界面显示数据 ***********/
        // 姓名
        nameText.setText(addInfo.getIdCardName());
        // 手机号码
        phoneNumText.setText(addInfo.getMobile());
        //银行
        bankNameText.setText(addInfo.getBankName());
        //银行结算卡
        bankNumText.setText(addInfo.getBankAccountNo());
        //身份证号
        cardNumText.setText(addInfo.getIdCardNo());
        //性别
        sexText.setText(addInfo.getGender());


        staffNameText.setText(addInfo.getStaff());
        idCardAddressText.setText(addInfo.getIdCardNoAddress());
        // The validity text is split on the hyphen into a start and an end. "20200101-20300101"
        // gives "20200101" and "20300101". "20200101-" or "20200101" gives a length-1 array,
        // because split drops trailing empty strings, so the end field is left blank.
        if (!StringUtils.isEmpty(addInfo.getIdCardNoValidTime())) {
            String[] x = addInfo.getIdCardNoValidTime().split("[-]");
            if (x.length > 0) {
                idCardExpiredStartText.setText(x[0]);
                idCardExpiredEndText.setText(x.length > 1 ? x[1] : "");
            }
        }

        // Keys read here are set by the page that opened this one; if the area or branch is
        // missing, a toast asks the user to choose again and the label keeps its layout text.
        Bundle b = getIntent().getExtras(); // 读取上一页面传来的值
        provinceBank = (Area) b.get("merchantProvinceBank");
        city = (Area) b.get("merchantCity");
        subBank = (SubBank) b.get("subBank");
        bankType = (BankType) b.get("bankType");

        if (city != null && !StringUtils.isEmpty(city.getAreaName())) {
            provinceBankNameText.setText(city.getAreaName()); //设置银行省市
        } else {
            showToast("请重新选择省市");
        }
        if (subBank != null && !StringUtils.isEmpty(subBank.getBankName())) {
            subBankNameText.setText(subBank.getBankName()); //设置银行支行
        } else {
            showToast("请重新选择银行名称");
        }

    }

    /**
     * Both pickers share request code 101; the picked page returns a "type" extra ("1" for an
     * area, "2" for a branch) so that onActivityResult can tell the two results apart.
     */
    private void openPage(Class<?> clazz, int method) {
        Intent i = new Intent(MerchantAddNetActivity.this, clazz);
        if (method == 1) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("selectedCity", city);
            i.putExtras(bundle);
        }
        startActivityForResult(i, 101);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves every field and label unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        Bundle b = data.getExtras(); // 读取选择页面传来的值
        if (requestCode == 110) {
            CareerBean career = (CareerBean) data.getExtras().getSerializable("career");
            addInfo.setStaff(career.getCareerName());
            staffNameText.setText(career.getCareerName());
        } else {
            // An area result replaces the province and the city and also clears the branch and its
            // label, since a branch from the old city no longer fits. The submit button then
            // refuses to run until a new branch is picked.
            if (b.getString("type").equals("1")) {
                provinceBank = (Area) b.get("selectedProvince");
                city = (Area) b.get("selectedCity");
                provinceBankNameText.setText(city.getAreaName());
                /* 地区改变，要清空支行名称 */
                subBank = null;
                subBankNameText.setText("");
            } else if (b.getString("type").equals("2")) {
                subBank = (SubBank) b.get("selectedSubBank");
                subBankNameText.setText(subBank.getBankName());
            }
        }
    }

    /**
     * 获取Token
     */
    private void requestToken() {
        showLoading("正在提交...");
        // Passes "35" to getToken. The success callback hides this loading dialog, and submitInfo
        // then shows its own.
        NetRequests.getInstance().getToken(this, "35", new NetRequests.DataCallback<Token>() {
            @Override
            public void onSuccess(Token obj) {
                hideLoading();
                submitInfo(obj.getToken());
            }
        });
    }

    /**
     * 商户补全信息
     */
    private void submitInfo(String token) {
        //请求上传
        showLoading(); //初始化loading
        // The email is always sent as an empty string.
        addInfo.setEmail("");
        // Rejoins the two date fields with a hyphen, the reverse of the split in initView.
        // "20200101" and "20300101" become "20200101-20300101"; a blank end gives "20200101-".
        addInfo.setIdCardNoValidTime(idCardExpiredStartText.getText().toString() + "-" + idCardExpiredEndText.getText().toString());
        // Normalises gender to a code: "男" or "1" becomes "1", and any other value becomes "0".
        // The value is written through MerchantAddInfo.getAddInfo().
        if (addInfo.getGender().equals("男") || addInfo.getGender().equals("1")) {
            MerchantAddInfo.getAddInfo().setGender("1");
        } else {
            MerchantAddInfo.getAddInfo().setGender("0");
        }
        // The ID number, mobile and account number are read back from the labels. The account
        // holder name is taken from the displayed ID name.
        addInfo.setIdCardNo(cardNumText.getText().toString());
        addInfo.setMobile(phoneNumText.getText().toString());
        addInfo.setBankAccountNo(bankNumText.getText().toString());
        addInfo.setBankAccountName(nameText.getText().toString());
        // The account type is always sent as "2".
        addInfo.setBankAccountType("2");
        // Bank location and branch come from the current picks; the bank name and code come from
        // the bankType passed in at launch.
        addInfo.setBankProvince(provinceBank.getAreaName());
        addInfo.setBankCity(city.getAreaName());
        addInfo.setBankName(bankType.getTypeName());
        addInfo.setBankSubName(subBank.getBankName());
        addInfo.setBankChannelNo(subBank.getBankChannelNo());
        addInfo.setBankProvinceCode(provinceBank.getAreaCode());
        addInfo.setBankCityCode(city.getAreaCode());
        addInfo.setBankCode(bankType.getTypeCode());

        // Cleared first so that a second submit does not append duplicate images.
        merchantImages.clear();
        SparseArray<MImage> imgMap = MAddInfoImage.getAddInfo().getImgSparse();
        // Slots 0, 1 and 3 are read without a null check, so they must have been captured; slots
        // 5, 6, 8, 9 and 10 are added only when present. Each entry pairs the image with its slot
        // key as a string.
        merchantImages.add(new MerchantImage(imgMap.get(0).getImg(), "0"));  // 身份证正面
        merchantImages.add(new MerchantImage(imgMap.get(1).getImg(), "1")); //身份证反面
        merchantImages.add(new MerchantImage(imgMap.get(3).getImg(), "3"));  //银行卡
        if (imgMap.get(5) != null)
            merchantImages.add(new MerchantImage(imgMap.get(5).getImg(), "5"));
        if (imgMap.get(6) != null)
            merchantImages.add(new MerchantImage(imgMap.get(6).getImg(), "6"));
        if (imgMap.get(8) != null)
            merchantImages.add(new MerchantImage(imgMap.get(8).getImg(), "8"));
        if (imgMap.get(9) != null)
            merchantImages.add(new MerchantImage(imgMap.get(9).getImg(), "9"));
        if (imgMap.get(10) != null)
            merchantImages.add(new MerchantImage(imgMap.get(10).getImg(), "10"));

        // A non-empty request id sends the data to AppMerchantInfoSupply; otherwise it goes to
        // AppMerchantInfoManualSupply. Both send the same addInfo and image list.
        if (!StringUtils.isEmpty(addInfo.getRequestId())) { //补全
            addInfo.setImgList(merchantImages);
            NetWorks.AppMerchantInfoSupply(addInfo, token, this, new CommDataObserver<CommonData>(this) {
                @Override
                public void onSuccess(CommonData entry) {
                    MerchantAddNetActivity.this.hideLoading();
                    // Only code "00" counts as success: the response is parsed, the collected data
                    // is cleared, the earlier flow screens are finished, and check status 1, 2 or
                    // 3 picks the result message. Any other status shows nothing and leaves this
                    // page open. A non-"00" code only records the server message in analytics.
                    if ("00".equals(entry.getCode())) {
                        AppMerchantInfoSupply sb = GsonUtil.gsonToObject(entry, AppMerchantInfoSupply.class);
                        addInfo.clearAddinfoData(); //清除所有数据
                        ActivityStack.getInstance().finishActivity(MerchantCareerActivity.class);
                        ActivityStack.getInstance().finishActivity(BankInfoActivity.class);
                        ActivityStack.getInstance().finishActivity(CardInfoActivity.class);
                        ActivityStack.getInstance().finishActivity(CardInfoHandActivity.class);
                        ActivityStack.getInstance().finishActivity(FaceActivity.class);
                        switch (sb.getCheckStatus()) {
                            case 1:
                                showResult("审核中！");
                                break;
                            case 2:
                                showResult("补全成功！");
                                break;
                            case 3:
                                showResult("审核失败！");
                                break;
                        }
                    } else {
                        AnalyticsHelper.recordCountEvent("appRealnameInfo", entry.getMessage());
                    }
                }
            });

        } else {
            addInfo.setImgList(merchantImages);
            NetWorks.AppMerchantInfoManualSupply(addInfo, token, this, new CommDataObserver<CommonData>(this) {
                @Override
                public void onSuccess(CommonData entry) {
                    MerchantAddNetActivity.this.hideLoading();
                    if ("00".equals(entry.getCode())) {
                        AppMerchantInfoSupply sb = GsonUtil.gsonToObject(entry, AppMerchantInfoSupply.class);
                        addInfo.clearAddinfoData(); //清除所有数据
                        ActivityStack.getInstance().finishActivity(MerchantCareerActivity.class);
                        ActivityStack.getInstance().finishActivity(BankInfoActivity.class);
                        ActivityStack.getInstance().finishActivity(CardInfoActivity.class);
                        ActivityStack.getInstance().finishActivity(CardInfoHandActivity.class);
                        ActivityStack.getInstance().finishActivity(FaceActivity.class);
                        // Same handling as the request-id path; only the messages for status 1 and
                        // status 3 are worded differently.
                        switch (sb.getCheckStatus()) {
                            case 1:
                                showResult("鉴权中！");
                                break;
                            case 2:
                                showResult("补全成功！");
                                break;
                            case 3:
                                showResult("鉴权失败！");
                                break;
                        }
                    } else {
                        AnalyticsHelper.recordCountEvent("appRealnameInfo", entry.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Records the message, passes it to the result page as "msg", and finishes this page so that
     * back does not return to it.
     */
    private void showResult(String msg) {
        AnalyticsHelper.recordCountEvent("appRealnameInfo", msg);
        Intent i = new Intent(MerchantAddNetActivity.this, SuccessResultActivity.class);
        i.putExtra("msg", msg);
        startActivity(i);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides any loading dialog still showing if the page is destroyed while a request is
        // running.
        hideLoading();
        FileUtils.deletePath(AppConstants.PIC_PATH);
    }

    @Override
    public void onBackPressed() {
        // Back finishes the page through ActivityStack instead of calling the default back
        // handling.
        ActivityStack.getInstance().finishActivity(MerchantAddNetActivity.this);
    }

}
