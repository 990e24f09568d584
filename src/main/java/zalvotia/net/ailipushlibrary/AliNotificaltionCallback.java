/*
 * Listener for push notifications: one call on arrival, one on opening.
 */
package zalvotia.net.ailipushlibrary;

/**
 * 推送通知回调: a notification arrived, or the user opened one (its extra map as JSON).
 */
public interface AliNotificaltionCallback {
    void onAliNotification();

    void onNotificationOpened(String extraMap);
}
