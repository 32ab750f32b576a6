/*
 * Helpers that set a bank icon on an ImageView and mask a card number.
 */
package com.norrovan.good.collecting.silver.common.uitls

import android.widget.ImageView

object BankCardUtils {

    @JvmStatic
    fun setBankIcon(v: ImageView, bankName: String) {
        v.setImageResource(BankIconUtils.getBankIcon(bankName))
    }

    /**
     * Only strings longer than four characters change: "12345678" becomes "****5678", while "1234"
     * is returned as is.
     */
    fun maskCardNo(s: String): String {
        if (s.length > 4)
            return s.replaceRange(0, 4, "****").toString()
        return s
    }
}
