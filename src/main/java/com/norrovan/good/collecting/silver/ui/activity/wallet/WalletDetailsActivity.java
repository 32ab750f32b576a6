/*
 * Shows a paged list of withdrawal records for a date range. The range comes either from the
 * 30/90/180-day tabs, where setRangeDays counts back from today, or from TimeSelectActivity
 * through onActivityResult. It is kept as year, month and day label strings, which queryRecords
 * slices back into yyyy-MM-dd request parameters. reloadRecords resets to page one, empties the
 * shared list and queries, while onLoad moves to the next page while pages remain. The response
 * observer appends rows and stops the refresh and load indicators. Public accessors,
 * setFilterLabel and reloadWalletFlow serve the separate wallet flow filter whose fragments
 * initView adds.
 */
package com.norrovan.good.collecting.silver.ui.activity.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.ActivityStack;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.common.base.analytics.AnalyticsHelper;
import com.norrovan.good.collecting.silver.common.bean.CommonData;
import com.norrovan.good.collecting.silver.common.bean.QueryWalletFlow;
import com.norrovan.good.collecting.silver.common.bean.QueryWalletFlowList;
import com.norrovan.good.collecting.silver.threelib.retrofit.CommDataObserver;
import com.norrovan.good.collecting.silver.threelib.retrofit.NetWorks;
import com.norrovan.good.collecting.silver.threelib.retrofit.rsa.GsonUtil;
import com.norrovan.good.collecting.silver.ui.adapter.WalletFlowAdapter;
import com.norrovan.good.collecting.silver.ui.fragment.main.wallet.MainTimeFragment;
import com.norrovan.good.collecting.silver.ui.fragment.main.wallet.TypeFragment;
import com.norrovan.good.collecting.silver.ui.view.RefreshLayout;
import com.norrovan.good.collecting.silver.ui.view.TimeView.CalendarDay;
import com.norrovan.good.collecting.silver.ui.view.TopView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own pull-to-refresh and load-more listener: onRefresh restarts from page one, onLoad
 * fetches the next page.
 */
public class WalletDetailsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {

    private RefreshLayout refreshLayout;

    private TextView startTimeView;
    private TextView startYearView;
    private TextView endTimeView;
    private TextView endYearView;
    private TextView daysView;

    private TextView oneMonthTab;
    private View oneMonthLine;
    private TextView threeMonthTab;
    private View threeMonthLine;
    private TextView sixMonthTab;
    private View sixMonthLine;
    /**
     * One-based page sent with each request; onError steps it back after a failed load-more so the
     * next onLoad asks for the same page again.
     */
    private int pageNum = 1;
    private WalletFlowAdapter adapter;
    private CalendarDay startDate;
    private CalendarDay endDate;
    /**
     * Updated from a picker result or a month tab. It feeds the day count label and the six-month
     * check in onResume.
     */
    private int rangeDays = 1;
    /**
     * Page count from the last successful response; while it is 0, the first onLoad raises pageNum
     * to 2 and only shows the finished footer.
     */
    private int totalPages = 0;
    /**
     * The single list handed to the adapter; it is cleared and refilled in place and never
     * replaced.
     */
    private ArrayList<QueryWalletFlowList> records = new ArrayList<QueryWalletFlowList>();

    /**
     * Labels are zero-padded to two digits and carry a 月 or 日 suffix, e.g. month 3 becomes "03月",
     * so queryRecords can cut the first two characters back out.
     */
    private String defaultYear = "", defaultMonth = "", defaultDay = "";
    private String startYear = "", startMonth = "", startDay = "";
    private String endYear = "", endMonth = "", endDay = "";

