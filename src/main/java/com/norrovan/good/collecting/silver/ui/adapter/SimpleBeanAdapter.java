package com.norrovan.good.collecting.silver.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.bean.SimpleBean;

import java.util.List;

/**
 * The onboarding summary's pictures: one cell per picture with its caption below.
 */
public class SimpleBeanAdapter extends BaseAdapter {

    private final Context context;
    private final List<SimpleBean> beans;

    public SimpleBeanAdapter(Context context, List<SimpleBean> beans) {
        this.context = context;
        this.beans = beans;
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int i) {
        return beans.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_simple_bean, parent, false);
        }
        SimpleBean bean = beans.get(position);
        ((ImageView) convertView.findViewById(R.id.item_image)).setImageBitmap(bean.getImageview());
        ((TextView) convertView.findViewById(R.id.item_text)).setText(bean.getText());
        return convertView;
    }
}
