/*
 * Keeps a paged list of device replacement requests, fetched with NetWorks.ReplaceApplyList at 20
 * rows per page. onResume and the swipe gesture both go through refreshData, which resets to page
 * 1, empties the list and requests it again. The load-more gesture advances pageIndex and requests
 * only while it does not exceed the pageCount the server last reported. Every successful reply
 * adds rows to the orders list, which ChangeMposOrderAdapter displays, and the observer callbacks
 * switch off whichever indicator is running. Tapping a row opens
 * ApplyChangeMposOrderDetailsActivity with that row's bean.
 */
package com.norrovan.good.collecting.silver.ui.activity.mpos;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.ActivityStack;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.common.base.analytics.AnalyticsHelper;
import com.norrovan.good.collecting.silver.common.bean.ChangeMposOrderBean;
import com.norrovan.good.collecting.silver.common.bean.ChangeMposOrderBeanInfo;
import com.norrovan.good.collecting.silver.common.bean.CommonData;
import com.norrovan.good.collecting.silver.threelib.retrofit.CommDataObserver;
import com.norrovan.good.collecting.silver.threelib.retrofit.NetWorks;
import com.norrovan.good.collecting.silver.threelib.retrofit.rsa.GsonUtil;
import com.norrovan.good.collecting.silver.ui.adapter.ChangeMposOrderAdapter;
import com.norrovan.good.collecting.silver.ui.view.RefreshLayout;
import com.norrovan.good.collecting.silver.ui.view.TopView;
import com.norrovan.good.collecting.silver.ui.view.ViewClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists device replacement applications. A swipe calls onRefresh and restarts from page 1; the
 * load-more gesture from RefreshLayout calls onLoad.
 */
public class ApplyChangeMposOrderActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {
    /**
     * 1-based page number sent as pageNo. refreshData resets it to 1, and onLoad
     * compares it with pageCount.
     */
    private int pageIndex = 1;
    /**
     * Total pages from the last successful reply; it stays 0 until one arrives, so a load-more
     * before that raises pageIndex to 2, finds 0 >= 2 false and shows the finished footer without
     * a request.
     */
    private int pageCount = 0;
    private ChangeMposOrderAdapter adapter;
    private RefreshLayout refreshLayout;
    /**
     * The same list instance is handed to the adapter and to every setBeans call, so clear and
     * addAll change the rows the adapter holds.
     */
    private List<ChangeMposOrderBeanInfo> orders = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_change_mpos_order);
        // initViews must run here because onResume, which always follows onCreate, calls
        // refreshData and needs refreshLayout and adapter to exist.
        initViews();
    }


    private void initViews() {
        TopView topView = findViewById(R.id.topView);
        topView.setOnclick(backClickListener);

        refreshLayout = findViewById(R.id.list_refresh);
        refreshLayout.setColorSchemeResources(R.color.title_bg_c);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);

        ListView mlist = findViewById(R.id.list_items);

        adapter = new ChangeMposOrderAdapter(this, orders);
        View footer = LayoutInflater.from(this).inflate(R.layout.listview_footer, null, false);
        mlist.addFooterView(footer);
        mlist.removeFooterView(footer);
        mlist.setAdapter(adapter);
        mlist.setOnItemClickListener((l, v, p, i) -> onItemClick(l, v, p, i));
    }

    private void onItemClick(AdapterView<?> l, View v, int p, long i) {
        if (p != -1) {
            // The whole bean travels as the "tag" extra; the details screen reads it back with
            // getSerializableExtra under the same key.
            startActivity(new Intent(this, ApplyChangeMposOrderDetailsActivity.class).putExtra("tag", orders.get(p)));
        }
    }

    private void loadOrders() {
        Map<String, String> maps = new HashMap<>();
        // pageNo is sent as a decimal string and pageSize is fixed at 20, so the pageCount from
        // the server must count pages of that size for onLoad's comparison to hold.
        maps.put("pageNo", "" + pageIndex);
        maps.put("pageSize", "20");
        NetWorks.ReplaceApplyList(maps, this, new CommDataObserver<CommonData>(this) {
            @Override
            public void onCompleted() {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                if (refreshLayout.isLoading()) {
                    refreshLayout.setLoading(false);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                if (refreshLayout.isLoading()) {
                    // A failed load-more moves pageIndex back so the next gesture asks for the
                    // same page; for example, a failure on page 3 leaves pageIndex at 2, and the
                    // next onLoad requests 3 again.
                    pageIndex--;
                    refreshLayout.setLoading(false);
                }
            }

            @Override
            public void onSuccess(CommonData data) {
                // Only code "00" is handled; any other code leaves orders and pageCount as they
                // were, and onCompleted still clears the indicators.
                if ("00".equals(data.getCode())) {
                    ChangeMposOrderBean bean = GsonUtil.gsonToObject(data, ChangeMposOrderBean.class);
                    // Updated on every successful reply, so onLoad always compares against the
                    // server's latest total.
                    pageCount = bean.getPageCount();
                    if (bean.getReplaceList() != null && bean.getReplaceList().size() > 0) {
                        refreshLayout.setVisibility(View.VISIBLE);
                        // A successful load appends the returned list to orders; refreshData
                        // clears it first when restarting from page 1.
                        orders.addAll(bean.getReplaceList());
                        adapter.setBeans(orders);
                    } else {
                        refreshLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the analytics page that onPause ends, so each visible period is recorded once.
        AnalyticsHelper.startPage("设备管理");
        // Reloading on every resume means a return from the details screen fetches page 1 again
        // and drops pages loaded earlier.
        refreshData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsHelper.endPage("设备管理");
    }


    @Override
    public void onRefresh() {
        refreshData();
    }

    @Override
    public void onLoad() {
        // The value is raised before the check: with pageCount 3 and pageIndex 3 it becomes 4, 3
        // >= 4 is false, and no request is sent.
        ++pageIndex;
        if (pageCount >= pageIndex) {
            refreshLayout.setListViewFooterText("正在加载 ...");
            loadOrders();
        } else {
            refreshLayout.setListViewFooterText("加载完成");
            // The loading state is cleared one second later through loadHandler, so the footer
            // text stays visible before the footer goes away.
            loadHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    private void refreshData() {
        pageIndex = 1;
        refreshLayout.setListViewFooterText("正在加载 ...");
        // Clearing before the request keeps page 1 from being added after old rows, and setBeans
        // shows the empty list at once.
        orders.clear();
        adapter.setBeans(orders);
        loadOrders();
    }

    @SuppressLint("HandlerLeak")
    private Handler loadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            refreshLayout.setLoading(false);
        }
    };

    private ViewClickListener backClickListener = new ViewClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.back) {
                onBackPressed();
            }
        }
    };

    @Override
    public void onBackPressed() {
        // The title bar's back view and the system back key both finish the screen through
        // ActivityStack.finishActivity rather than the default back handling.
        ActivityStack.getInstance().finishActivity(this);
    }
}
