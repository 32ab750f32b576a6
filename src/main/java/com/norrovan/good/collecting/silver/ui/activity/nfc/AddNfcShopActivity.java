/*
 * Lets the user add a shop name or rename an existing one, with an extra chain-merchant mode.
 * Intent extras set the mode: "tag" holds the shop being edited, "titlename" holds the title,
 * "type" is "0" for ordinary or "1" for chain, and "ishasaddress" picks where to go after a chain
 * add. In chain mode the user picks a category pair in NfcSelectMccActivity and a region in
 * MerchantChainAearMoreActivity, and both results come back through onActivityResult into fields.
 * onClick checks those fields, and saveShop then sends one of three network requests. A reply code
 * of "00" either closes the screen or, after a chain add, shows a dialog to add another shop or
 * move on.
 */
package com.norrovan.good.collecting.silver.ui.activity.nfc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.ActivityStack;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.common.base.analytics.AnalyticsHelper;
import com.norrovan.good.collecting.silver.common.bean.Area;
import com.norrovan.good.collecting.silver.common.bean.CommonData;
import com.norrovan.good.collecting.silver.common.bean.MerchantNFCMCC;
import com.norrovan.good.collecting.silver.common.bean.NfcAddShopInfo;
import com.norrovan.good.collecting.silver.common.bean.QueryNfcMyShopBean;
import com.norrovan.good.collecting.silver.common.uitls.ClickUtils;
import com.norrovan.good.collecting.silver.common.uitls.DialogHelper;
import com.norrovan.good.collecting.silver.common.uitls.StringUtils;
import com.norrovan.good.collecting.silver.threelib.retrofit.CommDataObserver;
import com.norrovan.good.collecting.silver.threelib.retrofit.NetWorks;
import com.norrovan.good.collecting.silver.ui.view.TopView;
import com.norrovan.good.collecting.silver.ui.view.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 碰一碰添加或编辑店铺
 *
 */

public class AddNfcShopActivity extends BaseActivity implements View.OnClickListener {

    private TopView topView;
    private LinearLayout chainLayout;
    private EditText companyNameEdit;
    private ImageView clearIcon;
    private TextView mccText;
    private TextView provinceText;
    private Button addButton;

    /**
     * Mode from the "type" extra. "1" shows the chain section and asks for category and region,
     * "0" prefixes the title with 普通商户, and any other value shows only the given title.
     */
    private String type;
    /**
     * Province, city and county as returned by the region picker. They are set only in
     * onActivityResult, and all three are read for a chain add.
     */
    private Area province;
    private Area city;
    private Area county;

    /**
     * Request codes that let onActivityResult tell the category picker's reply from the region
     * picker's.
     */
    private int provinceRequestCode = 101;
    private int mccRequestCode = 102;

    /**
     * Category pair from the picker: bigMcc is the main category and subMcc the subcategory. A
     * chain add needs both.
     */
    private MerchantNFCMCC bigMcc;
    private MerchantNFCMCC subMcc;

    /**
     * Shop passed in for renaming. A non-null value puts the screen in edit mode, and saveShop
     * then sends an edit request.
     */
    private QueryNfcMyShopBean shopBean;

