/*
 * Draws a line chart that scrolls sideways. layoutPoints turns the X axis values into base
 * positions whenever the data or the size changes, and onDraw shifts them by mOffset and hands
 * them to ChartRenderer. Touches go through a GestureDetector: drags clamp mOffset directly,
 * flings run an OverScroller that computeScroll steps each frame, and taps hit-test the shifted
 * points. mOffset is shared by drawing, hit testing and the slide report, and a new X axis resets
 * it to 0. Nothing is drawn until setAxisX has supplied values and the view has a size.
 */
package com.normevik.modulebase.LineChart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import androidx.annotation.NonNull;

import com.normevik.modulebase.utils.LeafUtil;

import java.util.List;

/**
 * 历史曲线: one point per value of the X axis, newest (the first value) at the right, joined by a
 * line, each point with its value text above it and its label and a dashed grid line from the
 * renderer. When the points do not fit the chart scrolls sideways; it opens at the newest point.
 * <p>
 * A tap on a point reports its time; the end of a scroll reports the times of the first and last
 * points in view. The Y axis only says whether the grid lines are drawn.
 */
public class OutsideLineChart extends View implements Chart {
    private Axis mAxisX;
    private Axis mAxisY;
    private OnItemEventListener mOnItemEventListener;
    private int mCirBg = Color.TRANSPARENT;

    private final ChartRenderer mRenderer;
    private final float mPointSpace;
    private final float mRadius;
    private final float mLeftPadding;
    private final float mTopPadding;
    private final float mBottomPadding;
    /**
     * 横向滚动量(px): 0 shows the newest point, negative values move to older points
     */
    private int mOffset;
    private final OverScroller mScroller;
    private final GestureDetector mGestureDetector;

    public OutsideLineChart(Context context) {
        this(context, null);
    }

    public OutsideLineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OutsideLineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPointSpace = dp(60);
        mRadius = dp(4);
        mLeftPadding = dp(40);
        mTopPadding = dp(50);
        mBottomPadding = dp(20);
        mRenderer = new ChartRenderer(context, this);
        // The left padding is also passed as the right padding, because layoutPoints and
        // getMaxScroll use mLeftPadding on both edges and must match the renderer.
        mRenderer.setPadding(mLeftPadding, mTopPadding, mLeftPadding, mBottomPadding);
        mScroller = new OverScroller(context);
        mGestureDetector = new GestureDetector(context, mGestureListener);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    public void setAxisX(Axis axisX) {
        mAxisX = axisX;
        // New data opens at offset 0 with any running fling stopped, so the newest point is at the
        // right edge. The new values need layoutPoints before their positions mean anything.
        mOffset = 0;
        mScroller.forceFinished(true);
        layoutPoints();
        invalidate();
    }

    @Override
    public void setAxisY(Axis axisY) {
        // The Y axis has no effect on point positions, so a redraw is enough and no relayout is
        // needed.
        mAxisY = axisY;
        invalidate();
    }

    @Override
    public Axis getAxisX() {
        return mAxisX;
    }

    @Override
    public Axis getAxisY() {
        return mAxisY;
    }

    /**
     * 圆点内部的颜色, normally the chart's background so the points look hollow
     */
    public void setCirbg(int color) {
        mCirBg = color;
        invalidate();
    }

    public void setOnItemEventListener(OnItemEventListener listener) {
        mOnItemEventListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desired = (int) dp(220);
        // Width comes from the parent's spec, or the suggested minimum when the spec is
        // unspecified. Height is 220dp, unless the spec is exact or an at-most limit is smaller.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(desired, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mRenderer.setWH(w, h);
        // Before the first layout the width is 0, so the call in setAxisX returns early. This call
        // does the positioning once the size is known.
        layoutPoints();
    }

