package zalvotia.net.ailipushlibrary;

import android.util.Log;

/**
 * 阿里云推送封装. The app binds the signed-in account as a push alias on login and unbinds it on
 * logout; the Wi-Fi scale screens listen for pushes to refresh their data.
 * The Aliyun push service is not to be had here: this keeps the bound alias and never delivers a
 * message or a notification, so the callbacks are held but never called.
 */
public class AliPushUtils {

    private static final String TAG = "AliPushUtils";
    private static AliPushUtils instance;

    private String alias;
    private AliPushMessageCallback aliPushMessageCallback;
    private AliNotificaltionCallback aliNotificaltionCallback;

    public static AliPushUtils getInstance() {
        if (instance == null) {
            synchronized (AliPushUtils.class) {
                if (instance == null) {
                    instance = new AliPushUtils();
                }
            }
        }
        return instance;
    }

    private AliPushUtils() {
    }

    /**
     * 绑定别名
     */
    public void addAlias(String alias) {
        this.alias = alias;
        Log.i(TAG, "addAlias:" + alias);
    }

    /**
     * 解绑别名; an alias other than the bound one leaves the binding as it is.
     */
    public void removeAlias(String alias) {
        if (alias != null && alias.equals(this.alias)) {
            this.alias = null;
        }
        Log.i(TAG, "removeAlias:" + alias);
    }

    public void setAliPushMessageCallback(AliPushMessageCallback callback) {
        this.aliPushMessageCallback = callback;
    }

    public void setAliNotificaltionCallback(AliNotificaltionCallback callback) {
        this.aliNotificaltionCallback = callback;
    }
}
