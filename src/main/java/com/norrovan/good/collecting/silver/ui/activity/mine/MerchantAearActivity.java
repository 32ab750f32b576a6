/*
 * Lets the user pick a province and then a city from two linked lists, and returns the pair to the
 * caller as an activity result. onCreate builds the views and then loads provinces. A successful
 * province load preselects the first province and chains into loadCities, which preselects the
 * first city. Taps in the left list switch the province and reload its cities, and taps in the
 * right list move the city selection. Confirm returns RESULT_OK with both selections and type "1"
 * only when both are set; back, or confirm with a missing selection, returns 101.
 */
package com.norrovan.good.collecting.silver.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.ActivityStack;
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
 * Description :用户地址信息
 */
public class MerchantAearActivity extends BaseActivity  implements AdapterView.OnItemClickListener  {

    /**
     * Replaced as a whole by each successful province load. onItemClick indexes into it by list
     * position, so it must match the rows provinceAdapter shows.
     */
    private List<Area> provinceList = new ArrayList<>();
    /**
     * Holds the cities of selectedProvince. It is reassigned, not mutated, on each load or
     * province tap, and son_list positions index into it.
     */
    private List<Area> cityList = new ArrayList<>();
    private AreaAdapter2 provinceAdapter;
    private AreaAdapter cityAdapter;
    private Area selectedProvince;
    private Area selectedCity;
    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    onBackPressed();
                    break;
                case R.id.ok_submit: //选择完毕，回调
                     // Both selections must be non-null. If either is null, as right after a
                     // province tap before its cities arrive, the result is 101 with no data.
                     if(selectedProvince != null && selectedCity != null){
                         Intent intent = new Intent();
                         Bundle bundle = new Bundle();
                         bundle.putSerializable("selectedProvince", selectedProvince);
                         bundle.putSerializable("selectedCity",selectedCity);
                         bundle.putString("type","1");
                         intent.putExtras(bundle);
                         setResult(RESULT_OK,intent);
                     }else{
                         setResult(101);
                     }
                    ActivityStack.getInstance().finishActivity(MerchantAearActivity.this);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_area);
        // initViews must run first, because the network callbacks call setAreas on provinceAdapter
        // and cityAdapter, which exist only after initViews.
        initViews();
        loadProvinces();
    }

    private void initViews(){
        TopView topView = (TopView) findViewById(R.id.toptitle);
        topView.setOnclick(clickListener);
        topView.setOkSubmitOnclick(clickListener);
        ListView father_list = (ListView) findViewById(R.id.father_list);
        ListView son_list = (ListView) findViewById(R.id.son_list);
        father_list.setOnItemClickListener(this);
        son_list.setOnItemClickListener(this);
        provinceAdapter = new AreaAdapter2(this, provinceList);
        // -1 is the selection index used whenever no city is chosen; loadCities passes 0 once it
        // preselects the first city.
        cityAdapter = new AreaAdapter(this, cityList,-1);
        father_list.setAdapter(provinceAdapter);
        son_list.setAdapter(cityAdapter);
    }

    private void loadProvinces(){
        showLoading();
        CommDataObserver dataObserver = new CommDataObserver<CommonData>(this) {
            @Override public void onCompleted() { hideLoading(); }
            @Override public void onError(Throwable e) { hideLoading(); }
            @Override public void onSuccess(CommonData data) {
                // Only code "00" is handled. Any other code leaves the lists and selections
                // untouched and shows no message.
                if(data.getCode().equals("00")) {
                    provinceList = GsonUtil.gsonToObjectList(data,Area.class);
                    if (provinceList == null || provinceList.size() == 0) {
                        showToast("没有城市数据");
                    } else {
                        provinceAdapter.setAreas(provinceList);
                        // Preselecting index 0 gives loadCities a non-null selectedProvince to
                        // read the areaCode from. For example, when three provinces come back, the
                        // first is selected and its cities are fetched at once.
                        selectedProvince = provinceList.get(0);
                        loadCities();
                    }
                }
            }
        };
        NetWorks.ProvinceListAll(null, this, dataObserver);
    }

    private void loadCities(){
        showLoading();
        Map<String,String> map = new HashMap<>();
        // Requires selectedProvince to be set; both callers assign it just before calling.
        map.put("provinceCode",selectedProvince.getAreaCode());
        CommDataObserver dataObserver = new CommDataObserver<CommonData>(this) {
            @Override public void onCompleted() { hideLoading(); }
            @Override public void onError(Throwable e) { hideLoading(); }
            @Override public void onSuccess(CommonData data) {
                if(data.getCode().equals("00")) {
                    List<Area> cities = GsonUtil.gsonToObjectList(data,Area.class);
                    // A null or empty city list leaves cityList and selectedCity as they were.
                    // After a province tap both were already cleared, so confirm then returns 101.
                    if (cities == null || cities.size() == 0) {
                        showToast("没有城市数据");
                    } else {
                        cityList = cities;
                        // Index 0 here matches selectedCity being the first city, so the
                        // highlighted row and the returned city agree.
                        cityAdapter.setAreas(cityList,0);
                        selectedCity = cityList.get(0);
                    }
                }
            }
        };
        NetWorks.CityListAll(map, this, dataObserver);
    }
    @Override
    public void onBackPressed() {
        setResult(101);
        ActivityStack.getInstance().finishActivity(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(parent.getId() == R.id.father_list) {
            selectedProvince = provinceList.get(position);
            // A tap on a province clears the shown cities and selectedCity, then reloads cities.
            // selectedCity is set again when the new city list arrives.
            selectedCity = null;
            cityList = new ArrayList<>();
            cityAdapter.setAreas(cityList,-1);
            loadCities();
        }else if(parent.getId() == R.id.son_list){
            selectedCity = cityList.get(position);
            // Only selectedCity and the adapter's highlight change here; no request is made.
            cityAdapter.setSelectedIndex(position);
        }
    }
}
