package com.norrovan.good.collecting.silver.ui.view.keyboard;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Password keyboard shown at the bottom of the window and typing into one EditText. Every key
 * carries its character as tag ("1", "a", ...); the keys with ids view_key_shift,
 * view_key_delete and view_key_done switch letter case, delete the last character and close the
 * keyboard. The window takes no focus, so the screen under it stays usable.
 */
public class InputPopupWindow extends PopupWindow {
    private static final String[] LETTER_ROWS = {"1234567890", "qwertyuiop", "asdfghjkl", "zxcvbnm"};
    private static final String[] DIGIT_ROWS = {"123", "456", "789", "0"};

    protected final Activity activity;
    protected final EditText editText;
    protected final int maxLength;
    private final View parent;
    private final List<TextView> letterKeys = new ArrayList<>();
    private boolean upperCase;

    /**
     * @param parent view whose window the keyboard shows in; null means the activity's window
     */
    public InputPopupWindow(Activity activity, View parent, EditText editText) {
        this(activity, parent, editText, false, 20);
    }

    protected InputPopupWindow(Activity activity, View parent, EditText editText, boolean digitsOnly, int maxLength) {
        super(activity);
        this.activity = activity;
        this.parent = parent;
        this.editText = editText;
        this.maxLength = maxLength;
        setContentView(buildKeyboard(activity, digitsOnly));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(false);
        setOutsideTouchable(false);
    }

    public void show() {
        if (!isShowing()) {
            View anchor = parent != null ? parent : activity.getWindow().getDecorView();
            showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        }
    }

    public void showKeyboard() {
        show();
    }

    public void hideKeyboard() {
        dismiss();
    }

    public boolean isKeyboardShowing() {
        return isShowing();
    }

    /**
     * Inserts the key at the cursor, up to maxLength characters.
     */
    protected void onKey(String key) {
        Editable text = editText.getText();
        if (text.length() >= maxLength) {
            return;
        }
        int at = editText.getSelectionEnd() < 0 ? text.length() : editText.getSelectionEnd();
        text.insert(at, key);
    }

    /**
     * Deletes the character before the cursor.
     */
    protected void onDelete() {
        Editable text = editText.getText();
        int at = editText.getSelectionEnd() < 0 ? text.length() : editText.getSelectionEnd();
        if (at > 0) {
            text.delete(at - 1, at);
        }
    }

    private View buildKeyboard(Context context, boolean digitsOnly) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(context.getResources().getColor(R.color.view_keyboard_bg));
        int pad = dp(context, 3);
        root.setPadding(pad, pad, pad, pad);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.RIGHT);
        TextView done = key(context, context.getString(R.string.view_key_done));
        done.setId(R.id.view_key_done);
        done.setOnClickListener(v -> dismiss());
        bar.addView(done, new LinearLayout.LayoutParams(dp(context, 72), dp(context, 40)));
        root.addView(bar);

        String[] rows = digitsOnly ? DIGIT_ROWS : LETTER_ROWS;
        for (int r = 0; r < rows.length; r++) {
            LinearLayout row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER);
            boolean last = r == rows.length - 1;
            if (last && !digitsOnly) {
                TextView shift = key(context, context.getString(R.string.view_key_shift));
                shift.setId(R.id.view_key_shift);
                shift.setOnClickListener(v -> toggleCase());
                row.addView(shift, keyParams(context, 1.5f));
            } else if (last) {
                row.addView(new View(context), keyParams(context, 1f));
            }
            for (char c : rows[r].toCharArray()) {
                final TextView k = key(context, String.valueOf(c));
                k.setTag(String.valueOf(c));
                k.setOnClickListener(v -> onKey(k.getText().toString()));
                if (Character.isLetter(c)) {
                    letterKeys.add(k);
                }
                row.addView(k, keyParams(context, 1f));
            }
            if (last) {
                TextView delete = key(context, context.getString(R.string.view_key_delete));
                delete.setId(R.id.view_key_delete);
                delete.setOnClickListener(v -> onDelete());
                row.addView(delete, keyParams(context, digitsOnly ? 1f : 1.5f));
            }
            root.addView(row);
        }
        return root;
    }

    private void toggleCase() {
        upperCase = !upperCase;
        for (TextView k : letterKeys) {
            String c = (String) k.getTag();
            k.setText(upperCase ? c.toUpperCase() : c);
        }
    }

    private static TextView key(Context context, String text) {
        TextView k = new TextView(context);
        k.setText(text);
        k.setGravity(Gravity.CENTER);
        k.setTextSize(20);
        k.setTextColor(context.getResources().getColor(R.color.view_text));
        k.setBackgroundColor(context.getResources().getColor(R.color.view_key_bg));
        return k;
    }

    private static LinearLayout.LayoutParams keyParams(Context context, float weight) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, dp(context, 46), weight);
        int m = dp(context, 3);
        lp.setMargins(m, m, m, m);
        return lp;
    }

    private static int dp(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
