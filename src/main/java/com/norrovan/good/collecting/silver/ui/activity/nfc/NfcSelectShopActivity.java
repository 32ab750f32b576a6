/*
 * Shows a list of NFC shops and lets the user pick some of them to apply for tags. The intent's
 * "type" decides which list is fetched and how the adapter draws it: "0" loads store names for
 * ordinary merchants and "1" loads the chain store list. The "select" extra switches the adapter
 * into selection mode. The add button passes the adapter's selected shops to ApplyNfcActivity
 * under request code 102, and the result marks the returned shops as selected again in the shared
 * shopList.
 */
package com.norrovan.good.collecting.silver.ui.activity.nfc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.common.base.analytics.AnalyticsHelper;
import com.norrovan.good.collecting.silver.common.bean.CommonData;
import com.norrovan.good.collecting.silver.common.bean.QueryNfcMyShop;
import com.norrovan.good.collecting.silver.common.bean.QueryNfcMyShopBean;
import com.norrovan.good.collecting.silver.threelib.retrofit.CommDataObserver;
import com.norrovan.good.collecting.silver.threelib.retrofit.NetWorks;
import com.norrovan.good.collecting.silver.threelib.retrofit.rsa.GsonUtil;
import com.norrovan.good.collecting.silver.ui.adapter.ShopListAdapter;
import com.norrovan.good.collecting.silver.ui.view.TopView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NfcSelectShopActivity extends BaseActivity {


    private ShopListAdapter adapter;
    private ListView listView;
    private Button addButton;
    /**
     * Backing list for the adapter; each load replaces this reference, so the new list is pushed
     * to the adapter with setData rather than relied on through the constructor.
     */
    private List<QueryNfcMyShopBean> shopList = new ArrayList<>();

    private Boolean selectMode = false;
    private List<QueryNfcMyShopBean> selectedShops = new ArrayList<>();
    /**
     * Replaced in initViews by the intent's "type" extra, which may leave it null; only "0" and
     * "1" pick a title, adapter style and loader.
     */
    private String type = "1";

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.back:
                    onBackPressed();
                    break;
                case R.id.btn_add:
                    // Reads the adapter's selection at the moment of the click and keeps it in
                    // selectedShops.
                    selectedShops = adapter.getSelectedShops();
                    if (selectedShops.size() > 0) {
                        Intent intent = new Intent(NfcSelectShopActivity.this, ApplyNfcActivity.class);
                        intent.putExtra("titlename", "申请标签");
                        intent.putExtra("shop", (Serializable) selectedShops);
                        intent.putExtra("type", "1");
                        // The result for request 102 is handled in onActivityResult, which
                        // restores the selection from the shops sent back.
                        startActivityForResult(intent, 102);
                    } else {
                        showToast("请选择店铺！");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc_select_shoplist);

        // initViews must run first: it overwrites type from the intent, and the branch below reads
        // that value.
        initViews();
        if ("0".equals(type)) {
            loadStoreNames();
        } else if ("1".equals(type)) {
            loadChainStores();
        }
    }

    private void initViews() {
        TopView topBar = findViewById(R.id.top_view);
        topBar.setOnclick(clickListener);
        selectMode = getIntent().getBooleanExtra("select", false);
        type = getIntent().getStringExtra("type");
        addButton = findViewById(R.id.btn_add);
        adapter = new ShopListAdapter(this, shopList);
        listView = findViewById(R.id.recycler_view);
        listView.setAdapter(adapter);
        if ("0".equals(type)) {
            topBar.setTitleText("普通商户店铺列表");
            adapter.setOrdinaryMerchant(true);
        } else if ("1".equals(type)) {
            topBar.setTitleText("我的店铺");
            adapter.setOrdinaryMerchant(false);
        }

        // Applied after the type branch, so selection mode's title replaces the type-specific one
        // while the adapter keeps its merchant style.
        if (selectMode) {
            topBar.setTitleText("申请标签");
            adapter.setSelectMode(true);
        }

        addButton.setOnClickListener(clickListener);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 102) {
            if (resultCode == RESULT_OK) {
                List<QueryNfcMyShopBean> apply = (List<QueryNfcMyShopBean>) data.getSerializableExtra("shop");
                // Rebuilds the selection by name: each shop is cleared, then set again if any
                // returned shop has the same NfcMerName. For shops A, B, C and a returned list
                // [B], only B ends up selected.
                for (int i = 0; i < shopList.size(); i++) {
                    shopList.get(i).setSelect(false);
                    for (int j = 0; j < apply.size(); j++) {
                        if (apply.get(j).getNfcMerName().equals(shopList.get(i).getNfcMerName())) {
                            shopList.get(i).setSelect(true);
                        }
                    }
                }
            }
            // Runs for any result code on request 102, so a cancelled apply still redraws the
            // current list.
            adapter.setData(shopList);
        }
    }


    /**
     * 获取店铺名称
     */
    private void loadStoreNames() {
        NetWorks.ListNfcStoreName(null, this, new CommDataObserver<CommonData>(this) {

            @Override
            public void onSuccess(CommonData data) {
                // Any code other than "00" is ignored, leaving the previous list on screen.
                if (data.getCode().equals("00")) {
                    shopList = GsonUtil.gsonToObjectList(data, QueryNfcMyShopBean.class);
                    adapter.setData(shopList);

                    // adapter.setData has already received this value, so a null or empty list is
                    // drawn first and then reported with a toast.
                    if (shopList == null || shopList.size() <= 0) {
                        showToast("暂无记录");
                    }
                }
            }
        });
    }

    /**
     * 获取店铺列表
     */
    private void loadChainStores() {
        HashMap<String, String> param = new HashMap<>();
        param.put("pageNo", "1");
        // Only the first page of up to 100 chain stores is requested; no further pages are
        // fetched.
        param.put("pageSize", "100");
        NetWorks.NfcStoreListChain(param, this, new CommDataObserver<CommonData>(this) {

            @Override
            public void onSuccess(CommonData data) {
                if (data.getCode().equals("00")) {
                    QueryNfcMyShop queryNfcMyShop = GsonUtil.gsonToObject(data, QueryNfcMyShop.class);
                    shopList = queryNfcMyShop.getList();
                    adapter.setData(shopList);

                    if (shopList == null || shopList.size() <= 0) {
                        showToast("暂无记录");
                    }
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with startPage in onResume so the analytics page time covers only the period the
        // screen is visible.
        AnalyticsHelper.endPage("碰一碰我的店铺列表");
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.startPage("碰一碰我的店铺列表");
    }

}
