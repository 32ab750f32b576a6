/*
 * Second step of the merchant filing: it shows MCC entries for the class ID passed in by
 * MerchantInsertALiActivity, grouped under six category tabs and fetched 20 per page, then submits
 * the chosen class ID and MCC. Tab changes and pull-to-refresh both go through reloadMccs, which
 * resets paging, bumps loadGeneration and clears the list before loadMccs asks for page 1.
 * Reaching the list end calls onLoad for the next page. Responses with an out-of-date generation
 * are dropped, and pages are appended to the single mccList the adapter shows. A successful submit
 * closes this screen and the class-selection screen.
 */
package com.norrovan.good.collecting.silver.ui.activity.homepage.piggybank;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.ActivityStack;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.common.base.analytics.AnalyticsHelper;
import com.norrovan.good.collecting.silver.common.bean.CommonData;
import com.norrovan.good.collecting.silver.common.bean.HsyMccAliList;
import com.norrovan.good.collecting.silver.common.bean.HsyWXSecond;
import com.norrovan.good.collecting.silver.common.uitls.StringUtils;
import com.norrovan.good.collecting.silver.threelib.retrofit.CommDataObserver;
import com.norrovan.good.collecting.silver.threelib.retrofit.NetWorks;
import com.norrovan.good.collecting.silver.threelib.retrofit.rsa.GsonUtil;
import com.norrovan.good.collecting.silver.ui.adapter.WxSecondAdapter;
import com.norrovan.good.collecting.silver.ui.view.RefreshLayout;
import com.norrovan.good.collecting.silver.ui.view.TopView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description:支付宝进件报备--mcc选择
 */
