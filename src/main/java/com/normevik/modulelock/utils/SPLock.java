/*
 * Stores lock data in the private SharedPreferences file named by FILE_NAME, through a singleton
 * that init must create before getInstance is used. Password-related values are kept per device by
 * appending the id set with setDeviceId to their keys, so setDeviceId has to come before the
 * matching put and get calls. A stored pwdT is only handed back within 60 seconds of the time
 * written by putPwdTime. Battery values are kept per MAC address, and the generic put and get pick
 * the typed accessor from the value's class.
 */
package com.normevik.modulelock.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * 说明：SharedPreference管理类
 */
public class SPLock {
    private static final String FILE_NAME = "lock_data";//密钥文件名
    private SharedPreferences sp;
    /**
     * Appended to the per-device keys, so id 42 gives "time42" and "t42"; it stays 0 until
     * setDeviceId is called.
     */
    private long mDeviceId = 0;


    private SPLock(Context context) {
        sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    private static SPLock instance;

    /**
     * Returns null until init has run.
     */
    public static SPLock getInstance() {
        return instance;
    }

    /**
     * Only the first context is used; later calls leave the existing instance in place.
     */
    public static void init(Context context) {
        if (instance == null) {
            synchronized (SPLock.class) {
                if (instance == null) {
                    instance = new SPLock(context);
                }
            }
        }
    }


    public void setDeviceId(long deviceId) {
        this.mDeviceId = deviceId;
    }

    private long getPwdTime() {
        // -1 when no time was stored, which getPwdT treats as expired.
        return sp.getLong("time" + mDeviceId, -1);
    }

    public void putPwdTime(long time) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("time" + mDeviceId, time);
        apply(editor);
    }


    /**
     * 返回密钥
     */
    public String getPwdT() {
        long time = getPwdTime();
        // The difference is absolute, so a stored time more than 60 s in the past or in the future
        // counts as expired: 30 s ago returns the value, and 61 s ago returns an empty string.
        long diff = Math.abs(System.currentTimeMillis() - time);
        if (diff > 60 * 1000) {
            return "";
        } else {
            return sp.getString("t" + mDeviceId, "");
        }
    }

    public void putPwdT(String pwdT) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("t" + mDeviceId, pwdT);
        apply(editor);
    }


    public void setBattery(String mac,int battery,long time){
        SharedPreferences.Editor editor = sp.edit();
        // The int battery level is stored as a long, matching the getLong read in getBattery.
        editor.putLong(mac+"_Battery",battery);
        editor.putLong(mac+"_Time",time);
        apply(editor);
    }

    public long[] getBattery(String mac){
        long[] data = new long[2];
        // With no stored entry, the battery is -1 and the time is 0.
        data[0] =  sp.getLong(mac+"_Battery",-1L);
        data[1] =  sp.getLong(mac+"_Time",0L);
        return data;
    }

    /**
     * put（存储）
     *
     * @param key    key
     * @param object object
     * @return 0:成功
     */
    public int put(String key, Object object) {
        SharedPreferences.Editor editor = sp.edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Any other type is stored as its toString text; a null object matches none of the
            // checks above and throws a NullPointerException here.
            editor.putString(key, object.toString());
        }
        apply(editor);
        return 0;
    }

    /**
     * get（获取）
     *
     * @param key 获取的key
     * @param defaultObject 默认值
     * @return Object
     */
    public Object get(String key, Object defaultObject) {
        // The default's class picks the accessor; a stored value of another type makes the
        // SharedPreferences getter throw a ClassCastException, and a default of any other class is
        // returned without reading.
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else {
            return defaultObject;
        }
    }

    /**
     * contains（是否包含）
     *
     * @param context 需要上下文
     * @param key    key
     * @return true:包含
     */
    public boolean contains(Context context, String key) {
        return sp.contains(key);
    }

    /**
     * Get all shared preference in the collection.
     *
     * @param context 需要上下文
     * @return 返回map
     */
    public Map<String, ?> getAll(Context context) {
        return sp.getAll();
    }

    /**
     * Writes asynchronously with apply, and falls back to a blocking commit if apply throws.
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
