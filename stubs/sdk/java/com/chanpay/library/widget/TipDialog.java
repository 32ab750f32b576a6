// Stand-in for com.chanpay.library's TipDialog (a library not served by the registry): the
// CommonDialog with a subtitle, a colour for the right button, and a mode in which only its
// buttons close it.
package com.chanpay.library.widget;

import android.content.Context;
import android.view.View;

public class TipDialog extends CommonDialog {

    public TipDialog(Context context, String title, String content, String left, String right) {
        super(context, title, content, left, right);
    }

    public void setSubtitle(String subtitle) {
        subtitleView.setText(subtitle);
        subtitleView.setVisibility(View.VISIBLE);
    }

    /** Colours the right button's text. */
    public void setStyle(int color) {
        rightButton.setTextColor(color);
    }

    /** The back key no longer closes the dialog: the user must click one of its buttons. */
    public void enableNextClick() {
        setCancelable(false);
    }
}
