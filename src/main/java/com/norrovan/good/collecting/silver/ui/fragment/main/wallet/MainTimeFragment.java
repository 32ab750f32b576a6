/*
 * Shows a paged list of wallet flow records for a chosen date range, set either by the Today, Week
 * and Month tabs or by a separate date-picker screen. Choosing a range updates startDate, endDate
 * and dayLength together with the date labels. A query runs on resume, on the OK button or on
 * pull-to-refresh: it resets paging and sends those dates, plus the type indices held by the host
 * WalletDetailsActivity, to NetWorks.QueryWalletFlow. Each response is appended to walletFlows,
 * and scrolling to the end asks for the next page until totalPages is reached. requestGeneration
 * rises on every reload so that callbacks from an older query are ignored.
 */
package com.norrovan.good.collecting.silver.ui.fragment.main.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import rx.Observer;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.uitls.UserSession;
import com.norrovan.good.collecting.silver.common.uitls.SignUtil;
import com.norrovan.good.collecting.silver.common.uitls.StringUtils;
import com.norrovan.good.collecting.silver.common.uitls.ToastUtils;
import com.norrovan.good.collecting.silver.common.bean.QueryWalletFlowBean;
import com.norrovan.good.collecting.silver.common.bean.QueryWalletFlowList;
import com.norrovan.good.collecting.silver.threelib.retrofit.NetWorks;
import com.norrovan.good.collecting.silver.ui.activity.StartActivity;
import com.norrovan.good.collecting.silver.ui.activity.wallet.TimeSelectActivity;
import com.norrovan.good.collecting.silver.ui.activity.wallet.WalletDetailsActivity;
import com.norrovan.good.collecting.silver.ui.adapter.WalletFlowAdapter;
import com.norrovan.good.collecting.silver.ui.view.RefreshLayout;
import com.norrovan.good.collecting.silver.ui.view.TimeView.CalendarDay;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 钱包明细界面的“时间”
 */
