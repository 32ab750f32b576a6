/*
 * Shows a fixed two-choice dialog built entirely from its layout, with no texts passed in, which
 * back press and outside touches cannot close. Each choice notifies an optional ClickListener and
 * an optional per-side RightClickListener, then dismisses the dialog. Listeners can be set at any
 * time before a click, because the handlers read them only when the click happens.
 */
package com.norrovan.good.collecting.silver.ui.view.dialog;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;

public class UpdateInfoDialog {
    private Dialog dialog;
    private ClickListener clickListener;
    private Context context;
    private TextView cancelView;
    private TextView goNextView;
    public UpdateInfoDialog(Context context) {
        this.context = context ;
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initView(Context context) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        this.context = context;
        View view = mInflater.inflate(R.layout.dialog_updateinfo, null);
        cancelView = (TextView) view.findViewById(R.id.updateinfo_cancel);
        goNextView = (TextView)view.findViewById(R.id.updateinfo_gonext);
        dialog = new Dialog(context, R.style.CircularDialog);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Centers the window; width and height are left to the dialog style and the layout.
        dialog.getWindow().setGravity (Gravity.CENTER);
        bindClicks();
    }

    private void bindClicks(){
        // Handlers attach only to views the layout marks visible; a view the layout hides never
        // responds, even if it is shown later.
        if(cancelView.getVisibility() == View.VISIBLE) {
            cancelView.setOnClickListener(this::onCancelClick);
        }
        if(goNextView.getVisibility() == View.VISIBLE) {
            goNextView.setOnClickListener(this::onGoNextClick);
        }
    }

    private void onCancelClick(View v) {
        // clickListener runs first, then leftClickListener, and the dialog is dismissed even when
        // neither is set.
        if(clickListener != null){
            clickListener.onConfirm();
        }
        if(leftClickListener != null){
            leftClickListener.onClick();
        }
        dismiss();
    }

    private void onGoNextClick(View v) {
        if(clickListener != null){
            clickListener.onGoNext();
        }
        if(rightClickListener != null){
            rightClickListener.onClick();
        }
        dismiss();
    }

    public RightClickListener rightClickListener;
    public void setOnRightClickListener(RightClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
    }

    /**
     * The left and right listeners share one interface: the left one fires from the cancel view,
     * the right one from the go-next view.
     */
    public RightClickListener leftClickListener;
    public void setOnLeftClickListener(final RightClickListener leftClickListener) {
        this.leftClickListener = leftClickListener;
    }

    public void setOnClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ClickListener {
        void onConfirm();
        void onGoNext();
    }

    public interface RightClickListener {
        void onClick();
    }

    public void show() {
        // The guard skips the call when the dialog is already showing.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();

        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void setOndismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

}
