/*
 * Lists HsyWXSecond entries as text rows and puts a check icon on the row at selectedIndex.
 * setItems and setSelectedIndex each trigger a redraw, and replacing the items keeps the old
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
import com.norrovan.good.collecting.silver.common.bean.HsyWXSecond;
import com.norrovan.good.collecting.silver.common.uitls.StringUtils;

import java.util.List;

public class WxSecondAdapter extends BaseAdapter {
	private Context context;
	private List<HsyWXSecond> items;
	/**
	 * Java's default of 0 marks the first row as checked until setSelectedIndex is called.
	 */
	private int selectedIndex;
	public WxSecondAdapter(Context context, List<HsyWXSecond> items) {
		this.context = context;
		this.items = items;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		notifyDataSetChanged();
	}

	public void setItems(List<HsyWXSecond> second) {
		this.items = second;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		WxSecondHolder holder = null;
		if (view == null) {
			holder = new WxSecondHolder();
			view = LayoutInflater.from(context).inflate(R.layout.type_text_view, null);
			holder.itemLayout = (RelativeLayout) view.findViewById(R.id.rl_item);
			holder.labelText = (TextView) view.findViewById(R.id.text_content);
			holder.checkIcon = (ImageView) view.findViewById(R.id.imageview);
			view.setTag(holder);
		} else {
			holder = (WxSecondHolder) view.getTag();
		}
		// An entry with an empty getOneClass is labeled with its getMccName instead, so every row
		// shows some text when one of the two is filled.
		if (StringUtils.isEmpty(items.get(i).getOneClass())) {
			holder.labelText.setText(items.get(i).getMccName());
		}else {
			holder.labelText.setText(items.get(i).getOneClass());
		}


		// INVISIBLE keeps the icon's space, so checked and unchecked rows stay aligned.
		if (selectedIndex == i) {
			holder.checkIcon.setVisibility(View.VISIBLE);
		}else {
			holder.checkIcon.setVisibility(View.INVISIBLE);
		}

		return view;
	}

	private class WxSecondHolder {
		RelativeLayout itemLayout;
		TextView labelText;
		ImageView checkIcon;
	}
}
