/*
 * Shows wallet withdrawal records as rows, each with the bank name and card tail, the withdrawal
 * time, the amount in yuan and a status text. getView inflates a row once, caches its text views
 * in a ViewHolder and rebinds them from the record at that position. getStatusText turns the remit
 * status code into a label. setRecords swaps in a new list and redraws.
 */
package com.norrovan.good.collecting.silver.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.bean.QueryWalletFlowList;

import java.util.List;

/**
 * @Description: 钱包明细列表适配器
 */
public class WalletFlowAdapter extends BaseAdapter {

    private Context context;
    private List<QueryWalletFlowList> records;

    public WalletFlowAdapter(Context context, List<QueryWalletFlowList> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int i) {
        return records.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    class ViewHolder {
        TextView type;
        TextView time;
        TextView amount;
        TextView status;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewgroup) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.wallet_details_item, null);
            holder.type = (TextView) convertView.findViewById(R.id.type_);
            holder.time = (TextView) convertView.findViewById(R.id.time_);
            holder.amount = (TextView) convertView.findViewById(R.id.mon_);
            holder.status = (TextView) convertView.findViewById(R.id.status_);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        QueryWalletFlowList record = records.get(i);
        holder.time.setText(record.getWithdrawTime());
        // Shows the last four characters of the card number after the bank name. For example, a
        // number ending in 5678 appears as the tail 5678.
        holder.type.setText("到账" + record.getBankName() + "(尾号" + record.getBankCardNo().substring(record.getBankCardNo().length() - 4, record.getBankCardNo().length()) + ")");
        holder.status.setText(getStatusText(record.getRemitStatus()));
        // Any exception thrown while reading or joining the amount is printed, and the row is
        // still returned with the other fields bound.
        try {
            holder.amount.setText(record.getWithdrawAmt() + "元");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Codes "0" to "3" map to a status label each. Any other code yields an empty string, so the
     * status view shows nothing.
     */
    private String getStatusText(String status) {
        String text = "";
        switch (status) {
            case "0":
                text = "未清算";
                break;
            case "1":
                text = "提现成功";
                break;
            case "2":
                text = "清算中";
                break;
            case "3":
                text = "提现失败";
                break;
        }
        return text;
    }

    public void setRecords(List<QueryWalletFlowList> records) {
        this.records = records;
        notifyDataSetChanged();
    }
}
