/*
 * Draws a stroked ring with a gap at the bottom: a full background arc, then a progress arc over
 * it whose sweep is proportional to the clamped value. The setters only store state and ask for a
 * redraw, and onDraw fits a square to the shorter side on every draw.
 */
package com.normevik.modulebabyscale.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 首页体重外圈的圆弧: 底色圆弧上按进度(0-100)画进度色圆弧。
 * 开口朝下, 从左下角顺时针画到右下角 (270°)。
 */
public class BabyHomeArcView extends View {
    /**
     * Android measures angles clockwise from three o'clock, so 135° is lower left. Adding 270°
     * ends at 45°, lower right, which leaves a 90° gap at the bottom.
     */
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;
    private static final float MAX_VALUE = 100f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRectF = new RectF();
    private final float mStrokeWidth;
    private int mBgColor = Color.LTGRAY;
    private int mProgressColor = Color.BLUE;
    private float mValue = 0;

    public BabyHomeArcView(Context context) {
        this(context, null);
    }

    public BabyHomeArcView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BabyHomeArcView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The 8dp stroke is converted to pixels once, at construction.
        mStrokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(mStrokeWidth);
    }

    /**
     * 底色圆弧的颜色
     */
    public void setBgColor(int bgColor) {
        mBgColor = bgColor;
        invalidate();
    }

    /**
     * 进度圆弧的颜色
     */
    public void setProgressColor(int progressColor) {
        mProgressColor = progressColor;
        invalidate();
    }

    /**
     * @param value 进度 0-100, 超出范围时取边界值
     */
    public void setValue(float value) {
        mValue = Math.max(0, Math.min(MAX_VALUE, value));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Subtracting the whole stroke keeps half a stroke inside each edge. For a 200×300 view
        // with a 24px stroke, size is 176, left is 12 and top is 62.
        float size = Math.min(getWidth(), getHeight()) - mStrokeWidth;
        if (size <= 0) {
            return;
        }
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        mRectF.set(left, top, left + size, top + size);
        mPaint.setColor(mBgColor);
        canvas.drawArc(mRectF, START_ANGLE, SWEEP_ANGLE, false, mPaint);
        mPaint.setColor(mProgressColor);
        // The progress sweep scales with the value, so 50 gives 135° and 0 draws only the round
        // cap.
        canvas.drawArc(mRectF, START_ANGLE, SWEEP_ANGLE * mValue / MAX_VALUE, false, mPaint);
    }
}
