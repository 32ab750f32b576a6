/*
 * Lists bank types as rows with a name and a line view, and highlights the row at
 * selectedPosition. The selection lives only in this adapter. setSelectedPosition and setBankTypes
 * both change it and call notifyDataSetChanged, so every visible row is bound again and the old
 * highlight is cleared. Recycled rows keep their two views in a holder stored in the tag.
 */
package com.norrovan.good.collecting.silver.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.bean.BankType;

import java.util.List;

public class BankTypeAdapter extends BaseAdapter {

    private Context context = null;

    private List<BankType> bankTypes;

    /**
     * -1 matches no row, since positions start at 0, so nothing is highlighted until a real
     * position is given.
     */
    private int selectedPosition = -1;

    public BankTypeAdapter(Context context, List<BankType> bankTypes, int selectedPosition) {
        this.context = context;
        this.bankTypes = bankTypes;
        this.selectedPosition = selectedPosition;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Replaces the list and the selection together, so the highlighted index always refers to the
     * new list before the redraw.
     */
    public void setBankTypes(List<BankType> bankTypes, int selectedPosition) {
        this.bankTypes = bankTypes;
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return bankTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return bankTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BankTypeHolder holder;

        // Inflates the row and looks up the name and line views only when there is no recycled row
        // to reuse.
        if (convertView == null) {
            holder = new BankTypeHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.type_father_view, null);
            holder.nameView = convertView.findViewById(R.id.text_content);
            holder.lineView = convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        } else {
            holder = (BankTypeHolder) convertView.getTag();
        }

        // Both branches set all three colors: a recycled row may still carry the highlight of the
        // position it showed before, so each attribute must be reset explicitly.
        if (selectedPosition == position) {
            holder.lineView.setBackgroundColor(context.getResources().getColor(R.color.drop_date_bg));
            holder.nameView.setTextColor(context.getResources().getColor(R.color.tabs_text_selector));
            holder.nameView.setBackgroundColor(context.getResources().getColor(R.color.drop_date_bg));
        } else {
            holder.lineView.setBackgroundColor(context.getResources().getColor(R.color.life_search_ed));
            holder.nameView.setTextColor(context.getResources().getColor(R.color.life_search_ed));
            holder.nameView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        }
        // The name is set on every bind, after styling, so a reused row never keeps a previous
        // bank type's text.
        holder.nameView.setText(bankTypes.get(position).getTypeName());
        return convertView;
    }

    private class BankTypeHolder {
        TextView nameView;
        View lineView;
    }
}
