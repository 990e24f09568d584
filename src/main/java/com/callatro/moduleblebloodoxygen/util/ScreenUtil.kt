/*
 * Lets a page draw under a transparent status bar with dark icons, then moves a given header view
 * down by the status bar's height so it stays visible. The two calls are meant to be used
 * together: setBlackStateBar on the window, then setViewTopMargin on the top bar.
 */
package com.callatro.moduleblebloodoxygen.util

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager

/**
 * 状态栏: 页面画到透明状态栏下面,顶部栏再下移一个状态栏的高度
 */
object ScreenUtil {

    /**
     * 透明状态栏,状态栏用黑色的字和图标
     */
    fun setBlackStateBar(window: Window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
    }

    /**
     * 顶部栏的上边距加上状态栏的高度,不被状态栏盖住
     */
    fun setViewTopMargin(view: View, context: Context) {
        val params = view.layoutParams as ViewGroup.MarginLayoutParams
        // This adds to the existing margin, so calling it twice on the same view moves it down
        // twice.
        params.topMargin += getStatusBarHeight(context)
        view.layoutParams = params
    }

    private fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        // A missing system dimen gives 0, which leaves the margin unchanged.
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
