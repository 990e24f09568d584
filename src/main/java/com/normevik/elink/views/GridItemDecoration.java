/*
 * Only passes its arguments on to the modulebase grid divider decoration and adds no behavior of
 * its own, so all the measuring and drawing is done by the parent.
 */
package com.normevik.elink.views;

import android.content.Context;

/**
 * 九宫格分割线: 与 modulebase 的 GridItemDecoration 相同 (添加设备类型列表使用)
 */
public class GridItemDecoration extends com.normevik.modulebase.widget.GridItemDecoration {

    /**
     * @param dividerHeight 分割线的高 (px)
     * @param spanCount     每行的个数
     * @param color         分割线颜色
     */
    public GridItemDecoration(Context context, int dividerHeight, int spanCount, int color) {
        super(context, dividerHeight, spanCount, color);
    }
}
