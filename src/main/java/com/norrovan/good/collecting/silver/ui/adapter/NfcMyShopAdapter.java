/*
 * Lists the shops chosen for an NFC order, each row showing the shop name, a count in an input
 * field and a clear icon. The adapter keeps the list it is given and returns that same list from
 * getShops, so callers see every removal made through the rows. Tapping a row's clear icon removes
 * that bean from the list and passes the list back to setShops, which redraws.
 */
package com.norrovan.good.collecting.silver.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.bean.QueryNfcMyShopBean;

import java.util.ArrayList;
import java.util.List;

public class NfcMyShopAdapter extends BaseAdapter {

	/**
	 * The constructor always overwrites this empty list with its argument.
	 */
	private List<QueryNfcMyShopBean> shops = new ArrayList<QueryNfcMyShopBean>();

	private Context context;

	private LayoutInflater inflater;
	
	public NfcMyShopAdapter(List<QueryNfcMyShopBean> shops, Context context) {
		this.shops = shops;
		this.context = context;
		// The inflater is fetched once from the system service and reused for every row.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public List<QueryNfcMyShopBean> getShops() {
		return shops;
	}

	@Override
	public int getCount() {
		return shops.size();
	}

	@Override
	public Object getItem(int position) {
		return shops.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setShops(List<QueryNfcMyShopBean> shops) {
		this.shops = shops;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_nfc_addshop, null);
			convertView.setTag(new NfcMyShopHolder(convertView));
		}

		QueryNfcMyShopBean bean = (QueryNfcMyShopBean) getItem(position);
		NfcMyShopHolder holder = (NfcMyShopHolder) convertView.getTag();
		bindView(position, bean, holder);

		return convertView;
	}

	/**
	 * A new click listener is set on every bind, so a recycled row's clear icon always removes the
	 * bean that row shows now, not the one it showed before.
	 */
	private void bindView(int position, final QueryNfcMyShopBean bean, NfcMyShopHolder holder) {
		// Concatenating with an empty string turns the count into text, e.g. 3 becomes "3".
		holder.numberInput.setText(""+ bean.getCount());
		holder.nameView.setText(bean.getNfcMerName());   // 名称

		// 移除
		holder.clearIcon.setOnClickListener(v -> removeShop(bean, v));
	}

	/**
	 * Removes by equality from the shared list, then hands that same list to setShops just to
	 * trigger notifyDataSetChanged; if several entries are equal, List.remove drops only the
	 * first.
	 */
	private void removeShop(final QueryNfcMyShopBean bean, final View v) {
		shops.remove(bean);
		setShops(shops);
	}


	protected class NfcMyShopHolder {

		private TextView nameView;

		// 删除
		private ImageView clearIcon;
		// 数量
		private ImageView numIcon;
		private EditText numberInput;
		private ImageView addIcon;


		/**
		 * Looks up every view of the row once when the row is inflated.
		 */
		public NfcMyShopHolder(View view) {
			nameView = (TextView) view.findViewById(R.id.tv_name);
			clearIcon = (ImageView) view.findViewById(R.id.image_clear);
			numIcon = (ImageView) view.findViewById(R.id.d_num);
			numberInput = (EditText) view.findViewById(R.id.order_m_num);
			addIcon = (ImageView) view.findViewById(R.id.add_num);
		}
	}
}
