/*
 * Feeds a list of career beans to a list view as rows that each show a career name, with a check
 * icon on the one selected row. setSelectedPosition stores an index and asks the list to redraw,
 * and getView compares each row's position with that index to show or hide the icon. Each row view
 * is inflated once and then reused, with its child views cached in a ViewHolder kept in the view's
 * tag.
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
import com.norrovan.good.collecting.silver.common.bean.CareerBean;

import java.util.List;

/**
 * @description: 经营类型列表适配器
 */
public class CareerAdapter extends BaseAdapter {

    private Context context = null;
    private List<CareerBean> careers;
    /**
     * Index of the only row whose check icon is visible. It starts at 0, so the first row shows as
     * checked until a caller picks another; an index outside 0..count-1 checks no row.
     */
    private int selectedPosition;


    public CareerAdapter(Context context, List<CareerBean> careers) {
        super();
        this.context = context;
        this.careers = careers;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Forces every visible row back through getView so the old row hides its icon and the new
        // one shows it.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return careers.size();
    }

    @Override
    public Object getItem(int i) {
        return careers.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    private class ViewHolder {
        RelativeLayout root;
        TextView label;
        ImageView checkIcon;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no row is available for reuse, so a row is inflated and its
        // child views are looked up once and cached in the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.type_text_view, null);
            viewHolder.root = (RelativeLayout) convertView.findViewById(R.id.rl_item);
            viewHolder.label = (TextView) convertView.findViewById(R.id.text_content);
            viewHolder.checkIcon = (ImageView) convertView.findViewById(R.id.imageview);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.label.setText(careers.get(position).getCareerName());

        // Both branches set the visibility because a reused row still carries the state of
        // whichever item it showed before. INVISIBLE keeps the icon's layout space.
        if (selectedPosition == position) {
            viewHolder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.checkIcon.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

}
