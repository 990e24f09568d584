/*
 * Keeps a unit, a scale size and a cursor temperature, each set by a setter that asks for a
 * redraw, and paints all of them again in onDraw. setSize also asks for a new layout, because the
 * measured height comes from the scale size. getYByTemp turns temperatures into y positions and
 * clamps them into the grid, and every dp value goes through dp2px at the current density.
 */
package com.normevik.moduleforeheadthermometer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.normevik.moduleforeheadthermometer.R;
import com.normevik.moduleforeheadthermometer.util.TempGunUtil;

/**
 * Description: 历史记录表格的刻度与游标
 * <p>
 * Drawn behind the record list (TempGunRecordItemView columns): one line per degree from 41℃ at
 * marginTop + lineHeight down to 34℃ at marginTop + 8 line heights, the same scale the columns
 * use, labelled in the chosen unit; a vertical cursor in the middle, where the list snaps the
 * selected record, with a dot at that record's temperature.
 */
public class TempGunRecordView extends View {
    private static final int MIN_TEMP = 34;
    private static final int MAX_TEMP = 41;
    /**
     * Only this value switches the labels to ℉; 0 and any other unit draw plain Celsius numbers.
     */
    private static final int UNIT_F = 1;

    private Context mContext;
    private Paint mPaint;
    private Paint mTextPaint;
    private float mLineHeight = 16;//刻度的比例(dp)
    private float mMarginTop = 8;//顶部留白(dp)
    private float mTemp = -1;//游标处的温度(摄氏度),小于0时不画圆点
    private int mUnit = 0;

    public TempGunRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
    }

    /**
     * @param lineHeight 一度的高度(dp)
     * @param marginTop  顶部留白(dp)
     */
    public void setSize(float lineHeight, float marginTop) {
        mLineHeight = lineHeight;
        mMarginTop = marginTop;
        requestLayout();
        invalidate();
    }

    /**
     * @param unit 刻度文字的单位:0 ℃, 1 ℉
     */
    public void setUnit(int unit) {
        mUnit = unit;
        invalidate();
    }

    /**
     * @param temp 游标处记录的温度(摄氏度)
     */
    public void setTemp(float temp) {
        mTemp = temp;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Tall enough for the scale and the two text rows under it (time and date).
        int height = dp2px(mMarginTop + mLineHeight * 8 + 30);
        // With the default sizes the height is dp2px(8 + 16 × 8 + 30) = dp2px(166); resolveSize
        // keeps it unless the parent fixes the height or caps it lower, and the width takes what
        // the parent offers.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        // The colour is set again on every draw because the cursor dot at the end leaves mPaint in
        // a state colour.
        mPaint.setColor(getResources().getColor(R.color.colorLine));
        // Grid lines are one raw pixel wide; the cursor later uses one dp.
        mPaint.setStrokeWidth(1);
        mTextPaint.setTextSize(dp2px(10));
        mTextPaint.setColor(getResources().getColor(R.color.colorFont3));
        for (int temp = MIN_TEMP; temp <= MAX_TEMP; temp++) {
            float y = getYByTemp(temp);
            canvas.drawLine(0, y, width, y, mPaint);
            // In ℉ mode each whole-Celsius line is labelled with its converted value, passed
            // through TempGunUtil.getPreFloat, so the lines keep their Celsius positions and only
            // the text changes.
            String label = mUnit == UNIT_F ? String.valueOf(TempGunUtil.getPreFloat(TempGunUtil.getFByC(temp))) : String.valueOf(temp);
            canvas.drawText(label, dp2px(2), y - dp2px(2), mTextPaint);
        }
        //游标
        mPaint.setStrokeWidth(dp2px(1));
        // The cursor runs from the top margin, which is where temperatures above 41℃ clamp to,
        // down to the 34℃ line.
        canvas.drawLine(width / 2, dp2px(mMarginTop), width / 2, getYByTemp(MIN_TEMP), mPaint);
        if (mTemp >= 0) {
            // States -1 and 0 share the low colour, 1 and 2 have their own colours, and any other
            // state gets the very-high colour.
            switch (TempGunUtil.getStateByTemp(mTemp)) {
                case -1:
                case 0:
                    mPaint.setColor(getResources().getColor(R.color.colorLow));
                    break;
                case 1:
                    mPaint.setColor(getResources().getColor(R.color.colorMedium));
                    break;
                case 2:
                    mPaint.setColor(getResources().getColor(R.color.colorHigh));
                    break;
                default:
                    mPaint.setColor(getResources().getColor(R.color.colorVeryHigh));
                    break;
            }
            canvas.drawCircle(width / 2, getYByTemp(mTemp), dp2px(6), mPaint);
        }
    }

    /**
     * Same scale as TempGunRecordItemView: clamped to 34–41℃, one line height per degree.
     */
    private float getYByTemp(float temp) {
        if (temp < MIN_TEMP) {
            return dp2px(mMarginTop + mLineHeight * 8);
        } else if (temp > MAX_TEMP) {
            return dp2px(mMarginTop);
        } else {
            // Example at density 2 with the default sizes: 36.5℃ gives dp2px(136) − dp2px(16) ×
            // 2.5 = 272 − 80 = 192 px, and 41℃ gives 272 − 224 = 48 px, the marginTop + lineHeight
            // row.
            return dp2px(mMarginTop + mLineHeight * 8) - dp2px(mLineHeight) * (temp - MIN_TEMP);
        }
    }

    private int dp2px(float input) {
        float scale = mContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive input to the nearest pixel.
        return (int) (input * scale + 0.5f);
    }
}
