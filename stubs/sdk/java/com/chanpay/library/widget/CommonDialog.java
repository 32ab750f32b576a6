// Stand-in for com.chanpay.library's CommonDialog (a library not served by the registry): a
// dialog with a title, a text and one or two buttons, built in code. A click on a button closes
// the dialog and then calls back; the back key cancels it (reported as onCancel to an
// OnDialogClickListener).
package com.chanpay.library.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chanpay.library.util.DensityUtils;

public class CommonDialog extends Dialog {

    /** Called for the left button (onCancel) and the right button (onConfirm). */
    public interface OnDialogClickListener {
        void onCancel();

        void onConfirm();
    }

    /** Called for one button. */
    public interface OnButtonClickListener {
        void onClick();
    }

    public interface OnRightClickListener extends OnButtonClickListener {
    }

    protected final TextView titleView;
    protected final TextView subtitleView;
    protected final TextView contentView;
    protected final TextView leftButton;
    protected final TextView rightButton;

    private OnDialogClickListener dialogListener;
    private OnButtonClickListener leftListener;
    private OnButtonClickListener rightListener;

    public CommonDialog(Context context, String title, String content, String left, String right) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        int pad = DensityUtils.dipToPx(context, 16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(DensityUtils.dipToPx(context, 8));
        root.setBackground(background);

        titleView = text(context, title, 17, Color.parseColor("#333333"));
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setPadding(pad, pad, pad, 0);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        root.addView(titleView, matchWrap());

        subtitleView = text(context, "", 14, Color.parseColor("#999999"));
        subtitleView.setPadding(pad, pad / 4, pad, 0);
        subtitleView.setVisibility(View.GONE);
        root.addView(subtitleView, matchWrap());

        contentView = text(context, content, 15, Color.parseColor("#666666"));
        contentView.setPadding(pad, pad, pad, pad);
        root.addView(contentView, matchWrap());

        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#E5E5E5"));
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        int height = DensityUtils.dipToPx(context, 48);
        leftButton = text(context, left, 16, Color.parseColor("#666666"));
        leftButton.setVisibility(TextUtils.isEmpty(left) ? View.GONE : View.VISIBLE);
        buttons.addView(leftButton, new LinearLayout.LayoutParams(0, height, 1));
        rightButton = text(context, TextUtils.isEmpty(right) ? "确定" : right, 16, Color.parseColor("#3C7CFC"));
        buttons.addView(rightButton, new LinearLayout.LayoutParams(0, height, 1));
        root.addView(buttons, matchWrap());

        leftButton.setOnClickListener(v -> {
            dismiss();
            if (leftListener != null) {
                leftListener.onClick();
            }
            if (dialogListener != null) {
                dialogListener.onCancel();
            }
        });
        rightButton.setOnClickListener(v -> {
            dismiss();
            if (rightListener != null) {
                rightListener.onClick();
            }
            if (dialogListener != null) {
                dialogListener.onConfirm();
            }
        });
        setOnCancelListener((DialogInterface dialog) -> {
            if (dialogListener != null) {
                dialogListener.onCancel();
            }
        });

        setContentView(root);
        setCanceledOnTouchOutside(false);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private static TextView text(Context context, String text, int sp, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    private static LinearLayout.LayoutParams matchWrap() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setOnClickListener(OnDialogClickListener listener) {
        dialogListener = listener;
    }

    public void setOnLeftClickListener(OnButtonClickListener listener) {
        leftListener = listener;
    }

    public void setOnRightClickListener(OnButtonClickListener listener) {
        rightListener = listener;
    }

    /** Shows the dialog 270 dp wide. */
    public void showDialog() {
        show();
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = DensityUtils.dipToPx(getContext(), 270);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }
}
