/*
 * Draws one brew step as a ring: a grey full circle, a themed arc growing clockwise from the top
 * to the share cur/max, the step's drawable in the upper half, and the weight and speed text below
 * the centre. setValue feeds the arc and the alert, while setCurStr, setMaxStr and setSpeedStr
 * feed the text, so callers update both. Every setter invalidates, and onDraw derives all geometry
 * from the view's current size.
 */
package com.solretro.ailink.modulecoffeescale.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.solretro.ailink.modulecoffeescale.R;

/**
 * 冲煮一步的圆环: 圆环按 当前重量/目标重量 走满,中间是该步的动画图,下面是当前重量、目标重量和流速。
 * 目标重量大于 0 且当前重量达到目标时,每次 setValue 都回调 OnAlertListener(调用方自己限制提醒的频率)。
 */
public class CoffeeBrewCircleView extends View {
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final float mStroke;
    private final float mTextSize;
    private float mMax;
    private float mCur;
    private String mMaxStr;
    private String mCurStr;
    private String mSpeedStr;
    private Drawable mDrawable;
    private OnAlertListener mOnAlertListener;

    public CoffeeBrewCircleView(Context context) {
        this(context, null);
    }

    public CoffeeBrewCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoffeeBrewCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The 8dp stroke and 16sp text are converted to pixels once; the ring radius and the text
        // line spacing are both derived from them.
        mStroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(mStroke);
        mRingPaint.setColor(Color.LTGRAY);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(mStroke);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(ContextCompat.getColor(context, R.color.coffeeColorTheme));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setColor(Color.DKGRAY);
    }

    public void setOnAlertListener(OnAlertListener onAlertListener) {
        mOnAlertListener = onAlertListener;
    }

    /**
     * @param max 目标重量, 0 为没有目标
     * @param cur 当前重量
     */
    public void setValue(float max, float cur) {
        mMax = max;
        mCur = cur;
        // Fires on every call while cur is at or above max, not once per crossing; with max 0 it
        // never fires.
        if (max > 0 && cur >= max && mOnAlertListener != null) {
            mOnAlertListener.onAlert();
        }
        invalidate();
    }

    public void setMaxStr(String maxStr) {
        mMaxStr = maxStr;
        invalidate();
    }

    public void setCurStr(String curStr) {
        mCurStr = curStr;
        invalidate();
    }

    public void setSpeedStr(String speedStr) {
        mSpeedStr = speedStr;
        invalidate();
    }

    public void setDrawable(Drawable drawable) {
        mDrawable = drawable;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The stroke is centred on the path, so insetting by a full stroke keeps the ring inside
        // the view. E.g. 200x240 px with a 16 px stroke gives size 200, centre (100, 120) and
        // radius 84.
        float radius = size / 2f - mStroke;
        mRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(mRect, 0, 360, false, mRingPaint);
        if (mMax > 0) {
            // The fraction is clamped to 0..1, so an overshoot draws a full ring and a negative
            // weight draws none; cur 15 of max 30 sweeps 180 degrees, starting from -90 (the top).
            float sweep = 360f * Math.max(0f, Math.min(1f, mCur / mMax));
            canvas.drawArc(mRect, -90, sweep, false, mProgressPaint);
        }
        if (mDrawable != null) {
            int half = (int) (radius / 2);
            // A square whose side equals the radius, centred horizontally, with its top 0.7 radius
            // above the centre; with radius 84 it spans y 61 to 145.
            mDrawable.setBounds((int) cx - half, (int) (cy - radius * 0.7f), (int) cx + half, (int) (cy - radius * 0.7f) + 2 * half);
            mDrawable.draw(canvas);
        }
        float y = cy + radius * 0.45f;
        if (mCurStr != null) {
            // Without current text this line is skipped, even when maxStr is set.
            canvas.drawText(mCurStr + (mMaxStr != null ? " / " + mMaxStr : ""), cx, y, mTextPaint);
        }
        if (mSpeedStr != null) {
            // The speed line sits 1.4 text sizes below the weight line.
            canvas.drawText(mSpeedStr, cx, y + mTextSize * 1.4f, mTextPaint);
        }
    }

    public interface OnAlertListener {
        void onAlert();
    }
}
