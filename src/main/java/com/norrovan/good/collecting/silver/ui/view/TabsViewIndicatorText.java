package com.norrovan.good.collecting.silver.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;

/**
 * A tab's indicator: its title, red while the tab is selected and dark grey otherwise.
 */
public class TabsViewIndicatorText extends TextView {

    public TabsViewIndicatorText(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setMinHeight((int) (44 * context.getResources().getDisplayMetrics().density));
        setTextSize(15);
        setTextColor(context.getResources().getColorStateList(R.color.tab_indicator_text));
    }

    public void setTabHint(String hint) {
        setText(hint);
    }
}
