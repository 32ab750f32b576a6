package com.norrovan.good.collecting.silver.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;

/**
 * A question as title with "取消" and "确定"; "确定" calls the right listener. Either closes it.
 */
public class TitledDialog {
    private final Dialog dialog;
    private final TextView titleView;
    private RightClickListener rightClickListener;

    public TitledDialog(Context context) {
        View view = ViewDialogs.twoButtons(context, "", null,
                context.getString(R.string.view_dialog_cancel), context.getString(R.string.view_dialog_ok));
        titleView = (TextView) view.findViewById(R.id.view_dialog_title);
        titleView.setPadding(titleView.getPaddingLeft(), titleView.getPaddingTop(), titleView.getPaddingRight(), titleView.getPaddingTop());
        dialog = ViewDialogs.create(context, view, 270, false);
        view.findViewById(R.id.view_dialog_left).setOnClickListener(v -> dialog.dismiss());
        view.findViewById(R.id.view_dialog_right).setOnClickListener(v -> {
            dialog.dismiss();
            if (rightClickListener != null) {
                rightClickListener.onRightClick();
            }
        });
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setOnRightClickListener(RightClickListener listener) {
        this.rightClickListener = listener;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public interface RightClickListener {
        void onRightClick();
    }
}
