package com.norrovan.good.collecting.silver.common.uitls;

import android.app.Dialog;
import android.content.Context;

public class DialogUtil {

    /**
     * Shows a loading dialog with the message and returns it; the caller dismisses it. The back
     * key does not close it.
     */
    public static Dialog showLoadingDialog(Context context, String message) {
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }
}
