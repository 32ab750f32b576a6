package com.norrovan.good.collecting.silver.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.norrovan.good.collecting.silver.R;

/**
 * New-feature notice with a "不再提示" box. Either button closes it; with the box ticked the
 * listener first gets onNoMoreTips, then onConfirm ("去看看") or onCancel ("取消").
 */
public class NoticeDialog {
    private final Dialog dialog;
    private final CheckBox noMoreTips;
    private NoticeListener listener;

    public NoticeDialog(Context context) {
        View view = ViewDialogs.twoButtons(context, context.getString(R.string.view_notice_title),
                context.getString(R.string.view_notice_content),
                context.getString(R.string.view_dialog_cancel), context.getString(R.string.view_notice_ok));
        noMoreTips = (CheckBox) view.findViewById(R.id.view_dialog_check);
        noMoreTips.setText(R.string.view_notice_check);
        noMoreTips.setVisibility(View.VISIBLE);
        dialog = ViewDialogs.create(context, view, 270, false);
        view.findViewById(R.id.view_dialog_left).setOnClickListener(v -> close(false));
        view.findViewById(R.id.view_dialog_right).setOnClickListener(v -> close(true));
    }

    private void close(boolean confirm) {
        dialog.dismiss();
        if (listener == null) {
            return;
        }
        if (noMoreTips.isChecked()) {
            listener.onNoMoreTips();
        }
        if (confirm) {
            listener.onConfirm();
        } else {
            listener.onCancel();
        }
    }

    public void setOnClickListener(NoticeListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public interface NoticeListener {
        void onNoMoreTips();

        void onConfirm();

        void onCancel();
    }
}
