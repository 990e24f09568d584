/*
 * Draws a line chart of LineChartBean samples with one shared Paint and Path. onDraw paints the
 * background, five horizontal grid lines with y labels and the optional dashed alarm lines, then
 * clips to the plot area for the line, the dots, the x labels and the selected value. Every
 * position comes from yOf and xOf. xOf reads mOffset only while sliding and otherwise uses
 * maxOffset, so the newest point stays at the right edge. onTouchEvent updates mOffset on drags
 * and mSelected on taps, and the setters store state and invalidate. Sizes are given in dp and
 * converted by dp2px.
 */
package com.normevik.moduleclampmeter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe : 钳形表折线图
 * <p>
 * The points are spaced evenly in x (one per sample, labelled with its scale text); the y axis runs
 * from 0 to the range given by setmMaxValue, or from -range when a value is negative. While
 * sliding is off the newest points are in view; with it on the user drags through the points and
 * taps one to see its value. The alarm limits show as two dashed lines.
 */
public class ClampMeterLinerChartView extends View {
    private final Paint mPaint = new Paint();
    private final Path mPath = new Path();
    /**
     * Built in the constructor because its 4dp-on, 4dp-off intervals need the display density.
     */
    private final DashPathEffect mDash;
    private List<LineChartBean> mList = new ArrayList<>();
    private int mBgColor, mGridColor, mLineColor, mTextColor, mWarnColor;
    private int mMaxValue = 6;
    private boolean mSlide, mSelect;
    private boolean mShowLimit;
    private int mLimitMax, mLimitMin;
    /**
     * 向左滑过的距离(px);滑动关闭时总是显示最新的点
     */
    private float mOffset;
    /**
     * The touch-down x and the offset at that moment; each move computes the new offset from
     * these, not from the previous move.
     */
    private float mDownX, mDownOffset;
    /**
     * Index of the tapped point, or -1 for none; it is cleared when selection is turned off or the
     * data is reset.
     */
    private int mSelected = -1;

    public ClampMeterLinerChartView(Context context) {
        this(context, null);
    }

