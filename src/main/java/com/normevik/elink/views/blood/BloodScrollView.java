/*
 * Draws a horizontally scrolling blood pressure chart in which each reading takes one slot a sixth
 * of the view wide, with its high and low values plotted as two linked point series against three
 * dashed guide lines. A single scroll offset, kept between zero and the total slot width, drives
 * all drawing. onTouchEvent drags that offset and starts a fling; computeScroll advances the
 * fling, then snaps the nearest slot centre under the view's centre line and reports that
 * reading's index. onDraw picks up the slot under the centre to fill the large "high/low" label.
 * setData reverses the list and jumps to its last slot, and onSizeChanged repeats that jump once
 * the width is known.
 */
package com.normevik.elink.views.blood;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.OverScroller;

import com.normevik.elink.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BloodScrollView extends View {
    public interface OnSelectListener {
        /**
         * The index refers to the list in the order the caller passed to setData, before that
         * method reversed it.
         */
        void onSelect(int index);
    }

    /**
     * Null means computeScroll reports no selection; it can be set directly or through the setter.
     */
    public OnSelectListener mOnSelectListener;

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    private Context mContext;

    private int mColorWhite;
    private int mColorBgPoint;
    private int mColorBg1;
    private int mColorBg2;
    private int mColorPoint1;
    private int mColorPoint2;
    private int mColorLine1;
    private int mColorLine2;
    private int mColorLine3;
    private int mColorFont1;
    private int mColorFont2;
    private int mColorFont3;

    /**
     * Scale values in mmHg for the top, centre and bottom guide lines; getYPx interpolates between
     * them and onDraw prints them when mIsShowScaleInterval is set.
     */
    private int mNum1;
    private int mNum2;
    private int mNum3;

    private VelocityTracker mVelocityTracker;
    private OverScroller mScroller;
    /**
     * Scroll position in pixels, from 0 to mMaxOffset. Slot i's centre is drawn at width/2 -
     * mOffset + i*mWeightPx + mWeightPx/2, so an offset of k*mWeightPx + mWeightPx/2 puts slot k
     * exactly under the centre line.
     */
    private float mOffset;
    /**
     * Offset when the current scroller run began; scroller x values start at 0 and are added to it
     * in computeScroll.
     */
    private float mOldOffset;
    /**
     * True while a fling, or a jump from moveToEnd, still needs the snap-and-report step in
     * computeScroll.
     */
    private boolean mIsFling;
    private float mMaxOffset;
    /**
     * Last touch x, used to turn each move event into a delta.
     */
    private float mCurX;

    /**
     * Slot width, a sixth of the view width; it is 0 until onSizeChanged has run.
     */
    private int mWeightPx;

    private int mBoardLeft;
    private int mBoardRight;
    private int mBoardTop;
    private int mBoardBottom;
    private int mBoardCenterY;
    /**
     * Y where the top background ends and the upward pointer triangle sits.
     */
    private int mBgLine;

    private DashPathEffect mDashPathEffect;
    private Paint mPaint;
    private Path mPath;
    private LinearGradient mLinearGradient;
    private boolean mIsShowScaleInterval = false;
    /**
     * Set when moveToEnd ran before the size was known, so onSizeChanged repeats it.
     */
    private boolean mMoveToEndPending;

    private List<BloodDataBean> mList;

    /**
     * Values of the reading last found under the centre during onDraw; they persist until another
     * slot is centred.
     */
    private String mCurHigh ;
    private String mCurLow ;
    private int mCurUnit ;
    private String mCurUnitStr ;


    public BloodScrollView(Context context) {
        this(context, null);
    }

    public BloodScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BloodScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Colours are resolved once here rather than on every draw.
        mColorWhite =mContext.getResources().getColor(R.color.colorSWhite);
        mColorBgPoint =mContext.getResources().getColor(R.color.colorSBgPoint);
        mColorBg1 =mContext.getResources().getColor(R.color.colorSBg1);
        mColorBg2 =mContext.getResources().getColor(R.color.colorSBg2);
        mColorPoint1 =mContext.getResources().getColor(R.color.colorSPoint1);
        mColorPoint2 =mContext.getResources().getColor(R.color.colorSPoint2);
        mColorLine1 =mContext.getResources().getColor(R.color.colorSLine1);
        mColorLine2 =mContext.getResources().getColor(R.color.colorSLine2);
        mColorLine3 =mContext.getResources().getColor(R.color.colorSLine3);
        mColorFont1 =mContext.getResources().getColor(R.color.colorSFont1);
        mColorFont2 =mContext.getResources().getColor(R.color.colorSFont2);
        mColorFont3 =mContext.getResources().getColor(R.color.colorSFont3);

        mNum1 =200;
        mNum2 =140;
        mNum3 =80;
        mCurHigh = "";
        mCurLow = "";
        mCurUnit = 0;
        mCurUnitStr="mmHg";
        mList = new ArrayList<>();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPath = new Path();
        // Dashes of 8 px drawn and 5 px skipped, shared by the guide lines and the centre
        // indicator.
        mDashPathEffect = new DashPathEffect(new float[]{8, 5}, 0);


        // One tracker serves the view's whole lifetime; it is cleared after each release.
        mVelocityTracker = VelocityTracker.obtain();
        mScroller = new OverScroller(mContext);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 设置View宽高的 默认值
        int defaultWidth = dp2px(100);
        // The 100 dp default is used only for AT_MOST (wrap_content); EXACTLY and UNSPECIFIED both
        // take the spec size.
        int defaultHeight = dp2px(100);
        //内容尺寸
        //wrap_content: widthMeasureSpec = AT MOST+100
        //match_parent: widthMeasureSpec = EXACTLY+100
        //精确尺寸: widthMeasureSpec = EXACTLY+具体的值
        // 获得宽的测量模式
        int modelWidth = MeasureSpec.getMode(widthMeasureSpec);
        // 若宽为确定的值 则 将默认值设为具体的值
        if (modelWidth != MeasureSpec.AT_MOST) {
            // 根据上述逻辑 在布局中指定宽度/设置match_parent效果一致
            defaultWidth = MeasureSpec.getSize(widthMeasureSpec);
        }

        // 获得高的测量模式
        int modelHeight = MeasureSpec.getMode(heightMeasureSpec);
        // 若高为确定的值 则 将默认值设为具体的值
        if (modelHeight != MeasureSpec.AT_MOST) {
            // 根据上述逻辑 在布局中指定高度/设置match_parent效果一致
            defaultHeight = MeasureSpec.getSize(heightMeasureSpec);
        }
        // 保存View的宽高（通过setMeasuredDimension()）
        setMeasuredDimension(defaultWidth, defaultHeight);


    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mBoardLeft = 0;
        mBoardRight = w;
        // The board keeps the middle 45.8% of the height: with h = 1000, top = 271, bottom = 729
        // and centre = 500.
        int top = (int) (h * 0.542f / 2);
        mBoardTop = top;
        mBoardBottom = h - top;
        mBoardCenterY = h / 2;

        mBgLine = h;

        // Vertical gradient from the font colour 40 dp below the board top to the background
        // colour 20 dp above it, clamped outside that span; it only shades the dashed centre
        // indicator.
        mLinearGradient = new LinearGradient(w / 2f, mBoardTop + dp2px(40), w / 2f, mBoardTop - dp2px(20), mColorFont1, mColorBg1, Shader.TileMode.CLAMP);
        mWeightPx = w / 6;
        // The maximum offset depends on the slot width, so it must be recomputed before a pending
        // moveToEnd uses it.
        calcOffset();
        if (mMoveToEndPending) {
            moveToEnd();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
//绘制背景
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mColorBg1);
        canvas.drawRect(0, 0, getWidth(), mBgLine, mPaint);
        mPaint.setColor(mColorBg2);
        // Lower background band from mBgLine down; with mBgLine equal to the height it has no
        // area.
        canvas.drawRect(0, mBgLine, getWidth(), getHeight(), mPaint);

//绘制虚线
        mPaint.setStrokeWidth(2);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mColorLine3);
        mPaint.setPathEffect(mDashPathEffect);

        // One path holds all three dashed guide lines, so they are stroked in a single call.
        Path path = new Path();
        path.moveTo(mBoardLeft, mBoardTop);
        path.lineTo(mBoardRight, mBoardTop);

        path.moveTo(mBoardLeft, mBoardCenterY);
        path.lineTo(mBoardRight, mBoardCenterY);

        path.moveTo(mBoardLeft, mBoardBottom);
        path.lineTo(mBoardRight, mBoardBottom);
        canvas.drawPath(path, mPaint);
        // The dash effect is removed so the lines and circles that follow are solid.
        mPaint.setPathEffect(null);

