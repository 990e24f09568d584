/*
 * Draws a horizontally scrollable line chart with one value selected under a fixed centre pointer.
 * onSizeChanged sets the point spacing and gradients. onDraw then paints the pointer triangle, the
 * selected value's text, a dashed centre line, optional dashed reference lines, and finally the
 * filled curve with its points. onTouchEvent and computeScroll share mPointX, mPosition and
 * position: a drag moves the curve, and on release a Scroller either flings or eases it until the
 * chosen point sits under the centre. The selection is reported through onScrollListener.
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
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 滚动的折线图
 */
public class AboutScrollLineChart extends View {

    private static String TAG = AboutScrollLineChart.class.getName();
    private Context mContext;

    //滚动辅助
    private Scroller mScroller;
    /**
     * Created on the first touch and reused for later gestures; on release it gives the horizontal
     * velocity in pixels per second.
     */
    private VelocityTracker mVelocityTracker;
    //画笔
    private Paint mPaint;
    //折线图 view的宽
    private int mViewWeight;
    /**
     * mViewWeight and mViewHeight hold the pixel size from onSizeChanged; every x and y below is
     * derived from them.
     */
    private int mViewHeight;
    //最大/最小值
    private float mMaxValue = 300f;
    private float mMinValue = 0f;
    /**
     * Vertical fill gradient under the curve. It is rebuilt in onSizeChanged because it spans the
     * full view height.
     */
    private Shader mShader;
    /**
     * Runs from white at the bottom to transparent at the top, so the dashed centre line fades out
     * upward.
     */
    private Shader lineShader;
    //数据集合
    private List<ScrollLineChartBean> mList;
    //标准线
    private List<Integer> mStandardLineList;
    //文字大小
    private int mDataTextSize;
    //三角形高度
    private int mTriangleHeight = 0;
    //三角下方文本
    private int mTextHeight;
    //点大小
    private int pointSize;
    //顶底端距离
    private int margin;
    //当前指针指的位置
    private int mPosition = 0;
    /**
     * Last position reported to the listener from drawText, so each new selection is reported only
     * once.
     */
    private int mPositionOld = 0;
    //点和点之间距离（等于 view宽/显示指定数量分成相等的格子）
    private int mPointPlaceX = 0;
    //实时偏移量，改变的X
    private int mPointX = 0;
    //画Path
    private Path mPath;
    /**
     * mPathRim collects the full-size rim circle of every point and mPathLine the polyline joining
     * all points; both are rebuilt on every draw.
     */
    private Path mPathRim;
    private Path mPathLine;
    //画折线图  显示数量 默认 6份
    private int mShowSize = 6;
    //线宽
    private int mLineDp;
    //虚线效果
    private DashPathEffect mDashPathEffect;

    //是否惯性滑动
    private boolean mIsFling = false;
    //是否显示数据和上方标尺和时间
    private boolean mShowDataAndTriangle = true;
    //是否显示折线图上的数据
    private boolean mShowLineData = true;
    //是否显示实际值 否则显示 时间
    private boolean ishowValue = true;
    //颜色
    private int mTextColor;
    /**
     * Each of these colours defaults to white in the constructor and can be changed by its setter.
     */
    private int mPointColor;
    private int mPointRimColor;
    private int mLineColor;
    private int mPointColorBig;
    //阴影渐变色
    private int[] shadeColors;
    /**
     * Both start opaque and end transparent: white for the centre line, 50% white (alpha 127) for
     * the reference lines.
     */
    private int[] shadeColorsLine;
    private int[] shadeColorsStandLine;
    /**
     * Optional; receives the selected index from setList, setPosition and drawText.
     */
    private onScrollListener mOnScrollListener;
    //当前指定ScrollLineChartBean
    private ScrollLineChartBean mBean;

    public AboutScrollLineChart(Context context) {
        this(context, null);
    }

    public AboutScrollLineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All pixel sizes are derived here through dp2px, so mContext must be assigned before the
     * first dp2px call.
     */
    public AboutScrollLineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mScroller = new Scroller(context);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPath = new Path();
        mPathRim = new Path();
        mPathLine = new Path();
        mList = new ArrayList<>();
        // mTextHeight starts equal to the data text size, then drawText replaces it with the
        // measured height of the centre text.
        mTriangleHeight = dp2px(12);
        mTextHeight = mDataTextSize = dp2px(35);
        pointSize = dp2px(4);
        margin = dp2px(10);
        mLineDp = dp2px(1); //1dp

