package com.norrovan.good.collecting.silver.common.uitls;

import com.norrovan.good.collecting.silver.R;

import java.math.BigDecimal;

public class BankIconUtils {

    /**
     * The icon shown for a bank card; every bank shows the same card icon.
     */
    public static int getBankIcon(String bankName) {
        return R.drawable.ic_bank_default;
    }

    /**
     * A yuan amount as whole fen: "12.5" gives "1250", "0.01" gives "1". Fractions of a fen are
     * rounded half up.
     */
    public static String toFen(String yuan) {
        return new BigDecimal(yuan.trim()).movePointRight(2)
                .setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * The number in the text, 0 when it is not one.
     */
    public static double parseDouble(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
