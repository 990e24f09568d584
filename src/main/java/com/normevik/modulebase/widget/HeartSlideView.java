/*
 * Paints a 24-hour heart-rate chart: a filled background, a white polyline with a faded fill
 * beneath it, hour labels along the bottom, and a dashed marker with a small triangle at the
 * middle of the width. onLayout splits the width into 24 hour segments and derives the vertical
 * scale. setDatas stores the list of hourly readings and requests a redraw. onDraw then runs the
 * steps in a fixed order on one shared Paint and Path, each step resetting what it needs. Readings
 * from consecutive hours are joined into one line, and a gap in the hours starts a new line.
 */
package com.normevik.modulebase.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.normevik.modulebase.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 心率的折线图
 */
public class HeartSlideView extends View {
    private Paint paint;
    private float mHeight;
    private float mWidth;
    private Context mContext;
    private Path path;
    /**
     * Holds the same points as path plus closing segments down to the baseline, so filling it
     * shades the area under each line.
     */
    private Path drawPath;//控制渐变填充
    private Shader lineShader;
    private List<HeartSlideBean> datas;
    private float starty, startx;//心率曲线起始位点
    private float endx, endy;//心率曲线结束位点
    private float segmentWidth;//将屏幕的宽度分成24段
    private float drawYPoint;//绘制图像时Y轴的比率
    private Paint fillPaint;//用来填充折线下方区域
    private LinearGradient fillShader;//渐变填充
    private int backgroundColor;//背景颜色
    /**
     * Height of the chart area, that is, the view height minus the label strip at the bottom.
     */
    private float drawHeight;
    private String[] time = {
            "00:00", "06:00", "12:00", "18:00", "00:00"
    };
    /**
     * Hour of the previous bean seen by drawLine; -1 means there is none yet, so the next bean
     * starts a new line.
     */
    private int lasthour = -1;
    private boolean isContinuous = false;

    private int[] shadeColorsLine;
    private float textWidth;//文字宽
    private float bottomPadding;//底部时间距离底部坐标系的距离
    private int textsize;//文字大小
    private int triangleHeight;//三角形的高
    private DashPathEffect mDashPathEffect;//虚线

    public HeartSlideView(Context context) {
        this(context, null);
    }

