/*
 * A HorizontalScrollView that copies its horizontal position to one linked view. Linking two views
 * to each other makes them scroll together. The check in onScrollChanged stops the copying once
 * both are at the same position.
 */
package cn.net.zalvotia.moudleAnemometer.view

import android.content.Context
import android.util.AttributeSet
import android.widget.HorizontalScrollView

/**
 * 横向滚动视图, 可与另一个 AneScrollView 同步滚动(历史数据表: 表头与数据区一起左右滚动)。
 * 两个视图互相 setScrollView 后, 任一个滚动另一个跟到同一位置; 位置相同时不再回调, 不会来回触发。
 */
class AneScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr) {

    private var mScrollView: AneScrollView? = null

    /**
     * 设置跟随本视图滚动的视图
     */
    fun setScrollView(scrollView: AneScrollView?) {
        mScrollView = scrollView
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        mScrollView?.let {
            // Without this equality check, the two views would keep calling scrollTo on each other
            // without end.
            if (it.scrollX != l) {
                it.scrollTo(l, t)
            }
        }
    }
}
