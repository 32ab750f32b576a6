/*
 * Lets the user pick a city from a two-pane province and city list and returns it to the caller.
 * On create it reads the area name from the intent, asks the server for related provinces, selects
 * the first one and loads its cities. Tapping a province reloads the city pane; tapping a city
 * returns it under "merchantAear" with type "1" and closes the page. The lists and selected items
 * are fields shared by the network callbacks and the click handler.
 */
package com.norrovan.good.collecting.silver.ui.activity.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.common.base.analytics.AnalyticsHelper;
import com.norrovan.good.collecting.silver.common.bean.Area;
import com.norrovan.good.collecting.silver.common.bean.CommonData;
import com.norrovan.good.collecting.silver.threelib.retrofit.CommDataObserver;
import com.norrovan.good.collecting.silver.threelib.retrofit.NetWorks;
import com.norrovan.good.collecting.silver.threelib.retrofit.rsa.GsonUtil;
import com.norrovan.good.collecting.silver.ui.adapter.AreaAdapter;
import com.norrovan.good.collecting.silver.ui.adapter.AreaAdapter2;
import com.norrovan.good.collecting.silver.ui.view.TopView;
import com.norrovan.good.collecting.silver.ui.view.ViewClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 生活圈城市选择
 */

public class LifeAearActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private List<Area> provinces = new ArrayList<>(); //省列表
    private AreaAdapter2 provinceAdapter;

    private List<Area> cities = new ArrayList<>(); //城市列表
    private AreaAdapter cityAdapter;

    /**
     * loadCities reads selectedProvince, so it must be set first; it comes from the first loaded
     * province or from each province tap.
     */
    private Area selectedProvince; //选中的省
    private Area selectedCity; //选中的城市

    private TextView currentCityText; //当前城市的名称显示

    private String areaName;

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the analytics page timing that onResume starts under the same page name, keeping
        // the two calls paired.
        AnalyticsHelper.endPage("选择生活圈城市");
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.startPage("选择生活圈城市");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_life_aear);
        // initViews must run first: it reads the areaName that loadProvinces sends and builds the
        // adapters the callbacks update.
        initViews();
        loadProvinces();
    }

    private void initViews() {
        areaName = getIntent().getStringExtra("areaName");
        TopView topView = (TopView) findViewById(R.id.top);
        topView.setOnclick(new ViewClickListener() {
            @Override
            public void onClick(View v) {
                LifeAearActivity.this.finish();
            }
        });

        ListView father_list = (ListView) findViewById(R.id.father_list);
        ListView son_list = (ListView) findViewById(R.id.son_list);

        father_list.setOnItemClickListener(this);
        son_list.setOnItemClickListener(this);

        provinceAdapter = new AreaAdapter2(this, provinces);
        // -1 starts the city pane with no highlighted row; loadCities passes 0 to highlight the
        // first city once cities arrive.
        cityAdapter = new AreaAdapter(this, cities, -1);

        father_list.setAdapter(provinceAdapter);
        son_list.setAdapter(cityAdapter);

        currentCityText = (TextView) findViewById(R.id.current_city);
        currentCityText.setText("当前城市：" + areaName);

    }

    // 加载省
    private void loadProvinces() {
        Map<String, String> params = new HashMap<>();
        params.put("areaName", areaName);
        NetWorks.RaletedProvinceList(params, this, new CommDataObserver<CommonData>(this) {
            @Override
            public void onSuccess(CommonData commonData) {
                if (commonData.getCode().equals("00")) {
                    // The field is replaced by the parsed list, so the adapter built around the
                    // old empty list is handed the new one. On another code or an empty list
                    // nothing changes and no cities are requested.
                    provinces = GsonUtil.gsonToObjectList(commonData, Area.class);
                    if (provinces != null && provinces.size() != 0) {
                        provinceAdapter.setAreas(provinces);
                        selectedProvince = provinces.get(0);
                        // 直接加载第一个省的城市列表
                        loadCities();
                    }
                }
            }
        });
    }

    // 加载城市
    private void loadCities() {
        Map<String, String> params = new HashMap<>();
        params.put("provinceCode", selectedProvince.getAreaCode());
        // While a province's cities load, the header shows that province's name, replacing the
        // name taken from the intent.
        currentCityText.setText("当前城市：" + selectedProvince.getAreaName());
        NetWorks.CityListAllRisk(params, this, new CommDataObserver<CommonData>(this) {
            @Override
            public void onSuccess(CommonData commonData) {
                if (commonData.getCode().equals("00")) {
                    // On "00" the field is replaced even when the list is empty. An empty or
                    // missing list also clears the adapter.
                    cities = GsonUtil.gsonToObjectList(commonData, Area.class);
                    if (cities != null && cities.size() != 0) {
                        cityAdapter.setAreas(cities, 0);
                        // The first city is only highlighted; nothing is returned until the user
                        // taps a city.
                        selectedCity = cities.get(0);
                    }else{
                        cities = new ArrayList<>();
                        cityAdapter.setAreas(cities, -1);
                        showToast("请选择其他城市");
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both panes share this listener, so the parent's id tells a province tap from a city tap.
        if (parent.getId() == R.id.father_list) {
            //选中左侧省
            selectedProvince = provinces.get(position);
            // 有选中的省，加载该省城市列表
            if (selectedProvince != null) {
                loadCities();
            }
        } else if (parent.getId() == R.id.son_list) {
            // 选中右侧城市
            selectedCity = cities.get(position);
            // 刷新右侧城市列表的选中项
            cityAdapter.setSelectedIndex(position);
            if (selectedCity != null) {
                //将选中的区域返回给生活圈商户列表页
                AnalyticsHelper.recordCountEvent("appLocationCity", "成功");
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("merchantAear", selectedCity);
                // LifeCircleActivity reads the area under "merchantAear" only when type is "1".
                bundle.putString("type", "1");
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
            }
            // finish runs even if no result was set; the caller then receives the default canceled
            // result, which LifeCircleActivity ignores.
            this.finish();
        }
    }
}
