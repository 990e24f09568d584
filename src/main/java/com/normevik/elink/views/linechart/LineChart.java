/*
 * Draws a line chart on a View: horizontal reference lines with value labels, a polyline through
 * the data points with a gradient fill beneath it, round point markers, optional per-point labels
 * and one highlighted point. onDraw runs drawStandardLine before drawPoint because the first
 * computes mMinX and mMaxX, the horizontal plot bounds that the second uses to space the points.
 * Both methods share mPaint and mPath and reset them before use. Values map to y through the range
 * from setValueRange. The setters store state and call invalidate so the next onDraw picks it up,
 * and onSizeChanged supplies the width and height both drawing methods read.
 */
package com.normevik.elink.views.linechart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.normevik.elink.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 带标准线的曲线图
 */
public class LineChart extends View {
    private static String TAG = LineChart.class.getName();
    private Context mContext;
    private Paint mPaint;
    private int mViewHeight;
    private Path mPath;
    private List<LineChartBean> mList;
    /**
     * Values map linearly from the range mMinValue to mMaxValue onto the plot height; values
     * outside the range are drawn beyond the margins.
     */
    private float mMaxValue = 200;//最大值
    private float mMinValue = 0;//最小值
    private Path mPathRim;

    /**
     * The selected point, matched by reference in drawPoint rather than by value; null means no
     * highlight.
     */
    private LineChartBean mBean = null;
    /**
     * Outer radius of a point marker in pixels; unselected inner dots use 0.7 of it and the
     * selected highlight uses 1.5 of it.
     */
    private int pointSize;
    private int mPosition = 0;//选中的某个点
    private int mPositionOld = 0;
    private int mPointPlaceX = 0;//两个点之间的距离
    private int margin; //组件最外层的边距,包括曲线左右距离
    /**
     * Holds the number of gaps between visible points, not the point count: setShowSize stores
     * size - 1, so this default of 6 is already a gap count.
     */
    private int mShowSize = 6;//显示的曲线点个数

    private Path mPathLine;
    private Shader mShader;
    private List<Integer> mStandardLineList;//标准的数值线
    private boolean mDrawDottedLine = true;//是否画虚线
    private int mDataTextSize;

