/*
 * Lets the user pick one MCC entry from a list fetched from the server and returns it to the
 * calling screen. On creation the list view gets an adapter over an empty list, and loadMccList
 * requests entries through NetWorks.MccSel. A "00" response replaces the list, hands it to the
 * adapter and preselects the first entry. Tapping a row moves both the adapter highlight and
 * selectedMcc. The commit button returns selectedMcc in the result Intent under "merchantMcc" with
 * RESULT_OK.
 */
package com.norrovan.good.collecting.silver.ui.activity.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.common.base.analytics.AnalyticsHelper;
import com.norrovan.good.collecting.silver.common.bean.CommonData;
import com.norrovan.good.collecting.silver.common.bean.MerchantMCC;
import com.norrovan.good.collecting.silver.threelib.retrofit.CommDataObserver;
import com.norrovan.good.collecting.silver.threelib.retrofit.NetWorks;
import com.norrovan.good.collecting.silver.threelib.retrofit.rsa.GsonUtil;
import com.norrovan.good.collecting.silver.ui.adapter.MccShortNameAdapter;
import com.norrovan.good.collecting.silver.ui.view.TopView;
import com.norrovan.good.collecting.silver.ui.view.ViewClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:选择pos机的mcc类别
 */
public class SelectPosMccActivity extends BaseActivity {

    private ListView mccListView;
    /**
     * Starts empty so the adapter has a list before the first response arrives; onSuccess later
     * replaces this reference with the parsed list, so row positions index whichever list was
     * loaded last.
     */
    private List<MerchantMCC> mccList = new ArrayList<>();
    private MccShortNameAdapter mccAdapter;
    /**
     * Null until a load succeeds with entries or the user taps a row; the commit button refuses to
     * finish while it is null.
     */
    private MerchantMCC selectedMcc;
    /**
     * Shared by the title bar and the commit button; back finishes without setting a result, while
     * commit returns a result only when a selection exists.
     */
    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    finish();
                    break;
                case R.id.btn_commit:
                    if (selectedMcc != null) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        // The caller receives the chosen entry as a Serializable extra under the
                        // "merchantMcc" key.
                        bundle.putSerializable("merchantMcc", selectedMcc);
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        showToast("请先选择MCC！");
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_posmcc);
        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsHelper.endPage("碰一碰报备选择MCC");
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsHelper.startPage("碰一碰报备选择MCC");
    }

    private void initViews() {
        TopView title = ((TopView) findViewById(R.id.top_big_more));
        title.setOnclick(clickListener);
        mccListView = (ListView) findViewById(R.id.listview);
        findViewById(R.id.btn_commit).setOnClickListener(clickListener);
        mccAdapter = new MccShortNameAdapter(this, mccList);
        mccListView.setOnItemClickListener((parent, view, position, id) -> onMccSelected(parent, view, position, id));
        mccListView.setAdapter(mccAdapter);
        loadMccList();
    }

    private void onMccSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position comes straight from the list view and indexes mccList, so the adapter and
        // mccList must hold the same entries in the same order.
        selectedMcc = mccList.get(position);
        mccAdapter.setSelectedIndex(position);
    }

    private void loadMccList() {
        NetWorks.MccSel(null, this, new CommDataObserver<CommonData>(this) {

            @Override
            public void onSuccess(CommonData data) {
                // A code other than "00", or a null or empty parsed list, leaves the list, the
                // selection and the adapter unchanged.
                if (data.getCode().equals("00")) {
                    mccList = GsonUtil.gsonToObjectList(data, MerchantMCC.class);
                    if (mccList != null && mccList.size() != 0) {
                        mccAdapter.setMccs(mccList);
                        // Highlighting index 0 and pointing selectedMcc at the same entry lets the
                        // user commit without tapping a row.
                        mccAdapter.setSelectedIndex(0);
                        selectedMcc = mccList.get(0);
                    }
                }
            }
        });
    }
}
