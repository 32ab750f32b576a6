/*
 * Collects what an NFC sticker application needs (a delivery address and a list of shops with
 * quantities) and submits it to one of two endpoints chosen by the "type" extra. On start it fills
 * the shop list from the "shop" extra and loads the user's addresses. It picks the default
 * address, or else the first one. Picker screens for address (request 102) and shops (request 101)
 * feed back through onActivityResult. Every address change is drawn through the handler. Leaving
 * by either back control returns the adapter's current shop list to the caller as the "shop"
 * result.
 */
package com.norrovan.good.collecting.silver.ui.activity.nfc;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.common.base.ActivityStack;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.common.base.NetRequests;
import com.norrovan.good.collecting.silver.common.base.analytics.AnalyticsHelper;
import com.norrovan.good.collecting.silver.common.bean.ApplyShopInfo;
import com.norrovan.good.collecting.silver.common.bean.CommonData;
import com.norrovan.good.collecting.silver.common.bean.NfcAddShopInfo;
import com.norrovan.good.collecting.silver.common.bean.QueryNfcMyShopBean;
import com.norrovan.good.collecting.silver.common.bean.UserAddress;
import com.norrovan.good.collecting.silver.common.uitls.ApiCode;
import com.norrovan.good.collecting.silver.threelib.retrofit.CommDataObserver;
import com.norrovan.good.collecting.silver.threelib.retrofit.NetWorks;
import com.norrovan.good.collecting.silver.threelib.retrofit.rsa.GsonUtil;
import com.norrovan.good.collecting.silver.ui.activity.mine.SuccessResult2Activity;
import com.norrovan.good.collecting.silver.ui.adapter.NfcMyShopAdapter;
import com.norrovan.good.collecting.silver.ui.view.ScrollviewListView;
import com.norrovan.good.collecting.silver.ui.view.TopView;
import com.norrovan.good.collecting.silver.ui.view.ViewClickListener;
import com.yzy.voice.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 申请NFC标签
 */
public class ApplyNfcActivity extends BaseActivity {
    private TopView titleBar;
    private TextView typeText, phoneText, addressText;

