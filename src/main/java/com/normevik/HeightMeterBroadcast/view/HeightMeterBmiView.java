/*
 * Draws a horizontal BMI scale: four coloured bars with tick marks between them, category labels
 * above, the thresholds 18.5, 24.0 and 28.0 below the ticks, and a dot marking the current value.
 * onDraw runs the bar, text and dot steps in that order. The first two steps recreate both paints
 * through init, and the dot step reuses the stroke paint they leave behind, so the dot must stay
 * last. setBmi stores the value and requests a redraw.
 */
package com.normevik.HeightMeterBroadcast.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.normevik.HeightMeterBroadcast.R;
import com.normevik.modulebase.utils.L;

public class HeightMeterBmiView extends View {
    /**
     * This value is shown until setBmi is called; values at or below 0 suppress the dot.
     */
    private float mBmi = 22.0f;

    private int mColorWhite;
    private int mColorBlack;
    private int mColorFont2;
    private int mColorLow, mColorMedium, mColorHigh, mColorVeryHigh;

    private Paint mPaint;
    private Path mPath = new Path();
    private Context mContext;
    private Paint mTextPaint;

    public HeightMeterBmiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        mColorWhite = ContextCompat.getColor(context, R.color.colorWhite);
        mColorBlack = ContextCompat.getColor(mContext, R.color.colorFont2);
        mColorFont2 = ContextCompat.getColor(mContext, R.color.colorFont2);
        mColorLow = ContextCompat.getColor(mContext, R.color.colorBmiLow);
        mColorMedium = ContextCompat.getColor(mContext, R.color.colorBmiMedium);
        mColorHigh = ContextCompat.getColor(mContext, R.color.colorBmiHigh);
        mColorVeryHigh = ContextCompat.getColor(mContext, R.color.colorBmiVeryHigh);
    }

    /**
     * 设置BMI值并重绘
     */
    public void setBmi(float bmi) {
        mBmi = bmi;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both spec sizes are taken as-is whatever the mode, so the view takes the full size the
        // parent offers, even for an AT_MOST spec.
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(widthSpecSize, heightSpecSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawLine(canvas);
        drawText(canvas);
        drawPoint(canvas);
    }

    /**
     * 画条形图
     */
    private void drawLine(Canvas canvas) {
        // Fresh paints are built on every draw. This also resets mPaint to STROKE after drawPoint
        // switched it to FILL on the previous pass.
        init();
        float interVal = dp2px(8);//间隔距离
        // Four equal bars share the width left after three 8 dp gaps. At width 400 px and density
        // 2, the gap is 16 and each bar is (400 - 48) / 4 = 88, so the bars span 0-88, 104-192,
        // 208-296 and 312-400.
        float lineWidth = (getWidth() - interVal * 3) / 4f;//每个线条的距离
        mPaint.setStrokeCap(Paint.Cap.BUTT);//两边无圆角
        mPaint.setStrokeWidth(dp2px(3));
        float startX = 0;
        //瘦
        mPath.reset();
        mPath.moveTo(startX, getHeight() / 2f);
        startX += lineWidth;
        mPath.lineTo(startX, getHeight() / 2f);
        startX += interVal;
        mPaint.setColor(mColorLow);
        canvas.drawPath(mPath, mPaint);
        //正常 18.5-24
        mPath.reset();
        mPath.moveTo(startX, getHeight() / 2f);
        startX += lineWidth;
        mPath.lineTo(startX, getHeight() / 2f);
        startX += interVal;
        mPaint.setColor(mColorMedium);
        canvas.drawPath(mPath, mPaint);
        //超重  24-28
        mPath.reset();
        mPath.moveTo(startX, getHeight() / 2f);
        startX += lineWidth;
        mPath.lineTo(startX, getHeight() / 2f);
        startX += interVal;
        mPaint.setColor(mColorHigh);
        canvas.drawPath(mPath, mPaint);
        //肥胖
        mPath.reset();
        mPath.moveTo(startX, getHeight() / 2f);
        startX += lineWidth;
        mPath.lineTo(startX, getHeight() / 2f);
        mPaint.setColor(mColorVeryHigh);
        canvas.drawPath(mPath, mPaint);

        mPaint.setColor(mColorBlack);//黑色
        mPaint.setStrokeWidth(1);
        // Each tick sits at the middle of a gap: 88 + 8 = 96, then one bar plus one gap further
        // each time, giving 200 and 304. Each tick reaches one gap-width above and below the bar
        // line.
        startX = lineWidth;
        startX += interVal / 2f;
        //第一根
        mPath.reset();
        mPath.moveTo(startX, getHeight() / 2f - interVal);
        mPath.lineTo(startX, getHeight() / 2f + interVal);
        startX += lineWidth + interVal;
        canvas.drawPath(mPath, mPaint);
        //第二根
        mPath.reset();
        mPath.moveTo(startX, getHeight() / 2f - interVal);
        mPath.lineTo(startX, getHeight() / 2f + interVal);
        startX += lineWidth + interVal;
        canvas.drawPath(mPath, mPaint);
        //第三根
        mPath.reset();
        mPath.moveTo(startX, getHeight() / 2f - interVal);
        mPath.lineTo(startX, getHeight() / 2f + interVal);
        canvas.drawPath(mPath, mPaint);
    }

    /**
     * 画文字
     */
    private void drawText(Canvas canvas) {
        init();
        float interVal = dp2px(8);//间隔距离
        float lineWidth = (getWidth() - interVal * 3) / 4f;//每个线条的距离
        mTextPaint.setColor(mColorFont2);
        mTextPaint.setTextSize(dp2px(10));
        // Text is centre-aligned, so each label's x is a bar's midpoint: with the numbers above,
        // 44, 148, 252 and 356. The baseline is 10 dp from the top.
        int pointY = dp2px(10);

        float pointX = 0;
        pointX += lineWidth / 2f;
        //瘦
        canvas.drawText(mContext.getString(R.string.height_measuring_bmi_thin), pointX, pointY, mTextPaint);
        pointX += lineWidth + interVal;
        //正常
        canvas.drawText(mContext.getString(R.string.height_measuring_bmi_normal), pointX, pointY, mTextPaint);
        pointX += lineWidth + interVal;
        //超重
        canvas.drawText(mContext.getString(R.string.height_measuring_bmi_owt), pointX, pointY, mTextPaint);
        pointX += lineWidth + interVal;
        //肥胖
        canvas.drawText(mContext.getString(R.string.height_measuring_bmi_fat), pointX, pointY, mTextPaint);


        // The threshold numbers share one baseline 2 dp above the bottom and use the same x
        // positions as the tick marks.
        pointY = getHeight() - dp2px(2);
        pointX = 0;

        pointX += lineWidth + interVal / 2f;
        //18.5
        canvas.drawText("18.5", pointX, pointY, mTextPaint);
        pointX += lineWidth + interVal;
        //24
        canvas.drawText("24.0", pointX, pointY, mTextPaint);
        pointX += lineWidth + interVal;
        //28
        canvas.drawText("28.0", pointX, pointY, mTextPaint);
    }

    /**
     * 画点
     */
    private void drawPoint(Canvas canvas) {
        // Maps mBmi piecewise onto the bars, stretching each category range linearly over its own
        // bar, so the scale is not linear overall. Values at or below 8.5 and values above 38 are
        // pinned 4.8 dp in from the left or right edge.
        float interVal = dp2px(8);//间隔距离
        float lineWidth = (getWidth() - interVal * 3) / 4f;//每个线条的距离
        float pointX = 0;//x坐标
        int color = -1;

        if (mBmi <= 8.5) {
            pointX += dp2px(4.8f);
            color = mColorLow;
        } else if (mBmi > 8.5 && mBmi <= 18.5) {
            float valueMax = 18.5f;
            float valueMin = 8.5f;
            float valueCurrent = mBmi;
            // pointX is still 0 here, so the range 8.5 to 18.5 spans the whole first bar.
            float distanceMax = lineWidth - pointX;
            float distanceCurrent = distanceMax * ((valueCurrent - valueMin) / (valueMax - valueMin));
            pointX += distanceCurrent;
            color = mColorLow;
        } else if (mBmi > 18.5 && mBmi <= 24f) {
            pointX = lineWidth;
            pointX += interVal;
            float valueMax = 24f;
            float valueMin = 18.5f;
            float valueCurrent = mBmi;
            // This works out to one bar width. With the numbers above, BMI 21.25 is halfway
            // through 18.5 to 24 and lands at 104 + 44 = 148.
            float distanceOffset = lineWidth * 2 + interVal - pointX;
            float distanceCurrent = distanceOffset * ((valueCurrent - valueMin) / (valueMax - valueMin));
            pointX += distanceCurrent;
            color = mColorMedium;
        } else if (mBmi > 24f && mBmi <= 28f) {
            // The third bar starts at twice a bar plus two gaps, which is 208 in the example, and
            // is again one bar wide.
            pointX = lineWidth * 2 + interVal * 2;
            float valueMax = 28f;
            float valueMin = 24f;
            float valueCurrent = mBmi;
            float distanceOffset = lineWidth * 3 + interVal * 2 - pointX;
            float distanceCurrent = distanceOffset * ((valueCurrent - valueMin) / (valueMax - valueMin));
            pointX += distanceCurrent;
            color = mColorHigh;

        } else if (mBmi > 28f && mBmi <= 38f) {
            // The fourth bar starts at 312 in the example, and 28 to 38 is spread across it.
            pointX = lineWidth * 3 + interVal * 3;
            float valueMax = 38f;
            float valueMin = 28f;
            float valueCurrent = mBmi;
            float distanceOffset = lineWidth * 4 + interVal * 3 - pointX;
            float distanceCurrent = distanceOffset * ((valueCurrent - valueMin) / (valueMax - valueMin));
            pointX += distanceCurrent;
            color = mColorVeryHigh;
        } else if (mBmi > 38f) {
            pointX += getWidth() - dp2px(4.8f);
            color = mColorVeryHigh;
        }

        L.i("Tag1", pointX + " " + color);

        // No dot is drawn for zero, negative or NaN values; a NaN also fails every range test
        // above, leaving x at 0.
        if (mBmi > 0) {
            mPaint.setStrokeWidth(1);
            mPaint.setStyle(Paint.Style.FILL);
            //白色园
            mPaint.setColor(mColorWhite);
            // A 5 dp white disc under a 4.2 dp coloured disc leaves a thin white ring around the
            // dot.
            canvas.drawCircle(pointX, getHeight() / 2f, dp2px(5), mPaint);
            //点
            mPaint.setColor(color);
            canvas.drawCircle(pointX, getHeight() / 2f, dp2px(4.2f), mPaint);
        }

    }

    /**
     * 画笔初始化
     */
    private void init() {

        // The stroke paint's round cap is replaced by a butt cap in drawLine so the bars end
        // flush. The text paint is centre-aligned on its x coordinate.
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);

        mPaint.setAntiAlias(true);
        mPaint.setShader(null);

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /*
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    private int dp2px(float dpValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 8 dp at density 1.5 is 12 exactly, and adding 0.5 before
        // the cast keeps values such as 7.6 from truncating down to 7.
        return (int) (dpValue * scale + 0.5f);
    }


}
