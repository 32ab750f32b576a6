package com.norrovan.good.collecting.silver.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.bean.UndersignCardPack;
import com.norrovan.good.collecting.silver.common.uitls.BankIconUtils;

import java.util.List;

/**
 * Signed quick-pay cards: view type 0 is a card with its unbind and re-sign buttons (re-sign shows
 * when the card needs it), view type 1 is the "add card" row.
 */
public class UndersignCardAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private List<UndersignCardPack> packs;
    private OnItemClickListener itemClickListener;
    private OnItemDeleteClickListener deleteClickListener;
    private OnItemSignClickListener signClickListener;

    public UndersignCardAdapter(Context context, List<UndersignCardPack> packs) {
        this.inflater = LayoutInflater.from(context);
        this.packs = packs;
    }

    public void setData(List<UndersignCardPack> packs) {
        this.packs = packs;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return packs.size();
    }

    @Override
    public Object getItem(int position) {
        return packs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return packs.get(position).getViewType();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (getItemViewType(position) == 1) {
            if (view == null) {
                view = inflater.inflate(R.layout.item_undersign_add, parent, false);
            }
        } else {
            if (view == null) {
                view = inflater.inflate(R.layout.item_undersign_card, parent, false);
            }
            UndersignCardPack pack = packs.get(position);
            ((ImageView) view.findViewById(R.id.image_view)).setImageResource(BankIconUtils.getBankIcon(pack.getBankName()));
            ((TextView) view.findViewById(R.id.bank_name)).setText(pack.getBankName());
            ((TextView) view.findViewById(R.id.card_no)).setText(pack.getBankAccountNoMask());
            View resign = view.findViewById(R.id.resign);
            resign.setVisibility("1".equals(pack.getIsNeedReSigning()) ? View.VISIBLE : View.GONE);
            resign.setOnClickListener(v -> {
                if (signClickListener != null) {
                    signClickListener.onItemSignClick(position);
                }
            });
            view.findViewById(R.id.unbind).setOnClickListener(v -> {
                if (deleteClickListener != null) {
                    deleteClickListener.onItemDeleteClick(position);
                }
            });
        }
        view.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(position);
            }
        });
        return view;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemDeleteClickListener(OnItemDeleteClickListener listener) {
        this.deleteClickListener = listener;
    }

    public void setOnItemSignClickListener(OnItemSignClickListener listener) {
        this.signClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemDeleteClickListener {
        void onItemDeleteClick(int position);
    }

    public interface OnItemSignClickListener {
        void onItemSignClick(int position);
    }
}
