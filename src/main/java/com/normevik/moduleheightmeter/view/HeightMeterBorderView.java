/*
 * Adds no behaviour to the parent border view; it gives this module its own class, built through
 * the constructor that layout inflation uses.
 */
package com.normevik.moduleheightmeter.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 首页身高边框: 与广播身高仪的相同, 边框颜色表示身高仪是否已连接 (连接时主题色, 未连接时灰色)。
 */
public class HeightMeterBorderView extends com.normevik.HeightMeterBroadcast.view.HeightMeterBorderView {

    public HeightMeterBorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
