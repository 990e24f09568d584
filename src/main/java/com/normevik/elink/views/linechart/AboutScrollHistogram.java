/*
 * Draws a horizontally scrollable column chart whose selected item is centred under a dashed
 * vertical line, with that item's total time written above as hours and minutes. Each list item
 * takes a slot of one sixth of the width and is placed left of the centre by its index, shifted
 * right by the shared offset mPointX. Touch moves mPointX directly. On release the Scroller either
 * snaps to the chosen slot or flings, and computeScroll feeds scroller deltas into mPointX,
 * snapping once a fling ends. The selection index mPosition drives the highlight, the text and the
 * listener, which fires during drawing when the index has changed.
 */
package com.normevik.elink.views.linechart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：滑动碎片柱形视图
 */
public class AboutScrollHistogram extends View {
    private static String TAG = AboutScrollHistogram.class.getName();

    /**
     * Pairs a column colour with a legend label; its index in the colour list matches the index of
     * a value within each bean's data list.
     */
    public static class ShadeColorsData {
        private int mColor;
        private String mName;

        public ShadeColorsData(int color, String name) {
            mColor = color;
            mName = name;
        }

        public int getColor() {
            return mColor;
        }

        public String getName() {
            return mName;
        }
    }

    private Context mContext;
    private List<ScrollHistogramBean> mList;    //睡眠数据
    /**
     * Together with mMinValue this maps values to pixels; the two must differ because their
     * difference is a divisor in drawLine.
     */
    private float mMaxValue = 120 * 6;    //最大值默认可以不填
    private float mMinValue = 0;    //最小值默认可以不填
    private int mViewWeight;//视图宽
    private int mViewHeight;//视图高
    private float xStart;//记录按下的X坐标
    private int mPosition = 0;//当前选中数据
    private int mPositionOld = 0;//上次选中数据
    private int mPointPlaceX = 0;//柱形占位宽度
    /**
     * Equals mPosition * mPointPlaceX when the selected item sits exactly on the centre line;
     * drags and scroller animations move it away from that rest value.
     */
    private int mPointX = 0;//当前偏移距离
    private int mShowSize = 6;//默认显示柱形数量

    private Path mPath;
    private Path mPathLine;
    private Paint mPaint;
    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;//获取速率
    private onScrollListener mOnScrollListener;
    private int mDataTextSize;  //默认：画笔汇总的显示时间字体大小
    private int mTextHeight;    //默认：画笔汇总的显示时间字体高度
    private int mTitleTextSize; //默认：名称字体大小
    private int mTitleHeight;   //默认：名称字体高度
    private int mLineSize;  //默认柱状图的最大宽度宽度
    private int margin; //默认边距
    private int mLineDp;
    private DashPathEffect mDashPathEffect;
    private int mTextColor; //默认的字体颜色
    /**
     * drawLine looks this list up by value index, so it must hold at least as many entries as the
     * longest data list of any bean.
     */
    private List<ShadeColorsData> shadeColorsLine; //默认的色块和名称集合
    /**
     * Must be set through setUnit before the first draw, since drawText measures these strings.
     */
    private String mDataUnitH;  //默认的显示时间的单位
    private String mDataUnitM;
    private ScrollHistogramBean mBean;


    public AboutScrollHistogram(Context context) {
        this(context, null);
    }

