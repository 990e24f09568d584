/*
 * Draws a BMI scale of four coloured bands separated by 8dp gaps. A label sits above each band,
 * the boundary values 18.5, 24.0 and 28.0 sit below the gaps, and a dot marks the current BMI on
 * its band. onDraw runs drawLine, drawText and drawPoint in that order. The first two rebuild both
 * paints through init, and drawPoint reuses the stroke paint they leave behind. setBmi stores the
 * value and redraws; the default is 22.
 */
package com.normevik.moduleheightmeter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.normevik.modulebase.utils.L;
import com.normevik.moduleheightmeter.R;

public class HeightMeterBmiView extends View {

    private Context mContext;

    private Paint mPaint, mTextPaint;

    private Path mPath = new Path();

    private float mBmi = 22;

    private int mColorWhite, mColorBlack, mColorFont2;
    private int mColorLow, mColorMedium, mColorHigh, mColorVeryHigh;

    public HeightMeterBmiView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;

        mColorWhite = ContextCompat.getColor(context, R.color.colorWhite);
        mColorBlack = ContextCompat.getColor(mContext, R.color.colorFont2);
        mColorFont2 = ContextCompat.getColor(mContext, R.color.colorFont2);
        mColorLow = ContextCompat.getColor(mContext, R.color.colorBmiLow);
        mColorMedium = ContextCompat.getColor(mContext, R.color.colorBmiMedium);
        mColorHigh = ContextCompat.getColor(mContext, R.color.colorBmiHigh);
        mColorVeryHigh = ContextCompat.getColor(mContext, R.color.colorBmiVeryHigh);
    }

    /**
     * 设置 BMI
     */
    public void setBmi(float mBmi) {
        this.mBmi = mBmi;
        invalidate();
    }

    /**
     * Uses the spec sizes whatever the mode, so wrap_content receives the full size the parent
     * offers.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawLine(canvas);
        drawText(canvas);
        drawPoint(canvas);
    }

    /**
     * 绘制底部线
     *
     * @param canvas
     */
    private void drawLine(Canvas canvas) {
        init();
        float marginLine = dp2px(8);
        float widthLine = (getWidth() - marginLine * 3) / 4;

        //绘制4段 BMI 区间线
        mPaint.setStrokeCap(Paint.Cap.BUTT);
        mPaint.setStrokeWidth(dp2px(3));
        float startX = 0;
        float startY;
        float stopX;
        float stopY;
        mPath.reset();
        mPath.moveTo(startX, startY = getHeight() / 2f);
        mPath.lineTo(stopX = startX + widthLine, stopY = getHeight() / 2f);
        startX = stopX + marginLine;
        mPaint.setColor(mColorLow);
        canvas.drawPath(mPath, mPaint);

        mPath.reset();
        mPath.moveTo(startX, startY);
        mPath.lineTo(stopX = startX + widthLine, stopY);
        startX = stopX + marginLine;
        mPaint.setColor(mColorMedium);
        canvas.drawPath(mPath, mPaint);

        mPath.reset();
        mPath.moveTo(startX, startY);
        mPath.lineTo(stopX = startX + widthLine, stopY);
        startX = stopX + marginLine;
        mPaint.setColor(mColorHigh);
        canvas.drawPath(mPath, mPaint);

        mPath.reset();
        mPath.moveTo(startX, startY);
        mPath.lineTo(startX + widthLine, startY);
        mPaint.setColor(mColorVeryHigh);
        canvas.drawPath(mPath, mPaint);

        //绘制3个 分隔线段
        mPaint.setColor(mColorBlack);
        mPaint.setStrokeWidth(1);
        // Each separator sits in the middle of a gap, at 96, 200 and 304 in the example above. It
        // reaches one gap width above and below the bands.
        startX = widthLine + marginLine / 2;
        mPath.reset();
        mPath.moveTo(startX, startY - marginLine);
        mPath.lineTo(startX, startY + marginLine);
        startX += widthLine + marginLine;
        canvas.drawPath(mPath, mPaint);

        mPath.reset();
        mPath.moveTo(startX, startY - marginLine);
        mPath.lineTo(startX, startY + marginLine);
        startX += widthLine + marginLine;
        canvas.drawPath(mPath, mPaint);

        mPath.reset();
        mPath.moveTo(startX, startY - marginLine);
        mPath.lineTo(startX, startY + marginLine);
        canvas.drawPath(mPath, mPaint);
    }

    /**
     * Centres the four category labels over the bands, with their baseline 10dp from the top. The
     * three boundary values go under the gaps, 2dp above the bottom edge. Text size is 10dp
     * converted to pixels.
     */
    private void drawText(Canvas canvas) {
        init();

        float marginText = dp2px(8);
        float widthText = (getWidth() - marginText * 3) / 4;
        mTextPaint.setColor(mColorFont2);
        mTextPaint.setTextSize(dp2px(10));
        float transX = widthText / 2;
        float transY = dp2px(10);
        //绘制文字 不过胖肥廋　
        canvas.drawText(mContext.getString(R.string.height_measuring_bmi_thin), transX += 0, transY, mTextPaint);
        canvas.drawText(mContext.getString(R.string.height_measuring_bmi_normal), transX += widthText + marginText, transY, mTextPaint);
        canvas.drawText(mContext.getString(R.string.height_measuring_bmi_owt), transX += widthText + marginText, transY, mTextPaint);
        canvas.drawText(mContext.getString(R.string.height_measuring_bmi_fat), transX += widthText + marginText, transY, mTextPaint);

        float numY  =getHeight()-dp2px(2);
        // Starts at half a gap, so the first += widthText lands on the centre of the first gap.
        // That is 96 in the 400px example, directly under its separator.
        float numX = marginText / 2;
        //绘制 18.5，24， 28
        canvas.drawText("18.5", numX += widthText, numY, mTextPaint);
        canvas.drawText("24.0", numX += widthText + marginText, numY, mTextPaint);
        canvas.drawText("28.0", numX += widthText + marginText, numY, mTextPaint);
    }

    /**
     * Maps the BMI linearly onto the band of its category: 8.5 to 18.5 over the first band, 18.5
     * to 24 over the second, 24 to 28 over the third and 28 to 38 over the fourth. Values at or
     * below 8.5 are pinned 4.8dp from the left edge, and values above 38 are pinned 4.8dp from the
     * right edge.
     */
    private void drawPoint(Canvas canvas) {
        float margin = dp2px(8);
        float width = (getWidth() - margin * 3) / 4f;
        float x = 0;
        int color = -1;
        float y = getHeight() / 2f;
        if (mBmi <= 8.5) {
            x = dp2px(4.8f) + 0;
            color = mColorLow;
        } else if (mBmi > 8.5 && mBmi <= 18.5) {
            x = width * ((mBmi - 8.5f) / 10);
            color = mColorLow;
        } else if (mBmi > 18.5 && mBmi <= 24) {
            float startX = width + margin;
            // For the default BMI of 22 in the 400px example: start 104, end 192 and fraction 3.5
            // / 5.5 ≈ 0.64, so x ≈ 160.
            x = startX + (width * 2 + margin - startX) * ((mBmi - 18.5f) / 5.5f);
            color = mColorMedium;
        } else if (mBmi > 24 && mBmi <= 28) {
            float startX = margin * 2 + width * 2;
            x = startX + (width * 3 + margin * 2 - startX) * ((mBmi - 24f) / 4);
            color = mColorHigh;
        } else if (mBmi > 28 && mBmi <= 38f) {
            float startX = margin * 3 + width * 3;
            x = startX + (width * 4 + margin * 3 - startX) * ((mBmi - 28f) / 10);
            color = mColorVeryHigh;
        } else if (mBmi > 38) {
            //大于38的都显示在一个位置
            x = getWidth() - dp2px(4.8f);
            color = mColorVeryHigh;
        }
        L.i("Tag1", x + " " + color);

        // No dot is drawn for a BMI of 0 or less. Otherwise a white disc of 5dp radius sits under
        // a coloured disc of 4.2dp, leaving a thin white ring.
        if (mBmi > 0) {
            //画点到对应bmi
            mPaint.setStrokeWidth(1);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mColorWhite);
            canvas.drawCircle(x, y, dp2px(5), mPaint);
            mPaint.setColor(color);
            canvas.drawCircle(x, y, dp2px(4.2f), mPaint);
        }
    }

    /**
     * Creates fresh paints on every call. The stroke paint uses STROKE style, and the text paint
     * is filled and centre-aligned, so the x values in drawText are label centres.
     */
    private void init() {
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

    private int dp2px(float dp) {
        return (int) (dp * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }
}
