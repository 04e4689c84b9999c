/*
 * Offers two kinds of key/value access for the viewer. The first is typed preferences, read with a
 * caller default and saved by key, plus a UI SharedPreferences object. The second is launch extras
 * read from a Bundle with defaults, the whole Bundle through getExtras, and a Parcelable extra
 * replaced with updateExtra.
 */
package com.evtania.app.pdf.viewer;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;

/**
 * 阅读器的偏好设置与启动参数
 */
public interface RhPreferenceApi {

    int getIntPreference(String key, int defaultValue);

    String getStringPreference(String key, String defaultValue);

    boolean getBooleanPreference(String key, boolean defaultValue);

    float getFloatPreference(String key, float defaultValue);

    long getLongPreference(String key, long defaultValue);

    void saveIntPreference(String key, int value);

    void saveStringPreference(String key, String value);

    void saveBooleanPreference(String key, boolean value);

    void saveFloatPreference(String key, float value);

    void saveLongPreference(String key, long value);

    SharedPreferences getUiSharedPreferences();

    boolean getBooleanExtra(String key, boolean defaultValue);

    int getIntExtra(String key, int defaultValue);

    String getStringExtra(String key, String defaultValue);

    <T extends Parcelable> T getParcelableExtra(String key);

    <T extends Parcelable> T getParcelableExtra(String key, T fallback);

    Bundle getExtras();

    void updateExtra(String key, Parcelable extra);
}
