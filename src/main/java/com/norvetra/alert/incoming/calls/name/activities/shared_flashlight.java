package com.norvetra.alert.incoming.calls.name.activities;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings, kept in SharedPreferences. A key never set reads as 0.
 */
public class shared_flashlight {
    private final SharedPreferences preferences;

    public shared_flashlight(Context context) {
        // Every instance opens the same file named shared_flashlight, so a value set through one
        // is read by all.
        preferences = context.getSharedPreferences("shared_flashlight", Context.MODE_PRIVATE);
    }

    public int get(String key) {
        return preferences.getInt(key, 0);
    }

    public void setint(String key, int value) {
        // apply() writes to disk in the background, but get sees the new value at once.
        preferences.edit().putInt(key, value).apply();
    }
}
