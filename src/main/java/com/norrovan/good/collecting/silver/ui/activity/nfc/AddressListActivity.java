/*
 * Shows the user's shipping addresses in a list that is fetched from the server each time the
 * screen resumes. A tap either hands the chosen address back to the caller or opens
 * AddressInsertActivity to edit it. initViews wires the adapter to addressList and reads the
 * "select" extra once. loadAddresses then replaces the list and pushes it into the adapter. The
 * add button opens AddressInsertActivity with no address, and the list reloads on return.
 */
package com.norrovan.good.collecting.silver.ui.activity.nfc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.common.base.NetRequests;
import com.norrovan.good.collecting.silver.common.base.analytics.AnalyticsHelper;
import com.norrovan.good.collecting.silver.common.bean.CommonData;
import com.norrovan.good.collecting.silver.common.bean.UserAddress;
import com.norrovan.good.collecting.silver.threelib.retrofit.rsa.GsonUtil;
import com.norrovan.good.collecting.silver.ui.adapter.UserAddressAdapter;
import com.norrovan.good.collecting.silver.ui.listener.ItemClickListener;
import com.norrovan.good.collecting.silver.ui.view.ScrollviewListView;
import com.norrovan.good.collecting.silver.ui.view.TopView;

import java.util.ArrayList;
import java.util.List;

public class AddressListActivity extends BaseActivity {

    private UserAddressAdapter adapter;
    private ScrollviewListView listView;
    /**
     * Starts empty so the adapter has a list at creation; loadAddresses later assigns a new list
     * object, so the adapter is updated through setAddresses rather than by sharing this
     * reference.
     */
    private List<UserAddress> addressList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applynfc_addresslist);
        initViews();

    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsHelper.endPage("碰一碰地址列表");
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.startPage("碰一碰地址列表");
        // Reloading on every resume, including the first one right after onCreate, means an
        // address added or edited in AddressInsertActivity shows up on return without extra result
        // handling.
        loadAddresses();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    onBackPressed();
                    break;
                case R.id.btn_add:
                    startActivity(new Intent(AddressListActivity.this
                            , AddressInsertActivity.class)
                            .putExtra("titlename", "添加收货地址"));
                    break;
            }
        }
    };
    /**
     * Set once in initViews from the "select" extra, defaulting to false, before any click handler
     * can read it.
     */
    Boolean selectMode;

    private void initViews() {
        TopView topView = (TopView) findViewById(R.id.topView);
        topView.setOnclick(clickListener);
        selectMode = getIntent().getBooleanExtra("select", false);
        adapter = new UserAddressAdapter(this, addressList);
        listView = (ScrollviewListView) findViewById(R.id.listView);
        listView.setAdapter(adapter);
        if (selectMode) {
            topView.setTitleText("选择收货地址");
            // In select mode the adapter is told to hide its delete controls, so this screen only
            // picks an address.
            adapter.setHideDelete(true);
        }
        findViewById(R.id.btn_add).setOnClickListener(clickListener);
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClicked(Object o) {
                if (selectMode) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // The cast relies on the adapter passing the clicked UserAddress item; the
                    // caller reads it back under the "address" key.
                    bundle.putSerializable("address", (UserAddress) o);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    startActivity(new Intent(AddressListActivity.this
                            , AddressInsertActivity.class).putExtra("address", (UserAddress) o)
                            .putExtra("titlename", "编辑收货地址"));
                }
            }
        });
    }

    private void loadAddresses() {
        NetRequests.getInstance().listQkUserAddress(this, new NetRequests.DataCallback() {
            @Override
            public void onSuccess(Object data) {
                // A null response is ignored without feedback. Only code "00" counts as success;
                // any other code shows the server's message and leaves the current list as it is.
                if (data != null) {
                    CommonData data1 = (CommonData)data;
                    if (data1.getCode().equals("00")) {
                        addressList = GsonUtil.gsonToObjectList(data1, UserAddress.class);
                        if (addressList != null && addressList.size() > 0) {
                            adapter.setAddresses(addressList);
                        } else {
                            // gsonToObjectList may yield null, so a fresh empty list is used
                            // instead; the adapter always receives a list and the empty-result
                            // toast is shown.
                            if (addressList == null) {
                                addressList = new ArrayList<>();
                            } else {
                                addressList.clear();
                            }
                            adapter.setAddresses(addressList);
                            showToast("暂无记录");

                        }
                    } else {
                        showToast(data1.getMessage());
                    }
                }
            }
        });
    }
}
