/*
 * Lists SubBank names as text rows, coloring the row at selectedIndex with the main color and the
 * others gray. The initial selection comes through the constructor. setBanks replaces the list and
 * the selection together, setSelectedIndex moves only the highlight, and both redraw.
 */
package com.norrovan.good.collecting.silver.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.bean.SubBank;

import java.util.List;

public class SubBankAdapter extends BaseAdapter {
	private Context context;
	private List<SubBank> banks;
	private int selectedIndex;
	public SubBankAdapter(Context context, List<SubBank> banks, int selectedIndex) {
		this.context = context;
		this.banks = banks;
		this.selectedIndex = selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		notifyDataSetChanged();
	}

	/**
	 * Taking the index with the list keeps the highlight from pointing into the previous list.
	 */
	public void setBanks(List<SubBank> banks, int index) {
		this.banks = banks;
		this.selectedIndex = index;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return banks.size();
	}

	@Override
	public Object getItem(int i) {
		return banks.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		SubBankHolder holder = null;
		if (view == null) {
			holder = new SubBankHolder();
			view = LayoutInflater.from(context).inflate(R.layout.type_son_view, null);
			holder.nameText = (TextView) view.findViewById(R.id.text_content);
			view.setTag(holder);
		} else {
			holder = (SubBankHolder) view.getTag();
		}
		// Both colors are set so a recycled row loses any highlight from its earlier position.
		if (selectedIndex == i) {
			holder.nameText.setTextColor(context.getResources().getColor(R.color.main_color));
		}else {
			holder.nameText.setTextColor(context.getResources().getColor(R.color.c424242));
		}
		holder.nameText.setText(banks.get(i).getBankName());
		return view;
	}

	private class SubBankHolder {
		TextView nameText;
	}
}
