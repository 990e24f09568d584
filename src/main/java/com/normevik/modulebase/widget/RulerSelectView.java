/*
 * Horizontal ruler picker whose state is a pixel offset mOffset plus the scale position derived
 * from it. Drags change mOffset directly; a fling runs in an OverScroller whose position
 * computeScroll passes through the same scrollOffsetTo. When a drag ends slowly or a fling
 * finishes, snapToScale animates the offset to exactly position * scale spacing. scrollOffsetTo is
 * the only place gestures change the selected position and notify the listener; the setters jump
 * straight to a position, stop any scroll and post one notification. onDraw draws only the scales
 * within half a view width of the offset.
 */
package com.normevik.modulebase.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import java.math.BigDecimal;

/**
 * 刻度尺选择控件: a horizontal ruler from min to max with scaleCount scales per whole unit. The
 * scale under the middle line is the selected one; dragging or flinging the ruler moves it, and
 * the ruler always settles on a scale.
 * <p>
 * A scale is known by its position (0 at min) and its value min + position / scaleCount, rounded
 * to the ruler's decimals. The listener hears every change of the selected scale, and once after
 * setSelectedPosition / setSelectedValue (posted, so a listener set right after them hears it).
 */
public class RulerSelectView extends View {
    private static final int DEFAULT_SCALE_COUNT = 10;
    private static final int DEFAULT_DECIMAL = 1;

    private float mMinValue = 0;
    private float mMaxValue = 100;
    private int mScaleCount = DEFAULT_SCALE_COUNT;
    private int mDecimal = DEFAULT_DECIMAL;
    /**
     * Positions run from 0 to mMaxPosition inclusive.
     */
    private int mMaxPosition;
    /**
     * Stays within 0..mMaxPosition: the setters clamp it, and scrollOffsetTo rounds an offset that
     * is already clamped.
     */
    private int mSelectedPosition;
    /**
     * 刻度间距(px)
     */
    private final float mScaleSpace;
    /**
     * 当前滚动距离(px): 0 为最小值
     */
    private float mOffset;
    private int mLongLineHeight;
    private int mMiddleLineHeight;
    private int mShortLineHeight;
    private boolean mShowSelectedScale = true;

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final OverScroller mScroller;
    private VelocityTracker mVelocityTracker;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    private float mLastX;
    private RulerSelectChangeListener mListener;

    /**
     * One shared instance, so removeCallbacks can drop a pending notification; several set calls
     * in a row produce a single onChange.
     */
    private final Runnable mNotifyRunnable = this::notifyChange;

    public RulerSelectView(Context context) {
        this(context, null);
    }

    public RulerSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RulerSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScaleSpace = dp(10);
        mLongLineHeight = (int) dp(40);
        mMiddleLineHeight = (int) dp(28);
        mShortLineHeight = (int) dp(20);
        mLinePaint.setColor(Color.GRAY);
        mLinePaint.setStrokeWidth(dp(1));
        mSelectedPaint.setColor(Color.GREEN);
        mSelectedPaint.setStrokeWidth(dp(3));
        mTextPaint.setColor(Color.GRAY);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        mScroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        // With the defaults, 0..100 at 10 scales per unit, this gives 1000.
        updateMaxPosition();
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Range with 10 scales per unit and one decimal, e.g. 36.5 to 42.2 in steps of 0.1.
     */
    public void setRulerRange(float minValue, float maxValue) {
        setRulerRange(minValue, maxValue, DEFAULT_SCALE_COUNT, DEFAULT_DECIMAL);
    }

    /**
     * @param scaleCount 每个整数单位的刻度数, e.g. 14 for st:lb, 12 for feet, 16 for lb:oz
     * @param decimal    选中值保留的小数位
     */
    public void setRulerRange(float minValue, float maxValue, int scaleCount, int decimal) {
        mMinValue = minValue;
        mMaxValue = maxValue;
        // A non-positive count falls back to 10, keeping the division in getValue and the modulo
        // in onDraw away from zero.
        mScaleCount = scaleCount > 0 ? scaleCount : DEFAULT_SCALE_COUNT;
        mDecimal = Math.max(decimal, 0);
        updateMaxPosition();
        // Keeps the old position if it still fits, so the value under the line moves with the new
        // min; no notification is posted from here.
        setPositionInternal(Math.min(mSelectedPosition, mMaxPosition));
    }

