/*
 * Lets the user drill down through province, city and county lists fetched from the server, then
 * hands the three chosen Area objects back to the caller. onCreate reads two intent flags and
 * loads provinces. Each list tap is read according to the current level: it stores the choice,
 * clears the deeper choices and requests the next level. The three header labels reload an earlier
 * level instead. Load callbacks replace areas and level together, and a county tap ends the screen
 * with result -1 and Serializable extras.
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

public class MerchantAearMoreActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	private TopView topView;
	private TextView provinceView;
	private TextView cityView;
	private TextView streetView;
	private ListView listView;
	private AreaAdapter2 adapter;

	private List<Area> areas = new ArrayList<>();
	/**
	 * Changed only in the load callbacks, together with areas, so it names the level of the list
	 * currently in the adapter; onItemClick branches on it.
	 */
	private int level = 1;//当前所在第几层级[1=省,2=市,3=区/县,市]
	/**
	 * One choice per level; choosing at a level clears the deeper ones, so a deeper field stays
	 * null until its own list is tapped.
	 */
	private Area selectedProvince;
	private Area selectedCity;
	private Area selectedStreet;

	/**
	 * Chooses CityListAll/CountyListAll over the Risk variants; provinces come from the same
	 * endpoint either way.
	 */
	private boolean isAllAddress = false;//是否为全量地址
	/**
	 * Only acts together with isAllAddress, when a city's county list comes back empty.
	 */
	private boolean isAddAddress = false;//是否为新增地址

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_area_address);
		// Both flags default to false when the extra is missing, so the Risk endpoints are used
		// unless the caller asks otherwise.
		isAllAddress = getIntent().getBooleanExtra("isAllAddress",false);
		isAddAddress = getIntent().getBooleanExtra("isAddAddress",false);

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
		streetView.setOnClickListener(clickListener);
		listView.setOnItemClickListener(this);
		// The adapter starts on the empty list; each loaded list is handed over later through
		// setAreas.
		adapter = new AreaAdapter2(MerchantAearMoreActivity.this,areas);
		listView.setAdapter(adapter);
	}

	/**
	 * 查询所有省份列表
	 */
	private void loadProvinces() {

		NetWorks.ProvinceListAll(null, MerchantAearMoreActivity.this, new CommDataObserver<CommonData>(this) {
			@Override
			public void onSuccess(CommonData commonData) {

				// Any code other than "00" leaves the previous list and level in place, so taps
				// keep acting on the old level.
				if (commonData.getCode().equals("00")) {

					areas = GsonUtil.gsonToObjectList(commonData, Area.class);
					level = 1;
					adapter.setAreas(areas);
					// Re-attaching the adapter makes the ListView rebuild its rows from the new
					// list; setSelection(0) then shows the first entry at the top.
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

		// The two branches differ only in the endpoint called; the request map and the callback
		// body are the same.
		if (isAllAddress) {
			Map<String, String> map = new HashMap<>();
			map.put("provinceCode", province_code);
			NetWorks.CityListAll(map, MerchantAearMoreActivity.this, new CommDataObserver<CommonData>(this) {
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
		} else {
			Map<String, String> map = new HashMap<>();
			map.put("provinceCode", province_code);
			NetWorks.CityListAllRisk(map, MerchantAearMoreActivity.this, new CommDataObserver<CommonData>(this) {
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
	}

	/**
	 * 加载该市对应的县/区级列表
	 * @param city_code 市级ID
	 */
	private void loadCounties(String city_code){

		Map<String, String> map = new HashMap<>();

		if (isAllAddress) {
			map.put("cityCode",city_code);
			NetWorks.CountyListAll(map, MerchantAearMoreActivity.this, new CommDataObserver<CommonData>(this) {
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
						// When adding a full address and the chosen city has no counties, the
						// screen returns at once. selectedStreet was cleared when the city was
						// tapped, so it is sent as null.
						if (isAddAddress) {
							if (areas == null || areas.size() == 0) {
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								bundle.putSerializable("selectedProvince", selectedProvince);
								bundle.putSerializable("selectedCity", selectedCity);
								bundle.putSerializable("selectedStreet", selectedStreet);
								intent.putExtras(bundle);
								// -1 is the value of Activity.RESULT_OK; the caller reads the
								// three areas from the extras.
								setResult(-1, intent);
								finish();
							}
						}
					}
				}
			});
		} else {
			map.put("cityCode",city_code);
			NetWorks.CountyListAllRisk(map, MerchantAearMoreActivity.this, new CommDataObserver<CommonData>(this) {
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
	}

	private ViewClickListener clickListener = new ViewClickListener() {

		@Override
		public void onViewClick(View v) {

			switch (v.getId()) {
				case R.id.back:
					onBackPressed();
					break;
				// Header taps only reload an earlier list; the stored selections stay until an
				// item is tapped at that level.
				case R.id.tv_area_province:
					//返回省份选择
					loadProvinces();
					break;
				case R.id.tv_area_city:
					//返回城市选择
					loadCities(selectedProvince.getAreaCode());
					break;
				case R.id.tv_area_street:
					//返回区/县选择
					loadCounties(selectedCity.getAreaCode());
					break;
				default:
					break;
			}
		}
	};

	@Override
	public void onBackPressed() {

		// Result 101 lets the caller tell a cancelled pick from the -1 success result.
		setResult(101);
		ActivityStack.getInstance().finishActivity(this);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

		// position indexes areas directly, and the size checks ignore taps while the current list
		// is empty.
		switch (level) {
			case 1:// 省份
				// Example: tapping position 2 stores areas.get(2) as the province. It clears city
				// and street, shows the city label with its placeholder and hides the street
				// label, then requests cities; level becomes 2 only when they arrive.
				if(areas.size()>0){
					selectedCity = null;
					cityView.setVisibility(View.VISIBLE);
					cityView.setText(getResources().getString(R.string.click_select));
					selectedStreet = null;
					streetView.setVisibility(View.GONE);
					selectedProvince = areas.get(position);
					provinceView.setText(selectedProvince.getAreaName());
					loadCities(selectedProvince.getAreaCode());
				}
				break;
			case 2://市
				if(areas.size()>0){

					// Picking a city resets only the county choice; the province is kept.
					streetView.setText(getResources().getString(R.string.click_select));
					selectedStreet = null;
					streetView.setVisibility(View.VISIBLE);
					selectedCity = areas.get(position);
					cityView.setText(selectedCity.getAreaName());
					loadCounties(selectedCity.getAreaCode());
				}
				break;
			case 3://区/县
				if(areas.size() > 0){

					// The county tap completes the pick and returns all three levels.
					selectedStreet = areas.get(position);
					streetView.setText(selectedStreet.getAreaName());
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
