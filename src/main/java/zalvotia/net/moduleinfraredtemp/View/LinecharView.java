/*
 * Draws a scrollable temperature line chart on a canvas. onSizeChanged fixes the plot area and the
 * x step. onDraw then runs four passes in a fixed order. drawBaseLine computes the y scale and the
 * grid labels. drawLine places each point, stores its pixel position and picks a default
 * selection. drawSelectLine marks the selected point. drawText paints over the left margin and
 * writes the labels last, so they sit on top of the curve. All passes share one Paint, and each
 * resets its style, width, color and dash before drawing. Taps hit-test against the pixel
 * positions stored on the beans.
 */
package zalvotia.net.moduleinfraredtemp.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import androidx.core.view.GestureDetectorCompat;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LinecharView extends View {
    protected int startMarginX;
    /**
     * Point marked by the dashed vertical line and ring. drawLine sets a default, whoClick sets it
     * on a tap, and clear() empties it.
     */
    private LineCharBean selectLineCharBean;
    private Paint linepaint;
    private Path linepath;
    private Path textpath;
    private List<Integer> lineBases;
    private List<Integer> lineTextBases;
    private float leftMarginX;
    private float rightMarginX;
    private float topMarginY;
    private float bottomMarginY;
    private int height;
    private int width;
    private List<LineCharBean> lineCharBeans;
    /**
     * Value span of the y axis. Values are shifted by +50, so -50 lands on the bottom axis and
     * max-50 lands at y = 0.
     */
    private int max;
    private Context mContext;
    private int baseLineColor;
    private int backColor;
    private float drawWidth;
    private float drawHeight;
    //x方向步距
    private int widthValue;
    /**
     * Pixels per value unit. drawBaseLine recomputes it on every draw and drawLine reads it, so
     * drawLine must run after drawBaseLine.
     */
    private float heightValue;
    private List<Coordinate> textPoints;
    private PathEffect effects;
    private PathEffect selectEffects;
    private GestureDetectorCompat gestureDetector;
    private Scroller mScroller;
    private int mPointX = 0;//滚动条当前在X轴位置
    private int mLastX;
    /**
     * x where the current touch went down. On release it is compared with the final x to tell a
     * tap from a drag.
     */
    private int downPosition;

    private int axisColor = Color.WHITE;//坐标轴颜色

    public LinecharView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mScroller = new Scroller(context);
        linepaint = new Paint();
        linepaint.setStyle(Paint.Style.STROKE);
        linepaint.setStrokeWidth(dp2px(1));
        linepath = new Path();
        textpath = new Path();
        lineBases = new ArrayList<>();
        lineTextBases = new ArrayList<>();
        textPoints = new ArrayList<>();
        //不夹心刻度
        lineBases.add(-50);
        lineBases.add(600);
        lineBases.add(1200);
        lineBases.add(1800);

        lineTextBases.add(-50);
        lineTextBases.add(600);
        lineTextBases.add(1200);
        lineTextBases.add(1800);

        max = 2100;
        baseLineColor = Color.argb(125, 255, 255, 255);
        backColor = Color.rgb(62, 130, 254);
        linepaint.setTextSize(dp2px(12));
        // The text size must be set before measuring. The margin is wide enough for a four-digit
        // label plus 10dp.
        leftMarginX = getTextWidth(linepaint,"1800") + dp2px(10);
        rightMarginX = dp2px(30);
        topMarginY = dp2px(30);
        bottomMarginY = dp2px(20);
        gestureDetector = new GestureDetectorCompat(context, new SimpleGestureListener());
        // Grid lines use 2px dashes and gaps. The selection line uses 4px dashes with 6px gaps.
        effects = new DashPathEffect(new float[]{2, 2, 2, 2}, 1);
        selectEffects = new DashPathEffect(new float[]{4, 6, 4, 6}, 1);
    }

    public LinecharView(Context context) {
        this(context, null);
    }

    public LinecharView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        height = h;
        width = w;
        drawWidth = width - leftMarginX - rightMarginX;
        drawHeight = height - topMarginY - bottomMarginY;
        // Six steps let seven points (indices 0 to 6) span the plot width. setLineCharBean starts
        // shifting once more points arrive.
        widthValue = (int) (drawWidth / 6);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //基准线
        drawBaseLine(canvas);
        //画折线
        drawLine(canvas);
        //画选中线
        drawSelectLine(canvas);
        //间隔刻度值
        drawText(canvas);
    }

    private boolean isClick = false;

    /**
     * Draws the left and bottom axes, then one dashed horizontal line per lineBases entry. It also
     * rebuilds textPoints, which drawText prints later.
     */
    private void drawBaseLine(Canvas canvas) {
        if (lineBases == null || lineBases.size() == 0) {
            return;
        }

        linepaint.setStyle(Paint.Style.STROKE);
        linepaint.setStrokeWidth(dp2px(1));
        //高度计算
        heightValue = drawHeight / max;
        float rightX = leftMarginX + drawWidth;
        linepath.reset();
        linepaint.setColor(axisColor);
        linepath.moveTo(leftMarginX, topMarginY - dp2px(10));
        linepath.lineTo(leftMarginX, drawHeight);
        linepath.lineTo(rightX, drawHeight);
        canvas.drawPath(linepath, linepaint);

        linepath.reset();

        float pointY;
        float pointX = dp2px(5);
        textPoints.clear();
        for (int i = 0; i < lineBases.size(); i++) {
            // With drawHeight 420 and max 2100, heightValue is 0.2. A base of 600 gives 420 -
            // 650*0.2 = 290.
            pointY = drawHeight - (lineBases.get(i) + 50) * heightValue;
            // Labels start 5dp from the left edge and are pushed 5dp down so the text baseline
            // sits just below its grid line.
            textPoints.add(new Coordinate(pointX, pointY + dp2px(5), complementStr(lineTextBases.get(i))));
            linepath.moveTo(leftMarginX, pointY);
            linepath.lineTo(rightX, pointY);
        }
        linepaint.setColor(axisColor);
        linepaint.setPathEffect(effects);
        canvas.drawPath(linepath, linepaint);
        linepath.reset();
    }

    private float t1 = 30;

    private void drawText(Canvas canvas) {
        //绘制矩形盖住之前的字符
        linepaint.setStyle(Paint.Style.FILL);
        linepaint.setColor(backColor);
        // Drawn after the curve, this fills the left margin with the background. Curve segments
        // scrolled past the axis are hidden under the labels.
        canvas.drawRect(0, 0, leftMarginX, drawHeight + 35, linepaint);
        if (isClick) {
            canvas.drawRect(leftMarginX + drawWidth, 0, width, height, linepaint);
        }

        linepaint.setStrokeWidth(1);
        linepaint.setColor(axisColor);
        //绘制刻度值
        for (int i = 0; i < textPoints.size(); i++) {
            canvas.drawText(textPoints.get(i).getValue(), textPoints.get(i).pointX, textPoints.get(i).pointY, linepaint);
        }
        // The unit text is centred horizontally in the left margin at y = t1. drawSelectLine also
        // starts its line from t1.
        canvas.drawText(unitStr, leftMarginX - leftMarginX / 2.0f, t1, linepaint);
    }


    /**
     * Builds the curve path through all beans and draws a time tick and a time label under each
     * point. It records every point's pixel position on its bean for drawSelectLine and whoClick.
     * With an empty list the loop draws nothing.
     */
    private void drawLine(Canvas canvas) {
        if (lineCharBeans == null) {
            return;
        }
        this.linepath.reset();
        textpath.reset();
        if (showAll) {
            // In showAll mode every point is squeezed into the plot width. For example, 12 points
            // on 600px give a 50px step, and no scrolling is needed.
            widthValue = (int) (drawWidth / lineCharBeans.size());
        }
        float m = drawHeight;
        linepaint.setStyle(Paint.Style.FILL);
        linepaint.setStrokeWidth(1f);
        linepaint.setColor(axisColor);
        linepaint.setPathEffect(null);

        float phX = Float.NaN, phY = Float.NaN;
        for (int i = 0; i < lineCharBeans.size(); i++) {
            LineCharBean lineCharBean = lineCharBeans.get(i);
            // Normally points run left to right from the axis, shifted by the scroll offset
            // mPointX. In click mode they run right to left starting at drawWidth.
            float pointX = isClick ? drawWidth - widthValue * i + mPointX : leftMarginX + widthValue * i + mPointX;
            float pointY = (lineCharBean.getValue() + 50f) * heightValue;
            pointY = m - pointY;

            if (i == 0) {
                linepath.moveTo(pointX, pointY);
            } else {
                //三次贝塞尔曲线连接相邻点
                float conX1 = (pointX + (phX - pointX) / 2);
                float conY1 = phY;
                float conX2 = (pointX + (phX - pointX) / 2);
                float conY2 = pointY;
                linepath.cubicTo(conX1, conY1, conX2, conY2, pointX, pointY);
            }
            // These stored positions are what taps are tested against and where the selection
            // marker is drawn.
            lineCharBean.setPointY(pointY);
            lineCharBean.setPointX(pointX);

            if (showAll) {
                // Only the first, middle and last points get a time label. With 9 points these are
                // indices 0, 4 and 8. The labels drop to 60px below the axis instead of 30.
                if (i == 0 || i == lineCharBeans.size() - 1 || i == (lineCharBeans.size() - 1) / 2) {
                    //绘制时间
                    textpath.moveTo(pointX, m);
                    textpath.lineTo(pointX, m - 20);
                    canvas.drawText(getTimeMS(lineCharBean.getTime()), pointX - 40, 60 + m, linepaint);
                }
            } else {
                //绘制时间
                textpath.moveTo(pointX, m);
                textpath.lineTo(pointX, m - 20);
                canvas.drawText(getTimeMS(lineCharBean.getTime()), pointX - 40, 30 + m, linepaint);
            }

            // In click mode the first point becomes the default only if nothing is selected yet.
            // Otherwise the newest point is reselected on every draw, before drawSelectLine runs.
            if (isClick) {
                if (selectLineCharBean == null && i == lineCharBeans.size() - 1) {
                    selectLineCharBean = lineCharBeans.get(0);
                }
            } else {
                if (i == lineCharBeans.size() - 1) {
                    selectLineCharBean = lineCharBeans.get(i);
                }
            }
            phX = pointX;
            phY = pointY;
        }
        linepaint.setStyle(Paint.Style.STROKE);
        linepaint.setStrokeWidth(dp2px(1));
        canvas.drawPath(textpath, linepaint);
        //绘制线条
        linepaint.setColor(lineColor);
        canvas.drawPath(this.linepath, linepaint);
    }

    private void drawSelectLine(Canvas canvas) {
        if (selectLineCharBean != null) {
            linepaint.setStyle(Paint.Style.STROKE);
            linepaint.setStrokeWidth(dp2px(1));
            linepaint.setPathEffect(selectEffects);
            linepaint.setColor(lineColor);
            // The dashed vertical line runs from just above the unit text down to the bottom axis.
            canvas.drawLine(selectLineCharBean.getPointX(), t1 - 5, selectLineCharBean.getPointX(), drawHeight, linepaint);
            linepaint.setPathEffect(null);
            linepaint.setStyle(Paint.Style.FILL);
            linepaint.setColor(Color.WHITE);
            // A red dot of radius 6 drawn over a white one of radius 8 leaves a white ring around
            // the point.
            canvas.drawCircle(selectLineCharBean.getPointX(), selectLineCharBean.getPointY(), 8, linepaint);
            linepaint.setColor(Color.RED);
            canvas.drawCircle(selectLineCharBean.getPointX(), selectLineCharBean.getPointY(), 6, linepaint);
            linepaint.setColor(axisColor);
            canvas.drawText(selectLineCharBean.getShowValue(), selectLineCharBean.getPointX() + 10, selectLineCharBean.getPointY() - 20, linepaint);
        }
    }


    private int lineColor = Color.rgb(0, 255, 255);
    private String unitStr ="Unit:℃";

    public void setBackColor(int backColor) {
        this.backColor = backColor;
    }

    public void setAxisColor(int axisColor) {
        this.axisColor = axisColor;
    }

    /**
     * Converts dp to pixels for the current screen density and truncates the result toward zero.
     */
    private int dp2px(float dpVal) {
        return (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        dpVal, mContext.getResources().getDisplayMetrics());
    }

    /**
     * Sums the width of each character rounded up, so the result is never below the measured text
     * width. It returns 0 for a null or empty string.
     */
    private int getTextWidth(Paint paint, String str) {
        int iRet = 0;
        if (str != null && str.length() > 0) {
            int len = str.length();
            float[] widths = new float[len];
            paint.getTextWidths(str, widths);
            for (int j = 0; j < len; j++) {
                iRet += (int) Math.ceil(widths[j]);
            }
        }
        return iRet;
    }

    /**
     * Position and text of one y-axis label. drawText reads the coordinate fields directly.
     */
    class Coordinate {
        private float pointX;
        private float pointY;
        private String value;

        public Coordinate(float pointX, float pointY, String value) {
            this.pointX = pointX;
            this.pointY = pointY;
            this.value = value;
        }

        public float getPointX() {
            return pointX;
        }

        public void setPointX(float pointX) {
            this.pointX = pointX;
        }

        public float getPointY() {
            return pointY;
        }

        public void setPointY(float pointY) {
            this.pointY = pointY;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * Left-pads the truncated integer with spaces so short labels line up on the right. For
     * example, 5 becomes five spaces then "5", and -50 becomes "  -50".
     */
    private String complementStr(float amount) {
        String s = String.valueOf((int) amount);
        if (s.length() == 1) {
            return "     " + s;
        } else if (s.length() == 2) {
            return "   " + s;
        } else if (s.length() == 3) {
            return "  " + s;
        } else
            return s;
    }

    /**
     * Treats time as epoch milliseconds and keeps only minutes and seconds. For example, 125000
     * gives "02:05".
     */
    private String getTimeMS(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss", Locale.US);
        return sdf.format(time);
    }

    public void setMax(int max) {
        this.max = max;
    }


    private boolean showAll = false;

    /**
     * Replaces the data and turns on showAll, which fits every point into the width. It also
     * resets the scroll offset.
     */
    public void setLineCharBeans(List<LineCharBean> lineCharBeans) {
        this.lineCharBeans = lineCharBeans;
        showAll = true;
        mPointX = 0;
        invalidate();
    }

    /**
     * Appends one point. From the seventh point on, the chart shifts left so the newest point
     * stays at the right edge. With a step of 100 and 10 points, mPointX is -300, so index 9 lands
     * at leftMarginX + 600.
     */
    public void setLineCharBean(LineCharBean lineCharBean) {
        if (lineCharBeans == null) {
            lineCharBeans = new ArrayList<>();
        }
        lineCharBeans.add(lineCharBean);
        if (lineCharBeans.size() >= 7) {
            mPointX = -widthValue * (lineCharBeans.size() - 7);
        }
        invalidate();
    }

    /**
     * Empties the current list in place instead of replacing it, and drops the selection.
     */
    public void clear() {
        if (lineCharBeans != null) {
            lineCharBeans.clear();
        }
        selectLineCharBean = null;
        invalidate();
    }

    public void setClick(boolean click) {
        isClick = click;
    }


    //滑动参数
    private int maxOverMove = 10;

    /**
     * Feeds every event to the gesture detector. It handles only down and up: down stops any
     * running scroll animation, and up treats small movements as taps. Returning true keeps the
     * rest of the gesture coming to this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        int x = (int) event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //终止滚动动画
                mScroller.abortAnimation();
                // 记录触碰点位置
                mLastX = x;
                downPosition = x;
                break;

            case MotionEvent.ACTION_UP:
                Log.e("chart_debug", "mPointX  " + mPointX);
                // A release within 30px horizontally of the press counts as a tap.
                if (Math.abs(downPosition - x) < 30) {
                    // The stored point positions already include mPointX, so the raw tap x is
                    // hit tested against them.
                    whoClick(x, (int) event.getY());
                }
                break;
        }
        // Records the last touch x for every action, including moves, which are otherwise ignored.
        mLastX = x;
        return true;
    }


    private void smoothScrollBy(int dx, int dy) {
        mScroller.startScroll(mScroller.getFinalX(), mScroller.getFinalY(), dx, dy);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // While a Scroller animation runs, its current x becomes the chart's scroll offset and
        // another frame is requested.
        if (mScroller.computeScrollOffset()) {
            mPointX = mScroller.getCurrX();
            postInvalidate();
        }
    }

    /**
     * Consumes fling gestures without moving the chart.
     */
    private class SimpleGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return true;
        }
    }

    /**
     * Selects the first point, in list order, whose stored position lies within 70px horizontally
     * and 50px vertically of the tap. It redraws only when a point is hit.
     */
    private void whoClick(int x, int y) {
        if (lineCharBeans != null && lineCharBeans.size() > 0) {
            for (int i = 0; i < lineCharBeans.size(); i++) {
                LineCharBean lineCharBean = lineCharBeans.get(i);
                Log.e("chart_debug", new Gson().toJson(lineCharBean));
                Log.e("chart_debug", "x =" + x + " y =" + y);
                if (x > lineCharBean.getPointX() - 70 && x < lineCharBean.getPointX() + 70
                        && y > lineCharBean.getPointY() - 50 && y < lineCharBean.getPointY() + 50) {
                    selectLineCharBean = lineCharBean;
                    invalidate();
                    break;
                }
            }
        }
    }

    /**
     * Swaps only the printed grid labels; the grid positions stay from lineBases. Type 0 restores
     * the base values. Any other type uses the Celsius-to-Fahrenheit conversion of each base
     * (value × 9/5 + 32), for example 600 becomes 1112. The new labels appear when drawBaseLine
     * next rebuilds textPoints.
     */
    public void setUnitStr(String unitStr, int type) {
        this.unitStr = unitStr;
        lineTextBases.clear();
        if (type == 0) {
            lineTextBases.add(-50);
            lineTextBases.add(600);
            lineTextBases.add(1200);
            lineTextBases.add(1800);
        } else {
            lineTextBases.add(-58);
            lineTextBases.add(1112);
            lineTextBases.add(2192);
            lineTextBases.add(3272);
        }
    }
}