    public HeartSlideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeartSlideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);//设置只有边框
        paint.setColor(Color.WHITE);//设置颜色
        paint.setStrokeWidth(2);

        path = new Path();
        drawPath = new Path();
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillShader = new LinearGradient(0, 0, 0, mHeight, Color.argb(15, 255, 255, 255), 0, Shader.TileMode.CLAMP);//对图画使用的阴影器(用来设置填充时使用的渲染器，<<色彩渐变器>>)
        fillPaint.setShader(fillShader);
        backgroundColor = Color.rgb(238, 103, 82);
        textsize = dp2px(12);
        bottomPadding = dp2px(20);
        triangleHeight = dp2px(10);

        shadeColorsLine = new int[]{Color.WHITE, Color.TRANSPARENT};//白色到透明
        mDashPathEffect = new DashPathEffect(new float[]{dp2px(3), dp2px(2)}, 0);

        valueBeans = new ArrayList<>();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mHeight = getHeight();
        mWidth = getWidth();
        segmentWidth = mWidth / 24;
        drawHeight = mHeight - bottomPadding;
        // A reading of 155 maps to the top edge and 0 maps to the baseline. For example,
        // drawHeight 310 gives 2 px per beat, so 80 is drawn at y 150. Larger readings land above
        // the top.
        drawYPoint = drawHeight / 155;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawbackgroud(canvas);
        drawLine(canvas);
        drawbottom(canvas);
        // segmentWidth * 12 is half the width, which is the 12:00 position. drawCalibration must
        // run before drawTriangle, because drawTriangle clears the shader and dash that
        // drawCalibration leaves on paint.
        drawCalibration(canvas, segmentWidth * 12);
        drawTriangle(canvas, segmentWidth * 12);
    }

    //背景颜色
    private void drawbackgroud(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(backgroundColor);
        // Covers only the chart area; the label strip below keeps the view's own background.
        canvas.drawRect(0, 0, mWidth, drawHeight, paint);
    }

    //底部文字
    private void drawbottom(Canvas canvas) {
        // reset clears the stroke settings left by drawLine, and drawCalibration sets style, width
        // and anti-aliasing again afterwards.
        paint.reset();
        paint.setTextSize(textsize);
        paint.setColor(mContext.getResources().getColor(R.color.grayTextColor));
        // The width of one template label is used for every label, so each label is placed by the
        // same offset.
        textWidth = getTextWidth(paint, "99:99");//文字宽度
        // The baseline is two thirds of the way down the label strip. The first label starts at
        // the left edge, the middle three are centred on hours 6, 12 and 18, and the last ends at
        // the right edge.
        canvas.drawText(time[0], 0, drawHeight + bottomPadding / 3 * 2, paint);
        canvas.drawText(time[1], 6 * segmentWidth - textWidth / 2, drawHeight + bottomPadding / 3 * 2, paint);
        canvas.drawText(time[2], 12 * segmentWidth - textWidth / 2, drawHeight + bottomPadding / 3 * 2, paint);
        canvas.drawText(time[3], 18 * segmentWidth - textWidth / 2, drawHeight + bottomPadding / 3 * 2, paint);
        canvas.drawText(time[4], 24 * segmentWidth - textWidth, drawHeight + bottomPadding / 3 * 2, paint);
    }

    private List<ValueBean> valueBeans;//各个时间对应的心率值

    public class ValueBean {
        private int hour;
        private String value;
        private float Xpoint;

        public int getHour() {
            return hour;
        }

        public void setHour(int hour) {
            this.hour = hour;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public float getXpoint() {
            return Xpoint;
        }

        public void setXpoint(float xpoint) {
            Xpoint = xpoint;
        }
    }

    //画折线
    private void drawLine(Canvas canvas) {
        // Both paths are rebuilt on every draw. No line is drawn until datas has been set.
        path.reset();
        drawPath.reset();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2);
        for (int i = 0; datas != null && i < datas.size(); i++) {
            HeartSlideBean heartSlideBean = datas.get(i);
            String[] heartAll = heartSlideBean.getHearts();
            int heartsSize = heartSlideBean.getHearts().length;
            float xIndex = 0;
            // Points within an hour are spaced as if there were at least 10, so a short hour does
            // not stretch across the whole segment. With segmentWidth 30, 6 readings are 3 px
            // apart and end at 15 px, while 20 readings are 1.5 px apart.
            if (heartsSize >= 10) {
                xIndex = segmentWidth / heartsSize;//一个小时分成多份,将一个小时的空间分成多少份
            } else {//最少十个
                xIndex = segmentWidth / 10;
            }
            if (lasthour == -1) {
                isContinuous = false;
            } else {
                // Only a bean whose hour is exactly one more than the previous bean's hour
                // continues the current line.
                if (lasthour == heartSlideBean.getHour() - 1) {
                    isContinuous = true;
                } else {
                    isContinuous = false;
                }
            }
            lasthour = heartSlideBean.getHour();
            for (int j = 0; j < heartsSize; j++) {
                // Each plotted point is also recorded in valueBeans with its hour, raw string and
                // x position.
                ValueBean valueBean = new ValueBean();
                float value = j * xIndex + segmentWidth * heartSlideBean.getHour();
                // Each reading is parsed as a decimal integer, and a non-numeric string throws
                // NumberFormatException out of onDraw.
                float heart = Integer.parseInt(heartAll[j]);
                float y = drawHeight - (heart * drawYPoint);
                float x = value;
                if (j == 0) {
                    if (isContinuous) {
                        // When continuing from the previous hour, the first point is joined
                        // straight to the last point of that hour.
                        path.lineTo(x, y);
                        drawPath.lineTo(x, y);
                        valueBean.setHour(heartSlideBean.getHour());
                        valueBean.setValue(heartAll[j]);
                        valueBean.setXpoint(x);
                        valueBeans.add(valueBean);
                    } else {
                        // Before a new line starts, the fill outline of the previous line is
                        // closed: down from its last point to the baseline, along the baseline
                        // back to its start, and up to its first point.
                        if (!path.isEmpty()) {//不是第一组
                            drawPath.lineTo(endx, drawHeight);//当前曲线终点到底部的连线

                            drawPath.lineTo(startx, drawHeight);//起点到底部的连线
                            drawPath.lineTo(startx, starty);//起点到底部的连接
                        }
                        startx = segmentWidth * heartSlideBean.getHour();//一个小时为一段
                        starty = drawHeight - (Integer.parseInt(heartAll[j]) * drawYPoint);//每一段的第一个点的Y坐标
                        endx = startx;//默认每一组数据第一个点为终点
                        endy = starty;

                        path.moveTo(startx, starty);
                        drawPath.moveTo(startx, starty);
                        valueBean.setHour(heartSlideBean.getHour());
                        valueBean.setValue(heartAll[j]);
                        valueBean.setXpoint(startx);
                        valueBeans.add(valueBean);
                        // A lone reading would draw no segment, so a radius-1 circle marks it.
                        if (heartsSize == 1) {//只有一个点的时候给一个小点
                            path.addCircle(startx, starty, 1, Path.Direction.CCW);
                            drawPath.addCircle(startx, starty, 1, Path.Direction.CCW);
                        }
                    }
                } else {//连续的点
                    path.lineTo(x, y);
                    drawPath.lineTo(x, y);
                    valueBean.setHour(heartSlideBean.getHour());
                    valueBean.setValue(heartAll[j]);
                    valueBean.setXpoint(x);
                    valueBeans.add(valueBean);
                }
                if (j == heartsSize - 1) {
                    // Same x as the last point, kept so that the next gap can close the fill from
                    // there.
                    endx = segmentWidth * heartSlideBean.getHour() + j * xIndex;
                    endy = drawHeight - (Integer.parseInt(heartAll[j]) * drawYPoint);
                }
            }
        }
        // Stroke and fill use the same points, and the fill is drawn second, so it lies over the
        // line.
        canvas.drawPath(path, paint);
        canvas.drawPath(drawPath, fillPaint);
    }

    //白色刻度线
    private void drawCalibration(Canvas canvas, float X) {
        path.reset();
        paint.setStrokeWidth(2);
        paint.setAntiAlias(true);
        //90%显示颜色，10%显示透明
        paint.setShader(new LinearGradient(X, 0, X, drawHeight, shadeColorsLine, new float[]{0.9f, 0.1f}, Shader.TileMode.CLAMP));
        path.moveTo(X, 0);
        path.lineTo(X, drawHeight);
        // Runs from white at the baseline to transparent at the top, so the dashed marker fades
        // upward.
        lineShader = new LinearGradient(0, drawHeight, 0, 0, shadeColorsLine, null, Shader.TileMode.CLAMP);
        paint.setShader(lineShader);
        // The dash effect and shader stay on paint until drawTriangle clears them.
        paint.setPathEffect(mDashPathEffect);//虚线设置
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, paint);
    }

    private void drawTriangle(Canvas canvas, float X) {
        path.reset();
        paint.setShader(null);
        paint.setPathEffect(null);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        path.moveTo(X, drawHeight - triangleHeight);
        // Half the base is height·√3/3, which makes the triangle equilateral. A 30 px height gives
        // a base about 34.6 px wide, resting on the baseline.
        path.lineTo((float) (X - triangleHeight * Math.sqrt(3) / 3), drawHeight);
        path.lineTo((float) (X + triangleHeight * Math.sqrt(3) / 3), drawHeight);
        path.lineTo(X, drawHeight - triangleHeight);
        canvas.drawPath(path, paint);
    }

    public void setDatas(List<HeartSlideBean> datas) {
        // The list is kept by reference and read again on each draw. Resetting lasthour and the
        // collected values makes the first bean start a fresh line, and postInvalidate lets this
        // be called from any thread.
        this.datas = datas;
        lasthour = -1;
        isContinuous = false;
        valueBeans.clear();
        postInvalidate();
    }

    private int getTextWidth(Paint paint, String str) {
        // Sums each character's width rounded up, so the result is never smaller than the drawn
        // text; null or empty text gives 0.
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

    private int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
