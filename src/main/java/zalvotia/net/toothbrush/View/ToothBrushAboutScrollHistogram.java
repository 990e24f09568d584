/*
 * Draws a horizontally scrollable bar chart with one vertical rounded bar per ScrollBean, spaced
 * one slot apart. The selected bar sits at the horizontal center and is drawn opaque, while the
 * other bars are half transparent. Dragging changes mPointX, the horizontal shift of every bar,
 * and keeps a pending index change in position. On release that change is added to mPosition, and
 * a Scroller either flings or eases the chart so the selected bar ends at the center. After a
 * fling, computeScroll starts a short second scroll that snaps onto the nearest bar.
 */
package zalvotia.net.toothbrush.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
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

public class ToothBrushAboutScrollHistogram extends View {
    private static String TAG = "zalvotia.net.toothbrush.View.ToothBrushAboutScrollHistogram";
    /**
     * Only the range mMaxValue - mMinValue is used, to set pixels per grade unit in drawLine; bar
     * heights are measured up from the bottom edge.
     */
    private float mMaxValue = 720;//最大值
    private float mMinValue = 0;//最小值
    private Paint mPaint;
    private Path mPath;
    private Path mPathLine;

    private int mViewHeight;
    private int mViewWeight;

    private List<ScrollBean> mList;
    private onScrollListener mOnScrollListener;

    /**
     * Index of the selected bar, kept within [0, size - 1] by the touch and scroll handlers;
     * mPositionOld is the last index drawLine reported to the listener.
     */
    private int mPosition = 0;
    private int mPositionOld = 0;

    private int mDataTextSize;//数据的字体大小
    private int mTitleTextSize;//标题的字体大小
    private int mLineSize;//柱线的宽度
    private int mLineDp;//线的大小
    /**
     * mTextHeight plus two margins is the headroom left above a bar whose grade equals the range.
     */
    private int mTextHeight;
    private int mTitleHeight;
    private int margin;
    private DashPathEffect mDashPathEffect;


    private int mPointPlaceX = 0;// 相邻两个柱线的间距
    /**
     * Bar i is centered when mPointX equals i * mPointPlaceX, and larger values move the bars to
     * the right.
     */
    private int mPointX = 0; // view显示向左滑动的距离
    private Context mContext;

    /**
     * onSizeChanged divides the view width by this count, so a 1080 px wide view gets 180 px per
     * bar.
     */
    private int mShowSize = 6;// 至少 显示的数目
    // 控件被触摸后参数

    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    /**
     * Finger x minus the offset the chart already has from its snapped place, so a new drag
     * continues from the current shift instead of jumping.
     */
    private float xStart;
    private int mTextColor;
    private List<ShadeColorsData> shadeColorsLine;

