/*
 * Fills a list with one row per HsyLifeMerchant, showing its name and address. setMerchants swaps
 * in a new list and triggers a redraw; getCount reads the current list directly, so the list must
 * not be null.
 */
package com.norrovan.good.collecting.silver.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.bean.HsyLifeMerchant;

import java.util.List;

public class LifeMerchantAdapter extends BaseAdapter {
    private Context context ;
    private List<HsyLifeMerchant> merchants;

    public LifeMerchantAdapter(Context context, List<HsyLifeMerchant> merchants) {
        this.context = context;
        this.merchants = merchants;
    }

    /**
     * The list is stored by reference, so the adapter reads whatever the caller's list holds at
     * the next redraw.
     */
    public void setMerchants(List<HsyLifeMerchant> data) {
        merchants = data;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return merchants.size();
    }

    @Override
    public Object getItem(int i) {
        return merchants.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are plain positions, so they change whenever the list is replaced.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LifeMerchantHolder holder = null;
        if (view == null) {
            holder = new LifeMerchantHolder();
            view = LayoutInflater.from(context).inflate(R.layout.life_circle_info_item, null);
            holder.nameText = (TextView) view.findViewById(R.id.com_name);
            holder.addressText = (TextView) view.findViewById(R.id.tv_seller_description);
            view.setTag(holder);
        } else {
            holder = (LifeMerchantHolder) view.getTag();
        }
        // Both texts are set on every bind, so a recycled row never keeps the previous merchant's
        // name or address.
        holder.nameText.setText(merchants.get(i).getMerchName());
        holder.addressText.setText(merchants.get(i).getAddress());
        return view;
    }

    private class LifeMerchantHolder {
        private TextView nameText, addressText;
    }
}