    public AboutScrollHistogram(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AboutScrollHistogram(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mScroller = new Scroller(context);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPath = new Path();
        mPathLine = new Path();
        mList = new ArrayList<>();
        mDataTextSize = dp2px(35);
        mTextHeight = mDataTextSize;
        mTitleTextSize = dp2px(12);
        mTitleHeight = mTitleTextSize;
        mLineSize = dp2px(10);
        margin = dp2px(10);
        mLineDp = dp2px(1);
        mDashPathEffect = new DashPathEffect(new float[]{dp2px(3), dp2px(2)}, 0);
        mTextColor = 0xFF000000;
        // Four default colours, one per value index in a bean's data list.
        shadeColorsLine = new ArrayList<>();
        shadeColorsLine.add(new ShadeColorsData(0xFFFFFFFF, "1"));
        shadeColorsLine.add(new ShadeColorsData(0xFFFF0000, "1"));
        shadeColorsLine.add(new ShadeColorsData(0xFF00FF00, "1"));
        shadeColorsLine.add(new ShadeColorsData(0xFF888888, "1"));
        if (mList != null && !mList.isEmpty()) {
            mBean = mList.get(mPosition);
            if (null != mOnScrollListener) {
                mOnScrollListener.selected(mPosition);
            }
        }
    }

    private void initData() {
        mList.add(new ScrollHistogramBean(1, 50, 10, 20, 10));
        mList.add(new ScrollHistogramBean(1, 50, 10, 20, 10));
        mList.add(new ScrollHistogramBean(1, 50, 10, 20, 10));
        mList.add(new ScrollHistogramBean(1, 50, 10, 20, 10));
        mList.add(new ScrollHistogramBean(1, 50, 10, 20, 10));
        mList.add(new ScrollHistogramBean(1, 50, 10, 20, 10));
        mList.add(new ScrollHistogramBean(1, 50, 10, 20, 10));
        mList.add(new ScrollHistogramBean(1, 50, 10, 20, 10));
        mList.add(new ScrollHistogramBean(1, 50, 10, 20, 10));
        mList.add(new ScrollHistogramBean(1, 50, 10, 20, 10));
        mList.add(new ScrollHistogramBean(1, 50, 10, 20, 10));
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mViewHeight = h;
        mViewWeight = w;
        // Six slots across the width, e.g. a 1080 px wide view gives 180 px per item.
        mPointPlaceX = w / mShowSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Order matters: drawText refreshes mBean and mTextHeight, which the dashed line and the
        // columns then read in the same frame.
        drawText(canvas);
        drawDottedLine(canvas);
        drawLine(canvas);

    }

    private void drawLine(Canvas canvas) {
        if (mList.isEmpty()) {
            return;
        }
        // Pixel height left for columns below the text block, e.g. a view height of 600, a text
        // baseline of 100 and margins of 30 give 440.
        int max_height = Math.abs(mTextHeight + margin + margin - mViewHeight);
        // Pixels per value unit; with 440 px and a 0 to 720 range one unit is about 0.61 px, so a
        // value of 360 rises 220 px from the bottom.
        float charUnit = max_height / (mMaxValue - mMinValue);
        mPath.reset();
        mPathLine.reset();
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(mLineSize);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        for (int i = 0; i < mList.size(); i++) {
            ScrollHistogramBean itemBean = mList.get(i);
            // Identity comparison: only the bean selected by drawText is drawn opaque, and all
            // others are drawn at half alpha.
            int alpha = mBean == itemBean ? 0xFF : 0x7F;
            List<Long> itemBeanList = itemBean.getSleepData();
            // All values of one bean share the same x, so they stack over each other, with later
            // indices painted on top of earlier ones; zero and negative values are skipped.
            for (int j = 0; j < itemBeanList.size(); j++) {
                Long itemBeanValue = itemBeanList.get(j);
                if (itemBeanValue > 0) {
                    float height = mViewHeight - (charUnit * (itemBeanValue - mMinValue));
                    // Item i sits i slots left of the centre plus the offset, so with mPointX =
                    // mPosition * mPointPlaceX the selected item lands on the centre line.
                    float xWidth = (mViewWeight >> 1) - (mPointPlaceX * i) + mPointX;
                    ShadeColorsData shadeColorsLine = this.shadeColorsLine.get(j);
                    if (null != shadeColorsLine) {
                        mPaint.setColor(shadeColorsLine.getColor());
                    }
                    mPaint.setAlpha(alpha);
                    canvas.drawLine(xWidth, mViewHeight, xWidth, height, mPaint);

                }
            }
        }
    }


    private void drawTitle(Canvas canvas) {
        int titleAreaWidth = mViewWeight / (shadeColorsLine.size());
        mTitleHeight = 0;
        for (int i = 0; i < shadeColorsLine.size(); i++) {
            ShadeColorsData shadeColorsLine = this.shadeColorsLine.get(this.shadeColorsLine.size() - 1 - i);
            mPaint.reset();
            mPaint.setAntiAlias(true);
            mPaint.setStrokeWidth(mLineDp);
            mPaint.setTextSize(mTitleTextSize);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(shadeColorsLine.getColor());
            int drawRx = titleAreaWidth * i + (titleAreaWidth >> 1) - (mTitleTextSize + 10 + getTextWidth(shadeColorsLine.getName(), mPaint) >> 1);
            canvas.drawRect(new Rect(drawRx, mTitleHeight, drawRx + mTitleTextSize, mTitleHeight + mTitleTextSize), mPaint);
            drawRx = drawRx + mTitleTextSize + 10;
            mPaint.setColor(mTextColor);
            int drawRy = mTitleHeight + mTitleTextSize;
            canvas.drawText(shadeColorsLine.getName(), drawRx, drawRy, mPaint);
        }
        mTitleHeight += mTitleTextSize;

    }


    /**
     * Writes the selected bean's total as hours and minutes centred at the top, and tells the
     * listener when the selected index differs from the one last reported.
     */
    private void drawText(Canvas canvas) {
        // Out-of-range indexes draw nothing and leave mBean as it was, so drawLine still
        // highlights the previously selected bean.
        if (mList.size() <= mPosition || mPosition < 0) {
            return;
        }
        mBean = mList.get(mPosition);
        if (null == mBean) {
            return;
        }
        long sumTime = mBean.getSleepSizeTime();
        // Total split into hours and minutes, e.g. 135 gives 2 and 15.
        String time_h = String.valueOf(sumTime / 60);
        String time_m = String.valueOf(sumTime % 60);
        // Units are drawn at half the number size.
        int drawW = mDataTextSize >> 1;
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(mLineDp);
        mPaint.setTextSize(mDataTextSize);
        mPaint.setColor(mTextColor);
        int wValue_h = getTextWidth(time_h, mPaint);
        int wValue_m = getTextWidth(time_m, mPaint);
        int textHeight = getTextHeight(time_h, mPaint);
        // Baseline for the numbers, also used by drawLine and drawDottedLine as the bottom of the
        // text block.
        mTextHeight = textHeight + margin + margin + mTitleHeight;
        mPaint.setTextSize(drawW);
        int wUnit_h = getTextWidth(mDataUnitH, mPaint);
        int wUnit_m = getTextWidth(mDataUnitM, mPaint);
        mPaint.setTextSize(mDataTextSize);
        // The hour value and unit end 10 px left of the centre, with 10 px between value and unit;
        // the minutes start 10 px right of the centre.
        int x1 = (mViewWeight >> 1) - (wValue_h + wUnit_h + 20);
        int x2 = (mViewWeight >> 1) + 10;
        canvas.drawText(time_h, x1, mTextHeight, mPaint);
        canvas.drawText(time_m, x2, mTextHeight, mPaint);
        mPaint.setTextSize(drawW);
        canvas.drawText(mDataUnitH, x1 + 10 + wValue_h, mTextHeight, mPaint);
        canvas.drawText(mDataUnitM, x2 + 10 + wValue_m, mTextHeight, mPaint);
        // Reports only a change from the last index reported here; mPositionOld starts at 0, so an
        // initial selection of 0 is not reported from this method.
        if (null != mOnScrollListener && mPositionOld != mPosition) {
            mPositionOld = mPosition;
            mOnScrollListener.selected(mPosition);
        }

    }

    /**
     * Dashed vertical marker along the centre, from the bottom up to just below the text block;
     * the selected column is snapped onto it.
     */
    private void drawDottedLine(Canvas canvas) {
        mPaint.reset();
        mPaint.setStrokeWidth(dp2px(0.5f));
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mTextColor);
        int drawRy = mViewHeight;
        mPath.reset();
        mPaint.setAntiAlias(true);
        mPath.moveTo(mViewWeight >> 1, drawRy);
        mPath.lineTo(mViewWeight >> 1, mTextHeight + margin);
        mPaint.setPathEffect(mDashPathEffect);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(0xFF000000);
        canvas.drawPath(mPath, mPaint);
    }

