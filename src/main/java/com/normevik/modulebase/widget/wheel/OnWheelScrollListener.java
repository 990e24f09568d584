/*
 * Both callbacks default to doing nothing, so a listener overrides only the one it needs.
 */
package com.normevik.modulebase.widget.wheel;

/**
 * 滚轮滚动监听: the start of a touch scroll and the end of the scroll, once the wheel has settled
 * on an item.
 */
public interface OnWheelScrollListener {

    default void onScrollingStarted(WheelView wheel) {
    }

    default void onScrollingFinished(WheelView wheel) {
    }
}
