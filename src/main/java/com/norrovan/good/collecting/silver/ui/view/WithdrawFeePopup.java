package com.norrovan.good.collecting.silver.ui.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.bean.WithdrawalFeeCalculation;

/**
 * Bottom sheet before a withdrawal: the amount, the fee and what reaches the card. "Continue"
 * (jixu_withdrawals) closes it and hands the click to the screen's listener, which withdraws;
 * "Cancel" only closes it.
 */
public class WithdrawFeePopup extends PopupWindow {

    public WithdrawFeePopup(Activity activity, final View.OnClickListener listener, WithdrawalFeeCalculation calculation) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_withdraw_fee, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View view = getContentView();
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        ((TextView) view.findViewById(R.id.fee_amount)).setText(calculation.getWithdrawAmount() + "元");
        ((TextView) view.findViewById(R.id.fee_rule)).setText(activity.getString(R.string.withdraw_fee_rule,
                calculation.getFeeRate(), calculation.getFixedFee()));
        ((TextView) view.findViewById(R.id.fee_fee)).setText(calculation.getFee() + "元");
        ((TextView) view.findViewById(R.id.fee_arrival)).setText(calculation.getArrivalAmount() + "元");
        view.findViewById(R.id.fee_cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.jixu_withdrawals).setOnClickListener(v -> {
            dismiss();
            listener.onClick(v);
        });
    }
}
