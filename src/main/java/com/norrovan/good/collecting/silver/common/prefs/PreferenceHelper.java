package com.norrovan.good.collecting.silver.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.norrovan.good.collecting.silver.common.base.NorroVanApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's preferences (NorroVanApplication.mSharedPref). Objects are stored Java-serialized,
 * as Base64 text. The one-letter names are the short forms some screens call: a = put (or read a
 * long), b = read with a default, e = read an object.
 */
public class PreferenceHelper {

    private static final String FILE = "norrovan_prefs";

    private final SharedPreferences preferences;

    public PreferenceHelper(Context context) {
        preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** Every stored entry; the accounts with a gesture password are stored under their mobile. */
    public static Map<String, ?> loadAccounts() {
        return NorroVanApplication.mSharedPref == null
                ? new HashMap<String, Object>() : NorroVanApplication.mSharedPref.preferences.getAll();
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, serialize((Serializable) value));
        }
        editor.apply();
    }

    public void putBoolean(String key, boolean value) {
        put(key, value);
    }

    public void putInt(String key, int value) {
        put(key, value);
    }

    public void putLong(String key, long value) {
        put(key, value);
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public void putObject(String key, Object value) {
        put(key, value);
    }

    public void putSerializable(String key, Serializable value) {
        put(key, value);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public boolean readBoolean(String key) {
        return getBoolean(key);
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public String readString(String key) {
        return getString(key);
    }

    /** The object stored with put/putObject/putSerializable, or null. */
    public Object getObject(String key) {
        String text = preferences.getString(key, null);
        if (text == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    public void a(String key, boolean value) {
        put(key, value);
    }

    public void a(String key, long value) {
        put(key, value);
    }

    public void a(String key, String value) {
        put(key, value);
    }

    public long a(String key) {
        return preferences.getLong(key, 0);
    }

    public boolean b(String key, boolean defValue) {
        return getBoolean(key, defValue);
    }

    public String b(String key, String defValue) {
        return getString(key, defValue);
    }

    public Object e(String key) {
        return getObject(key);
    }

    /** Logging out: the session and this account's gesture lock are forgotten. */
    public void clearUserInfo(String mobile) {
        preferences.edit()
                .putBoolean("is_login", false)
                .remove("session_id")
                .remove(mobile)
                .remove(mobile + "lock_status")
                .remove(mobile + "lock_count")
                .apply();
    }

    private static String serialize(Serializable value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalArgumentException("not serializable: " + value.getClass().getName(), e);
        }
    }
}
