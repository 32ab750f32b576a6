package com.norrovan.good.collecting.silver.common.base;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

import com.norrovan.good.collecting.silver.ui.activity.StartActivity;

/**
 * Which page StartActivity shows, for its back key: the login page asks before exiting, the
 * other pages (register, lost password) go back to the login page.
 */
public class StartPageState {

    public static final int LOGIN_PAGE = 0;
    public static final int OTHER_PAGE = 1;

    public static void handleBackPressed(FragmentManager fragmentManager, Activity activity, int pageState) {
        if (pageState == OTHER_PAGE && activity instanceof StartActivity) {
            ((StartActivity) activity).showLoginPage();
        }
    }
}
