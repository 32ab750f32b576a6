/*
 * First step of the merchant filing: it fetches a list of classes, lets the user pick one, and
 * passes that class ID to MerchantInsertALiMccActivity. initViews wires the title bar and the
 * commit button to onClick, routes row taps to onClassSelected, and starts loadClasses. The list
 * view gets an adapter only from a successful, non-empty response, which also preselects the first
 * class. Until then selectedClassId stays null, so the next-step button only shows a toast.
 */
package com.norrovan.good.collecting.silver.ui.activity.homepage.piggybank;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.common.base.analytics.AnalyticsHelper;
import com.norrovan.good.collecting.silver.common.bean.CommonData;
import com.norrovan.good.collecting.silver.common.bean.HsyWXSecond;
import com.norrovan.good.collecting.silver.common.uitls.StringUtils;
import com.norrovan.good.collecting.silver.threelib.retrofit.CommDataObserver;
import com.norrovan.good.collecting.silver.threelib.retrofit.NetWorks;
import com.norrovan.good.collecting.silver.threelib.retrofit.rsa.GsonUtil;
import com.norrovan.good.collecting.silver.ui.adapter.WxSecondAdapter;
import com.norrovan.good.collecting.silver.ui.view.TopView;

import java.util.List;

/**
 * Description:支付宝进件报备
 */
public class MerchantInsertALiActivity extends BaseActivity implements View.OnClickListener {
    private ListView classListView;
    /**
     * Null until loadClasses succeeds; onClassSelected indexes it by row position, and rows exist
     * only once the adapter built from this list is attached.
     */
    private List<HsyWXSecond> classList;
    private WxSecondAdapter classAdapter;
    /**
     * Class ID of the highlighted row; the next-step button treats null or empty as no choice
     * made.
     */
    private String selectedClassId;

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsHelper.endPage("支付宝报备");
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.startPage("支付宝报备");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_insertali);
        initViews();
    }

    private void initViews() {
        TopView title = ((TopView) findViewById(R.id.top_big_more));
        title.setTitleText(getString(R.string.title_insertmerchant_ali));
        title.setOnclick(this);
        classListView = (ListView) findViewById(R.id.listview);
        Button button = (Button) findViewById(R.id.btn_commit);
        button.setText(getString(R.string.next_step));
        button.setOnClickListener(this);
        // This adapter is built over the still-null list and is never attached to the list view;
        // loadClasses replaces it with one built from the loaded list.
        classAdapter = new WxSecondAdapter(this, classList);
        classListView.setOnItemClickListener((parent, view, position, id) -> onClassSelected(parent, view, position, id));
        // Until a non-empty list arrives, the list view has no adapter, so it shows no rows and no
        // item clicks can happen.
        loadClasses();
    }

    private void onClassSelected(AdapterView<?> parent, View view, int position, long id) {
        classAdapter.setSelectedIndex(position);
        selectedClassId = classList.get(position).getClassId();
    }

    private void loadClasses() {
        NetWorks.FindAlipayClass(null, this, new CommDataObserver<CommonData>(this) {
            @Override
            public void onSuccess(CommonData data) {
                if (data.getCode().equals("00")) {
                    classList = GsonUtil.gsonToObjectList(data, HsyWXSecond.class);
                    if (classList != null && classList.size() != 0) {
                        classAdapter.setSelectedIndex(0);
                        selectedClassId = classList.get(0).getClassId();
                        // A fresh adapter over the parsed list is attached here, which is what
                        // puts the rows and their click handling on screen.
                        classAdapter = new WxSecondAdapter(MerchantInsertALiActivity.this, classList);
                        classListView.setAdapter(classAdapter);
                    }
                }
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            //下一步
            case R.id.btn_commit:
                // Blocks navigation until a class is chosen, either by the automatic first-row
                // preselect or by a tap.
                if (StringUtils.isEmpty(selectedClassId)) {
                    showToast("选择后操作...");
                    return;
                }
                // The next screen reads this under the "classId" key and sends it to the server
                // together with the chosen MCC.
                startActivity(new Intent(this, MerchantInsertALiMccActivity.class).putExtra("classId", selectedClassId));
                break;
        }
    }
}
