/*
 * Shows membership card offers as selectable tiles, each with a type label, the offer price with a
 * smaller currency sign, and the struck-through original price. The tile at selectedIndex gets the
 * selected background and white text; every other tile gets the normal background and dark text.
 * The selection starts at -1, so no tile is selected until the caller sets one.
 */
package com.norrovan.good.collecting.silver.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.bean.MemberCardBean;

import java.util.List;

public class MemberCardAdapter extends BaseAdapter{
    private Context context;
    private List<MemberCardBean> cards;
    private LayoutInflater inflater;
    private int selectedIndex = -1;

    public MemberCardAdapter(Context context, List<MemberCardBean> cards) {
        this.cards = cards;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Unlike setCards this does not call notifyDataSetChanged, so the new highlight appears only
     * after the caller refreshes the list or it redraws for another reason.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setCards(List<MemberCardBean> data) {
        this.cards = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object getItem(int arg0) {
        return cards.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_membertype, null);
            MemberCardHolder holder = new MemberCardHolder(convertView);
            convertView.setTag(holder);
        }
        bindView((MemberCardBean) getItem(position), (MemberCardHolder) convertView.getTag(), position);
        return convertView;
    }

    protected class MemberCardHolder {
        private RelativeLayout background ;
        private TextView typeText, amountText, oldAmountText;
        public MemberCardHolder(final View convertView) {
            background = (RelativeLayout)convertView.findViewById(R.id.rl_wallet);
            typeText = (TextView) convertView.findViewById(R.id.ll_walletname);
            amountText = (TextView) convertView.findViewById(R.id.ll_amount);
            oldAmountText = (TextView) convertView.findViewById(R.id.ll_old_amount);
        }
    }

    private void bindView(MemberCardBean item, MemberCardHolder holder, int position) {
        // Only type "1" is labeled as a monthly card (月卡); any other value is labeled as a yearly
        // card (年卡).
        if (item.getWithdrawcardType().equals("1")) {//月卡
            holder.typeText.setText("月卡");
        } else {
            holder.typeText.setText("年卡");
        }

        // An offer amount of 99 gives "¥99"; the span below covers index 0 to 1, only the "¥", at
        // 15 dp.
        String amountString = "¥" + item.getWithdrawcardOfferAmount();
        Spannable spannable = new SpannableString(amountString);
        // 设置货币符号的字体大小 true表示单位为dp
        spannable.setSpan(new AbsoluteSizeSpan(15, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.amountText.setText(spannable);

        // All four views are restyled in both branches, since a recycled tile may still carry the
        // selected look from another position.
        if (selectedIndex == position) {
            holder.background.setBackgroundResource(R.mipmap.icon_member_selecte);
            holder.amountText.setTextColor(context.getResources().getColor(R.color.white));
            holder.oldAmountText.setTextColor(context.getResources().getColor(R.color.white));
            holder.typeText.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.background.setBackgroundResource(R.mipmap.icon_member_normal);
            holder.amountText.setTextColor(context.getResources().getColor(R.color.text_black333));
            holder.oldAmountText.setTextColor(context.getResources().getColor(R.color.color_6c));
            holder.typeText.setTextColor(context.getResources().getColor(R.color.text_black333));
        }

        holder.oldAmountText.setText("原价 ¥" + item.getWithdrawcardAmount());
        // setFlags replaces the paint's whole flag set with strike-through alone, which is why
        // anti-aliasing is turned back on right after.
        holder.oldAmountText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.oldAmountText.getPaint().setAntiAlias(true);// 去锯齿
    }
}