    /**
     * The wallet flow under the records: TypeFragment picks the wallet (0 scan code, 1 POS) and
     * the flow type (0 all, 1 trades, 2 withdrawals), MainTimeFragment the time and the list.
     */
    private int fatherIndex = 0, sonIndex = 0;
    /**
     * Looked up after the first queryRecords; setFilterLabel needs it to be set.
     */
    private TextView flowFilterView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_details);
        initView();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        TopView topView = (TopView) findViewById(R.id.topview);
        topView.setOnclick(tabClickListener);

        startTimeView = (TextView) findViewById(R.id.tv_starttime);
        startYearView = (TextView) findViewById(R.id.tv_startyear);
        endTimeView = (TextView) findViewById(R.id.tv_endtime);
        endYearView = (TextView) findViewById(R.id.tv_endyear);
        daysView = (TextView) findViewById(R.id.tv_days);

        oneMonthTab = (TextView) findViewById(R.id.detail_getone);
        oneMonthLine = (View) findViewById(R.id.one_line);
        threeMonthTab = (TextView) findViewById(R.id.detail_three);
        threeMonthLine = (View) findViewById(R.id.three_line);
        sixMonthTab = (TextView) findViewById(R.id.detail_six);
        sixMonthLine = (View) findViewById(R.id.six_line);

        oneMonthTab.setOnClickListener(tabClickListener);
        threeMonthTab.setOnClickListener(tabClickListener);
        sixMonthTab.setOnClickListener(tabClickListener);
        findViewById(R.id.ll_starttime).setOnClickListener(tabClickListener);
        findViewById(R.id.ll_endtime).setOnClickListener(tabClickListener);
        findViewById(R.id.tv_ok).setOnClickListener(tabClickListener);

        refreshLayout = (RefreshLayout) findViewById(R.id.list_refresh);

        // 设置刷新进度条颜色
        refreshLayout.setColorSchemeResources(R.color.title_bg_c);
        // 设置刷新监听
        refreshLayout.setOnRefreshListener(this);
        // 设置加载更多监听
        refreshLayout.setOnLoadListener(this);

        adapter = new WalletFlowAdapter(this, records);

        ListView mLvRefreshList = (ListView) findViewById(R.id.refresh_list);

        // On older platform versions a ListView accepts footers later only if one existed when
        // setAdapter ran, so a throwaway footer is added and removed around that call.
        View templateView = LayoutInflater.from(this).inflate(R.layout.listview_footer, null, false);
        mLvRefreshList.addFooterView(templateView);
        mLvRefreshList.setAdapter(adapter);
        mLvRefreshList.removeFooterView(templateView);

        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the + 1.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        defaultYear = calendar.get(Calendar.YEAR) + "";
        defaultMonth = (month < 10 ? "0" + month : month) + "月";
        defaultDay = (day < 10 ? "0" + day : day) + "日";

        // Start and end both begin as today and rangeDays as 1, so the first query covers a single
        // day.
        startYear = endYear = defaultYear;
        startMonth = endMonth = defaultMonth;
        startDay = endDay = defaultDay;

        updateDateViews();
        queryRecords();

        flowFilterView = (TextView) findViewById(R.id.flow_filter);
        // Skips adding when the fragment manager already restored the fragments after recreation,
        // which would otherwise add them twice.
        if (getSupportFragmentManager().findFragmentById(R.id.flow_time) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.flow_type, new TypeFragment())
                    .add(R.id.flow_time, new MainTimeFragment())
                    .commit();
        }
    }

    /**
     * Plain accessors; nothing in this class reads fatherIndex or sonIndex itself.
     */
    public int getFatherIndex() {
        return fatherIndex;
    }

    public void setFatherIndex(int fatherIndex) {
        this.fatherIndex = fatherIndex;
    }

    public int getSonIndex() {
        return sonIndex;
    }

    public void setSonIndex(int sonIndex) {
        this.sonIndex = sonIndex;
    }

    /** Shows the wallet flow's time filter ("当日", "近一周", ... or the end date). */
    public void setFilterLabel(String label) {
        flowFilterView.setText(label);
    }

    /** Queries the wallet flow again, from its first page, for the type just picked. */
    public void reloadWalletFlow() {
        ((MainTimeFragment) getSupportFragmentManager().findFragmentById(R.id.flow_time)).onRefresh();
    }

    /**
     * Only copies the label strings and rangeDays into the views; it sends no request.
     */
    private void updateDateViews() {
        startYearView.setText(startYear);
        startTimeView.setText(startMonth + startDay);
        endYearView.setText(endYear);
        endTimeView.setText(endMonth + endDay);
        daysView.setText(rangeDays + "天");


    }

    /**
     * 按钮点击监听
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    closeActivity();
                    break;
                case R.id.ll_starttime:
                    // Both rows open the same picker with request 101; onActivityResult ignores
                    // the request code, and a picked range is not queried until tv_ok.
                    startActivityForResult(new Intent(WalletDetailsActivity.this, TimeSelectActivity.class), 101);
                    break;
                case R.id.ll_endtime:
                    startActivityForResult(new Intent(WalletDetailsActivity.this, TimeSelectActivity.class), 101);
                    break;
                // Clears every tab highlight and queries the range last picked; with nothing
                // picked, setDateRange falls back to today and only today is queried.
                case R.id.tv_ok:
                    oneMonthTab.setTextColor(getResources().getColor(R.color.text_black333));
                    threeMonthTab.setTextColor(getResources().getColor(R.color.text_black333));
                    sixMonthTab.setTextColor(getResources().getColor(R.color.text_black333));

                    oneMonthLine.setVisibility(View.GONE);
                    threeMonthLine.setVisibility(View.GONE);
                    sixMonthLine.setVisibility(View.GONE);

                    setDateRange(startDate, endDate);
                    reloadRecords();
                    break;

                // Each tab marks itself red with a visible underline, greys the other two, then
                // applies its day count.
                case R.id.detail_getone:
                    oneMonthTab.setTextColor(getResources().getColor(R.color.text_red));
                    threeMonthTab.setTextColor(getResources().getColor(R.color.text_black333));
                    sixMonthTab.setTextColor(getResources().getColor(R.color.text_black333));

                    oneMonthLine.setVisibility(View.VISIBLE);
                    threeMonthLine.setVisibility(View.GONE);
                    sixMonthLine.setVisibility(View.GONE);

                    setRangeDays(30);
                    break;

                case R.id.detail_three:
                    oneMonthTab.setTextColor(getResources().getColor(R.color.text_black333));
                    threeMonthTab.setTextColor(getResources().getColor(R.color.text_red));
                    sixMonthTab.setTextColor(getResources().getColor(R.color.text_black333));

                    oneMonthLine.setVisibility(View.GONE);
                    threeMonthLine.setVisibility(View.VISIBLE);
                    sixMonthLine.setVisibility(View.GONE);

                    setRangeDays(90);
                    break;

                case R.id.detail_six:
                    oneMonthTab.setTextColor(getResources().getColor(R.color.text_black333));
                    threeMonthTab.setTextColor(getResources().getColor(R.color.text_black333));
                    sixMonthTab.setTextColor(getResources().getColor(R.color.text_red));

                    oneMonthLine.setVisibility(View.GONE);
                    threeMonthLine.setVisibility(View.GONE);
                    sixMonthLine.setVisibility(View.VISIBLE);

                    setRangeDays(180);
                    break;
            }
        }
    };

    /**
     * 获取指定天数前的日期
     *
     * @param dayCount
     */
    private CalendarDay getDateDaysAgo(int dayCount) {
        Calendar calendar = Calendar.getInstance();
        // Sets day-of-month to today minus dayCount plus 1 and lets the lenient Calendar roll back
        // into earlier months. E.g. day 10 and dayCount 30 give day -19, a date in an earlier
        // month that starts a 30-day span ending today.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - dayCount + 1);
        CalendarDay calendarDay = CalendarDay.from(new Date(calendar.getTimeInMillis()));
        return calendarDay;
    }

    /**
     * 设置指定天数
     *
     * @param dayCount
     */
    private void setRangeDays(int dayCount) {
        // The end is reset to today's labels; startDate and endDate keep any picked range, so a
        // later tv_ok uses that range again.
        CalendarDay calendarDay = getDateDaysAgo(dayCount);
        startYear = calendarDay.getYear() + "";
        startMonth = (calendarDay.getMonth() < 10 ? "0" + calendarDay.getMonth() : calendarDay.getMonth()) + "月";
        startDay = (calendarDay.getDay() < 10 ? "0" + calendarDay.getDay() : calendarDay.getDay()) + "日";

        endYear = defaultYear;
        endMonth = defaultMonth;
        endDay = defaultDay;

        rangeDays = dayCount;
        updateDateViews();
        reloadRecords();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancel or the picker's 102 leaves the current range and list untouched; data is only
        // read for RESULT_OK.
        if (resultCode != RESULT_OK) {
            return;
        }

        Bundle bundle = data.getExtras();
        rangeDays = bundle.getInt("length");
        startDate = (CalendarDay) bundle.getSerializable("startDate");
        endDate = (CalendarDay) bundle.getSerializable("endDate");

        // Only the labels change here; the list is queried when tv_ok is pressed.
        setDateRange(startDate, endDate);
    }

    /**
     * With both ends present the labels and views are refreshed. Otherwise the labels go back to
     * today without touching the views.
     */
    private void setDateRange(CalendarDay start, CalendarDay end) {
        if (start != null && end != null) {
            startYear = start.getYear() + "";
            startMonth = (start.getMonth() < 10 ? "0" + start.getMonth() : start.getMonth()) + "月";
            startDay = (start.getDay() < 10 ? "0" + start.getDay() : start.getDay()) + "日";

            endYear = end.getYear() + "";
            endMonth = (end.getMonth() < 10 ? "0" + end.getMonth() : end.getMonth()) + "月";
            endDay = (end.getDay() < 10 ? "0" + end.getDay() : end.getDay()) + "日";

            updateDateViews();
        } else {
            startYear = endYear = defaultYear;
            startMonth = endMonth = defaultMonth;
            startDay = endDay = defaultDay;
        }

    }

    @Override
    public void onBackPressed() {
        closeActivity();
    }

    private void closeActivity() {
        ActivityStack.getInstance().finishActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the analytics page under the same name that onResume starts it with.
        AnalyticsHelper.endPage("提现记录");
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsHelper.startPage("提现记录");
        refreshLayout.setListViewFooterText("正在加载 ...");
        //判断日期范围是否超过6个月
        if (rangeDays > (31 * 6)) {
            showToast("查询时间不能超过6个月！");
        }
    }

    /**
     * 请求记录数据
     */
    private void queryRecords() {
        try {
            AnalyticsHelper.recordCountEvent("appWithdrawRecord", "成功");
            Map<String, String> map = new HashMap<String, String>();
            // substring(0, 4) and substring(0, 2) strip the 月 and 日 suffixes, turning "03月" into
            // "03" in the yyyy-MM-dd parameter.
            String st = startYear.substring(0, 4) + "-" + startMonth.substring(0, 2) + "-" + startDay.substring(0, 2);
            String et = endYear.substring(0, 4) + "-" + endMonth.substring(0, 2) + "-" + endDay.substring(0, 2);
            map.put("startTime", st);
            map.put("endTime", et);
            map.put("pageNum", pageNum + "");
            // Fixed page size; totalPages from the server is counted in pages of this size.
            map.put("pageSize", "20");

            NetWorks.QueryWithdrawDepositRecord(map, WalletDetailsActivity.this, new CommDataObserver<CommonData>(WalletDetailsActivity.this) {
                @Override
                public void onCompleted() {
                    // Stops whichever indicator started this request, refresh or load-more.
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
                    // A failed refresh leaves pageNum at 1; only a failed load-more is rolled
                    // back.
                    if (refreshLayout.isLoading()) {
                        pageNum--;
                        refreshLayout.setLoading(false);
                    }
                }

                @Override
                public void onSuccess(CommonData data) {
                    // Responses with any other code change neither the list nor totalPages.
                    if (data.getCode().equals("00")) {

                        QueryWalletFlow recordqueryBean = GsonUtil.gsonToObject(data, QueryWalletFlow.class);
                        totalPages = recordqueryBean.getPages();
                        if (recordqueryBean.getWithdrawRecord() != null && recordqueryBean.getWithdrawRecord().size() > 0) {
                            // The list is cleared before adding only when the server reports a
                            // single page. Multi-page results are appended, and replacement on
                            // a refresh or a new range relies on reloadRecords clearing first.
                            if (totalPages == 1) {
                                records.clear();
                            }

                            List<QueryWalletFlowList> withdrawRecord = recordqueryBean.getWithdrawRecord();
                            for (int i = 0; i < withdrawRecord.size(); i++) {
                                records.add(withdrawRecord.get(i));
                            }
                            adapter.setRecords(records);
                        } else {
                            records.clear();
                            adapter.setRecords(records);
                            showToast("暂无记录");
                        }

                    }

                }
            });

        } catch (Exception e) {
            // Any exception while building or sending the request is printed and swallowed, so no
            // request is made.
            e.printStackTrace();
        }


    }

    @Override
    public void onRefresh() {
        // 重新加载刷新数据
        reloadRecords();
    }

    /**
     * 重新加载流水数据
     */
    private void reloadRecords() {
        // Emptying the list first is what makes appended multi-page results start fresh for a new
        // range or a refresh.
        pageNum = 1;
        records.clear();
        adapter.setRecords(records);
        refreshLayout.setListViewFooterText("正在加载 ...");
        queryRecords();
    }

    @Override
    public void onLoad() {
        // pageNum advances before the check. With totalPages 3 and pageNum 3 it becomes 4, no
        // request is sent, and it stays at 4 until a refresh or a new range resets it.
        pageNum++;
        if (totalPages >= pageNum) {
            refreshLayout.setListViewFooterText("正在加载 ...");
            queryRecords();
        } else {
            refreshLayout.setListViewFooterText("加载完成");

            // Waits one second before ending the load state so the finished footer stays visible.
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    /**
     * Built on the main thread with the no-argument constructor, so it runs there; the message
     * content is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            refreshLayout.setLoading(false);
        }
    };
}
