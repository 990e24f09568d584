/*
 * Single-method listener that receives the text of each pushed data message.
 */
package zalvotia.net.ailipushlibrary;

/**
 * 推送消息回调: a pass-through (data) message sent to this app's alias.
 */
public interface AliPushMessageCallback {
    void onPushMessage(String message);
}
