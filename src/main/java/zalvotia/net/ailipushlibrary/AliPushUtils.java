/*
 * Keeps one process-wide push helper that ties the signed-in account's alias to PushService and
 * forwards every message for that alias to the message callback set at the time. Calls go addAlias
 * on login and removeAlias on logout. Only the alias bound last is remembered. Removing an alias
 * works only for that one. Callbacks can be set or replaced at any time; a message that arrives
 * while none is set is only logged.
 */
package zalvotia.net.ailipushlibrary;

import android.util.Log;

import standin.push.PushService;

/**
 * 阿里云推送封装. The app binds the signed-in account as a push alias on login and unbinds it on
 * logout; the Wi-Fi scale screens listen for pushes to refresh their data.
 * The Aliyun push service is not to be had here: the alias is bound at its stand-in
 * (standin.push.PushService), which hands the messages sent to it to the message callback;
 * notifications do not come.
 */
public class AliPushUtils {

    private static final String TAG = "AliPushUtils";
    /**
     * Created lazily on the first getInstance; the second null check inside the lock keeps two
     * threads from both creating it.
     */
    private static AliPushUtils instance;

    /**
     * Alias bound last, set back to null by a matching removeAlias; removeAlias compares against
     * it.
     */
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
        // Messages for this alias come back through onMessage.
        PushService.bindAlias(alias, this::onMessage);
        Log.i(TAG, "addAlias:" + alias);
    }

    /**
     * 解绑别名; an alias other than the bound one leaves the binding as it is.
     */
    public void removeAlias(String alias) {
        // A null alias never matches, so it unbinds nothing; the log line below is written in
        // every case.
        if (alias != null && alias.equals(this.alias)) {
            this.alias = null;
            PushService.unbindAlias(alias);
        }
        Log.i(TAG, "removeAlias:" + alias);
    }

    private void onMessage(String message) {
        Log.i(TAG, "message:" + message);
        // With no message callback set, the message is only logged and dropped.
        if (aliPushMessageCallback != null) {
            aliPushMessageCallback.onPushMessage(message);
        }
    }

    public void setAliPushMessageCallback(AliPushMessageCallback callback) {
        this.aliPushMessageCallback = callback;
    }

    public void setAliNotificaltionCallback(AliNotificaltionCallback callback) {
        this.aliNotificaltionCallback = callback;
    }
}
