/*
 * Shows merchants for a chosen area, filtered by a horizontal MCC category bar and fetched 20 per
 * page with pull-to-refresh and load-more. The area is resolved first by searching with the
 * intent's area name and matching its city name, or is taken from LifeAearActivity through
 * onActivityResult. Each reload sets pageNo to 1 and clears the shared merchants list before
 * loadMerchants fetches again. Tapping a merchant returns it with the area code and closes the
 * page. The category list loads once in initViews; its added first entry "全部" has an empty code
 * and means no filter.
 */
package com.norrovan.good.collecting.silver.ui.activity.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.common.bean.Area;
import com.norrovan.good.collecting.silver.common.bean.CommonData;
import com.norrovan.good.collecting.silver.common.bean.HsyLifeMerchant;
import com.norrovan.good.collecting.silver.common.bean.HsyLifeMerchantList;
import com.norrovan.good.collecting.silver.common.bean.MerchantMCC;
import com.norrovan.good.collecting.silver.common.uitls.ApiCode;
import com.norrovan.good.collecting.silver.threelib.retrofit.CommDataObserver;
import com.norrovan.good.collecting.silver.threelib.retrofit.NetWorks;
import com.norrovan.good.collecting.silver.threelib.retrofit.rsa.GsonUtil;
import com.norrovan.good.collecting.silver.ui.adapter.LifeMerchantAdapter;
import com.norrovan.good.collecting.silver.ui.adapter.MccListAdapter;
import com.norrovan.good.collecting.silver.ui.view.RefreshLayout;
import com.norrovan.good.collecting.silver.ui.view.TopView;
import com.norrovan.good.collecting.silver.ui.view.ViewClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 生活圈商户列表
 */

public class LifeCircleActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemClickListener, MccListAdapter.OnMccSelectListener, RefreshLayout.OnLoadListener {

    private RefreshLayout refreshLayout;
    private LifeMerchantAdapter merchantAdapter;
    private List<HsyLifeMerchant> merchants = new ArrayList<>();
    /**
     * 1-based page that loadMerchants requests; onLoad advances it and every reload resets it to
     * 1.
     */
    private int pageNo = 1;
    /**
     * Page count from the last successful merchant response; it caps onLoad and is 0 until a
     * response arrives.
     */
    private int totalPages = 0;
    private View noDataView;
    private View error404View;

    private List<MerchantMCC> mccList = new ArrayList<>();
    private MccListAdapter mccAdapter;
    private MerchantMCC selectedMcc;

    private List<Area> areaList = new ArrayList<>();
    /**
     * Stays null until searchArea finds a match or the picker returns an area; while null,
     * loadMerchants only shows a toast and refreshes retry searchArea.
     */
    private Area selectedArea;