    /**
     * Sets pointX / pointY of every X value (offset not included): the newest at the right edge,
     * each older one mPointSpace further left; the values spread between the top and bottom
     * padding, a single value or equal values sitting in the middle.
     */
    private void layoutPoints() {
        // The early returns leave the points' positions unset. onSizeChanged or the next setAxisX
        // lays them out again.
        if (mAxisX == null || getWidth() == 0) {
            return;
        }
        List<AxisValue> values = mAxisX.getValues();
        if (values.isEmpty()) {
            return;
        }
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (AxisValue value : values) {
            min = Math.min(min, value.getValue());
            max = Math.max(max, value.getValue());
        }
        // The highest value is placed 20dp below the top padding, so the value text drawn two
        // radii above a point still has room inside the view.
        float top = mTopPadding + dp(20);
        float bottom = getHeight() - mBottomPadding;
        float right = getWidth() - mLeftPadding;
        for (int i = 0; i < values.size(); i++) {
            AxisValue value = values.get(i);
            // Index 0 sits at the right edge. For example, on a 360dp-wide view right is 320dp,
            // index 1 is at 260dp and index 3 is at 140dp.
            value.setPointX(right - i * mPointSpace);
            // Without this branch, equal values would give 0/0 and a NaN position.
            if (max == min) {
                value.setPointY((top + bottom) / 2);
            } else {
                // Example: the view is 220dp high, so top is 70dp and bottom is 200dp. With values
                // from 10 to 20, a value of 15 maps to 200 − 0.5 × 130 = 135dp. 10 lands on bottom
                // and 20 lands on top.
                value.setPointY(bottom - (value.getValue() - min) / (max - min) * (bottom - top));
            }
        }
    }

    /**
     * @return how far the chart can scroll to show the oldest point at the left padding (>= 0)
     */
    private int getMaxScroll() {
        if (mAxisX == null || mAxisX.getValues().isEmpty()) {
            return 0;
        }
        // Example: 10 values 60dp apart span 540dp. A 360dp view leaves 280dp between the
        // paddings, so the maximum is 260dp. At that offset the oldest point is at 320 − 540 + 260
        // = 40dp, which is the left padding.
        float contentWidth = (mAxisX.getValues().size() - 1) * mPointSpace;
        float visibleWidth = getWidth() - mLeftPadding * 2;
        return (int) Math.max(0, contentWidth - visibleWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mAxisX == null || mAxisX.getValues().isEmpty()) {
            return;
        }
        // The grid and labels are drawn first, so the line and points paint over them.
        // drawCoordinateText gets an empty Axis instead of null when no Y axis is set, while
        // drawCoordinateLines gets mAxisY as it is.
        mRenderer.drawCoordinateLines(canvas, mAxisX, mAxisY, mOffset);
        mRenderer.drawCoordinateText(canvas, mAxisX, mAxisY == null ? new Axis() : mAxisY, mOffset);
        mRenderer.drawLine(canvas, mAxisX, mOffset, mRadius, mCirBg);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector handles ACTION_UP before the check below. If the release starts a fling,
        // onFling has already made the scroller unfinished, and the report waits for
        // computeScroll. A plain drag or a tap is reported here.
        boolean handled = mGestureDetector.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP && mScroller.isFinished()) {
            notifySlide();
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        // The fling bounds keep getCurrX within 0..getMaxScroll. On the step where the scroller
        // reaches its end it returns true and then reports finished, so notifySlide runs once per
        // fling.
        if (mScroller.computeScrollOffset()) {
            mOffset = mScroller.getCurrX();
            postInvalidateOnAnimation();
            if (mScroller.isFinished()) {
                notifySlide();
            }
        }
    }

    private final GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(@NonNull MotionEvent e) {
            // A finger coming down stops a running fling where it is. Disallowing intercept keeps
            // ancestor views from taking over the rest of the gesture. Returning true makes the
            // detector go on to report scroll, fling and tap.
            mScroller.forceFinished(true);
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, @NonNull MotionEvent e2, float distanceX, float distanceY) {
            // distanceX is the previous X minus the current X. For example, a finger moving 30px
            // right turns an offset of 100 into 130, clamped to the scroll range.
            mOffset = (int) Math.max(0, Math.min(getMaxScroll(), mOffset - distanceX));
            invalidate();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, @NonNull MotionEvent e2, float velocityX, float velocityY) {
            // Only the X axis moves: it starts at the current offset and is bounded by 0 and
            // getMaxScroll. Y is fixed at 0.
            mScroller.fling(mOffset, 0, (int) velocityX, 0, 0, getMaxScroll(), 0, 0);
            postInvalidateOnAnimation();
            return true;
        }

