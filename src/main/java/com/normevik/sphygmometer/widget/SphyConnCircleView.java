/*
 * Draws a round button in two states, chosen by setIsConned. The connected state is a
 * primary-coloured disc with an icon and a prompt centred on it. The other state is a white disc
 * over a pulsing outer glow, with a 60dp icon. startAnim drives the glow through one lazily built
 * ValueAnimator, which writes mBlurRadius and invalidates. cancelAnim, setIsConned and detachment
 * each cancel that animator. The disconnected icon has no bounds until onSizeChanged has run.
 */
package com.normevik.sphygmometer.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.normevik.sphygmometer.ExtendKt;
import com.normevik.sphygmometer.R;

public class SphyConnCircleView extends View {

    /**
     * Extra glow radius in px, fed by the animator between 0 and mGap; while it is 0 no glow
     * circle is drawn.
     */
    private float mBlurRadius = 0;
    private Paint mBlurPaint;
    private Paint mBgCirclePaint;
    private Drawable drawable_2;
    private ValueAnimator mValueAnimator;
    private boolean mIsConned = false;
    /**
     * Field initialisers run after View's constructor, so getResources() is usable here.
     */
    private int colorPrimary = getResources().getColor(R.color.colorPrimaryDark);
    /**
     * 12dp in px, used as the disc inset, the blur radius, the animation span and, times 1.2, the
     * prompt text size.
     */
    private float mGap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, getResources().getDisplayMetrics());

    public SphyConnCircleView(Context context) {
        this(context, null);
    }

    public SphyConnCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SphyConnCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        drawable_2 = getResources().getDrawable(R.drawable.sphygmomanometer_not_connected);
        drawable_2.setAlpha(255);
        drawable_2.setColorFilter(null);

        mBlurPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // BlurMaskFilter needs software rendering
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // OUTER blur paints only the halo outside the circle's edge, so the white disc drawn over
        // it keeps a sharp rim.
        mBlurPaint.setMaskFilter(new BlurMaskFilter(mGap, BlurMaskFilter.Blur.OUTER));
        mBlurPaint.setColor(colorPrimary);

        mBgCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBgCirclePaint.setColor(0xFFffffff);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60f, getResources().getDisplayMetrics());

        // Centres a square icon; at 3x density size is 180 px, so a 300x300 view gives bounds
        // 60..240 on both axes.
        drawable_2.setBounds(w / 2 - (size) / 2, h / 2 - (size) / 2,
                w / 2 - (size) / 2 + size, h / 2 - (size) / 2 + size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2F;
        float cy = getHeight() / 2F;
        if (cx == 0 || cy == 0) {
            return;
        }

        if (mIsConned) {
            mBgCirclePaint.setColor(colorPrimary);
            canvas.drawCircle(cx, cy, cx - mGap, mBgCirclePaint);
            Drawable drawable = getResources().getDrawable(R.drawable.sphygmomanometer_test);

            // The paint is left white after this branch, which is the colour the disconnected
            // branch uses for its disc.
            mBgCirclePaint.setColor(Color.WHITE);
            mBgCirclePaint.setTextAlign(Paint.Align.CENTER);
            mBgCirclePaint.setTextSize(mGap * 1.2f);
            String testString = getContext().getString(R.string.click_to_measure_bt);

            Rect tmpRect = new Rect();
            mBgCirclePaint.getTextBounds(testString, 0, testString.length(), tmpRect);

            // Icon and text form one block of height v centred on cy: with text 30, icon 90 and cy
            // 150, the baseline is 210 and the icon spans 90..180.
            float v = tmpRect.height() + drawable.getIntrinsicHeight();
            float cy1 = cy + v / 2;
            canvas.drawText(testString, cx, cy1, mBgCirclePaint);

            int i1 = (int) (cx - drawable.getIntrinsicWidth() / 2);
            int i2 = (int) (cy1 - v);
            drawable.setBounds(i1, i2, i1 + drawable.getIntrinsicWidth(), i2 + drawable.getIntrinsicHeight());
            drawable.draw(canvas);
        } else {
            if (mBlurRadius > 0) {
                // As mBlurRadius runs 0..mGap, this radius runs from cx-2·mGap to cx-mGap; it is
                // drawn first so the white disc covers its inside.
                canvas.drawCircle(cx, cy, cx - mGap * 2 + mBlurRadius, mBlurPaint);
            }
            canvas.drawCircle(cx, cy, cx - mGap, mBgCirclePaint);

            drawable_2.draw(canvas);
        }
    }

    public void setIsConned(boolean isConned) {
        mIsConned = isConned;
        invalidate();
        // This only stops the pulse: the enabled state and icon tint are restored only by
        // cancelAnim, and mBlurRadius keeps its last value.
        if (mValueAnimator != null) {
            mValueAnimator.cancel();
        }
    }

    public Boolean getIsConned() {
        return mIsConned;
    }

    public void startAnim() {
        setEnabled(false);
        // SRC_IN recolours the icon's opaque pixels in the primary colour while keeping its shape.
        drawable_2.setColorFilter(colorPrimary, PorterDuff.Mode.SRC_IN);
        if (mValueAnimator == null) {
            // REVERSE with INFINITE repeats makes the glow grow over one second and shrink over
            // the next until it is cancelled.
            mValueAnimator = ValueAnimator.ofFloat(0, mGap);
            mValueAnimator.setDuration(1000);
            mValueAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mValueAnimator.setRepeatMode(ValueAnimator.REVERSE);
            mValueAnimator.addUpdateListener(animation -> {
                mBlurRadius = (float) animation.getAnimatedValue();
                invalidate();
            });
        } else {
            // Cancelling first makes a second call restart the pulse from 0.
            mValueAnimator.cancel();
        }
        mValueAnimator.start();
    }

    public void cancelAnim() {
        setEnabled(true);
        if (mValueAnimator != null) {
            mValueAnimator.cancel();
        }
        // Undoes the tint applied by startAnim.
        drawable_2.setAlpha(255);
        drawable_2.setColorFilter(null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ExtendKt.log_i("TAG", "onDetachedFromWindow: ---------------------------------------- ");
        // The animator repeats forever, so it is stopped here to end invalidations once the view
        // leaves its window.
        if (mValueAnimator != null) {
            mValueAnimator.cancel();
        }
    }
}
