/*
 * Full-screen dialog showing the loading layout with a text line. The one-argument constructor
 * leaves the layout's own text, and the two-argument one shows the given message or a default when
 * it is null.
 */
package com.norrovan.good.collecting.silver.common.uitls;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;

public class LoadingDialog extends Dialog {

    public LoadingDialog(@NonNull Context context) {
        super(context, R.style.FullScreenDialogAct);
        initView();
    }

    public LoadingDialog(@NonNull Context context, String message) {
        super(context, R.style.FullScreenDialogAct);
        initView();
        // Field initializers run right after super(), so defaultMessage is already set by the time
        // this line runs.
        setMessage(message != null ? message : defaultMessage);
    }

    public void setMessage(String msg) {
        // Guards against a layout that lacks the loading_text view.
        if (messageView != null) {
            messageView.setText(msg);
        }
    }

    private void initView() {
        setContentView(R.layout.loading_dialog);
        messageView = (TextView) findViewById(R.id.loading_text);
    }

    private TextView messageView;
    private String defaultMessage = "请稍候...";
}
