/*
 * Shows NFC card orders, one row per QueryNfcBean, with recipient, phone, address, creation time
 * and a status label. getView reuses a holder from the view tag and calls bindView. bindView works
 * out the status text from the apply and delivery status codes and colors it differently for
 * expired orders. setBeans swaps in a new list and redraws.
 */
package com.norrovan.good.collecting.silver.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.bean.QueryNfcBean;

import java.util.ArrayList;
import java.util.List;

public class NfcOrderDetailsAdapter extends BaseAdapter {

	private Context context;
	
	private List<QueryNfcBean> beans;

	private String filterText;

	public NfcOrderDetailsAdapter(Context context, List<QueryNfcBean> beans) {
		this.context = context;
		this.beans = beans;
	}

	
	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.nfcorder_details_item, null);
			convertView.setTag(new NfcOrderHolder(convertView));
		}

		QueryNfcBean bean = (QueryNfcBean) getItem(position);
		NfcOrderHolder holder = (NfcOrderHolder) convertView.getTag();
		bindView(bean, holder);

		return convertView;
	}

	private void bindView(final QueryNfcBean bean, NfcOrderHolder holder) {
		holder.typeView.setText(bean.getReceiveName());    // 收件人
		holder.phoneView.setText(bean.getReceiveMobile()); // 手机号
		holder.addressView.setText(bean.getAddress());     // 收货地址
		holder.timeView.setText(bean.getCreateTime());    // 订单时间

		// The text uses both status codes, while the color below depends on the apply status
		// alone.
		holder.statusView.setText(getStatusText(bean.getApplyStatus(), bean.getDeliveryStatus())); // 发货状态

		// 已过期的订单用不同颜色显示
		if (bean.getApplyStatus().equals("2")) {
			// Apply status "2" (expired) gets one color and every other status gets the other;
			// both branches set a color, so a recycled row never keeps the wrong one.
			holder.statusView.setTextColor(context.getResources().getColor(R.color.cc_t));
		}else {
			holder.statusView.setTextColor(context.getResources().getColor(R.color.red_light));
		}
	}

	/**
	 * Apply status is tested first: "2" is expired, and "0" is shipped only when delivery is "2",
	 * else pending. For any other apply status, "1" with delivery "0" is awaiting shipment, then
	 * delivery "1" is shipped and delivery "2" is offline delivery. E.g. apply "1" with delivery
	 * "2" returns the offline label, but apply "0" with delivery "2" returns shipped.
	 */
	private String getStatusText(final String applyStatus, final String deliveryStatus) {
		if (applyStatus.equals("2")) {
			return "已过期";
		}else if (applyStatus.equals("0")) {
			if (deliveryStatus.equals("2")) return "已发货";
			return "待处理";
		}else if (applyStatus.equals("1") && deliveryStatus.equals("0")) return "待发货";
		else if (deliveryStatus.equals("1")) return "已发货";
		else if (deliveryStatus.equals("2")) return "线下送达";
		// Any other combination, e.g. apply "3" with delivery "0", gives "--".
		return "--";
	}


	/**
	 * 设置数据
	 */
	public void setBeans(ArrayList<QueryNfcBean> beans) {
		// Stores the new list and redraws every visible row.
		this.beans = beans;
		notifyDataSetChanged();
	}

	/**
	 * Only stores the value; no redraw is requested.
	 */
	public void setFilterText(final String filterText) {
		this.filterText = filterText;
	}

	protected class NfcOrderHolder {
		// 收件人
		private TextView typeView;
		// 手机号
		private TextView phoneView;
		// 收货地址
		private TextView addressView;
		// 发货状态
		private TextView statusView;
		// 订单时间
		private TextView timeView;

		/**
		 * Looks up the five row views once for each inflated row.
		 */
		public NfcOrderHolder(View view) {
			typeView = view.findViewById(R.id.type_);
			phoneView = view.findViewById(R.id.phone_);
			addressView = view.findViewById(R.id.address_);
			statusView = view.findViewById(R.id.status_);
			timeView = view.findViewById(R.id.time_);
		}
	}
}