public class MerchantInsertALiMccActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener,
        RefreshLayout.OnLoadListener {

    private RefreshLayout refreshLayout;
    private ListView mccListView;
    /**
     * One list shared with the adapter for the activity's lifetime: pages are appended to it and
     * reloads clear it in place rather than replacing it, so row positions always match its
     * indexes.
     */
    private List<HsyWXSecond> mccList = new ArrayList<>();
    private WxSecondAdapter mccAdapter;
    /**
     * Six tab labels and their indicator views; after any tab switch exactly one label uses
     * red_light and exactly one indicator is visible.
     */
    private TextView foodTab, carTab, publicTab, pifaTab, minTab, normalTab;
    private View foodIndicator, carIndicator, publicIndicator, pifaIndicator, minIndicator, normalIndicator;
    /**
     * classId comes from the launching Intent and is sent unchanged on submit; selectedMcc holds
     * the MCC string of the chosen row and is what the commit button checks.
     */
    private String classId, selectedMcc;
    /**
     * Category code sent as mccType; it starts as the code the food tab checks for, so pressing
     * that tab first does nothing.
     */
    private String mccType = "L001";
    /**
     * 1-based page index sent with each request; reloadMccs resets it to 1, and onLoad increments
     * it before deciding whether to fetch.
     */
    private int pageNum = 1;
    /**
     * Page count from the last successful response; it is 0 before any response, so an early
     * onLoad moves pageNum to 2, fails 0 >= 2 and only shows the finished footer.
     */
    private int totalPages = 0;
    /**
     * Incremented by every reload. Each request captures the value at send time, and its response
     * is ignored if a reload has happened since, so results for an old tab or an old page never
     * mix into the fresh list.
     */
    private int loadGeneration = 0;

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsHelper.endPage("支付宝报备选择MCC");
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.startPage("支付宝报备选择MCC");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_insertalimcc);
        classId = getIntent().getStringExtra("classId");
        initViews();
    }

    private void initViews() {
        TopView title = ((TopView) findViewById(R.id.top_big_more));
        title.setTitleText(getString(R.string.title_insertmerchant_ali));
        title.setOnclick(this);
        refreshLayout = (RefreshLayout) findViewById(R.id.list_refresh);
        refreshLayout.setColorSchemeResources(R.color.title_bg_c);
        refreshLayout.setOnRefreshListener(this);
        // Pull-down gestures go to onRefresh, and reaching the end of the list goes to onLoad.
        refreshLayout.setOnLoadListener(this);
        mccAdapter = new WxSecondAdapter(this, mccList);
        mccListView = (ListView) findViewById(R.id.listview);
        //先添加再移除footer，使ListView之后还能添加footer
        View footer = LayoutInflater.from(this).inflate(R.layout.listview_footer, null, false);
        mccListView.addFooterView(footer);
        mccListView.setAdapter(mccAdapter);
        mccListView.removeFooterView(footer);
        foodTab = (TextView) findViewById(R.id.tv_class_food);
        carTab = (TextView) findViewById(R.id.tv_class_car);
        publicTab = (TextView) findViewById(R.id.tv_class_public);
        pifaTab = (TextView) findViewById(R.id.tv_class_pifa);
        minTab = (TextView) findViewById(R.id.tv_class_min);
        normalTab = (TextView) findViewById(R.id.tv_class_normal);
        foodIndicator = findViewById(R.id.v_class_food);
        carIndicator = findViewById(R.id.v_class_car);
        publicIndicator = findViewById(R.id.v_class_public);
        pifaIndicator = findViewById(R.id.v_class_pifa);
        minIndicator = findViewById(R.id.v_class_min);
        normalIndicator = findViewById(R.id.v_class_normal);
        findViewById(R.id.rl_class_food).setOnClickListener(this);
        findViewById(R.id.rl_class_car).setOnClickListener(this);
        findViewById(R.id.rl_class_public).setOnClickListener(this);
        findViewById(R.id.rl_class_min).setOnClickListener(this);
        findViewById(R.id.rl_class_normal).setOnClickListener(this);
        findViewById(R.id.rl_class_pifa).setOnClickListener(this);
        Button button = (Button) findViewById(R.id.btn_commit);
        button.setText(getString(R.string.apply_commit));
        button.setOnClickListener(this);
        mccListView.setOnItemClickListener((parent, view, position, id) -> onMccSelected(parent, view, position, id));
        loadMccs();
    }

    private void onMccSelected(AdapterView<?> parent, View view, int position, long id) {
        // Uses the tapped row's position as an index into mccList; this holds because the adapter
        // is only ever given mccList itself.
        selectedMcc = mccList.get(position).getMcc();
        mccAdapter.setSelectedIndex(position);
    }

    private void loadMccs() {
        HashMap<String, String> params = new HashMap<>();
        params.put("mccType", mccType);
        params.put("pageNum", "" + pageNum);
        // Each request asks for 20 entries of the current mccType at pageNum.
        params.put("pageSize", "20");
        // Captured before the call so the callback can compare it with loadGeneration when the
        // response arrives.
        final int generation = loadGeneration;
        NetWorks.FindMcc(params, this, new CommDataObserver<CommonData>(this) {
            @Override
            public void onSuccess(CommonData data) {
                // A stale response returns before touching the spinners or the list; the newer
                // request's own response resets the indicators.
                if (generation != loadGeneration) {
                    return;
                }
                // Both the pull-down spinner and the bottom loading state are cleared on any
                // current response, including one with a non-"00" code, so neither indicator stays
                // on after a failed page.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                if (refreshLayout.isLoading()) {
                    refreshLayout.setLoading(false);
                }
                if (data.getCode().equals("00")) {
                    HsyMccAliList mccListLits = GsonUtil.gsonToObject(data, HsyMccAliList.class);
                    // Updated on every successful page, so onLoad compares against the count from
                    // the latest response.
                    totalPages = mccListLits.getTotalPage();
                    List<HsyWXSecond> newLists = mccListLits.getMccInfoList();
                    if (newLists != null && newLists.size() != 0) {
                        // Read before appending: mccList is empty only after onCreate or a reload,
                        // so this flags the first page of the current list.
                        boolean firstPage = mccList.isEmpty();
                        for (int i = 0; i < newLists.size(); i++) {
                            mccList.add(newLists.get(i));
                        }
                        // The first non-empty page sets the selection to the first item in the
                        // list; pages loaded by scrolling keep the current selection.
                        if (firstPage) {
                            selectedMcc = mccList.get(0).getMcc();
                        }
                        mccAdapter.setItems(mccList);
                    }
                }
            }
        });
    }

    /**
     * Each tab case follows the same steps: it ignores a click on the active tab, stores that
     * tab's code in mccType, recolours all six labels so only the clicked one uses red_light,
     * shows only its indicator, and calls reloadMccs. Adding a tab means editing every case,
     * because each case sets all six labels and all six indicators.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            //餐饮娱乐
            case R.id.rl_class_food:
                // Returning on the active tab keeps the loaded pages and the current selection
                // instead of clearing them.
                if (mccType.equals("L001")) {
                    return;
                } else {
                    mccType = "L001";
                    foodTab.setTextColor(getResources().getColor(R.color.red_light));
                    carTab.setTextColor(getResources().getColor(R.color.text_black333));
                    publicTab.setTextColor(getResources().getColor(R.color.text_black333));
                    pifaTab.setTextColor(getResources().getColor(R.color.text_black333));
                    minTab.setTextColor(getResources().getColor(R.color.text_black333));
                    normalTab.setTextColor(getResources().getColor(R.color.text_black333));
                    foodIndicator.setVisibility(View.VISIBLE);
                    carIndicator.setVisibility(View.INVISIBLE);
                    publicIndicator.setVisibility(View.INVISIBLE);
                    pifaIndicator.setVisibility(View.INVISIBLE);
                    minIndicator.setVisibility(View.INVISIBLE);
                    normalIndicator.setVisibility(View.INVISIBLE);
                    // mccType must already hold the new code here, because loadMccs reads it when
                    // it builds the request.
                    reloadMccs();
                }
                break;
            //汽车服务
            case R.id.rl_class_car:
                if (mccType.equals("L002")) {
                    return;
                } else {
                    mccType = "L002";
                    foodTab.setTextColor(getResources().getColor(R.color.text_black333));
                    carTab.setTextColor(getResources().getColor(R.color.red_light));
                    publicTab.setTextColor(getResources().getColor(R.color.text_black333));
                    pifaTab.setTextColor(getResources().getColor(R.color.text_black333));
                    minTab.setTextColor(getResources().getColor(R.color.text_black333));
                    normalTab.setTextColor(getResources().getColor(R.color.text_black333));
                    foodIndicator.setVisibility(View.INVISIBLE);
                    carIndicator.setVisibility(View.VISIBLE);
                    publicIndicator.setVisibility(View.INVISIBLE);
                    pifaIndicator.setVisibility(View.INVISIBLE);
                    minIndicator.setVisibility(View.INVISIBLE);
                    normalIndicator.setVisibility(View.INVISIBLE);
                    reloadMccs();
                }
                break;
            //公共事业
            case R.id.rl_class_public:
                if (mccType.equals("L003")) {
                    return;
                } else {
                    mccType = "L003";
                    foodTab.setTextColor(getResources().getColor(R.color.text_black333));
                    carTab.setTextColor(getResources().getColor(R.color.text_black333));
                    publicTab.setTextColor(getResources().getColor(R.color.red_light));
                    pifaTab.setTextColor(getResources().getColor(R.color.text_black333));
                    minTab.setTextColor(getResources().getColor(R.color.text_black333));
                    normalTab.setTextColor(getResources().getColor(R.color.text_black333));
                    foodIndicator.setVisibility(View.INVISIBLE);
                    carIndicator.setVisibility(View.INVISIBLE);
                    publicIndicator.setVisibility(View.VISIBLE);
                    pifaIndicator.setVisibility(View.INVISIBLE);
                    minIndicator.setVisibility(View.INVISIBLE);
                    normalIndicator.setVisibility(View.INVISIBLE);
                    reloadMccs();
                }
                break;
            //民生服务
            case R.id.rl_class_min:
                if (mccType.equals("L006")) {
                    return;
                } else {
                    mccType = "L006";
                    foodTab.setTextColor(getResources().getColor(R.color.text_black333));
                    carTab.setTextColor(getResources().getColor(R.color.text_black333));
                    publicTab.setTextColor(getResources().getColor(R.color.text_black333));
                    pifaTab.setTextColor(getResources().getColor(R.color.text_black333));
                    minTab.setTextColor(getResources().getColor(R.color.red_light));
                    normalTab.setTextColor(getResources().getColor(R.color.text_black333));
                    foodIndicator.setVisibility(View.INVISIBLE);
                    carIndicator.setVisibility(View.INVISIBLE);
                    publicIndicator.setVisibility(View.INVISIBLE);
                    pifaIndicator.setVisibility(View.INVISIBLE);
                    minIndicator.setVisibility(View.VISIBLE);
                    normalIndicator.setVisibility(View.INVISIBLE);
                    reloadMccs();
                }
                break;
            //普通商户
            case R.id.rl_class_normal:
                if (mccType.equals("L010")) {
                    return;
                } else {
                    mccType = "L010";
                    foodTab.setTextColor(getResources().getColor(R.color.text_black333));
                    carTab.setTextColor(getResources().getColor(R.color.text_black333));
                    publicTab.setTextColor(getResources().getColor(R.color.text_black333));
                    pifaTab.setTextColor(getResources().getColor(R.color.text_black333));
                    minTab.setTextColor(getResources().getColor(R.color.text_black333));
                    normalTab.setTextColor(getResources().getColor(R.color.red_light));
                    foodIndicator.setVisibility(View.INVISIBLE);
                    carIndicator.setVisibility(View.INVISIBLE);
                    publicIndicator.setVisibility(View.INVISIBLE);
                    pifaIndicator.setVisibility(View.INVISIBLE);
                    minIndicator.setVisibility(View.INVISIBLE);
                    normalIndicator.setVisibility(View.VISIBLE);
                    reloadMccs();
                }
                break;

            case R.id.rl_class_pifa:
                if (mccType.equals("L014")) {
                    return;
                } else {
                    mccType = "L014";
                    foodTab.setTextColor(getResources().getColor(R.color.text_black333));
                    carTab.setTextColor(getResources().getColor(R.color.text_black333));
                    publicTab.setTextColor(getResources().getColor(R.color.text_black333));
                    pifaTab.setTextColor(getResources().getColor(R.color.red_light));
                    minTab.setTextColor(getResources().getColor(R.color.text_black333));
                    normalTab.setTextColor(getResources().getColor(R.color.text_black333));
                    foodIndicator.setVisibility(View.INVISIBLE);
                    carIndicator.setVisibility(View.INVISIBLE);
                    publicIndicator.setVisibility(View.INVISIBLE);
                    pifaIndicator.setVisibility(View.VISIBLE);
                    minIndicator.setVisibility(View.INVISIBLE);
                    normalIndicator.setVisibility(View.INVISIBLE);
                    reloadMccs();
                }
                break;
            case R.id.btn_commit:
                // Blocks submission while no MCC is held; the first loaded page normally fills it
                // automatically.
                if (StringUtils.isEmpty(selectedMcc)) {
                    showToast("选择后操作...");
                    return;
                }
                submitInsert();
                break;
        }
    }

    /**
     * Sends the Intent's classId together with selectedMcc; the loading overlay shown here is
     * hidden in onSuccess whatever code comes back.
     */
    private void submitInsert() {
        showLoading();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("classId", classId);
        params.put("mcc", selectedMcc);
        NetWorks.AlipayInsert(params, this, new CommDataObserver<CommonData>(this) {
            @Override
            public void onSuccess(CommonData data) {
                hideLoading();
                if (data.getCode().equals("00")) {
                    // Success is counted with a fixed value, while failure uses the server message
                    // as the value.
                    AnalyticsHelper.recordCountEvent("appInsertAli", "成功");
                    showToast(data.getMessage());
                    // Closing the class-selection screen as well takes the user back past both
                    // steps of the filing.
                    ActivityStack.getInstance().finishActivity(MerchantInsertALiActivity.class);
                    finish();
                } else {
                    // A failed insert records the server message as the analytics value and shows
                    // it in a toast.
                    AnalyticsHelper.recordCountEvent("appInsertAli", data.getMessage());
                    showToast(data.getMessage());
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // A pull-down always restarts from page 1 of the current tab and discards the pages
        // already loaded.
        reloadMccs();
    }

    //刷新mcc
    private void reloadMccs() {
        // Order matters: the generation bump comes before the clear and the new request, so any
        // response still in flight for the old list is dropped instead of being appended to the
        // cleared one. selectedMcc is left as is here; the first page of the new list replaces it.
        pageNum = 1;
        loadGeneration++;
        mccList.clear();
        // Passing the emptied list to the adapter removes the old rows at once, before the new
        // page arrives.
        mccAdapter.setItems(mccList);
        refreshLayout.setListViewFooterText("正在加载 ...");
        loadMccs();
    }

    /**
     * pageNum advances before the check, so it names the page about to be fetched. For example,
     * with totalPages 3 and pages 1 to 3 shown, pageNum becomes 4, 3 >= 4 fails, and the footer
     * shows the finished text. pageNum keeps climbing on further scrolls until a reload resets it.
     */
    @Override
    public void onLoad() {
        pageNum++;
        if (totalPages >= pageNum) {
            refreshLayout.setListViewFooterText("正在加载 ...");
            loadMccs();
        } else {
            refreshLayout.setListViewFooterText("加载完成");
            // The loading state is cleared directly here, because no request is made and no
            // response will clear it.
            refreshLayout.setLoading(false);
        }
    }
}