    private String titleName;
    /**
     * Chooses where onCancel of the chain-add dialog goes: NfcSelectShopActivity when true,
     * AddressInsertActivity when false.
     */
    private boolean hasAddress = false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc_addshop_edit);
        // Every extra is read before initViews, because initViews sets the title, section
        // visibility and button text from them.
        shopBean = (QueryNfcMyShopBean) getIntent().getSerializableExtra("tag");
        titleName = getIntent().getStringExtra("titlename");
        type = getIntent().getStringExtra("type");
        hasAddress = getIntent().getBooleanExtra("ishasaddress", false);
        initViews();
    }

    private void initViews() {

        topView = (TopView) findViewById(R.id.top_id);
        topView.setOnclick(this);
        chainLayout = (LinearLayout) findViewById(R.id.ll_chain);
        if ("0".equals(type)) {
            chainLayout.setVisibility(View.GONE);
            topView.setTitleText("普通商户" + titleName);
        }else if ("1".equals(type)){
            chainLayout.setVisibility(View.VISIBLE);
            topView.setTitleText( titleName);
        }else {
            topView.setTitleText( titleName);
        }
        clearIcon = (ImageView) findViewById(R.id.iv_clear);
        companyNameEdit = (EditText) findViewById(R.id.tv_company_name);
        addButton = (Button) findViewById(R.id.btn_add);
        addButton.setOnClickListener(this);
        clearIcon.setOnClickListener(this);
        provinceText = (TextView) findViewById(R.id.tv_province);
        mccText = (TextView) findViewById(R.id.tv_mcc);
        provinceText.setOnClickListener(this);
        mccText.setOnClickListener(this);

        // In edit mode the field is filled with the current name, and the clear icon and "确定" text
        // are shown. In add mode the icon is hidden.
        if (shopBean != null) {
            //编辑
            companyNameEdit.setText(shopBean.getNfcMerName());
            clearIcon.setVisibility(View.VISIBLE);
            addButton.setText("确定");

        } else {
            clearIcon.setVisibility(View.GONE);
            addButton.setText("确认添加");
        }

    }

    @Override
    public void onClick(View v) {
        //防止重复点击
        if (ClickUtils.isFastClick(v.getId())) {
            return;
        }
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.tv_mcc:
                // The isChain flag tells the category picker whether this is a chain merchant,
                // matching the mode in type.
                if ("1".equals(type)) {
                    startActivityForResult(new Intent(this, NfcSelectMccActivity.class).
                            putExtra("isChain", true), mccRequestCode);
                }else{
                    startActivityForResult(new Intent(this, NfcSelectMccActivity.class).
                            putExtra("isChain", false), mccRequestCode);
                }

                break;
            case R.id.tv_province:
                startActivityForResult(new Intent(this, MerchantChainAearMoreActivity.class).
                        putExtra("isAllAddress", true), provinceRequestCode);
                break;
            case R.id.btn_add:
                // A shop name is required in every mode. Ordinary mode needs nothing else.
                if(StringUtils.isEmpty(companyNameEdit.getText().toString())){
                    showToast("请输入店铺名称！");
                    return;
                }
                // Only chain mode needs a category and a region. The county must be present and
                // have a non-empty name, since its name is sent as countyName.
                if ("1".equals(type)) {
                    if (bigMcc == null || subMcc == null) {
                        showToast("请先获取商户类别！");
                        return;
                    }
                    if (province == null) {
                        showToast("请先选择省！");
                        return;
                    }
                    if (city == null) {
                        showToast("请先选择城市！");
                        return;
                    }
                    if (county == null || StringUtils.isEmpty(county.getCityName())) {
                        showToast("请选择城市！");
                        return;
                    }
                }
                // An existing shopBean means the entered name renames that shop rather than adding
                // a new one.
                if (shopBean != null) {
                    saveShop(false);
                } else {
                    saveShop(true);
                }
                break;
            case R.id.iv_clear:
                companyNameEdit.setText("");
                break;
        }

    }


    /**
     * Builds the request for the current mode. An ordinary add wraps the single name in
     * NfcAddShopInfo's name list, a chain add sends a flat map of name, category and region, and
     * an edit sends only the id and the new name. Each observer hides the loader on completion or
     * error.
     */
    private void saveShop(boolean isAdd) {
        showLoading();
        HashMap<String, String> map = new HashMap<>();
        if (isAdd) {
            NfcAddShopInfo addShopInfo = new NfcAddShopInfo();
            List<String> shopNames = new ArrayList<>();
            shopNames.add(companyNameEdit.getText().toString());
            addShopInfo.setNfcStoreNameList(shopNames);

            if ("0".equals(type)) {
                NetWorks.AddNfcStoreName(addShopInfo, this, new CommDataObserver<CommonData>(this) {
                    @Override
                    public void onCompleted() {
                        hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(CommonData commonData) {
                        // The event is recorded with the server message before the code is
                        // checked, so failed replies are counted too.
                        AnalyticsHelper.recordCountEvent("appNfcAddShop", commonData.getMessage());
                        // Only code "00" closes the screen. Any other code leaves the form as it
                        // was, so the user can retry.
                        if ("00".equals(commonData.getCode())) {
                            showToast(commonData.getMessage());
                            finish();
                        }

                    }
                });
            } else if ("1".equals(type)) {
                // Every region level is sent through getCityCode and getCityName. The category
                // goes as mccCode/mccName from bigMcc and as mccSubCode/mccSubName from subMcc.
                map.put("nfcStoreName", companyNameEdit.getText().toString());
                map.put("mccCode", bigMcc.getMccCode());
                map.put("mccName", bigMcc.getMccName());
                map.put("mccSubCode", subMcc.getMccCode());
                map.put("mccSubName", subMcc.getMccName());
                map.put("provinceCode", province.getCityCode());
                map.put("provinceName", province.getCityName());
                map.put("cityCode", city.getCityCode());
                map.put("cityName", city.getCityName());
                map.put("countyCode", county.getCityCode());
                map.put("countyName", county.getCityName());

                NetWorks.AddNfcStoreNameChain(map, this, new CommDataObserver<CommonData>(this) {
                    @Override
                    public void onCompleted() {
                        hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(final CommonData commonData) {
                        AnalyticsHelper.recordCountEvent("appNfcAddShop", commonData.getMessage());
                        if ("00".equals(commonData.getCode())) {
                            // Confirm resets the form to add another shop. Only bigMcc and
                            // province are cleared, and that is enough for the chain checks in
                            // onClick to block a save until both pickers are used again.
                            DialogHelper.showPopupDialog(AddNfcShopActivity.this, new ConfirmDialog.ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    bigMcc = null;
                                    province = null;
                                    companyNameEdit.setText("");
                                    mccText.setText("");
                                    provinceText.setText("");
                                }

                                @Override
                                public void onCancel() {
                                    // Cancel leaves the form for the tag application flow. It goes
                                    // straight to shop selection if an address exists, and
                                    // otherwise to the address form first.
                                    if (hasAddress) {
                                        openSelectPage(NfcSelectShopActivity.class);
                                    } else {
                                        openSelectPage(AddressInsertActivity.class);
                                    }
                                }
                            });

                        }
                    }
                });
            }
        } else {
            // An edit sends the stored id and the new name, whatever the type is.
            map.put("nfcStoreId", shopBean.getId());
            map.put("nfcStoreNameNew", companyNameEdit.getText().toString());
            NetWorks.EditNfcStoreName(map, this, new CommDataObserver<CommonData>(this) {
                @Override
                public void onCompleted() {
                    hideLoading();
                }

                @Override
                public void onError(Throwable e) {
                    hideLoading();
                }

                @Override
                public void onSuccess(CommonData commonData) {
                    AnalyticsHelper.recordCountEvent("appNfcEditShop", commonData.getMessage());
                    if ("00".equals(commonData.getCode())) {
                        showToast(commonData.getMessage());
                        finish();
                    }

                }
            });
        }


    }

    /**
     * Opens the next page in the tag application flow with a fixed title, select set to true and
     * type "1". It then finishes this screen, so Back does not return to the submitted form.
     */
    private void openSelectPage(Class cls) {
        Intent intent = new Intent(this, cls);
        intent.putExtra("titlename", "申请标签");
        intent.putExtra("select", true);
        intent.putExtra("type", "1");
        startActivity(intent);
        finish();

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers leave the earlier choices unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == mccRequestCode) {
                Bundle bundle = data.getExtras();
                // The keys "nfcmccbig" and "nfcmccsamll" must match the ones the category picker
                // writes.
                bigMcc = (MerchantNFCMCC) bundle.getSerializable("nfcmccbig");
                subMcc = (MerchantNFCMCC) bundle.getSerializable("nfcmccsamll");
                // The label shows the subcategory name only when both levels came back.
                if (bigMcc != null && subMcc != null) {
                    mccText.setText(subMcc.getMccName());
                }
            } else if (requestCode == provinceRequestCode) {
                Bundle bundle = data.getExtras();
                province = (Area) bundle.getSerializable("selectedProvince");
                city = (Area) bundle.getSerializable("selectedCity");
                county = (Area) bundle.getSerializable("selectedStreet");
                // The three names are joined with no separator. For example, province "A", city
                // "B" and county "C" show as "ABC".
                provinceText.setText(province.getCityName() + city.getCityName() + county.getCityName());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes this screen through ActivityStack instead of the default handling.
        ActivityStack.getInstance().finishActivity(this);
    }


}
