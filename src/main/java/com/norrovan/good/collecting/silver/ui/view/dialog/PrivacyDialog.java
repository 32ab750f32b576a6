/*
 * Builds a consent dialog from a title, body text and two button labels, and reports the user's
 * choices to optional listeners. Construction does everything in one pass: it inflates the layout,
 * sizes the window and binds the strings, so every text must be passed to the constructor. Inside
 * the body, each occurrence of a fixed policy-title literal becomes a clickable span that forwards
 * to ClickListener.onPolicyClick. Listeners can be set any time before a click, because the
 * handlers read the fields only when the click happens. A button press notifies the listeners and
 * then dismisses the dialog.
 */
package com.norrovan.good.collecting.silver.ui.view.dialog;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;
import com.chanpay.library.util.DensityUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PrivacyDialog {
    private Dialog dialog;
    private ClickListener clickListener;
    private TextView titleView;
    private TextView contentView;
    private TextView agreeView;
    private Button cancelButton;
    private Button affirmButton;
    private String content;
    private Context context;
    private String titleText;
    private String cancelText;
    private String affirmText;
    private View view_niddileline;

    /**
     * The four strings are stored before initView runs, because bindData, reached from initView,
     * reads them; values assigned afterwards would never be shown.
     */
    public PrivacyDialog(Context context,String titleText, String content, String cancelText, String affirmText) {
        this.titleText = titleText;
        this.content = content ;
        this.cancelText = cancelText;
        this.affirmText = affirmText;
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initView(Context context) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        this.context = context;
        // The view is inflated with a null parent, so the layout's root params are ignored and the
        // window width set below decides the dialog's size.
        View view = mInflater.inflate(R.layout.dialog_yinsi, null);
        view.setBackground(context.getResources().getDrawable(R.drawable.bg_dialog_info));
        titleView = view.findViewById(R.id.title);
        view_niddileline = (View)view.findViewById(R.id.line_middle);
        contentView = (TextView) view.findViewById(R.id.content);
        agreeView = (TextView)view.findViewById(R.id.content_agree);
        cancelButton = view.findViewById(R.id.cancel);
        affirmButton = view.findViewById(R.id.affirm);
        dialog = new Dialog(context, R.style.CircularDialog);
        dialog.setContentView(view);
        int dialogWidth =  contentView.getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Width is fixed at 270 dp, converted to pixels by DensityUtils, and height wraps the
        // content.
        params.width = DensityUtils.dipToPx(context, 270.0F);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Neither back press nor an outside touch closes the dialog, so it closes only through a
        // button or a call to dismiss().
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // The edited params take effect only once they are written back to the window.
        dialog.getWindow().setAttributes(params);
        bindData();
    }

    private void bindData() {

        // A null or empty title hides the title view, so its space collapses.
        if (!TextUtils.isEmpty(titleText)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(titleText);
        } else {
            titleView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(content)) {
            contentView.setVisibility(View.VISIBLE);
            SpannableStringBuilder style = new SpannableStringBuilder(content);
            // Only this exact literal, brackets included, becomes clickable; any other wording
            // stays plain text.
            Pattern p = Pattern.compile("《店小友隐私政策》");
            Matcher matcher = p.matcher(content);
            // Each match gets its own span. agreeView is made visible only if at least one match
            // exists; otherwise it keeps the visibility the layout declares.
            while (matcher.find()) {
                style.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // clickListener is read when the click happens, so a listener set after
                        // construction is still reached.
                        if (clickListener != null) {
                            clickListener.onPolicyClick();
                        }
                    }
                }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                agreeView.setVisibility(View.VISIBLE);

            }
            contentView.setText(style);
            // LinkMovementMethod routes touches on the text to ClickableSpan.onClick; without it
            // the spans render but never respond.
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            contentView.setVisibility(View.GONE);
        }

        // A non-empty label forces the button visible. An empty one leaves the layout's
        // visibility, so the button may still appear with its layout text.
        if (!TextUtils.isEmpty(cancelText)) {
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setText(cancelText);
        }

        // The handler is attached only to a visible button, however it became visible.
        if (cancelButton.getVisibility() == View.VISIBLE) {
            cancelButton.setOnClickListener(this::onCancelClick);
        }

        if (!TextUtils.isEmpty(affirmText)) {
            affirmButton.setVisibility(View.VISIBLE);
            affirmButton.setText(affirmText);
        }

        if (affirmButton.getVisibility() == View.VISIBLE) {
            affirmButton.setOnClickListener(this::onAffirmClick);
        }
    }

    private void onCancelClick(View v) {
        // clickListener is notified first, then the left listener; both are optional, and the
        // dialog is dismissed either way.
        if(clickListener != null){
            clickListener.onAgree();
        }
        if(leftClickListener != null){
            leftClickListener.onClick2();
        }
        dismiss();
    }

    private void onAffirmClick(View v) {
        if(clickListener != null){
            clickListener.onDisagree();
        }
        if(rightClickListener != null){
            rightClickListener.onClick2();
        }
        dismiss();
    }

    /**
     * Both side listeners use the single-method RightClickListener type: rightClickListener fires
     * from the affirm button, leftClickListener from the cancel button.
     */
    public RightClickListener rightClickListener;
    public void setOnRightClickListener(RightClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
    }

    public RightClickListener leftClickListener;
    public void setOnLeftClickListener(final RightClickListener leftClickListener) {
        this.leftClickListener = leftClickListener;
    }

    public void setOnClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ClickListener {
        void onAgree();
        void onDisagree();
        void onPolicyClick();
    }

    public interface RightClickListener {
        void onClick2();
    }

    public void show() {
        // The guard stops a second show() on a dialog that is already visible.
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
        // This delegates straight to the dialog built in the constructor, so it can be called
        // before or after show().
        dialog.setOnDismissListener(listener);
    }

}
