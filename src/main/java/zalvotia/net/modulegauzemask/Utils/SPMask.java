/*
 * Provides one lazily created instance over the private mask_data SharedPreferences file. The file
 * stores the current device id and, for each device, temperature unit, filter life, air quality
 * and last fan gear. init must run before getInstance, which otherwise returns null. Each
 * per-device key is the stored device id followed by a suffix, so keys written before saveDeviceId
 * start with -1.
 */
package zalvotia.net.modulegauzemask.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.normevik.modulebase.utils.SP;

public class SPMask {
    private static SPMask instance;
    private SharedPreferences sp;
    private static final String FILE_NAME = "mask_data";
    public static final String TEMPUNIT ="tempUnit";

    private SPMask(Context context) {
        sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static SPMask getInstance() {
        return instance;
    }

    public static void init(Context context) {
        if (instance == null) {
            // The second null check stops two threads that both passed the first check from
            // building two instances. The lock is held on the SP class, not on SPMask.
            synchronized (SP.class) {
                if (instance == null) {
                    instance = new SPMask(context);
                }
            }
        }
    }

    /**
     * 设置当前设备码
     */
    public void saveDeviceId(long deviceId){
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("device_id", deviceId);
        // apply writes to disk asynchronously and returns at once.
        editor.apply();
    }
    public long getDeviceId(){
       // -1 means no device id has been saved yet.
       return sp.getLong("device_id",-1);
    }

    /**
     *  温度单位
     */
    public void saveTempUnit(int value) {
        SharedPreferences.Editor editor = sp.edit();
        // For device 42 the key is 42tempUnit, so each device keeps its own unit.
        editor.putInt(getDeviceId()+TEMPUNIT, value);
        editor.apply();
    }
    public int getTempUnit() {
        return sp.getInt(getDeviceId()+TEMPUNIT,1);
    }

    /**
     *  寿命
     */
    public void saveLife(int life){
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(getDeviceId()+"life", life);
        editor.apply();
    }
    public int getLife() {
        // -1 means no life has been stored for this device. getQuality uses the same -1 default,
        // while getTempUnit and getLastGears default to 1.
        return sp.getInt(getDeviceId()+"life",-1);
    }

    /**
     *  空气指数
     */
    public void saveQuality(int quality){
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(getDeviceId()+"quality", quality);
        editor.apply();
    }
    public int getQuality() {
        return sp.getInt(getDeviceId()+"quality",-1);
    }

    /**
     *  保存上一次的档位
     */
    public void saveLastGears(int gears){
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(getDeviceId()+"LastGears", gears);
        editor.apply();
    }
    public int getLastGears() {
        return sp.getInt(getDeviceId()+"LastGears",1);
    }

}
