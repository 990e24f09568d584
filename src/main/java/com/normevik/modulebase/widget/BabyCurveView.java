/*
 * Draws a horizontally and vertically scrollable line chart: axes with grid lines and tick labels,
 * optional dashed reference series, and a polyline of (x, y) pairs with ring markers, where one
 * selected point gets a filled bubble showing its value. Setters only store configuration;
 * calcCountAndMaxScroll, run from onSizeChanged, turns the value ranges into tick counts, pixel
 * extents and one shared scroll limit, so axis ranges must be set before the view gets its size.
 * onDraw maps values to pixels using the single offset mOffset, split between the axes by two
 * rates, and records which point indices it drew. onTouchEvent drags mOffset and, on a tap,
 * hit-tests only those recorded indices to change the selection.
 */
package com.normevik.modulebase.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * 曲线
 */
public class BabyCurveView extends View {
    private Context mContext;
    /**
     * Pairs of (x value, y value) in axis units; the draw loop skips points beyond the right edge
     * and stops at points beyond the left edge, which suits a list whose x values decrease with
     * index.
     */
    private ArrayList<Pair<Float, Float>> mValuesList;
    /**
     * Reference series: row j holds y values where entry i sits at x value i * mXSDUnit; each row
     * is drawn as a dashed line.
     */
    private float[][] mSDList;
    /**
     * Optional label per reference row, drawn near the right edge where that row crosses it.
     */
    private String[] mSDsIndexString;
    private boolean mIsDrawSelectLine = false;
    /**
     * Index into mValuesList of the point with the bubble; -1 means none.
     */
    private int mSelectPosition = -1;
    private int mW, mH;//测量的宽高
    /**
     * Optional colour per reference row, matched by index to mSDList.
     */
    private int[] mSDsLineColor;
    private int mSelectValueBgColor;
    private int mSelectValueTextColor;

    private int mXAxisMaxValue;//坐标x轴最大值
    private int mXAxisMinValue;//坐标x轴最小值
    private int mXAxisScaleUnit;//坐标x轴值刻度间隔
    private int mYAxisMinValue;//坐标y轴最小值
    private int mYAxisMaxValue;//坐标Y轴最大值
    private int mYAxisScaleUnit;//坐标y轴值刻度间隔


    private int mXSDUnit;//图表点通过数组传入时,每个点之间的x轴值间隔,与mXAxisScaleUnit可能不同步


    private int mXAxisScaleUnitWidth;//刻度x轴宽度
    private int mYAxisScaleUnitHeight;//刻度y轴高度

    private int mYAxisHeight;//y轴一共高度 高度=刻度数量*刻度高度
    private int mXAxisWeight;//x轴一共宽度 宽度=刻度数量*刻度宽度

    /**
     * Number of x ticks, (max - min) / unit with integer division, e.g. 60 / 2 = 30 for the
     * defaults.
     */
    private int mXCount;
    private int mYCount;//刻度数量
    private int mYValueDiff;
    private int mXValueDiff;//最大值减去最小值

    private float mYScrollRate;//y轴刻度长度-(控件高度-上下边距的比例) 也就是y轴刻度比例大小,用于滚动
    private float mXScrollRate;//X轴刻度比例大小

    /**
     * Bubble size in pixels; also settable through setSelectBgWidthAndHeight.
     */
    private int mSelectBgWidth;
    private int mSelectBgHeight;
    private RectF mSelectBgRectF;
    private int mGap;//x,y轴距离控件边距,用于显示刻度数字

    private int mCircleRadius;//曲线上点半径,选中气泡之间距离

