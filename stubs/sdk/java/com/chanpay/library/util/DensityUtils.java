// Stand-in for com.chanpay.library's DensityUtils (a library not served by the registry):
// converts dp to pixels.
package com.chanpay.library.util;

import android.content.Context;

public class DensityUtils {

    public static int dipToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Same as dipToPx. */
    public static int dp2px(Context context, float dp) {
        return dipToPx(context, dp);
    }
}
