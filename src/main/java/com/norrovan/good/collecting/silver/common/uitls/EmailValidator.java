package com.norrovan.good.collecting.silver.common.uitls;

import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * Format checks for the forms: mobile numbers, e-mail addresses, web sites and 6-digit pay
 * passwords.
 */
public class EmailValidator {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    /**
     * True for an 11-digit mainland mobile number, e.g. "13800138000". Spaces are not allowed.
     */
    public static boolean isValid(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    /**
     * True for a web address such as "www.example.com" or "https://example.com/about".
     */
    public static boolean isWebsite(String url) {
        return url != null && Patterns.WEB_URL.matcher(url).matches();
    }

    /**
     * True for a password that is one character repeated ("111111") or a run of consecutive
     * digits up or down ("123456", "654321").
     */
    public static boolean isConsecutiveOrRepeated(String password) {
        if (password == null || password.length() < 2) {
            return false;
        }
        boolean repeated = true;
        boolean up = true;
        boolean down = true;
        for (int i = 1; i < password.length(); i++) {
            int step = password.charAt(i) - password.charAt(i - 1);
            repeated &= step == 0;
            up &= step == 1;
            down &= step == -1;
        }
        return repeated || up || down;
    }
}