    private int mAxisColor;
    private int mScaleColor;
    /**
     * Single paint shared by every drawing step; onDraw switches its style, colour, text size and
     * path effect and switches style and effect back after each step.
     */
    private Paint mPaint;
    private int mValueTextSize;
    private int mScaleTextSize;
    private String mYAxisText;
    private String mYAxisTextUnit;
    private PathEffect mPathEffect;
    /**
     * mPath is reused in turn for the axes, the grid, each reference row and the curve;
     * mSelectBgPath builds the bubble; mPath2 collects marker circles for clipping and later the
     * selection line.
     */
    private Path mPath, mSelectBgPath, mPath2;
    /**
     * 更新位置
     */
    private float mXOffset, mYOffset;
    /**
     * 按下X坐标
     */
    private float mLastX;
    /**
     * Largest useful value of mOffset, the bigger of the two axis scroll ranges and never below 0.
     */
    private int mMaxOffset;
    /**
     * Shared scroll distance in pixels, kept within 0..mMaxOffset by onTouchEvent.
     */
    private float mOffset;
    /**
     * Lowest and highest indices drawn on screen in the last onDraw; onTouchEvent only hit-tests
     * this range.
     */
    private int mFirstVisiblePosition;
    private int mLastVisiblePosition;
    /**
     * Total height of the multi-line bubble text, computed once together with mSelectTextRect.
     */
    private int mTextCountHeight;
    private Rect mSelectTextRect;

    /**
     * Supplies custom label text; every method defaults to null, and a null or empty result makes
     * the view fall back to the plain number.
     */
    public interface BabyCurveViewListener {
        /**
         * Returning null or an empty array shows the selected point's y value; otherwise each
         * element is drawn as one line inside the bubble.
         */
        default String[] getSelectText(BabyCurveView view, int position) {
            return null;
        }

        default String getYAxisValueText(BabyCurveView view, int value) {
            return null;
        }

        default String getXAxisValueText(BabyCurveView view, int value) {
            return null;
        }
    }

    public BabyCurveView(Context context) {
        this(context, null);
    }

