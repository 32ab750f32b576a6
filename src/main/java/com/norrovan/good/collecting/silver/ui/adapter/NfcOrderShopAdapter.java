/*
 * Lists the shops in an NFC order, each row showing the store name and the requested card
 * quantity. Rows are recycled through a static holder kept in the view tag, and setShops replaces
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
import com.norrovan.good.collecting.silver.common.bean.QueryOrderNfcShopBean;

import java.util.ArrayList;
import java.util.List;

public class NfcOrderShopAdapter extends BaseAdapter {

	/**
	 * The constructor always replaces this empty list with its argument.
	 */
	private List<QueryOrderNfcShopBean> shops = new ArrayList<QueryOrderNfcShopBean>();

	private LayoutInflater inflater;

	public NfcOrderShopAdapter(Context context, List<QueryOrderNfcShopBean> shops) {
		// The inflater is fetched once from the context, and the context itself is not kept.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.shops = shops;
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

	public void setShops(List<QueryOrderNfcShopBean> shops) {
		this.shops = shops;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		NfcOrderShopHolder holder;
		// Inflates and looks up the two text views only when there is no recycled row; otherwise
		// the holder comes from the tag.
		if (convertView == null) {
			holder = new NfcOrderShopHolder();
			convertView = inflater.inflate(R.layout.item_nfcorder_detail_shop, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.item_name);
			holder.countView = (TextView) convertView.findViewById(R.id.item_count);
			convertView.setTag(holder);
		} else {
			holder = (NfcOrderShopHolder) convertView.getTag();
		}

		// Reads the shop for this position directly from the list and sets both texts on every
		// bind.
		QueryOrderNfcShopBean shop = shops.get(position);
		holder.nameView.setText(shop.getStoreName());
		holder.countView.setText(shop.getCardApplyQuantity());

		return convertView;
	}

	/**
	 * Static, so the holder keeps no reference to the adapter.
	 */
	private static class NfcOrderShopHolder {
		TextView nameView;
		TextView countView;

	}
}
