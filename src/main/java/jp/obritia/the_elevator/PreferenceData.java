/*
 * Reads and writes the sound volume as one float under one key in a private SharedPreferences
 * file.
 */
package jp.obritia.the_elevator;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings kept in SharedPreferences; for now only the sound volume.
 */
public class PreferenceData {
    private static final String PREFERENCE_NAME = "preference_data";
    private static final String KEY_VOLUME = "volume";
    // 音量(0.0~1.0)の初期値
    private static final float DEFAULT_VOLUME = 1.0f;

    private SharedPreferences preferences;

    PreferenceData(Context context) {
        preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public float getVolume() {
        // Returns 1.0 until setVolume has stored a value.
        return preferences.getFloat(KEY_VOLUME, DEFAULT_VOLUME);
    }

    public void setVolume(float volume) {
        // apply updates memory at once and writes to disk in the background.
        preferences.edit().putFloat(KEY_VOLUME, volume).apply();
    }
}