    public BabyCurveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Most sizes derive from one 50dp tick: with density 2, a tick is 100px, the bubble 160 x 100,
     * the label gap 50, the point radius 6 and both text sizes 20. mXAxisMinValue keeps the field
     * default of 0.
     */
    public BabyCurveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mAxisColor = Color.GRAY;
        mScaleColor = Color.LTGRAY;
        mSelectValueBgColor = Color.BLUE;
        mSelectValueTextColor = Color.WHITE;
        mXAxisMaxValue = 60;
        mXAxisScaleUnit = 2;
        mYAxisMaxValue = 140;
        mYAxisMinValue = 20;
        mYAxisScaleUnit = 10;
        mXSDUnit = 1;
        mXAxisScaleUnitWidth = mYAxisScaleUnitHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        mSelectBgWidth = (int) (mXAxisScaleUnitWidth * 1.6f);
        mSelectBgHeight = mXAxisScaleUnitWidth;
        mGap = mXAxisScaleUnitWidth / 2;
        mCircleRadius = mXAxisScaleUnitWidth / 15;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Centre alignment lets every label be drawn with its x coordinate at the tick or point it
        // belongs to.
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setStyle(Paint.Style.STROKE);
        mScaleTextSize = mValueTextSize = mXAxisScaleUnitWidth / 5;
        mPath = new Path();
        mSelectBgPath = new Path();
        mPath2 = new Path();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Any mode other than EXACTLY, such as wrap_content, falls back to the full screen width
        // and a 300dp height.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int defaultHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, dm);
        setMeasuredDimension(widthMode != MeasureSpec.EXACTLY ? dm.widthPixels : widthSize
                , heightMode != MeasureSpec.EXACTLY ? defaultHeight : heightSize);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mW = w;
        mH = h;
        Paint.FontMetricsInt fontMetrics = mPaint.getFontMetricsInt();
        // Offset added to a y coordinate so text is vertically centred on it, e.g. top -20 and
        // bottom 5 give 25 / 2 - 5 = 7; it uses whatever text size mPaint holds at this moment.
        mBaseLine = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
        float diff = mGap / 10f;
        // Dash pattern of mGap / 10 drawn and half that blank, used for the reference rows and the
        // selection line.
        mPathEffect = new DashPathEffect(new float[]{diff, diff / 2}, 0);
        // Tick counts and scroll limits depend on the view size, so they are recomputed here.
        calcCountAndMaxScroll();
    }

    private int mBaseLine;

    @Override
    protected void onDraw(Canvas canvas) {
        // Both value differences are divisors in the mapping below, and all are 0 before the first
        // size change.
        if (mW == 0 || mH == 0 || mXValueDiff == 0 || mYValueDiff == 0)
            return;

        //初始坐标系
        mPaint.setTextSize(mScaleTextSize);
        // Plot area: mGap is kept free left of the y axis and below the x axis for labels, and at
        // the top for the y axis title.
        int axisStartX = getPaddingStart() + mGap;
        int axisStartY = getPaddingTop() + mGap;
        int axisEndX = mW - getPaddingEnd();
        int axisEndY = mH - getPaddingBottom() - mGap;
        mPaint.setColor(mAxisColor);
        mPath.moveTo(axisStartX, axisStartY);
        mPath.lineTo(axisStartX, axisEndY);
        mPath.lineTo(axisEndX, axisEndY);
        canvas.drawPath(mPath, mPaint);
        mPath.reset();

        if (!TextUtils.isEmpty(mYAxisText)) {
            mPaint.setStyle(Paint.Style.FILL);
            // The y axis title sits in the top-left corner, shifted right by half its width, with
            // the unit one text line lower.
            canvas.drawText(mYAxisText, axisStartX / 2f + mPaint.measureText(mYAxisText) / 2, axisStartY / 2f, mPaint);
            if (mYAxisTextUnit != null)
                canvas.drawText(mYAxisTextUnit, axisStartX / 2f + mPaint.measureText(mYAxisTextUnit) / 2, axisStartY / 2f + mScaleTextSize, mPaint);
            mPaint.setStyle(Paint.Style.STROKE);
        }

        //获取更新后的X与Y坐标
        float offset = mOffset;
        // The x offset is subtracted and the y offset added, so scrolling moves content left and
        // down, revealing larger x and y values.
        mXOffset = mXScrollRate * offset;
        mYOffset = offset * mYScrollRate;
        //绘制y轴刻度

        for (int i = 0; i <= mYCount; i++) { //y轴循环坐标生成
            // Tick i sits i tick heights above the bottom plus the scroll; rows pushed below the
            // bottom are skipped, and the first row above the top ends the loop since later rows
            // are higher still. Tick 0 is the axis itself, so it gets a label but no grid line.
            float iawh = axisEndY - i * mYAxisScaleUnitHeight + mYOffset;
            if (iawh < axisStartY) {
                break;
            } else if (iawh > axisEndY) {
                continue;
            } else if (i != 0) { //y轴刻度线
                mPath.moveTo(axisStartX, iawh);
                mPath.lineTo(axisEndX, iawh);
            }
            int value = mYAxisMinValue + i * mYAxisScaleUnit;//y轴值
            mPaint.setStyle(Paint.Style.FILL);// 设置填充样式
            BabyCurveViewListener listener = mBabyCurveViewListener;
            if (listener == null) {
                canvas.drawText(String.valueOf(value), axisStartX / 2f, iawh + mBaseLine, mPaint);
            } else {
                String text = listener.getYAxisValueText(this, value);
                if (TextUtils.isEmpty(text)) {
                    canvas.drawText(String.valueOf(value), axisStartX / 2f, iawh + mBaseLine, mPaint);
                } else {
                    canvas.drawText(text, axisStartX / 2f, iawh + mBaseLine, mPaint);
                }
            }
            mPaint.setStyle(Paint.Style.STROKE);// 设置空心样式
        }

        //绘制x轴刻度
        for (int i = 0; i <= mXCount; i++) { //x轴循环坐标生成
            // Same scheme as the y ticks: columns scrolled past the left edge are skipped and the
            // first one past the right edge ends the loop.
            float iwh = axisStartX + i * mXAxisScaleUnitWidth - mXOffset;
            if (iwh > axisEndX) {
                break;
            } else if (iwh < axisStartX) {
                continue;
            } else if (i != 0) { //x轴刻度线
                mPath.moveTo(iwh, axisStartY);
                mPath.lineTo(iwh, axisEndY);
            }
            int value = mXAxisMinValue + i * mXAxisScaleUnit;//x轴值
            mPaint.setStyle(Paint.Style.FILL);// 设置填充样式
            BabyCurveViewListener listener = mBabyCurveViewListener;
            if (listener == null) {
                canvas.drawText(String.valueOf(value), iwh, axisEndY + mGap / 2f + mBaseLine, mPaint);
            } else {
                String text = listener.getXAxisValueText(this, value);
                if (TextUtils.isEmpty(text)) {
                    canvas.drawText(String.valueOf(value), iwh, axisEndY + mGap / 2f + mBaseLine, mPaint);
                } else {
                    canvas.drawText(text, iwh, axisEndY + mGap / 2f + mBaseLine, mPaint);
                }
            }
            mPaint.setStyle(Paint.Style.STROKE);// 设置空心样式
        }
        // All grid lines were collected into mPath and are stroked in one call.
        mPaint.setColor(mScaleColor);
        canvas.drawPath(mPath, mPaint);
        mPath.reset();

        //绘制中庸线
        if (mSDList == null || mSDList.length == 0) return;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setPathEffect(mPathEffect);
        for (int j = 0, length = mSDList.length; j < length; j++) {
            float[] sds = mSDList[j];
            // A null or empty row ends reference drawing for all later rows as well.
            if (sds == null || sds.length == 0) break;
            float maxY = 0;
            for (int i = 0, count = sds.length; i < count; i++) {
                // Value to pixel: e.g. mXSDUnit 1, min 0, difference 60 and width 3000 put i = 2
                // at 100px right of the axis before scrolling.
                float x = axisStartX + (i * mXSDUnit * 1f - mXAxisMinValue) / mXValueDiff * mXAxisWeight - mXOffset;
                float y = axisEndY - (sds[i] - mYAxisMinValue) / mYValueDiff * mYAxisHeight + mYOffset;
                // Points up to one tick beyond either edge are kept so the line runs out to the
                // plot edge instead of stopping at the last point inside.
                if (x > axisEndX + mXAxisScaleUnitWidth) {
                    break;
                }
                if (x < axisStartX - mXAxisScaleUnitWidth) {
                    continue;
                }
                // maxY, 0 while unset, becomes the row's height at the right edge, interpolated
                // between the previous point and the first point at or past the edge. Example: upX
                // = edge - 30, x = edge + 10, upY = 200, y = 160 give a = 30, b = 40 and maxY =
                // 200 - 40 * 0.75 = 170. A row that never reaches the edge leaves it at 0.
                if (maxY == 0 && x >= axisEndX && i > 0) {
                    int upI = i - 1;
                    float upY = axisEndY - (sds[upI] - mYAxisMinValue) / mYValueDiff * mYAxisHeight + mYOffset;//上一个点Y
                    float upX = axisStartX + (upI * mXSDUnit * 1f - mXAxisMinValue) / mXValueDiff * mXAxisWeight - mXOffset;//上一个点X
                    float a = axisEndX - upX;
                    float b = x - axisEndX + a;
                    maxY = upY - (upY - y) * (a / b);
                }

                if (mPath.isEmpty()) {
                    mPath.moveTo(x, y);
                } else {
                    mPath.lineTo(x, y);
                }
            }
            if (mSDsIndexString != null && j < mSDsIndexString.length) {
                mPaint.setStyle(Paint.Style.FILL);
                // The label is placed against the right edge of the view at the row's crossing
                // height.
                canvas.drawText(mSDsIndexString[j], mW - mPaint.measureText(mSDsIndexString[j]), maxY, mPaint);
                mPaint.setStyle(Paint.Style.STROKE);
            }
            if (mSDsLineColor != null && j < mSDsLineColor.length) {
                mPaint.setColor(mSDsLineColor[j]);
            }
            canvas.drawPath(mPath, mPaint);
            mPath.reset();
        }
        mPaint.setPathEffect(null);
        //绘制曲线
        if (mValuesList == null || mValuesList.isEmpty())
            return;
        mPaint.setColor(mSelectValueBgColor);
        // Sentinels so the first drawn index lowers and the last raises the recorded range.
        mFirstVisiblePosition = Integer.MAX_VALUE;
        mLastVisiblePosition = Integer.MIN_VALUE;
        // Set when the selected point is clamped to the top, so its bubble opens below the point.
        boolean isUp = false;
        for (int i = 0, count = mValuesList.size(); i < count; i++) {
            Pair<Float, Float> pair = mValuesList.get(i);
            float x = axisStartX + (pair.first - mXAxisMinValue) / mXValueDiff * mXAxisWeight - mXOffset;
            float y = axisEndY - (pair.second - mYAxisMinValue) / mYValueDiff * mYAxisHeight + mYOffset;
            // A point past the right edge is still drawn when the next one is inside, so the
            // segment reaches the edge.
            if ((x > axisEndX) && i + 1 < count) {
                float nextX = axisStartX + (mValuesList.get(i + 1).first - mXAxisMinValue) / mXValueDiff * mXAxisWeight - mXOffset;
                if (nextX > axisEndX) {
                    continue;
                }
            }
            // Drawing stops once this point and the previous one are both left of the plot; a
            // single point past the edge is kept for the same reason as above.
            if (x < axisStartX && i - 1 >= 0) {
                float nextX = axisStartX + (mValuesList.get(i - 1).first - mXAxisMinValue) / mXValueDiff * mXAxisWeight - mXOffset;
                if (nextX < axisStartX) {
                    break;
                }
            }
            float minTop = dp2px(mContext, 30);
            // Points higher than 30dp from the top are pulled down to 30dp so the bubble above
            // them stays on screen.
            y = y < minTop ? minTop : y;
            if (i < mFirstVisiblePosition && x >= axisStartX) {
                mFirstVisiblePosition = i;
            }
            if (i > mLastVisiblePosition && x <= axisEndX) {
                mLastVisiblePosition = i;
            }

            if (mPath.isEmpty()) {
                mPath.moveTo(x, y);
            } else {
                mPath.lineTo(x, y);
            }

            if (mSelectPosition == i) {
                //选中点贴近顶部时气泡显示在点下方
                if (y == minTop) {
                    isUp = true;
                }
                // The bubble is centred on the point and built only if it overlaps the plot
                // horizontally.
                float left = x - mSelectBgWidth / 2f;
                float right = left + mSelectBgWidth;
                if (left < axisEndX && right > axisStartX) {
                    if (mSelectBgRectF == null) {
                        mSelectBgRectF = new RectF();
                    }
                    //绘制选中状态
                    if (isUp) {
                        // The rectangle starts 3 radii from the point and a triangle pointer runs
                        // from 2 radii away to the rectangle edge; the 1px overlap joins the two
                        // shapes.
                        mSelectBgRectF.set(left, y + mCircleRadius * 3, right, y + mSelectBgHeight);
                        mSelectBgPath.moveTo(x, y + mCircleRadius * 2);
                        mSelectBgPath.lineTo(x - mCircleRadius * 2, mSelectBgRectF.top + 1);
                        mSelectBgPath.lineTo(x + mCircleRadius * 2, mSelectBgRectF.top + 1);
                    } else {
                        mSelectBgRectF.set(left, y - mSelectBgHeight, right, y - mCircleRadius * 3);
                        mSelectBgPath.moveTo(x, y - mCircleRadius * 2);
                        mSelectBgPath.lineTo(x - mCircleRadius * 2, mSelectBgRectF.bottom - 1);
                        mSelectBgPath.lineTo(x + mCircleRadius * 2, mSelectBgRectF.bottom - 1);
                    }
                    mSelectBgPath.close();
                }
            } else {
                //绘制普通状态
                canvas.drawCircle(x, y, mCircleRadius, mPaint);
                mPath2.addCircle(x, y, mCircleRadius, Path.Direction.CW);
            }
        }
        // This clip stays for the rest of the draw, so later drawing is also left out of those
        // circles.
        canvas.clipPath(mPath2, Region.Op.DIFFERENCE);
        canvas.drawPath(mPath, mPaint);

        if (!mSelectBgPath.isEmpty()) {
            // linePathX is the selected point's x; bgCircleY is the bubble rectangle's vertical
            // centre, where the text is centred.
            float linePathX = mSelectBgRectF.left + mSelectBgRectF.width() / 2;
            float bgCircleY = mSelectBgRectF.bottom - mSelectBgRectF.height() / 2;
            // Optional dashed vertical line through the selected point across the full plot
            // height.
            if (mIsDrawSelectLine) {
                mPaint.setPathEffect(mPathEffect);
                mPath2.reset();
                mPath2.moveTo(linePathX, axisStartY);
                mPath2.lineTo(linePathX, axisEndY);
                canvas.drawPath(mPath2, mPaint);
                mPaint.setPathEffect(null);
            }
            mPaint.setStyle(Paint.Style.FILL);// 设置填充样式
            if (isUp) {
                // The filled dot lands exactly on the point: top - 3 radii equals y when the
                // bubble is below, and bottom + 3 radii equals y when it is above; its radius is
                // 2px larger than a ring.
                canvas.drawCircle(linePathX, mSelectBgRectF.top - mCircleRadius * 3, mCircleRadius + 2, mPaint);
                // The rounded rectangle joins the triangle in one path so both fill in a single
                // draw.
                mSelectBgPath.addRoundRect(mSelectBgRectF, mCircleRadius, mCircleRadius, Path.Direction.CCW);
            } else {
                canvas.drawCircle(linePathX, mSelectBgRectF.bottom + mCircleRadius * 3, mCircleRadius + 2, mPaint);
                mSelectBgPath.addRoundRect(mSelectBgRectF, mCircleRadius, mCircleRadius, Path.Direction.CW);
            }
            canvas.drawPath(mSelectBgPath, mPaint);
            mPaint.setColor(mSelectValueTextColor);
            mPaint.setTextSize(mValueTextSize);
            BabyCurveViewListener listener = mBabyCurveViewListener;
            if (listener == null) {
                // Default text is the Float y value as text, e.g. 36.5.
                canvas.drawText(String.valueOf(mValuesList.get(mSelectPosition).second), linePathX, bgCircleY + mBaseLine, mPaint);
            } else {
                String[] select = listener.getSelectText(this, mSelectPosition);
                if (select == null || select.length == 0) {
                    canvas.drawText(String.valueOf(mValuesList.get(mSelectPosition).second), linePathX, bgCircleY + mBaseLine, mPaint);
                } else {
                    // Line height comes from the first string's bounds, measured once and reused;
                    // lines are one radius apart. Example: height 20, radius 6, 3 lines give 26 *
                    // 3 - 6 = 72, so the first baseline is 36 above the centre plus 20.
                    int count = select.length;
                    if (mSelectTextRect == null) {
                        mSelectTextRect = new Rect();
                        mPaint.getTextBounds(select[0], 0, select[0].length(), mSelectTextRect);
                        mTextCountHeight = (mSelectTextRect.height() + mCircleRadius) * count - mCircleRadius;
                    }
                    float noLang = bgCircleY - mTextCountHeight / 2f + mSelectTextRect.height();
                    for (int i = 0; i < count; i++) {
                        canvas.drawText(select[i], linePathX, noLang + (mSelectTextRect.height() + mCircleRadius) * i, mPaint);
                    }
                }
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mSelectBgPath.reset();
        }
        // Paths are cleared so the next frame starts empty.
        mPath.reset();
        mPath2.reset();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // When the chart can still scroll both ways, the parent is told not to intercept,
                // so drags go to the chart.
                if (mOffset != 0 && mOffset != mMaxOffset)
                    getParent().requestDisallowInterceptTouchEvent(true);
                mLastX = x;
                break;
            case MotionEvent.ACTION_MOVE:       // 滑动时按X坐标差值滚动并记录X坐标
                // Positive difference means the finger moved left, which raises mOffset. At either
                // end of the range, a drag further outward returns false so the parent can take
                // it.
                float diffXY = mLastX - x;
                if (mOffset == 0 && diffXY <= 0) {
                    return false;
                } else if (mOffset == mMaxOffset && diffXY >= 0) {
                    return false;
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                mOffset += diffXY;
                mLastX = x;
                if (mOffset < 0) {
                    mOffset = 0;
                } else if (mOffset > mMaxOffset) {
                    mOffset = mMaxOffset;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                mLastX = 0;
                break;
            case MotionEvent.ACTION_UP:
                // A tap is an up event at exactly the x of the last down or move; a point is hit
                // if its pixel x lies within 2 radii, and the first match in index order is
                // selected.
                if (mLastX - x == 0 && mValuesList != null && !mValuesList.isEmpty()) {
                    int axisStartX = getPaddingStart() + mGap;
                    int range = mCircleRadius * 2;
                    for (int i = mFirstVisiblePosition; i <= mLastVisiblePosition; i++) {
                        Pair<Float, Float> pair = mValuesList.get(i);
                        final float pairX = axisStartX + (pair.first - mXAxisMinValue) / mXValueDiff * mXAxisWeight - mXOffset;
                        if (x > pairX - range && x < pairX + range) {
                            if (mSelectPosition != i) {
                                mSelectPosition = i;
                                invalidate();
                            }
                            break;
                        }
                    }
                }
                mLastX = 0;
                break;
        }
        // All other events are consumed so the view keeps receiving the gesture.
        return true;
    }

    /**
     * 设置x,y轴范围及单位刻度宽高
     *
     * @param xAxisMinValue        x坐标轴最小值
     * @param xAxisMaxValue        x坐标轴最大值
     * @param xAxisScaleUnit       x轴值刻度间隔
     * @param xAxisScaleUnitWidth  x轴一格刻度的宽度
     * @param yAxisMinValue        y坐标轴最小值
     * @param yAxisMaxValue        y坐标轴最大值
     * @param yAxisScaleUnit       y轴值刻度间隔
     * @param yAxisScaleUnitHeight y轴一格刻度的高度
     */
    public void setXYAxisRange(int xAxisMinValue, int xAxisMaxValue, int xAxisScaleUnit,
                               int xAxisScaleUnitWidth, int yAxisMinValue, int yAxisMaxValue,
                               int yAxisScaleUnit, int yAxisScaleUnitHeight) {
        // Stores the tick pixel sizes, then delegates the value ranges to the other overload.
        mXAxisScaleUnitWidth = xAxisScaleUnitWidth;
        mYAxisScaleUnitHeight = yAxisScaleUnitHeight;
        setXYAxisRange(xAxisMinValue, xAxisMaxValue, xAxisScaleUnit, yAxisMinValue, yAxisMaxValue, yAxisScaleUnit);
    }

    /**
     * 设置xy坐标轴最大与最小值和x与y轴值刻度间隔
     */
    public void setXYAxisRange(int xAxisMinValue, int xAxisMaxValue, int xAxisScaleUnit,
                               int yAxisMinValue, int yAxisMaxValue, int yAxisScaleUnit) {
        // Only stores the values; tick counts, extents and scroll limits come from
        // calcCountAndMaxScroll on the next size change. Both scale units are divisors there.
        mXAxisMinValue = xAxisMinValue;
        mXAxisMaxValue = xAxisMaxValue;
        mXAxisScaleUnit = xAxisScaleUnit;
        mYAxisMinValue = yAxisMinValue;
        mYAxisMaxValue = yAxisMaxValue;
        mYAxisScaleUnit = yAxisScaleUnit;

    }

    public void setXSDUnit(int XSDUnit) {
        mXSDUnit = XSDUnit;
    }

    public void setIsDrawSelectLine(boolean isDrawSelectLine) {
        mIsDrawSelectLine = isDrawSelectLine;
    }

    public void setAxisScaleColor(int axisColor, int scaleColor) {
        mAxisColor = axisColor;
        mScaleColor = scaleColor;
    }

    public void setSelectValueColor(int selectValueBgColor, int selectValueTextColor) {
        this.mSelectValueBgColor = selectValueBgColor;
        this.mSelectValueTextColor = selectValueTextColor;
    }

    public void setSelectBgWidthAndHeight(int selectBgWidth, int selectBgHeight) {
        mSelectBgWidth = selectBgWidth;
        mSelectBgHeight = selectBgHeight;
    }

    public void setSDLineColorAndIndex(int[] SDsLineColor, String[] SDsIndexString) {
        mSDsLineColor = SDsLineColor;
        mSDsIndexString = SDsIndexString;
    }

    public void setYAxisText(String yAxisText, String yAxisTextUnit) {
        mYAxisText = yAxisText;
        mYAxisTextUnit = yAxisTextUnit;
    }

    public void setTextSize(int valueTextSize, int scaleTextSize) {
        mValueTextSize = valueTextSize;
        mScaleTextSize = scaleTextSize;
    }

    public void setValueList(ArrayList<Pair<Float, Float>> valueList) {
        // Only this setter invalidates; the others take effect on the next draw.
        mValuesList = valueList;
        invalidate();
    }

    public ArrayList<Pair<Float, Float>> getValuesList() {
        return mValuesList;
    }

    public void setSelectPosition(int selectPosition) {
        // Not range-checked here; calcCountAndMaxScroll pulls it back into the list on the next
        // size change.
        mSelectPosition = selectPosition;
    }

    public int getSelectPosition() {
        return mSelectPosition;
    }

    public void setSDList(float[][] SDList) {
        mSDList = SDList;
    }

    private BabyCurveViewListener mBabyCurveViewListener;

    public void setBabyCurveViewListener(BabyCurveViewListener babyCurveViewListener) {
        mBabyCurveViewListener = babyCurveViewListener;
    }

    /**
     * Example with a 100px tick, a 1080 x 600 view, no padding and gap 50: the plot is 1030 x 500,
     * the x extent 30 * 100 = 3000 and the y extent 12 * 100 = 1200, so the ranges are 1970 and
     * 700, mMaxOffset is 1970, the x rate is 1 and the y rate about 0.355.
     */
    private void calcCountAndMaxScroll() {
        int axisStartX = getPaddingStart() + mGap;
        int axisStartY = getPaddingTop() + mGap;
        int axisEndX = mW - getPaddingEnd();
        int axisEndY = mH - getPaddingBottom() - mGap;

        mYValueDiff = mYAxisMaxValue - mYAxisMinValue;
        mXValueDiff = mXAxisMaxValue - mXAxisMinValue;
        mYCount = mYValueDiff / mYAxisScaleUnit;//刻度数量
        mXCount = mXValueDiff / mXAxisScaleUnit;
        mYAxisHeight = mYCount * mYAxisScaleUnitHeight;//y轴一共高度 高度=刻度数量*刻度高度
        mXAxisWeight = mXCount * mXAxisScaleUnitWidth;//x轴一共宽度 宽度=刻度数量*刻度宽度

        int yScrollRange = mYAxisHeight - (axisEndY - axisStartY);
        int xScrollRange = mXAxisWeight - (axisEndX - axisStartX);
        mMaxOffset = Math.max(0, Math.max(xScrollRange, yScrollRange));

        // Rate = own range / shared max, so at mOffset == mMaxOffset each axis has scrolled
        // exactly its own range. If both ranges are zero or less, mMaxOffset is 0 and both rates
        // are 0.
        mYScrollRate = mMaxOffset > 0 ? yScrollRange * 1f / mMaxOffset : 0;//y轴刻度长度-(控件高度-上下边距)
        mXScrollRate = mMaxOffset > 0 ? xScrollRange * 1f / mMaxOffset : 0;//x轴刻度长度-(控件宽度-左右边距)
        // A negative range, meaning that axis fits entirely, gives a negative rate, which is
        // raised to 0 so that axis does not scroll.
        mYScrollRate = mYScrollRate < 0 ? 0 : mYScrollRate;
        mXScrollRate = mXScrollRate < 0 ? 0 : mXScrollRate;

        // Clamps a stale selection into the list and pre-scrolls so the selected point sits near
        // the horizontal middle; only done on size change, and the offset is limited to
        // mMaxOffset.
        if (mSelectPosition >= 0 && mValuesList != null && mValuesList.size() > 0) {
            int size = mValuesList.size();
            if (mSelectPosition >= size) {
                mSelectPosition = size - 1;
            }
            // Unscrolled pixel x of the selected point; if it lies right of half of axisEndX, the
            // offset moves it there, e.g. x = 1250 and half 540 give an offset of 710. Because the
            // offset is shared, this also scrolls the y axis by its rate.
            float x = axisStartX + (mValuesList.get(mSelectPosition).first - mXAxisMinValue) / mXValueDiff * mXAxisWeight;
            float f = axisEndX / 2f;
            if (x > f) {
                mOffset = Math.min(x - f, mMaxOffset);
            }
        }
    }

    /**
     * Converts density-independent pixels to pixels, truncating toward zero.
     */
    private int dp2px(Context context, float dipValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, context.getResources().getDisplayMetrics());
    }

}
