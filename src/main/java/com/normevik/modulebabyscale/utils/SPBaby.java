/*
 * Keeps baby-scale settings in a private SharedPreferences file named baby_data behind a
 * process-wide singleton. init must run before getInstance, which otherwise returns null, and
 * later init calls keep the first instance. Unit ids and typed values are written through the
 * shared apply helper and read back with the matching preference getters.
 */
package com.normevik.modulebabyscale.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.normevik.modulebabyscale.config.BabyConfig;

import java.util.Map;

public class SPBaby {
    private static final String FILE_NAME = "baby_data";
    private static SPBaby instance;
    private long mDeviceId = 0;
    private SharedPreferences preferences;

    private SPBaby(Context context) {
        preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static SPBaby getInstance() {
        return instance;
    }

    public static void init(Context context) {
        // The second check inside the class lock stops a thread that waited on the lock from
        // replacing an instance that another thread has just created.
        if (instance == null) {
            synchronized (SPBaby.class) {
                if (instance == null) {
                    instance = new SPBaby(context);
                }
            }
        }
    }

    public void setDeviceId(long deviceId) {
        mDeviceId = deviceId;
    }


    /**
     * -1 means that no weight unit has been saved yet.
     */
    public int getUnitWeightId() {
        return preferences.getInt(BabyConfig.BABY_UNIT_WEIGHT, -1);
    }

    public void putUnitWeightId(int id) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(BabyConfig.BABY_UNIT_WEIGHT, id);
        apply(editor);
    }

    public int getUnitHeightId() {
        return preferences.getInt(BabyConfig.BABY_UNIT_HEIGHT, -1);
    }

    public void putUnitHeightId(int id) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(BabyConfig.BABY_UNIT_HEIGHT, id);
        apply(editor);
    }


    /**
     * Picks the typed setter from the runtime type of value. Other types are stored as their
     * toString text, and a null value throws NullPointerException there. The method always returns
     * 0.
     */
    public  int put(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (int) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (long) value);
        } else {
            editor.putString(key, value.toString());
        }
        apply(editor);
        return 0;
    }

    public  Object get(String key, Object defaultObject) {

        // The type of the default chooses which getter reads the key, so it must match the stored
        // type or SharedPreferences throws ClassCastException. A default of any other type, or
        // null, is returned without reading.
        if (defaultObject instanceof String) {
            return preferences.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return preferences.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return preferences.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return preferences.getLong(key, (Long) defaultObject);
        } else {
            return defaultObject;
        }
    }


    /**
     * context is not used; the lookup goes to the stored preferences.
     */
    public boolean contains(Context context, String key) {
        return preferences.contains(key);
    }


    public Map<String, ?> getAll(Context context) {
        return preferences.getAll();
    }


    /**
     * Writes asynchronously with apply. If that throws, it falls back to a synchronous commit and
     * logs the exception.
     */
    private static void apply(SharedPreferences.Editor editor) {
        try {
            editor.apply();
        } catch (Exception e) {
            editor.commit();
            e.printStackTrace();
        }
    }
}
