/*
 * Static wrapper around the application's default SharedPreferences. The instance is fetched on
 * first use and cached in a static field. Each put or remove edits and commits a single key at
 * once. Reads fall back to 0 for numbers and to null for strings; only getBoolean takes a
 * caller-supplied default.
 */
package com.alroren.milking.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alroren.milking.MilkingApplication;

public class SharedPrefs {
    private static SharedPreferences prefs;

    /**
     * Synchronized so that concurrent first calls fetch and assign the cached instance only once.
     */
    private synchronized static SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(MilkingApplication.getInstance());
        }

        return prefs;
    }

    public static void clear() {
        // Removes every key. Like the setters below, it uses commit(), which writes synchronously
        // on the calling thread and whose boolean result is ignored.
        getPrefs().edit().clear().commit();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return getPrefs().getBoolean(key, defaultValue);
    }

    public static int getInt(String key) {
        return getPrefs().getInt(key, 0);
    }

    public static long getLong(String key) {
        return getPrefs().getLong(key, 0);
    }

    public static String getString(String key) {
        return getPrefs().getString(key, null);
    }

    public static void print() {
        System.out.println(getPrefs().getAll());
    }


    /**
     * value is unboxed, so passing null throws NullPointerException.
     */
    public static void putBoolean(String key, Boolean value) {
        getPrefs().edit().putBoolean(key, value).commit();
    }

    public static void putInt(String key, int value) {
        getPrefs().edit().putInt(key, value).commit();
    }

    public static void putLong(String key, long value) {
        getPrefs().edit().putLong(key, value).commit();
    }

    public static void putString(String key, String value) {
        getPrefs().edit().putString(key, value).commit();
    }

    /**
     * remove() deletes the key whatever type its value has, not only strings.
     */
    public static void removeString(String key) {
        getPrefs().edit().remove(key).commit();
    }
}
