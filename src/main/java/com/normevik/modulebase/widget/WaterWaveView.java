/*
 * Ripple animation: a fixed 7.5-pixel dot at the center with expanding, fading circles around it.
 * start() runs a Runnable that reposts itself every mSpeed ms while running, and each run adds a
 * Circle stamped with its creation time. onDraw works out each circle's radius and alpha from its
 * age over mDuration through the interpolator. It drops circles older than mDuration and redraws
 * every 10 ms while any remain. stop() only ends creation, so existing circles finish fading.
 */
package com.normevik.modulebase.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 波纹效果
 */
public class WaterWaveView extends View {

    /**
     * Starting radius in pixels, 0 by default.
     */
    private float mInitialRadius;

    /**
     * Multiplier on the size-derived maximum radius; used only in onSizeChanged.
     */
    private float mMaxRadiusRate = 1.0f;


    /**
     * Final ring radius in pixels. It comes from the view size, or from the setter if one was
     * called.
     */
    private float mMaxRadius;

    private long mDuration = 1500; // 持续时间

    /**
     * Milliseconds between emissions, used both as the repost delay and as the minimum gap in
     * newCircle.
     */
    private int mSpeed = 500; // 波纹发射速度

    private Context mContext;//上下文

    private Interpolator mInterpolator;//插值器

    private boolean mIsRunning; // 是否处于运行状态

    private List<Circle> mCircleList; // 波纹集合

    private Paint mPaint; // 画笔

    private long mLastCreateTime; // 上一次创建波纹的时间

    /**
     * Style for the rings only; the constructor sets STROKE, and the center dot is always drawn
     * filled.
     */
    private Paint.Style mStyle = Paint.Style.FILL;//样式


    /**
     * Once true, size changes no longer overwrite mMaxRadius.
     */
    private boolean mMaxRadiusSet;

    public WaterWaveView(Context context) {
        this(context, null);
    }