    private TextView provinceNameText;
    private String areaName = "";
    private String cityName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_life_circle);
        areaName = getIntent().getStringExtra("areaName");
        cityName = getIntent().getStringExtra("cityName");

        // initViews creates merchantAdapter, so it must run before the paging reset uses it.
        initViews();
        pageNo = 1;
        merchants.clear();
        merchantAdapter.setMerchants(merchants);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Android delivers onActivityResult before onResume, so an area just picked is already in
        // selectedArea when this reload starts.
        refreshLayout.setRefreshing(true);
        if (selectedArea == null) {
            // 初次数据加载
            searchArea();
        } else {
            // 后续数据刷新
            pageNo = 1;
            merchants.clear();
            merchantAdapter.setMerchants(merchants);
            loadMerchants();
        }
    }

    /**
     * 页面布局初始化
     */
    private void initViews() {
        TopView topView = (TopView) findViewById(R.id.top);
        // topClickListener is a field set during construction, so it is non-null here although
        // declared further down; it also handles the province label.
        topView.setOnclick(topClickListener);
        error404View = findViewById(R.id.error_404);
        noDataView=findViewById(R.id.no_data);//暂无数据
        refreshLayout = (RefreshLayout) findViewById(R.id.life_circle_list_refresh);
        refreshLayout.setColorSchemeResources(R.color.title_bg_c);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this); // 滑道底部可获得数据列表
        ListView listView = (ListView) findViewById(R.id.life_circle_list);
        listView.setDividerHeight(0);
        merchantAdapter = new LifeMerchantAdapter(this, merchants);
        View footerView = LayoutInflater.from(this).inflate(R.layout.listview_footer,null,false);
        // 设置适配器前先添加页脚视图，之后再移除
        listView.addFooterView(footerView);
        // With a footer present at setAdapter, the ListView wraps the adapter so footers can be
        // added later, which older platform versions required; removing it at once leaves no
        // visible footer.
        listView.setAdapter(merchantAdapter);
        listView.removeFooterView(footerView);
        listView.setOnItemClickListener(this);
        // 当前城市的点击事件
        findViewById(R.id.province).setOnClickListener(topClickListener);
        // MCC的横向滚动列表
        RecyclerView mccListView = (RecyclerView) findViewById(R.id.mcc_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mccListView.setLayoutManager(linearLayoutManager);
        // -1 leaves no category highlighted until loadMccList selects index 0.
        mccAdapter = new MccListAdapter(mccList, -1);
        // 设置选中对象监听
        mccAdapter.setOnMccSelectListener(this);
        mccListView.setAdapter(mccAdapter);
        provinceNameText = (TextView) findViewById(R.id.province_name);
        // 加载当前区域显示
        provinceNameText.setText(areaName);
        loadMccList();
    }

    /**
     * 获取服务器商户列表数据
     */
    private void loadMerchants() {
        refreshLayout.setRefreshing(true);
        Map<String, String> params = new HashMap<>();
        // No chosen category sends an empty mccCode, the same code the "全部" entry carries.
        if (selectedMcc != null) {
            params.put("mccCode", selectedMcc.getCode());
        }else{
            params.put("mccCode", "");
        }
        if (selectedArea != null) {
            params.put("areaCode", selectedArea.getAreaCode());
            params.put("pageSize", "20");
            params.put("pageNo", pageNo + "");
            NetWorks.GetHsyLifeMerchants(params, LifeCircleActivity.this, new CommDataObserver<CommonData>(LifeCircleActivity.this) {
                @Override
                public void onSuccess(CommonData commonData) {
                    refreshLayout.setRefreshing(false);
                    if (refreshLayout.isLoading()) {
                        refreshLayout.setLoading(false);
                    }
                    if (commonData.getCode().equals(ApiCode.SUCCESS_CODE)) {
                        HsyLifeMerchantList merchantList = GsonUtil.gsonToObject(commonData, HsyLifeMerchantList.class);
                        // pages arrives as a string; a non-numeric value makes Integer.parseInt
                        // throw NumberFormatException.
                        totalPages = Integer.parseInt(merchantList.getPages());
                        List<HsyLifeMerchant> newMerchants = merchantList.getLifeMerchants();
                        // When both the new page and the shown list hold under 20 items, the list
                        // is cleared first, so a short page replaces a short list: 5 shown plus a
                        // 5-item response gives 5, not 10. With 20 shown, a 7-item page 2 is
                        // appended, giving 27.
                        if (newMerchants.size() < 20 && merchants.size() < 20) {
                            merchants.clear();
                        }
                        if (newMerchants.size() > 0) {
                            for (int i = 0; i < newMerchants.size(); i++) {
                                merchants.add(newMerchants.get(i));
                            }
                        }
                        merchantAdapter.setMerchants(merchants);
                        if (merchants.size() == 0) {
                            noDataView.setVisibility(View.VISIBLE);
                        } else {
                            noDataView.setVisibility(View.GONE);
                            error404View.setVisibility(View.GONE);
                        }
                    }else{
                        // A non-success code shows the 404 view and leaves the list as it was.
                        error404View.setVisibility(View.VISIBLE);
                        noDataView.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            refreshLayout.setRefreshing(false);
            showToast("请开启定位，稍后重试！");
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh retries the area search while no area is resolved; otherwise it restarts
        // paging at page 1.
        if (selectedArea == null) {
            searchArea();
        } else {
            pageNo = 1;
            merchants.clear();
            merchantAdapter.setMerchants(merchants);
            loadMerchants();
        }
    }

    @Override
    public void onLoad() {
        // pageNo is advanced before the check and not rolled back: with totalPages 3, a load at
        // page 3 makes pageNo 4, which exceeds 3, so only the loading indicator stops.
        pageNo++;
        if (totalPages >= pageNo) {
            loadMerchants();
        } else {
            refreshLayout.setLoading(false);
        }
    }

    /**
     * 点击回调
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // selectedArea is non-null here because merchants are only fetched once an area is set.
        HsyLifeMerchant selectedMerchant = merchants.get(position);
        if (selectedMerchant != null) {
            //将选中的商户返回给上一页
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("hsyLifeMerchant", selectedMerchant);
            bundle.putString("mccareaCode",selectedArea.getAreaCode());
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /**
     * MCC选中回调
     *
     * @param index 对象位置
     */
    @Override
    public void onMccSelected(int index) {
        // Choosing a category restarts paging at page 1 with its mccCode.
        mccAdapter.setSelectedIndex(index);
        selectedMcc = mccList.get(index);
        pageNo = 1;
        merchants.clear();
        merchantAdapter.setMerchants(merchants);
        loadMerchants();
    }

    private void startAreaPicker(Class cla, int type) {
        Intent intent = new Intent(this, cla);
        // Only type 0 passes the current areaName, which LifeAearActivity sends when requesting
        // related provinces.
        if (type == 0) {
            intent.putExtra("areaName", areaName);
        }
        startActivityForResult(intent, 101);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A canceled picker, including one closed without choosing a city, leaves the area
        // unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 101:
                // 区域选择页回调
                Bundle bundle = data.getExtras();
                String type = bundle.getString("type");
                // Only type "1" carries an area; the merchant reload for it happens in onResume
                // afterwards.
                if (type.equals("1")) {
                    selectedArea = (Area) bundle.getSerializable("merchantAear");
                    provinceNameText.setText(selectedArea.getAreaName());
                }
                break;
            default:
                break;
        }
    }

    // MCC列表数据加载
    private void loadMccList() {
        NetWorks.MccSel(null, this, new CommDataObserver<CommonData>(this) {
            @Override
            public void onSuccess(CommonData commonData) {
                if (commonData.getCode().equals("00")) {
                    mccList = GsonUtil.gsonToObjectList(commonData, MerchantMCC.class);
                    if (mccList != null && mccList.size() != 0) {
                        // The "全部" entry is inserted at index 0 with an empty code and
                        // preselected, so the default filter is all categories; an empty server
                        // list adds nothing and leaves the bar blank.
                        MerchantMCC all = new MerchantMCC();
                        all.setCode("");
                        all.setShortName("全部");
                        all.setName("全部");
                        mccList.add(0, all);
                        mccAdapter.setMccs(mccList, 0);
                        selectedMcc = mccList.get(0);
                    }
                }
            }
        });
    }

    /*返回及进入区域选择页面的点击回调*/
    private ViewClickListener topClickListener = new ViewClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    // 返回按钮操作
                    LifeCircleActivity.this.finish();
                    break;
                case R.id.province:
                    // 区域选择操作
                    startAreaPicker(LifeAearActivity.class, 0);
                    break;
                default:
                    break;
            }
        }
    };

    // 区域列表加载
    private void searchArea() {
        Map<String, String> params = new HashMap<>();
        params.put("areaName", areaName);
        NetWorks.AreaSearch(params, this, new CommDataObserver<CommonData>(this) {
            @Override
            public void onSuccess(CommonData commonData) {
                if (commonData.getCode().equals("00")) {
                    areaList = GsonUtil.gsonToObjectList(commonData, Area.class);
                    if (areaList != null && areaList.size() != 0) {
                        for (int i = 0; i < areaList.size(); i++) {
                            Area temp = areaList.get(i);
                            // Matching runs both ways by substring, so city name "Hangzhou City"
                            // matches area "Hangzhou" and the reverse; the first match in server
                            // order wins. With no match selectedArea stays null.
                            if (temp.getAreaName().contains(cityName) || cityName.contains(temp.getAreaName())) {
                                selectedArea = temp;
                                break;
                            }
                        }
                        if (selectedArea != null) {
                            provinceNameText.setText(selectedArea.getAreaName());
                        }
                        // The reload also runs when nothing matched; loadMerchants then stops the
                        // refresh indicator through its toast branch.
                        pageNo = 1;
                        merchants.clear();
                        merchantAdapter.setMerchants(merchants);
                        loadMerchants();
                        return;
                    }
                }
                // Reached for an empty area list or an error code. It stops the indicators
                // because no merchant load will follow.
                refreshLayout.setRefreshing(false);
                if (refreshLayout.isLoading()) {
                    refreshLayout.setLoading(false);
                }
            }
        });
    }

}
