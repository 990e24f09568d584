/*
 * Draws one column of a temperature history chart. It shows a dot for the current reading,
 * half-segments toward its neighbours, the time and optionally the date below, and optionally the
 * reading with its unit above. The caller sets the temperatures, date, scale and Boolean flags
 * before the view draws. onMeasure fixes the dot's x at the horizontal middle. onDraw converts the
 * current, previous and next temperatures to y positions with getYByTemp, then draws lines, dot,
 * date and text.
 */
package com.normevik.moduleforeheadthermometer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.normevik.moduleforeheadthermometer.R;
import com.normevik.moduleforeheadthermometer.util.TempGunUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Description: 历史记录的表格
 */
public class TempGunRecordItemView extends View {
    private Context mContext;
    private Paint mPaint;
    private Paint mTextPaint;
    private float mViewWidth;//View的宽
    private float mViewHeight;//View的高
    private float mCurX;//当前的X坐标
    private float mCurY;//当前的Y坐标
    private float mPrevY;//前一个值的Y坐标
    private float mNextY;//下一个值的Y坐标
    private float mCurTemp;//当前的值
    private float mPrevTemp;//前一个值
    /**
     * drawDate splits this string on its space, so setCurDate must run before the first draw.
     */
    private String mCurDate;//当前的日期
    /**
     * mDrawLeft, mDrawRight, mDrawDate and mDrawTemp start as null and are unboxed while drawing,
     * so each setter must run first.
     */
    private Boolean mDrawLeft;//是否画左边线条
    private Boolean mDrawRight;//是否画右边线条
    private Boolean mDrawDate;//是否画日期
    private float mNextTemp;//下一个值（最新的值）
    /**
     * Height in dp of one degree on the vertical scale; the chart's bottom line lies 8 of these
     * below mMarginTop.
     */
    private float mLineHeight;//刻度的比例
    private float mMarginTop;
    private Boolean mDrawTemp;//是否画温度的值
    private String mShowTemp;

    public TempGunRecordItemView(Context context) {
        super(context);
        this.mContext = context;
        initPaint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Positions are recomputed on every draw. Setters that change temperatures or scale take
        // effect at the next redraw; setDrawTemp is the only one that requests it.
        mCurY = getYByTemp(mCurTemp);
        mPrevY = getYByTemp(mPrevTemp);
        mNextY = getYByTemp(mNextTemp);
        drawLine(canvas);
        drawCircle(canvas);
        drawDate(canvas);
        if (mDrawTemp) {
            drawTemp(canvas);
        }
    }

    /**
     * 测量view
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mViewWidth = getMeasuredWidth();
        mViewHeight = getMeasuredHeight();
        mCurX = mViewWidth / 2;
    }

    /**
     * 画线
     */
    private void drawLine(Canvas canvas) {
        mPaint.setColor(getResources().getColor(R.color.colorLine));
        mPaint.setStrokeWidth(dp2px(1));
        if (mDrawLeft) {
            // Each half-segment ends at the mean height of this point and its neighbour, at the
            // view edge. When the next column's previous temperature is this column's current one,
            // both compute the same edge height and the line looks continuous.
            canvas.drawLine(0, (mPrevY + mCurY) / 2, mCurX, mCurY, mPaint);
        }
        if (mDrawRight) {
            canvas.drawLine(mCurX, mCurY, mViewWidth, (mNextY + mCurY) / 2, mPaint);
        }
    }

    /**
     * 画圆点
     */
    private void drawCircle(Canvas canvas) {
        mPaint.setStrokeWidth(2);
        // A state not listed keeps the paint's current colour, which drawLine has just set to
        // colorLine.
        int state = TempGunUtil.getStateByTemp(mCurTemp);
        switch (state) {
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
            case 3:
            case -2:
                mPaint.setColor(getResources().getColor(R.color.colorVeryHigh));
                break;
        }
        canvas.drawCircle(mCurX, mCurY, dp2px(4), mPaint);
    }