    private void updateMaxPosition() {
        // Example: 36.5..42.2 at 10 per unit gives about 57.00001, which rounds to 57. A max below
        // min gives 0, a single position.
        mMaxPosition = Math.max(0, Math.round((mMaxValue - mMinValue) * mScaleCount));
    }

    public void setSelectedPosition(int position) {
        // Example: asking for 80 when the maximum is 57 selects 57; negative positions select 0.
        setPositionInternal(Math.max(0, Math.min(mMaxPosition, position)));
        removeCallbacks(mNotifyRunnable);
        post(mNotifyRunnable);
    }

    /**
     * Selects the scale nearest to value.
     */
    public void setSelectedValue(float value) {
        // Example: min 36.5 and value 37.26 give 7.6, which rounds to position 8, that is 37.3.
        setSelectedPosition(Math.round((value - mMinValue) * mScaleCount));
    }

    private void setPositionInternal(int position) {
        // Stops a fling or snap so computeScroll does not move the offset off the new position.
        if (!mScroller.isFinished()) {
            mScroller.forceFinished(true);
        }
        mSelectedPosition = position;
        // The offset lands exactly on the scale, so no snap is needed.
        mOffset = position * mScaleSpace;
        invalidate();
    }

    /**
     * @return the value of a position: min + position / scaleCount, rounded to the decimals
     */
    private float getValue(int position) {
        float value = mMinValue + (float) position / mScaleCount;
        // Going through String.valueOf drops the float's binary noise before rounding. Example:
        // min 0, 14 per unit, 2 decimals, position 3 gives 0.2142857, which becomes 0.21.
        return new BigDecimal(String.valueOf(value)).setScale(mDecimal, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * @param longHeight   整数刻度线高度(px)
     * @param middleHeight 半刻度线高度(px)
     * @param shortHeight  普通刻度线高度(px)
     */
    public void setScaleLineHeight(int longHeight, int middleHeight, int shortHeight) {
        mLongLineHeight = longHeight;
        mMiddleLineHeight = middleHeight;
        mShortLineHeight = shortHeight;
        // A layout request is needed because onMeasure's height depends on the tallest line.
        requestLayout();
        invalidate();
    }

    public void setScaleLineColor(int color) {
        mLinePaint.setColor(color);
        mTextPaint.setColor(color);
        invalidate();
    }

    public void setSelectedColor(int color) {
        mSelectedPaint.setColor(color);
        invalidate();
    }

    /**
     * 是否显示中间的选中线
     */
    public void isShowSelectedScale(boolean show) {
        mShowSelectedScale = show;
        invalidate();
    }

    public void setRulerSelectChangeListener(RulerSelectChangeListener listener) {
        mListener = listener;
    }

    private void notifyChange() {
        if (mListener != null) {
            mListener.onChange(this, mSelectedPosition, getValue(mSelectedPosition));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxLine = Math.max(mLongLineHeight, Math.max(mMiddleLineHeight, mShortLineHeight));
        // The tallest line plus two text sizes leaves room for labels, whose baseline sits 1.5
        // text sizes below the long line, plus vertical padding.
        int desired = (int) (maxLine + mTextPaint.getTextSize() * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(desired, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float top = getPaddingTop();
        // A scale at x = centerX + i * space - offset is visible when x is between 0 and the
        // width. Example: width 600, space 30, offset 900 give first 20 and last 40.
        int first = Math.max(0, (int) Math.floor((mOffset - centerX) / mScaleSpace));
        int last = Math.min(mMaxPosition, (int) Math.ceil((mOffset + centerX) / mScaleSpace));
        // Line types are tied to absolute values, not to min. Example: min 36.5 with 10 per unit
        // gives base 365; position 5 is 370, a long line labelled 37.
        int base = Math.round(mMinValue * mScaleCount);
        for (int i = first; i <= last; i++) {
            float x = centerX + i * mScaleSpace - mOffset;
            float height;
            // The double modulo keeps the result in 0..count-1 when i + base is negative: (-3 % 10
            // + 10) % 10 = 7.
            int scale = ((i + base) % mScaleCount + mScaleCount) % mScaleCount;
            if (scale == 0) {
                height = mLongLineHeight;
                String label = formatLabel(mMinValue + (float) i / mScaleCount);
                canvas.drawText(label, x, top + mLongLineHeight + mTextPaint.getTextSize() * 1.5f, mTextPaint);
            } else if (mScaleCount % 2 == 0 && scale == mScaleCount / 2) {
                height = mMiddleLineHeight;
            } else {
                height = mShortLineHeight;
            }
            canvas.drawLine(x, top, x, top + height, mLinePaint);
        }
        if (mShowSelectedScale) {
            // The selected line stays fixed at the centre while the ruler moves beneath it.
            canvas.drawLine(centerX, top, centerX, top + mLongLineHeight, mSelectedPaint);
        }
    }

    private String formatLabel(float value) {
        BigDecimal decimal = new BigDecimal(String.valueOf(value)).setScale(mDecimal, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
        // stripTrailingZeros turns 100 into 1E+2 (scale -2), so a non-positive scale prints
        // through intValue as "100". Non-whole values keep their digits: 36.50 prints as "36.5".
        return decimal.scale() <= 0 ? String.valueOf(decimal.intValue()) : decimal.toPlainString();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Obtained lazily on the first event and recycled on up or cancel, so each gesture starts
        // with a fresh tracker.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mLastX = event.getX();
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the drag once it starts.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving left raises the offset, bringing larger values under the centre
                // line.
                scrollOffsetTo(mOffset + (mLastX - event.getX()));
                mLastX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Units of 1000 give px per second, capped at the platform's maximum fling speed.
                mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                int velocity = (int) mVelocityTracker.getXVelocity();
                if (Math.abs(velocity) > mMinFlingVelocity) {
                    // The velocity is negated because a finger moving right must lower the offset;
                    // the fling is bounded to 0..mMaxPosition * space.
                    mScroller.fling((int) mOffset, 0, -velocity, 0, 0, (int) (mMaxPosition * mScaleSpace), 0, 0);
                } else {
                    snapToScale();
                }
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        // Returns true while a fling or snap is running, including on its final frame.
        if (mScroller.computeScrollOffset()) {
            scrollOffsetTo(mScroller.getCurrX());
            if (mScroller.isFinished()) {
                // At the end of a fling this starts the snap. At the end of a snap the offset
                // already equals the target, so snapToScale only stores it and the frames stop.
                snapToScale();
            }
            postInvalidateOnAnimation();
        }
    }

    /**
     * Moves the ruler to offset px (kept inside the range) and reports a new selected scale.
     */
    private void scrollOffsetTo(float offset) {
        // Example: 57 positions at 30 px cap the offset at 1710.
        mOffset = Math.max(0, Math.min(mMaxPosition * mScaleSpace, offset));
        // Nearest scale: an offset of 44 with 30 px spacing gives 1.47, which rounds to 1.
        int position = Math.round(mOffset / mScaleSpace);
        if (position != mSelectedPosition) {
            mSelectedPosition = position;
            notifyChange();
        }
        invalidate();
    }

    private void snapToScale() {
        // Targets are whole px, so with 26.25 px spacing, position 3 aims at 78 rather than 78.75;
        // rounding in scrollOffsetTo still maps 78 back to position 3.
        int target = (int) (mSelectedPosition * mScaleSpace);
        if ((int) mOffset != target) {
            // A 200 ms animation run by the same computeScroll path as a fling.
            mScroller.startScroll((int) mOffset, 0, target - (int) mOffset, 0, 200);
            postInvalidateOnAnimation();
        } else {
            mOffset = target;
        }
    }

    public interface RulerSelectChangeListener {
        /**
         * @param view         the ruler
         * @param position     选中刻度的位置, 0 为最小值
         * @param currentValue 选中刻度的值
         */
        void onChange(RulerSelectView view, int position, float currentValue);
    }
}
