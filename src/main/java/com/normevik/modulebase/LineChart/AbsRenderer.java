/*
 * Holds the shared state of a line chart renderer: three anti-aliased paints made at construction,
 * the size from setWH and the padding from setPadding. The drawing methods read the positions
 * stored in each X axis AxisValue, shift them horizontally by the caller's offset, and paint
 * dashed vertical grid lines and centred X labels onto a given Canvas.
 */
package com.normevik.modulebase.LineChart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.normevik.modulebase.utils.LeafUtil;

import java.util.List;

public class AbsRenderer {
    public static final String TAG = AbsRenderer.class.getName();

    protected Context mContext;
    protected Paint coordPaint;//坐标系的画笔
    protected Paint linePaint;//绘制线的画笔
    protected Paint labelPaint;//文字
    protected View chartView;
    /**
     * Set only through setWH; until then mHeight is 0, so grid lines run from each point up to the
     * top edge instead of down to the bottom.
     */
    protected float mWidth;//图表的宽
    protected float mHeight;//图表的高
    protected float leftPadding;
    protected float topPadding;
    protected float rightPadding;
    protected float bottomPadding;

    public AbsRenderer(Context mContext, View chartView) {
        this.mContext = mContext;
        this.chartView = chartView;
        initPaint();
    }

    protected void initPaint() {
        coordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setWH(float width, float height) {
        this.mWidth = width;
        this.mHeight = height;
    }


    public void setPadding(float left, float top, float right, float bottom) {
        leftPadding = left;
        topPadding = top;
        rightPadding = right;
        bottomPadding = bottom;
    }

    /**
     * 画坐标轴上面的虚线
     *
     * @param canvas
     */
    public void drawCoordinateLines(Canvas canvas, Axis axisX, Axis axisY, int offset) {
        if (axisX == null || axisY == null) {
            return;
        }
        // Grid lines depend on the Y axis flag but are placed at the X axis values, one vertical
        // dashed line (10 px on, 5 px off) per value.
        if (axisY.isHasLines()) {
            coordPaint.setColor(Color.WHITE);
            coordPaint.setStrokeWidth(1);
            coordPaint.setStyle(Paint.Style.STROKE);
            coordPaint.setPathEffect(new DashPathEffect(new float[]{10, 5}, 0));
            Path path = new Path();
            List<AxisValue> axisValueList = axisX.getValues();
            int count = axisValueList.size();
            for (int i = 0; i < count; i++) {
                AxisValue axisValue = axisValueList.get(i);
                // The path is reset each pass so each line is drawn on its own instead of
                // redrawing earlier segments.
                path.reset();
                // Example: a value at pointX 100 with offset 20 gets its line at x = 120, from its
                // pointY down to mHeight.
                path.moveTo(axisValue.getPointX() + offset, axisValue.getPointY());
                path.lineTo(axisValue.getPointX() + offset, mHeight);
                canvas.drawPath(path, coordPaint);
            }
        }
    }

    /**
     * 画坐标轴上面的文本
     *
     * @param canvas
     */
    public void drawCoordinateText(Canvas canvas, Axis axisX, Axis axisY, int offset) {
        if (axisX == null || axisY == null) {
            return;
        }
        //绘制X轴头
        coordPaint.setColor(axisX.getTextColor());
        coordPaint.setTextSize(LeafUtil.sp2px(mContext, 10));
        coordPaint.setStyle(Paint.Style.FILL);
        Paint.FontMetrics fontMetrics = coordPaint.getFontMetrics();
        // Full text height from ascent to descent; half of it is subtracted from leftPadding to
        // give the label baseline y.
        float textHeight = fontMetrics.descent - fontMetrics.ascent;
        List<AxisValue> axisXValueList = axisX.getValues();
        // A label is drawn only when the axis shows text and that value's own label flag is set;
        // axisY is null-checked but not otherwise read here.
        if (axisX.isShowText()) {
            for (int n = 0; n < axisXValueList.size(); n++) {
                AxisValue axisXValue = axisXValueList.get(n);
                if (axisXValue.isShowLabel()) {
                    float textWidth = coordPaint.measureText(axisXValue.getLabel());
                    // Centres the label on its point: a label 30 px wide at pointX 100 with offset
                    // 5 starts at x = 100 - 15 + 5 = 90.
                    canvas.drawText(axisXValue.getLabel(), axisXValue.getPointX() - textWidth / 2 + offset,
                            leftPadding - textHeight / 2, coordPaint);
                }
            }
        }
    }


    /**
     * 判断点是否在圆的范围内
     *
     * @return
     */
    private boolean isInArea(float x1, float y1, float x2, float y2, float radius) {
        // Squared distances avoid a square root; the point counts as inside when dx squared plus
        // dy squared is at most twice radius squared, e.g. radius 10, dx 12, dy 5 gives 169 <=
        // 200, so true.
        double a = Math.pow(x2 - x1, 2);
        double b = Math.pow(y2 - y1, 2);
        double r = Math.pow(radius, 2);
        if (a + b <= r * 2) {
            return true;
        } else {
            return false;
        }
    }

}
