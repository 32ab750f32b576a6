package com.norrovan.good.collecting.silver.ui.activity.nfc;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.common.bean.CommonData;
import com.norrovan.good.collecting.silver.common.bean.QueryNfcBean;
import com.norrovan.good.collecting.silver.threelib.retrofit.CommDataObserver;
import com.norrovan.good.collecting.silver.threelib.retrofit.NetWorks;
import com.norrovan.good.collecting.silver.threelib.retrofit.rsa.GsonUtil;
import com.norrovan.good.collecting.silver.ui.adapter.NfcOrderDetailsAdapter;
import com.norrovan.good.collecting.silver.ui.view.TopView;

import java.util.ArrayList;
import java.util.List;

/**
 * The merchant's NFC tag applications (ApplyNfcList), newest first, with their delivery state.
 */
public class ApplyNfcOrderActivity extends BaseActivity {

    private NfcOrderDetailsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc_order);
        ((TopView) findViewById(R.id.top_view)).setOnclick(v -> finish());
        adapter = new NfcOrderDetailsAdapter(this, new ArrayList<>());
        ((ListView) findViewById(R.id.listview)).setAdapter(adapter);
        findViewById(R.id.ll_empty).setVisibility(View.GONE);
        loadOrders();
    }

    private void loadOrders() {
        showLoading();
        NetWorks.ApplyNfcList(null, this, new CommDataObserver<CommonData>(this) {
            @Override
            public void onCompleted() {
                hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                hideLoading();
                super.onError(e);
            }

            @Override
            public void onSuccess(CommonData commonData) {
                if ("00".equals(commonData.getCode())) {
                    List<QueryNfcBean> orders = GsonUtil.gsonToObjectList(commonData, QueryNfcBean.class);
                    adapter.setBeans(orders == null ? new ArrayList<>() : new ArrayList<>(orders));
                    findViewById(R.id.ll_empty).setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                }
            }
        });
    }
}
