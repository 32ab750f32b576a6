package com.norrovan.good.collecting.silver.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.bean.OfficialListBean;
import com.norrovan.good.collecting.silver.common.uitls.DateUtil;

import java.util.List;

/**
 * 官方公告列表适配器: title, date and the start of the content; a tap reports the row.
 */
public class OfficialListAdapter extends BaseAdapter {
    private Context context;
    private List<OfficialListBean> beans;
    private OnItemClickListener listener;

    public OfficialListAdapter(Context context, List<OfficialListBean> beans) {
        this.context = context;
        this.beans = beans;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_official_notice, parent, false);
        }
        OfficialListBean bean = beans.get(position);
        ((TextView) convertView.findViewById(R.id.item_official_title)).setText(bean.getAnnounceTitle());
        ((TextView) convertView.findViewById(R.id.item_official_time)).setText(
                DateUtil.formatDate(bean.getCreateTime(), "yyyy-MM-dd HH:mm:ss", "yyyy.MM.dd"));
        ((TextView) convertView.findViewById(R.id.item_official_content)).setText(bean.getAnnounceContent());
        final View item = convertView;
        convertView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(item, position);
            }
        });
        return convertView;
    }

    public void setOfficialList(List<OfficialListBean> list) {
        this.beans = list;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.listener = onItemClickListener;
    }
}
