/*
 * Adds a swipe-to-reveal menu to RecyclerView rows by scrolling each row view's own content
 * sideways. On ACTION_DOWN the touched child becomes mMenuItem and its menu width is read. Once a
 * move is mostly horizontal and past the touch slop, the gesture is intercepted and onTouchEvent
 * drags that row's scrollX between 0 and the menu width. On release a Scroller animates scrollX to
 * fully open or fully closed, driven frame by frame from computeScroll. A touch on another row, or
 * the row leaving the window, puts the row back at scrollX 0.
 */
package com.normevik.modulebase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 侧滑删除列表: a row is a ViewGroup whose last child is the delete menu, laid out to the right of
 * the content. Swiping a row left slides the menu in; releasing past half its width leaves it
 * open, otherwise it slides back. Only one row is open at a time.
 */
public class DeleteRecyclerView extends RecyclerView {
    private static final int SCROLL_DURATION = 200;

    /**
     * Distance in px, scaled to the device, a finger must move before a move counts as a drag.
     */
    private final int mTouchSlop;
    private final Scroller mScroller;
    /**
     * 当前拖动或打开的行
     */
    private View mMenuItem;
    /**
     * 0 when the touched row has no menu child, which turns dragging off for that gesture.
     */
    private int mMenuWidth;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    /**
     * Set only by onInterceptTouchEvent; onTouchEvent uses it to choose between dragging the row
     * and RecyclerView's own scrolling.
     */
    private boolean mHorizontalDrag;

    public DeleteRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public DeleteRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeleteRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScroller = new Scroller(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = e.getX();
                mDownY = e.getY();
                mHorizontalDrag = false;
                // Null over empty space between rows, in which case mMenuItem becomes null and no
                // drag starts until the next down.
                View touched = findChildViewUnder(e.getX(), e.getY());
                if (mMenuItem != null && mMenuItem != touched) {
                    // A touch on any other row closes the open one.
                    closeMenu();
                }
                // Stops an animation still running on the previous row before mMenuItem is
                // replaced; otherwise computeScroll would keep driving the new row toward the old
                // target. If the same row is touched mid-animation, it stops where it is and a
                // drag continues from there.
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                mMenuItem = touched;
                mMenuWidth = getMenuWidth(touched);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = e.getX() - mDownX;
                float dy = e.getY() - mDownY;
                // Example: with a slop of 24, dx = -30 and dy = 10 intercept; dy = 40 does not.
                // Returning true takes the rest of the gesture away from the children.
                if (mMenuWidth > 0 && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                    mHorizontalDrag = true;
                    // Resetting mLastX here keeps the slop distance out of the first drag step.
                    mLastX = e.getX();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!mHorizontalDrag || mMenuItem == null) {
            return super.onTouchEvent(e);
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // A finger moving left raises scrollX, pulling the content left and the menu in.
                // Example: scrollX 0, last x 300, now 260 gives 40, capped at the menu width.
                int scrollX = mMenuItem.getScrollX() + (int) (mLastX - e.getX());
                mMenuItem.scrollTo(Math.max(0, Math.min(mMenuWidth, scrollX)), 0);
                mLastX = e.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mHorizontalDrag = false;
                int current = mMenuItem.getScrollX();
                // Example: with a 200 px menu, release at 120 opens fully to 200; release at 90
                // closes to 0.
                int target = current > mMenuWidth / 2 ? mMenuWidth : 0;
                // startScroll only records the motion; invalidate starts the computeScroll frames
                // that apply it.
                mScroller.startScroll(current, 0, target - current, 0, SCROLL_DURATION);
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // The offset is applied to the row, not to the RecyclerView; postInvalidate keeps frames
        // coming until computeScrollOffset returns false.
        if (mMenuItem != null && mScroller.computeScrollOffset()) {
            mMenuItem.scrollTo(mScroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    @Override
    public void onChildDetachedFromWindow(@NonNull View child) {
        super.onChildDetachedFromWindow(child);
        if (child == mMenuItem && !mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        // Recycled row views come back with scrollX 0, so a reused view never shows an open menu.
        child.scrollTo(0, 0);
    }

    /**
     * 关闭已打开的删除菜单
     */
    public void closeMenu() {
        // The animation is stopped first so computeScroll cannot scroll the row open again.
        if (mMenuItem != null && mMenuItem.getScrollX() != 0) {
            if (!mScroller.isFinished()) {
                mScroller.abortAnimation();
            }
            mMenuItem.scrollTo(0, 0);
        }
    }

    private int getMenuWidth(View item) {
        // The menu is the last child and needs at least one child before it; its width is 0 until
        // the row has been laid out.
        if (item instanceof ViewGroup && ((ViewGroup) item).getChildCount() > 1) {
            ViewGroup group = (ViewGroup) item;
            return group.getChildAt(group.getChildCount() - 1).getWidth();
        }
        return 0;
    }
}
