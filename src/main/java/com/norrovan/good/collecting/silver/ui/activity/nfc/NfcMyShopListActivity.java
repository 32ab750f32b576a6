/*
 * Lists the merchant's NFC shops and lets them be stopped, added, or picked for a tag application.
 * The "type" extra chooses the source: "0" loads ordinary-merchant store names, and "1" loads the
 * user's shops and also checks for a saved address. The "select" extra turns the add button into a
 * Next button that returns the chosen shops. Loading happens in onResume, so the list refreshes
 * each time the page returns to the front, for example after adding a shop. A row's delete action
 * sends a type-specific stop request and drops the row on success.
 */
package com.norrovan.good.collecting.silver.ui.activity.nfc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.common.base.NetRequests;
import com.norrovan.good.collecting.silver.common.base.analytics.AnalyticsHelper;
import com.norrovan.good.collecting.silver.common.bean.CommonData;
import com.norrovan.good.collecting.silver.common.bean.QueryNfcMyShop;
import com.norrovan.good.collecting.silver.common.bean.QueryNfcMyShopBean;
import com.norrovan.good.collecting.silver.common.bean.UserAddress;
import com.norrovan.good.collecting.silver.threelib.retrofit.CommDataObserver;
import com.norrovan.good.collecting.silver.threelib.retrofit.NetWorks;
import com.norrovan.good.collecting.silver.threelib.retrofit.rsa.GsonUtil;
import com.norrovan.good.collecting.silver.ui.adapter.ShopListAdapter;
import com.norrovan.good.collecting.silver.ui.view.TopView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 功能描述：我的店铺界面
 */
public class NfcMyShopListActivity extends BaseActivity {