        @Override
        public boolean onSingleTapUp(@NonNull MotionEvent e) {
            AxisValue value = findValue(e.getX(), e.getY());
            if (value != null && mOnItemEventListener != null) {
                mOnItemEventListener.onItemClick(value.getTime());
            }
            // A tap that hits no point returns false.
            return value != null;
        }
    };

    /**
     * The point within three radii of (x, y), or null.
     */
    private AxisValue findValue(float x, float y) {
        if (mAxisX == null) {
            return null;
        }
        // The touch target is a circle of three radii (12dp) around each point. The loop checks
        // the values newest first and returns the first hit; squared distances avoid a square
        // root.
        float touchRadius = mRadius * 3;
        for (AxisValue value : mAxisX.getValues()) {
            float dx = value.getPointX() + mOffset - x;
            float dy = value.getPointY() - y;
            if (dx * dx + dy * dy <= touchRadius * touchRadius) {
                return value;
            }
        }
        return null;
    }

    /**
     * Reports the times of the oldest and the newest point in view.
     */
    private void notifySlide() {
        if (mOnItemEventListener == null || mAxisX == null) {
            return;
        }
        // The values run newest first, so the first point in view is kept as newest and the last
        // one overwrites oldest. The visibility test uses the whole view width, paddings included.
        AxisValue oldest = null;
        AxisValue newest = null;
        for (AxisValue value : mAxisX.getValues()) {
            float x = value.getPointX() + mOffset;
            if (x >= 0 && x <= getWidth()) {
                if (newest == null) {
                    newest = value;
                }
                oldest = value;
            }
        }
        // Oldest is null only when no point lies within the view, for example when there are no
        // values. Newest is set whenever oldest is. The times are sent as strings, oldest first.
        if (oldest != null) {
            mOnItemEventListener.onItemSlide(String.valueOf(oldest.getTime()), String.valueOf(newest.getTime()));
        }
    }

    /**
     * Draws the line and the points on top of the renderer's grid and labels.
     */
    private static class ChartRenderer extends AbsRenderer {

        ChartRenderer(Context context, View chartView) {
            super(context, chartView);
        }

        void drawLine(Canvas canvas, Axis axisX, int offset, float radius, int circleBg) {
            List<AxisValue> values = axisX.getValues();
            linePaint.setColor(axisX.getAxisColor());
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeWidth(radius / 2);
            // A new path goes through every value on each draw, including off-screen ones. The
            // stroke is half a radius wide, 2dp by default.
            Path path = new Path();
            for (int i = 0; i < values.size(); i++) {
                AxisValue value = values.get(i);
                if (i == 0) {
                    path.moveTo(value.getPointX() + offset, value.getPointY());
                } else {
                    path.lineTo(value.getPointX() + offset, value.getPointY());
                }
            }
            canvas.drawPath(path, linePaint);
            labelPaint.setColor(axisX.getTextColor());
            labelPaint.setTextAlign(Paint.Align.CENTER);
            labelPaint.setTextSize(LeafUtil.sp2px(mContext, 10));
            for (AxisValue value : values) {
                float x = value.getPointX() + offset;
                // The style is set back to FILL for each point because the path above was stroked
                // with the same paint.
                linePaint.setStyle(Paint.Style.FILL);
                linePaint.setColor(axisX.getAxisColor());
                canvas.drawCircle(x, value.getPointY(), radius, linePaint);
                linePaint.setColor(circleBg);
                // The inner circle of half the radius is painted in circleBg over the filled one,
                // giving a ring in the axis colour. The value text is centred two radii above the
                // point.
                canvas.drawCircle(x, value.getPointY(), radius / 2, linePaint);
                canvas.drawText(value.getValue_1(), x, value.getPointY() - radius * 2, labelPaint);
            }
        }
    }
}
