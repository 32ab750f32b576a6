package com.norrovan.good.collecting.silver.ui.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.common.bean.BluetoothItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of found card readers: one row per device address (a device found again replaces its
 * row), showing name, address and bond state; the selected row is highlighted. Rows are built in
 * code.
 */
public class BluetoothListAdapter extends BaseAdapter {

    private final Context context;
    private final List<BluetoothItem> items = new ArrayList<>();

    public BluetoothListAdapter(Context context) {
        this.context = context;
    }

    public void addItem(BluetoothItem item) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getAddress().equals(item.getAddress())) {
                item.setSelected(items.get(i).isSelected());
                items.set(i, item);
                return;
            }
        }
        items.add(item);
    }

    public BluetoothItem getBluetoothItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /** Selects the row at position, and only that one. */
    public void setSelected(int position) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setSelected(i == position);
        }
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
        Row row;
        if (convertView == null) {
            row = new Row(context);
            convertView = row.layout;
            convertView.setTag(row);
        } else {
            row = (Row) convertView.getTag();
        }
        BluetoothItem item = items.get(position);
        row.name.setText(item.getName());
        row.address.setText(item.getAddress() + "  "
                + (item.getBondState() == BluetoothDevice.BOND_BONDED ? "已配对" : "未配对"));
        row.layout.setBackgroundColor(item.isSelected() ? Color.parseColor("#E8F0FE") : Color.TRANSPARENT);
        return convertView;
    }

    private static class Row {
        final LinearLayout layout;
        final TextView name;
        final TextView address;

        Row(Context context) {
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    context.getResources().getDisplayMetrics());
            layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setPadding(pad, pad, pad, pad);
            name = new TextView(context);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            name.setTextColor(Color.parseColor("#333333"));
            address = new TextView(context);
            address.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            address.setTextColor(Color.parseColor("#999999"));
            layout.addView(name);
            layout.addView(address);
        }
    }
}
