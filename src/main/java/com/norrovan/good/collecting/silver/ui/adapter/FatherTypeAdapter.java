package com.norrovan.good.collecting.silver.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;

/**
 * The wallets of the wallet flow's type filter; the selected one is marked like BankTypeAdapter's.
 */
public class FatherTypeAdapter extends BaseAdapter {
    private Context context;
    private String[] names;
    private int selected;

    public FatherTypeAdapter(Context context, String[] names, int selected) {
        this.context = context;
        this.names = names;
        this.selected = selected;
    }

    public void setSelected(int selected) {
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
            view = LayoutInflater.from(context).inflate(R.layout.type_father_view, null);
        }
        TextView nameView = (TextView) view.findViewById(R.id.text_content);
        View lineView = view.findViewById(R.id.line);
        if (selected == i) {
            lineView.setBackgroundColor(context.getResources().getColor(R.color.drop_date_bg));
            nameView.setTextColor(context.getResources().getColor(R.color.tabs_text_selector));
            nameView.setBackgroundColor(context.getResources().getColor(R.color.drop_date_bg));
        } else {
            lineView.setBackgroundColor(context.getResources().getColor(R.color.life_search_ed));
            nameView.setTextColor(context.getResources().getColor(R.color.life_search_ed));
            nameView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        }
        nameView.setText(names[i]);
        return view;
    }
}
