package com.norrovan.good.collecting.silver.ui.view;

import android.content.Context;

/**
 * A channel tab's indicator in ReceivablesFragment_Parent: its icon left of its name.
 */
public class TabsViewIndicatorLeft extends TabsViewIndicator {

    public TabsViewIndicatorLeft(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }
}
