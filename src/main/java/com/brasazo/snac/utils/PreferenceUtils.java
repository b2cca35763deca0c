/*
 * Static helpers that read and write single values in one private shared-preferences file named by
 * PREF_NAME. Every method does nothing, or returns its default, when context is null. Writes use
 * commit, which saves synchronously on the calling thread. String lists are stored as string sets,
 * so a save followed by a read loses order and repeated entries.
 */
package com.brasazo.snac.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PreferenceUtils {
    private static final String PREF_NAME = "SNAC";

    public static void saveString(Context context, String key, String value) {
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // commit writes before returning, and its boolean result is ignored.
        editor.commit();
    }

    public static String getString(Context context, String key, String defValue) {
        if (context == null) {
            return defValue;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, defValue);
    }


    /**
     * values must be non-null. Passing through a HashSet drops repeats and order, so "A", "B", "A"
     * comes back as two entries.
     */
    public static void saveListString(Context context, String key, List<String> values) {
        if (context == null) {
            return;
        }
        Set<String> strings = new HashSet<String>();
        strings.addAll(values);
        // The list methods use the application context while the others use the given context. The
        // file name is the same, so both reach the same data.
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putStringSet(key, strings);
        editor.commit();
    }

    /**
     * defValue must be non-null even when the key exists, because it is copied into a set first.
     * When the key is missing, its entries come back without repeats.
     */
    public static List<String> getListString(Context context, String key, List<String> defValue) {
        if (context == null) {
            return defValue;
        }
        Set<String> strings = new HashSet<String>();
        strings.addAll(defValue);
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        Set<String> lst = sharedPreferences.getStringSet(key, strings);
        // Copying into an array keeps the caller from holding the set that getStringSet returned.
        // Arrays.asList gives a fixed-size list, so add and remove on it throw.
        String[] arrString = lst.toArray(new String[0]);
        return Arrays.asList(arrString);
    }

    public static void saveLong(Context context, String key, long value) {
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static long getLong(Context context, String key, long defValue) {
        if (context == null) {
            return defValue;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Like the other typed getters, this throws ClassCastException if the key holds a value of
        // a different type.
        return sharedPreferences.getLong(key, defValue);
    }

    public static void saveInt(Context context, String key, int value) {
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static int getInt(Context context, String key, int defValue) {
        if (context == null) {
            return defValue;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(key, defValue);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        if (context == null) {
            return defValue;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, defValue);
    }
}
