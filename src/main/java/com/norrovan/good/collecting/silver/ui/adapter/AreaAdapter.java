/*
 * Fills a list with one text row per Area and draws the row at selectedIndex in the main color,
 * the rest in gray. Callers use setAreas to swap the data and the selection together, or
 * setSelectedIndex to move only the highlight; both trigger a redraw.
 */
package com.norrovan.good.collecting.silver.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.bean.Area;
import com.norrovan.good.collecting.silver.common.uitls.StringUtils;

import java.util.List;

public class AreaAdapter extends BaseAdapter {
	private Context context;
	private List<Area> areas;
	/**
	 * Position of the highlighted row; any value outside 0 to count-1 leaves every row gray.
	 */
	private int selectedIndex;
	public AreaAdapter(Context context, List<Area> areas, int selectedIndex) {
		this.context = context;
		this.areas = areas;
		this.selectedIndex = selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		notifyDataSetChanged();
	}

	/**
	 * Takes the index with the list so the highlight never refers to a position in the previous
	 * list.
	 */
	public void setAreas(List<Area> areas, int index) {
		this.areas = areas;
		this.selectedIndex = index;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return areas.size();
	}

	@Override
	public Object getItem(int i) {
		return areas.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		AreaHolder holder = null;
		if (view == null) {
			holder = new AreaHolder();
			view = LayoutInflater.from(context).inflate(R.layout.type_son_view, null);
			holder.nameText = (TextView) view.findViewById(R.id.text_content);
			view.setTag(holder);
		} else {
			holder = (AreaHolder) view.getTag();
		}
		// Both colors are set because a recycled row may still carry the highlight from the
		// position it showed before.
		if (selectedIndex == i) {
			holder.nameText.setTextColor(context.getResources().getColor(R.color.main_color));
		}else {
			holder.nameText.setTextColor(context.getResources().getColor(R.color.c424242));
		}
		// Shows the area name, or the city name when the area name is empty, as for a city-level
		// entry.
		if (StringUtils.isEmpty(areas.get(i).getAreaName())) {
			holder.nameText.setText(areas.get(i).getCityName());
		}else {
			holder.nameText.setText(areas.get(i).getAreaName());
		}

		return view;
	}

	private class AreaHolder {
		TextView nameText;
	}
}
