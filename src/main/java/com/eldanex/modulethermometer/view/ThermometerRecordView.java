/*
 * Draws a temperature record as a horizontally scrollable smoothed curve, with time ticks along
 * the bottom, temperature labels on the left, dashed alert lines and a tooltip for a tapped
 * sample. The caller passes parallel time, temperature and unit lists through setRecord, sets
 * interval, unit and alert values, then calls refresh. refresh computes the padded time range and
 * the largest scroll offset, then moveToEnd scrolls to the newest data. refresh reads mLinePadding
 * and the width, so it only gives useful numbers after onSizeChanged has run. Touch input changes
 * mOffset and the tap position, and each onDraw turns these into the visible time window and the
 * selected sample.
 */
package com.eldanex.modulethermometer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.eldanex.modulethermometer.R;
import com.eldanex.modulethermometer.bean.ThermometerMyRecord;
import com.eldanex.modulethermometer.util.ThermometerUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * @des: 历史记录界面图表控件
 */
public class ThermometerRecordView extends View {

    /**
     * Kept for resource lookups in the constructor and in dp2px.
     */
    protected Context mContext;

    /**
     * onDraw returns before drawing anything while this is null.
     */
    private ThermometerMyRecord mRecord;

    private SimpleDateFormat mSDFHms;//时分秒

    /**
     * The three lists share one index per sample, and drawTemp reads them assuming times ascend;
     * drawTemp also writes converted temperatures and units back into the temp and unit lists.
     */
    private ArrayList<Float> mTemps;
    private ArrayList<Long> mTimes;
    private ArrayList<Integer> mUnits;

    private LinearGradient mGradient;//渐变

    /**
     * Both stay null until refresh runs, and onDraw skips the axis and curve until then.
     */
    private Date mMinDate, mMaxDate;

    /**
     * Pixel width of one tick step, which spans mXInterval seconds; onSizeChanged sets it to a
     * quarter of the plot width.
     */
    private float mLinePadding;//线的间距
    private float mMinTemp, mMaxTemp;//最小最大温度
    private float mYInterval;//Y轴每个值的间隔
    /**
     * The Y step grows in 0.5 increments until the temperature span holds at most this many steps.
     */
    private int mMaxYNum = 6;//Y轴最大可以绘制的值个数
    private float mMarginLeft, mMarginTop, mMarginRight, mMarginBottom;//view的4个间距

    /**
     * Holds the last touch X for dragging, and drawTemp also uses it as the X position for picking
     * the selected sample.
     */
    private float mLastX = 0;//上次X轴坐标
    /**
     * Scroll distance in pixels from mMinDate; touch moves can push it past its bounds, and both
     * draw passes clamp it to 0..mMaxOffset.
     */
    private float mOffset = 0;//X轴偏移值
    private float mMaxOffset;//最大偏移值

    //点击
    private float mDownPosX = 0, mDownPosY = 0;
    /**
     * -1 means no tap selection is active; a posted runnable resets it 3 seconds after a tap.
     */
    private float mUpPosX = -1, mUpPosY = -1;
    private int mCurIndex = -1;

    /**
     * Unit code; 1 makes the alert setters convert through ThermometerUtil.getFByC, and drawTemp
     * converts samples whose stored unit differs from it.
     */
    private int mUnit = 0;//当前摄氏度

    private int mXInterval = 30;//X轴线间隔 30表示30秒间距
    private Paint mPaint;
    private Path mPath;
    private DashPathEffect mEffect;//虚线
    /**
     * Stored in the current unit's scale, so setUnit has to be called before these setters.
     */
    private float mAlertLow = 0, mAlertHigh = 0;//低温提醒值,高温提醒值
    private RectF mRectF;

    /**
     * In show-all mode the curve spans the first to last sample, and the axis shows only those two
     * times.
     */
    private boolean mIsShowAll = false;//记录是否展示全部

    private int mColorWhite, mColorFont2, mColorFont3;
    private int mColorLow, mColorNormal, mColorHigh, mColorVeryHigh;

    /**
     * Created on the first tap and reused after that.
     */
    private Handler mDelayHandler;

    private OnClickListener mOnClickListener;

    public ThermometerRecordView(Context context) {
        this(context, null);
    }

