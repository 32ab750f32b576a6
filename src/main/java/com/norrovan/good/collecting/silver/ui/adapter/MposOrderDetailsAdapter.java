/*
 * Shows MPOS device orders, one row per QuerMPOSBean, with recipient, phone, address, status,
 * creation time and a device-type line. getView reuses or inflates a row, fetches the bean through
 * getItem and passes it, together with the holder from the tag, to bindView, which fills every
 * field. getStatusText turns the offline flag and the apply status into a label. setBeans replaces
 * the list and redraws.
 */
package com.norrovan.good.collecting.silver.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.bean.QuerMPOSBean;
import com.norrovan.good.collecting.silver.common.uitls.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MposOrderDetailsAdapter extends BaseAdapter {

	private Context context;
	
	private List<QuerMPOSBean> beans;

	public MposOrderDetailsAdapter(Context context, List<QuerMPOSBean> beans) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.mposorder_details_item, null);
			// The holder looks up all six views once per inflated row; later binds read them back
			// from the tag.
			convertView.setTag(new MposOrderHolder(convertView));
		}

		QuerMPOSBean bean = (QuerMPOSBean) getItem(position);
		MposOrderHolder holder = (MposOrderHolder) convertView.getTag();
		bindView(bean, holder);

		return convertView;
	}

	private void bindView(final QuerMPOSBean bean, MposOrderHolder holder) {
		holder.typeView.setText(bean.getReceiveName());    // 收件人
		holder.phoneView.setText(bean.getReceiveMobile()); // 手机号
		holder.addressView.setText(bean.getAddress());     // 收货地址
		holder.statusView.setText(getStatusText(bean)); // 发货状态
		holder.timeView.setText(bean.getCreateTime()); 		  // 订单时间
		// With no apply-type description the line falls back to the fixed model label; otherwise
		// the description is appended after the same prefix.
		if (StringUtils.isEmpty(bean.getApplyTypeDesc())) {
			holder.modelNameView.setText("设备类型：MF60N");
			
		}else {
			holder.modelNameView.setText("设备类型："+bean.getApplyTypeDesc());
		}
	}

	private String getStatusText(final QuerMPOSBean bean) {
		// The offline flag wins: a bean whose isOffline is "1" shows the offline-delivery label
		// whatever its apply status. Otherwise apply status "0" maps to awaiting shipment and "1"
		// to shipped.
		if (!StringUtils.isEmpty(bean.getIsOffline())&&bean.getIsOffline().equals("1")) {
//			线下送达
			return "线下送达";
		}else {
			//			申请状态0待发货1已发货
			if (bean.getApplyStatus().equals("0")) {
				return "待发货";
			}else if (bean.getApplyStatus().equals("1")) {
				return "已发货";
			}
		}
		// Any other apply status, e.g. "2", falls through to the "--" placeholder.
		return "--";
	}

	/**
	 * 设置数据
	 */
	public void setBeans(ArrayList<QuerMPOSBean> beans) {
		// Takes an ArrayList but stores it in the List field, and then redraws all rows.
		this.beans = beans;
		notifyDataSetChanged();
	}


	protected class MposOrderHolder {
		// 收件人
		private TextView typeView;
		// 手机号
		private TextView phoneView;
//		型号
		private TextView modelNameView;
		// 收货地址
		private TextView addressView;
		// 发货状态
		private TextView statusView;
		// 订单时间
		private TextView timeView;
		public MposOrderHolder(View view) {
			typeView = view.findViewById(R.id.type_);
			phoneView = view.findViewById(R.id.phone_);
			addressView = view.findViewById(R.id.address_);
			statusView = view.findViewById(R.id.status_);
			timeView = view.findViewById(R.id.time_);
			modelNameView = view.findViewById(R.id.modelname_);
		}
	}
}