//绘制标准刻度
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setColor(mColorFont2);
        mPaint.setTextSize(dp2px(12));

        if (mIsShowScaleInterval) {
            canvas.drawText(mNum1 + "", dp2px(2), mBoardTop + dp2px(12), mPaint);
            canvas.drawText(mNum2 + "", dp2px(2), mBoardCenterY + dp2px(12), mPaint);
            canvas.drawText(mNum3 + "", dp2px(2), mBoardBottom + dp2px(12), mPaint);
        }
//绘制数据点


        mPaint.setStyle(Paint.Style.FILL);

        // With no data only the background, guides and scale are drawn; the pointer and label are
        // skipped.
        if (mList == null || mList.isEmpty()) {
            return;
        }

//        计算索引范围
        int s;
        // Visible slot range with a margin of about one slot on each side. Example: slot 100 px,
        // offset 1000 gives s = 650/100 = 6 and e = 1350/100 = 13. On a 600 px view, slot 6 is
        // centred at -50 and slot 13 at 650.
        if (mOffset < mWeightPx * 4.5) {
            s = 0;
        } else {
            s = (int) (mOffset - mWeightPx * 3.5f) / mWeightPx;
        }
        int e;
        if (mOffset > mMaxOffset - mWeightPx * 4.5) {
            e = mList.size() - 1;
        } else {
            e = (int) (mOffset + mWeightPx * 3.5f) / mWeightPx;
        }

