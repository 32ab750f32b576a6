/*
 * Lets the user pick one MCC entry from a paged server list split into six category tabs, and
 * hands the choice back to the calling screen. loadMccList requests one page of 20 items for the
 * current mccType and pageNum, then appends the results to mccList, which WxSecondAdapter
 * displays. Pull-to-refresh and tab taps go through reloadList, which resets paging and selection
 * before loading page 1. Scrolling to the end goes through onLoad, which fetches the next page.
 * The commit button returns selectedMcc as a Serializable extra with RESULT_OK.
 */
package com.norrovan.good.collecting.silver.ui.activity.homepage.piggybank;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.common.base.analytics.AnalyticsHelper;
import com.norrovan.good.collecting.silver.common.bean.CommonData;
import com.norrovan.good.collecting.silver.common.bean.HsyMccAliList;
import com.norrovan.good.collecting.silver.common.bean.HsyWXSecond;
import com.norrovan.good.collecting.silver.threelib.retrofit.CommDataObserver;
import com.norrovan.good.collecting.silver.threelib.retrofit.NetWorks;
import com.norrovan.good.collecting.silver.threelib.retrofit.rsa.GsonUtil;
import com.norrovan.good.collecting.silver.ui.adapter.WxSecondAdapter;
import com.norrovan.good.collecting.silver.ui.view.RefreshLayout;
import com.norrovan.good.collecting.silver.ui.view.TopView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements all three listener interfaces itself, so the refresh layout, the tabs, the title bar
 * and the commit button all call back into this one object.
 */
public class SelectJuheMccActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RefreshLayout.OnLoadListener{
    private RefreshLayout refreshLayout;
    private ListView mccListView;

    private WxSecondAdapter mccAdapter;
    /**
     * Shared with mccAdapter: pages are appended here and the same list is passed back through
     * setItems, so clearing it in reloadList also empties the rows shown.
     */
    private List<HsyWXSecond> mccList = new ArrayList<>();
    /**
     * The item the commit button returns; it is null until a non-empty page arrives or a row is
     * tapped, and it is reset to null on every reload.
     */
    private HsyWXSecond selectedMcc;

    /**
     * Category code sent as mccType; it starts on the food tab's code, and each tab handler
     * compares against it so that tapping the tab already shown does not reload.
     */
    private String mccType="L001";
    /**
     * 1-based number of the page loadMccList asks for; reset to 1 on reload and incremented by
     * onLoad before its range check.
     */
    private int pageNum=1;
    /**
     * Page count from the last successful response; it is 0 before any response, so a load-more
     * before the first page arrives stops at once.
     */
    private int totalPages=0;
    /**
     * Bumped by reloadList() so that responses to requests made before it are ignored.
     */
    private int requestGeneration=0;

