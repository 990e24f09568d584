package com.realsil.sdk.dfu.listener;

/**
 * Every callback is an empty default, so subclasses override only what they need.
 */
public abstract class PortCallback {

    /**
     * port status changed
     *
     * @param value
     */
    public void onStateChanged(int value) {

    }

    /**
     * new data will callback via this interface
     *
     * @param data
     */
    public void onDataReceived(byte[] data) {

    }
}
