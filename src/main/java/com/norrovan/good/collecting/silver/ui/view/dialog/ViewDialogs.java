package com.norrovan.good.collecting.silver.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;

/**
 * Shared parts of the dialogs in this package: the two-button layout view_dialog_base (ids
 * view_dialog_title, view_dialog_content, view_dialog_check, view_dialog_left,
 * view_dialog_right) and a dialog window of a fixed width.
 */
final class ViewDialogs {
    private ViewDialogs() {
    }

    /**
     * Inflates view_dialog_base with its texts; a null title or content hides that view.
     */
    static View twoButtons(Context context, String title, String content, String left, String right) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_dialog_base, null);
        setText(view, R.id.view_dialog_title, title);
        setText(view, R.id.view_dialog_content, content);
        setText(view, R.id.view_dialog_left, left);
        setText(view, R.id.view_dialog_right, right);
        return view;
    }

    static Dialog create(Context context, View view, int widthDp, boolean cancelable) {
        Dialog dialog = new Dialog(context, R.style.view_dialog);
        int width = (int) (widthDp * context.getResources().getDisplayMetrics().density + 0.5f);
        dialog.setContentView(view, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        return dialog;
    }

    private static void setText(View root, int id, String text) {
        TextView view = (TextView) root.findViewById(id);
        if (text == null) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
        }
    }
}
