/*
 * Draws a round thermometer dial: a 260-degree arc, then either the temperature reading with a
 * pill-shaped button below it or a placeholder for no data, and finally the unit label. The
 * setters store temperature, unit, no-data and scanning state and call invalidate, so onDraw
 * always repaints from these fields. Each draw helper first calls initPaint, which builds a fresh
 * Paint, so no helper inherits another's color, size or alignment. On ACTION_UP the touch handler
 * tests the same rectangle that drawButton paints and calls the listener unless the no-data state
 * is showing.
 */
package com.eldanex.modulethermometer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.eldanex.modulethermometer.R;
import com.eldanex.modulethermometer.util.ThermometerUtil;

/**
 * 体温仪面板
 */
public class ThermometerBoardView extends View {

    private Paint mPaint;
    //圆弧角度
    private int mSweepAngle = 260;
    //默认宽高
    private int mDefaultWidth = 200;
    private int mDefaultHeight = 200;
    //回调
    private OnButtonClickListener mOnButtonClickListener;
    //上下文
    private Context mContext;
    //字体颜色
    private int mColorFont1;
    private int mColorFont2;
    private int mColorFont3;
    private int mColorGray;
    //温度
    private float mTemp = 37.5f;
    //温度单位
    private int mUnit = 0;
    //有没有数据
    private Boolean mDrawNoData = false;
    //是否在扫描中
    private Boolean mIsScaning = false;

    public ThermometerBoardView(Context context) {
        this(context, null);
    }