    /**
     * 画日期
     */
    private void drawDate(Canvas canvas) {
        mTextPaint.setTextSize(dp2px(11));
        mTextPaint.setColor(getResources().getColor(R.color.colorFont3));
        // With the "MM-dd HH:mm" format, part 1 is the time, drawn 14 dp below the chart's bottom
        // line; part 0 is the date, 10 dp further down.
        canvas.drawText(mCurDate.split(" ")[1], mCurX, dp2px(mMarginTop + mLineHeight * 8 + 14), mTextPaint);
        if (mDrawDate) {
            canvas.drawText(mCurDate.split(" ")[0], mCurX, dp2px(mMarginTop + mLineHeight * 8 + 24), mTextPaint);
        }
    }

    /**
     * 画温度的值
     */
    private void drawTemp(Canvas canvas) {
        mTextPaint.setTextSize(dp2px(14));
        // Each threshold includes its upper bound: 36.0 is coloured colorLow and 37.0 colorMedium.
        if (mCurTemp <= 36) {
            mTextPaint.setColor(getResources().getColor(R.color.colorLow));
        } else if (mCurTemp <= 37) {
            mTextPaint.setColor(getResources().getColor(R.color.colorMedium));
        } else if (mCurTemp <= 38) {
            mTextPaint.setColor(getResources().getColor(R.color.colorHigh));
        } else {
            mTextPaint.setColor(getResources().getColor(R.color.colorVeryHigh));
        }
        String string = mUnit == UNIT_F ? "℉" : "℃";
        // The text is centred on the dot's x, with its baseline 18 dp above the dot.
        canvas.drawText(String.format(Locale.US, "%s%s", mShowTemp, string), mCurX, mCurY - dp2px(18), mTextPaint);
    }

    private float getYByTemp(float temp) {
        // Readings below 34 pin to the bottom line and those above 41 to mMarginTop; in between,
        // each degree rises one mLineHeight. With mMarginTop 20 and mLineHeight 10 at density 1:
        // 34 gives 100 px, 40 gives 40 px, 41 gives 30 px and 41.5 gives 20 px.
        if (temp < 34) {
            return dp2px(mMarginTop + mLineHeight * 8);
        } else if (temp > 41) {
            return dp2px(mMarginTop);
        } else {
            return dp2px(mMarginTop + mLineHeight * 8) - dp2px(mLineHeight) * (temp - 34);
        }
    }

    public void setCurTemp(float curTemp) {
        mCurTemp = curTemp;
    }
    public void setShowTemp(String showTemp) {
        mShowTemp = showTemp;
    }

    public void setPrevTemp(float prevTemp) {
        mPrevTemp = prevTemp;
    }

    public void setNextTemp(float nextTemp) {
        mNextTemp = nextTemp;
    }

    public void setCurDate(Date date) {
        // The single space in the pattern is the separator drawDate splits on.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.US);
        mCurDate = simpleDateFormat.format(date);
    }

    public void setDrawTemp(Boolean drawTemp) {
        mDrawTemp = drawTemp;
        invalidate();
    }

    public void setDrawDate(Boolean drawDate) {
        mDrawDate = drawDate;
    }

    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
    }

    public void setMarginTop(float marginTop) {
        mMarginTop = marginTop;
    }

    public void setDrawLeft(Boolean drawLeft) {
        mDrawLeft = drawLeft;
    }

    public void setDrawRight(Boolean drawRight) {
        mDrawRight = drawRight;
    }

    /**
     * 初始化画笔
     */
    private void initPaint() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeCap(Paint.Cap.ROUND);

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * 计算适配屏幕的dp
     *
     * @param input 输入数
     * @return 屏幕适配后的实际数
     */
    private int dp2px(float input) {
        float scale = mContext.getResources().getDisplayMetrics().density;
        int pxValue = (int) (input * scale + 0.5f);
        return pxValue;
    }

    private final int UNIT_C = 0;//摄氏度的单位
    private final int UNIT_F = 1;//华氏度的单位
    /**
     * Chooses the symbol drawTemp appends. setUnit does not redraw.
     */
    private int mUnit = UNIT_C;//默认使用摄氏度的单位
    public void setUnit(int unit) {
        mUnit = unit;
    }
}
