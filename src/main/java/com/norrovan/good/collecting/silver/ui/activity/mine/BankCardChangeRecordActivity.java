/*
 * Shows the bank card change records as a paged list, 20 per page, with pull-to-refresh and
 * load-more at the bottom. pageNo and records are shared by all paths. onResume and onRefresh
 * reset to page 1 and clear the list, onLoad advances a page, and loadRecords appends each
 * successful page. Because onResume reloads from page 1, returning from BankCardNewActivity, which
 * any row's change action opens, shows fresh data.
 */
package com.norrovan.good.collecting.silver.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.ActivityStack;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.common.base.analytics.AnalyticsHelper;
import com.norrovan.good.collecting.silver.common.bean.BankCardRecord;
import com.norrovan.good.collecting.silver.common.bean.BankCardRecordBean;
import com.norrovan.good.collecting.silver.common.bean.CommonData;
import com.norrovan.good.collecting.silver.threelib.retrofit.CommDataObserver;
import com.norrovan.good.collecting.silver.threelib.retrofit.NetWorks;
import com.norrovan.good.collecting.silver.threelib.retrofit.rsa.GsonUtil;
import com.norrovan.good.collecting.silver.ui.adapter.BankCardRecordAdapter;
import com.norrovan.good.collecting.silver.ui.view.RefreshLayout;
import com.norrovan.good.collecting.silver.ui.view.TopView;
import com.norrovan.good.collecting.silver.ui.view.ViewClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 银行卡变更记录
 */
public class BankCardChangeRecordActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BankCardRecordAdapter.OnItemChangeClickListener, RefreshLayout.OnLoadListener {
    private RefreshLayout refreshLayout;
    private BankCardRecordAdapter recordAdapter;
    /**
     * Accumulated rows of all loaded pages; the adapter is handed this same list by setData after
     * each change.
     */
    private List<BankCardRecord> records = new ArrayList<>();
    /**
     * 1-based page to request next. pageCount is the total page count from the last successful
     * reply, and 0 until then.
     */
    private int pageNo = 1;
    private int pageCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changebank_record);
        initViews();
    }

    private void initViews() {
        ((TopView) findViewById(R.id.top_view)).setOnclick(backClickListener);

        refreshLayout = (RefreshLayout) findViewById(R.id.order_list_refresh);
        refreshLayout.setColorSchemeResources(R.color.title_bg_c);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);

        recordAdapter = new BankCardRecordAdapter(this,records);
        recordAdapter.setOnItemChangeClickListener(this::onItemChangeClick);
        ListView listView = (ListView) findViewById(R.id.order_list);
        // Adding a footer before setAdapter lets the ListView wrap the adapter for footers; the
        // footer is then removed right away, so none is shown.
        View footView = LayoutInflater.from(this).inflate(R.layout.listview_footer, null, false);
        listView.addFooterView(footView);
        listView.setAdapter(recordAdapter);
        listView.removeFooterView(footView);
    }

    private ViewClickListener backClickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            switch (v.getId()){
                case R.id.back:
                    ActivityStack.getInstance().finishActivity(BankCardChangeRecordActivity.this);
                    break;
            }
        }
    };


    @Override
    public void onItemChangeClick(int pos) {
        // The position is ignored; every row opens the same new-card screen.
        startActivity(new Intent(this, BankCardNewActivity.class));
    }

    private void loadRecords(){
        AnalyticsHelper.recordCountEvent("appChangeBankRecord","结算卡变更记录查询");
        refreshLayout.setRefreshing(true);
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("pageNo", "" + pageNo);
        requestParams.put("pageSize", "20");
        // An empty checkStatus is sent with each request.
        requestParams.put("checkStatus", "");
        NetWorks.QueryAccountBankCardRecord(requestParams, this, new CommDataObserver<CommonData>(this) {

            @Override
            public void onError(Throwable e) {
                refreshLayout.setRefreshing(false);
                // A failed load-more rolls pageNo back so the next load asks for the same page
                // again; a failed refresh leaves it at 1.
                if (refreshLayout.isLoading()) {
                    pageNo--;
                    refreshLayout.setLoading(false);
                }
            }

            @Override
            public void onCompleted() {
                refreshLayout.setRefreshing(false);
                if (refreshLayout.isLoading()) {
                    refreshLayout.setLoading(false);
                }

            }

            @Override
            public void onSuccess(CommonData commonData) {
                if ("00".equals(commonData.getCode())) {
                    BankCardRecordBean bankCardRecordBean =
                            GsonUtil.gsonToObject(commonData, BankCardRecordBean.class);
                    if (bankCardRecordBean == null) return;
                    // pageCount bounds onLoad, e.g. with pageCount 3, a load-more from page 3
                    // sends no request.
                    pageCount = Integer.parseInt(bankCardRecordBean.getPageCount());
                    if (bankCardRecordBean.getRecordList() != null
                            && bankCardRecordBean.getRecordList().size() > 0) {
                        // Pages are appended; a page with no entries instead empties the whole
                        // list and shows a toast.
                        records.addAll(bankCardRecordBean.getRecordList());
                        recordAdapter.setData(records);
                    } else {
                        records.clear();
                        recordAdapter.setData(records);
                        showToast("暂无记录");
                    }
                }

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsHelper.startPage("结算卡变更记录查询");
        // Each return to the screen starts over from page 1 with an empty list before loading.
        pageNo = 1;
        records.clear();
        recordAdapter.setData(records);
        loadRecords();
    }

    @Override
    public void onRefresh() {
        pageNo = 1;
        // The old rows are cleared here, but the adapter is only told once the reply arrives.
        records.clear();
        loadRecords();
    }

    @Override
    public void onLoad() {
        // pageNo is advanced before the check and stays advanced when no page is left. For
        // example, pageCount 2 and pageNo 2 becomes 3 with no request, and the loading indicator
        // stops.
        ++pageNo;
        if (pageCount >= pageNo){
            loadRecords();
        }else {
            refreshLayout.setLoading(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsHelper.endPage("结算卡变更记录查询");
    }

    @Override
    public void onBackPressed() {
        // Finishes through ActivityStack instead of the default back handling, the same way as the
        // top bar's back button.
        ActivityStack.getInstance().finishActivity(this);
    }
}