    public ThermometerBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        mColorFont1 = mContext.getResources().getColor(R.color.colorFont1);
        mColorFont2 = mContext.getResources().getColor(R.color.colorFont2);
        mColorFont3 = mContext.getResources().getColor(R.color.colorFont3);
        mColorGray = mContext.getResources().getColor(R.color.colorGray);
    }

    /**
     * 注册回调接口
     */
    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        mOnButtonClickListener = onButtonClickListener;
    }

    public interface OnButtonClickListener {
        void onButtonClick();
    }

    /**
     * 设置温度
     */
    public void setTemp(float temp) {
        mTemp = temp;
        invalidate();
    }

    /**
     * 设置温度单位
     */
    public void setUnit(int unit) {
        mUnit = unit;
        invalidate();
    }

    /**
     * 设置有没有数据
     */
    public void setDrawNoData(Boolean noData) {
        mDrawNoData = noData;
        invalidate();
    }

    public void setIsScaning(Boolean mIsScaning) {
        this.mIsScaning = mIsScaning;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for ACTION_DOWN is what makes the view receive the later ACTION_UP;
        // without it the tap would never reach the button check.
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                return true;
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_UP:
                //按钮区域的点击事件
                float eventX = event.getX();
                float eventY = event.getY();
                // Hit area is the middle half of the width and a 30dp band centred at three
                // quarters of the height, the same rectangle drawButton paints. Example: a 400x400
                // px view at density 2 accepts x 100..300 and y 270..330.
                if (eventX >= getWidth() / 4f * 1f && eventX <= getWidth() / 4f * 3f
                        && eventY >= getHeight() / 4f * 3f - dp2px(15f) && eventY <= getHeight() / 4f * 3f + dp2px(15f)) {
                    // While the no-data placeholder is drawn there is no button, so taps inside
                    // the area fall through to super.
                    if (null != mOnButtonClickListener && !mDrawNoData) {
                        mOnButtonClickListener.onButtonClick();
                        return true;
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //根据尺寸计算算宽和高
        int width = dp2px(mDefaultWidth);
        int height = dp2px(mDefaultHeight);
        // For EXACTLY or UNSPECIFIED the spec's size is used as is; for AT_MOST the 200dp default
        // is used without being clipped to the parent's limit.
        setMeasuredDimension(
                View.MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.AT_MOST ? MeasureSpec.getSize(widthMeasureSpec) : width,
                View.MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.AT_MOST ? MeasureSpec.getSize(heightMeasureSpec) : height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制圆背景
        drawArc(canvas);
        //绘制有没有数据
        if (mDrawNoData) {
            //绘制没有数据
            drawNoData(canvas);
        } else {
            //绘制温度
            drawData(canvas);
            //绘制按钮
            drawButton(canvas);
        }
        //绘制单位
        drawUnit(canvas);
    }

    /**
     * 绘制圆背景
     */
    private void drawArc(Canvas canvas) {
        //画笔
        initPaint();
        //设置粗细
        float lineWidth = dp2px(10f);
        // Inset by half the stroke width so the 10dp stroke is not clipped at the view edges.
        RectF oval = new RectF(lineWidth / 2, lineWidth / 2, getWidth() - lineWidth / 2, getHeight() - lineWidth / 2);
        mPaint.setStrokeWidth(lineWidth);
        // The arc takes the temperature color only while scanning with data; otherwise it is gray.
        if (mDrawNoData || !mIsScaning) {
            mPaint.setColor(mColorGray);
        } else {
            mPaint.setColor(ThermometerUtil.getColorByTemp(mContext, mTemp, mUnit));
        }
        //开始角度
        float start = (360 - mSweepAngle) / 2f + 90;
        canvas.drawArc(oval, start, mSweepAngle, false, mPaint);
    }

    /**
     * 绘制没有数据
     */
    private void drawNoData(Canvas canvas) {
        //画笔
        initPaint();
        mPaint.setStrokeWidth(dp2px(2f));
        mPaint.setColor(mColorFont3);
        //两条线
        Path linePath = new Path();
        // Two short horizontal strokes run from a quarter and three quarters of the width to 13dp
        // either side of the centre, leaving a gap around the dot.
        linePath.moveTo(getWidth() / 4f * 1f, getWidth() / 2f + dp2px(5f));
        linePath.lineTo(getWidth() / 2f - dp2px(13f), getWidth() / 2f + dp2px(5f));
        canvas.drawPath(linePath, mPaint);
        // moveTo starts a second subpath, so this drawPath draws both strokes, the first one
        // again.
        linePath.moveTo(getWidth() / 4f * 3f, getWidth() / 2f + dp2px(5f));
        linePath.lineTo(getWidth() / 2f + dp2px(13f), getWidth() / 2f + dp2px(5f));
        canvas.drawPath(linePath, mPaint);
        //一个圆点
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, dp2px(2.5f), mPaint);
    }

    /**
     * 绘制温度
     */
    private void drawData(Canvas canvas) {
        //画笔
        initPaint();
        mPaint.setColor(ThermometerUtil.getColorByTemp(mContext, mTemp, mUnit));
        mPaint.setTextSize(dp2px(42f));
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // Centred text with its baseline 5dp below the middle of the view.
        canvas.drawText(ThermometerUtil.getPreFloatString(mTemp, 2), getWidth() / 2f, getHeight() / 2f + dp2px(5f), mPaint);
    }

    /**
     * 绘制单位
     */
    private void drawUnit(Canvas canvas) {
        //画笔
        initPaint();
        mPaint.setColor(mColorFont3);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(sp2px(18f));
        // The fresh paint is left-aligned, so the unit starts 15dp right of three quarters of the
        // width, with its baseline on the vertical centre.
        canvas.drawText(ThermometerUtil.getUnitString(mUnit), getWidth() / 4f * 3f + dp2px(15f), getHeight() / 2f, mPaint);
    }

    /**
     * 绘制按钮
     */
    private void drawButton(Canvas canvas) {
        //画笔
        initPaint();
        mPaint.setColor(ThermometerUtil.getColorByTemp(mContext, mTemp, mUnit));
        mPaint.setStrokeWidth(dp2px(0.3f));
        mPaint.setStyle(Paint.Style.FILL);
        //按钮背景
        RectF rectf = new RectF(getWidth() / 4f * 1f, getHeight() / 4f * 3f - dp2px(15f), getWidth() / 4f * 3f, getHeight() / 4f * 3f + dp2px(15f));
        canvas.drawRoundRect(rectf, dp2px(15f), dp2px(15f), mPaint);
        //绘制文字
        mPaint.setColor(Color.parseColor("#FFFFFF"));
        mPaint.setTextSize(dp2px(15f));
        mPaint.setTextAlign(Paint.Align.CENTER);
        // Label baseline sits 10dp above the button bottom; the text offers disconnect while
        // scanning and start scan otherwise.
        canvas.drawText(mIsScaning ? mContext.getString(R.string.thermometer_disconnect_bt) : mContext.getString(R.string.thermometer_start_scan_bt), getWidth() / 2f, rectf.bottom - dp2px(10f), mPaint);
    }

    private void initPaint() {
        // A new Paint per call resets style, color, text size and alignment set by the previous
        // helper.
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    private int dp2px(float dpValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating to round to the nearest pixel: 15dp at density 2.75 gives
        // 41.25 + 0.5 = 41.75, truncated to 41.
        return (int) (dpValue * scale + 0.5f);
    }

    private int sp2px(float sp) {
        // Scales by density rather than scaledDensity, so the result equals dp2px and ignores the
        // system font scale.
        return (int) (sp * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }
}
