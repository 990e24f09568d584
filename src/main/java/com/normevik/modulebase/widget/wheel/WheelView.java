/*
 * Renders a vertical, non-cyclic picker. It lays out adapter-built rows in an off-screen
 * LinearLayout and draws that layout shifted so the current item sits between two center lines.
 * Touch moves go through doScroll, which turns the accumulated pixel offset into current-item
 * changes and keeps the leftover as mScrollingOffset. A fling drives a Scroller whose frames are
 * pulled by a main-looper Handler and fed to doScroll. When a fling or a release ends, justify
 * animates the leftover offset away, and adapter changes reach the wheel through a DataSetObserver
 * that rebuilds the rows.
 */
package com.normevik.modulebase.widget.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import androidx.annotation.NonNull;

import com.normevik.modulebase.widget.wheel.adapter.WheelTextAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮选择控件: a vertical wheel showing visibleItems rows of its adapter, the current item in the
 * middle between two lines. Dragging and flinging move the current item; when the wheel stops it
 * settles on the nearest item.
 * <p>
 * The rows are the adapter's item views, laid out in a private LinearLayout that is drawn by this
 * view. The wheel is not cyclic: it stops at the first and the last item.
 */
public class WheelView extends View {
    private static final int DEF_VISIBLE_ITEMS = 5;
    /**
     * 滚动结束后回到最近一项前允许的最小偏移(px)
     */
    private static final int MIN_DELTA_FOR_SCROLLING = 1;
    /**
     * Duration in ms of the settle animation started by justify.
     */
    private static final int SCROLLING_DURATION = 400;
    /**
     * 动画帧间隔(ms)
     */
    private static final int FRAME_DELAY = 10;
    /**
     * The message code tells the handler whether a finished animation was a fling, which is then
     * justified, or the justify itself, which ends the scroll.
     */
    private static final int MESSAGE_SCROLL = 0;
    private static final int MESSAGE_JUSTIFY = 1;

    /**
     * Index into the adapter, kept within 0 and count-1 by setCurrentItem, doScroll and
     * invalidateWheel.
     */
    private int mCurrentItem = 0;
    private int mVisibleItems = DEF_VISIBLE_ITEMS;
    /**
     * Row height in px, taken from the first row by getItemHeight and then cached; it stays 0
     * until rows exist.
     */
    private int mItemHeight = 0;
    private WheelTextAdapter mViewAdapter;

    /**
     * Never attached to the view tree; it is measured, laid out and drawn by hand.
     */
    private LinearLayout mItemsLayout;
    /**
     * 布局里第一项对应的适配器下标(可为负数,表示空白项)
     */
    private int mFirstItem;
    /**
     * 拖动中相对当前项的偏移(px),正数为向下
     */
    private int mScrollingOffset;
    /**
     * Set by the first move of a drag and cleared by finishScrolling, so the start and end
     * listeners run once per scroll.
     */
    private boolean mIsScrollingPerformed;

    private final GestureDetector mGestureDetector;
    private final Scroller mScroller;
    /**
     * The last Scroller y seen by the animation handler; it is reset to 0 before each fling or
     * justify, because those scrolls start at 0.
     */
    private int mLastScrollY;
    /**
     * Moved only when a whole-pixel step was applied, so small moves add up instead of being lost.
     */
    private float mLastTouchedY;

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<OnWheelChangedListener> mChangingListeners = new LinkedList<>();
    private final List<OnWheelScrollListener> mScrollingListeners = new LinkedList<>();

