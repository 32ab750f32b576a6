/*
 * Lets the user apply for one terminal by choosing a device model and a delivery address. onCreate
 * binds the views, asks TerminalModelList for the model ids that tag and reveal the MF60N and MP63
 * buttons, and loads the user's addresses to preselect a default. The user can replace the address
 * through AddressListActivity with request code 102. Address changes go into the shared
 * selectedAddress field and reach the screen through addressHandler. Submitting checks that a
 * tagged model and an address are chosen, then sends ApplyTerminal and closes on the success code.
 */
package com.norrovan.good.collecting.silver.ui.activity.mpos;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.common.base.NetRequests;
import com.norrovan.good.collecting.silver.common.base.analytics.AnalyticsHelper;
import com.norrovan.good.collecting.silver.common.bean.CommonData;
import com.norrovan.good.collecting.silver.common.bean.ModelNameBean;
import com.norrovan.good.collecting.silver.common.bean.UserAddress;
import com.norrovan.good.collecting.silver.common.uitls.ApiCode;
import com.norrovan.good.collecting.silver.common.uitls.StringUtils;
import com.norrovan.good.collecting.silver.threelib.retrofit.CommDataObserver;
import com.norrovan.good.collecting.silver.threelib.retrofit.NetWorks;
import com.norrovan.good.collecting.silver.threelib.retrofit.rsa.GsonUtil;
import com.norrovan.good.collecting.silver.ui.activity.nfc.AddressListActivity;
import com.norrovan.good.collecting.silver.ui.view.TopView;
import com.norrovan.good.collecting.silver.ui.view.ViewClickListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApplyMposActivity extends BaseActivity {

    private TopView topView;
    private RadioGroup deviceGroup;
    private TextView nameView;
    private TextView phoneView;
    private TextView addressView;
    /**
     * Filled by the address load or by the picker result; submit is refused while it is null, and
     * addressHandler reads its fields.
     */
    private UserAddress selectedAddress;
    /**
     * Each model button carries the server's model id as its tag once loadDeviceModels succeeds,
     * and submitApply sends the checked button's tag as applyModelId.
     */
    private RadioButton mf60nButton;
    private RadioButton mp63Button;
    private RadioButton mf69sButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_apply_mpos);
        initViews();
        loadDeviceModels();
        registerAddressCallback();
    }

    private void initViews() {
        topView = findViewById(R.id.topView);
        topView.setOnclick(clickListener);

        nameView = findViewById(R.id.type_);
        phoneView = findViewById(R.id.phone_);
        addressView = findViewById(R.id.address_);

        deviceGroup = findViewById(R.id.radiogroup);
        mf60nButton = findViewById(R.id.mf60n);
        mp63Button = findViewById(R.id.mp63);
        mf69sButton = findViewById(R.id.mf69s);
        // Starting with nothing checked makes getCheckedRadioButtonId return -1 until the user
        // picks a model, which the submit handler turns into a prompt.
        deviceGroup.clearCheck();

        findViewById(R.id.rl_address).setOnClickListener(clickListener);
        // The submit view's id comes from the com.yzy.voice R class, and the click switch matches
        // the same constant.
        findViewById(com.yzy.voice.R.id.add).setOnClickListener(clickListener);

        deviceGroup.setOnCheckedChangeListener((group, checkedId) -> onDeviceChecked(group, checkedId));
    }

    private void onDeviceChecked(RadioGroup group, int checkedId) {
        if (checkedId == mf60nButton.getId() || checkedId == mp63Button.getId()) {
        } else {
            mf69sButton.getId();
        }
    }

    private void registerAddressCallback() {
        // The callback receives a plain Object, which onAddressLoaded casts to CommonData after a
        // null check.
        NetRequests.getInstance().listQkUserAddress(this,
                result -> onAddressLoaded(result));
    }

    private void onAddressLoaded(Object result) {
        if (result != null) {
            CommonData commonData = (CommonData) result;
            if (commonData.getCode().equals("00")) {
                List<UserAddress> userAddressList = GsonUtil.gsonToObjectList(commonData, UserAddress.class);
                // The first address with isDefault "1" is chosen and the loop stops there; every
                // element's isDefault must be non-null, because equals is called on it.
                for (int i = 0; i < userAddressList.size(); i++) {
                    if (userAddressList.get(i).getIsDefault().equals("1")) {
                        selectedAddress = userAddressList.get(i);
                        // handleMessage ignores the message contents, so 11 only triggers a
                        // rewrite of the name, phone and address views from selectedAddress.
                        addressHandler.sendEmptyMessage(11);
                        break;
                    }
                }
                // When none is marked as default, the first address is used; for example, three
                // unmarked addresses give index 0. An empty list shows a toast and leaves
                // selectedAddress null, so submitting stays blocked.
                if (selectedAddress == null) {
                    if (userAddressList.size() > 0) {
                        selectedAddress = userAddressList.get(0);
                        addressHandler.sendEmptyMessage(11);
                    } else {
                        showToast("请设置默认地址");
                    }
                }
            } else {
                showToast(commonData.getMessage());
            }
        }
    }

    private void submitApply() {
        showLoading();
        Map<String, String> maps = new HashMap<>();
        maps.put("addrId", selectedAddress.getId());
        // The quantity is fixed at one terminal per request.
        maps.put("applyNum", "1");
        // The click handler has already checked that a button is checked and that its tag is not
        // empty before this runs.
        maps.put("applyModelId", (String) findViewById(deviceGroup.getCheckedRadioButtonId()).getTag());
        NetWorks.ApplyTerminal(maps, this, new CommDataObserver<CommonData>(this) {
            @Override
            public void onCompleted() {
                hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                hideLoading();
            }

            @Override
            public void onSuccess(CommonData data) {
                // The event is recorded with the server message for every reply that reaches
                // onSuccess, whatever its code.
                AnalyticsHelper.recordCountEvent("appnfcApplyCard", data.getMessage());
                // Only ApiCode.SUCCESS_CODE closes the form; any other code leaves it open for
                // another try.
                if (ApiCode.SUCCESS_CODE.equals(data.getCode())) {
                    showToast(data.getMessage());
                    finish();
                }
            }
        });
    }

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case com.yzy.voice.R.id.add:
                    // The checks run in this order: no model checked (-1), then a checked button
                    // whose tag is empty because no id was assigned to it, then a missing address;
                    // only when all pass is the request sent.
                    if (deviceGroup.getCheckedRadioButtonId() == -1) {
                        showToast("请选择设备类型");
                        return;
                    }
                    if (StringUtils.isEmpty((String) findViewById(deviceGroup.getCheckedRadioButtonId()).getTag())) {
                        showToast("请选择设备类型");
                        return;
                    }
                    if (selectedAddress != null) {
                        submitApply();
                    } else {
                        showToast("收货地址不能为空！");
                    }

                    break;
                case R.id.back:
                    onBackPressed();
                    break;
                case R.id.rl_address:
                    // Opens the address list in selection mode, and onActivityResult matches its
                    // reply by the same code 102.
                    startActivityForResult(new Intent(ApplyMposActivity.this, AddressListActivity.class)
                            .putExtra("select", true), 102);
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 102 && resultCode == RESULT_OK) {
            // The picked address replaces the current one; if the result has no "address" entry,
            // selectedAddress becomes null and submitting is blocked until another address is set.
            selectedAddress = (UserAddress) data.getExtras().getSerializable("address");
            if (selectedAddress != null) {
                addressHandler.sendEmptyMessage(11);
            }
        }
    }

    @SuppressLint("HandlerLeak")
    Handler addressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            nameView.setText(selectedAddress.getRealName());
            phoneView.setText(selectedAddress.getMobile());
            addressView.setText(selectedAddress.getDetailAddress());
        }
    };


    private void loadDeviceModels() {
        NetWorks.TerminalModelList(null, this, new CommDataObserver<CommonData>(this) {
            @Override
            public void onSuccess(CommonData data) {
                if (data.getCode().equals("00")) {
                    List<ModelNameBean> modelNameBeans = GsonUtil.gsonToObjectList(data, ModelNameBean.class);
                    for (ModelNameBean temp : modelNameBeans) {
                        // Only the exact names "MF60N" and "MP63" are matched, case-sensitively;
                        // other models are ignored, and mf69sButton gets no tag here.
                        if (temp.getModelName().equals("MF60N")) {
                            mf60nButton.setTag(temp.getId());
                            mf60nButton.setVisibility(View.VISIBLE);
                        } else if (temp.getModelName().equals("MP63")) {
                            mp63Button.setTag(temp.getId());
                            mp63Button.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the analytics page that onResume starts, under the same page name.
        AnalyticsHelper.endPage("碰一碰申请贴纸");
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.startPage("碰一碰申请贴纸");

    }
}
