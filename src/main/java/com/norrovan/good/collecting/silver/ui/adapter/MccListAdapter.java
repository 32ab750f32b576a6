package com.norrovan.good.collecting.silver.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.bean.MerchantMCC;

import java.util.List;

/**
 * The row of MCCs (short names) that filters the nearby merchants; the selected one is red.
 * A tap reports the MCC's index to the listener.
 */
public class MccListAdapter extends RecyclerView.Adapter<MccListAdapter.MccHolder> {

    public interface OnMccSelectListener {
        void onMccSelected(int index);
    }

    private List<MerchantMCC> mccs;
    private int selectedIndex;
    private OnMccSelectListener listener;

    public MccListAdapter(List<MerchantMCC> mccs, int selectedIndex) {
        this.mccs = mccs;
        this.selectedIndex = selectedIndex;
    }

    public void setOnMccSelectListener(OnMccSelectListener listener) {
        this.listener = listener;
    }

    public void setMccs(List<MerchantMCC> mccs, int selectedIndex) {
        this.mccs = mccs;
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    public MccHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MccHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mcc, parent, false));
    }

    @Override
    public void onBindViewHolder(MccHolder holder, final int position) {
        holder.nameText.setText(mccs.get(position).getShortName());
        holder.nameText.setTextColor(holder.nameText.getResources().getColor(
                position == selectedIndex ? R.color.red_light : R.color.text_black333));
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onMccSelected(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mccs == null ? 0 : mccs.size();
    }

    static class MccHolder extends RecyclerView.ViewHolder {
        final TextView nameText;

        MccHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.mcc_name);
        }
    }
}
