/*
 * Lists MerchantMCC categories by short name and shows a check icon on the row at selectedIndex.
 * setMccs and setSelectedIndex each trigger a redraw; replacing the list keeps the previous
 * selection position.
 */
package com.norrovan.good.collecting.silver.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.bean.MerchantMCC;

import java.util.List;

public class MccShortNameAdapter extends BaseAdapter {
	private Context context;
	private List<MerchantMCC> mccs;
	/**
	 * Java's default of 0 puts the check mark on the first row until a selection is set.
	 */
	private int selectedIndex;
	public MccShortNameAdapter(Context context, List<MerchantMCC> mccs) {
		this.context = context;
		this.mccs = mccs;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		notifyDataSetChanged();
	}

	public void setMccs(List<MerchantMCC> mccs) {
		this.mccs = mccs;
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
		MccShortNameHolder holder = null;
		if (view == null) {
			holder = new MccShortNameHolder();
			view = LayoutInflater.from(context).inflate(R.layout.type_text_view, null);
			holder.itemLayout = (RelativeLayout) view.findViewById(R.id.rl_item);
			holder.labelText = (TextView) view.findViewById(R.id.text_content);
			holder.checkIcon = (ImageView) view.findViewById(R.id.imageview);
			view.setTag(holder);
		} else {
			holder = (MccShortNameHolder) view.getTag();
		}

		// The label is set on every bind so a recycled row drops the previous category's text.
		holder.labelText.setText(mccs.get(i).getShortName());


		// INVISIBLE rather than GONE keeps the icon's space reserved, so labels stay aligned
		// whether or not a row is checked.
		if (selectedIndex == i) {
			holder.checkIcon.setVisibility(View.VISIBLE);
		}else {
			holder.checkIcon.setVisibility(View.INVISIBLE);
		}

		return view;
	}

	private class MccShortNameHolder {
		RelativeLayout itemLayout;
		TextView labelText;
		ImageView checkIcon;
	}
}
