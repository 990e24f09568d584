/*
 * Draws a gauge as two round-capped strokes along the same arc: a grey track and a coloured part
 * whose sweep is the progress ratio. The setters only store the value and call invalidate; onDraw
 * works out the ratio on every draw. The view asks for a 200 dp square, limited by the parent's
 * measure specs.
 */
package com.normevik.modulebase.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.normevik.modulebase.R;

/**
 * 圆弧进度条: a 270 degree arc opening at the bottom; the coloured part is progress / max of it.
 */
public class ArcProgressBar extends View {
    /**
     * Canvas angles run clockwise from three o'clock, so the arc starts at bottom-left (135) and
     * ends at 135 + 270 = 405, that is bottom-right, leaving the 90 degree gap at the bottom.
     */
    private static final float START_ANGLE = 135;
    private static final float SWEEP_ANGLE = 270;
    private static final int DEFAULT_SIZE_DP = 200;

    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final float mStrokeWidth;
    private int mMaxProgress = 100;
    private int mProgress = 0;

    public ArcProgressBar(Context context) {
        this(context, null);
    }

    public ArcProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A 10 dp stroke converted to px and shared by both paints; onDraw also subtracts it from
        // the diameter.
        mStrokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        mBgPaint.setStyle(Paint.Style.STROKE);
        mBgPaint.setStrokeCap(Paint.Cap.ROUND);
        mBgPaint.setStrokeWidth(mStrokeWidth);
        mBgPaint.setColor(ContextCompat.getColor(context, R.color.lightGrayTextColor));
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setStrokeWidth(mStrokeWidth);
        mProgressPaint.setColor(ContextCompat.getColor(context, R.color.colorMain));
    }

    /**
     * 设置最大进度, 默认 100
     */
    public void setMaxProgress(int maxProgress) {
        mMaxProgress = maxProgress;
        invalidate();
    }

    /**
     * 设置当前进度, 超出 0..max 时画到两端
     */
    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_SIZE_DP, getResources().getDisplayMetrics());
        int width = resolveSize(size, widthMeasureSpec);
        // Height asks for no more than the resolved width, so an unconstrained height follows the
        // width. Example: a width of exactly 150 px with a 600 px default makes the height request
        // 150.
        int height = resolveSize(Math.min(size, width), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on its path, so shrinking the diameter by one stroke width keeps
        // both halves inside the view. Example: a 300x400 px view with a 30 px stroke gives
        // diameter 270, left 15, top 65.
        float diameter = Math.min(getWidth(), getHeight()) - mStrokeWidth;
        float left = (getWidth() - diameter) / 2f;
        float top = (getHeight() - diameter) / 2f;
        mRect.set(left, top, left + diameter, top + diameter);
        canvas.drawArc(mRect, START_ANGLE, SWEEP_ANGLE, false, mBgPaint);
        if (mMaxProgress > 0) {
            // Float division, clamped to 0..1. Example: 30 / 100 gives 0.3, a sweep of 81 degrees;
            // 150 / 100 clamps to the full 270 and -5 clamps to 0. A max of 0 or less skips this
            // arc entirely.
            float ratio = Math.max(0f, Math.min(1f, (float) mProgress / mMaxProgress));
            canvas.drawArc(mRect, START_ANGLE, SWEEP_ANGLE * ratio, false, mProgressPaint);
        }
    }
}
