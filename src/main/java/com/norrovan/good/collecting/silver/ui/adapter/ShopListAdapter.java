package com.norrovan.good.collecting.silver.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.bean.QueryNfcMyShopBean;
import com.norrovan.good.collecting.silver.ui.activity.nfc.AddNfcShopActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The merchant's NFC shops: name, and for a chain shop its category and area. A row offers
 * editing (AddNfcShopActivity in edit mode) and cancelling (an ordinary merchant's shop is
 * cancelled, a chain shop stopped, by the page's delete listener); in select mode a row is ticked
 * instead and the ticked shops are handed back.
 */
public class ShopListAdapter extends BaseAdapter {

    public interface OnMyDeleteClickListener {
        void onDeleteClick(int position);
    }

    private final Context context;
    private List<QueryNfcMyShopBean> shops;
    private boolean ordinaryMerchant;
    private boolean selectMode;
    private OnMyDeleteClickListener deleteListener;

    public ShopListAdapter(Context context, List<QueryNfcMyShopBean> shops) {
        this.context = context;
        this.shops = shops;
    }

    public void setData(List<QueryNfcMyShopBean> shops) {
        this.shops = shops;
        notifyDataSetChanged();
    }

    public void setOrdinaryMerchant(boolean ordinaryMerchant) {
        this.ordinaryMerchant = ordinaryMerchant;
        notifyDataSetChanged();
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    public void setmOnMyDeleteClickListener(OnMyDeleteClickListener listener) {
        this.deleteListener = listener;
    }

    /** The ticked shops, as a new list. */
    public List<QueryNfcMyShopBean> getSelectedShops() {
        ArrayList<QueryNfcMyShopBean> selected = new ArrayList<>();
        for (int i = 0; i < getCount(); i++) {
            if (shops.get(i).isSelect()) {
                selected.add(shops.get(i));
            }
        }
        return selected;
    }

    @Override
    public int getCount() {
        return shops == null ? 0 : shops.size();
    }

    @Override
    public Object getItem(int position) {
        return shops.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_nfc_shop, parent, false);
        }
        final QueryNfcMyShopBean shop = shops.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(shop.getNfcMerName());
        TextView info = (TextView) convertView.findViewById(R.id.tv_info);
        info.setVisibility(ordinaryMerchant ? View.GONE : View.VISIBLE);
        info.setText(ordinaryMerchant ? "" : join(shop.getNfcMccName(), shop.getNfcProvinceName(),
                shop.getNfcCityName(), shop.getCountyName()));
        CheckBox select = (CheckBox) convertView.findViewById(R.id.cb_select);
        select.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        select.setOnCheckedChangeListener(null);
        select.setChecked(shop.isSelect());
        select.setOnCheckedChangeListener((button, checked) -> shop.setSelect(checked));
        View edit = convertView.findViewById(R.id.btn_edit);
        TextView cancel = (TextView) convertView.findViewById(R.id.btn_cancel);
        edit.setVisibility(selectMode ? View.GONE : View.VISIBLE);
        cancel.setVisibility(selectMode ? View.GONE : View.VISIBLE);
        cancel.setText(ordinaryMerchant ? R.string.nfc_shop_cancel : R.string.nfc_shop_stop);
        edit.setOnClickListener(v -> context.startActivity(new Intent(context, AddNfcShopActivity.class)
                .putExtra("tag", shop).putExtra("type", ordinaryMerchant ? "0" : "1")
                .putExtra("titlename", context.getString(R.string.nfc_shop_edit_title))));
        cancel.setOnClickListener(v -> {
            if (deleteListener != null) {
                deleteListener.onDeleteClick(position);
            }
        });
        return convertView;
    }

    /** The category, then the area's names run together ("餐饮 广东省深圳市南山区"). */
    private static String join(String mcc, String... area) {
        StringBuilder sb = new StringBuilder(mcc == null ? "" : mcc + " ");
        for (String part : area) {
            sb.append(part == null ? "" : part);
        }
        return sb.toString().trim();
    }
}
