/*
 * Draws a horizontal bar split into colored segments, one per ScheduleViewBean, with boundary
 * values and segment names as text and a ring that marks where the current value falls. onDraw
 * first works out a shared segment width. Then drawLine, drawText and drawCircle each walk the
 * list from the same left offset (30 px plus the indicator radius), stepping by segment width plus
 * gap, so bars, labels and marker line up. The setters store sizes (dp converted to pixels),
 * colors and flags, then request a redraw. drawCircle also records the marker color and reports it
 * to an optional listener.
 */
package com.normevik.modulebase.bodyfatView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.normevik.modulebase.R;

import java.util.ArrayList;
import java.util.List;

public class ScheduleGradeView_Body extends View {

    private Context mContext;
    private Paint mPaint;
    private int mGroupHeight;
    private int mGroupWidth;
    private int mGroupGap;


    private int mGroupColorMin;
    /**
     * Starting marker color in drawCircle, which stays 0 until setGroupColor is called;
     * mGroupColorMin fills the marker's inner disc.
     */
    private int mGroupColorMax;

    private int mTextColor;//文字颜色
    private int mTextSize;//文字大小

    /**
     * Segments are drawn left to right; onDraw draws nothing while this list is empty.
     */
    private List<ScheduleViewBean> mList;///进度列表

    private boolean mShowValue = true;//绘制刻度上 value 值
    private boolean mShowData = true;// 绘制刻度下 name 值

    /**
     * When true, boundary values go above the bar and names along the bottom edge; when false,
     * values go below the bar and names near the top.
     */
    private boolean mValueTop = true;//显示值在上面 否则显示在下面


    /**
     * Serves both as the marker's outer radius in pixels and as the extra left offset for every
     * layer.
     */
    private int mScheduleSize;//实时进度条大小
    private float mValue;//实时进度条   mValueMax>实时进度>mValueMin
    //显示颜色
    private int mColor;

    public int getSelectColor() {
        return mColor;
    }

    public ScheduleGradeView_Body(Context context) {
        this(context, null);
    }


