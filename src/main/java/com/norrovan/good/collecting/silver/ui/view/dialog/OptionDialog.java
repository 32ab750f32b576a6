package com.norrovan.good.collecting.silver.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.norrovan.good.collecting.silver.R;

/**
 * Asks whether to go on: "确定" calls onConfirm, "取消" onCancel; either closes the dialog.
 */
public class OptionDialog {
    private final Dialog dialog;
    private OptionClickListener listener;

    public OptionDialog(Context context) {
        View view = ViewDialogs.twoButtons(context, context.getString(R.string.view_dialog_tip),
                context.getString(R.string.view_option_content),
                context.getString(R.string.view_dialog_cancel), context.getString(R.string.view_dialog_ok));
        dialog = ViewDialogs.create(context, view, 270, false);
        view.findViewById(R.id.view_dialog_left).setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        });
        view.findViewById(R.id.view_dialog_right).setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
        });
    }

    public void setOnClickListener(OptionClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public interface OptionClickListener {
        void onConfirm();

        void onCancel();
    }
}
