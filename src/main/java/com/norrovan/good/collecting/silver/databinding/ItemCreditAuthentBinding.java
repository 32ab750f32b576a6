package com.norrovan.good.collecting.silver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chanpay.library.listener.OnItemClickListener;
import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.bean.UndersignCardPack;

/**
 * What the data-binding generator makes for layout item_credit_authent: its views with ids, its
 * variables item (BR id 1) and listener, and the bindings (bank name and masked number from the
 * item; a tap on the card goes to the listener with the item).
 */
public class ItemCreditAuthentBinding {
    public static final int BR_ITEM = 1;

    public final View cardLayout;
    public final TextView bankName;
    public final TextView cardNo;
    private final View root;
    private UndersignCardPack item;
    private OnItemClickListener<UndersignCardPack> listener;

    private ItemCreditAuthentBinding(View root) {
        this.root = root;
        this.cardLayout = root.findViewById(R.id.card_layout);
        this.bankName = (TextView) root.findViewById(R.id.bank_name);
        this.cardNo = (TextView) root.findViewById(R.id.card_no);
        cardLayout.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(v, item);
            }
        });
    }

    public static ItemCreditAuthentBinding bind(View view) {
        return new ItemCreditAuthentBinding(view);
    }

    public static ItemCreditAuthentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(inflater.inflate(R.layout.item_credit_authent, parent, attachToParent));
    }

    public View getRoot() {
        return root;
    }

    public void setItem(UndersignCardPack item) {
        this.item = item;
        bankName.setText(item == null ? null : item.getBankName());
        cardNo.setText(item == null ? null : item.getBankAccountNoMask());
    }

    public UndersignCardPack getItem() {
        return item;
    }

    public void setListener(OnItemClickListener<UndersignCardPack> listener) {
        this.listener = listener;
    }

    public boolean setVariable(int variableId, Object value) {
        if (variableId == BR_ITEM) {
            setItem((UndersignCardPack) value);
            return true;
        }
        return false;
    }
}