    private TextView foodLabel, carLabel, publicLabel, pifaLabel, minLabel, normalLabel;
    private View foodIndicator, carIndicator, publicIndicator, pifaIndicator, minIndicator, normalIndicator;

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with startPage in onResume, so analytics measures the span while this screen is
        // in front.
        AnalyticsHelper.endPage("聚合报备选择MCC");
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.startPage("聚合报备选择MCC");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_merchant_insertalimcc);
        initViews();
    }

    /**
     * Must run after setContentView, since every view is looked up by id in that layout; it ends
     * by fetching page 1 of the default category.
     */
    private void initViews() {
        TopView top = (TopView) findViewById(R.id.top_big_more);
        top.setOnclick(this);
        top.setTitleText("选择MCC");

        refreshLayout = (RefreshLayout) this.findViewById(R.id.list_refresh);
        refreshLayout.setColorSchemeResources(R.color.title_bg_c);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);

        mccAdapter = new WxSecondAdapter(this, mccList);
        mccListView = (ListView) findViewById(R.id.listview);
        LayoutInflater inflater = LayoutInflater.from(this);
        // On older Android versions, ListView accepts footers after setAdapter only if one was
        // present when the adapter was set; adding a footer and removing it at once keeps later
        // footers possible.
        View view = inflater.inflate(R.layout.listview_footer, null, false);
        mccListView.addFooterView(view);
        mccListView.setAdapter(mccAdapter);
        mccListView.removeFooterView(view);

        foodLabel = (TextView) findViewById(R.id.tv_class_food);
        carLabel = (TextView) findViewById(R.id.tv_class_car);
        publicLabel = (TextView) findViewById(R.id.tv_class_public);
        pifaLabel = (TextView) findViewById(R.id.tv_class_pifa);
        minLabel = (TextView) findViewById(R.id.tv_class_min);
        normalLabel = (TextView) findViewById(R.id.tv_class_normal);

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
        findViewById(R.id.btn_commit).setOnClickListener(this);

        mccListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is used directly as an index into mccList, which is also the adapter's
                // data; setSelectedIndex lets the adapter mark the tapped row.
                selectedMcc = mccList.get(position);
                mccAdapter.setSelectedIndex(position);
            }
        });

        loadMccList();
    }

    /**
     * Captures the current generation so onSuccess can drop replies that arrive after a reload.
     * Example: page 1 of L001 is pending and the user taps the car tab, so requestGeneration goes
     * from 0 to 1; the late L001 reply sees 0 != 1 and is ignored instead of being mixed into the
     * L002 list.
     */
    private void loadMccList() {
        Map<String, String> params = new HashMap<>();
        params.put("mccType", mccType+"");
        params.put("pageNum", pageNum+"");
        params.put("pageSize", 20+"");
        final int generation = requestGeneration;

        NetWorks.FindMcc(params, this, new CommDataObserver<CommonData>(this) {
            @Override
            public void onSuccess(CommonData commonData) {
                // The spinners are cleared before the generation check, so a dropped stale reply
                // still ends the refresh or load-more indicator.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                if (refreshLayout.isLoading()) {
                    refreshLayout.setLoading(false);
                }
                if (generation != requestGeneration) {
                    return;
                }

                // Only code "00" changes state; any other code leaves the list, totalPages and
                // selection as they were.
                if (commonData.getCode().equals("00")) {
                    HsyMccAliList sfList = GsonUtil.gsonToObject(commonData, HsyMccAliList.class);
                    // Overwritten on every successful page, so onLoad's limit follows the latest
                    // count from the server.
                    totalPages = sfList.getTotalPage();

                    List<HsyWXSecond> list = sfList.getMccInfoList();
                    // A null or empty page adds nothing and leaves selectedMcc as it was, so right
                    // after a reload the commit button shows a toast instead of returning.
                    if (list != null && list.size() != 0) {
                        // Appending keeps the earlier pages; only reloadList clears the list.
                        for (int i = 0; i < list.size(); i++) {
                            mccList.add(list.get(i));
                        }

                        // When nothing is selected yet, the first item is selected, so the commit
                        // button always has something to return.
                        if (selectedMcc == null) {
                            selectedMcc = mccList.get(0);
                            mccAdapter.setSelectedIndex(0);
                        }
                        mccAdapter.setItems(mccList);
                    }
                }
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onClick(View v) {
        // Each tab case returns early if its code is already current. Otherwise it stores the new
        // code, highlights only its own label, shows only its own indicator and calls reloadList.
        switch (v.getId()) {
            // Finishes without calling setResult, so the caller gets RESULT_CANCELED and no
            // selection.
            case R.id.back:
                finish();
                break;
            case R.id.rl_class_food:
                if (mccType.equals("L001")) {
                    return;
                }

                mccType = "L001";

                foodLabel.setTextColor(getResources().getColor(R.color.red_light));
                carLabel.setTextColor(getResources().getColor(R.color.text_black333));
                publicLabel.setTextColor(getResources().getColor(R.color.text_black333));
                pifaLabel.setTextColor(getResources().getColor(R.color.text_black333));
                minLabel.setTextColor(getResources().getColor(R.color.text_black333));
                normalLabel.setTextColor(getResources().getColor(R.color.text_black333));

                foodIndicator.setVisibility(View.VISIBLE);
                carIndicator.setVisibility(View.INVISIBLE);
                publicIndicator.setVisibility(View.INVISIBLE);
                pifaIndicator.setVisibility(View.INVISIBLE);
                minIndicator.setVisibility(View.INVISIBLE);
                normalIndicator.setVisibility(View.INVISIBLE);

                reloadList();
                break;

            case R.id.rl_class_car:
                if (mccType.equals("L002")) {
                    return;
                }

                mccType = "L002";

                foodLabel.setTextColor(getResources().getColor(R.color.text_black333));
                carLabel.setTextColor(getResources().getColor(R.color.red_light));
                publicLabel.setTextColor(getResources().getColor(R.color.text_black333));
                pifaLabel.setTextColor(getResources().getColor(R.color.text_black333));
                minLabel.setTextColor(getResources().getColor(R.color.text_black333));
                normalLabel.setTextColor(getResources().getColor(R.color.text_black333));

                foodIndicator.setVisibility(View.INVISIBLE);
                carIndicator.setVisibility(View.VISIBLE);
                publicIndicator.setVisibility(View.INVISIBLE);
                pifaIndicator.setVisibility(View.INVISIBLE);
                minIndicator.setVisibility(View.INVISIBLE);
                normalIndicator.setVisibility(View.INVISIBLE);

                reloadList();
                break;

            case R.id.rl_class_public:
                if (mccType.equals("L003")) {
                    return;
                }

                mccType = "L003";

                foodLabel.setTextColor(getResources().getColor(R.color.text_black333));
                carLabel.setTextColor(getResources().getColor(R.color.text_black333));
                publicLabel.setTextColor(getResources().getColor(R.color.red_light));
                pifaLabel.setTextColor(getResources().getColor(R.color.text_black333));
                minLabel.setTextColor(getResources().getColor(R.color.text_black333));
                normalLabel.setTextColor(getResources().getColor(R.color.text_black333));

                foodIndicator.setVisibility(View.INVISIBLE);
                carIndicator.setVisibility(View.INVISIBLE);
                publicIndicator.setVisibility(View.VISIBLE);
                pifaIndicator.setVisibility(View.INVISIBLE);
                minIndicator.setVisibility(View.INVISIBLE);
                normalIndicator.setVisibility(View.INVISIBLE);

                reloadList();
                break;

            case R.id.rl_class_min:
                if (mccType.equals("L006")) {
                    return;
                }

                mccType = "L006";

                foodLabel.setTextColor(getResources().getColor(R.color.text_black333));
                carLabel.setTextColor(getResources().getColor(R.color.text_black333));
                publicLabel.setTextColor(getResources().getColor(R.color.text_black333));
                pifaLabel.setTextColor(getResources().getColor(R.color.text_black333));
                minLabel.setTextColor(getResources().getColor(R.color.red_light));
                normalLabel.setTextColor(getResources().getColor(R.color.text_black333));

                foodIndicator.setVisibility(View.INVISIBLE);
                carIndicator.setVisibility(View.INVISIBLE);
                publicIndicator.setVisibility(View.INVISIBLE);
                pifaIndicator.setVisibility(View.INVISIBLE);
                minIndicator.setVisibility(View.VISIBLE);
                normalIndicator.setVisibility(View.INVISIBLE);

                reloadList();
                break;

            case R.id.rl_class_pifa:
                if (mccType.equals("L014")) {
                    return;
                }

                mccType = "L014";

                foodLabel.setTextColor(getResources().getColor(R.color.text_black333));
                carLabel.setTextColor(getResources().getColor(R.color.text_black333));
                publicLabel.setTextColor(getResources().getColor(R.color.text_black333));
                pifaLabel.setTextColor(getResources().getColor(R.color.red_light));
                minLabel.setTextColor(getResources().getColor(R.color.text_black333));
                normalLabel.setTextColor(getResources().getColor(R.color.text_black333));

                foodIndicator.setVisibility(View.INVISIBLE);
                carIndicator.setVisibility(View.INVISIBLE);
                publicIndicator.setVisibility(View.INVISIBLE);
                pifaIndicator.setVisibility(View.VISIBLE);
                minIndicator.setVisibility(View.INVISIBLE);
                normalIndicator.setVisibility(View.INVISIBLE);

                reloadList();
                break;

            case R.id.rl_class_normal:
                if (mccType.equals("L010")) {
                    return;
                }

                mccType = "L010";

                foodLabel.setTextColor(getResources().getColor(R.color.text_black333));
                carLabel.setTextColor(getResources().getColor(R.color.text_black333));
                publicLabel.setTextColor(getResources().getColor(R.color.text_black333));
                pifaLabel.setTextColor(getResources().getColor(R.color.text_black333));
                minLabel.setTextColor(getResources().getColor(R.color.text_black333));
                normalLabel.setTextColor(getResources().getColor(R.color.red_light));

                foodIndicator.setVisibility(View.INVISIBLE);
                carIndicator.setVisibility(View.INVISIBLE);
                publicIndicator.setVisibility(View.INVISIBLE);
                pifaIndicator.setVisibility(View.INVISIBLE);
                minIndicator.setVisibility(View.INVISIBLE);
                normalIndicator.setVisibility(View.VISIBLE);

                reloadList();
                break;

            // selectedMcc is null while no non-empty page has arrived since the last reload;
            // otherwise it holds the tapped row or the first loaded item.
            case R.id.btn_commit:
                if (selectedMcc == null) {
                    showToast("选择后操作...");
                } else {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // The caller reads the choice under the key merchantMcc as a Serializable
                    // HsyWXSecond.
                    bundle.putSerializable("merchantMcc", selectedMcc);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

    /**
     * Pull-to-refresh starts again from page 1 of the current tab, exactly like switching tabs.
     */
    @Override
    public void onRefresh() {
        reloadList();
    }

    /**
     * Order matters. The generation is bumped before loadMccList captures it, and the selection
     * and list are cleared first, so the new results get their first item auto-selected and no
     * rows from the previous category remain.
     */
    private void reloadList() {
        pageNum = 1;
        requestGeneration++;
        selectedMcc = null;
        mccList.clear();
        mccAdapter.setItems(mccList);

        refreshLayout.setListViewFooterText("正在加载 ...");
        loadMccList();
    }

    @Override
    public void onLoad() {
        // pageNum is advanced first and then checked against totalPages. Example: with 3 total
        // pages and page 3 shown, pageNum becomes 4 and 3 >= 4 fails, so the footer reports
        // completion and no request is sent.
        pageNum++;

        if (totalPages >= pageNum) {
            refreshLayout.setListViewFooterText("正在加载 ...");
            loadMccList();
        } else {
            refreshLayout.setListViewFooterText("加载完成");
            // No request runs in this branch, so the loading flag has to be cleared here; in the
            // other branch onSuccess clears it.
            refreshLayout.setLoading(false);
        }
    }
}
