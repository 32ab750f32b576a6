/*
 * Form for adding, editing or deleting a delivery address. An "address" extra puts it in edit
 * mode, "titlename" sets the title and later decides where to go after an add, and "type" is
 * passed on to shop selection. A region comes from MerchantAearMoreActivity under request 101 and
 * is stored in province, city and county. The submit button's text decides whether updateAddress
 * or addAddress runs. Each request hides the loader when it ends and acts only on
 * ApiCode.SUCCESS_CODE. onResume and onPause open and close an analytics page timing.
 */
package com.norrovan.good.collecting.silver.ui.activity.nfc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.ActivityStack;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.common.base.analytics.AnalyticsHelper;
import com.norrovan.good.collecting.silver.common.bean.Area;
import com.norrovan.good.collecting.silver.common.bean.CommonData;
import com.norrovan.good.collecting.silver.common.bean.UserAddress;
import com.norrovan.good.collecting.silver.common.uitls.ApiCode;
import com.norrovan.good.collecting.silver.common.uitls.DialogHelper;
import com.norrovan.good.collecting.silver.common.uitls.EmailValidator;
import com.norrovan.good.collecting.silver.common.uitls.StringUtils;
import com.norrovan.good.collecting.silver.threelib.retrofit.CommDataObserver;
import com.norrovan.good.collecting.silver.threelib.retrofit.NetWorks;
import com.norrovan.good.collecting.silver.ui.activity.mpos.ApplyMposActivity;
import com.norrovan.good.collecting.silver.ui.view.TopView;
import com.norrovan.good.collecting.silver.ui.view.ViewClickListener;

import java.util.HashMap;
import java.util.Map;

/**
 *  添加、编辑收货地址
 *
 */

public class AddressInsertActivity extends BaseActivity {
    private TopView topView;
    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText addressEdit;
    private TextView provinceText;
    private LinearLayout editLayout;
    private CheckBox defaultCheck;

    /**
     * The button's text also serves as the mode flag: "保存" means edit, and any other text means
     * add.
     */
    Button submitButton;

    /**
     * Region picked in this session. All three stay null until the picker returns, and in edit
     * mode that means the stored region is kept.
     */
    private Area province;
    private Area city;
    private Area county;

    /**
     * Address being edited. Null means add mode, and deleteAddress and updateAddress read its
     * addressNo.
     */
    private UserAddress address;
    private String titleName;
    /**
     * Passed on to NfcSelectShopActivity after a successful add.
     */
    private String type;

