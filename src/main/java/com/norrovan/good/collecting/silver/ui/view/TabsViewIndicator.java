package com.norrovan.good.collecting.silver.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;

/**
 * A tab's indicator in the tab bars: its icon above its name. The icon follows the tab's selected
 * state (a selector drawable), the name turns red when the tab is selected.
 */
public class TabsViewIndicator extends LinearLayout {
    private final ImageView iconView;
    private final TextView hintView;

    public TabsViewIndicator(Context context) {
        this(context, null);
    }

    public TabsViewIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        iconView = new ImageView(context);
        iconView.setDuplicateParentStateEnabled(true);
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        hintView = new TextView(context);
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        hintView.setTextColor(getResources().getColor(R.color.text_black333));
        addView(hintView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTabHint(String hint) {
        hintView.setText(hint);
    }

    public void setTabIcon(int resId) {
        iconView.setImageResource(resId);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        hintView.setTextColor(getResources().getColor(selected ? R.color.red_light : R.color.text_black333));
    }
}
