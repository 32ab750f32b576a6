package com.norrovan.good.collecting.silver.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.bean.ChangeMposOrderBeanInfo;

import java.util.List;

/**
 * The replacement applications: serial number, model, application time and whether it is handled
 * (handleStatus "1").
 */
public class ChangeMposOrderAdapter extends BaseAdapter {

    private Context context;
    private List<ChangeMposOrderBeanInfo> beans;

    public ChangeMposOrderAdapter(Context context, List<ChangeMposOrderBeanInfo> beans) {
        this.context = context;
        this.beans = beans;
    }

    public void setBeans(List<ChangeMposOrderBeanInfo> beans) {
        this.beans = beans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_change_mpos_order, parent, false);
        }
        ChangeMposOrderBeanInfo bean = beans.get(position);
        ((TextView) convertView.findViewById(R.id.item_snno)).setText(bean.getBodyNo());
        ((TextView) convertView.findViewById(R.id.item_bind_name)).setText(bean.getModelName());
        ((TextView) convertView.findViewById(R.id.item_apply_time)).setText(bean.getApplyTime());
        ((TextView) convertView.findViewById(R.id.item_status)).setText("1".equals(bean.getHandleStatus()) ? "已处理" : "未处理");
        return convertView;
    }
}
