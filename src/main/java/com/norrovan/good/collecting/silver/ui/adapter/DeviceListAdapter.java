package com.norrovan.good.collecting.silver.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.bean.DeviceBeanInfo;

import java.util.List;

/**
 * The merchant's bound terminals: model, serial number, install address and bind time. Each row
 * has a button to replace the terminal and one to call the service provider.
 */
public class DeviceListAdapter extends BaseAdapter {

    /** Replace the terminal of a row. */
    public interface ItemChangeListener {
        void onItemChangeClick(int position);
    }

    /** Call the service provider from a row. */
    public interface ItemApplyListener {
        void onItemApplyClick(int position);
    }

    private Context context;
    private List<DeviceBeanInfo> deviceList;
    private ItemChangeListener changeListener;
    private ItemApplyListener applyListener;

    public DeviceListAdapter(Context context, List<DeviceBeanInfo> deviceList) {
        this.context = context;
        this.deviceList = deviceList;
    }

    public void setDeviceList(List<DeviceBeanInfo> deviceList) {
        this.deviceList = deviceList;
        notifyDataSetChanged();
    }

    public void setOnItemChangeClickListener(ItemChangeListener listener) {
        this.changeListener = listener;
    }

    public void setOnItemApplyClickListener(ItemApplyListener listener) {
        this.applyListener = listener;
    }

    @Override
    public int getCount() {
        return deviceList.size();
    }

    @Override
    public Object getItem(int position) {
        return deviceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_device_list, parent, false);
        }
        DeviceBeanInfo device = deviceList.get(position);
        ((TextView) convertView.findViewById(R.id.item_model)).setText(device.getModelName());
        ((TextView) convertView.findViewById(R.id.item_snno)).setText(device.getBodyNo());
        ((TextView) convertView.findViewById(R.id.item_address)).setText(device.getInstallAddress());
        ((TextView) convertView.findViewById(R.id.item_bind_time)).setText(device.getInstallTime());
        convertView.findViewById(R.id.item_change).setOnClickListener(v -> {
            if (changeListener != null) {
                changeListener.onItemChangeClick(position);
            }
        });
        convertView.findViewById(R.id.item_apply).setOnClickListener(v -> {
            if (applyListener != null) {
                applyListener.onItemApplyClick(position);
            }
        });
        return convertView;
    }
}