    /**
     * Sent to the server as the string "1" or "0". It starts at "0", is set from the stored
     * address in edit mode, and is changed by the checkbox listener.
     */
    private String isDefault = "0";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applynfc_address);
        initViews();
    }

    private void initViews() {
        address = (UserAddress) getIntent().getSerializableExtra("address");
        titleName = getIntent().getStringExtra("titlename");
        type = getIntent().getStringExtra("type");
        topView = (TopView) findViewById(R.id.top_id);
        topView.setOnclick(listener);
        topView.setTitleText(titleName);
        editLayout = (LinearLayout) findViewById(R.id.ll_edit);
        defaultCheck = (CheckBox) findViewById(R.id.default_check);
        nameEdit = (EditText) findViewById(R.id.card_name_);
        phoneEdit = (EditText) findViewById(R.id.iphone_no);
        provinceText = (TextView) findViewById(R.id.tv_province);
        addressEdit = (EditText) findViewById(R.id.et_address);
        // The submit button's id comes from com.yzy.voice.R, and the click switch below matches
        // that same id.
        submitButton = (Button) findViewById(com.yzy.voice.R.id.add);
        submitButton.setOnClickListener(listener);
        findViewById(R.id.rl_delete).setOnClickListener(listener);

        provinceText.setOnClickListener(listener);

        if (address != null) {
            //编辑
            editLayout.setVisibility(View.VISIBLE);
            nameEdit.setText(address.getRealName());
            phoneEdit.setText(address.getMobile());
            // Province, city and county names are joined with no separator.
            provinceText.setText(address.getProvince() + address.getCity() + address.getCounty());
            addressEdit.setText(address.getAddress());
            // The checked-change listener is attached below, after this call, so isDefault is set
            // here from the stored value.
            defaultCheck.setChecked(isDefaultValue(address.getIsDefault()));
            // The checkbox listener is not attached yet, so isDefault is set here from the same
            // stored value.
            isDefault = isDefaultValue(address.getIsDefault()) ? "1" : "0";
            submitButton.setText("保存");
        } else {
            // In add mode the text is changed only for the 添加收货地址 title. Otherwise the button
            // keeps its layout text, which still routes to addAddress.
            if (titleName.equals("添加收货地址")) {
                submitButton.setText("确认");
            }

        }
        // Attached last so that pre-filling the box does not trigger it.
        defaultCheck.setOnCheckedChangeListener((compoundButton, isChecked) ->
                onDefaultChanged(compoundButton, isChecked));

    }

    private void onDefaultChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            isDefault = "1";
        } else {
            isDefault = "0";
        }
    }

    /**
     * Only the exact string "1" counts as default. Null, empty, "0" or any other value gives
     * false.
     */
    private boolean isDefaultValue(String value) {
        if (StringUtils.isEmpty(value)) {
            return false;
        }
        if (value.equals("1")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A single listener serves back, submit, delete and the region picker.
     */
    private ViewClickListener listener = new ViewClickListener() {
        @Override
        public void onViewClick(View view) {
            switch (view.getId()) {
                case R.id.back:
                    finish();
                    break;
                case com.yzy.voice.R.id.add:
                    // Chooses update or add from the button text set in initViews, so
                    // changing that text changes the behaviour.
                    if (submitButton.getText().toString().equals("保存")) {
                        updateAddress();
                    } else {
                        addAddress();
                    }
                    break;
                case R.id.rl_delete:
                    // The method reference runs confirmDelete on this listener, so the delete
                    // request is sent only after the user confirms the dialog.
                    DialogHelper.showDialogWithSubtitle(AddressInsertActivity.this,
                            "提示", "确定删除此收货地址？",
                            "确定", this::confirmDelete);
                    break;
                case R.id.tv_province:
                    // Request code 101 is the one onActivityResult checks before reading the
                    // region.
                    startActivityForResult(new Intent(AddressInsertActivity.this, MerchantAearMoreActivity.class).
                            putExtra("isAllAddress", true).putExtra("isAddAddress", true), 101);
                    break;
            }
        }

        private void confirmDelete() {
            deleteAddress();
        }
    };

    /**
     * Edit path: name, phone and detailed address are required, but the region is not, because the
     * stored one is reused when none was picked.
     */
    private void updateAddress() {
        if(StringUtils.isEmpty(nameEdit.getText().toString())){
            showToast("请填写收货人姓名！");
            return;
        }
        if(StringUtils.isEmpty(phoneEdit.getText().toString())){
            showToast("请填写手机号！");
            return;
        }
        // The phone field must pass EmailValidator.isValid before anything is sent.
        if (!EmailValidator.isValid(phoneEdit.getText().toString())) {
            showToast("手机号格式有误！");
            return;
        }

        if(StringUtils.isEmpty(addressEdit.getText().toString())){
            showToast("请填写详细地址！");
            return;
        }
        showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("realName", nameEdit.getText().toString());
        params.put("mobile", phoneEdit.getText().toString());
        // All three being null means the picker was not used, so the stored codes and names are
        // sent again.
        if (province == null && city == null && county == null) {
            params.put("provinceCode", address.getProvinceCode());
            params.put("province", address.getProvince());
            params.put("cityCode", address.getCityCode());
            params.put("city", address.getCity());
            params.put("countyCode", address.getCountyCode());
            params.put("county", address.getCounty());
        } else {
            // A freshly picked region is sent through getAreaCode and getAreaName.
            params.put("provinceCode", province.getAreaCode());
            params.put("province", province.getAreaName());
            params.put("cityCode", city.getAreaCode());
            params.put("city", city.getAreaName());
            // The county is optional. Without one, empty strings are sent for its code and name.
            if (county != null) {
                params.put("countyCode", county.getAreaCode());
                params.put("county", county.getAreaName());
            }else{
                params.put("countyCode", "");
                params.put("county", "");
            }
        }
        params.put("address", addressEdit.getText().toString());
        params.put("isDefault", isDefault);
        // addressNo tells the server which stored address to overwrite.
        params.put("addressNo", address.getAddressNo());
        NetWorks.EditQkUserAddress(params, this, new CommDataObserver<CommonData>(this) {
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
                AnalyticsHelper.recordCountEvent("appnfcAddressEdit", commonData.getMessage());
                if (ApiCode.SUCCESS_CODE.equals(commonData.getCode())) {
                    showToast(commonData.getMessage());
                    finish();
                }
            }
        });
    }

    /**
     * Add path: name, a valid phone, province, city and detailed address are required. The county
     * is optional and sent as empty strings when missing.
     */
    private void addAddress() {
        if(StringUtils.isEmpty(nameEdit.getText().toString())){
            showToast("请填写收货人姓名！");
            return;
        }
        if(StringUtils.isEmpty(phoneEdit.getText().toString())){
            showToast("请填写手机号！");
            return;
        }
        if (!EmailValidator.isValid(phoneEdit.getText().toString())) {
            showToast("手机号格式有误！");
            return;
        }
        if (province==null){
            showToast("请先选择省！");
            return;
        }
        if (city==null){
            showToast("请先选择城市！");
            return;
        }
        if(StringUtils.isEmpty(addressEdit.getText().toString())){
            showToast("请填写详细地址！");
            return;
        }

        showLoading();
        Map<String, String> params = new HashMap<>();

        params.put("realName", nameEdit.getText().toString());
        params.put("mobile", phoneEdit.getText().toString());
        params.put("provinceCode", province.getAreaCode());
        params.put("province", province.getAreaName());
        params.put("cityCode", city.getAreaCode());
        params.put("city", city.getAreaName());
        if (county != null) {
            params.put("countyCode", county.getAreaCode());
            params.put("county", county.getAreaName());
        }else{
            params.put("countyCode", "");
            params.put("county", "");
        }
        params.put("address", addressEdit.getText().toString());
        // A new address is always sent with isDefault "0", whatever the checkbox shows.
        params.put("isDefault", "0");
        NetWorks.AddQkUserAddress(params, this, new CommDataObserver<CommonData>(this) {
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
                AnalyticsHelper.recordCountEvent("appnfcAddressEdit", commonData.getMessage());
                if (ApiCode.SUCCESS_CODE.equals(commonData.getCode())) {
                    showToast(commonData.getMessage());
                    // The next step depends on the title. For 添加收货地址 this screen just closes, for
                    // 申请设备 ApplyMposActivity opens, and for any other title shop selection opens
                    // with type and select set to true. Each branch then closes this screen
                    // through ActivityStack.
                    if (titleName.equals("添加收货地址")) {
                        ActivityStack.getInstance().finishActivity(AddressInsertActivity.this);
                    } else {
                        if (titleName.equals("申请设备")) {
                            startActivity(new Intent(AddressInsertActivity.this, ApplyMposActivity.class));
                            ActivityStack.getInstance().finishActivity(AddressInsertActivity.this);

                        } else {
                            startActivity(new Intent(AddressInsertActivity.this, NfcSelectShopActivity.class).
                                    putExtra("type", type).
                                    putExtra("titlename", "申请标签").putExtra("select", true));
                            ActivityStack.getInstance().finishActivity(AddressInsertActivity.this);
                        }
                    }
                }
            }
        });


    }

    /**
     * Deletes the address passed in, identified only by its addressNo, after the user confirms in
     * the dialog.
     */
    private void deleteAddress() {
        showLoading();
        HashMap<String, String> params = new HashMap<>();
        params.put("addressNo", address.getAddressNo());
        NetWorks.DeleteQkUserAddress(params, this, new CommDataObserver<CommonData>(this) {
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
                // The event is recorded for every reply before the code is checked.
                AnalyticsHelper.recordCountEvent("appnfcDeleteAddress", commonData.getMessage());
                if (ApiCode.SUCCESS_CODE.equals(commonData.getCode())) {
                    showToast(commonData.getMessage());
                    finish();
                }
            }
        });


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the region picker's reply (101) is handled, and a cancelled picker keeps the
        // earlier choice.
        if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                province = (Area) bundle.getSerializable("selectedProvince");
                city = (Area) bundle.getSerializable("selectedCity");
                county = (Area) bundle.getSerializable("selectedStreet");
                // The county may be absent, in which case the label shows just the province and
                // city names.
                if (county != null) {
                    provinceText.setText(province.getAreaName() + city.getAreaName() + county.getAreaName());
                } else {
                    provinceText.setText(province.getAreaName() + city.getAreaName());
                }

            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This closes the page timing that onResume opens, so both must use the same page name.
        AnalyticsHelper.endPage("碰一碰编辑地址");
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.startPage("碰一碰编辑地址");
    }
}
