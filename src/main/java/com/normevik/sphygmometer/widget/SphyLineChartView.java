/*
 * Draws two line series from SphyRecord lists, the getSys and getDia values converted to mmHg,
 * against a fixed four-line scale from 200 down to 20. onDraw sizes a left label column and a
 * bottom date row from text metrics, then draws the grid and labels. It then walks mValues with
 * index 0 at the right and the last index at the left. Each point is joined into mPath or
 * mLowPath, and the largest value of each series gets a halo. calcPointY maps values linearly onto
 * the scale and places outliers just past it. setShowIsKpa swaps only the label strings.
 */
package com.normevik.sphygmometer.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.normevik.greendaolib.bean.SphyRecord;
import com.normevik.sphygmometer.ExtendKt;
import com.normevik.sphygmometer.R;
import com.normevik.sphygmometer.ble.SphyUnitUtil;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class SphyLineChartView extends View {
    /**
     * 是否绘制 刻度
     */
    private boolean isDrawScale = true;
    private Paint mPaint;
    private Path mPath;
    private Rect mRect;
    /**
     * 4dp in px; the unit for margins, the dot radius (gap/2) and the halo radius.
     */
    private float gap;

    /**
     * Holds the getDia line, while mPath is reused first for the grid and then for the getSys
     * line.
     */
    private Path mLowPath;
    private int mHighColor, mLowColor, mScaleColor;

    private SimpleDateFormat mSdf;
    private List<SphyRecord> mValues;

    private String mUnitString = "";
    /**
     * mmHg values of the four grid lines, top first; calcPointY takes its range from the first and
     * last entries.
     */
    private float[] mScaleValues = new float[]{200, 140, 80, 20};
    private String[] mScaleValuesStr = new String[]{"200", "140", "80", "20"};

    public SphyLineChartView(Context context) {
        this(context, null);
    }

    public SphyLineChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SphyLineChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SphyLineChartView);
        mHighColor = typedArray.getColor(R.styleable.SphyLineChartView_highColor, Color.RED);
        mLowColor = typedArray.getColor(R.styleable.SphyLineChartView_lowColor, Color.BLUE);
        mScaleColor = typedArray.getColor(R.styleable.SphyLineChartView_scaleColor, Color.GRAY);
        // Falls back to 20 px when the attribute is absent.
        float textSize = typedArray.getDimension(R.styleable.SphyLineChartView_scaleTextSize, 20);
        typedArray.recycle();
        gap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextSize(textSize);

        mRect = new Rect();
        mPath = new Path();
        mLowPath = new Path();
        mSdf = new SimpleDateFormat("MM-dd", Locale.getDefault());
    }

    public void setUnitString(String unitString) {
        mUnitString = unitString;
        invalidate();
    }

    public void setValues(List<SphyRecord> values) {
        mValues = values;
        invalidate();
    }

    public void setDrawScale(boolean drawScale) {
        // Does not invalidate, so the change shows on the next redraw.
        isDrawScale = drawScale;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int measuredWidth = getWidth();
        int measuredHeight = getHeight();
        if (measuredWidth == 0 || measuredHeight == 0) {
            return;
        }
        mPath.reset();
        mLowPath.reset();

        // 检测文字 宽度
        ExtendKt.log_i("TAG", "SphyLineChartView onDraw: 2-------------");
        // The top label's width sizes the left column, and its height sets the height of the
        // bottom text row.
        mPaint.getTextBounds(mScaleValuesStr[0], 0, mScaleValuesStr[0].length(), mRect);
        float wh = mPaint.measureText(mUnitString);
        float mBaseX;
        // The left column is 2·gap plus the wider of the unit text and the top label.
        if (wh > mRect.width()) {
            mBaseX = gap * 2 + wh;
        } else {
            mBaseX = gap * 2 + mRect.width();
        }
        float mBaseY = measuredHeight - gap * 2 - mRect.height();

        mPaint.setColor(mScaleColor);
        mPaint.setStyle(Paint.Style.STROKE);

        mPath.moveTo(mBaseX, gap * 2);
        mPath.lineTo(mBaseX, mBaseY);
        mPath.lineTo(measuredWidth, mBaseY);
        // Example: height 400, gap 8 and text height 20 give mBaseY 364 and beginScale 87, so grid
        // lines sit at 364, 277, 190 and 103.
        float beginScale = (mBaseY - gap * 2) / 4;
        mPath.moveTo(mBaseX, mBaseY - beginScale);
        mPath.lineTo(measuredWidth, mBaseY - beginScale);

        mPath.moveTo(mBaseX, mBaseY - beginScale * 2);
        mPath.lineTo(measuredWidth, mBaseY - beginScale * 2);

        mPath.moveTo(mBaseX, mBaseY - beginScale * 3);
        mPath.lineTo(measuredWidth, mBaseY - beginScale * 3);

        if (isDrawScale) {
            canvas.drawPath(mPath, mPaint);
        }
        // Cleared so the same Path can collect the getSys line below.
        mPath.reset();

        mPaint.setTextAlign(Paint.Align.RIGHT);
        mPaint.setStyle(Paint.Style.FILL);
        if (isDrawScale) {
            if (!TextUtils.isEmpty(mUnitString)) {
                canvas.drawText(mUnitString, mBaseX - gap, mRect.height() + gap, mPaint);
            }

            canvas.drawText(String.valueOf(mScaleValuesStr[0]), mBaseX - gap, mBaseY - beginScale * 3, mPaint);
            canvas.drawText(String.valueOf(mScaleValuesStr[1]), mBaseX - gap, mBaseY - beginScale * 2, mPaint);
            canvas.drawText(String.valueOf(mScaleValuesStr[2]), mBaseX - gap, mBaseY - beginScale, mPaint);
            canvas.drawText(String.valueOf(mScaleValuesStr[3]), mBaseX - gap, mBaseY, mPaint);
        }

        // With no records only the scale is shown.
        if (mValues == null || mValues.isEmpty()) {
            return;
        }

        float mTopY = mBaseY - beginScale * 3;
        // 每个 点的宽度
        float mYGap = (measuredWidth - mBaseX - gap * 4) / mValues.size();
        // The last index, which is drawn leftmost.
        int size = mValues.size() - 1;
        float highX = 0, highY = 0, lowX = 0, lowY = 0, highA = 0, lowA = 0;
        for (int i = 0; i <= size; i++) {
            SphyRecord history = mValues.get(i);
            float high = SphyUnitUtil.getToMmhg(history.getSys(), history.getPoint(), history.getUnit());
            float low = SphyUnitUtil.getToMmhg(history.getDia(), history.getPoint(), history.getUnit());


            // 计算x轴坐标
            float x = mBaseX + mRect.width() / 2F + (size - i) * mYGap;

            // A single record is both first and last; this branch wins, so only the left date is
            // drawn.
            if (i == size) {//绘制最左边时间
                mPaint.setColor(mScaleColor);
                mPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(mSdf.format(history.getCreateTime()), mBaseX, mBaseY + gap + mRect.height(), mPaint);
            } else if (i == 0) {//绘制最右边时间
                String timeString = mSdf.format(history.getCreateTime());
                // The date is centred only when it fits inside the width; otherwise the RIGHT
                // alignment set for the labels still applies.
                if (x + mRect.width() < measuredWidth) {
                    mPaint.setTextAlign(Paint.Align.CENTER);

                }
                canvas.drawText(timeString, x + gap, mBaseY + gap + mRect.height(), mPaint);
            }
            float pointHighY = calcPointY(high, mBaseY, mTopY);
            float pointLowY = calcPointY(low, mBaseY, mTopY);
            // highA and lowA start at 0 and use a strict comparison, so the first point with the
            // largest value gets the halo.
            if (high > highA) {
                highA = high;
                highX = x;
                highY = pointHighY;
            }
            if (low > lowA) {
                lowA = low;
                lowX = x;
                lowY = pointLowY;
            }

            // Both paths start empty, so this is true only for the first point, which must moveTo
            // rather than lineTo.
            if (mLowPath.isEmpty()) {
                mPath.moveTo(x, pointHighY);
                mLowPath.moveTo(x, pointLowY);
            } else {
                mPath.lineTo(x, pointHighY);
                mLowPath.lineTo(x, pointLowY);
            }
            mPaint.setColor(mHighColor);
            canvas.drawCircle(x, pointHighY, gap / 2, mPaint);

            mPaint.setColor(mLowColor);
            canvas.drawCircle(x, pointLowY, gap / 2, mPaint);
        }

        // The paint still holds mLowColor from the last dot, so the diastolic halo is drawn
        // translucent in that colour.
        mPaint.setAlpha(100);
        canvas.drawCircle(lowX, lowY, gap, mPaint);

        mPaint.setColor(mHighColor);
        // setColor resets alpha to the colour's own, so alpha is set again after it.
        mPaint.setAlpha(100);
        canvas.drawCircle(highX, highY, gap, mPaint);
        mPaint.setAlpha(255);

        // STROKE makes the paths render as lines rather than filled shapes.
        mPaint.setStyle(Paint.Style.STROKE);

        canvas.drawPath(mPath, mPaint);
        mPaint.setColor(mLowColor);
        canvas.drawPath(mLowPath, mPaint);
    }

    /**
     * @param value  SYS  DIA
     * @param mBaseY 基准的Y轴点 (最低刻度)
     * @param mTopY  最高刻度的Y轴点
     * @return 返回对应的Y轴坐标
     */
    private float calcPointY(float value, float mBaseY, float mTopY) {
        // Bounds come from mScaleValues, so changing that array moves every point.
        float minValue = mScaleValues[mScaleValues.length - 1];
        float maxValue = mScaleValues[0];
        if (value > maxValue) {
            // 大于最大值  需要超出顶部
            return mTopY - 4 * gap;
        } else if (value == maxValue) {
            return mTopY;
        } else if (value < minValue) {
            // 小于最低值 需要超出底部
            return mBaseY + 2 * gap;
        } else if (value == minValue) {
            return mBaseY;
        }

        // Example: mBaseY 364, mTopY 103 and value 110 give 364 - 261·90/180 = 233.5.
        float calcValue = mBaseY - (mBaseY - mTopY) * (value - minValue) / (mScaleValues[0] - minValue);

        return calcValue;
    }

    public void setShowIsKpa(boolean showIsKpa) {
        if (showIsKpa) {
            // Only labels change; points are still placed by mmHg, and the new top label's width
            // resizes the left column.
            mScaleValuesStr = new String[]{"26.6", "18.6", "10.6", "2.6"};
        } else {
            mScaleValuesStr = new String[]{"200", "140", "80", "20"};
        }
        invalidate();
    }
}