    public WaterWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaterWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        mInterpolator = new LinearInterpolator();
        mCircleList = new ArrayList<>();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        setStyle(Paint.Style.STROKE);
    }

    /**
     * 设置动画样式
     *
     * @param style
     */
    public void setStyle(Paint.Style style) {
        mStyle = style;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        if (!mMaxRadiusSet) {
            // For example, a 300×200 view with rate 1.0 gets 200 / 1.5 ≈ 133.3 pixels.
            mMaxRadius = Math.min(w, h) * mMaxRadiusRate / 1.5f;
        }
    }

    /**
     * 最大半径 比率
     *
     * @param maxRadiusRate maxRadiusRate
     */
    public void setMaxRadiusRate(float maxRadiusRate) {
        // The rate only applies at the next size change.
        this.mMaxRadiusRate = maxRadiusRate;
    }


    /**
     * 设置颜色
     *
     * @param color color
     */
    public void setColor(int color) {
        // One color serves the dot and the rings. onDraw changes the alpha per ring and then
        // restores it.
        mPaint.setColor(color);
    }

    /**
     * 开始发射波纹
     */
    public void start() {
        if (!mIsRunning) {
            mIsRunning = true;
            // Emits the first ring at once. The mIsRunning guard keeps a second start from
            // launching a second post chain.
            mCreateCircle.run();
        }
    }

    /**
     * 停止发射波纹
     */
    public void stop() {
        // Removes no circles; the already-posted Runnable runs once more, sees the flag and stops
        // reposting.
        mIsRunning = false;
    }

    /**
     * 判断波纹是否运行
     */
    public boolean ismIsRunning() {
        return mIsRunning;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        mPaint.setStyle(Paint.Style.FILL);
        // The dot is drawn before the rings, so the rings overlay it.
        canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, 7.5f, mPaint);


        mPaint.setStyle(mStyle);
        // Saved because setAlpha for each ring overwrites the paint alpha, including any alpha
        // from setColor.
        int baseAlpha = mPaint.getAlpha();
        Iterator<Circle> iterator = mCircleList.iterator();
        while (iterator.hasNext()) {
            Circle circle = iterator.next();
            // Expired rings are removed through the iterator, so removing during the loop does not
            // throw ConcurrentModificationException.
            if (System.currentTimeMillis() - circle.mCreateTime < mDuration) {
                mPaint.setAlpha(circle.getAlpha());
                // The center uses integer halves here but float halves for the dot, so on odd
                // sizes the two differ by half a pixel.
                canvas.drawCircle(getWidth() >> 1, getHeight() >> 1,
                        circle.getCurrentRadius(), mPaint);
            } else {
                iterator.remove();
            }
        }
        mPaint.setAlpha(baseAlpha);


        if (mCircleList.size() > 0) {
            // Keeps redrawing about every 10 ms until the list is empty.
            postInvalidateDelayed(10);
        }
    }

    public void setInitialRadius(float initialRadius) {
        this.mInitialRadius = initialRadius;
    }

    public void setDuration(long duration) {
        this.mDuration = duration;
    }

    public void setMaxRadius(float maxRadius) {
        // The argument is in dp and converted to pixels.
        this.mMaxRadius = dp2px(mContext, maxRadius);
        mMaxRadiusSet = true;
    }

    /**
     * 设置最大半径(px)
     *
     * @param maxRadius
     */
    public void setMaxRadiusPx(float maxRadius) {
        this.mMaxRadius = maxRadius;
        mMaxRadiusSet = true;
    }

    /**
     * 设置波纹扩散速度 值越大 速度越慢
     *
     * @param speed
     */
    public void setSpeed(int speed) {
        this.mSpeed = speed;
    }

    /**
     * 新建一个波纹
     */
    private void newCircle() {
        long currentTime = System.currentTimeMillis();
        // 此处是为了保证每个波纹的间隔距离相等
        if (currentTime - mLastCreateTime < mSpeed) {
            return;
        }
        Circle circle = new Circle();
        mCircleList.add(circle);
        invalidate();
        mLastCreateTime = currentTime;
    }

    /**
     * 设置插值器
     *
     * @param interpolator 插值器
     */
    public void setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
        // Null falls back to a linear interpolator, because Circle calls it on every frame.
        if (mInterpolator == null) {
            mInterpolator = new LinearInterpolator();
        }
    }

    /**
     * 内部类 波纹
     */
    private class Circle {
        // 波纹创建的时间
        private long mCreateTime;

        private Circle() {
            // Radius and alpha are both derived from this timestamp on each draw.
            mCreateTime = System.currentTimeMillis();
        }

        /**
         * 根据当前时间，动态计算透明度，透明度
         * 范围在[0,255]
         *
         * @return
         */
        private int getAlpha() {
            // 根据波纹已存活的时间，所占总时间的比例来分
            float percent = (System.currentTimeMillis() - mCreateTime) * 1.0f / mDuration;
            // Fades from 255 regardless of the paint's base alpha. For example, a linear curve at
            // 750 of 1500 ms gives 0.5 and an alpha of 127.
            return (int) ((1.0f - mInterpolator.getInterpolation(percent)) * 255);
        }

        /**
         * 根据当前时间，动态计算波纹半径，最开始半径为
         * mInitialRadius，最终半径为mMaxRadius
         *
         * @return
         */
        private float getCurrentRadius() {
            float percent = (System.currentTimeMillis() - mCreateTime) * 1.0f / mDuration;
            // For example, with a linear curve, initial 0, max 100 and age 750 of 1500 ms, the
            // radius is 50.
            return mInitialRadius + mInterpolator.getInterpolation(percent) * (mMaxRadius - mInitialRadius);
        }
    }

    /**
     * 发射波纹 Runnable
     */
    private Runnable mCreateCircle = new Runnable() {
        @Override
        public void run() {
            if (mIsRunning) {
                newCircle();
                // Reschedules itself, so the chain ends at the first run after mIsRunning turns
                // false.
                WaterWaveView.this.postDelayed(mCreateCircle, mSpeed);
            }
        }
    };

    /**
     * dp转px
     *
     * @param context
     * @param dpVal
     */
    private int dp2px(Context context, float dpVal) {
        // The cast truncates the float result, unlike the half-up rounding in the other widgets'
        // dp2px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, context.getResources().getDisplayMetrics());
    }
}
