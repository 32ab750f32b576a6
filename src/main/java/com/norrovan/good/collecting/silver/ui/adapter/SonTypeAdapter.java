package com.norrovan.good.collecting.silver.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;

/**
 * The flow types of the selected wallet; the selected one is shown in the main colour.
 */
public class SonTypeAdapter extends BaseAdapter {
    private Context context;
    private String[] names;
    private int selected;

    public SonTypeAdapter(Context context, String[] names, int selected) {
        this.context = context;
        this.names = names;
        this.selected = selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

    /**
     * Names and selection change together, so a stale index is not applied to the new names.
     */
    public void setData(String[] names, int selected) {
        this.names = names;
        this.selected = selected;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int i) {
        return names[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.type_son_view, null);
        }
        TextView nameView = (TextView) view.findViewById(R.id.text_content);
        nameView.setTextColor(context.getResources().getColor(selected == i ? R.color.main_color : R.color.c424242));
        nameView.setText(names[i]);
        return view;
    }
}
