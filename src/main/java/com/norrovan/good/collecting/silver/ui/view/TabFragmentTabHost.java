package com.norrovan.good.collecting.silver.ui.view;

import android.content.Context;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;

/**
 * The tab host of the tabbed screens: one fragment per tab (FragmentTabHost), set up with
 * setup(context, fragmentManager, containerId) and filled with addTab(spec, fragmentClass, args).
 */
public class TabFragmentTabHost extends FragmentTabHost {

    public TabFragmentTabHost(Context context) {
        super(context);
    }

    public TabFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