public class MainTimeFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, View.OnTouchListener,
        RefreshLayout.OnLoadListener {

    /**
     * The view is kept across onCreateView calls, so the list, the chosen range and the tab state
     * survive when the fragment is shown again.
     */
    private View rootView;
    private WalletDetailsActivity activity;

    private View errorView;//404页面
    private View noDataView;//“无数据”的页面

    private RefreshLayout refreshLayout;
    private ListView listView;
    private WalletFlowAdapter adapter;

    private TextView todayText;
    private TextView monthText;
    private TextView weekText;

    private TextView startDay;
    private TextView endDay;
    private TextView startYear;
    private TextView endYear;

    private CalendarDay startDate;
    private CalendarDay endDate;
    /**
     * Number of days in the range, counting today, so 1 means today only. Queries are refused when
     * it exceeds 180.
     */
    private int dayLength = 1;

    /**
     * 1-based page to request. totalPages comes from the last successful response and stays 0
     * until one arrives.
     */
    private int pageNum = 1;
    private int totalPages = 0;
    /**
     * reloadData increments this. Each query captures the value, and its callbacks do nothing once
     * it has changed.
     */
    private int requestGeneration = 0;

    /**
     * Holds every loaded page in order. The same list is handed to the adapter, so it is cleared
     * and refilled in place rather than replaced.
     */
    private ArrayList<QueryWalletFlowList> walletFlows = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and wires the views. Later calls reuse the cached tree.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_main_time, container, false);
            activity = (WalletDetailsActivity) getActivity();
            initViews();
        }
        // A view cannot have two parents, so the cached view is detached from its previous
        // container before it is returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (null != parent) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initViews() {
        errorView = rootView.findViewById(R.id.error_404);
        noDataView = rootView.findViewById(R.id.no_data);
        errorView.setOnTouchListener(this);
        noDataView.setOnTouchListener(this);

        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.life_circle_list_refresh);
        refreshLayout.setColorSchemeResources(R.color.title_bg_c);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);

        adapter = new WalletFlowAdapter(getActivity(), walletFlows);

        listView = (ListView) rootView.findViewById(R.id.list);
        // A footer is added before setAdapter and removed right after it. On older ListView
        // versions this wraps the adapter so that footers can be added again later.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.listview_footer, null, false);
        listView.addFooterView(view);
        listView.setAdapter(adapter);
        listView.removeFooterView(view);

        rootView.findViewById(R.id.ok).setOnClickListener(this);
        rootView.findViewById(R.id.lines).setOnClickListener(this);

        // The starting state is the Today tab: both ends are CalendarDay.today(), dayLength is 1,
        // and the labels are filled from the current date.
        String month = StringUtils.format("M月dd日");
        String year = StringUtils.format("yyyy年");
        startDate = CalendarDay.today();
        endDate = CalendarDay.today();
        startDay = (TextView) rootView.findViewById(R.id.start_day);
        startDay.setText(month);
        endDay = (TextView) rootView.findViewById(R.id.end_day);
        endDay.setText(month);
        startYear = (TextView) rootView.findViewById(R.id.start_year);
        startYear.setText(year);
        endYear = (TextView) rootView.findViewById(R.id.end_year);
        endYear.setText(year);

        todayText = (TextView) rootView.findViewById(R.id.today);
        todayText.setOnClickListener(this);
        monthText = (TextView) rootView.findViewById(R.id.month);
        monthText.setOnClickListener(this);
        weekText = (TextView) rootView.findViewById(R.id.week);
        weekText.setOnClickListener(this);
        highlightTab(todayText, true);
    }

    @Override
    public void onClick(View view) {
        // Only OK starts a query. The tab buttons just change the range and the label, and "lines"
        // opens the picker with request code 101.
        switch (view.getId()) {
            case R.id.ok:
                // The footer text is set before the limit check, so it changes even when the query
                // is refused.
                refreshLayout.setListViewFooterText("正在加载 ...");
                // The limit applies to dayLength, which onActivityResult and the tab buttons set.
                if (dayLength > 180) {
                    ToastUtils.show(getContext(), "查询时间不能超过6个月！");
                    return;
                }
                reloadData();
                refreshLayout.setRefreshing(true);
                break;
            case R.id.lines:
                // The chosen range comes back through onActivityResult, which does not check this
                // request code.
                startActivityForResult(new Intent(getActivity(), TimeSelectActivity.class), 101);
                break;
            case R.id.today:
                highlightTab(todayText, true);
                highlightTab(weekText, false);
                highlightTab(monthText, false);
                setDateRange(1);
                activity.setFilterLabel("当日");
                break;
            case R.id.week:
                highlightTab(todayText, false);
                highlightTab(weekText, true);
                highlightTab(monthText, false);
                // A length of 7 covers today plus the six days before it. dateForDaysAgo computes
                // the start date.
                setDateRange(7);
                activity.setFilterLabel("近一周");
                break;
            case R.id.month:
                highlightTab(todayText, false);
                highlightTab(weekText, false);
                highlightTab(monthText, true);
                setDateRange(30);
                activity.setFilterLabel("近一月");
                break;
        }
    }

    /**
     * 设置一个Tab是否高亮
     */
    private void highlightTab(TextView tv, boolean flag) {
        if (flag) {
            tv.setTextColor(getResources().getColor(R.color.main_color));
        } else {
            tv.setTextColor(getResources().getColor(R.color.life_search_ed));
        }
    }

    /**
     * 设置查询的时间范围
     *
     * @param diffDays 开始日期距离今天的天数
     */
    private void setDateRange(int diffDays) {
        // Only the start date moves, and the end is always reset to today, so dayLength always
        // equals diffDays here.
        dayLength = diffDays;
        String month = StringUtils.format("M月dd日");
        String year = StringUtils.format("yyyy年");
        // With length 1 the labels come from the formatted current date, which pads the day
        // ("3月05日"). Other lengths build the label from the CalendarDay fields without padding,
        // giving "3月5日".
        if (diffDays == 1) {
            startDate = CalendarDay.today();
            startDay.setText(month);
            startYear.setText(year);
        } else {
            CalendarDay startDate = dateForDaysAgo(diffDays);
            this.startDate = startDate;
            startDay.setText(startDate.getMonth() + "月" + startDate.getDay() + "日");
            startYear.setText(startDate.getYear() + "年");
        }
        endDate = CalendarDay.today();
        endDay.setText(month);
        endYear.setText(year);
    }

    /**
     * 获得diffDays之前的日期（含今天）
     *
     * @return 作为开始时间
     */
    private CalendarDay dateForDaysAgo(int diffDays) {
        // The day of month is moved back by diffDays - 1. Calendar is lenient by default, so a
        // value below 1 rolls into the previous month: on the 3rd with diffDays 7, DATE is set to
        // -3, which normalises to six days earlier in the prior month.
        Calendar instance = Calendar.getInstance();
        int day = instance.get(Calendar.DATE);
        instance.set(Calendar.DATE, day - diffDays + 1);
        // The result keeps the current time of day, because only the DATE field was changed.
        Date d = new Date(instance.getTimeInMillis());
        return CalendarDay.from(d);
    }

    /**
     * 从时间筛选二级页面返回
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker leaves the range alone. The bundle must contain startDate, endDate
        // and length. No query runs here, because onResume follows this callback when the picker
        // closes and reloads with the new range.
        if (resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            CalendarDay startDate = (CalendarDay) bundle.get("startDate");
            CalendarDay endDate = (CalendarDay) bundle.get("endDate");
            this.startDate = startDate;
            this.endDate = endDate;
            dayLength = bundle.getInt("length");

            startDay.setText(startDate.getMonth() + "月" + startDate.getDay() + "日");
            startYear.setText(startDate.getYear() + "年");
            endDay.setText(endDate.getMonth() + "月" + endDate.getDay() + "日");
            endYear.setText(endDate.getYear() + "年");
            // The end date is a fallback label. It is overwritten below when the range matches a
            // preset ending today.
            activity.setFilterLabel(endDate.toString());

            // This relies on CalendarDay.toString producing yyyy-MM-dd. If the range ends today
            // but its length is not 1, 7 or 30, the tab highlight is left as it was.
            if (StringUtils.format("yyyy-MM-dd").equals(endDate.toString())) {
                if (dayLength == 1) {
                    highlightTab(todayText, true);
                    highlightTab(weekText, false);
                    highlightTab(monthText, false);
                    activity.setFilterLabel("当日");
                } else if (dayLength == 7) {
                    highlightTab(todayText, false);
                    highlightTab(weekText, true);
                    highlightTab(monthText, false);
                    activity.setFilterLabel("近一周");
                } else if (dayLength == 30) {
                    highlightTab(todayText, false);
                    highlightTab(weekText, false);
                    highlightTab(monthText, true);
                    activity.setFilterLabel("近一月");
                }
            } else {
                // A range that does not end today matches no preset, so every tab is cleared.
                highlightTab(todayText, false);
                highlightTab(weekText, false);
                highlightTab(monthText, false);
            }
        }
    }

    @Override
    public void onResume() {
        // Runs on first display and again after every return from another screen, each time
        // restarting from page 1.
        super.onResume();
        refreshLayout.setListViewFooterText("正在加载 ...");
        if (dayLength > 180) {
            ToastUtils.show(getContext(), "查询时间不能超过6个月！");
            return;
        }
        reloadData();
        refreshLayout.setRefreshing(true);
    }

    /**
     * 调用接口查询钱包流水
     */
    private void queryWalletFlow() {
        try {
            // The signature is computed over every parameter and then added as "sign", so it does
            // not cover itself.
            Map<String, String> map = new HashMap<>();
            map.put("sessionId", UserSession.instance.getSessionId());
            // Both dates are sent in CalendarDay.toString form.
            map.put("walletFlowStartTime", startDate.toString());
            map.put("walletFlowEndTime", endDate.toString());
            // The origin sent is the host's father index plus 2, so index 0 sends "2". The type is
            // the son index as it is.
            String w = "" + (((WalletDetailsActivity) getActivity()).getFatherIndex() + 2);
            map.put("walletFlowType", "" + (((WalletDetailsActivity) getActivity()).getSonIndex()));
            map.put("walletFlowOrigin", w);
            map.put("pageNum", pageNum + "");
            // Pages hold 10 records, and onLoad compares pageNum with totalPages from the server.
            map.put("pageSize", "10");
            String s = SignUtil.sign("YOUR_SIGN_KEY", map);
            map.put("sign", s);
            // Captured so that each callback can tell whether a newer reload has replaced this
            // query.
            final int generation = requestGeneration;

            Observer subscriber = new Observer() {
                @Override
                public void onNext(Object result) {
                    if (generation != requestGeneration) {
                        return;
                    }
                    handleResult((QueryWalletFlowBean) result);
                }

                public void handleResult(QueryWalletFlowBean bean) {
                    // "00" means success. Records are appended rather than replaced, so load-more
                    // pages build up, and an empty page leaves the list unchanged.
                    if (bean.getCode().equals("00")) {
                        totalPages = bean.getData().getPages();
                        if (bean.getData().getWithdrawRecord().size() > 0) {
                            List<QueryWalletFlowList> data = bean.getData().getWithdrawRecord();
                            for (int i = 0; i < data.size(); i++) {
                                walletFlows.add(data.get(i));
                            }
                            adapter.setRecords(walletFlows);
                        }
                    } else {
                        // On the failure path getActivity() is null once the fragment is detached,
                        // so the toast and the navigation are skipped.
                        if (getActivity() == null) {
                            return;
                        }
                        ToastUtils.show(getActivity(), bean.getMessage());
                        // This code shows the message and then opens StartActivity with
                        // loginRequired set to 1.
                        if (bean.getCode().equals("03000002")) {
                            StartActivity.loginRequired = 1;
                            Intent intent = new Intent(getActivity(), StartActivity.class);
                            startActivity(intent);
                        }
                    }
                }

                @Override
                public void onCompleted() {
                    if (generation != requestGeneration) {
                        return;
                    }
                    // One callback ends both states, since a pull-refresh and a load-more share
                    // this observer.
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    if (refreshLayout.isLoading()) {
                        refreshLayout.setLoading(false);
                    }
                }

                // Errors stop both spinners and step a load-more page back. Nothing is shown to
                // the user.
                @Override
                public void onError(Throwable e) {
                    if (generation != requestGeneration) {
                        return;
                    }
                    // Stepping back means the next load-more asks for the same page again. A
                    // failed first page leaves pageNum at 1.
                    if (pageNum > 1) {
                        pageNum--;
                    }
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    if (refreshLayout.isLoading()) {
                        refreshLayout.setLoading(false);
                    }
                }
            };
            NetWorks.QueryWalletFlow(map, subscriber);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        reloadData();
    }

    /**
     * The generation is bumped first so that in-flight callbacks are dropped before the list is
     * cleared and page 1 is requested.
     */
    private void reloadData() {
        requestGeneration++;
        pageNum = 1;
        walletFlows.clear();
        adapter.setRecords(walletFlows);
        refreshLayout.setListViewFooterText("正在加载 ...");
        queryWalletFlow();
    }

    /**
     * This is only posted with delay by onLoad, so "加载完成" stays visible for one second before
     * the loading state ends.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            refreshLayout.setLoading(false);
        }
    };

    @Override
    public void onLoad() {
        // pageNum moves before the check. With totalPages 3 and pageNum 3 it becomes 4, which
        // fails 3 >= 4, so no request is sent and the footer shows "加载完成".
        pageNum++;
        if (totalPages >= pageNum) {
            refreshLayout.setListViewFooterText("正在加载 ...");
            queryWalletFlow();
        } else {
            refreshLayout.setListViewFooterText("加载完成");
            // Message 0 reaches the handler above after 1000 ms.
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning true consumes every touch on the error and no-data overlays, so nothing
        // beneath them reacts.
        return true;
    }
}
