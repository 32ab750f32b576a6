package com.norrovan.good.collecting.silver.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.bean.MerchantMCC;

import java.util.List;

/**
 * Business categories by name; the selected row is red.
 */
public class MerchantMccAdapter extends BaseAdapter {
    private final Context context;
    private List<MerchantMCC> mccs;
    private int selection;

    public MerchantMccAdapter(Context context, List<MerchantMCC> mccs, int selection) {
        this.context = context;
        this.mccs = mccs;
        this.selection = selection;
    }

    public void setData(List<MerchantMCC> mccs, int selection) {
        this.mccs = mccs;
        this.selection = selection;
        notifyDataSetChanged();
    }

    public void setSelection(int selection) {
        this.selection = selection;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mccs == null ? 0 : mccs.size();
    }

    @Override
    public Object getItem(int position) {
        return mccs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_merchant_mcc, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.text_content);
        name.setText(mccs.get(position).getName());
        name.setTextColor(context.getResources().getColor(position == selection ? R.color.red_light : R.color.text_black333));
        return convertView;
    }
}