    private ListView shopList;
    private ShopListAdapter shopAdapter;
    /**
     * Each load reassigns this list and gives the same list to the adapter, so row positions from
     * the delete action index it.
     */
    private List<QueryNfcMyShopBean> shops = new ArrayList<>();
    private Boolean selectMode = false;
    private List<QueryNfcMyShopBean> selectedShops = new ArrayList<>();
    private Button addButton;
    /**
     * initView overwrites the "1" default with the intent extra, which is null when the caller
     * passes none. In that case no type branch matches and nothing loads.
     */
    private String shopType = "1";
    /**
     * The address query fills this asynchronously, and only for type "1". Until a reply with code
     * "00" arrives it stays false, so the apply button leads to address entry.
     */
    private boolean hasAddress = false;
    private TextView applyTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc_shoplist);
        initView();

    }

    private void initView() {

        TopView topView = (TopView) findViewById(R.id.topview);
        topView.setOkSubmitOnclick(clickListener);
        topView.setOnclick(clickListener);

        selectMode = getIntent().getBooleanExtra("select", false);
        shopType = getIntent().getStringExtra("type");
        addButton = (Button) findViewById(R.id.btn_add);
        shopAdapter = new ShopListAdapter(this, shops);
        shopList = (ListView) findViewById(R.id.shopslist);
        shopList.setAdapter(shopAdapter);
        if ("0".equals(shopType)) {
            topView.setTitleText("普通商户店铺列表");
            shopAdapter.setOrdinaryMerchant(true);
        } else if ("1".equals(shopType)) {
            topView.setTitleText("我的店铺");
            shopAdapter.setOrdinaryMerchant(false);
        }

        // Select mode is applied after the type branch, so its title wins over the type-specific
        // one.
        if (selectMode) {
            topView.setTitleText("店铺列表");
            shopAdapter.setSelectMode(true);
            addButton.setText("下一步");
        }
        applyTextView = (TextView) findViewById(R.id.btn_apply);

        applyTextView.setOnClickListener(clickListener);


        addButton.setOnClickListener(clickListener);
      // Each row's delete action reports its position, which is mapped back to the bean in shops.
      shopAdapter.setmOnMyDeleteClickListener(position -> deleteShopAt(position));
    }
    private void deleteShopAt(int position){
        cancelShop(shops.get(position));
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_add:
                    if (selectMode) {
                        selectedShops = shopAdapter.getSelectedShops();
                        Intent intent = new Intent();
                        // The cast requires the adapter's selected list to be Serializable, as an
                        // ArrayList is.
                        intent.putExtra("shop", (Serializable) selectedShops);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        // Outside select mode, the add button opens the add-shop page and passes
                        // the current type and the last known address state.
                        startActivity(new Intent(NfcMyShopListActivity.this, AddNfcShopActivity.class).putExtra("type", shopType).putExtra("ishasaddress", hasAddress).putExtra("titlename", "添加店铺"));
                    }
                    break;
                case R.id.back:
                    onBackPressed();
                    break;
                case R.id.ok_submit:
                    openPage(ApplyNfcOrderActivity.class);
                    break;
                case R.id.btn_apply:
                    // Without a saved address, the user is sent to add one before choosing shops.
                    if (hasAddress) {
                        openPage(NfcSelectShopActivity.class);
                    } else {
                        openPage(AddressInsertActivity.class);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Both the top bar submit and the apply button use this method. It always opens the target in
     * select mode with type "1", whatever this page's own type is.
     */
    private void openPage(Class cls) {
        Intent intent = new Intent(this, cls);
        intent.putExtra("titlename", "申请标签");
        intent.putExtra("select", true);
        intent.putExtra("type", "1");
        startActivity(intent);
    }


    private void loadNfcStores() {

        NetWorks.ListNfcStoreName(null, this, new CommDataObserver<CommonData>(this) {
            @Override
            public void onSuccess(CommonData commonData) {
                if (commonData.getCode().equals("00")) {
                    // The reply may yield null or an empty list. In both cases the adapter
                    // receives the result, then the no-records toast shows.
                    shops = GsonUtil.gsonToObjectList(commonData, QueryNfcMyShopBean.class);
                    shopAdapter.setData(shops);
                    if (shops == null || shops.size() <= 0) {
                        NfcMyShopListActivity.this.showToast("暂无记录");

                    }

                }
            }
        });
    }

    private void loadChainStores() {
        HashMap<String, String> params = new HashMap<>();
        params.put("pageNo", "1");
        // Only the first page of up to 100 shops is requested, so shops beyond that are not
        // listed.
        params.put("pageSize", "100");
        NetWorks.NfcStoreListChain(params, this, new CommDataObserver<CommonData>(this) {
            @Override
            public void onSuccess(CommonData commonData) {
                if (commonData.getCode().equals("00")) {
                    QueryNfcMyShop shop = GsonUtil.gsonToObject(commonData, QueryNfcMyShop.class);
                    shops = shop.getList();
                    shopAdapter.setData(shops);
                    // The apply button is visible only while there is at least one shop to apply
                    // for.
                    if (shops != null && shops.size() > 0) {

                        applyTextView.setVisibility(View.VISIBLE);
                    } else {
                        applyTextView.setVisibility(View.GONE);

                        NfcMyShopListActivity.this.showToast("暂无记录");
                    }

                }
            }
        });
    }


   //撤销操作
    private void cancelShop(QueryNfcMyShopBean shop) {
        showLoading();
        HashMap<String, String> params = new HashMap<>();
        // The request and its id key depend on the type: store names are cancelled by nfcStoreId,
        // and own shops are stopped by shopId. For any other type, no request is sent.
        if ("0".equals(shopType)) {
            params.put("nfcStoreId", shop.getId());
            NetWorks.CancelNfcStoreName(params, this, shopOperationObserver(shop));
        } else if ("1".equals(shopType)) {
            params.put("shopId", shop.getId());
            NetWorks.stopIndirectShop(params, this, shopOperationObserver(shop));
        }

    }


    /**
     * The observer captures the bean so that success removes that exact row. hideLoading runs on
     * both completion and error, closing the loading shown by cancelShop.
     */
    private CommDataObserver<CommonData> shopOperationObserver(QueryNfcMyShopBean shop) {
        return new CommDataObserver<CommonData>(this) {
            @Override
            public void onCompleted() {
                NfcMyShopListActivity.this.hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                NfcMyShopListActivity.this.hideLoading();

            }

            @Override
            public void onSuccess(CommonData commonData) {
                if (commonData.getCode().equals("00")) {
                    NfcMyShopListActivity.this.showToast("操作成功");
                    // List.remove matches by equals, and the bean was taken from shops by
                    // position, so that same row is dropped before the adapter redraws.
                    shops.remove(shop);
                    shopAdapter.setData(shops);

                }
            }
        };
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The page name matches the one started in onResume, so the analytics start and end pair
        // up.
        AnalyticsHelper.endPage("碰一碰我的店铺列表");
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.startPage("碰一碰我的店铺列表");
        // The list reloads on every resume rather than in onCreate, so changes made on pages
        // opened from here show up on return.
        if ("0".equals(shopType)) {
            loadNfcStores();
        } else if ("1".equals(shopType)) {
            //查询我的nfc店铺
            loadChainStores();
            //监听查询收货地址
            subscribeAddressEvent();
        }


    }


    private void subscribeAddressEvent() {
        // The address reply arrives through the callback, and hasAddress does not change until it
        // comes.
        NetRequests.getInstance().listQkUserAddress(this, o -> onAddressEvent(o));
    }

    private void onAddressEvent(Object o) {
        if (o != null) {

            CommonData commonData = (CommonData) o;
            // A code other than "00" leaves hasAddress at its previous value. A "00" reply with a
            // null or empty list sets it to false.
            if (commonData.getCode().equals("00")) {
                List<UserAddress> userAddresses = GsonUtil.gsonToObjectList(commonData, UserAddress.class);
                if (userAddresses != null && userAddresses.size() > 0) {
                    hasAddress = true;
                } else {
                    hasAddress = false;
                }
            }
        }

    }


}
