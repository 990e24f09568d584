/*
 * Keeps one process-wide list of OnCallbackDis listeners behind a lazily created singleton. It
 * relays each of the three events to every listener in registration order.
 */
package com.normevik.bluetoothlib.listener;

import java.util.ArrayList;
import java.util.List;

/**
 * 连接状态的广播:服务把断开、连接成功与蓝牙关闭转发给所有注册的页面,
 * 不论当前是哪个页面设置了服务的 OnCallback。
 */
public class CallbackDisIm implements OnCallbackDis {
    private static CallbackDisIm instance;
    private final List<OnCallbackDis> mList = new ArrayList<>();

    public static synchronized CallbackDisIm getInstance() {
        if (instance == null) {
            instance = new CallbackDisIm();
        }
        return instance;
    }

    public void addListListener(OnCallbackDis listener) {
        // Null and already registered listeners are ignored, so each listener hears an event once.
        if (listener != null && !mList.contains(listener)) {
            mList.add(listener);
        }
    }

    public void removeListener(OnCallbackDis listener) {
        // Removing a listener that was never added has no effect.
        mList.remove(listener);
    }

    @Override
    public void onDisConnected(String mac, int code) {
        // A copy, because a listener may remove itself while being told.
        for (OnCallbackDis listener : new ArrayList<>(mList)) {
            listener.onDisConnected(mac, code);
        }
    }

    @Override
    public void onServicesDiscovered(String mac) {
        for (OnCallbackDis listener : new ArrayList<>(mList)) {
            listener.onServicesDiscovered(mac);
        }
    }

    @Override
    public void bleClose() {
        for (OnCallbackDis listener : new ArrayList<>(mList)) {
            listener.bleClose();
        }
    }
}
