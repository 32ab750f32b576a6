/*
 * Lets the user pick a province and then a city from two side-by-side lists, and returns the pair
 * to the caller. onCreate binds empty lists to both adapters, then fetches provinces. A successful
 * province reply preselects the first province and chains into the city query, which reads
 * selectedProvince for its parent code. Tapping a province refetches its cities. Tapping a city
 * sends both selections back with RESULT_OK and closes the page.
 */
package com.norrovan.good.collecting.silver.ui.activity.nfc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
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
 * Description:该页目的是选择商户工商信息生活区域
 */
public class NfcLifeAearActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView fatherList;
    private ListView sonList;
    private AreaAdapter2 areaAdapter;
    private AreaAdapter cityAdapter;
    private TextView currentCityView;


    /**
     * The adapters draw from these lists, and the success callbacks hand each new list to its
     * adapter, so a tapped position indexes the same list the rows were drawn from.
     */
    private List<Area> provinces = new ArrayList<>();
    private List<Area> cities = new ArrayList<>();

    /**
     * selectedProvince must be set before queryCities runs, because the request reads its city
     * code.
     */
    private Area selectedProvince;
    private Area selectedCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_life_aear);
        initView();
        queryProvinces();
    }

    private void initView() {
        ((TopView) findViewById(R.id.top)).setOnclick(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                finish();
            }
        });

        fatherList = (ListView) findViewById(R.id.father_list);
        sonList = (ListView) findViewById(R.id.son_list);

        fatherList.setOnItemClickListener(this);
        sonList.setOnItemClickListener(this);

        areaAdapter = new AreaAdapter2(this, provinces);
        cityAdapter = new AreaAdapter(this, cities, -1);

        fatherList.setAdapter(areaAdapter);
        sonList.setAdapter(cityAdapter);

        currentCityView = (TextView) findViewById(R.id.current_city);
        currentCityView.setVisibility(View.GONE);

    }

    private void queryProvinces() {
        showLoading();
        NetWorks.QueryProvinceList(null, this, new CommDataObserver<CommonData>(this) {
            @Override
            public void onCompleted() {
                NfcLifeAearActivity.this.hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                NfcLifeAearActivity.this.hideLoading();
            }

            @Override
            public void onSuccess(CommonData commonData) {
                // Only code "00" counts as success. Any other code, or a null or empty list,
                // leaves both lists as they were.
                if (commonData.getCode().equals("00")) {
                    provinces = GsonUtil.gsonToObjectList(commonData, Area.class);
                    if (provinces != null && provinces.size() != 0) {
                        areaAdapter.setAreas(provinces);
                        // The first province is chosen by default so cities can load at once. For
                        // example, a reply of three provinces selects index 0 and queries its
                        // cities.
                        selectedProvince = provinces.get(0);
                        fatherList.setSelection(0);
                        NfcLifeAearActivity.this.queryCities();
                    }
                }
            }
        });
    }

    private void queryCities() {
        showLoading();
        Map<String, String> params = new HashMap<>();
        // Precondition: selectedProvince is non-null, since its city code becomes pCityCode.
        params.put("pCityCode", selectedProvince.getCityCode());
        NetWorks.QueryCityList(params, this, new CommDataObserver<CommonData>(this) {
            @Override
            public void onCompleted() {
                NfcLifeAearActivity.this.hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                NfcLifeAearActivity.this.hideLoading();
            }

            @Override
            public void onSuccess(CommonData commonData) {
                if (commonData.getCode().equals("00")) {
                    List<Area> result = GsonUtil.gsonToObjectList(commonData, Area.class);
                    // An empty or failed reply keeps the previous province's cities on screen and
                    // leaves selectedCity unchanged.
                    if (result != null && result.size() != 0) {
                        cities = result;
                        cityAdapter.setAreas(cities, 0);
                        selectedCity = cities.get(0);
                        sonList.setSelection(0);
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both lists share this listener, so the parent view id tells which level was tapped.
        if (parent.getId() == R.id.father_list) {
            selectedProvince = provinces.get(position);
            if (selectedProvince != null) {
                // A province tap does not finish the page; it only reloads the city list.
                queryCities();
            }
        } else if (parent.getId() == R.id.son_list) {
            selectedCity = cities.get(position);
            cityAdapter.setSelectedIndex(position);

            if (selectedCity != null) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The province returned is the one last set, so it is the first province by
                // default if the user never tapped one.
                bundle.putSerializable("merchantAear", selectedProvince);
                bundle.putSerializable("merchantCity", selectedCity);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }


}
