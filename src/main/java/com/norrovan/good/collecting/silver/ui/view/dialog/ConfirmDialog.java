package com.norrovan.good.collecting.silver.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.norrovan.good.collecting.silver.R;

/**
 * Asks, after a shop was added, whether to add another one: the right button ("继续添加") calls
 * onConfirm, the left one ("下一步") onCancel; either closes the dialog.
 */
public class ConfirmDialog {
    private final Dialog dialog;
    private ConfirmCallback callback;

    public ConfirmDialog(Context context) {
        View view = ViewDialogs.twoButtons(context, context.getString(R.string.view_dialog_tip),
                context.getString(R.string.view_confirm_content),
                context.getString(R.string.view_confirm_cancel), context.getString(R.string.view_confirm_ok));
        dialog = ViewDialogs.create(context, view, 270, false);
        view.findViewById(R.id.view_dialog_left).setOnClickListener(v -> {
            dialog.dismiss();
            if (callback != null) {
                callback.onCancel();
            }
        });
        view.findViewById(R.id.view_dialog_right).setOnClickListener(v -> {
            dialog.dismiss();
            if (callback != null) {
                callback.onConfirm();
            }
        });
    }

    public void setOnClickListener(ConfirmCallback callback) {
        this.callback = callback;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public interface ConfirmCallback {
        void onConfirm();

        void onCancel();
    }
}
