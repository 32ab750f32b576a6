package com.norrovan.good.collecting.silver.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

/**
 * A bank card number field: digits only, shown in groups of four ("6222 0202 0000 1234").
 * Callers strip the spaces before sending.
 */
public class ContentAndSpaceEditText extends AppCompatEditText {
    private boolean formatting;

    public ContentAndSpaceEditText(Context context) {
        this(context, null);
    }

    public ContentAndSpaceEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting) {
                    return;
                }
                String digits = s.toString().replaceAll("\\D", "");
                StringBuilder grouped = new StringBuilder();
                for (int i = 0; i < digits.length(); i++) {
                    if (i > 0 && i % 4 == 0) {
                        grouped.append(' ');
                    }
                    grouped.append(digits.charAt(i));
                }
                if (!grouped.toString().equals(s.toString())) {
                    formatting = true;
                    s.replace(0, s.length(), grouped);
                    formatting = false;
                }
            }
        });
    }

    /**
     * A card number has 12 to 19 digits.
     */
    public boolean isValid() {
        int digits = getText().toString().replaceAll(" ", "").length();
        return digits >= 12 && digits <= 19;
    }
}