//绘制线
        int cx = -1;
        int oldY1 = -1;
        int oldY2 = -1;
        mPaint.setStrokeWidth(2.5f);
        for (int i = s; i <= e; i++) {
            BloodDataBean sptmTestData = mList.get(i);
            // Left edge of slot 0 on screen; it moves left as the offset grows.
            int x100 = getWidth() / 2 - (int) mOffset;
            int offsetX = mWeightPx * i;
            cx = x100 + offsetX + mWeightPx / 2;
            int y1 = getYPx(sptmTestData.getHighPressureMmhg());
            int y2 = getYPx(sptmTestData.getLowPressureMmhg());
            // A y of -1 marks the first slot in range, which has no predecessor. Real y values lie
            // between mBoardTop and mBoardBottom, so they never match it.
            if (oldY1 != -1) {
                mPaint.setColor(mColorWhite);
                canvas.drawLine(cx - mWeightPx, oldY1, cx, y1, mPaint);
                canvas.drawLine(cx - mWeightPx, oldY2, cx, y2, mPaint);
            }
            oldY1 = y1;
            oldY2 = y2;
        }

//绘制点
        for (int i = s; i <= e; i++) {
            BloodDataBean sptmTestData = mList.get(i);
            int x100 = getWidth() / 2 - (int) mOffset;
            int offsetX = mWeightPx * i;
            cx = x100 + offsetX + mWeightPx / 2;
            int y1 = getYPx(sptmTestData.getHighPressureMmhg());
            int y2 = getYPx(sptmTestData.getLowPressureMmhg());
//绘制外点
            if ((i == s && cx >= getWidth() / 2 - mWeightPx / 2 && cx <= getWidth() / 2 + mWeightPx / 2)
                    || (i > s && cx >= getWidth() / 2 - mWeightPx / 2 && cx < getWidth() / 2 + mWeightPx / 2)) {
                // Captured during drawing so the label at the end of onDraw shows this reading.
                mCurHigh = sptmTestData.getHighPressure();
                mPaint.setColor(mColorBgPoint);
                canvas.drawCircle(cx, y1, dp2px(6), mPaint);
                //显示数据
                mCurUnitStr = sptmTestData.getUnitStr();
            }

//绘制内点
            mPaint.setColor(mColorWhite);
            // Each point is a 3.2 dp white ring around a 2.5 dp coloured core.
            canvas.drawCircle(cx, y1, dp2px(3.2f), mPaint);
            mPaint.setColor(mColorPoint1);
            canvas.drawCircle(cx, y1, dp2px(2.5f), mPaint);
//绘制外点
            if ((i == s && cx >= getWidth() / 2 - mWeightPx / 2 && cx <= getWidth() / 2 + mWeightPx / 2)
                    || (i > s && cx >= getWidth() / 2 - mWeightPx / 2 && cx < getWidth() / 2 + mWeightPx / 2)) {
                mCurLow = sptmTestData.getLowPressure();
                mPaint.setColor(mColorBgPoint);
                canvas.drawCircle(cx, y2, dp2px(6), mPaint);
            }
//绘制内点
            mPaint.setColor(mColorWhite);
            canvas.drawCircle(cx, y2, dp2px(3.2f), mPaint);
            mPaint.setColor(mColorPoint2);
            canvas.drawCircle(cx, y2, dp2px(2.5f), mPaint);
        }


        mPaint.setColor(mColorBg2);
        mPath.reset();
        // Small upward triangle marking the centre at mBgLine.
        mPath.moveTo(getWidth() / 2f - dp2px(10), mBgLine);
        mPath.lineTo(getWidth() / 2f, mBgLine - dp2px(12));
        mPath.lineTo(getWidth() / 2f + dp2px(10), mBgLine);
        canvas.drawPath(mPath, mPaint);

        mPaint.setPathEffect(mDashPathEffect);
        // The shader overrides the paint colour along the dashed vertical centre line.
        mPaint.setShader(mLinearGradient);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mColorLine1);
        mPath.reset();
        mPath.moveTo(getWidth() / 2f, mBgLine - dp2px(12));
        mPath.lineTo(getWidth() / 2f, mBoardTop - dp2px(20));
        canvas.drawPath(mPath, mPaint);
        mPaint.setShader(null);
        mPaint.setPathEffect(null);



        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mColorFont1);
        mPaint.setTextSize(dp2px(28));
        mPaint.setTextAlign(Paint.Align.CENTER);
        // Before any slot has been centred, the initial empty strings render as just "/".
        canvas.drawText(mCurHigh + "/" + mCurLow, getWidth() / 2f, mBoardTop - dp2px(24), mPaint);


        mPaint.setTextSize(dp2px(18));
        canvas.drawText(mCurUnitStr, getWidth() / 2f + dp2px(90), mBoardTop - dp2px(24), mPaint);

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to the tracker so that ACTION_UP can measure the release speed.
        mVelocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // A new touch stops any running fling or snap so the finger takes over.
                mScroller.forceFinished(true);
                mCurX = event.getX();
            }
            break;

            case MotionEvent.ACTION_MOVE: {
                // Moving the finger right (positive delta) lowers the offset and reveals earlier
                // slots; the result is clamped to the scroll range.
                mOffset -= event.getX() - mCurX;
                if (mOffset < 0) {
                    mOffset = 0;
                } else if (mOffset > mMaxOffset) {
                    mOffset = mMaxOffset;
                }
                mCurX = event.getX();
                invalidate();
            }
            break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                if (mOffset < 0) {
                    mOffset = 0;
                } else if (mOffset > mMaxOffset) {
                    mOffset = mMaxOffset;
                }

                // Velocity in pixels per second.
                mVelocityTracker.computeCurrentVelocity(1000);
                int velocityX = (int) mVelocityTracker.getXVelocity();
                mVelocityTracker.clear();
