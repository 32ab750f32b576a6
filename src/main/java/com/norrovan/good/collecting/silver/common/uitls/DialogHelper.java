/*
 * Thin factories for the app's dialogs. Each builds one dialog, attaches a single callback,
 * applies any optional setup, and shows it at once. No dialog reference is returned, so callers
 * cannot dismiss or reconfigure it afterwards. The first group wraps the library TipDialog, built
 * from a title, content and left/right button labels; the rest wrap the app's own dialog classes.
 */
package com.norrovan.good.collecting.silver.common.uitls;

import android.content.Context;

import com.norrovan.good.collecting.silver.threelib.download.DownloadTask;
import com.norrovan.good.collecting.silver.ui.view.dialog.ActionDialog;
import com.norrovan.good.collecting.silver.ui.view.dialog.CheckDialog;
import com.norrovan.good.collecting.silver.ui.view.dialog.ClickDialog;
import com.norrovan.good.collecting.silver.ui.view.dialog.ConfirmDialog;
import com.norrovan.good.collecting.silver.ui.view.dialog.NoticeDialog;
import com.norrovan.good.collecting.silver.ui.view.dialog.OptionDialog;
import com.norrovan.good.collecting.silver.ui.view.dialog.PrivacyDialog;
import com.norrovan.good.collecting.silver.ui.view.dialog.TitledDialog;
import com.norrovan.good.collecting.silver.ui.view.dialog.UpdateDialog;
import com.norrovan.good.collecting.silver.ui.view.dialog.UpdateInfoDialog;
import com.chanpay.library.widget.TipDialog;

public class DialogHelper {

    /**
     * Passes empty strings for both button labels. How TipDialog renders empty labels is decided
     * inside TipDialog.
     */
    public static void showSimpleDialog(Context context, String title, String content, TipDialog.OnButtonClickListener callback) {
        showDialogWithRightClick(context, title, content, "", "", callback);
    }

    public static void showDialogWithRightClick(Context context, String title, String content,
                                                String left, String right, TipDialog.OnButtonClickListener callback) {
        TipDialog dialog = new TipDialog(context, title, content, left, right);
        // Only the right button gets a callback here. The left button has no listener set by this
        // helper.
        dialog.setOnRightClickListener(callback);
        dialog.showDialog();
    }

    public static void showDialogWithOptionalStep(Context context, String title, String content,
                                                  String left, String right, boolean needNextClick, TipDialog.OnDialogClickListener callback) {
        TipDialog dialog = new TipDialog(context, title, content, left, right);
        // Uses the two-button listener type rather than a single-button one. enableNextClick is
        // called only when needNextClick is true, and always before the dialog is shown.
        dialog.setOnClickListener(callback);
        if (needNextClick) {
            dialog.enableNextClick();
        }
        dialog.showDialog();
    }

    public static void showDialogWithStyle(Context context, String title, String content,
                                           String left, String right, int style, TipDialog.OnDialogClickListener callback) {
        TipDialog dialog = new TipDialog(context, title, content, left, right);
        dialog.setOnClickListener(callback);
        // The style is set before showDialog, with the same two-button listener as the
        // optional-step variant.
        dialog.setStyle(style);
        dialog.showDialog();
    }

    public static void showDialogWithStyleAndRightClick(Context context, String title, String content,
                                                        String left, String right, int style, TipDialog.OnButtonClickListener callback) {
        TipDialog dialog = new TipDialog(context, title, content, left, right);
        // Same as the styled variant, except that only the right button is wired.
        dialog.setOnRightClickListener(callback);
        dialog.setStyle(style);
        dialog.showDialog();
    }

    public static void showDialogWithSubtitle(Context context, String title, String content,
                                              String subtitle, TipDialog.OnButtonClickListener callback) {
        // The subtitle text goes in as the right-button label and is also set as the subtitle. The
        // left label is empty.
        TipDialog dialog = new TipDialog(context, title, content, "", subtitle);
        dialog.setSubtitle(subtitle);
        dialog.setOnRightClickListener(callback);
        dialog.showDialog();
    }

    public static void showDialogWithLeftClick(Context context, String title, String content,
                                               String left, String right, TipDialog.OnButtonClickListener callback) {
        TipDialog dialog = new TipDialog(context, title, content, left, right);
        // The mirror of showDialogWithRightClick: only the left button is wired.
        dialog.setOnLeftClickListener(callback);
        dialog.showDialog();
    }

    public static void showCustomDialog(Context context, String title, String content,
                                        String left, String right, PrivacyDialog.ClickListener callback) {
        // Unlike the TipDialog helpers, this dialog is opened with show() rather than
        // showDialog().
        PrivacyDialog dialog = new PrivacyDialog(context, title, content, left, right);
        dialog.setOnClickListener(callback);
        dialog.show();
    }

    public static void showProgressDialog(Context context, DownloadTask task, boolean cancelable, boolean reminder) {
        // The download task goes to UpdateDialog. When reminder is true, showTips runs before
        // show.
        UpdateDialog dialog = new UpdateDialog(context, task, cancelable);
        if (reminder) {
            dialog.showTips();
        }
        dialog.show();
    }

    public static void showConfirmDialog(Context context, boolean selected, CheckDialog.RightClickListener callback) {
        // selected sets the dialog's initial state. Only the right button's callback is attached.
        CheckDialog dialog = new CheckDialog(context, selected);
        dialog.setOnRightClickListener(callback);
        dialog.show();
    }

    public static void showCloseableDialog(Context context, int iconId, boolean cancelable, ClickDialog.CloseListener callback) {
        // iconId and cancelable are both handed to ClickDialog, and the callback is bound to its
        // close action.
        ClickDialog dialog = new ClickDialog(context, iconId, cancelable);
        dialog.setOnCloseClickListener(callback);
        dialog.show();
    }

    public static void showOptionDialog(Context context, OptionDialog.OptionClickListener callback) {
        OptionDialog dialog = new OptionDialog(context);
        dialog.setOnClickListener(callback);
        dialog.show();
    }

    public static void showPopupDialog(Context context, ConfirmDialog.ConfirmCallback callback) {
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setOnClickListener(callback);
        dialog.show();
    }

    public static void showTitledDialog(Context context, String left, TitledDialog.RightClickListener callback) {
        // The parameter named left is used as the dialog title.
        TitledDialog dialog = new TitledDialog(context);
        dialog.setTitle(left);
        dialog.setOnRightClickListener(callback);
        dialog.show();
    }

    public static void showListDialog(Context context, String[] options, ActionDialog.ActionCallback callback) {
        // Each string in options is passed to ActionDialog, and the callback receives the action
        // chosen.
        ActionDialog dialog = new ActionDialog(context, options);
        dialog.setOnClickListener(callback);
        dialog.show();
    }

    public static void showRightClickDialog(Context context, UpdateInfoDialog.RightClickListener callback) {
        UpdateInfoDialog dialog = new UpdateInfoDialog(context);
        dialog.setOnRightClickListener(callback);
        dialog.show();
    }

    public static void showNoticeDialog(Context context, NoticeDialog.NoticeListener callback) {
        NoticeDialog dialog = new NoticeDialog(context);
        dialog.setOnClickListener(callback);
        dialog.show();
    }

}
