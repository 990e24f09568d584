/*
 * A ViewPager that ignores swipes: it never intercepts touches and never consumes its own, so taps
 * still reach the page views and pages change only through setCurrentItem.
 */
package com.normevik.moduleforeheadthermometer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 不能滑动切换的 ViewPager:页面只随 setCurrentItem 切换(首页下半部分跟随上半部分)
 */
public class NoScrollViewPager extends ViewPager {

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
