/*
 * Entry screen for device requests. Four buttons open the device list, apply, order and
 * change-order pages, each started with a fixed titlename extra. Every onResume re-queries the
 * user's addresses and updates hasAddress. That flag decides whether the apply button opens the
 * application page or the address-insert page first.
 */
package com.norrovan.good.collecting.silver.ui.activity.nfc;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.BaseFragment;
import com.norrovan.good.collecting.silver.common.base.NetRequests;
import com.norrovan.good.collecting.silver.common.bean.CommonData;
import com.norrovan.good.collecting.silver.common.bean.UserAddress;
import com.norrovan.good.collecting.silver.threelib.retrofit.rsa.GsonUtil;
import com.norrovan.good.collecting.silver.ui.activity.mpos.ApplyChangeMposOrderActivity;
import com.norrovan.good.collecting.silver.ui.activity.mpos.ApplyMposActivity;
import com.norrovan.good.collecting.silver.ui.activity.mpos.ApplyMposOrderActivity;
import com.norrovan.good.collecting.silver.ui.activity.mpos.DeviceListActivity;
import com.norrovan.good.collecting.silver.ui.view.ViewClickListener;

import java.util.List;

public class MposInFragment extends BaseFragment {

	/*控件定义*/
	private View rootView;

	/*变量定义*/
	private boolean hasAddress = false;//标识是否增加过地址

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The inflated view is kept across onCreateView calls, so the click listeners are bound
		// only once.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_mpos_info, container, false);
			bindClicks();
		}

		// A view can have only one parent, so the cached view is detached from its old container
		// before it is returned.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Querying on each resume lets a return from AddressInsertActivity update the flag before
		// the next apply tap.
		requestAddresses();
	}

	private void bindClicks(){
		rootView.findViewById(R.id.device_manager).setOnClickListener(clickListener);
		rootView.findViewById(R.id.apply_mpos).setOnClickListener(clickListener);
		rootView.findViewById(R.id.apply_order).setOnClickListener(clickListener);
		rootView.findViewById(R.id.apply_order_change).setOnClickListener(clickListener);
	}

	private ViewClickListener clickListener = new ViewClickListener() {

		@Override
		public void onViewClick(View v) {

			switch (v.getId()) {
				case R.id.device_manager:
					//跳转设备管理页面
					openPage(DeviceListActivity.class);
					break;
				case R.id.apply_mpos:
					// With no known address the user is sent to add one first; until the first
					// response arrives this is the branch taken.
					if(hasAddress)
					openPage(ApplyMposActivity.class);
					else
					openPage(AddressInsertActivity.class);
					break;
				case R.id.apply_order:
					//跳转申请订单页面
					openPage(ApplyMposOrderActivity.class);
					break;
				case R.id.apply_order_change:
					//跳转变更申请单页面
					openPage(ApplyChangeMposOrderActivity.class);
					break;
				default:
					break;
			}
		}
	};

	private void  openPage(Class cla){

		Intent intent = new Intent(getActivity(),cla);
		// Every page opened here gets the same title text.
		intent.putExtra("titlename","申请设备");
		startActivity(intent);
	}

	/**
	 * 获取地址
	 */
	private void requestAddresses() {

		// The lambda just forwards the raw result to onAddressesQueried.
		NetRequests.getInstance().listQkUserAddress(getActivity(), result -> {
			onAddressesQueried(result);
		});
	}

	/**
	 * 获取地址回调
	 */
	private void onAddressesQueried(Object msg){

		// A null result is ignored, leaving hasAddress as it was.
		if(msg != null){

			CommonData commonData = (CommonData)msg;
			if (commonData.getCode().equals("00")) {

				List<UserAddress> addressList = GsonUtil.gsonToObjectList(commonData, UserAddress.class);
				// A null or empty list both clear the flag.
				if(addressList != null && addressList.size() > 0){
					hasAddress = true;
				}else{
					hasAddress = false;
				}
			}else{
				showToast(commonData.getMessage());
			}
		}
	}

}
