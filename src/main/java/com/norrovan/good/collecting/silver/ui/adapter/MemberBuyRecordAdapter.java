/*
 * Shows a member's purchase records, one row each with the amount in yuan, a status text, the card
 * type text and the creation time. getView builds or recycles a row, and bindRecord fills it,
 * shrinking the trailing 元 through applySpan. The list can be replaced (setRecords), extended for
 * paging (addRecords) or emptied (clear), and all three redraw.
 */
package com.norrovan.good.collecting.silver.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.bean.MemberBuyRecordDetails;

import java.util.ArrayList;
import java.util.List;

public class MemberBuyRecordAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Starts as an empty list so getCount works before any data arrives; setRecords later swaps in
	 * the caller's own list.
	 */
	private List<MemberBuyRecordDetails> records = new ArrayList<>();
	private LayoutInflater inflater;
	private RecordClickListener itemClickListener;
	public MemberBuyRecordAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int arg0) {
		return records.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only the inflation path creates a holder; the tag is read back on every call, including
		// for recycled views.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.r_list_item, null);
			RecordHolder holder = new RecordHolder(convertView);
			convertView.setTag(holder);
		}
		bindRecord((MemberBuyRecordDetails) getItem(position), (RecordHolder) convertView.getTag(), position);
		return convertView;
	}

	protected class RecordHolder {
		private TextView amountText, subValueText, nameText, dateText;

		public RecordHolder(final View convertView) {
			amountText = (TextView) convertView.findViewById(R.id.value);
			subValueText = (TextView) convertView.findViewById(R.id.value1);
			nameText = (TextView) convertView.findViewById(R.id.name);
			dateText = (TextView) convertView.findViewById(R.id.date);
		}
	}

	private void bindRecord(MemberBuyRecordDetails item, RecordHolder holder, int position) {

		// Appending 元 here ensures applySpan finds its pattern, and the unit is then drawn at 12
		// dp while the number keeps the layout's size.
		holder.amountText.setText(item.getTransAmount() + "元");
		holder.subValueText.setText(item.getOrderStatusDesc());
		holder.nameText.setText(item.getWithdrawcardTypeDesc());
		// Dashes become dots, so a yyyy-MM-dd style time shows as yyyy.MM.dd.
		holder.dateText.setText(item.getCreateTime().replaceAll("-", "."));
		applySpan(context, holder.amountText, "元", new AbsoluteSizeSpan(12, true));
	}

	private void applySpan(Context context, TextView textView, String pattern, AbsoluteSizeSpan absoluteSizeSpan) {
		Spannable spannable = new SpannableString(textView.getText());
		// Spans the first occurrence of the pattern. indexOf gives -1 when the pattern is absent,
		// which setSpan rejects, so the text must contain it.
		spannable.setSpan(absoluteSizeSpan,textView.getText().toString().indexOf(pattern),textView.getText().toString().indexOf(pattern)+pattern.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(spannable);
	}

	public void setRecords(List<MemberBuyRecordDetails> data) {
		this.records = data;
		notifyDataSetChanged();
	}

	/**
	 * Appends to whatever list setRecords last installed, so the caller's list object grows too
	 * and must be mutable.
	 */
	public void addRecords(List<MemberBuyRecordDetails> data) {
		records.addAll(data);
		notifyDataSetChanged();
	}

	/**
	 * Empties that same list in place, which also empties a list passed in through setRecords.
	 */
	public void clear() {
		records.clear();
		notifyDataSetChanged();
	}

	public void setOnMyItemClickListener(RecordClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public interface RecordClickListener {

	}
}
