/*
 * Same three-level area picker as the plain merchant flow, but it uses the chain endpoints and
 * reads Area's cityCode and cityName instead of areaCode and areaName. Provinces come from
 * QueryProvinceListChain. Cities and counties both come from QueryCityListChain, keyed by the
 * parent's code. Which level a response fills is set only by the method that asked for it. A
 * county tap returns result -1 with the three choices; back returns 101.
 */
package com.norrovan.good.collecting.silver.ui.activity.nfc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.ActivityStack;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.common.bean.Area;
import com.norrovan.good.collecting.silver.common.bean.CommonData;
import com.norrovan.good.collecting.silver.threelib.retrofit.CommDataObserver;
import com.norrovan.good.collecting.silver.threelib.retrofit.NetWorks;
import com.norrovan.good.collecting.silver.threelib.retrofit.rsa.GsonUtil;
import com.norrovan.good.collecting.silver.ui.adapter.AreaAdapter2;
import com.norrovan.good.collecting.silver.ui.view.TopView;
import com.norrovan.good.collecting.silver.ui.view.ViewClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MerchantChainAearMoreActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	private TopView topView;
	private TextView provinceView;
	private TextView cityView;
	private TextView streetView;
	private ListView listView;
	private AreaAdapter2 adapter;

	private List<Area> areas = new ArrayList<>();
	/**
	 * Set only in the load callbacks, together with areas; onItemClick uses it to decide what a
	 * tap means.
	 */
	private int level = 1;//当前所在第几层级[1=省,2=市,3=区/县,市]
	private Area selectedProvince;
	private Area selectedCity;
	private Area selectedStreet;

	private boolean isAllAddress = false;//是否为全量地址

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_area_address);
		isAllAddress = getIntent().getBooleanExtra("isAllAddress",false);

		initViews();
		loadProvinces();
	}

	private void initViews() {
		topView = (TopView) findViewById(R.id.top_view);
		topView.setOnclick(clickListener);

		provinceView = (TextView)findViewById(R.id.tv_area_province);
		cityView = (TextView)findViewById(R.id.tv_area_city);
		streetView = (TextView)findViewById(R.id.tv_area_street);
		listView = (ListView)findViewById(R.id.father_list);
		provinceView.setOnClickListener(clickListener);
		cityView.setOnClickListener(clickListener);
		listView.setOnItemClickListener(this);
		adapter = new AreaAdapter2(MerchantChainAearMoreActivity.this,areas);
		listView.setAdapter(adapter);
	}

	/**
	 * 查询所有省份列表
	 */
	private void loadProvinces() {

		// The province query sends no parameters.
		NetWorks.QueryProvinceListChain(null, MerchantChainAearMoreActivity.this, new CommDataObserver<CommonData>(this) {
			@Override
			public void onSuccess(CommonData commonData) {

				// Responses with any code other than "00" leave the shown list and level
				// unchanged.
				if (commonData.getCode().equals("00")) {

					areas = GsonUtil.gsonToObjectList(commonData, Area.class);
					level = 1;
					adapter.setAreas(areas);
					listView.setAdapter(adapter);
					if (areas != null && areas.size() != 0) {
						listView.setSelection(0);// 设置默认选择项
					}
				}
			}
		});
	}

	/**
	 * 加载该省对应的城市列表
	 * @param province_code 省份ID
	 */
	private void loadCities(String province_code){

		Map<String, String> map = new HashMap<>();
		// pCityCode carries the parent's code; here that is the province's cityCode.
		map.put("pCityCode", province_code);
		NetWorks.QueryCityListChain(map, MerchantChainAearMoreActivity.this, new CommDataObserver<CommonData>(this) {
			@Override
			public void onSuccess(CommonData commonData) {

				if (commonData.getCode().equals("00")) {

					areas = GsonUtil.gsonToObjectList(commonData, Area.class);
					level = 2;
					adapter.setAreas(areas);
					listView.setAdapter(adapter);
					if (areas != null && areas.size() != 0) {
						listView.setSelection(0);// 设置默认选择项
					}
				}
			}
		});

	}

	/**
	 * 加载该市对应的县/区级列表
	 * @param city_code 市级ID
	 */
	private void loadCounties(String city_code){

		Map<String, String> map = new HashMap<>();
		map.put("pCityCode", city_code);
		// Same endpoint as loadCities with the city's code as parent; only the level assigned to
		// the result differs (3 here, 2 there).
		NetWorks.QueryCityListChain(map, MerchantChainAearMoreActivity.this, new CommDataObserver<CommonData>(this) {
			@Override
			public void onSuccess(CommonData commonData) {

				if (commonData.getCode().equals("00")) {

					areas = GsonUtil.gsonToObjectList(commonData, Area.class);
					level = 3;
					adapter.setAreas(areas);
					listView.setAdapter(adapter);
					if (areas != null && areas.size() != 0) {
						listView.setSelection(0);// 设置默认选择项
					}
				}
			}
		});

	}

	private ViewClickListener clickListener = new ViewClickListener() {

		@Override
		public void onViewClick(View v) {

			switch (v.getId()) {
				case R.id.back:
					onBackPressed();
					break;
				case R.id.tv_area_province:
					//返回省份选择
					loadProvinces();
					break;
				case R.id.tv_area_city:
					//返回城市选择
					loadCities(selectedProvince.getCityCode());
					break;
				case R.id.tv_area_street:
					//返回区/县选择
					loadCounties(selectedCity.getCityCode());
					break;
				default:
					break;
			}
		}
	};

	@Override
	public void onBackPressed() {

		// 101 marks a cancelled pick, as opposed to -1 after a county is chosen.
		setResult(101);
		ActivityStack.getInstance().finishActivity(this);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

		// Levels are handled as in the plain picker: each tap stores the choice, clears deeper
		// ones and loads the next list, and the size check ignores taps on an empty list.
		switch (level) {
			case 1:// 省份
				if(areas.size()>0){
					selectedCity = null;
					cityView.setVisibility(View.VISIBLE);
					cityView.setText(getResources().getString(R.string.click_select));
					selectedStreet = null;
					streetView.setVisibility(View.GONE);
					// Labels show cityName at every level, because the chain data names every area
					// through that field.
					selectedProvince = areas.get(position);
					provinceView.setText(selectedProvince.getCityName());
					loadCities(selectedProvince.getCityCode());
				}
				break;
			case 2://市
				if(areas.size()>0){

					streetView.setText(getResources().getString(R.string.click_select));
					selectedStreet = null;
					streetView.setVisibility(View.VISIBLE);
					selectedCity = areas.get(position);
					cityView.setText(selectedCity.getCityName());
					loadCounties(selectedCity.getCityCode());
				}
				break;
			case 3://区/县
				if(areas.size() > 0){

					// The county tap ends the pick and returns province, city and county as
					// Serializable extras.
					selectedStreet = areas.get(position);
					streetView.setText(selectedStreet.getCityName());
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("selectedProvince", selectedProvince);
					bundle.putSerializable("selectedCity", selectedCity);
					bundle.putSerializable("selectedStreet", selectedStreet);
					intent.putExtras(bundle);
					setResult(-1, intent);
					finish();
				}
				break;
			default:break;
		}
	}

}
