/*
 * Lists HsyWXSecond items as text rows and highlights one selected row through its background. The
 * selection lives in selectedPosition. setSelectedPosition updates it and redraws every visible
 * row. getView shows the getTwoClass value, falling back to getThreeClass when that is empty. Rows
 * are recycled through a holder kept in the view tag.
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
import com.norrovan.good.collecting.silver.common.bean.HsyWXSecond;
import com.norrovan.good.collecting.silver.common.uitls.StringUtils;

import java.util.List;

public class WxSecondAdapter2 extends BaseAdapter {

    private Context context = null;

    private List<HsyWXSecond> items;
    /**
     * Defaults to 0, so the first row is highlighted before any selection is set.
     */
    private int selectedPosition;

    public WxSecondAdapter2(Context context, List<HsyWXSecond> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * notifyDataSetChanged binds every visible row again, which clears the old highlight and draws
     * the new one.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WxSecondHolder holder;
        // Inflates the row and stores its text view and row layout only when there is no recycled
        // row; otherwise the holder comes from the tag.
        if (convertView == null) {
            holder = new WxSecondHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.type_text_view, null);
            holder.titleView = convertView.findViewById(R.id.text_content);
            holder.rowLayout = convertView.findViewById(R.id.rl_item);
            convertView.setTag(holder);
        } else {
            holder = (WxSecondHolder) convertView.getTag();
        }

        // Both branches set the background, because a recycled row may still show the highlight of
        // the position it held before.
        if (selectedPosition == position) {
            holder.rowLayout.setBackgroundColor(context.getResources().getColor(R.color.cutline));
        } else {
            holder.rowLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        // Falls back to getThreeClass when getTwoClass is empty, e.g. an item with an empty
        // getTwoClass and getThreeClass "Y" shows "Y".
        if (StringUtils.isEmpty(items.get(position).getTwoClass()))
            holder.titleView.setText(items.get(position).getThreeClass());
        else
            holder.titleView.setText(items.get(position).getTwoClass());
        return convertView;
    }

    private class WxSecondHolder {
        TextView titleView;
        RelativeLayout rowLayout;
    }
}