    /**
     * Null until loadAddresses or the address picker sets it; both submit buttons refuse to
     * proceed while it is null, and submitApplication dereferences it without checking.
     */
    private UserAddress address;
    private ScrollviewListView shopListView;
    private NfcMyShopAdapter adapter;
    /**
     * The same list object is handed to the adapter in initViews; later it is replaced with
     * adapter.getShops(), so edits made through the adapter are what get submitted and returned.
     */
    private List<QueryNfcMyShopBean> shops = new ArrayList<>();
    /**
     * Taken from the launching intent; "0" and "1" pick the title and the submit endpoint, and it
     * is forwarded to both picker screens. Any other value, including null, leaves the default
     * title and makes submit show a retry toast.
     */
    private String type;

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            switch (v.getId()) {
                case com.norrovan.good.collecting.silver.R.id.add_shop:
                    startActivityForResult(new Intent(ApplyNfcActivity.this, NfcMyShopListActivity.class).putExtra("select", true)
                            .putExtra("type", type), 101);
                    break;
                case com.norrovan.good.collecting.silver.R.id.back:
                    finishWithShops();
                    break;
                // The two submit buttons run the same checks, address first and then at least one
                // shop. They differ only in the forTeamLeader flag, "0" here and "1" for add_team.
                case R.id.add:
                    if (address != null) {

                        if (shops != null && shops.size() > 0) {
                            submitApplication("0");
                        } else {
                            showToast("请添加店铺！");
                        }
                    } else {
                        showToast("收货地址不能为空！");
                    }
                    break;
                case com.norrovan.good.collecting.silver.R.id.add_team:
                    if (address != null) {
                        if (shops != null && shops.size() > 0) {
                            submitApplication("1");
                        } else {
                            showToast("请添加店铺！");
                        }
                    } else {
                        showToast("收货地址不能为空！");
                    }
                    break;
                case com.norrovan.good.collecting.silver.R.id.rl_address:
                    startActivityForResult(new Intent(ApplyNfcActivity.this, AddressListActivity.class).putExtra("type", type).putExtra("select", true), 102);
                    break;
            }
        }
    };

    /**
     * Handler() with no arguments binds to the looper of the thread that builds the activity, so
     * the redraw runs there. The message code 11 is never inspected, and any message redraws the
     * three address fields. Senders must make sure address is non-null first.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            typeText.setText(address.getRealName());
            phoneText.setText(address.getMobile());
            addressText.setText(address.getDetailAddress());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.norrovan.good.collecting.silver.R.layout.activity_apply_nfc);
        initViews();
    }

    private void initViews() {
        titleBar = findViewById(com.norrovan.good.collecting.silver.R.id.title_bar);
        titleBar.setOnclick(clickListener);

        type = getIntent().getStringExtra("type");
        List<QueryNfcMyShopBean> shopList = (List<QueryNfcMyShopBean>) getIntent().getSerializableExtra("shop");
        if (shopList == null) shopList = new ArrayList<>(); // ApplyNfcInfoActivity opens it with no shops yet
        // shops is still the empty list from its initializer here, so removeAll removes nothing
        // and the whole incoming list is copied in.
        shopList.removeAll(shops);
        shops.addAll(shopList);

        if ("0".equals(type)) {
            titleBar.setTitleText("普通商户申请标签");
        } else if ("1".equals(type)) {
            titleBar.setTitleText("申请标签");
        }
        typeText = findViewById(com.norrovan.good.collecting.silver.R.id.type_);
        phoneText = findViewById(com.norrovan.good.collecting.silver.R.id.phone_);
        addressText = findViewById(com.norrovan.good.collecting.silver.R.id.address_);

        shopListView = findViewById(com.norrovan.good.collecting.silver.R.id.shop_listview);
        adapter = new NfcMyShopAdapter(shops, ApplyNfcActivity.this);
        shopListView.setAdapter(adapter);

        findViewById(com.norrovan.good.collecting.silver.R.id.rl_address).setOnClickListener(clickListener);
        findViewById(com.norrovan.good.collecting.silver.R.id.add_shop).setOnClickListener(clickListener);
        findViewById(R.id.add).setOnClickListener(clickListener);
        findViewById(com.norrovan.good.collecting.silver.R.id.add_team).setOnClickListener(clickListener);

        loadAddresses();
    }

    /**
     * Reads the list back from the adapter so that removals made in the list view are included. It
     * then returns that list with RESULT_OK, even when the user made no change.
     */
    void finishWithShops() {
        shops = adapter.getShops();
        Intent intent = new Intent();
        intent.putExtra("shop", (Serializable) shops);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both the down and up events of the back key are consumed so the default back handling
        // never runs; finishing only on ACTION_UP makes one press finish once.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                finishWithShops();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 102) {
            if (resultCode == RESULT_OK) {
                // With the address picker (102), a cancelled or null result leaves the previous
                // address and its display unchanged.
                address = (UserAddress) data.getExtras().getSerializable("address");
                if (address != null)
                    handler.sendEmptyMessage(11);
            }
        } else if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                // Merges the picked shops into the adapter's list: entries that equals() matches
                // against shops already held are dropped first, so the held copies keep their
                // counts and only new shops are appended.
                List<QueryNfcMyShopBean> shopList = (List<QueryNfcMyShopBean>) data.getSerializableExtra("shop");
                shops = adapter.getShops();
                shopList.removeAll(shops);
                shops.addAll(shopList);
            }
            // Runs for request 101 even when the picker was cancelled; the adapter is then just
            // given back its current list.
            adapter.setShops(shops);
        }
    }

    /**
     * Chooses the first address whose isDefault is "1". If none is marked default it falls back to
     * the first entry. For example, [A(isDefault "0"), B(isDefault "1")] yields B and [A("0"),
     * C("0")] yields A. An empty list only shows a toast and leaves address null.
     */
    private void loadAddresses() {
        NetRequests.getInstance().listQkUserAddress(this, o -> {
            if (o != null) {
                CommonData commonData = (CommonData) o;
                if (commonData.getCode().equals("00")) {
                    List<UserAddress> addressList = GsonUtil.gsonToObjectList(commonData, UserAddress.class);
                    for (int i = 0; i < addressList.size(); i++) {
                        if (addressList.get(i).getIsDefault().equals("1")) {
                            address = addressList.get(i);
                            handler.sendEmptyMessage(11);
                            break;
                        }
                    }
                    // address is still null here unless the loop found a default, because this
                    // method runs only once from initViews, before any picker result can set it.
                    if (address == null) {
                        if (addressList.size() > 0) {
                            address = addressList.get(0);
                            handler.sendEmptyMessage(11);
                        } else {
                            showToast("请设置默认地址");
                        }
                    }
                } else {
                    showToast(commonData.getMessage());
                }
            }
        });
    }

    /**
     * Builds one request holding the selected address id, the forTeamLeader flag, a fixed applyNum
     * of "1" and one entry per shop. Each entry carries the shop's count as a string and its id.
     * The loading indicator shown here is hidden by the observer's completion or error callbacks,
     * or directly when type matches neither endpoint.
     */
    private void submitApplication(String forTeamLeader) {
        showLoading();
        NfcAddShopInfo specilInfo = new NfcAddShopInfo();
        specilInfo.setAddrId(address.getId());
        specilInfo.setForTeamLeader(forTeamLeader);
        specilInfo.setApplyNum("1");

        List<ApplyShopInfo> list = new ArrayList<>();
        for (QueryNfcMyShopBean bean : shops) {
            ApplyShopInfo shoInfo = new ApplyShopInfo();
            shoInfo.setQuantity(bean.getCount() + "");
            shoInfo.setStoreId(bean.getId());

            list.add(shoInfo);
        }
        specilInfo.setNfcStoreList(list);
        if ("0".equals(type)) {
            NetWorks.Apply(specilInfo, this, new CommDataObserver<CommonData>(this) {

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
                    // The analytics event is recorded with the server message whether or not the
                    // code signals success; a non-success code leaves the screen open with no
                    // toast from here.
                    AnalyticsHelper.recordCountEvent("appnfcApplyCard", data.getMessage());
                    if (ApiCode.SUCCESS.equals(data.getCode())) {

                        showToast(data.getMessage());
                        finish();
                    }
                }
            });
        } else if ("1".equals(type)) {
            NetWorks.ApplyChain(specilInfo, this, new CommDataObserver<CommonData>(this) {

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
                    AnalyticsHelper.recordCountEvent("appnfcApplyCard", data.getMessage());
                    if (ApiCode.SUCCESS.equals(data.getCode())) {
                        showToast(data.getMessage());
                        startActivity(new Intent(ApplyNfcActivity.this, SuccessResult2Activity.class).putExtra("message", "申请碰一碰标签成功"));
                        // On the type "1" path the screen closes by finishing, through
                        // ActivityStack, both the shop selection screen and this activity, after
                        // the success page has been started.
                        ActivityStack.getInstance().finishActivity(NfcSelectShopActivity.class);
                        ActivityStack.getInstance().finishActivity(ApplyNfcActivity.class);
                    }
                }
            });
        } else {
            hideLoading();
            showToast("请返回重试!");
        }
    }

    /**
     * The same page name is used for endPage here and for startPage in onResume, so each visible
     * span is timed as one page view.
     */
    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsHelper.endPage("碰一碰申请贴纸");
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.startPage("碰一碰申请贴纸");
    }
}
