package com.norrovan.good.collecting.silver.common.uitls;

import android.content.Context;
import android.content.pm.PackageManager;

import com.norrovan.good.collecting.silver.common.base.NorroVanApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /** How long a stored client key stays usable: seven days, as the server keeps it. */
    private static final long CLIENT_KEY_LIFETIME = 7L * 24 * 60 * 60 * 1000;

    /**
     * True when the client key saved at savedTime (ms) is too old at now (ms). A savedTime of 0
     * (never saved) is always expired.
     */
    public static boolean isExpired(long now, long savedTime) {
        return now - savedTime >= CLIENT_KEY_LIFETIME;
    }

    /**
     * Today in the given pattern, e.g. "yyyy-MM-dd".
     */
    public static String getCurrentDate(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    /**
     * Rewrites a date from one pattern into another, e.g. "2020-01-02 10:00:00" from
     * "yyyy-MM-dd HH:mm:ss" to "yyyy.MM.dd" gives "2020.01.02". Text that does not parse is
     * returned unchanged.
     */
    public static String formatDate(String date, String fromPattern, String toPattern) {
        try {
            Date d = new SimpleDateFormat(fromPattern, Locale.CHINA).parse(date);
            return new SimpleDateFormat(toPattern, Locale.CHINA).format(d);
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * A "yyyyMMdd" date plus the given years: addYears("20150101", 10) is "20250101". 29 February
     * becomes 28 February in a year without it. Text that does not parse is returned unchanged.
     */
    public static String addYears(String date, int years) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(date));
            calendar.add(Calendar.YEAR, years);
            return format.format(calendar.getTime());
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * The app's version code, 0 if the package cannot be read.
     */
    public static int getVersionCode() {
        Context context = NorroVanApplication.getInstance();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