    /**
     * Slots moved by the current drag or fling, rounded half away from zero; added to mPosition on
     * release or when a fling ends.
     */
    private int position;//移动的目标
    /**
     * Last Scroller x read by computeScroll; each Scroller run starts at 0, so the difference
     * gives the step to add to mPointX.
     */
    private int lastX;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any running fling or snap animation. A fling's slot count so
                // far is kept for the release, and the drag continues from the current offset.
                mScroller.forceFinished(true);
                mIsFling = false;
                lastX = 0;
                // E.g. with a 100 px slot, mPosition 2, mPointX 230 and a touch at x 50, xStart is
                // 20, so a move at 50 yields moveLen 30 and mPointX stays 230.
                xStart = event.getX() - (mPointX - mPosition * mPointPlaceX);
                break;
            case MotionEvent.ACTION_MOVE:
                int moveLen = (int) (event.getX() - xStart);
                mPointX = mPosition * mPointPlaceX + moveLen;
                // Slots dragged, e.g. with 100 px slots a moveLen of -170 truncates to -1, and the
                // 70 px remainder exceeds half a slot, giving -2.
                position = moveLen / mPointPlaceX;
                // mPointX stays between one slot left of zero and (mPointPlaceX + 1) * size, about
                // one slot past the last item's rest offset; position is not clamped here, only
                // mPosition on release.
                if (mPointX < -mPointPlaceX) {
                    mPointX = -mPointPlaceX;
                } else if (mPointX > (mPointPlaceX + 1) * mList.size()) {
                    mPointX = (mPointPlaceX + 1) * mList.size();
                }
                if (Math.abs(moveLen) % mPointPlaceX > mPointPlaceX / 2f) {
                    if (moveLen > 0) {
                        position++;
                    } else {
                        position--;
                    }

                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity in pixels per second.
                mVelocityTracker.computeCurrentVelocity(1000);
                float xVelocity = mVelocityTracker.getXVelocity();
                // The drag's slot count is applied at once and clamped to a valid index; with an
                // empty list this ends at 0.
                mPosition += position;
                if (mPosition >= mList.size()) {
                    mPosition = mList.size() - 1;
                }
                if (mPosition < 0) {
                    mPosition = 0;
                }
                position = 0;
                // A release faster than two slot widths per second flings freely from x 0;
                // computeScroll turns its travel into slots and snaps afterwards.
                if (Math.abs(xVelocity) > (mPointPlaceX * 2)) {
                    mIsFling = true;
                    mScroller.fling(0, 0, (int) xVelocity, 0, Integer.MIN_VALUE,
                            Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
                } else {
                    // Slow release: animate mPointX over 500 ms from its current value to the rest
                    // offset of the new selection.
                    moveLen = mPosition * mPointPlaceX;
                    mScroller.startScroll(0, 0, moveLen - mPointX, 0, 500);
                }
                invalidate();
                break;
        }
        return true;
    }


