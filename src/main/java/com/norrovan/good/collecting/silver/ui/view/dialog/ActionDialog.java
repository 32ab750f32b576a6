package com.norrovan.good.collecting.silver.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;

/**
 * List of options at the bottom of the screen with "取消" (id view_dialog_cancel) below them.
 * Tapping the first option calls onFirstItem, the second onSecondItem; every tap closes it.
 */
public class ActionDialog {
    private final Dialog dialog;
    private ActionCallback callback;

    public ActionDialog(Context context, String[] options) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundResource(R.drawable.view_dialog_bg);
        for (int i = 0; i < options.length; i++) {
            final int index = i;
            TextView item = item(context, options[i], R.color.view_brand);
            item.setOnClickListener(v -> onItem(index));
            root.addView(item);
            View line = new View(context);
            line.setBackgroundColor(context.getResources().getColor(R.color.view_divider));
            root.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        TextView cancel = item(context, context.getString(R.string.view_dialog_cancel), R.color.view_text_light);
        cancel.setId(R.id.view_dialog_cancel);
        root.addView(cancel);
        dialog = ViewDialogs.create(context, root, 320, true);
        cancel.setOnClickListener(v -> dialog.dismiss());
        dialog.getWindow().setGravity(Gravity.BOTTOM);
    }

    private void onItem(int index) {
        dialog.dismiss();
        if (callback == null) {
            return;
        }
        if (index == 0) {
            callback.onFirstItem();
        } else if (index == 1) {
            callback.onSecondItem();
        }
    }

    private static TextView item(Context context, String text, int colorId) {
        TextView item = new TextView(context);
        item.setText(text);
        item.setTextSize(17);
        item.setGravity(Gravity.CENTER);
        item.setTextColor(context.getResources().getColor(colorId));
        int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
        item.setPadding(0, pad, 0, pad);
        return item;
    }

    public void setOnClickListener(ActionCallback callback) {
        this.callback = callback;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public interface ActionCallback {
        void onFirstItem();

        void onSecondItem();
    }
}
