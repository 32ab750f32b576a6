package com.norrovan.good.collecting.silver.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.norrovan.good.collecting.silver.R;

import java.util.Locale;

/**
 * Picks the start or the end date of a validity period. The end picker also has the boxes "长期",
 * "20年" and "10年" (at most one ticked). "确定" closes the dialog and hands the right listener
 * the ticked box's text, or else the picked date as yyyyMMdd; "取消" only closes it.
 */
public class CheckDialog {
    private final Dialog dialog;
    private final DatePicker datePicker;
    private final CheckBox[] boxes;
    private RightClickListener rightClickListener;

    public CheckDialog(Context context, boolean isStart) {
        View view = ViewDialogs.twoButtons(context,
                context.getString(isStart ? R.string.view_check_start : R.string.view_check_end), null,
                context.getString(R.string.view_dialog_cancel), context.getString(R.string.view_dialog_ok));
        LinearLayout root = (LinearLayout) view;
        datePicker = new DatePicker(context);
        root.addView(datePicker, 2);
        if (isStart) {
            boxes = new CheckBox[0];
        } else {
            int[] labels = {R.string.view_check_long, R.string.view_check_20, R.string.view_check_10};
            boxes = new CheckBox[labels.length];
            LinearLayout row = new LinearLayout(context);
            for (int i = 0; i < labels.length; i++) {
                final CheckBox box = new CheckBox(context);
                box.setText(labels[i]);
                box.setOnCheckedChangeListener((b, checked) -> {
                    if (checked) {
                        for (CheckBox other : boxes) {
                            if (other != box) {
                                other.setChecked(false);
                            }
                        }
                    }
                });
                boxes[i] = box;
                row.addView(box, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            }
            root.addView(row, 3);
        }
        dialog = ViewDialogs.create(context, view, 320, true);
        view.findViewById(R.id.view_dialog_left).setOnClickListener(v -> dialog.dismiss());
        view.findViewById(R.id.view_dialog_right).setOnClickListener(v -> {
            dialog.dismiss();
            if (rightClickListener != null) {
                rightClickListener.onRightClick(value());
            }
        });
    }

    private String value() {
        for (CheckBox box : boxes) {
            if (box.isChecked()) {
                return box.getText().toString();
            }
        }
        return String.format(Locale.US, "%04d%02d%02d",
                datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth());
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
        void onRightClick(String date);
    }
}