    /**
     * Pairs a color with a label; setShadeColorsLine stores a list of these.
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

    public ToothBrushAboutScrollHistogram(Context context) {
        this(context, null);
    }

    public ToothBrushAboutScrollHistogram(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToothBrushAboutScrollHistogram(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        mScroller = new Scroller(context);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPath = new Path();
        mPathLine = new Path();
        mList = new ArrayList<>();
        mDataTextSize = dp2px(35);
        mTextHeight=mDataTextSize;
        mTitleTextSize = dp2px(12);
        mTitleHeight=mTitleTextSize;
        mLineSize = dp2px(10);
        margin = dp2px(10);
        mLineDp = dp2px(1);
        // Dash pattern of 3dp drawn and 2dp gap, starting at phase 0.
        mDashPathEffect = new DashPathEffect(new float[]{dp2px(3), dp2px(2)}, 0);

        mTextColor = Color.BLACK;
        shadeColorsLine = new ArrayList<>();
        shadeColorsLine.add(new ShadeColorsData(Color.WHITE, "1"));
        shadeColorsLine.add(new ShadeColorsData(Color.RED, "1"));
        shadeColorsLine.add(new ShadeColorsData(Color.GREEN, "1"));
        shadeColorsLine.add(new ShadeColorsData(Color.GRAY, "1"));

        if (mList != null) {
            if (!mList.isEmpty()) {
                mBean = mList.get(mPosition);
                if (mOnScrollListener != null) mOnScrollListener.selected(mPosition);
            }
        }
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mViewHeight = h;
        mViewWeight = w;
        // Integer division, so a 1000 px width gives 166 px slots.
        mPointPlaceX = w / mShowSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawBottomLine(canvas);
        drawLine(canvas);
    }

    private void drawBottomLine(Canvas canvas) {

        mPath.reset();
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPath.moveTo(0, mViewHeight);
        mPath.lineTo(mViewWeight, mViewHeight);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.GRAY);
        canvas.drawPath(mPath, mPaint);

    }


    /**
     * Scales by the display density and truncates, so at density 3 dp2px(35) returns 105.
     */
    private int dp2px(float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, mContext.getResources().getDisplayMetrics());
    }

    private int getTextWidth(String text, Paint paint) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.width();
    }

    private int getTextHeight(String text, Paint paint) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.height();
    }

    private int getTextHeightCentered(String text, Paint paint) {
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        return (rect.top + rect.bottom) / 2;
    }


    public void setOnScrollListener(onScrollListener mOnScrollListener) {
        this.mOnScrollListener = mOnScrollListener;
    }

    /**
     * Replaces the contents of the view's own list. mPosition is kept if it is still in range;
     * otherwise it resets to the first bar, centered. The listener is then told the selection.
     */
    public void setList(List<ScrollBean> list) {
        if (mList == null) {
            mList = new ArrayList<>();
        } else {
            mList.clear();
        }
        mList.addAll(list);
        if (!mList.isEmpty()) {
            if (mPosition >= mList.size()) {
                mPosition = 0;
                mPointX = 0;
            }
            mBean = mList.get(mPosition);
            if (mOnScrollListener != null) {
                mOnScrollListener.selected(mPosition);
            }
        }
        invalidate();
    }

    public void setValueRange(float maxValue, float minValue) {
        mMaxValue = maxValue;
        mMinValue = minValue;

        invalidate();
    }

    /**
     * Centers the given bar at once, with no animation; for a non-empty list the index must be
     * inside it, because mList.get is called.
     */
    public void setPosition(int position) {
        mPosition = position;
        mPointX = mPosition * mPointPlaceX;
        if (!mList.isEmpty()) {
            mBean = mList.get(mPosition);
            if (mOnScrollListener != null) {
                mOnScrollListener.selected(mPosition);
            }
        }
        invalidate();
    }

    /**
     * 设置字体颜色
     *
     * @param color
     */
    public void setTextColor(int color) {
        mTextColor = color;
        invalidate();
    }

    /**
     * 设置线颜色
     *
     * @param colors
     */
    public void setShadeColorsLine(List<ShadeColorsData> colors) {
        shadeColorsLine = colors;
        invalidate();
    }

    public interface onScrollListener {
        void selected(int position);
    }

    /**
     * Draws the dashed reference line, then every bar and its value. When mPosition differs from
     * the last reported index, the listener is notified here, so selections made by touch and
     * scrolling reach it on the next redraw.
     */
    private void drawLine(Canvas canvas) {
        if (!mList.isEmpty()) {
            if (mList.size() > mPosition) {
                mBean = mList.get(mPosition);
            }
            if (mOnScrollListener != null) {
                if (mPositionOld != mPosition) {
                    mPositionOld = mPosition;
                    mOnScrollListener.selected(mPosition);
                }
            }

            // Pixels per grade unit over the height below the headroom; with height 600, headroom
            // 120 and range 720, r = 480 / 720 ≈ 0.667, so grade 360 gives a 240 px bar.
            float r = Math.abs(mTextHeight + margin + margin - mViewHeight) / (mMaxValue - mMinValue);
            // The dashed line marks grade 80 on the same scale as the bars.
            drawDottedLine(canvas, mViewHeight - r * 80);
            for (int i = 0; i < mList.size(); i++) {

                ScrollBean bean = mList.get(i);

                // With width 1080, slot 180 and mPointX 360, bar 2 lands at 540 (centered), and
                // bar 0 lands at 900.
                float stopX = -mPointPlaceX * i + mViewWeight / 2 + mPointX;
                //绘制线
                mPaint.reset();
                mPaint.setAntiAlias(true);
                mPaint.setStrokeWidth(mLineSize);
                mPaint.setStrokeCap(Paint.Cap.ROUND);
                mPaint.setColor(mTextColor);
                // Non-selected bars use half alpha; the selected bean is matched by identity.
                int mGrade = 127;
                if (bean == mBean) {
                    mGrade = 255;
                }
                float stopY = mViewHeight - r * bean.getGrade();
                mPaint.setAlpha(mGrade);
                canvas.drawLine(stopX, mViewHeight, stopX, stopY, mPaint);

                //绘制线上面的点的值
                mPaint.reset();
                mPaint.setAntiAlias(true);
                mPaint.setStrokeWidth(mLineDp);
                mPaint.setTextSize(dp2px(9));
                mPaint.setColor(mTextColor);
                // The value text starts 20 px left of the bar and 20 px above its top.
                canvas.drawText(bean.getGrade() + "", stopX - 20, stopY - 20, mPaint);
            }
        }
    }


    //绘制虚线
    private void drawDottedLine(Canvas canvas, float height) {
        mPath.reset();
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPath.moveTo(0, height);
        mPath.lineTo(mViewWeight, height);
        mPaint.setPathEffect(mDashPathEffect);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mTextColor);
        canvas.drawPath(mPath, mPaint);
    }

    private ScrollBean mBean;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops any fling or snap so the finger takes over from the current shift.
                mScroller.forceFinished(true);
                mIsFling = false;
                lastX = 0;
                // Example: mPosition 2, slot 180, mPointX 380 and a touch at 500 give xStart 480,
                // so an unmoved finger keeps mPointX at 380.
                xStart = event.getX() - (mPointX - mPosition * mPointPlaceX);
                break;
            case MotionEvent.ACTION_MOVE:
                float xMove = event.getX();
                int dis = (int) (xMove - xStart);
                //处理移动点的位置
                mPointX = mPosition * mPointPlaceX + dis;
                // Whole slots dragged, rounded by the remainder check below; with slot 180, dis
                // -280 gives -1, then a remainder of 100 > 90 makes it -2.
                position = dis / mPointPlaceX;
                //避免超出最小最大值
                int three = mPointPlaceX;
                // Allows one slot beyond the first bar, and size * (slot + 1) past the start at
                // the other end.
                if (mPointX < -three) {
                    mPointX = -three;
                } else if (mPointX > mList.size() * (three + 1)) {
                    mPointX = mList.size() * (three + 1);
                }
                int j = Math.abs(dis) % mPointPlaceX;
                float v = mPointPlaceX / 2.0f;
                if (j > v) {
                    if (dis > 0) {
                        position++;
                    } else {
                        position--;
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                //开启Scroller滑动
                mVelocityTracker.computeCurrentVelocity(1000);
                float xVelocity = mVelocityTracker.getXVelocity();
                // Folds the drag's pending change into the selection and clamps it to a valid
                // index.
                mPosition += position;
                if (mPosition >= mList.size()) {
                    mPosition = mList.size() - 1;
                }
                if (mPosition < 0) {
                    mPosition = 0;
                }
                position = 0;

                // Velocity is in px per second, so with 180 px slots any release faster than 360
                // px/s flings.
                if (Math.abs(xVelocity) > mPointPlaceX * 2) {// 手指离开速度很快
                    mIsFling = true;
                    // Starts at 0, so getCurrX is the distance travelled; computeScroll applies it
                    // in increments.
                    mScroller.fling(0, 0, (int) xVelocity, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
                } else {// 手指离开的速度已经很慢了，这里进入缓慢滚动界面处理
                    // Eases the remaining distance to the selected bar's snapped shift over 500
                    // ms.
                    mScroller.startScroll(0, 0, mPosition * mPointPlaceX - mPointX, 0, 500);
                }
                invalidate();
            default:
                break;
        }
        // Consumes every event so the view receives the whole gesture.
        return true;
    }

    /**
     * lastX is the last Scroller x already added to mPointX; position is the pending index change
     * not yet in mPosition.
     */
    private int lastX = 0;
    private int position = 0;
    private boolean mIsFling = false;

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            int currX = mScroller.getCurrX();
            // Only the step since the previous frame is added, because the scroll started at 0.
            int dis = currX - lastX;
            lastX = currX;
            mPointX += dis;

            if (mIsFling) {
                // Fling distance in slots, rounded to the nearest slot as in ACTION_MOVE.
                position = currX / mPointPlaceX;
                int abs = Math.abs(currX);
                int j = abs % mPointPlaceX;
                float v = mPointPlaceX / 2.0f;
                if (j > v) {
                    if (currX > 0) {
                        position++;
                    } else {
                        position--;
                    }
                }
            }


            // Past either bound, the shift is clamped and the scroll stops, which leads to the
            // else branch on the next call.
            if (mPointX < -mPointPlaceX) {
                mPointX = -mPointPlaceX;
                mScroller.forceFinished(true);
            } else if (mPointX > mList.size() * (mPointPlaceX + 1)) {
                mPointX = mList.size() * (mPointPlaceX + 1);
                mScroller.forceFinished(true);
            }
            invalidate();
        } else {
            // Resets so the next scroll, which also starts at 0, is counted from zero.
            lastX = 0;
            // After a fling, the fling's slot count is applied and a snap scroll starts; clearing
            // mIsFling keeps that snap's end from applying it again.
            if (mIsFling) {
                mPosition += position;
                if (mPosition >= mList.size()) {
                    mPosition = mList.size() - 1;
                }
                if (mPosition < 0) {
                    mPosition = 0;
                }
                position = 0;
                mScroller.startScroll(0, 0, mPosition * mPointPlaceX - mPointX, 0, 500);
                invalidate();
            }
            mIsFling = false;
        }
    }

}