    /**
     * onChanged keeps the drag offset, so the rows can refill in the middle of a drag;
     * onInvalidated also drops it.
     */
    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidateWheel(false);
        }

        @Override
        public void onInvalidated() {
            invalidateWheel(true);
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mGestureDetector = new GestureDetector(context, mGestureListener);
        // Long press is turned off, so a finger held still is not treated as a long press.
        mGestureDetector.setIsLongpressEnabled(false);
        // The decelerating interpolator shapes the startScroll used by justify, slowing it near
        // its end.
        mScroller = new Scroller(context, new DecelerateInterpolator());
        mLinePaint.setColor(Color.parseColor("#DDDDDD"));
        // One density unit, so the center lines are 1 dp thick.
        mLinePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    /**
     * 设置可见项数
     */
    public void setVisibleItems(int count) {
        mVisibleItems = count;
        // The number of rows built depends on the visible count, so the rows are rebuilt and the
        // height is measured again.
        rebuildItems();
        requestLayout();
        invalidate();
    }

    public void setViewAdapter(WheelTextAdapter viewAdapter) {
        // The old adapter is unregistered, so its later changes no longer rebuild this wheel.
        if (mViewAdapter != null) {
            mViewAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mViewAdapter = viewAdapter;
        if (mViewAdapter != null) {
            mViewAdapter.registerDataSetObserver(mDataObserver);
        }
        invalidateWheel(true);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.add(listener);
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /**
     * Makes index the current item at once; an index outside the items is ignored. The changing
     * listeners hear of every real change.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        // An empty adapter or an out-of-range index leaves the wheel unchanged and notifies
        // nobody.
        if (count == 0 || index < 0 || index >= count) {
            return;
        }
        if (index != mCurrentItem) {
            // The drag offset is zeroed here; doScroll saves it beforehand and restores the
            // remainder afterwards.
            mScrollingOffset = 0;
            int old = mCurrentItem;
            mCurrentItem = index;
            // Listeners run before the rows are rebuilt, and they may themselves refill the
            // adapter.
            notifyChangingListeners(old, mCurrentItem);
            rebuildItems();
            invalidate();
        }
    }

    /**
     * Rebuilds the rows from the adapter, e.g. after its items changed. With clearCaches the
     * drag offset is dropped too. A current item beyond a shortened list moves to the last item.
     */
    public void invalidateWheel(boolean clearCaches) {
        if (clearCaches) {
            mScrollingOffset = 0;
        }
        int count = getItemsCount();
        // A list that shrank below the current item would leave it past the end, so it moves to
        // the last item; an empty list leaves the index as it is.
        if (count > 0 && mCurrentItem >= count) {
            mCurrentItem = count - 1;
        }
        rebuildItems();
        requestLayout();
        invalidate();
    }

    private int getItemsCount() {
        return mViewAdapter == null ? 0 : mViewAdapter.getItemsCount();
    }

    private void notifyChangingListeners(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : mChangingListeners) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    private void notifyScrollingListenersAboutStart() {
        for (OnWheelScrollListener listener : mScrollingListeners) {
            listener.onScrollingStarted(this);
        }
    }

    private void notifyScrollingListenersAboutEnd() {
        for (OnWheelScrollListener listener : mScrollingListeners) {
            listener.onScrollingFinished(this);
        }
    }

    /**
     * Lays out the rows from half a wheel above to half a wheel below the current item, one more
     * on each side for the row that slides in while dragging.
     */
    private void rebuildItems() {
        if (mItemsLayout == null) {
            mItemsLayout = new LinearLayout(getContext());
            mItemsLayout.setOrientation(LinearLayout.VERTICAL);
        }
        mItemsLayout.removeAllViews();
        if (mViewAdapter == null) {
            return;
        }
        // With 5 visible items and no drag, half is 3 and extra is 1, so rows run from current-4
        // to current+4, nine rows in all; indexes outside the adapter become blank rows.
        int half = mVisibleItems / 2 + 1;
        // A drag worth several rows adds more rows, so the layout still covers the view while it
        // is shifted.
        int extra = mItemHeight > 0 ? Math.abs(mScrollingOffset) / mItemHeight + 1 : 1;
        mFirstItem = mCurrentItem - half - extra;
        int last = mCurrentItem + half + extra;
        for (int i = mFirstItem; i <= last; i++) {
            mItemsLayout.addView(mViewAdapter.getItem(i, mItemsLayout));
        }
        // Laid out at once when the width is known; before the first layout this does nothing and
        // onLayout does it instead.
        layoutItems(getWidth());
    }

    private void layoutItems(int width) {
        if (mItemsLayout == null || width <= 0) {
            return;
        }
        // The width is the wheel's own, and the height is unspecified so the layout grows to hold
        // every row.
        mItemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mItemsLayout.layout(0, 0, width, mItemsLayout.getMeasuredHeight());
    }

    private int getItemHeight() {
        if (mItemHeight != 0) {
            return mItemHeight;
        }
        if (mItemsLayout != null && mItemsLayout.getChildCount() > 0) {
            View child = mItemsLayout.getChildAt(0);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            // A fixed height in the row's layout params is used directly; otherwise the row is
            // measured.
            if (params != null && params.height > 0) {
                mItemHeight = params.height;
            } else {
                child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                mItemHeight = child.getMeasuredHeight();
            }
        }
        return mItemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mItemsLayout == null) {
            rebuildItems();
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With no width limit, the wheel falls back to its suggested minimum width.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = getSuggestedMinimumWidth();
        }
        // The wanted height is the visible rows plus padding: five 40 dp rows give 200 dp, which
        // resolveSize then fits to the parent's spec.
        int desiredHeight = getItemHeight() * mVisibleItems + getPaddingTop() + getPaddingBottom();
        int height = resolveSize(Math.max(desiredHeight, getSuggestedMinimumHeight()), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        layoutItems(right - left);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getItemsCount() > 0 && mItemsLayout != null) {
            int itemHeight = getItemHeight();
            // The current row sits in the middle of the view, moved by the drag offset.
            int top = (mCurrentItem - mFirstItem) * itemHeight + (itemHeight - getHeight()) / 2;
            canvas.save();
            // Translating up by top brings the current row to the center, and the drag offset then
            // shifts it, downward when positive. Example: with 40 px rows, a 200 px view and the
            // current row fifth in the layout, top = 4*40 + (40-200)/2 = 80, so that row spans 80
            // to 120.
            canvas.translate(0, -top + mScrollingOffset);
            mItemsLayout.draw(canvas);
            canvas.restore();
        }
        drawCenterLines(canvas);
    }

    private void drawCenterLines(Canvas canvas) {
        int itemHeight = getItemHeight();
        if (itemHeight == 0) {
            return;
        }
        float center = getHeight() / 2f;
        // The two lines bound the middle row, half a row above and half a row below the center.
        canvas.drawLine(0, center - itemHeight / 2f, getWidth(), center - itemHeight / 2f, mLinePaint);
        canvas.drawLine(0, center + itemHeight / 2f, getWidth(), center + itemHeight / 2f, mLinePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are still consumed while the wheel is disabled or empty.
        if (!isEnabled() || getItemsCount() == 0) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastTouchedY = event.getY();
                // A touch stops any fling or settle in progress and drops its pending frames.
                mScroller.forceFinished(true);
                clearMessages();
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving down gives a positive distance, which shows earlier items.
                int distanceY = (int) (event.getY() - mLastTouchedY);
                if (distanceY != 0) {
                    startScrolling();
                    doScroll(distanceY);
                    mLastTouchedY = event.getY();
                }
                break;
            default:
                break;
        }
        // onDown returns true, so the detector follows the whole gesture and can report a fling on
        // release.
        boolean handled = mGestureDetector.onTouchEvent(event);
        int action = event.getAction();
        // A fling starts its own animation that ends in justify; any other release settles here.
        if (!handled && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            justify();
        }
        return true;
    }

    private void startScrolling() {
        if (!mIsScrollingPerformed) {
            mIsScrollingPerformed = true;
            notifyScrollingListenersAboutStart();
        }
    }

    /**
     * Moves the wheel by delta px; each whole row passed changes the current item, and the rest
     * stays as the drag offset. At the ends the offset is kept within half a row.
     */
    private void doScroll(int delta) {
        int itemHeight = getItemHeight();
        if (itemHeight == 0) {
            return;
        }
        mScrollingOffset += delta;
        // Integer division truncates toward zero: with 40 px rows, an offset of 50 moves one item
        // to current-1 and leaves 10, while -50 moves to current+1 and leaves -10.
        int count = mScrollingOffset / itemHeight;
        int pos = mCurrentItem - count;
        int itemsCount = getItemsCount();
        // At the ends only the rows that exist are counted, so the rest stays in the offset and is
        // then capped.
        if (pos < 0) {
            count = mCurrentItem;
            pos = 0;
        } else if (pos >= itemsCount) {
            count = mCurrentItem - itemsCount + 1;
            pos = itemsCount - 1;
        }
        // Saved because setCurrentItem zeroes mScrollingOffset.
        int offset = mScrollingOffset;
        if (pos != mCurrentItem) {
            setCurrentItem(pos);
        } else {
            // The offset may need more rows even when the item stays the same, so the rows are
            // rebuilt.
            rebuildItems();
        }
        mScrollingOffset = offset - count * itemHeight;
        // At the first or last item the wheel can be pulled at most half a row past the end;
        // justify then brings it back.
        if (pos == 0 && mScrollingOffset > itemHeight / 2) {
            mScrollingOffset = itemHeight / 2;
        } else if (pos == itemsCount - 1 && mScrollingOffset < -itemHeight / 2) {
            mScrollingOffset = -itemHeight / 2;
        }
        invalidate();
    }

    private final GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(@NonNull MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, @NonNull MotionEvent e2, float velocityX, float velocityY) {
            mLastScrollY = 0;
            // The velocity is negated so the Scroller's y runs opposite to the finger, and the
            // handler turns that into deltas matching the drag direction. The bounds are the int
            // extremes, so only the wheel's own end caps stop the motion.
            mScroller.fling(0, mLastScrollY, 0, (int) -velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
            setNextMessage(MESSAGE_SCROLL);
            return true;
        }
    };

    private final Handler mAnimationHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Each frame advances the Scroller and passes only the change since the previous frame
            // to doScroll.
            mScroller.computeScrollOffset();
            int currY = mScroller.getCurrY();
            int delta = mLastScrollY - currY;
            mLastScrollY = currY;
            if (delta != 0) {
                doScroll(delta);
            }
            // The fling is cut short once it nearly stops, and the wheel then settles on a row.
            if (Math.abs(currY - mScroller.getFinalY()) < MIN_DELTA_FOR_SCROLLING) {
                // With a 1 px threshold, this happens once the current y reaches the final y.
                mScroller.forceFinished(true);
            }
            if (!mScroller.isFinished()) {
                // The same message code is reposted, so the frame loop keeps its kind.
                mAnimationHandler.sendEmptyMessageDelayed(msg.what, FRAME_DELAY);
            } else if (msg.what == MESSAGE_SCROLL) {
                // A finished fling can still leave part of a row, so it is justified; a finished
                // justify ends the scroll.
                justify();
            } else {
                finishScrolling();
            }
        }
    };

    private void setNextMessage(int message) {
        // Only one frame loop runs at a time, because a new animation drops the pending frames of
        // the old one.
        clearMessages();
        mAnimationHandler.sendEmptyMessage(message);
    }

    private void clearMessages() {
        mAnimationHandler.removeMessages(MESSAGE_SCROLL);
        mAnimationHandler.removeMessages(MESSAGE_JUSTIFY);
    }

    /**
     * Scrolls the remaining offset away so that a whole row sits in the middle.
     */
    private void justify() {
        mLastScrollY = 0;
        int offset = mScrollingOffset;
        int itemHeight = getItemHeight();
        // Past half a row, the wheel settles on the neighbouring item instead: with 40 px rows an
        // offset of 30 becomes -10. The animation's total delta of +10 then turns 30 into 40,
        // which doScroll makes one item step with offset 0. An offset of 15 stays 15 and scrolls
        // back to 0.
        if (itemHeight > 0 && Math.abs(offset) > itemHeight / 2) {
            offset += offset < 0 ? itemHeight : -itemHeight;
        }
        // An offset of at most 1 px is dropped without animation.
        if (Math.abs(offset) > MIN_DELTA_FOR_SCROLLING) {
            // The Scroller's y runs from 0 to offset and the handler passes the negated steps, so
            // the drag offset moves by -offset in total.
            mScroller.startScroll(0, 0, 0, offset, SCROLLING_DURATION);
            setNextMessage(MESSAGE_JUSTIFY);
        } else {
            finishScrolling();
        }
    }

    private void finishScrolling() {
        // Clears any pixel left over, so the current row is drawn exactly centered.
        if (mScrollingOffset != 0) {
            mScrollingOffset = 0;
            rebuildItems();
            invalidate();
        }
        // The end listeners run only if startScrolling flagged a scroll.
        if (mIsScrollingPerformed) {
            mIsScrollingPerformed = false;
            notifyScrollingListenersAboutEnd();
        }
    }
}
