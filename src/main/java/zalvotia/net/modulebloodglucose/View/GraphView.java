/*
 * Draws a horizontally scrollable smooth line chart of blood sugar records on a fixed 12-by-8
 * grid, with coloured points and a popup for a tapped point or, optionally, for the highest and
 * lowest records. setList orders the records by upload time, finds the value scale and the extreme
 * indices, and scrolls to the newest end. onDraw then maps each visible record to screen
 * coordinates from mRect, mWidthPx, mMaxValue and mOffset. Dragging changes mOffset directly;
 * releasing starts an OverScroller fling that computeScroll applies frame by frame, and a tap is
 * handed to onDraw through mUpX and mUpY, which resolves it to the nearest point.
 */
package zalvotia.net.modulebloodglucose.View;

import zalvotia.net.modulebloodglucose.R;
import zalvotia.net.modulebloodglucose.Utils.BloodGlucoseStandard;
import zalvotia.net.modulebloodglucose.Utils.BloodUnit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.OverScroller;

import com.normevik.greendaolib.bean.BloodSugarRecord;
import com.normevik.modulebase.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GraphView extends View {
    private Context mContext;
    private Paint mPaint;//画笔
    private Path mPath;

    private Rect mRect;
    private int mColorGray, mColorLine, mColorLine2, mColorGreen, mColorBlue, mColorRed;
    /**
     * Spacing in pixels between vertical grid columns (also between data points) and between
     * horizontal grid rows; set in onSizeChanged and recomputed on every onDraw.
     */
    private float mHeightPx, mWidthPx;
    private static final int HEIGHT_LINE = 12;//横向有12条线
    private static final int WIDTH_LINE = 8;//竖向有8条线

    private DashPathEffect mDashPathEffect;

    /**
     * Largest scroll offset that still keeps the last point inside the plot; dragging and flinging
     * are clamped against it.
     */
    private float mMaxOffset;
    /**
     * Horizontal scroll in pixels: every point is shifted left by this amount before drawing.
     */
    private float mOffset;
    private VelocityTracker mVelocityTracker;
    private OverScroller mScroller;
    /**
     * Offset at the moment a fling starts; computeScroll adds the scroller's travelled distance to
     * it.
     */
    private float mOldOffset;
    /**
     * Last touch X, used to turn each move event into an offset delta.
     */
    private float mCurX;//当前X

    //按下的X
    private float mDownX;
    private float mDownY;
    //放开的X
    private float mUpX = -1;
    /**
     * Position of a tap waiting to be resolved in onDraw; -1 means no tap is pending.
     */
    private float mUpY = -1;

    //当前选中的位置
    private int mCurSelect = -1;
    //最大值
    private int mMaxSelect = -1;
    //最小值
    private int mMinSelect = -1;
    //是否显示最大最小值
    private boolean mIsShowMaxMin = false;
    private List<BloodSugarRecord> mList;
    /**
     * Largest converted value in mList; it maps to the top of the plot, and 0 puts every point on
     * the bottom line.
     */
    private float mMaxValue = 0;

    /**
     * Labels for the measuring period, indexed by each record's getTimeType(), so that value must
     * be a valid index into this array.
     */
    private String[] mTimeType;
    private Rect mRectText;
    private RectF mRectFText;

    public GraphView(Context context) {
        this(context, null);
    }

    public GraphView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GraphView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);//抗锯齿
        mPaint.setTextAlign(Paint.Align.CENTER);//设置文字对齐方式
        mPaint.setStyle(Paint.Style.FILL);
        mPath = new Path();
        mColorGray = mContext.getResources().getColor(R.color.grayTextColor);
        mColorLine = mContext.getResources().getColor(R.color.bloodglucose_graph_line);
        mColorLine2 = mContext.getResources().getColor(R.color.bloodglucose_graph_line2);
        mColorGreen = mContext.getResources().getColor(R.color.bloodglucose_normal);
        mColorBlue = mContext.getResources().getColor(R.color.bloodglucose_low);
        mColorRed = mContext.getResources().getColor(R.color.bloodglucose_danger);
        // Dash of 3dp drawn and 2dp gap, used for the vertical grid lines.
        mDashPathEffect = new DashPathEffect(new float[]{dp2px(3), dp2px(2)}, 0);
        // One tracker is obtained here and reused for every gesture; it is cleared after each
        // release.
        mVelocityTracker = VelocityTracker.obtain();
        mScroller = new OverScroller(mContext);
        mOffset = 0;
        mTimeType = getResources().getStringArray(R.array.bloodglucose_test_time);
        mRectText = new Rect();
        mRectFText = new RectF();
    }

    /**
     * Number of points spread across the plot width; any negative value keeps the WIDTH_LINE
     * default.
     */
    private int mShowNum = -1;

    public void setShowNum(int width) {
        mShowNum = width;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize;
        int heightSize;

        // With wrap_content (AT_MOST) each side falls back to 50dp; otherwise the given size is
        // used as is.
        int w = dp2px(50);
        int h = dp2px(50);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        if (widthMode == MeasureSpec.AT_MOST) {
            widthSize = w;
        } else {
            widthSize = MeasureSpec.getSize(widthMeasureSpec);
        }

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode == MeasureSpec.AT_MOST) {
            heightSize = h;
        } else {
            heightSize = MeasureSpec.getSize(heightMeasureSpec);
        }

        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int pTop = dp2px(10);
        int pBottom = dp2px(5);
        int pLeft = dp2px(20);
        int pRight = dp2px(20);
        // Plot area inside 20dp side margins, 10dp top and 5dp bottom; all drawing coordinates are
        // derived from this rectangle.
        mRect = new Rect(pLeft, pTop, w - pRight, h - pBottom);
        mWidthPx = (w - pLeft - pRight) * 1.0f / (WIDTH_LINE - 1);//8条竖线之间有7个间隔,竖向经度从左出到最右边刚好平分好
        mHeightPx = (h - pTop - pBottom) * 1.0f / (HEIGHT_LINE - 1);//12条横线之间有11个间隔

        // Gives onDraw a list to read even before setList is called.
        if (mList == null) {
            mList = new ArrayList<>();
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A non-negative mShowNum sets the point spacing and the scroll limit from mShowNum; mOffset
        // is kept within that limit.
        if (mShowNum >= 0) {
            //mShowNum个点之间有mShowNum-1个间隔
            mWidthPx = (mRect.right - mRect.left) * 1.0f / (mShowNum - 1);
            // Example: 20 records with mShowNum 5 on a 400px wide plot give mWidthPx 100 and
            // mMaxOffset (20 - 5) * 100 = 1500.
            if (mList.size() > mShowNum) {
                mMaxOffset = (mList.size() - mShowNum) * mWidthPx;
            } else {
                mMaxOffset = 0;
            }
            // Only the upper bound is enforced here.
            if (mOffset > mMaxOffset) {
                mOffset = mMaxOffset;
            }
        } else {
            mWidthPx = (mRect.right - mRect.left) * 1.0f / (WIDTH_LINE - 1);//8条竖线之间有7个间隔,竖向经度从左出到最右边刚好平分好
            if (mList.size() > WIDTH_LINE) {
                mMaxOffset = (mList.size() - WIDTH_LINE) * mWidthPx;
            } else {
                mMaxOffset = 0;
                // With WIDTH_LINE or fewer records the offset turns negative, pushing the points
                // right so the last one sits on the right edge: 5 records give mOffset -3 *
                // mWidthPx, and record 4 lands at left + 7 * mWidthPx, the right border.
                mOffset = (mList.size() - WIDTH_LINE) * mWidthPx;
            }
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(1);
        mPaint.setTextSize(dp2px(11));
        mPaint.setTextAlign(Paint.Align.RIGHT);
        // Lines go upward from the bottom edge one mHeightPx apart, so the twelfth lies on the top
        // edge.
        for (int i = 0; i < HEIGHT_LINE; i++) {
            //12条横线
            float startY = mRect.bottom - mHeightPx * i;
            mPaint.setColor(mColorLine);

            canvas.drawLine(mRect.left, startY, mRect.right, startY, mPaint);
            mPaint.setColor(mColorGray);
        }

        mPaint.setColor(mColorLine);
        mPaint.setPathEffect(mDashPathEffect);
        for (int i = 0; i < WIDTH_LINE; i++) {
            //竖向有8条线,从左到右
            float left = mRect.left - mOffset % mWidthPx + i * mWidthPx;
            if (left >= mRect.left && left <= mRect.right) {
                //只有处于绘制区域线才需要绘制
                canvas.drawLine(left, mRect.top, left, mRect.bottom, mPaint);
            }
        }
        mPaint.setPathEffect(null);

        //先计算能显示几个点及哪些位置显示
        // 计算出最左边第一个点是哪一个能显示的，最后一个点又是哪一个能显示的
        int startIndex = 0;
        int endIndex = 0;

        // First visible index is offset divided by spacing, widened by one point on each side so
        // the curve runs on into the clip edge; e.g. mOffset 250 and spacing 100 give start 1 and
        // end 1 + 8 + 2 = 11.
        startIndex = (int) (mOffset / mWidthPx) - 1;
        endIndex = startIndex + (mShowNum >= 0 ? mShowNum : WIDTH_LINE) + 2;

        //判断一哈这个坐标是有效坐标
        if (startIndex < 0) {
            startIndex = 0;
        }
        // For an empty list this leaves endIndex at -1, so neither drawing loop runs.
        if (endIndex >= mList.size()) {
            endIndex = mList.size() - 1;
        }


        int radius = dp2px(4);

        mPath.reset();
        // Clip area is the plot grown by the point radius, so circles on the border stay whole
        // while parts of the curve outside it are cut off.
        mPath.moveTo(mRect.left - radius, mRect.top - radius);
        mPath.lineTo(mRect.right + radius, mRect.top - radius);
        mPath.lineTo(mRect.right + radius, mRect.bottom + radius);
        mPath.lineTo(mRect.left - radius, mRect.bottom + radius);
        canvas.save();//保存
        canvas.clipPath(mPath);//裁剪 后续操作之剪区域中
        mPath.reset();
        float startX, startY, endY, endX;
        startX = 0;
        startY = 0;
        //先绘制线
        for (int i = startIndex; i <= endIndex; i++) {
            BloodSugarRecord mBloodSugarRecord = mList.get(i);
            // Each value goes through BloodUnit.unitConvert to target unit 1, the same conversion
            // setList uses for mMaxValue, so records in different units share one scale.
            float value = BloodUnit.unitConvert(mBloodSugarRecord.getBsUnit(), 1, mBloodSugarRecord.getBsValue());

            if (mMaxValue == 0) {
                endY = mRect.bottom;
            } else {
                // Linear scale with mMaxValue at the top: with mMaxValue 10 and a 200px tall plot,
                // a value of 5 sits 100px above the bottom.
                endY = mRect.bottom - value / mMaxValue * (mRect.bottom - mRect.top);
            }

            // X is the record's index times the spacing, minus the scroll offset.
            endX = mRect.left + i * mWidthPx - mOffset;

            if (i == startIndex) {
                mPath.moveTo(endX, endY);
            } else {
                // Both control points sit at the horizontal midpoint, the first at the previous
                // height and the second at the current one, giving an S-shaped segment that is
                // flat at each point.
                mPath.cubicTo(endX + (startX - endX) / 2, startY, endX + (startX - endX) / 2, endY, endX, endY);
            }
            // The current point becomes the start of the next segment.
            startY = endY;
            startX = endX;

        }

        //画线
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(5);
        mPaint.setColor(mColorLine2);
        canvas.drawPath(mPath, mPaint);


        //画点
        for (int i = startIndex; i <= endIndex; i++) {
            BloodSugarRecord mBloodSugarRecord = mList.get(i);
            float value = BloodUnit.unitConvert(mBloodSugarRecord.getBsUnit(), 1, mBloodSugarRecord.getBsValue());
            if (mMaxValue == 0) {
                endY = mRect.bottom;
            } else {
                endY = mRect.bottom - value / mMaxValue * (mRect.bottom - mRect.top);
            }
            endX = mRect.left + i * mWidthPx - mOffset;

            // BloodGlucoseStandard.getColor yields a colour resource id, which is resolved through
            // the resources on the next line.
            int colorValue = BloodGlucoseStandard.getColor(1, 0, 1, value);
            int color = mContext.getResources().getColor(colorValue);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(color);
            canvas.drawCircle(endX, endY, radius, mPaint);
            // A pending tap selects the first drawn point within 10dp horizontally, inside the
            // plot; the tap is cleared only once a point matches.
            if (mUpX >= 0 && mUpY >= 0) {
                //确定按下的是哪个
                if (mUpX > mRect.left && mUpX < mRect.right && (Math.abs(mUpX - endX) < dp2px(10))) {
                    mUpX = -1;
                    mUpY = -1;
                    mCurSelect = i;
                }
            }



            // Popups go to the tapped point and to the highest and lowest records when those are
            // set; a point scrolled outside the plot gets none.
            if (mCurSelect == i || mMaxSelect == i || mMinSelect == i) {
                //表示当前是被选中的位置
                //判断一哈是不是在有效范围
                //显示小弹窗
                if (endX >= mRect.left && endX <= mRect.right) {
                    //时间和测量时段
                    String s1 = TimeUtils.getTimeDay(mBloodSugarRecord.getUploadTime(), "-") + " " + mTimeType[mBloodSugarRecord.getTimeType()];

                    //血糖
                    String s2 = mBloodSugarRecord.getBsValue() + BloodUnit.unitToString(mBloodSugarRecord.getBsUnit());

                    // Popup width is the wider of the two text lines plus 10dp; its height v is
                    // both line heights plus 20dp.
                    float length = Math.max(mPaint.measureText(s1), mPaint.measureText(s2)) + dp2px(10);

                    //算出两行文字的总高高度
                    mPaint.getTextBounds(s1, 0, s1.length(), mRectText);
                    float height = mRectText.height();

                    mPaint.getTextBounds(s2, 0, s2.length(), mRectText);
                    height += mRectText.height();

                    float v = height + dp2px(20);

                    // The box is centred on the point horizontally but pushed back against the
                    // left or right border when it would overflow.
                    if (endX - length / 2 < mRect.left) {
                        //如果左边放不下
                        mRectText.left = mRect.left;
                        mRectText.right = mRectText.left + (int) length;
                    } else if (endX + length / 2 > mRect.right) {
                        //右边也放不下
                        mRectText.right = mRect.right;
                        mRectText.left = mRectText.right - (int) length;
                    } else {
                        mRectText.left = (int) (endX - length / 2);
                        mRectText.right = mRectText.left + (int) length;
                    }
                    //获取文本框位置 为了知道覆盖谁 再决定坐标

                    if (endY - v / 2 < mRect.top) {
                        //上面放不下
                        mRectText.top = mRect.top;
                        mRectText.bottom = mRectText.top + (int) v;
                    } else if (endY + v / 2 > mRect.bottom) {
                        mRectText.bottom = mRect.bottom;
                        mRectText.top = mRectText.bottom - (int) v;
                    } else {
                        mRectText.top = (int) (endY - v / 2);
                        mRectText.bottom = mRectText.top + (int) v;
                    }

                    //文字位置确定后 箭头在下面还是上面放
                    if (mRectText.top - v < mRect.top) {
                        //如果在上面 画在下面
                        mRectText.top = (int) (endY + v / 2);
                        // When the centred box's top, raised by another v, would leave the plot,
                        // the box is moved under the point, starting v/2 below it.
                        mRectText.bottom = mRectText.top + (int) v;
                    } else {
                        // Otherwise the box sits above the point, ending v/2 above it; that gap
                        // holds the arrow.
                        mRectText.bottom = (int) (endY - v / 2);
                        mRectText.top = mRectText.bottom - (int) v;
                    }

                    //确定背景画几点画刷和颜色，和圆角大小
                    mPaint.setColor(color);
                    // The box is copied into a RectF because drawRoundRect takes one.
                    mRectFText.left = mRectText.left;
                    mRectFText.top = mRectText.top;
                    mRectFText.right = mRectText.right;
                    mRectFText.bottom = mRectText.bottom;
                    canvas.drawRoundRect(mRectFText, radius, radius, mPaint);
                    //画出文字

                    //设置文字居中
                    mPaint.setTextAlign(Paint.Align.CENTER);
                    mPaint.setColor(Color.WHITE);
                    // Both lines are centred on the box and placed at one third and two thirds of
                    // its height.
                    canvas.drawText(s1, mRectText.left + length / 2, getBaseline(mRectText.top + v * 1.0f / 3 * 1), mPaint);
                    canvas.drawText(s2, mRectText.left + length / 2, getBaseline(mRectText.top + v * 1.0f / 3 * 2), mPaint);

                    //最后画箭头
                    float pEndY, pStartX, pStartY, pEndX, pBaseEndY;
                    // The arrow tip points from the box edge toward the point, a quarter of v
                    // beyond the edge, on whichever side of the box the point lies.
                    if (endY < mRectText.top) {
                        //箭头在上面  画下面
                        pEndY = mRectText.top - v / 2 / 2;
                        pStartY = mRectText.top;
                        pBaseEndY = mRectText.top;
                    } else {
                        //箭头在下面 画上面
                        pEndY = mRectText.bottom + v / 2 / 2;
                        pStartY = mRectText.bottom;
                        pBaseEndY = mRectText.bottom;
                    }

                    // The arrow base is v/2 wide around the point's X and is shifted to stay at
                    // least one radius inside the plot borders.
                    pStartX = endX - v / 2 / 2;


                    //以x为基点 算出最左和最右的坐标
                    if (pStartX < mRect.left + radius) {
                        pStartX = mRect.left + radius;
                        pEndX = pStartX + v / 2;
                    } else {
                        pEndX = endX + v / 2 / 2;
                        if (pEndX > mRect.right - radius) {
                            pStartX = mRect.right - radius;
                            pEndX = pStartX - v / 2;
                        }
                    }

                    mPath.reset();
                    mPath.moveTo(endX, pEndY);
                    mPath.lineTo(pStartX, pStartY);
                    mPath.lineTo(pEndX, pBaseEndY);

                    mPaint.setColor(color);
                    canvas.drawPath(mPath, mPaint);
                }

            }

        }
        canvas.restore();//恢复 将rect当初保存的再次载入近来
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float curX = event.getX();
        float curY = event.getY();
        // Every event feeds the tracker so the release velocity reflects the whole drag.
        mVelocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = curX;
                mDownY = curY;
                mCurX = curX;
                mIsFingerUp = false;
                // Touching stops a running fling so the chart holds still under the finger.
                mScroller.forceFinished(true);
                // Returning true on the down event is what makes the view receive the following
                // move and up events.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mCurX == curX) {
                    //表示 没有移动 直接返回
                    return true;
                }
                // Moving the finger left raises the offset, bringing later records into view.
                mOffset += (mCurX - curX);
                mCurX = curX;
                // Clamping applies only when the data is wider than the plot.
                if (mMaxOffset > 0) {
                    if (mOffset < 0) {
                        mOffset = 0;
                    } else if (mOffset > mMaxOffset) {
                        mOffset = mMaxOffset;
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                // Taps are ignored while max/min mode is on; a tap is a release within 5dp of the
                // press in both directions, stored for onDraw to resolve.
                if (!mIsShowMaxMin) {
                    //如果不是显示最大，最下值，才能往下判断是不是点击的事件

                    //判断一哈是不是一次点击事件, 只有点击才给选中值
                    //按下的位置和放开的位置接近 表示是点击
                    if (Math.abs(mDownX - curX) < dp2px(5) && Math.abs(mDownY - curY) < dp2px(5)) {
                        mUpX = curX;
                        mUpY = curY;
                    }
                }
                //滑动 进行惯性滑动
                mVelocityTracker.computeCurrentVelocity(1000);
                //当前滑动的速度
                int xVelocity = (int) mVelocityTracker.getXVelocity();
                mVelocityTracker.clear();
                mOldOffset = mOffset;
                //注意速度的移动值 用负号更加顺手
                mScroller.fling(0, 0, -xVelocity, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);

                mIsFingerUp = true;

                invalidate();
                return false;
        }
        return super.onTouchEvent(event);
    }

    private boolean mIsFingerUp;

    @Override
    public void computeScroll() {
        // Runs during each redraw: while the fling lasts the offset is its start value plus the
        // distance travelled, clamped to 0..mMaxOffset; hitting either bound stops the fling, and
        // each invalidate schedules the next frame.
        if (mScroller.computeScrollOffset()) {
            mOffset = mOldOffset + mScroller.getCurrX();
            if (mOffset < 0) {
                mOffset = 0;
                mScroller.forceFinished(true);
                invalidate();
            } else if (mOffset > mMaxOffset) {
                mOffset = mMaxOffset;
                mScroller.forceFinished(true);
                invalidate();
            } else {
                invalidate();
            }
        }
    }

    /**
     * Keeps the caller's list object itself and may reverse it in place; setShowMaxMin has to be
     * called before this, because the extreme indices are found only here.
     */
    public void setList(List<BloodSugarRecord> list) {
        mCurSelect = mMaxSelect = mMinSelect = -1;
        mMaxValue = 0;
        mList = list;
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (mList.size() > 1) {
            //先判断是不是正序，不是就倒一哈
            if (mList.get(0).getUploadTime() > mList.get(1).getUploadTime()) {
                Collections.reverse(mList);
            }
        }

        if (mIsShowMaxMin) {
            //找出最大值和最小值的位置
            for (int i = 0; i < mList.size(); i++) {
                BloodSugarRecord mBloodSugarRecord = mList.get(i);
                // The first record seeds both indices; later records replace them only on a
                // strictly larger or smaller value, so ties keep the earliest index.
                if (mMaxSelect < 0 || mMinSelect < 0) {
                    //第一次set
                    mMinSelect = i;
                    mMaxSelect = i;
                } else {

                    BloodSugarRecord b = mList.get(mMaxSelect);
                    float maxValue = BloodUnit.unitConvert(b.getBsUnit(), 1, b.getBsValue());

                    b = mList.get(mMinSelect);
                    float minValue = BloodUnit.unitConvert(b.getBsUnit(), 1, b.getBsValue());

                    float value = BloodUnit.unitConvert(mBloodSugarRecord.getBsUnit(), 1, mBloodSugarRecord.getBsValue());

                    if (maxValue < value) {
                        mMaxSelect = i;
                    }
                    if (minValue > value) {
                        mMinSelect = i;
                    }
                }
            }
        }

        // mMaxValue starts from 0, so if no value is positive it stays 0 and onDraw puts every
        // point on the bottom line.
        for (int i = 0; i < mList.size(); i++) {
            //计算获取的到数据中最大的MMOL值是多少
            BloodSugarRecord bloodSugarRecord = mList.get(i);
            float bsValue_MMOL_L = BloodUnit.unitConvert(bloodSugarRecord.getBsUnit(), 1, bloodSugarRecord.getBsValue());

            if (mMaxValue < bsValue_MMOL_L) {
                mMaxValue = bsValue_MMOL_L;
            }
        }

        // Scrolls to the end so the newest WIDTH_LINE records show, using the mWidthPx last set by
        // a size change or draw; onDraw recomputes mMaxOffset on the next frame.
        if (mList.size() > WIDTH_LINE) {
            mMaxOffset = (mList.size() - WIDTH_LINE) * mWidthPx;
            mOffset = (mList.size() - WIDTH_LINE) * mWidthPx;

        } else {
            mMaxOffset = 0;
            mOffset = 0;
        }
        invalidate();
    }

    /**
     * Turns a desired vertical centre into a baseline: with font top -10 and bottom 3, the
     * baseline is y + 6.5 - 3, so the text spans y - 6.5 to y + 6.5.
     */
    private int getBaseline(float startY) {
        //文字居中
        return (int) (startY + (mPaint.getFontMetrics().bottom - mPaint.getFontMetrics().top) / 2 - mPaint.getFontMetrics().bottom);
    }


    /**
     * Rounds to the nearest pixel: 5dp at density 2.75 is 13.75, plus 0.5 is 14.25, truncated to
     * 14.
     */
    private int dp2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Takes effect only at the next setList call and in tap handling; no redraw is requested here.
     */
    public void setShowMaxMin(boolean showMaxMin) {
        mIsShowMaxMin = showMaxMin;

    }

}