    /**
     * Called during drawing; applies each scroller step to mPointX and, while flinging, recomputes
     * position from the total fling distance with the same rounding as a drag.
     */
    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            int currX = mScroller.getCurrX();
            int move = currX - lastX;
            lastX = currX;
            mPointX += move;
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
            // Hitting either bound stops the scroller, so the next call takes the finished branch.
            if (mPointX < -mPointPlaceX) {
                mPointX = -mPointPlaceX;
                mScroller.forceFinished(true);
            } else if (mPointX > (mPointPlaceX + 1) * mList.size()) {
                mPointX = (mPointPlaceX + 1) * mList.size();
                mScroller.forceFinished(true);
            }
            invalidate();
        } else {
            // Reset so the next Scroller run, which starts at x 0, is measured from zero.
            lastX = 0;
            // A finished fling commits its slots to mPosition and starts the 500 ms snap; mIsFling
            // is then cleared so that snap does not count slots again.
            if (mIsFling) {
                mPosition += position;
                if (mPosition >= mList.size()) {
                    mPosition = mList.size() - 1;
                }
                if (mPosition < 0) {
                    mPosition = 0;
                }
                position = 0;
                int moveLen = mPosition * mPointPlaceX;
                mScroller.startScroll(0, 0, moveLen - mPointX, 0, 500);
                invalidate();
            }
            mIsFling = false;
        }
    }

    private boolean mIsFling = false;

    /**
     * Truncates to whole pixels, e.g. 0.5 dp is 0 px at density 1.
     */
    private int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
    }


    /**
     * Width of the text's ink bounds as measured by getTextBounds, not its advance width.
     */
    private int getTextWidth(String text, Paint p) {
        Rect rect = new Rect();
        p.getTextBounds(text, 0, text.length(), rect);
        return rect.width();
    }

    //获得文字的高
    private int getTextHeight(String text, Paint p) {
        Rect rect = new Rect();
        p.getTextBounds(text, 0, text.length(), rect);
        return rect.height();
    }

    private int getTextHeightCentered(String text, Paint p) {
        Rect rect = new Rect();
        p.getTextBounds(text, 0, text.length(), rect);
        return (rect.top + rect.bottom) / 2;
    }


    public void setOnScrollListener(onScrollListener onScrollListener) {
        mOnScrollListener = onScrollListener;
    }

    /**
     * Copies the entries into the view's own list. mPosition is kept, so it must be a valid index
     * into the new list when that list is not empty.
     */
    public void setList(List<ScrollHistogramBean> list) {
        if (null == mList) {
            mList = new ArrayList<>();
        } else {
            mList.clear();
        }
        mList.addAll(list);
        if (mList != null && !mList.isEmpty()) {
            mBean = mList.get(mPosition);
            if (null != mOnScrollListener) {
                mOnScrollListener.selected(mPosition);
            }
        }
        invalidate();
    }


    /**
     * A value equal to max reaches two margins below the text baseline; larger values extend into
     * the text block.
     */
    public void setValueRange(float maxValue, float minValue) {
        mMaxValue = maxValue;
        mMinValue = minValue;
        invalidate();
    }

    /**
     * Not range-checked, so with a non-empty list the index must be valid. mPointX is left
     * unchanged, so the columns keep their offset until the next release snaps them to this index.
     */
    public void setPosition(int position) {
        mPosition = position;
        if (!mList.isEmpty()) {
            mBean = mList.get(mPosition);
            if (null != mOnScrollListener) {
                mOnScrollListener.selected(mPosition);
            }
        }
        invalidate();
    }

    public void setTextColor(int textColor) {
        mTextColor = textColor;
        invalidate();
    }

    /**
     * The list is kept by reference and must meet the size rule on the field.
     */
    public void setShadeColorsLine(List<ShadeColorsData> shadeColorsLine) {
        this.shadeColorsLine = shadeColorsLine;
        invalidate();
    }

    public void setUnit(String time_h, String time_m) {
        mDataUnitH = time_h;
        mDataUnitM = time_m;
        invalidate();
    }

    /**
     * Receives the newly selected index.
     */
    public interface onScrollListener {
        void selected(int position);
    }

}