    public ScheduleGradeView_Body(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Defaults are 2 dp bar thickness and gap, 10 dp text and a 6 dp marker radius, with a white
     * inner disc and gray text.
     */
    public ScheduleGradeView_Body(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mGroupHeight = dp2px(2);
        mList = new ArrayList<>();
        mGroupGap = dp2px(2);
        mTextSize = dp2px(10);
        mScheduleSize = dp2px(6);


        mGroupColorMin = Color.WHITE;
        mTextColor = getResources().getColor(R.color.grayTextColor);


        mColor = mContext.getResources().getColor(R.color.grayTextColor);
    }

    private void initData() {
        mList = new ArrayList<>();
        mList.add(new ScheduleViewBean(mContext.getResources().getColor(R.color.colorPrimary), "A进度", "0", 0, "40", 40));
        mList.add(new ScheduleViewBean(mContext.getResources().getColor(R.color.colorPrimary), "B进度", "40", 40, "50", 50));
        mList.add(new ScheduleViewBean(mContext.getResources().getColor(R.color.colorPrimary), "C进度", "50", 50, "60", 60));
        mList.add(new ScheduleViewBean(mContext.getResources().getColor(R.color.colorPrimary), "D进度", "60", 60, "70", 70));
        mList.add(new ScheduleViewBean(mContext.getResources().getColor(R.color.colorPrimary), "E进度", "70", 70, "100", 100));

    }


    @Override
    protected void onDraw(Canvas canvas) {
        if (mList == null || mList.isEmpty()) {
            return;
        }
        // Width divided by segment count, minus (count - 1) gaps and the marker radius. For
        // example, a 1000 px view with 5 segments, a 6 px gap and an 18 px radius gives 200 - 24 -
        // 18 = 158 px per segment.
        mGroupWidth = getWidth() / mList.size() - ((mList.size() - 1) * mGroupGap) - mScheduleSize;
        drawLine(canvas);
        //文字
        drawText(canvas);
        //圆
        drawCircle(canvas);
    }

    private OnSelectorColorListener onSelectorColorListener;

    public void setOnSelectorColorListener(OnSelectorColorListener onSelectorColorListener) {
        this.onSelectorColorListener = onSelectorColorListener;
    }

    /**
     * Finds the segment whose [valueMin, valueMax) range holds mValue and places the marker
     * proportionally inside it. Segments passed on the way add their width plus gap and lend their
     * color, so a value at or above the last max lands one gap past the bar's end in the last
     * segment's color.
     */
    private void drawCircle(Canvas canvas) {
        if (mList.isEmpty()) {
            return;
        }
        int circleStartLeft = 30;
        mColor = mGroupColorMax;

        int circleStartH = getHeight() / 2;
        circleStartLeft += mScheduleSize;
        for (int i = 0; i < mList.size(); i++) {
            ScheduleViewBean bean = mList.get(i);
            float valueMin = bean.getValueMin();
            float valueMax = bean.getValueMax();

            // A value below the first segment's minimum makes the position negative, which skips
            // drawing below.
            if (i == 0 && mValue < valueMin) {//第一组
                circleStartLeft = -1;
                break;
            }
            if (mValue >= valueMin && mValue < valueMax) {
                //在进度内的计算
                float selectorLeft = mGroupWidth / (valueMax - valueMin) * (mValue - valueMin);
                mColor = bean.getColor();
                circleStartLeft = (int) (circleStartLeft + selectorLeft);
                break;
            }

            circleStartLeft += (mGroupWidth + mGroupGap);
            mColor = bean.getColor();
        }
        //画圆圈
        if (mColor != 0) {
            // The listener is called on every draw that shows the marker, not only when the color
            // changes.
            if (circleStartLeft > 0) {
                mPaint.setStrokeWidth(1);
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(mColor);
                if (onSelectorColorListener != null) {
                    onSelectorColorListener.onColor(mColor);
                }
                // An outer disc in the segment color, then a disc 1 dp smaller in mGroupColorMin
                // over it, leaves a colored ring.
                canvas.drawCircle(circleStartLeft, circleStartH, mScheduleSize, mPaint);
                mPaint.setColor(mGroupColorMin);
                canvas.drawCircle(circleStartLeft, circleStartH, mScheduleSize - dp2px(1), mPaint);
            }
        }
    }

    /**
     * Starts from the same offset as drawLine; x is moved to each segment's right end before that
     * segment's labels are placed.
     */
    private void drawText(Canvas canvas) {
        //画文字
        int x = 30;
        int w = mGroupWidth;
        int h = getHeight();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(dp2px(2));
        mPaint.setTextSize(mTextSize);
        mPaint.setColor(mTextColor);
        x += mScheduleSize;
        for (int i = 0; i < mList.size(); i++) {
            // Label positions step by the segment width and the gap, as drawLine does.
            // This keeps the labels on the bar ends.
            x = x + w;
            ScheduleViewBean bean = mList.get(i);
            // The last segment gets no boundary value, so only the inner boundaries are labeled.
            if (i != mList.size() - 1) {
                if (mShowValue) {
                    String showName = bean.getShowMax();
                    int showNameWidth = getTextWidth(showName, mPaint);
                    int showNameHeight = getTextHeight(showName, mPaint);
                    // Subtracting (textWidth - gap) / 2 centers the value on the middle of the gap
                    // after the segment. The baseline sits 5 dp above the bar, or 5 dp plus the
                    // text height below it.
                    canvas.drawText(showName, x - ((showNameWidth - mGroupGap) / 2), mValueTop ? (h / 2 - mGroupHeight - dp2px(5)) : (showNameHeight + (h / 2 + mGroupHeight + dp2px(5))), mPaint);
                }

            }


            //文字
            if (mShowData) {
                String name = bean.getName();
                int nameWidth = getTextWidth(name, mPaint);
                int nameHeight = getTextHeight(name, mPaint);
                // x - w / 2 is the segment's midpoint, so the name is centered on its segment. The
                // baseline is half a text height above the bottom edge, or one and a half text
                // heights below the top.
                canvas.drawText(name, (x - ((w) / 2) - (nameWidth / 2)), mValueTop ? (h - (nameHeight >> 1)) : (nameHeight + (nameHeight >> 1)), mPaint);
            }
            // Stepping over the gap keeps the next segment's end in line with drawLine's step.
            x = x + mGroupGap;

        }


    }

    /**
     * Measures the tight glyph bounds for the current paint settings, so the paint's text size
     * must be set first.
     */
    private int getTextWidth(String s, Paint mTextPaint) {
        Rect rect = new Rect();
        mTextPaint.getTextBounds(s, 0, s.length(), rect);
        return rect.width();
    }

    private int getTextHeight(String s, Paint mTextPaint) {
        Rect rect = new Rect();
        mTextPaint.getTextBounds(s, 0, s.length(), rect);
        return rect.height();
    }

    /**
     * Bounds top is negative above the baseline, so the average is the baseline-relative offset of
     * the glyphs' vertical middle.
     */
    private int getTextHeightCentered(String s, Paint mTextPaint) {
        Rect rect = new Rect();
        mTextPaint.getTextBounds(s, 0, s.length(), rect);
        return (rect.top + rect.bottom) / 2;
    }

    /**
     * Draws each segment as a line mGroupHeight thick across the vertical middle, in its own
     * color, stepping right by width plus gap.
     */
    private void drawLine(Canvas canvas) {
        //画线 指定间隔的颜色
        int h = getHeight();
        int w = mGroupWidth;

        int x = 30;
        x += mScheduleSize;
        int y;
        y = (h / 2);


        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(mGroupHeight);
        for (ScheduleViewBean bean : mList) {
            mPaint.setColor(bean.getColor());
            canvas.drawLine(x, y, x + w, y, mPaint);
            x += (mGroupGap + w);
        }
    }

    private int dp2px(float dp) {
        // The cast truncates: 1 dp at density 1.5 is 1.5, which becomes 1 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
    }


    /**
     * 设置进度
     */
    public void setList(List<ScheduleViewBean> list) {
        // Copies the elements into the view's own list, so later changes to the caller's list are
        // not drawn.
        if (mList == null) {
            mList = new ArrayList<>();
        } else {
            mList.clear();
        }
        mList.addAll(list);
        invalidate();
    }

    /**
     * 进度间距dp
     *
     * @param gap
     */
    public void setGroupGap(int gap) {
        mGroupGap = dp2px(gap);
        mPaint.setStrokeWidth(mGroupGap);
        invalidate();
    }

    /**
     * 进度高度dp
     */
    public void setGroupHeight(int height) {
        mGroupHeight = dp2px(height);
        invalidate();
    }

    /**
     * 设置实时进度条大小
     *
     * @param scheduleSize
     */
    public void setScheduleSize(int scheduleSize) {
        mScheduleSize = dp2px(scheduleSize);
        invalidate();
    }

    /**
     * 设置指示圆颜色
     *
     * @param min 指示圆内圈颜色
     * @param max 指示圆默认颜色
     */
    public void setGroupColor(int min, int max) {
        mGroupColorMin = min;
        mGroupColorMax = max;
        invalidate();
    }

    /**
     * 设置文本颜色
     *
     * @param colorText
     */
    public void setTextColor(int colorText) {
        mTextColor = colorText;
        invalidate();
    }

    /**
     * Unlike the dp setters, this takes pixels; it does not call invalidate, so it shows on the
     * next redraw.
     */
    public void setTextSize(int size) {
        mTextSize = size;
    }

    /**
     * 设置在刻度上方显示 value 值
     *
     * @param mShowValue
     */
    public void setShowValue(boolean mShowValue) {
        this.mShowValue = mShowValue;
        invalidate();
    }

    /**
     * 设置 在刻度下方显示标识
     */
    public void setShowData(boolean show) {
        mShowData = show;
        invalidate();
    }

    /**
     * 设置显示值布局位置
     *
     * @param valueTop true:在上方显示 false:在下方显示
     */
    public void setValueTop(boolean valueTop) {
        this.mValueTop = valueTop;
        invalidate();
    }

    /**
     * 设置实时指示条—当前值<br>
     * mValueMax>value>mValueMin
     *
     * @param mValue
     */
    public void setValue(float mValue) {
        // A value below the first minimum hides the marker; one at or above the last maximum puts
        // it just past the bar's end.
        this.mValue = mValue;
        invalidate();
    }

    /**
     * Receives the marker color during each draw that shows the marker.
     */
    public interface OnSelectorColorListener {
        void onColor(int color);
    }




}