    public ClampMeterLinerChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClampMeterLinerChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setAntiAlias(true);
        mDash = new DashPathEffect(new float[]{dp2px(4), dp2px(4)}, 0);
    }

    /**
     * @param bgColor   背景
     * @param gridColor 网格线
     * @param lineColor 折线
     * @param textColor 刻度文字
     * @param warnColor 报警线
     */
    public void setBgcolor(int bgColor, int gridColor, int lineColor, int textColor, int warnColor) {
        mBgColor = bgColor;
        mGridColor = gridColor;
        mLineColor = lineColor;
        mTextColor = textColor;
        mWarnColor = warnColor;
        invalidate();
    }

    /**
     * @param slide  可以左右拖动
     * @param select 可以点选一个点看数值
     */
    public void setSlide(boolean slide, boolean select) {
        // Acts only on the change from off to on: while sliding was off the view showed maxOffset,
        // so starting there keeps the picture still. Calling again with slide already on keeps the
        // current offset.
        if (slide && !mSlide) {
            // 从最新的点开始滑动
            mOffset = maxOffset();
        }
        mSlide = slide;
        mSelect = select;
        if (!select) {
            mSelected = -1;
        }
        invalidate();
    }

    /**
     * 纵轴量程
     */
    public void setmMaxValue(int maxValue) {
        mMaxValue = maxValue;
    }

    public void setLineChartBeans(List<LineChartBean> lineChartBeans) {
        // The list itself is kept, so later changes to it appear on the next draw.
        mList = lineChartBeans;
        invalidate();
    }

    /**
     * 报警上下限
     */
    public void setMaxlimit(int max, int min, boolean show) {
        mLimitMax = max;
        mLimitMin = min;
        mShowLimit = show;
        invalidate();
    }

    public void reset() {
        // A new empty list is put in place, and the list passed earlier is left as it was.
        mList = new ArrayList<>();
        mOffset = 0;
        mSelected = -1;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST and EXACTLY both take the full offered width, and only UNSPECIFIED falls back to
        // 300dp. Height is 200dp unless its mode is EXACTLY.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? dp2px(300) : MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : dp2px(200);
        setMeasuredDimension(width, height);
    }

    private float left() {
        return dp2px(40);
    }

    private float step() {
        return dp2px(40);
    }

    /**
     * 能滑动的最大距离
     */
    private float maxOffset() {
        // Content runs from the first point to 20dp past the last. Example at density 1 with 10
        // points and width 300: content is 9 * 40 + 20 = 380, the visible part is 300 - 40 = 260,
        // so the maximum offset is 120. An empty list gives -20 and a short one a negative value,
        // and both are raised to 0.
        float content = (mList.size() - 1) * step() + dp2px(20);
        return Math.max(0, content - (getWidth() - left()));
    }

    private float minY() {
        // Any negative sample makes the axis symmetric, from -mMaxValue to mMaxValue. Otherwise it
        // starts at 0, which includes an empty list.
        for (LineChartBean bean : mList) {
            if (bean.getValue() < 0) {
                return -mMaxValue;
            }
        }
        return 0;
    }

    private float yOf(float value, float min) {
        float top = dp2px(10);
        float bottom = getHeight() - dp2px(25);
        // If the range is not above min, max becomes min + 1, so the division below never divides
        // by zero.
        float max = mMaxValue <= min ? min + 1 : mMaxValue;
        // Values outside the axis are pinned to the top or bottom edge. Example at density 1,
        // height 200 and range 0..6: top is 10 and bottom is 175, so value 3 maps to 175 - 3 / 6 *
        // 165 = 92.5.
        float v = Math.max(min, Math.min(max, value));
        return bottom - (v - min) / (max - min) * (bottom - top);
    }

    private float xOf(int index) {
        float offset = mSlide ? mOffset : maxOffset();
        // Point 0 sits 10dp right of the y axis and each later point one step further; subtracting
        // the offset scrolls the whole row left.
        return left() + dp2px(10) + index * step() - offset;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(mBgColor);
        float min = minY();
        // 横向网格与纵轴刻度:5 条线
        mPaint.setPathEffect(null);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(1);
        mPaint.setTextSize(dp2px(10));
        mPaint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i <= 4; i++) {
            // Example with range 6 and min 0: the lines sit at 0, 1.5, 3, 4.5 and 6, labelled 0,
            // 1, 3, 4 and 6 after the int cast.
            float value = min + (mMaxValue - min) * i / 4f;
            float y = yOf(value, min);
            mPaint.setColor(mGridColor);
            canvas.drawLine(left(), y, getWidth(), y, mPaint);
            mPaint.setColor(mTextColor);
            canvas.drawText(String.valueOf((int) value), left() - dp2px(4), y + dp2px(3), mPaint);
        }
        if (mShowLimit) {
            mPaint.setColor(mWarnColor);
            mPaint.setPathEffect(mDash);
            mPaint.setStyle(Paint.Style.STROKE);
            // Both limits go through yOf, so a limit outside the axis is drawn on the nearest
            // edge. These lines are drawn before the clip, so they start at the axis.
            for (int limit : new int[]{mLimitMax, mLimitMin}) {
                mPath.reset();
                mPath.moveTo(left(), yOf(limit, min));
                mPath.lineTo(getWidth(), yOf(limit, min));
                canvas.drawPath(mPath, mPaint);
            }
            mPaint.setPathEffect(null);
        }
        canvas.save();
        // The clip keeps points scrolled left of the axis from drawing over the y labels, and
        // restore below removes it.
        canvas.clipRect(left(), 0, getWidth(), getHeight());
        // 折线与横轴刻度
        mPath.reset();
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < mList.size(); i++) {
            float x = xOf(i);
            float y = yOf(mList.get(i).getValue(), min);
            // The path is built in the same pass as the dots but stroked after the loop, so the
            // line lies over them.
            if (i == 0) {
                mPath.moveTo(x, y);
            } else {
                mPath.lineTo(x, y);
            }
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mTextColor);
            if (mList.get(i).getScale() != null) {
                canvas.drawText(mList.get(i).getScale(), x, getHeight() - dp2px(8), mPaint);
            }
            mPaint.setColor(mLineColor);
            canvas.drawCircle(x, y, dp2px(2), mPaint);
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp2px(1.5f));
        mPaint.setColor(mLineColor);
        canvas.drawPath(mPath, mPaint);
        // The range check covers a list that was replaced by a shorter one after the point was
        // tapped.
        if (mSelected >= 0 && mSelected < mList.size()) {
            LineChartBean bean = mList.get(mSelected);
            float x = xOf(mSelected);
            float y = yOf(bean.getValue(), min);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mTextColor);
            // A null unit prints the value alone, for example 3.5.
            canvas.drawText(bean.getValue() + (bean.getUnit() == null ? "" : bean.getUnit()), x, y - dp2px(8), mPaint);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With both features off, events get View's default handling.
        if (!mSlide && !mSelect) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownOffset = mOffset;
                // Stops a scrolling parent from taking the horizontal drag away once the finger is
                // down.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mSlide) {
                    // Dragging left makes x smaller and the offset larger, which brings later
                    // points into view. The result is kept between 0 and maxOffset.
                    mOffset = Math.max(0, Math.min(maxOffset(), mDownOffset + mDownX - event.getX()));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                // 几乎没有移动:点选最近的点
                if (mSelect && Math.abs(event.getX() - mDownX) < dp2px(5) && !mList.isEmpty()) {
                    float offset = mSlide ? mOffset : maxOffset();
                    // Inverts xOf and rounds to the nearest point. Example at density 1 with
                    // offset 0 and x = 135: (135 - 40 - 10) / 40 = 2.125, so point 2. The index is
                    // then clamped into the list.
                    int index = Math.round((event.getX() - left() - dp2px(10) + offset) / step());
                    mSelected = Math.max(0, Math.min(mList.size() - 1, index));
                    invalidate();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private int dp2px(float dpValue) {
        // Rounds to the nearest whole pixel; for example 1.5dp at density 3 gives 4.5 + 0.5 = 5.
        return (int) (dpValue * getResources().getDisplayMetrics().density + 0.5f);
    }
}