//                拉太远,回弹
                if ((mOffset < 0 && velocityX > 0) || (mOffset > mMaxOffset && velocityX < 0)) {
                    break;
                }

                mOldOffset = mOffset;
                mIsFling = true;
                // The scroller runs from 0 with unbounded limits; computeScroll adds its x to
                // mOldOffset and does the clamping. The velocity is negated because the offset
                // moves against the finger.
                mScroller.fling(0, 0, -velocityX, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
                invalidate();
                return false;
            }

            default:
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // Fling and snap runs both start at scroller x 0, so adding it to mOldOffset gives the
            // absolute offset.
            mOffset = mOldOffset + mScroller.getCurrX();

            if (mOffset < 0) {
                mOffset = 0;
                // Stopping the scroller at an edge lets the snap branch run on the next call.
                mScroller.forceFinished(true);
            } else if (mOffset > mMaxOffset) {
                mOffset = mMaxOffset;
                mScroller.forceFinished(true);
            }
            invalidate();
        } else if (mIsFling) {
            // The fling has ended. The snap below runs from this offset, and since mIsFling is
            // cleared, its end triggers nothing more.
            mOldOffset = mOffset;
            mIsFling = false;

            int dx;
//如果拉到尽头,直接滚出一半位置
//未拉到尽头,将中心定位到一格中心
            if (mOffset < mMaxOffset) {
                // Snap to the nearest slot centre. Example: slot 100 px, offset 730 gives offsetX
                // 30 and dx = 20, ending at 750, the centre of slot 7.
                int offsetX = (int) mOffset % mWeightPx;
                dx = -(offsetX - mWeightPx / 2);
            } else {
                // At the end of the range, the snap moves back half a slot to the centre of the
                // last slot.
                dx = -mWeightPx / 2;
            }
            mScroller.startScroll(0, 0, dx, 0);

            if (mOnSelectListener != null) {
                int forX = (int) mOffset + dx;
                // The list was reversed, so slot k is original index size-1-k. Example: size 10,
                // forX 750 gives slot 7 and index 2.
                int index = mList.size() - 1 - forX / mWeightPx;
                mOnSelectListener.onSelect(index);
            }
            invalidate();
        }
    }

    public void setData(List<BloodDataBean> data) {
        mList = data;
        // The caller's list is reversed in place and kept, so the caller sees the reversed order
        // too. Slot 0 holds the reading that was last in the list as passed.
        Collections.reverse(mList);
        calcOffset();
        moveToEnd();
    }

    public void setmIsShowScaleInterval(boolean mIsShowScaleInterval) {
        // Redraws at once so the scale labels appear or vanish immediately.
        this.mIsShowScaleInterval = mIsShowScaleInterval;
        invalidate();
    }

    public void refresh() {
        invalidate();
    }

    public void moveToEnd() {
        mIsFling = true;
        // If the size is not known yet, mWeightPx is 0, so the offset becomes 0. onSizeChanged
        // then runs this again once the slot width is known.
        mMoveToEndPending = mWeightPx == 0;
        // Centre of the last slot. Example: slot 100 px, 5 readings gives offset 450; the later
        // snap in computeScroll then has dx = 0 and reports index 0.
        mOffset = mMaxOffset - (mWeightPx / 2f);
        invalidate();
    }



    private void calcOffset() {
        // Total width of all slots, and so the largest scroll offset; it is 0 while the slot width
        // or the list size is 0.
        mMaxOffset = mWeightPx * mList.size();
    }

    /**
     * Piecewise linear mapping: readings from mNum3 to mNum2 fill the lower half of the board and
     * readings from mNum2 to mNum1 fill the upper half. Values outside that range stick to the
     * bottom or top guide. Example: with the board at 271/500/729, 110 mmHg gives 729 - 0.5*229 =
     * 614.
     */
    private int getYPx(int mmhg) {
        int y;
        if (mmhg < mNum3) {
//最小值
            y = mBoardBottom;
        } else
        //最大值
        if (mmhg >= mNum1) {
            y = mBoardTop;
        } else {
            float percentage;
            int height;
            int base;
            if (mmhg < mNum2) {
                base = mBoardBottom;
                percentage = (mmhg - mNum3) * 1f / (mNum2 - mNum3);
                height = mBoardBottom - mBoardCenterY;
            } else {
                base = mBoardCenterY;
                percentage = (mmhg - mNum2) * 1f / (mNum1 - mNum2);
                height = mBoardCenterY - mBoardTop;
            }
            y = (int) (base - percentage * height);
        }
        return y;
    }

    //dp和px转换
    private int dp2px(float value) {
        float v = mContext.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: density 2.75 with 6 dp gives 16.5 + 0.5, which becomes 17.
        return (int) (v * value + 0.5f);
    }


}
