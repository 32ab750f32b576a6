/*
 * Lists terminal applications in two tabs, filtered by the applyStatus sent to NetWorks.ApplyList,
 * at 20 rows per page. The first load runs from initViews, and later loads come only from tab
 * clicks, a swipe refresh, or load-more while pageIndex stays within the server's pageCount. A
 * reply for page 1 replaces the rows in the shared orders list, later pages add to them, and an
 * empty reply clears them. Tapping a row opens ApplyMposOrderDetailsActivity with that row's bean.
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
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.common.bean.CommonData;
import com.norrovan.good.collecting.silver.common.bean.QuerMPOSBean;
import com.norrovan.good.collecting.silver.common.bean.QueryMposOrder;
import com.norrovan.good.collecting.silver.threelib.retrofit.CommDataObserver;
import com.norrovan.good.collecting.silver.threelib.retrofit.NetWorks;
import com.norrovan.good.collecting.silver.threelib.retrofit.rsa.GsonUtil;
import com.norrovan.good.collecting.silver.ui.adapter.MposOrderDetailsAdapter;
import com.norrovan.good.collecting.silver.ui.view.RefreshLayout;
import com.norrovan.good.collecting.silver.ui.view.TopView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApplyMposOrderActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {
    private TextView tabSixText;
    private View sixLine;
    private TextView tabFourText;
    private View fourLine;
    private RefreshLayout refreshLayout;
    /**
     * A 1-based page number; refreshData and both tab clicks reset it to 1, onLoad raises it, and
     * onError lowers it again.
     */
    private int pageIndex = 1;
    private int pageCount = 0;
    private MposOrderDetailsAdapter orderAdapter;
    /**
     * The same list instance backs MposOrderDetailsAdapter, so the clear and add calls below
     * change what the adapter shows.
     */
    private ArrayList<QuerMPOSBean> orders = new ArrayList<>();
    /**
     * Filter sent as applyStatus: it starts at "0", the value the detail_six tab sets, and the
     * detail_four tab sets "1".
     */
    private String applyStatus = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_applympos_order);
        initViews();
    }

    private void initViews() {
        TopView topView = findViewById(R.id.topView);
        // The title bar shares the tab listener, and its back view is handled by the R.id.back
        // case.
        topView.setOnclick(tabClickListener);

        tabSixText = findViewById(R.id.detail_six);
        sixLine = findViewById(R.id.six_line);

        tabFourText = findViewById(R.id.detail_four);
        fourLine = findViewById(R.id.four_line);

        tabSixText.setOnClickListener(tabClickListener);
        tabFourText.setOnClickListener(tabClickListener);

        refreshLayout = findViewById(R.id.list_refresh);
        refreshLayout.setColorSchemeResources(R.color.title_bg_c);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);

        orderAdapter = new MposOrderDetailsAdapter(this, orders);
        ListView listView = findViewById(2131296782);
        View footer = LayoutInflater.from(this).inflate(R.layout.listview_footer, null, false);
        listView.addFooterView(footer);
        listView.setAdapter(orderAdapter);
        listView.removeFooterView(footer);
        listView.setOnItemClickListener((parent, view, position, arg3) -> onItemClick(parent, view, position, arg3));

        // This is the only automatic load, because onResume does not reload, so the list is not
        // refreshed when the user returns from details.
        loadOrders();
    }

    private void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
        if (position != -1) {
            Intent intent = new Intent(this, ApplyMposOrderDetailsActivity.class);
            // The extra named "applyno" carries the whole row bean, not just a number.
            intent.putExtra("applyno", orders.get(position));
            startActivity(intent);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    private void loadOrders() {
        try {
            Map<String, String> maps = new HashMap<>();
            maps.put("applyStatus", applyStatus);
            maps.put("pageNo", "" + pageIndex);
            maps.put("pageSize", "20");
            NetWorks.ApplyList(maps, this, new CommDataObserver<CommonData>(this) {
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
                    // Reverses onLoad's increment without going below 1; for example, a failure on
                    // page 3 sets pageIndex back to 2, so the next gesture requests 3 again.
                    if (pageIndex > 1) {
                        --pageIndex;
                    }
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    if (refreshLayout.isLoading()) {
                        refreshLayout.setLoading(false);
                    }
                }

                @Override
                public void onSuccess(CommonData data) {
                    // equals is called on the code, so the reply must carry one; codes other than
                    // "00" change nothing.
                    if (data.getCode().equals("00")) {
                        QueryMposOrder queryMposOrder = GsonUtil.gsonToObject(data, QueryMposOrder.class);
                        // Total page count from the server. onLoad uses it to decide
                        // whether another page exists.
                        pageCount = queryMposOrder.getPageCount();
                        if (queryMposOrder.getApplyList() != null && queryMposOrder.getApplyList().size() > 0) {
                            // Page 1 replaces the list, so after a tab switch, which does not
                            // clear, the old tab's rows stay until this reply arrives.
                            if (pageIndex == 1) {
                                orders.clear();
                            }
                            List<QuerMPOSBean> beans = queryMposOrder.getApplyList();
                            for (int i = 0; i < beans.size(); i++) {
                                orders.add(beans.get(i));
                            }
                            orderAdapter.setBeans(orders);
                        } else {
                            // An empty or null list clears the shown rows and shows a toast,
                            // whichever page was requested.
                            orders.clear();
                            orderAdapter.setBeans(orders);
                            showToast("暂无记录");
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while building or sending the request are printed and go no
            // further, and no callback runs for them.
            e.printStackTrace();
        }
    }


    @Override
    public void onRefresh() {
        refreshData();
    }

    /**
     * Unlike a tab switch, a refresh empties the list at once, before the reply arrives.
     */
    private void refreshData() {
        pageIndex = 1;
        orders.clear();
        orderAdapter.setBeans(orders);
        refreshLayout.setListViewFooterText("正在加载 ...");
        loadOrders();
    }

    @Override
    public void onLoad() {
        // The value is raised first: with pageCount 2 and pageIndex 2 it becomes 3, 2 >= 3 fails,
        // and only the finished footer is shown.
        ++pageIndex;
        if (pageCount >= pageIndex) {
            refreshLayout.setListViewFooterText("正在加载 ...");
            loadOrders();
        } else {
            refreshLayout.setListViewFooterText("加载完成");
            // Clears the load-more state one second later through loadHandler, so the finished
            // footer text stays visible for that second.
            loadHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.detail_four:
                    // Switching tabs sets the filter, resets to page 1, swaps the tab colours and
                    // underline, and reloads; the list is not cleared here.
                    applyStatus = "1";
                    pageIndex = 1;
                    tabSixText.setTextColor(getResources().getColor(R.color.text_black333));
                    tabFourText.setTextColor(getResources().getColor(R.color.text_red));
                    sixLine.setVisibility(View.GONE);
                    fourLine.setVisibility(View.VISIBLE);
                    loadOrders();
                    break;
                case R.id.detail_six:
                    applyStatus = "0";
                    pageIndex = 1;
                    tabSixText.setTextColor(getResources().getColor(R.color.text_red));
                    tabFourText.setTextColor(getResources().getColor(R.color.text_black333));
                    sixLine.setVisibility(View.VISIBLE);
                    fourLine.setVisibility(View.GONE);
                    loadOrders();
                    break;
                case R.id.back:
                    onBackPressed();
                    break;
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler loadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            refreshLayout.setLoading(false);
        }
    };
}
