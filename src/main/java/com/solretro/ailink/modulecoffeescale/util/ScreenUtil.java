/*
 * Helpers for an edge-to-edge page and for a long screenshot. Call hideStateBar and
 * setBlackStateBar on the window first, then setViewTopMargin on the top bar so it sits below the
 * status bar the page now draws under. getScrollView is separate: it renders a ScrollView's whole
 * content into a bitmap.
 */
package com.solretro.ailink.modulecoffeescale.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ScrollView;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * 状态栏与截图: 页面画到状态栏下面(透明状态栏),顶部栏再下移一个状态栏的高度。
 */
public class ScreenUtil {

    /**
     * 透明状态栏,内容画到状态栏下面
     */
    public static void hideStateBar(Window window) {
        // Translucent status would override setStatusBarColor, and the colour is painted only
        // while FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, so both flags change before the
        // transparent colour is applied.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        // The new flags are OR-ed onto the current ones, so a light status bar set earlier by
        // setBlackStateBar is kept, and the same holds the other way round.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * 状态栏用黑色的字和图标
     */
    public static void setBlackStateBar(Window window) {
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * 顶部栏的上边距加上状态栏的高度,不被状态栏盖住
     */
    public static void setViewTopMargin(ConstraintLayout view) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // The height is added to the margin already there, so each call moves the view down again;
        // call it once per view.
        params.topMargin += getStatusBarHeight(view.getResources());
        view.setLayoutParams(params);
    }

    private static int getStatusBarHeight(Resources resources) {
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        // A missing resource gives id 0, and the margin is then left unchanged.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * ScrollView 的全部内容(不只是可见部分)画成一张图
     */
    public static Bitmap getScrollView(ScrollView scrollView) {
        // Sums the children's heights, which is the full scrolled content rather than the
        // ScrollView's own visible height.
        int height = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            height += scrollView.getChildAt(i).getHeight();
        }
        Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A new ARGB bitmap starts transparent, so white fills whatever the views leave unpainted.
        canvas.drawColor(Color.WHITE);
        scrollView.draw(canvas);
        return bitmap;
    }
}