        mDashPathEffect = new DashPathEffect(new float[]{dp2px(3), dp2px(2)}, 0);

        mTextColor = Color.WHITE;
        mPointColor = Color.WHITE;
        mPointRimColor = Color.WHITE;
        mLineColor = Color.WHITE;
        mPointColorBig = Color.WHITE;

        // Dark fill that starts at about 30% opacity (alpha 77) at the top and fades to fully
        // transparent.
        shadeColors = new int[]{Color.argb(77, 3, 3, 3), Color.argb(0, 0, 0, 0)};
        shadeColorsLine = new int[]{Color.WHITE, Color.TRANSPARENT};
        shadeColorsStandLine = new int[]{Color.argb(127, 255, 255, 255), Color.TRANSPARENT};
        if (mList !=null && !mList.isEmpty()){
            mBean = mList.get(mPosition);
            if (mOnScrollListener != null) {
                mOnScrollListener.selected(mPosition);
            }
        }
    }


    private void initData() {
        mList.add(new ScrollLineChartBean(0L, 68f, "kg"));
        mList.add(new ScrollLineChartBean(0L, 61f, "kg"));
        mList.add(new ScrollLineChartBean(0L, 52f, "kg"));
        mList.add(new ScrollLineChartBean(0L, 73f, "kg"));
        mList.add(new ScrollLineChartBean(0L, 84f, "kg"));
        mList.add(new ScrollLineChartBean(0L, 65f, "kg"));
        mList.add(new ScrollLineChartBean(0L, 96f, "kg"));
        mList.add(new ScrollLineChartBean(0L, 87f, "kg"));
        mList.add(new ScrollLineChartBean(0L, 99f, "kg"));
        mList.add(new ScrollLineChartBean(0L, 110f, "kg"));

        mList.add(new ScrollLineChartBean(0L, 61f, "kg"));
        mList.add(new ScrollLineChartBean(0L, 52f, "kg"));
        mList.add(new ScrollLineChartBean(0L, 73f, "kg"));
        mList.add(new ScrollLineChartBean(0L, 84f, "kg"));
        mList.add(new ScrollLineChartBean(0L, 65f, "kg"));
        mList.add(new ScrollLineChartBean(0L, 96f, "kg"));
        mList.add(new ScrollLineChartBean(0L, 87f, "kg"));
        mList.add(new ScrollLineChartBean(0L, 99f, "kg"));
        mList.add(new ScrollLineChartBean(0L, 110f, "kg"));
    }

    /**
     * Spacing is integer division, e.g. a width of 1080 with mShowSize 6 gives 180 px between
     * points. Any width below mShowSize gives 0, which makes the divisions in the touch code
     * throw.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mViewHeight = h;
        mViewWeight = w;
        mPointPlaceX = w / mShowSize;
        //Y轴梯度渐变色
        mShader = new LinearGradient(0, 0, 0, mViewHeight, shadeColors, null, Shader.TileMode.CLAMP);
        //遮挡虚线
        lineShader = new LinearGradient(0, mViewHeight, 0, 0, shadeColorsLine, null, Shader.TileMode.CLAMP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Order matters. drawText runs before the other steps because it refreshes mBean and
        // mTextHeight, which the centre line, reference lines and points all read in the same
        // frame.
        if (mShowDataAndTriangle) {
            drawTriangle(canvas);
        }
        drawText(canvas);
        drawDottedLine(canvas);
        drawStandardLine(canvas);
        drawPoint(canvas);
    }

    /**
     * 画点
     */
    private void drawPoint(Canvas canvas) {
        // The paint is reset below, which clears the shader and dash effect that earlier steps
        // left on the shared paint.
        if (mList.isEmpty()) {
            return;
        }
        //最大值 最小值
        int max = mTextHeight + margin + margin; //最大值 即 显示数文字高度
        // max is the top pixel and min the bottom pixel of the plot band. A value of mMinValue
        // maps to min and mMaxValue to max. Example: text height 40, margin 10, height 400,
        // triangle 12, point 4 gives max 60 and min 380. With the default range 0..300 that is
        // about 1.07 px per unit, so a value of 150 lands at y 220. Equal max and min values make
        // the scale infinite.
        int min = mViewHeight - mTriangleHeight - pointSize * 2;    //最小值 即 三角形顶部
        //渐变渲染值计算

        float num = Math.abs(max - min) / (mMaxValue - mMinValue);
        //渐变阴影
        //往后绘制的时候，绘制点集合的底部
        mPath.reset();
        mPaint.reset();
        mPaint.setAntiAlias(true);
        // First pass: trace the curve through all points, then close it along the bottom edge so
        // the area below fills with mShader.
        for (int i = 0; i < mList.size(); i++) {
            float y = min - (mList.get(i).getData() - mMinValue) * num;
            // Index 0 sits at the centre when mPointX is 0, and each later index is one spacing
            // further left. A point p is centred when mPointX equals mPointPlaceX * p, e.g.
            // spacing 100 and p 2 needs mPointX 200.
            float x = (mViewWeight >> 1) - mPointPlaceX * i + mPointX;
            Log.e("huang","画点,偏移量"+ mPointX);
            if (i == 0) {
                mPath.moveTo(x, y);
            } else {
                mPath.lineTo(x, y);
            }
        }
        // Drops from the last point to the bottom edge, then returns along the bottom to below the
        // first point, so the filled area stops at the outermost points.
        float endX = (mViewWeight >> 1) - mPointPlaceX * (mList.size() - 1) + mPointX;
        mPath.lineTo(endX, mViewHeight);

        float startX = (mViewWeight >> 1) + mPointX;
        mPath.lineTo(startX, mViewHeight);
        mPath.close();
        mPaint.setShader(mShader);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(mPath, mPaint);

        //画点，画个轨迹，点的下边轨迹

        //画点重置
        mPath.reset();
        mPathLine.reset();
        mPathRim.reset();
        mPaint.reset();
        mPaint.setAntiAlias(true);
        // Holds the index of the selected point so its enlarged marker can be drawn after the
        // loop.
        int index = 0;
        // Second pass: each point adds an inner circle to mPath and a full-size rim to mPathRim,
        // and extends the polyline.
        for (int i = 0; i < mList.size(); i++) {

            ScrollLineChartBean bean = mList.get(i);
            float y = min - (bean.getData() - mMinValue) * num;
            float x = (mViewWeight >> 1) - mPointPlaceX * i + mPointX;

            mPath.moveTo(x, y);
            mPathRim.moveTo(x, y);
            //破折线
            if (i == 0) {
                mPathLine.moveTo(x, y);
            } else {
                mPathLine.lineTo(x, y);
            }

            // The selection is matched by reference to the bean drawText picked. If the same
            // object appears twice, the last occurrence wins.
            if (bean == mBean) {
                //大点
                index = i;
                mPath.addCircle(x, y, pointSize, Path.Direction.CW);
                mPathRim.addCircle(x, y, pointSize, Path.Direction.CW);
            } else {
                // Unselected points get an inner dot at 70% of the rim size, so a ring of rim
                // colour shows around them. The selected point's inner circle covers its rim
                // completely.
                mPath.addCircle(x, y, pointSize * 0.7f, Path.Direction.CW);
                mPathRim.addCircle(x, y, pointSize, Path.Direction.CW);
            }
            if (mShowLineData) {
                String string = String.valueOf(bean.getShowData());
                // String.valueOf turns a null value into the text "null", so only an empty string
                // skips the label.
                if (!string.isEmpty()) {
                    //当前值,文字
                    mPaint.setColor(mTextColor);
                    mPaint.setTextSize(dp2px(12f));
                    int textHeight = getTextHeight(string, mPaint);
                    int textWidth = getTextWidth(string, mPaint);
                    // Labels sit 1.3 text heights above the point. The first label starts at the
                    // point, the last ends at it, and all others are centred on it.
                    if (i == 0) {
                        canvas.drawText(string, x, (float) (y - textHeight * 1.3), mPaint);
                    } else {
                        if (i == mList.size() - 1) {
                            canvas.drawText(string, x - textWidth, (float) (y - textHeight * 1.3), mPaint);
                        } else {
                            canvas.drawText(string, x - (textWidth >> 1), (float) (y - textHeight * 1.3), mPaint);
                        }
                    }
                }
            }
        }

        //当前点
        if (mBean != null) {
            // The selected point gets a larger disc of 1.5 times the point size. The polyline,
            // rims and inner dots are drawn after it and so lie on top.
            mPaint.setStyle(Paint.Style.FILL);
            float y = min - (mBean.getData() - mMinValue) * num;
            float x = (mViewWeight >> 1) - mPointPlaceX * index + mPointX;
            mPaint.setColor(mPointColorBig);
            canvas.drawCircle(x, y, pointSize + (pointSize >> 1), mPaint);
        }

        // The paint still has the 12dp text size and text colour from the labels; only colour and
        // style change for the three layered paths.
        mPaint.setColor(mLineColor);
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(mPathLine, mPaint);

        mPaint.setColor(mPointRimColor);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(mPathRim, mPaint);

        mPaint.setColor(mPointColor);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(mPath, mPaint);
    }

    /**
     * 画文本
     */
    private void drawText(Canvas canvas) {
        // An empty list or an out-of-range position draws nothing and leaves mBean unchanged.
        if (mList.size() <= (mPosition) || mPosition < 0) {
            return;
        }
        mBean = mList.get(mPosition);
        if (mBean == null) {
            return;
        }
        String strMiddle = "";
        String strValue = "";
        String strStandard = "";
        int width;
        // In value mode this shows the value, its unit and the optional standard text. In time
        // mode only the formatted time is shown, and the unit and standard stay empty.
        if (ishowValue) {
            strMiddle = mBean.getShowData();
            strValue = mBean.getDataUnit();
            if (mBean.getStandard() != null) {
                strStandard = mBean.getStandard();
            }
        } else {
            strMiddle = getDateDefaultDay(mBean.getTime());
        }

        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(mLineDp);
        mPaint.setTextSize(mDataTextSize);//sp;
        mPaint.setColor(mTextColor);

        //中间值
        width = getTextWidth(strMiddle, mPaint);
        // The measured glyph height, not the font size, becomes mTextHeight. It sets the top of
        // the plot band and the end of the centre line, so the band shifts with the text shown.
        mTextHeight = getTextHeight(strMiddle, mPaint);
        canvas.drawText(strMiddle, (mViewWeight >> 1) - (width >> 1), mTextHeight + margin, mPaint);
        //右边值
        mPaint.setTextSize(mDataTextSize >> 1);//sp;
        // The unit is drawn at half size on the same baseline, half a margin right of the centre
        // text.
        canvas.drawText(strValue, (mViewWeight >> 1) + (width >> 1) + (margin >> 1),
                mTextHeight + margin, mPaint);
        // Checked after mBean is refreshed, so the listener fires once per change of position
        // during drag or settle.
        if (mOnScrollListener != null && mPositionOld != mPosition) {
            mPositionOld = mPosition;
            mOnScrollListener.selected(mPosition);
        }
        //下方标准
        width = getTextWidth(strStandard, mPaint);
        // The paint keeps the half text size from the unit, and the baseline sits one more text
        // height below the centre value.
        canvas.drawText(strStandard, (mViewWeight >> 1) - (width >> 1), mTextHeight * 2 + margin, mPaint);
    }

    /**
     * The Long is formatted as epoch milliseconds in the device's default time zone. A null time
     * makes SimpleDateFormat throw IllegalArgumentException.
     */
    private String getDateDefaultDay(Long time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd HH:mm", Locale.US);
        return simpleDateFormat.format(time);
    }

    /**
     * 画个三角形
     */
    private void drawTriangle(Canvas canvas) {
        mPaint.reset();
        mPaint.setStrokeWidth(mLineDp);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mTextColor);
        // Integer division comes first, e.g. a 12 px height gives a 15 px base and a 14 px height
        // also gives 15 px. The base lies on the bottom edge with the apex pointing up.
        int width = mTriangleHeight / 4 * 5;
        int startY = mViewHeight;
        mPath.reset();
        mPath.moveTo((mViewWeight >> 1) - (width >> 1), startY);
        mPath.lineTo((mViewWeight >> 1) + (width >> 1), startY);
        mPath.lineTo((mViewWeight >> 1), startY - mTriangleHeight);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
    }

    /**
     * 画虚线
     */
    private void drawDottedLine(Canvas canvas) {
        // Vertical line through the view centre, from the triangle apex up to the centre text's
        // baseline.
        mPath.reset();
        mPaint.setAntiAlias(true);
        mPaint.setShader(new LinearGradient(mViewWeight >> 1, mViewHeight - mTriangleHeight,
                mViewWeight >> 1, mTextHeight + margin,
                shadeColorsLine, new float[]{0.9f, 0.1f}, Shader.TileMode.CLAMP));
        mPath.moveTo(mViewWeight >> 1, mViewHeight - mTriangleHeight);
        mPath.lineTo(mViewWeight >> 1, mTextHeight + margin);

        // lineShader is the shader in effect when the path is stroked, so the line fades from
        // white at the bottom. The dashes are 3dp on and 2dp off.
        mPaint.setShader(lineShader);
        mPaint.setPathEffect(mDashPathEffect);
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(mPath, mPaint);
    }

    /**
     * 画标准线
     */
    private void drawStandardLine(Canvas canvas) {
        // A null or empty list draws no reference lines.
        if (mStandardLineList != null && !mStandardLineList.isEmpty()) {
            //最大值 最小值
            int max = mTextHeight + margin + margin; //最大值 即 显示数文字高度
            int min = mViewHeight - mTriangleHeight - pointSize * 2;    //最小值 即 三角形顶部
            //渐变渲染值计算
            float num = Math.abs(max - min) / (mMaxValue - mMinValue);
            //取集合中最后一个值，用来计算文字宽高
            Integer integer = mStandardLineList.get(mStandardLineList.size() - 1);
            mPath.reset();
            mPaint.setAntiAlias(true);
            mPaint.setStrokeWidth(mLineDp);
            mPaint.setTextSize(mDataTextSize / 3);//sp;
            mPaint.setStyle(Paint.Style.FILL);
            // Label height and width come from the last entry only and are shared by all labels.
            // Each label's x is that width minus its own width, so the right edges of all labels
            // line up.
            int textSubHeight = getTextHeight(String.valueOf(integer), mPaint);
            int textWidth = getTextWidth(String.valueOf(integer), mPaint) + 10;
            for (Integer stard : mStandardLineList) {
                // Uses the same value-to-pixel mapping as drawPoint, so a reference line meets the
                // curve where their values are equal.
                float y = min - (stard - mMinValue) * num;
                // Twice the view width, so the dashed line runs past the right edge.
                float x = (mViewWeight << 1);
                //标尺
                mPath.reset();
                mPaint.setAntiAlias(true);
                mPaint.setStrokeWidth(mLineDp);
                mPaint.setTextSize(mDataTextSize / 3);
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setShader(null);
                mPaint.setColor(Color.WHITE);
                mPath.moveTo(margin, y);
                String s = String.valueOf(stard);
                // Adding half the label height to the baseline centres the digits on the line.
                canvas.drawText(s, textWidth - (getTextWidth(s, mPaint) + 10), (textSubHeight >> 1) + y, mPaint);
                //虚线
                mPath.reset();
                mPaint.setAntiAlias(true);
                // This gradient is built for each line because it depends on that line's y.
                mPaint.setShader(new LinearGradient(textWidth, y, mViewWeight << 1, y,
                        shadeColorsStandLine, new float[]{0.9f, 0.1f}, Shader.TileMode.CLAMP));
                mPath.moveTo(textWidth, y);
                mPath.lineTo(x, y);

                mPaint.setPathEffect(mDashPathEffect);
                mPaint.setStyle(Paint.Style.STROKE);
                canvas.drawPath(mPath, mPaint);

            }
        }
    }

    private float xStart;
    private int position;
    private int lastX = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Created lazily and kept, so velocity samples add up over the whole gesture.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        int x;
        switch (event.getAction()) {

            // Stops any running fling or settle and resets lastX, because the next Scroller run
            // starts again at 0.
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mIsFling = false;
                lastX = 0;
                // xStart absorbs any part of mPointX beyond the rest offset of mPosition, so the
                // first move continues from where the curve is now.
                xStart = event.getX() - (mPointX - mPointPlaceX * mPosition);
                break;

            case MotionEvent.ACTION_MOVE:
                // x is the drag distance measured from the rest offset of mPosition.
                x = (int) (event.getX() - xStart);
                //偏移量
                mPointX = x + mPointPlaceX * mPosition;

                Log.e("huang","ACTION_MOVE "+mPointX);
                // position is how many points the drag has passed, rounded to the nearest point.
                // With spacing 100, a drag of 260 gives 2, then 3 because 60 is more than 50. A
                // drag of -140 stays -1.
                position = x / mPointPlaceX;
                // Keeps the offset between minus one spacing and (spacing + 1) times the list
                // size.
                if (mPointX < -mPointPlaceX) {
                    mPointX = -mPointPlaceX;
                    Log.e("huang","偏移最小 "+mPointX);
                } else if (mPointX > (mPointPlaceX + 1) * mList.size()) {
                    mPointX = (mPointPlaceX + 1) * mList.size();
                    Log.e("huang","偏移最大 "+mPointX);
                }

                if (Math.abs(x) % mPointPlaceX > mPointPlaceX / 2f) {
                    if (x > 0) {
                        position++;
                    } else {
                        position--;
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity in pixels per second. It must be computed before mPosition changes so
                // fling and snap see this gesture.
                mVelocityTracker.computeCurrentVelocity(1000);
                float xVelocity = mVelocityTracker.getXVelocity();
                // Commits the drag's point count, clamped to a valid index, and clears position
                // for the next gesture.
                mPosition = mPosition + position;
                if (mPosition >= mList.size()) {
                    mPosition = mList.size() - 1;
                } else if (mPosition < 0) {
                    mPosition = 0;
                }
                position = 0;
                // A release faster than two spacings per second flings. Otherwise a 500 ms scroll
                // brings the offset to mPointPlaceX * mPosition, which centres the selected point.
                if (Math.abs(xVelocity) > mPointPlaceX * 2) {//惯性滑动
                    mIsFling = true;
                    mScroller.fling(0, 0, (int) xVelocity, 0,
                            Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);

                } else {
                    int i = mPointPlaceX * mPosition;
                    x = i - mPointX;
                    Log.e("huang","ACTION_CANCEL "+mPointX);
                    mScroller.startScroll(0, 0, x, 0, 500);
                }
                invalidate();
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // The Scroller always starts at 0, so the change in currX since the last frame is the
            // amount to add to mPointX.
            int currX = mScroller.getCurrX();
            //手动计算滚动增量
            int dx = currX - lastX;
            lastX = currX;
            //偏移量
            mPointX = mPointX + dx;
            Log.e("huang","computeScroll 判断是否停止滚动  "+mPointX);
            // During a fling, position is recomputed from the total fling distance with the same
            // rounding as a drag, and it is added to mPosition once the fling ends.
            if (mIsFling) {
                position = currX / mPointPlaceX;
                if (Math.abs(currX) % mPointPlaceX > mPointPlaceX / 2f) {
                    if (currX > 0) {
                        position++;
                    } else {
                        position--;
                    }
                }
            }
            // Reaching either bound ends the run early; the next call takes the else branch and
            // settles.
            if (mPointX < -mPointPlaceX) {
                mPointX = -mPointPlaceX;
                Log.e("huang","computeScroll 判断是否停止滚动 偏移最小  "+mPointX);
                mScroller.forceFinished(true);
            } else if (mPointX > (mPointPlaceX + 1) * mList.size()) {
                mPointX = (mPointPlaceX + 1) * mList.size();
                Log.e("huang","computeScroll 判断是否停止滚动 偏移最大  "+mPointX);
                mScroller.forceFinished(true);
            }

            invalidate();
        } else {
            // A finished run resets lastX so the next Scroller run, which starts again at 0, gives
            // correct deltas.
            lastX = 0;
            // Only a finished fling commits position and starts a 500 ms settle to the chosen
            // point. A finished settle passes through here with mIsFling false and does nothing.
            if (mIsFling) {
                //停止滚动
                mPosition = mPosition + position;
                if (mPosition >= mList.size()) {
                    mPosition = mList.size() - 1;
                } else if (mPosition < 0) {
                    mPosition = 0;
                }
                position = 0;
                int x = mPointPlaceX * mPosition;
                mScroller.startScroll(0, 0, x - mPointX, 0, 500);
                Log.e("huang","computeScroll 否停止滚动 "+mPointX);
                invalidate();
            }
            // Cleared after the settle has started, so the settle's own end is not treated as a
            // fling end.
            mIsFling = false;

        }
    }

    /**
     * Converts with the current display density and truncates to int, e.g. 4dp at density 2.75
     * gives 11 px.
     */
    private int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
    }

    /**
     * getTextBounds measures the tight glyph box, so width and height depend on the actual
     * characters rather than the font metrics.
     */
    private int getTextWidth(String string, Paint paint) {
        Rect rect = new Rect();
        paint.getTextBounds(string, 0, string.length(), rect);
        return rect.width();
    }

    private int getTextHeight(String string, Paint paint) {
        Rect rect = new Rect();
        paint.getTextBounds(string, 0, string.length(), rect);
        return rect.height();
    }

    /**
     * 获取文字居中偏移
     */
    private int getTextHeightCentered(String string, Paint paint) {
        // top is negative above the baseline, so this is the baseline's offset from the text's
        // middle. For top -20 and bottom 0 it is -10, and a centre y of 100 needs baseline 110.
        Rect rect = new Rect();
        paint.getTextBounds(string, 0, string.length(), rect);
        return (rect.top + rect.bottom) / 2;
    }

    /**
     * selected receives an index into the list passed to setList.
     */
    public interface onScrollListener {
        /**
         * 返回当前选中position
         */
        void selected(int position);
    }

    public void setOnScrollListener(onScrollListener onScrollListener) {
        mOnScrollListener = onScrollListener;
    }

    /**
     * 设置数据集合
     */
    public void setList(List<ScrollLineChartBean> list) {
        // After construction mList is never null, so a new list always starts at position 0 with
        // no offset. The elements are copied into the view's own list.
        if (this.mList == null) {
            this.mList = new ArrayList<>();
        } else {
            //  分立更新  原数据
            mPosition = 0;
            mPointX = 0;
            this.mList.clear();
        }
        // A null list leaves the chart empty, and no selection is reported.
        if (list != null) {
            this.mList.addAll(list);
        }
        if (!this.mList.isEmpty()) {
            //发送当前 ScrollLineChartBean
            mBean = this.mList.get(mPosition);
            if (mOnScrollListener != null) {
                //将当前选择的position传回去
                mOnScrollListener.selected(mPosition);
            }
        }
        //刷新页面
        invalidate();
    }

    /**
     * 设置最大最小值
     */
    public void setValueRange(float maxValue, float minValue) {
        // The order is maximum first. Both bounds feed the value-to-pixel scale used by the curve
        // and the reference lines.
        mMaxValue = maxValue;
        mMinValue = minValue;
        invalidate();
    }

    /**
     * 设置位置
     */
    public void setPosition(int position) {
        this.mPosition = position;
        // Jumps straight to the rest offset with no animation, e.g. spacing 180 and position 2
        // gives offset 360. The spacing is 0 until the view has been measured.
        mPointX = mPointPlaceX * mPosition;
        // No bounds check here: a position outside 0..size-1 throws from mList.get.
        if (!mList.isEmpty()) {
            //发送当前 ScrollLineChartBean
            mBean = mList.get(mPosition);
            if (mOnScrollListener != null) {
                //将当前选择的position传回去
                mOnScrollListener.selected(mPosition);
            }
        }
        //刷新页面
        invalidate();
    }

    /**
     * 设置文字颜色
     */
    public void setTextColor(int color) {
        mTextColor = color;
        invalidate();
    }

    /**
     * 设置点的颜色
     */
    public void setPointColor(int color) {
        mPointColor = color;
        invalidate();
    }

    /**
     * 设置点的边颜色
     */
    public void setPointRimColor(int color) {
        mPointRimColor = color;
        invalidate();
    }

    /**
     * 设置折现颜色
     */
    public void setLineColor(int color) {
        mLineColor = color;
        invalidate();
    }

    /**
     * 设置当前点的颜色
     */
    public void setPointColorBig(int color) {
        mPointColorBig = color;
        invalidate();
    }

    /**
     * 设置是否显示数据和上方标尺和时间
     */
    public void setShowDataAndTriangle(boolean showDataAndTriangle) {
        mShowDataAndTriangle = showDataAndTriangle;
        invalidate();
    }

    /**
     * 设置是否显示折线图上的数据
     */
    public void setShowLineData(boolean showLineData) {
        // Unlike the other setters this does not request a redraw, so the change shows at the next
        // redraw.
        mShowLineData = showLineData;
    }

    /**
     * 设置标准线集合
     */
    public void setStandardLineList(List<Integer> standardLineList) {
        // The list is kept by reference, so later changes to it show at the next draw.
        mStandardLineList = standardLineList;
        invalidate();
    }

    /**
     * 设置是否显示实际值否则显示时间
     */
    public void isShowValueElseTime(boolean ishowValue, int fontSize) {
        this.ishowValue = ishowValue;
        // Zero keeps the current size. Any other value is read as dp and also scales the unit
        // (half size) and reference labels (one third).
        if (fontSize != 0) {
            mDataTextSize = dp2px(fontSize);
        }
        invalidate();
    }

}
