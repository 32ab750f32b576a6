/*
 * Supplies list rows from a list of Area objects, each row showing the area name or, when that is
 * empty, the city name. The list is held by reference and replaced through setAreas, which
 * triggers a redraw. Rows are recycled through a holder kept in the view tag, so each row layout
 * is inflated and searched only once.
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

public class AreaAdapter2 extends BaseAdapter {

    private Context context = null;

    /**
     * Swaps in the whole list and calls notifyDataSetChanged so the view asks getCount and getView
     * again; the list must not be null, because getCount calls size on it.
     */
    public void setAreas(List<Area> areas) {
        this.areas = areas;
        this.notifyDataSetChanged();
    }

    private List<Area> areas;

    public AreaAdapter2(Context context, List<Area> areas) {
        this.context = context;
        this.areas = areas;
    }

    @Override
    public int getCount() {
        return areas.size();
    }

    @Override
    public Object getItem(int position) {
        return areas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions, so they do not follow an item when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AreaHolder holder;
        // A null convertView means there is no recycled row, so a row is inflated and its text
        // view is stored in the tag; otherwise the stored holder is reused.
        if (convertView == null) {
            holder = new AreaHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.type_life_area, null);
            holder.contentView = convertView.findViewById(R.id.text_content);
            convertView.setTag(holder);
        } else {
            holder = (AreaHolder) convertView.getTag();
        }

        // Falls back to the city name when the area name is empty, e.g. an entry with an empty
        // area name and city "X" shows "X".
        if (StringUtils.isEmpty(areas.get(position).getAreaName()))
            holder.contentView.setText(areas.get(position).getCityName());
        else
            holder.contentView.setText(areas.get(position).getAreaName());
        return convertView;
    }

    private class AreaHolder {
        TextView contentView;
    }
}
