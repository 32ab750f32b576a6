package com.norrovan.good.collecting.silver.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;

/**
 * Shows a picture (for example how to photograph a card) with a close button (id
 * view_dialog_close) under it. Tapping the picture or the button closes the dialog and calls the
 * close listener. cancelable also lets the back key and an outside touch close it, without the
 * listener.
 */
public class ClickDialog {
    private final Dialog dialog;
    private CloseListener closeListener;

    public ClickDialog(Context context, int iconId, boolean cancelable) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView image = new ImageView(context);
        image.setAdjustViewBounds(true);
        image.setImageResource(iconId);
        image.setOnClickListener(v -> close());
        root.addView(image);
        TextView closeView = new TextView(context);
        closeView.setId(R.id.view_dialog_close);
        closeView.setText(R.string.view_close);
        closeView.setTextColor(Color.WHITE);
        closeView.setTextSize(16);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        closeView.setPadding(pad, pad, pad, pad);
        closeView.setOnClickListener(v -> close());
        root.addView(closeView);
        dialog = ViewDialogs.create(context, root, 300, cancelable);
    }

    private void close() {
        dialog.dismiss();
        if (closeListener != null) {
            closeListener.onClick();
        }
    }

    public void setOnCloseClickListener(CloseListener listener) {
        this.closeListener = listener;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public interface CloseListener {
        void onClick();
    }
}
