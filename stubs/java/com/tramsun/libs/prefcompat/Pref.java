package com.tramsun.libs.prefcompat;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for prefcompat's Pref (preferences library): static access to the app's default
 * SharedPreferences file, set up by init.
 */
public final class Pref {

    private static SharedPreferences preferences;

    private Pref() {
    }

    /**
     * Uses the app's default preferences file, "<package>_preferences".
     */
    public static void init(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName() + "_preferences",
                Context.MODE_PRIVATE);
    }

    public static void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