    private int mViewWeight;
    private int mLineDp;
    private DashPathEffect mDashPathEffect;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPath = new Path();
        mPathRim = new Path();
        mPathLine = new Path();
        mList = new ArrayList<>();
        // All sizes are converted from dp once here, so they follow screen density.
        pointSize = dp2px(4);
        margin = dp2px(5);
        mDataTextSize = dp2px(14);
        mLineDp = dp2px(1);
        mDashPathEffect = new DashPathEffect(new float[]{dp2px(3), dp2px(2)}, 0);
        mTextColor = Color.WHITE;
        mPointColor = Color.WHITE;
        mPointRimColor = Color.WHITE;
        mLineColor = Color.WHITE;
        mPointColorBig = Color.WHITE;
        shadeColorsLine = Color.WHITE;
    }

    //预览演示数据
    private void showDemo() {
        // Demo setup with three reference lines, colors and six samples whose values fall inside
        // the default 0 to 200 range.
        List<Integer> list = new ArrayList<Integer>() {
            {
                add(50);//标准数值1
                add(70);//标准数值2
                add(100);//标准数值3
            }
        };
        setStandardLineList(list);
        int color = mContext.getResources().getColor(R.color.user_data_weight);
        setStandardLineColor(Color.BLACK, true);
        setPointColorBig(color);//选中大点的颜色
        setPointColor(color);//点的颜色
        setLineColor(color);//线条颜色
        setPointRimColor(Color.WHITE);
        setTextColor(Color.BLACK);
        setDataTextSize(10);
        setShowSize(6);
        setList(new ArrayList<LineChartBean>() {
            {
                add(new LineChartBean(0, 70));
                add(new LineChartBean(0, 68));
                add(new LineChartBean(0, 61));
                add(new LineChartBean(0, 50));
                add(new LineChartBean(0, 73));
                add(new LineChartBean(0, 100));

            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Stores the size for the drawing methods and rebuilds the fill gradient, because its end
        // point depends on the height; it runs from the line color at the top to transparent at
        // the bottom.
        mViewHeight = h;
        mViewWeight = w;
        //曲线下方填充的渐变
        mShader = new LinearGradient(0.00f, 0.00f, 0.00f, mViewHeight, mLineColor, 0x00000000, Shader.TileMode.CLAMP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For an empty list nothing at all is drawn, not even the reference lines.
        if (mList == null || mList.isEmpty()) {
            return;
        }
        // Order matters: drawStandardLine sets mMinX and mMaxX, which drawPoint reads.
        drawStandardLine(canvas);
        drawPoint(canvas);
    }

    /**
     * 画点,线
     */
    private void drawPoint(Canvas canvas) {
        if (mList.isEmpty()) {
            return;
        }
        // Integer division: with mMinX 25, mMaxX 295 and mShowSize 5 (from setShowSize(6)) the gap
        // is 54, so six points land at 25, 79, and so on up to 295; points beyond mShowSize + 1
        // are placed past mMaxX, and an mShowSize of 0 throws ArithmeticException.
        mPointPlaceX = (mMaxX - mMinX) / mShowSize;//两个点之间的距离
        int y1 = margin;
        int y2 = mViewHeight - margin;
        // Example: a height of 210 and a margin of 5 give y1 5 and y2 205; with a range of 0 to
        // 200 the scale is 1.0, so a value of 70 sits at y 135. Equal max and min make the scale
        // infinite.
        float scale = Math.abs(y1 - y2) / (mMaxValue - mMinValue); //y轴比例
        //此路径用来画点的内部小圆
        mPath.reset();
        //画线的路径
        mPathLine.reset();
        //画点的边框大圆
        mPathRim.reset();

        mPaint.reset();
        mPaint.setAntiAlias(true);
        LineChartBean bean;
        float y;
        float x;
        int mBeanX = 0;
        for (int i = 0; i < mList.size(); i++) {
            bean = mList.get(i);
            y = y2 - (bean.getData() - mMinValue) * scale;
            x = mMinX + mPointPlaceX * i;
            // mPath and mPathRim get a moveTo for each point so every circle is its own contour,
            // while mPathLine connects consecutive points.
            mPath.moveTo(x, y);
            mPathRim.moveTo(x, y);
            if (i == 0) {
                mPathLine.moveTo(x, y);
            } else {
                mPathLine.lineTo(x, y);
            }
            // The selected point gets a full-size inner dot and no rim, over the large circle
            // drawn after the loop; the other points get a smaller dot over a rim circle.
            if (bean == mBean) {
                mPath.addCircle(x, y, pointSize, Path.Direction.CW);
                mBeanX = i;
            } else {
                mPath.addCircle(x, y, pointSize * 0.7f, Path.Direction.CW);
                mPathRim.addCircle(x, y, pointSize, Path.Direction.CW);
            }

            if (mShowLineData) {
                String data = String.valueOf(bean.getShowData());
                String dataUnit = bean.getDataUnit();
                // String.valueOf turns a null show value into the text null, so the unit decides:
                // beans without a unit, such as those from the two-argument LineChartBean
                // constructor, get no label.
                if (!data.isEmpty() && dataUnit != null && !dataUnit.isEmpty()) {
                    mPaint.setTextSize(mDataTextSize);
                    int height = getTextHeight(data + dataUnit, mPaint);
                    int width = getTextWidth(data + dataUnit, mPaint);
                    // Labels sit 1.3 text heights above the point; the first is left-aligned at x
                    // and the last right-aligned so both stay inside the plot, and the rest are
                    // centered.
                    if (i == 0) {
                        canvas.drawText(data  + dataUnit, x,
                                (float) (y - height * 1.3), mPaint);
                    } else if (i == mList.size() - 1) {
                        canvas.drawText(data  + dataUnit, x - width,
                                (float) (y - height * 1.3), mPaint);
                    } else {
                        canvas.drawText(data  + dataUnit, x - (width >> 1),
                                (float) (y - height * 1.3), mPaint);
                    }
                }
            }
        }
        // Recomputes the selected point's position from mBeanX; this circle is drawn before the
        // fill, the line and the dots, so those paint over it.
        if (mBean != null) {
            //选中点的大圆背景
            mPaint.setStyle(Paint.Style.FILL);
            float by = y2 - (mBean.getData() - mMinValue) * scale;
            float bx = mMinX + mPointPlaceX * mBeanX;
            mPaint.setColor(mPointColorBig);
            canvas.drawCircle(bx, by, pointSize + (pointSize >> 1), mPaint);
        }

        // The copy leaves mPathLine open for the stroke drawn later; the copy is closed along the
        // baseline y2, from the last point back to mMinX, to form the filled area.
        Path path3 = new Path();
        path3.addPath(mPathLine);
        //将此点的x轴，与y轴的最底部连接，形成曲线的颜色填充
        x = mMinX + mPointPlaceX * (mList.size() - 1);
        y = y2;
        path3.lineTo(x, y);
        path3.lineTo(mMinX, y);
        //形成曲线颜色区域
        path3.close();
        // mShader spans the whole view height, so the fill fades toward transparent at the bottom.
        mPaint.setShader(mShader);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(path3, mPaint);

        //画曲线
        mPaint.reset();
        // Resetting mPaint between layers clears the shader and text size left by the earlier
        // steps.
        mPaint.setAntiAlias(true);
        mPaint.setColor(mLineColor);
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(mPathLine, mPaint);
        //画小点的边框大圆
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setColor(mPointRimColor);
        mPaint.setStyle(Paint.Style.FILL);
        // Rims are filled before the inner dots, so the inner color covers their centers.
        canvas.drawPath(mPathRim, mPaint);
        //画小点内圆
        mPaint.setColor(mPointColor);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(mPath, mPaint);
    }

    private int mMinX;
    private int mMaxX;
    private onScrollListener mOnScrollListener;
    private int colorbottomLine;

    /**
     * 画标准线
     * 标准线数据是一个List<Integer>集合数据
     */
    private void drawStandardLine(Canvas canvas) {
        // Uses the same y mapping as drawPoint, so reference lines and points agree.
        int y1 = margin;
        int y2 = mViewHeight - margin;
        float scale = Math.abs(y1 - y2) / (mMaxValue - mMinValue); //y轴比例
        mPath.reset();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(mLineDp);
        mPaint.setTextSize(mDataTextSize);
        mPaint.setColor(colorbottomLine);
        mPaint.setStyle(Paint.Style.FILL);
        // The left gutter is measured from the last reference value, or from 100 when there are
        // none, so it fits that entry's text; mMinX is that width plus the margin.
        Integer size = 100;
        if (mStandardLineList != null && !mStandardLineList.isEmpty()) {
            size = mStandardLineList.get(mStandardLineList.size() - 1);
        }
        int height = getTextHeight(String.valueOf(size), mPaint);
        int width = getTextWidth(String.valueOf(size), mPaint);
        mMinX = width + margin;
        // mMaxX leaves one margin at the right. The solid base line drawn next sits at y2 +
        // margin, the bottom edge of the view, and it is drawn even when there are no reference
        // lines.
        mMaxX = mViewWeight - margin;
        //画底部实线线
        canvas.drawLine(mMinX, y2 + margin, mViewWeight - margin, y2 + margin, mPaint);
        //标准各个状态值显示的位置
        if (mStandardLineList == null || mStandardLineList.isEmpty()) {
            return;
        }
        // Labels and dashed lines are drawn only when mDrawDottedLine is set; otherwise only the
        // base line appears.
        if (mDrawDottedLine) {
            for (Integer bean : mStandardLineList) {
                float y = y2 - (bean - mMinValue) * scale;
                mPath.reset();
                mPaint.setShader(null);
                mPaint.setAntiAlias(true);
                mPaint.setStrokeWidth(mLineDp);
                mPaint.setTextSize(mDataTextSize);
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(mTextColor);
                mPath.moveTo(margin, y);
                // The label is right-aligned to end one margin left of mMinX and is shifted down
                // by half the reference text height, so it sits roughly centered on its line.
                String title = String.valueOf(bean);
                //显示标准各个状态值
                canvas.drawText(title, mMinX - margin - getTextWidth(title, mPaint), (height >> 1) + y, mPaint);
                //画虚线
                mPath.reset();
                mPaint.setAntiAlias(true);
                // The gradient shader and the dash effect stay on mPaint after this method
                // returns; drawPoint calls mPaint.reset before it draws anything.
                mPaint.setShader(new LinearGradient(
                        mMinX * 1f, y, //X,Y起点坐标
                        mViewWeight * 2, y,  //X,Y终点坐标
                        new int[]{colorbottomLine, 0x00000000},//渐变颜色
                        new float[]{0.9f, 0.1f},
                        Shader.TileMode.CLAMP));
                mPath.moveTo(mMinX * 1f, y);
                mPath.lineTo(mMaxX, y);
                mPaint.setPathEffect(mDashPathEffect);
                mPaint.setStyle(Paint.Style.STROKE);
                canvas.drawPath(mPath, mPaint);

            }
        }
    }


    /**
     * The cast truncates, so fractional pixel values round toward zero.
     */
    private int dp2px(float dipValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue,
                mContext.getResources().getDisplayMetrics());
    }

    /**
     * 计算文字宽度
     *
     * @param text
     * @param paint
     * @return
     */
    private int getTextWidth(String text, Paint paint) {
        // Measures the tight glyph bounds rather than the advance width, so leading and trailing
        // spacing are excluded.
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        return rect.width();
    }

    /**
     * 计算文字高度
     *
     * @param text
     * @param paint
     * @return
     */
    private int getTextHeight(String text, Paint paint) {
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        return rect.height();
    }

    /**
     * 获取基于中心对其的Y值
     *
     * @param text
     * @param paint
     * @return
     */
    private int getTextHeightCentered(String text, Paint paint) {
        // Returns the vertical midpoint of the text bounds relative to the baseline, which is
        // negative for text drawn above the baseline.
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        return (rect.top + rect.bottom) / 2;
    }

    /**
     * 滑动点监听器
     *
     * @param onScrollListener
     */
    public void setOnScrollListener(onScrollListener onScrollListener) {
        mOnScrollListener = onScrollListener;
    }

    /**
     * Receives the index passed to setPosition whenever the list is non-empty.
     */
    public interface onScrollListener {
        /**
         * 被选中后返回该位置
         *
         * @param position
         */
        void selected(int position);
    }

    /**
     * 设置数据
     */
    public void setList(List<LineChartBean> list) {
        // Copies the elements into the chart's own list, so later changes to the caller's list
        // don't show; the selection is cleared, so a highlight must be set again with setPosition.
        if (mList == null) {
            mList = new ArrayList<>();
        } else {
            mList.clear();
        }
        mList.addAll(list);
        mBean = null;
        invalidate();
    }

    /**
     * 设置数据范围
     */
    public void setValueRange(float max, float min) {
        // Arguments are max first, then min; reference lines and points outside the range are
        // drawn past the margins.
        mMaxValue = max;
        mMinValue = min;
        invalidate();
    }

    /**
     * 设置滑动位置
     */
    public void setPosition(int position) {
        // The index must lie within the list, or mList.get throws IndexOutOfBoundsException; with
        // an empty list only mPosition changes and no callback fires.
        mPosition = position;
        if (!mList.isEmpty()) {
            mBean = mList.get(mPosition);
            if (mOnScrollListener != null) {
                mOnScrollListener.selected(mPosition);
            }
        }
        invalidate();
    }

    private int mTextColor;
    private int mPointColor;
    private int mPointRimColor;
    private int mLineColor;
    private int mPointColorBig;
    private int shadeColorsLine;

    /**
     * 设置标准线数值文字颜色
     */
    public void setTextColor(int textColor) {
        mTextColor = textColor;
        invalidate();
    }

    /**
     * 设置点颜色
     */
    public void setPointColor(int pointColor) {
        mPointColor = pointColor;
        invalidate();
    }

    /**
     * 设置点边框颜色
     */
    public void setPointRimColor(int pointRimColor) {
        mPointRimColor = pointRimColor;
        invalidate();
    }

    /**
     * 设置曲线颜色
     */
    public void setLineColor(int lineColor) {
        mLineColor = lineColor;
        // Rebuilds the fill gradient with the new color; before layout mViewHeight is 0, and
        // onSizeChanged later rebuilds the gradient with the real height.
        mShader = new LinearGradient(0.00f, 0.00f, 0.00f, mViewHeight, mLineColor, 0x00000000, Shader.TileMode.CLAMP);
        invalidate();
    }

    /**
     * 设置大的选中点颜色
     */
    public void setPointColorBig(int mPointColorBig) {
        this.mPointColorBig = mPointColorBig;
        invalidate();
    }

    /**
     * 设置标准线的数据，类型为List<Integer>
     */
    public void setStandardLineList(List<Integer> list) {
        mStandardLineList = list;
        invalidate();
    }

    /**
     * 保存标准线颜色，并设置是否画虚线
     */
    public void setStandardLineColor(int colors, boolean drawDottedLine) {
        // The color is stored in shadeColorsLine; drawStandardLine paints the base and dashed
        // lines with colorbottomLine, which setBottomlineColor sets.
        shadeColorsLine = colors;
        this.mDrawDottedLine = drawDottedLine;
        invalidate();
    }

    /**
     * 设置显示几个点
     */
    public void setShowSize(int size) {
        // Stores size - 1, the number of gaps; a size of 1 makes the point spacing in drawPoint
        // divide by zero.
        mShowSize = size -1;
        invalidate();
    }

    private boolean mShowLineData = true;//是否显示曲线数据

    /**
     * This setter does not call invalidate, so the change shows at the next redraw.
     */
    public void setShowLineData(boolean showLineData) {
        mShowLineData = showLineData;
    }

    /**
     * 设置显示字符大小
     */
    public void setDataTextSize(int size) {
        // Takes dp and converts it to pixels; the size applies to both point labels and reference
        // line labels.
        mDataTextSize = dp2px(size);
        invalidate();
    }

    /**
     * Color of the solid base line and the dashed reference lines.
     */
    public void setBottomlineColor(int color) {
        this.colorbottomLine = color;
        invalidate();
    }
}
