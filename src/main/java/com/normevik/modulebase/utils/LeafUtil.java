/*
 * Both methods scale by the current display metrics; the sp one also follows the user's font size
 * setting.
 */
package com.normevik.modulebase.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * 尺寸换算: dp and sp to px for the current display.
 */
public class LeafUtil {

    /**
     * E.g. 16 dp at a density of 2.0 gives 32 px.
     */
    public static float dp2px(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static float sp2px(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }
}
