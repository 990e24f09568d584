package com.normevik.modulebase.widget.wheel;

/**
 * 滚轮当前项变化监听: called each time the current item of the wheel changes, while scrolling
 * and after setCurrentItem.
 */
public interface OnWheelChangedListener {

    /**
     * @param wheel    the wheel whose item changed
     * @param oldValue the old current item
     * @param newValue the new current item
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
