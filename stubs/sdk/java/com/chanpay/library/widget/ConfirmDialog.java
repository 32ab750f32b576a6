// Stand-in for com.chanpay.library's ConfirmDialog (a library not served by the registry): the
// CommonDialog asking to confirm or cancel; OnConfirmListener gets the answer.
package com.chanpay.library.widget;

import android.content.Context;

public class ConfirmDialog extends CommonDialog {

    public interface OnConfirmListener extends OnDialogClickListener {
    }

    public ConfirmDialog(Context context, String title, String content, String left, String right) {
        super(context, title, content, left, right);
    }
}
