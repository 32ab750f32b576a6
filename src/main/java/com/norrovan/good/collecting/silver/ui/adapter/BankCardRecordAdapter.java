package com.norrovan.good.collecting.silver.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.bean.BankCardRecord;

import java.util.List;

/**
 * Settlement card changes: the new card, the time, the review state; a refused change offers
 * "change again".
 */
public class BankCardRecordAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private List<BankCardRecord> records;
    private OnItemChangeClickListener changeClickListener;

    public BankCardRecordAdapter(Context context, List<BankCardRecord> records) {
        this.inflater = LayoutInflater.from(context);
        this.records = records;
    }

    public void setData(List<BankCardRecord> records) {
        this.records = records;
        notifyDataSetChanged();
    }

    public void setOnItemChangeClickListener(OnItemChangeClickListener listener) {
        this.changeClickListener = listener;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.item_bank_card_record, parent, false);
        }
        BankCardRecord record = records.get(position);
        ((TextView) view.findViewById(R.id.bank_name)).setText(record.getBankName() + " " + record.getBankAccountNoMask());
        ((TextView) view.findViewById(R.id.date)).setText(record.getCreateTime());
        String status = record.getCheckStatus();
        ((TextView) view.findViewById(R.id.status)).setText("1".equals(status) ? "变更成功"
                : "2".equals(status) ? "变更失败 " + (record.getRemark() == null ? "" : record.getRemark()) : "审核中");
        View change = view.findViewById(R.id.change);
        change.setVisibility("2".equals(status) ? View.VISIBLE : View.GONE);
        change.setOnClickListener(v -> {
            if (changeClickListener != null) {
                changeClickListener.onItemChangeClick(position);
            }
        });
        return view;
    }

    public interface OnItemChangeClickListener {
        void onItemChangeClick(int pos);
    }
}
