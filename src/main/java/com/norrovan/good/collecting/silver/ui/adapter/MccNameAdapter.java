/*
 * Lists MerchantNFCMCC categories by name and shades the background of the row at selectedIndex.
 * The list and the selection are changed separately and each change triggers a redraw, so a caller
 * that replaces the list should reset the selection itself.
 */
package com.norrovan.good.collecting.silver.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.bean.MerchantNFCMCC;

import java.util.List;

public class MccNameAdapter extends BaseAdapter {
	private Context context;
	private List<MerchantNFCMCC> mccs;
	/**
	 * Java's default of 0 shades the first row until setSelectedIndex is called; -1 or any other
	 * out-of-range value shades none.
	 */
	private int selectedIndex;
	public MccNameAdapter(Context context, List<MerchantNFCMCC> mccs) {
		this.context = context;
		this.mccs = mccs;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		notifyDataSetChanged();
	}

	/**
	 * Keeps the old selectedIndex, so with a shorter list the shading may land on no row or on a
	 * different item.
	 */
	public void setNfcMccs(List<MerchantNFCMCC> nfcMccs) {
		this.mccs = nfcMccs;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mccs.size();
	}

	@Override
	public Object getItem(int i) {
		return mccs.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		MccNameHolder holder = null;
		if (view == null) {
			holder = new MccNameHolder();
			view = LayoutInflater.from(context).inflate(R.layout.type_text_view, null);
			holder.nameText = (TextView) view.findViewById(R.id.text_content);
			holder.itemLayout = (RelativeLayout) view.findViewById(R.id.rl_item);
			view.setTag(holder);
		} else {
			holder = (MccNameHolder) view.getTag();
		}
		// Both background colors are set explicitly because a recycled row keeps the background of
		// the position it last showed.
		if (selectedIndex == i) {
			holder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.cutline));
		}else {
			holder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
		}

		holder.nameText.setText(mccs.get(i).getMccName());

		return view;
	}

	private class MccNameHolder {
		TextView nameText;
		RelativeLayout itemLayout;
	}
}
