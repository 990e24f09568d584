/*
 * Wraps one private SharedPreferences file that stores the current device id and sub-user id as
 * longs. init must run before getInstance, which returns null until then. init creates the single
 * instance at most once, using double-checked locking on SP.class. Writes go through apply, which
 * falls back to commit.
 */
package zalvotia.net.modulebloodglucose.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.normevik.modulebase.utils.SP;

public class SPGlucose {
    private static SPGlucose instance;
    private SharedPreferences preferences;
    private SPGlucose(Context context) {
        String SHARENAME = "EIGHTBODYFAT";// 名称
        preferences = context.getSharedPreferences(SHARENAME, Context.MODE_PRIVATE);
    }

    public static SPGlucose getInstance() {
        return instance;
    }

    public static void init(Context context) {
        if (instance == null) {
            synchronized (SP.class) {
                if (instance == null) {
                    instance = new SPGlucose(context);
                }
            }
        }
    }


    private static final String DeviceId = "DeviceId";
    private static final String SUBUSERID = "Subuserid";

    public void setDeviceId(long mDeviceId) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(DeviceId, mDeviceId);
        apply(editor);
    }

    /**
     * Returns -1 when no device id has been saved.
     */
    public long getDeviceeId() {
        return preferences.getLong(DeviceId, -1);
    }



    /**
     * apply writes asynchronously. If it throws, the same edits are written with the synchronous
     * commit and the exception is printed.
     */
    private void apply(SharedPreferences.Editor editor) {
        try {
            editor.apply();
        } catch (Exception e) {
            editor.commit();
            e.printStackTrace();
        }
    }
    public void saveCurrentSubUserId(long subUserId){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(SUBUSERID, subUserId);
        apply(editor);
    }

    /**
     * Returns -1 when no sub-user id has been saved.
     */
    public long getSubUserId() {
        return preferences.getLong(SUBUSERID, -1);
    }
}
