/*
 * Lists a user's bank cards plus an "add card" row, using each UndersignCardPack's view type to
 * choose between two row layouts. Card rows show the bank icon and name, the last four digits of
 * the masked account number when there is one, and a disabled checkbox that mirrors isSelect. Taps
 * on either kind of row reach one BankItemClickListener with the row position, so the caller tells
 * cards from the add row by position. setOnItemClickListener adapts the OnItemClickListener shape
 * onto that same field, so whichever setter runs last wins.
 */
package com.norrovan.good.collecting.silver.ui.adapter;

import android.app.Activity;
import android.app.Service;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.bean.UndersignCardPack;
import com.norrovan.good.collecting.silver.common.uitls.BankIconUtils;
import com.norrovan.good.collecting.silver.common.uitls.StringUtils;

import java.util.List;

public class BankCardAdapter extends BaseAdapter {
    private Activity ac;
    private List<UndersignCardPack> packs;
    /**
     * One callback slot shared by both setters; it must be set before the first tap, because both
     * click handlers call it directly.
     */
    private BankItemClickListener itemClickListener;
    private LayoutInflater inflater;

    public BankCardAdapter(Activity ac, List<UndersignCardPack> packs) {
        this.ac = ac;
        // The inflater is fetched once here and reused for every row of both types.
        inflater = (LayoutInflater) this.ac.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        this.packs = packs;
    }

    @Override
    public int getCount() {
        return packs.size();
    }

    @Override
    public Object getItem(int i) {
        return packs.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the data itself, so each pack must report 0 or 1 to match
        // getViewTypeCount.
        return packs.get(position).getViewType();
    }

    @Override
    public int getViewTypeCount() {
        // Two types make the list keep separate recycle pools, so a convertView reaching getView
        // already has the layout for its own type.
        return 2;
    }


    public void setPacks(List<UndersignCardPack> packs) {
        this.packs = packs;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        int type = getItemViewType(i);
        // 0: 银行卡条目, 1: 添加条目
        if (type==0){
            BankItemHolder bankHolder;
            if (view == null) {
                view = inflater.inflate(R.layout.bank_list_item, null);
                bankHolder = new BankItemHolder();
                bankHolder.itemLayout = (RelativeLayout) view.findViewById(R.id.mItem);
                bankHolder.nameText = (TextView) view.findViewById(R.id.text_desc1);
                bankHolder.subText = (TextView)view.findViewById(R.id.text_desc2);
                bankHolder.detailText = (TextView) view.findViewById(R.id.text_desc);
                bankHolder.bankIcon = (ImageView) view.findViewById(R.id.image_view);
                bankHolder.checkBox = (CheckBox) view.findViewById(R.id.select_image);
                bankHolder.divider = view.findViewById(R.id.line);
                view.setTag(bankHolder);
            } else {
                bankHolder = (BankItemHolder) view.getTag();
            }

            UndersignCardPack pack = packs.get(i);
            // A pack with no masked number shows only the bank name, and its divider is hidden
            // only at position 1.
            if (StringUtils.isEmpty(pack.getBankAccountNoMask())) {
                bankHolder.nameText.setText(pack.getBankName());
                bankHolder.bankIcon.setImageResource(BankIconUtils.getBankIcon(pack.getBankName()));
                bankHolder.divider.setVisibility(i == 1 ? View.GONE : View.VISIBLE);
            } else {
                String number = pack.getBankAccountNoMask();
                bankHolder.bankIcon.setImageResource(BankIconUtils.getBankIcon(pack.getBankName()));
                // Keeps the last four characters of the mask: bank name X with a mask ending in
                // 1234 shows as "X(1234)". The mask must be at least four characters long.
                bankHolder.nameText.setText(pack.getBankName() + "(" + number.substring(number.length() - 4, number.length()) + ")");
                bankHolder.divider.setVisibility(View.VISIBLE);
            }

            bankHolder.checkBox.setChecked(pack.isSelect());
            // Disabled so the checkbox only shows state and the tap is handled by the row layout's
            // listener.
            bankHolder.checkBox.setEnabled(false);
            // The listener is attached again on every bind because a recycled row now stands for a
            // different position i.
            bankHolder.itemLayout.setOnClickListener(view1 -> onBankItemClicked(i, view1));

        }else if (type==1){
            AddItemHolder addHolder;
            if(view == null) {
                view = inflater.inflate(R.layout.member_bank_add_item, null);
                addHolder = new AddItemHolder();
                addHolder.addView = (View) view.findViewById(R.id.item);
                view.setTag(addHolder);
            } else {
                addHolder = (AddItemHolder) view.getTag();
            }

            // The add row reports its own position through the same callback the card rows use.
            addHolder.addView.setOnClickListener(view1 -> onAddItemClicked(i, view1));
        }
        return view;
    }

    private void onBankItemClicked(int i, View view) {
        itemClickListener.onItemClicked(i);
    }

    private void onAddItemClicked(int i, View view) {
        itemClickListener.onItemClicked(i);
    }

    public void setOnMyItemClickListener(BankItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private static class BankItemHolder {
        RelativeLayout itemLayout;
        TextView nameText;
        TextView subText;
        TextView detailText;
        ImageView bankIcon;
        CheckBox checkBox;
        View divider;
    }

    private static class AddItemHolder{
        View addView;
    }

    public interface BankItemClickListener {
        void onItemClicked(int position);
    }

    /** The row listener under the names ReceivablesResultActivity uses. */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener::onItemClick;
    }

    /** ReceivablesResultActivity's delete listener: these rows have no delete button, so it is never called. */
    public interface OnDelBtnClickListener {
        void onDelBtnClick(int position);
    }

    public void setOnDelBtnClickListener(OnDelBtnClickListener listener) {
    }
}
