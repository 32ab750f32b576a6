package com.norrovan.good.collecting.silver.common.uitls;

import com.norrovan.good.collecting.silver.common.base.NorroVanApplication;
import com.norrovan.good.collecting.silver.threelib.retrofit.sm2.SMEncrypt;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    private static final Pattern AMOUNT = Pattern.compile("\\d+(\\.\\d+)?");

    /**
     * True for null and for "" only; a string of spaces is not empty.
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * True when the text is not empty and every character is a digit 0-9.
     */
    public static boolean isNumeric(String str) {
        if (isEmpty(str)) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }

    /**
     * Removes every whitespace character, e.g. " 138 0013 8000" becomes "13800138000".
     */
    public static String normalize(String str) {
        if (str == null) {
            return "";
        }
        return str.replaceAll("\\s", "");
    }

    /**
     * Hides the middle four digits of an 11-digit mobile: "13800138000" becomes "138****8000".
     * Other lengths are returned unchanged.
     */
    public static String maskPhone(String phone) {
        if (phone == null || phone.length() != 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * URL-encodes the text as UTF-8 (digits and letters stay as they are).
     */
    public static String encode(String str) {
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every platform has UTF-8.
            throw new IllegalStateException(e);
        }
    }

    /**
     * SM4-encrypts the text under the client key from the key exchange (hex cipher text).
     */
    public static String encrypt(String str) {
        return SMEncrypt.SM4Enc(str, ApiCode.clientKey);
    }

    /**
     * True when the text is not empty and holds only the digits 0-9.
     */
    public static boolean isDigits(String str) {
        return str != null && str.matches("[0-9]+");
    }

    /**
     * Today's date in the given SimpleDateFormat pattern ("yyyy-MM-dd", "M月dd日", ...).
     */
    public static String format(String pattern) {
        return new java.text.SimpleDateFormat(pattern, Locale.CHINA).format(new java.util.Date());
    }

    /**
     * The current time in milliseconds, as text (used to name files).
     */
    public static String getTimeStamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * The next 6-digit trace number of a terminal transaction: 000001 to 999999, then 000001
     * again. The last one used is kept in the preferences.
     */
    public static synchronized String generateTraceNo() {
        int next = NorroVanApplication.mSharedPref.getInt("trace_no", 0) + 1;
        if (next > 999999) {
            next = 1;
        }
        NorroVanApplication.mSharedPref.putInt("trace_no", next);
        return String.format(Locale.US, "%06d", next);
    }

    /**
     * The amount in a push text, as the voice player reads it: "收款12.50元" gives "12.50". A text
     * without a number gives "".
     */
    public static String toVoiceText(String content) {
        if (content == null) {
            return "";
        }
        Matcher matcher = AMOUNT.matcher(content);
        return matcher.find() ? matcher.group() : "";
    }

    /**
     * A person's name as the merchant's default name takes it: without whitespace, e.g. " 张 三"
     * becomes "张三".
     */
    public static String formatName(String name) {
        return normalize(name);
    }
}