    public ThermometerRecordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThermometerRecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;

        // One Paint serves every draw step, so each step sets the style, color, alignment, effect
        // and shader it needs; drawBottomLine relies on the FILL style left by drawUnit.
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextSize(dp2px(12));
        mPaint.setStyle(Style.STROKE);

        mPath = new Path();

        //虚线
        mEffect = new DashPathEffect(new float[]{dp2px(3), dp2px(1)}, 0);

        // The tooltip always shows seconds, whatever the axis format is.
        mSDFHms = new SimpleDateFormat("HH:mm:ss", Locale.US);

        mMarginTop = dp2px(20);
        mMarginBottom = dp2px(20);
        mMarginLeft = dp2px(30);
        mMarginRight = dp2px(5);

        mColorWhite = mContext.getResources().getColor(R.color.colorWhite);
        mColorFont2 = mContext.getResources().getColor(R.color.colorFont2);
        mColorFont3 = mContext.getResources().getColor(R.color.colorFont3);

        mColorLow = mContext.getResources().getColor(R.color.colorLow);
        mColorNormal = mContext.getResources().getColor(R.color.colorNormal);
        mColorHigh = mContext.getResources().getColor(R.color.colorHigh);
        mColorVeryHigh = mContext.getResources().getColor(R.color.colorVeryHigh);
    }

    /**
     * Takes the view's own OnClickListener type, so it overloads View's setter; onTouchEvent calls
     * it on taps.
     */
    public void setOnClickListener(OnClickListener listener) {
        this.mOnClickListener = listener;
    }

    /**
     * Stores references to the record's lists without recomputing anything; refresh must follow
     * before the chart shows the new data.
     */
    public void setRecord(ThermometerMyRecord record) {
        this.mRecord = record;
        mTimes = record.getTimes();
        mTemps = mRecord.getTemps();
        mUnits = mRecord.getUnits();
    }

    /**
     * 将偏移值移动到尾部
     */
    public void moveToEnd() {
        //根据end的差值 更新偏移量
        if (mRecord == null || mTimes == null || mTimes.isEmpty()) {
            return;
        }
        // With S as four tick steps in ms, endTime minus (mMaxDate - S) is the newest time's
        // remainder within its interval, so the offset puts the newest sample about one eighth of
        // the width in from a fixed position. Example: interval 30 s, S = 120000, remainder 15000:
        // (120000-15000)/120000 = 0.875, and 0.875W + 0.125W gives mMaxOffset - W. It reads
        // mMaxDate, so refresh must have run first.
        long endTime = mTimes.get(mTimes.size() - 1);
        float lastOffset = mOffset;
        mOffset = mMaxOffset - (1000 * mXInterval * 4 - (endTime - (mMaxDate.getTime() - 1000 * mXInterval * 4))) * 1f / (1000 * mXInterval * 4) * (getWidth() - mMarginLeft) - (getWidth() - mMarginLeft) * 0.125f;

        // When this is not the first positioning, moving mLastX by the opposite of the offset
        // change keeps the selection over the same sample on screen.
        if (mRecord != null && mTimes.size() > 0 && lastOffset != 0) {
            mLastX = mLastX - (mOffset - lastOffset);
        }
    }

    public void setXInterval(int xInterval) {
        this.mXInterval = xInterval;
    }

    public void setShowAll(boolean showAll) {
        this.mIsShowAll = showAll;
    }

    /**
     * The value is taken in the unit-0 scale and converted only if mUnit is already 1 when this is
     * called.
     */
    public void setAlertLow(float alertLow) {
        if (mUnit == 1) {
            this.mAlertLow = ThermometerUtil.getFByC(alertLow);
        } else {
            this.mAlertLow = alertLow;
        }
    }

    public void setAlertHigh(float alertHigh) {
        if (mUnit == 1) {
            this.mAlertHigh = ThermometerUtil.getFByC(alertHigh);
        } else {
            this.mAlertHigh = alertHigh;
        }
    }

    public void refresh() {
        // With fewer than two samples both dates stay at the current time.
        mMinDate = new Date();
        mMaxDate = new Date();
        if (mRecord != null && mTimes.size() > 1) {
            Date start = new Date(mTimes.get(0));
            Date end = new Date(mTimes.get(0));
            for (Long time : mTimes) {
                if (start.getTime() > time) {
                    start = new Date(time);
                }
                if (end.getTime() < time) {
                    end = new Date(time);
                }
            }

            //起始时间设置为最小值 - mXInterval * 4
            mMinDate.setTime(start.getTime() - (start.getTime() % (mXInterval * 1000)) - mXInterval * 1000 * 4);

            //目标结束时间 取最大值 靠右显示
            mMaxDate.setTime(end.getTime() - (end.getTime() % (mXInterval * 1000)) + mXInterval * 1000 * 4);
        }

        if (mRecord != null && mTimes != null && mTimes.size() > 0) {
            // Counts whole tick steps across the range, times the step width, minus the plot width
            // plus one step. Example: 09:58:30 to 10:07:00 is 510 s, or 17 steps of 30 s; with a
            // 50 px step and a 200 px plot this gives 850 - 200 + 50 = 700.
            float newOffset = (int) ((mMaxDate.getTime() - mMinDate.getTime()) / 1000f / mXInterval) * mLinePadding - (getWidth() - mMarginLeft - mMarginRight) + mLinePadding;
            mMaxOffset = newOffset;
            //日期数量少的时候 最大偏移值小于0
            if (mMaxOffset < 0) {
                mMaxOffset = 0;
            }

            // With a single sample both dates equal the current time, newOffset is -0.75 of the
            // plot width, and the two clamps raise it to the plot width.
            if (mMaxOffset < (getWidth() - mMarginLeft - mMarginRight)) {
                mMaxOffset = getWidth() - mMarginLeft - mMarginRight;
            }
        }

        //刷新页面 重新计算end的差值
        moveToEnd();

        invalidate();
    }

    public void setUnit(int unit) {
        this.mUnit = unit;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int defaultWidth = dp2px(100);
        int defaultHeight = dp2px(100);

        // For wrap_content (AT_MOST) the view uses 100dp; for EXACTLY and UNSPECIFIED it uses the
        // spec size as given.
        setMeasuredDimension(
                MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.AT_MOST ?
                        MeasureSpec.getSize(widthMeasureSpec) : defaultWidth,
                MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.AT_MOST ?
                        MeasureSpec.getSize(heightMeasureSpec) : defaultHeight
        );
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // A quarter of the plot width, so four tick steps fill the visible area.
        mLinePadding = (getWidth() - mMarginLeft - mMarginRight) / 4f;

        //剪贴区域
        mRectF = new RectF(mMarginLeft, 0, getWidth(), getHeight() - mMarginBottom);

        //初始化为控件中间位置
        mLastX = getWidth() / 2f;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The unit label needs only a record, but the axis and curve also need the dates that
        // refresh sets.
        if (mRecord == null || mTimes.size() < 2)
            return;

        drawUnit(canvas);
        if (mMinDate == null || mMaxDate == null)
            return;

        drawBottomLine(canvas);

        drawTemp(canvas);
    }

    /**
     * 绘制上方单位
     */
    private void drawUnit(Canvas canvas) {
        mPaint.setTextAlign(Align.LEFT);
        mPaint.setColor(mColorFont3);
        mPaint.setTextSize(dp2px(12));
        mPaint.setStyle(Style.FILL);

        canvas.drawText(ThermometerUtil.getUnitString(mUnit), dp2px(2), dp2px(14), mPaint);
    }

    /**
     * 绘制底部刻度线和时间
     */
    private void drawBottomLine(Canvas canvas) {
        //------------------------绘制底部刻度线和时间---------------------------------
        mPaint.setColor(mColorFont3);
        mPaint.setTextSize(dp2px(12));
        mPaint.setTextAlign(Align.CENTER);

        canvas.save();
        // Clips to a strip from 10dp above the axis line to the bottom edge, between the margins,
        // so ticks and labels past the edges are cut off.
        canvas.clipRect(mMarginLeft, getHeight() - mMarginBottom - dp2px(10), getWidth() - mMarginRight, getHeight());

        //绘制底部横线
        canvas.drawLine(mMarginLeft, getHeight() - mMarginBottom, getWidth() - mMarginRight, getHeight() - mMarginBottom, mPaint);
        SimpleDateFormat sdf;
        // Intervals under a minute show seconds on the axis.
        if (mXInterval < 60) {
            sdf = new SimpleDateFormat("HH:mm:ss", Locale.US);
        } else {
            sdf = new SimpleDateFormat("HH:mm", Locale.US);
        }

        //拖动X轴时 将mOffset限制在最大/最小
        if (mOffset < 0) {
            mOffset = 0;
        } else if (mOffset > mMaxOffset) {
            mOffset = mMaxOffset;
        }

        if (!mIsShowAll) {
            int i = 0;
            float x;
            do {

                //中间绘制刻度线 有间隔
                x = mMarginLeft + i * mLinePadding - mOffset % mLinePadding + mLinePadding / 2f;
                if (x >= mMarginLeft && x <= getWidth() - mMarginRight) {
                    canvas.drawLine(x,
                            getHeight() - mMarginBottom,
                            x,
                            getHeight() - mMarginBottom - dp2px(10),
                            mPaint);
                }

                Date date = new Date();
                // The label adds the whole steps scrolled past plus i; with offset 120 and a 50 px
                // step, i = 0 gives floor(2.4) = 2 steps, or 60 s after mMinDate.
                date.setTime(mMinDate.getTime() + (int) ((i + mOffset / mLinePadding)) * mXInterval * 1000);
                canvas.drawText(sdf.format(date),
                        x,
                        getHeight() - dp2px(3),
                        mPaint);

                i++;
                //屏幕超过范围 停止
            } while (x < getWidth() - mMarginRight);

        } else {
            //左侧刻度线和时间
            canvas.drawLine(mMarginLeft, getHeight() - mMarginBottom, mMarginLeft, getHeight() - mMarginBottom - dp2px(10), mPaint);
            Date date = new Date(mTimes.get(0));
            mPaint.setTextAlign(Align.LEFT);
            canvas.drawText(sdf.format(date), mMarginLeft, getHeight() - dp2px(3), mPaint);

            //右侧刻度线和时间
            canvas.drawLine(getWidth() - mMarginRight, getHeight() - mMarginBottom, getWidth() - mMarginRight, getHeight() - mMarginBottom - dp2px(10), mPaint);
            date = new Date(mTimes.get(mTimes.size() - 1));
            mPaint.setTextAlign(Align.RIGHT);
            canvas.drawText(sdf.format(date), getWidth() - mMarginRight, getHeight() - dp2px(3), mPaint);
        }
        canvas.restore();
    }

    /**
     * 绘制曲线，记录线，点击后的提示框等
     */
    private void drawTemp(Canvas canvas) {
        //取在显示范围内的点（用于画曲线） ,因为拖动下可能显示范围外还有，首尾各多取一个
        //先画上温度 方便来截取
        mPaint.setColor(mColorFont3);
        mPaint.setTextAlign(Align.CENTER);
        mPaint.setStyle(Style.STROKE);

        //拖动X轴时 将mOffset限制在最大/最小
        if (mOffset < 0) {
            mOffset = 0;
        } else if (mOffset > mMaxOffset) {
            mOffset = mMaxOffset;
        }

        //当前显示范围的起始、结束时间
        long minTime;
        long maxTime;
        if (!mIsShowAll) {
            // ms per pixel is 1000 * interval / step width, and the half-step subtraction matches
            // the half-step tick shift. Example: 30 s interval and a 50 px step give 600 ms/px;
            // offset 120 gives mMinDate + 72 s - 15 s, and the window is 600 * 200 px = 120 s
            // wide.
            minTime = (long) (1000 * mXInterval / mLinePadding * mOffset) + (mMinDate.getTime() - (1000 * mXInterval / 2));
            maxTime = minTime + (long) (1000 * mXInterval / mLinePadding * (getWidth() - mMarginLeft - mMarginRight));
        } else {
            minTime = mTimes.get(0);
            maxTime = mTimes.get(mTimes.size() - 1);
        }

        //起始和结束位置
        int startIndex = -1;
        int endIndex = -1;

        //注意，这一个是循环 不能取值错误
        //+mXInterval * 125 增加看全界面最边上的一个temp
        for (int i = 0; i < mTimes.size(); i++) {
            if (startIndex == -1 && mTimes.get(i) >= minTime) {
                startIndex = i;
            }
            if (endIndex == -1 && mTimes.get(i) >= maxTime + (mXInterval * 125)) {
                endIndex = i;
            }

            if (startIndex != -1 && endIndex != -1) {
                break;
            }
            if (i == mTimes.size() - 1) {
                endIndex = i;
            }
        }

        // Taking one sample beyond each end lets the curve run in from outside both clip edges.
        if (startIndex > 0) {
            startIndex--;
        }

        if (endIndex < mTimes.size() - 1) {
            endIndex++;
        }

        //显示数量为1个时，取面板分割线 X坐标的公式会出现 除以0的错误
        if (endIndex - startIndex < 1) {
            return;
        }

        // startIndex stays -1 when every sample lies before minTime.
        if (startIndex == -1 || endIndex == -1) {
            return;
        }

        // Sentinel extremes that the first visible sample replaces.
        mMinTemp = 1e9f;
        mMaxTemp = -1e9f;

        //选取最小的间隔数，为了将范围内的温度展示全
        for (int i = startIndex; i <= endIndex; i++) {
            //单位发生变化
            if (mUnit != mUnits.get(i)) {
                if (mUnit == 0) {
                    //转换
                    mTemps.set(i, ThermometerUtil.getCByF(mTemps.get(i)));
                    mUnits.set(i, mUnit);
                } else {
                    //转换
                    mTemps.set(i, ThermometerUtil.getFByC(mTemps.get(i)));
                    mUnits.set(i, mUnit);
                }
            }
            if (mMinTemp > mTemps.get(i)) {
                mMinTemp = mTemps.get(i);
            }
            if (mMaxTemp < mTemps.get(i)) {
                mMaxTemp = mTemps.get(i);
            }
        }

        // Example: min 35.3, max 40.1, span 4.8: a 0.5 step gives 9 steps, which is too many, and
        // 1.0 gives 4, so the step is 1.0.
        mYInterval = 0.5f;//起始间隔以0.5作为参照
        //计算间隔
        while (true) {
            int num = (int) ((mMaxTemp - mMinTemp) / mYInterval);
            //最大数量
            if (num > mMaxYNum) {
                mYInterval += 0.5f;
                continue;
            } else {
                break;
            }
        }

        //最终调整初始值
        mMinTemp = mMinTemp - mMinTemp % mYInterval;
        mMaxTemp = mMaxTemp - mMaxTemp % mYInterval + mYInterval * 2;

        mPaint.setStyle(Style.FILL);
        // With 35..42 and step 1 this draws 41 down to 35; mMaxTemp itself sits at mMarginTop
        // unlabeled, and the plot height leaves two bottom margins free.
        int num = (int) ((mMaxTemp - mMinTemp) / mYInterval);
        for (int i = 1; i <= num; i++) {
            canvas.drawText(mMaxTemp - (mYInterval * i) + "",
                    mMarginLeft / 2f,
                    mMarginTop + ((getHeight() - mMarginTop - mMarginBottom * 2) / num * i) + dp2px(4),
                    mPaint);
        }

        //------------------------ 绘制折线------------------------------------
        canvas.save();
        canvas.clipRect(mRectF);

        //绘制警告虚线
        float highTimeY = (mMaxTemp - mAlertHigh) / (mMaxTemp - mMinTemp) * (getHeight() - mMarginTop - mMarginBottom * 2) + mMarginTop;
        float lowTimeY = (mMaxTemp - mAlertLow) / (mMaxTemp - mMinTemp) * (getHeight() - mMarginTop - mMarginBottom * 2) + mMarginTop;

        mPaint.setStyle(Style.STROKE);
        mPaint.setPathEffect(mEffect);

        //生成最大虚线
        mPath.reset();
        mPath.moveTo(mMarginLeft, highTimeY);
        mPath.lineTo(getWidth() - mMarginRight, highTimeY);
        canvas.drawPath(mPath, mPaint);

        //生成最小虚线
        mPath.moveTo(mMarginLeft, lowTimeY);
        mPath.lineTo(getWidth() - mMarginRight, lowTimeY);
        canvas.drawPath(mPath, mPaint);

        //取消虚线效果
        mPaint.setPathEffect(null);

        //生成主线
        float timeRange = maxTime - minTime;
        // The gradient stops sit at the alert lines' heights as fractions of the view height, so
        // the curve's color shows its zone: very high above the high line, normal between the
        // lines, low below the low line.
        float highTimePercent = highTimeY / getHeight();
        float lowTimePercent = lowTimeY / getHeight();
        mGradient = new LinearGradient(
                0, 0, 0, getHeight(),
                new int[]{mColorVeryHigh, mColorVeryHigh, mColorNormal, mColorNormal, mColorLow, mColorLow},
                new float[]{0f, highTimePercent, highTimePercent - 0.01f, lowTimePercent, lowTimePercent - 0.01f, 1f},
                Shader.TileMode.CLAMP);
        mPaint.setShader(mGradient);

        mPath.reset();

        // lastX and lastY receive the selected point's screen position; lastDX is the previous
        // segment's width, used for the left half of a point's tap band.
        float lastX = -1;
        float lastY = -1;
        float lastDX = 0;
        for (int i = startIndex; i < endIndex; i++) {
            long time = mTimes.get(i);
            // X is linear in time across the window, so in show-all mode the first to last sample
            // fills the plot width.
            float x = mMarginLeft + (time - minTime) / timeRange * (getWidth() - mMarginLeft - mMarginRight);
            float y = (mMaxTemp - mTemps.get(i)) / (mMaxTemp - mMinTemp) * (getHeight() - mMarginTop - mMarginBottom * 2) + mMarginTop;

            long time2 = mTimes.get(i + 1);
            float x2 = mMarginLeft + (time2 - minTime) / timeRange * (getWidth() - mMarginLeft - mMarginRight);
            float y2 = (mMaxTemp - mTemps.get(i + 1)) / (mMaxTemp - mMinTemp) * (getHeight() - mMarginTop - mMarginBottom * 2) + mMarginTop;

            //确认起始位置
            if (i == startIndex) {
                mPath.moveTo(x, y);
            }

            //每两个点之前的间隔
            float dx = x2 - x;

            //贝塞尔曲线控制点
            float cX1 = x + dx * 2 / 3f;
            float cX2 = x + dx * 1 / 3f;
            float cY1 = y - (y - y2) * 1 / 3f;
            float cY2 = y - (y - y2) * 2 / 3f;

            //选择离手指抬起最近的点
            if (mUpPosX >= 0) {
                if (i == startIndex && mLastX <= x + dx / 2) {
                    mCurIndex = i;
                    lastX = x;
                    lastY = y;
                } else {
                    //第二个点或者最后两个点的逻辑
                    if ((i > startIndex && i < endIndex - 1 && mLastX >= x - lastDX / 2 && mLastX <= x + dx / 2)
                            || (i == endIndex - 1 && mLastX >= x - lastDX / 2 && mLastX <= x + dx / 2)) {
                        mCurIndex = i;
                        lastX = x;
                        lastY = y;
                    } else if (i == endIndex - 1 && mLastX >= x + dx / 2) {
                        //最后一条线 因为加了一条辅助线 所以坐标点在加了辅助线后的点
                        lastX = x2;
                        lastY = y2;

                        mCurIndex = endIndex;
                    }
                }
            }

            mPath.cubicTo(cX1, cY1, cX2, cY2, x2, y2);
            lastDX = dx;
        }

        mPaint.setStrokeWidth(dp2px(2));
        canvas.drawPath(mPath, mPaint);

        mPaint.setStrokeWidth(1);
        mPaint.setShader(null);

        // The tooltip color follows the alert zone, and the callback receives that color on every
        // draw while a sample is selected.
        if (mCurIndex >= 0 && mCurIndex < mTimes.size()) {
            float tempTemp = mTemps.get(mCurIndex);

            if (tempTemp > mAlertHigh) {
                mPaint.setColor(mColorVeryHigh);

                if (mOnCallbackColor != null) {
                    mOnCallbackColor.onCallbackColor(mColorVeryHigh);
                }

            } else if (tempTemp > mAlertLow) {
                mPaint.setColor(mColorNormal);

                if (mOnCallbackColor != null) {
                    mOnCallbackColor.onCallbackColor(mColorNormal);
                }

            } else {
                mPaint.setColor(mColorLow);

                if (mOnCallbackColor != null) {
                    mOnCallbackColor.onCallbackColor(mColorLow);
                }
            }

            //选中点的竖直虚线
            mPaint.setPathEffect(mEffect);
            mPath.reset();
            mPath.moveTo(lastX, lastY);
            mPath.lineTo(lastX, getHeight() - mMarginBottom);
            canvas.drawPath(mPath, mPaint);
            mPaint.setPathEffect(null);

            mPaint.setStyle(Style.FILL);
            mPaint.setAlpha(100);
            canvas.drawCircle(lastX, lastY, dp2px(4), mPaint);
            mPaint.setAlpha(255);
            canvas.drawCircle(lastX, lastY, dp2px(3), mPaint);

            // The bubble's size and position scale with the view: 15.2% of the width wide, from
            // 18% to 6% of the height above the point.
            canvas.drawRoundRect(new RectF(lastX - getWidth() * 0.076f, lastY - getHeight() * 0.18f, lastX + getWidth() * 0.076f, lastY - getHeight() * 0.06f), dp2px(5), dp2px(5), mPaint);

            mPath.reset();
            // Two quadratic curves form the pointer, from the bubble's bottom edge down to 3% of
            // the height above the point.
            mPath.moveTo(lastX - getWidth() * 0.021f, lastY - getHeight() * 0.061f);
            mPath.quadTo(lastX - 5f, lastY - getHeight() * 0.030f, lastX + 0f, lastY - getHeight() * 0.030f);
            mPath.quadTo(lastX + 5f, lastY - getHeight() * 0.030f, lastX + getWidth() * 0.021f, lastY - getHeight() * 0.061f);
            canvas.drawPath(mPath, mPaint);

            mPaint.setColor(mColorWhite);
            mPaint.setTextSize(dp2px(14));
            canvas.drawText(ThermometerUtil.getPreFloatString(mTemps.get(mCurIndex), 2), lastX, lastY - getHeight() * 0.122f, mPaint);

            // Alpha 150 dims the time line under the temperature.
            mPaint.setAlpha(150);
            mPaint.setTextSize(dp2px(10));
            canvas.drawText(mSDFHms.format(new Date(mTimes.get(mCurIndex))), lastX, lastY - getHeight() * 0.070f, mPaint);
            mPaint.setAlpha(255);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mDownPosX = event.getX();
                mDownPosY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves left, which raises the offset toward later times.
                float dx = (mLastX - event.getX());

                // At a bound the move is ignored and mLastX stays put, so the next move measures
                // from the last accepted position.
                if (dx < 0 && mOffset <= 0) {
                    mOffset = 0;
                    return false;
                }

                if (dx > 0 && mOffset >= mMaxOffset) {
                    mOffset = mMaxOffset;
                    return false;
                }

                mOffset += dx;
                mLastX = event.getX();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // A tap is any release within 5dp horizontally of the press; vertical movement is
                // not checked.
                if (Math.abs(event.getX() - mDownPosX) < dp2px(5)) {
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick();
                    }
                    mUpPosX = event.getX();
                    mUpPosY = event.getY();

                    if (mDelayHandler == null) {
                        mDelayHandler = new Handler(Looper.getMainLooper());
                    }
                    // Dropping the pending reset makes each tap restart the 3-second selection
                    // window.
                    mDelayHandler.removeCallbacksAndMessages(null);
                    mDelayHandler.postDelayed(() -> {
                        mUpPosX = -1;
                        mUpPosY = -1;
                        invalidate();
                    }, 3000);
                }
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    private int dp2px(float dpValue) {
        float scale = mContext.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel; 3dp at density 2.75 gives 8.25 + 0.5 = 8.75, truncated to
        // 8.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 提供给主界面 以改变主题色
     */
    public interface OnCallbackColor {
        void onCallbackColor(int color);
    }

    private ThermometerRecordView.OnCallbackColor mOnCallbackColor;

    public void setOnCallbackColor(ThermometerRecordView.OnCallbackColor onCallbackColor) {
        this.mOnCallbackColor = onCallbackColor;
    }

    /**
     * Called from onTouchEvent on a tap, before the selection is recorded.
     */
    public interface OnClickListener {
        void onClick();
    }
}
