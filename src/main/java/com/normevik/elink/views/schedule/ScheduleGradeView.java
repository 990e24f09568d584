/*
 * Draws a horizontal bar split into equal-width colored segments, one per ScheduleViewBean, with
 * optional boundary value labels, segment names and a ring marker placed at the current value.
 * onDraw works out the segment width, then paints bars, text and marker in that order, so the
 * marker sits on top. All three steps share one Paint, and each resets style, color and stroke
 * before using it. Setters store a value, converting dp to pixels where their own comments say so,
 * and call invalidate, so nothing is cached between draws. The lookup helpers walk the same
 * inclusive ranges as the marker, so a value on a shared boundary resolves to the earlier segment.
 */
package com.normevik.elink.views.schedule;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.normevik.elink.R;

import java.util.ArrayList;
import java.util.List;

public class ScheduleGradeView extends View {
    private Context mContext;
    private Paint mPaint;
    /**
     * Bar stroke thickness in pixels; also the vertical distance from the centre line used to
     * place boundary labels.
     */
    private int mGroupHeight;  //分组高度 (默认5dp)
    private List<ScheduleViewBean> mList;
    private int mGroupGap;//默认1dp
    private int mTextColor;
    /**
     * Toggles for boundary value labels and segment names, and whether labels go above the bar
     * (names then at the bottom edge) or below it (names at the top).
     */
    private boolean mShowValue = true, mShowData = true, mValueTop = true;
    private int mGroupWidth;
    /**
     * Marker radius in pixels; the same amount is reserved as a margin at both ends of the bar so
     * the marker fits at either extreme.
     */
    private int mScheduleSize;//默认7dp
    /**
     * Current value in the segments' own units, located against each bean's inclusive min–max
     * range.
     */
    private float mValue;
    /**
     * Min is the marker's inner fill; Max is its ring color, where 0 means use the color of the
     * segment holding the value.
     */
    private int mGroupColorMin, mGroupColorMax;
    private float mTextSize;

    public ScheduleGradeView(Context context) {
        this(context, null);
    }


    public ScheduleGradeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public ScheduleGradeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mGroupHeight = (dp2px(5));
        mList = new ArrayList<>();

        mGroupGap = (dp2px(1));
        mTextSize = (dp2px(12));
        mScheduleSize = (dp2px(7));
        mGroupColorMin = 0xffffffff;
        mTextColor = 0xff000000;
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
        // Segment width is recomputed on every draw from the current width and list size, so
        // setters only need invalidate(). The marker size is reserved at both ends and the gaps
        // between segments are shared out before dividing.
        mGroupWidth = ((getWidth() - (mList.size() - 1) * mGroupGap - 2 * mScheduleSize) / mList.size());
        drawLine(canvas);
        drawText(canvas);
        drawCircle(canvas);
    }

    private void drawCircle(Canvas canvas) {
        int cx;
        if (mList.isEmpty()) {
            return;
        }
        // Walking starts at the left margin; each segment that does not hold the value moves cx on
        // by one segment width plus one gap.
        cx = mScheduleSize;
        int selectColor = mGroupColorMax;
        int cy = getHeight() / 2;
        ScheduleViewBean bean;
        float valueMin, valueMax;
        for (int i = 0; i < mList.size(); i++) {
            bean = mList.get(i);
            valueMin = bean.getValueMin();
            valueMax = bean.getValueMax();
            // A value below the first segment's minimum sets cx to −1, so no marker is drawn.
            if (i == 0 && (mValue < valueMin)) {
                cx = -1;
                break;
            }
            if (mValue >= valueMin && mValue <= valueMax) {
                float v = (mValue - valueMin);
                // An int divided by a float gives a float scale in pixels per unit. Example: an
                // 89px segment spanning 40–50 with value 45 gives (45 − 40) × 8.9 = 44.5, so cx =
                // segment start + 44 after truncation.
                float l = mGroupWidth / (valueMax - valueMin);
                v = v * l;
                // The segment color applies only when no ring color is set. If the value exceeds
                // every segment, selectColor stays 0 without a ring color and the marker is
                // skipped; with a ring color set, cx ends one gap past the last segment.
                if (selectColor == 0) {
                    selectColor = (bean.getColor());
                }
                cx = (int) (cx + v);
                break;
            } else {
                cx = cx + mGroupWidth + mGroupGap;
            }
        }
        //选中的点
        if (selectColor != 0 && cx > 0) {
            // An outer disc in the ring color, then an inner disc 1dp smaller in mGroupColorMin,
            // leaves a 1dp ring.
            int selectSize = mScheduleSize;
            mPaint.setStrokeWidth(1);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(selectColor);
            canvas.drawCircle(cx, cy, selectSize, mPaint);
            //画中间的圆
            mPaint.setColor(mGroupColorMin);
            canvas.drawCircle(cx, cy, selectSize - dp2px(1), mPaint);
        }
    }

    private void drawText(Canvas canvas) {
        int x = mScheduleSize;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(dp2px(2));
        mPaint.setTextSize(mTextSize);
        mPaint.setColor(mTextColor);
        for (int i = 0; i < mList.size(); i++) {
            // x now sits at the right end of segment i, the boundary with the next segment.
            x = x + mGroupWidth;
            ScheduleViewBean bean = mList.get(i);
            // The last segment's max is not drawn, so n segments give n − 1 boundary labels.
            if (i != mList.size() - 1 && mShowValue) {
                //最后一个不画
                String str = bean.getShowMax();
                // The label is centred on the boundary; subtracting the gap before halving shifts
                // it right by half a gap.
                int widthMax = getTextWidth(str, mPaint) - mGroupGap;
                int x2 = x - widthMax / 2;
                int y = getHeight() / 2;
                if (mValueTop) {
                    // drawText takes a baseline, so above the bar the baseline sits mGroupHeight
                    // plus 5dp above the centre line.
                    y = y - mGroupHeight - dp2px(5);
                } else {
                    y = y + mGroupHeight + dp2px(5);
                    // Below the bar the text height is added because y is a baseline, which puts
                    // the top of the glyphs below the bar.
                    y = y + getTextHeight(str, mPaint);
                }
                canvas.drawText(str, x2, y, mPaint);
            }
            //画文字
            if (mShowData) {
                String mName = bean.getName();
                int width = getTextWidth(mName, mPaint);
                int height = getTextHeight(mName, mPaint);
                // The name is centred on the segment's midpoint, half a segment back from x.
                int px = (x - mGroupWidth / 2) - width / 2;
                int py = getHeight();
                if (mValueTop) {
                    // With labels on top, names sit at the bottom edge with their baseline half a
                    // text height above it; otherwise they sit at the top with the baseline one
                    // and a half text heights down.
                    py = py - (height >> 1);
                } else {
                    py = (height >> 1);
                    py = py + height;
                }
                // In top mode, names of 15 or more characters are split into two lines, the first
                // drawn one text height above the second; in bottom mode they are drawn whole.
                if (mName.length() >= 15) {
                    //后面的字数显示不全的情况的处理
                    String s1 = mName.substring(0, 9);
                    String s2 = mName.substring(10, mName.length());
                    if (mValueTop) {
                        px = (x - mGroupWidth / 2) - width / 5;
                        canvas.drawText(s1, px, py - height, mPaint);
                        canvas.drawText(s2, px, py, mPaint);
                    } else {
                        canvas.drawText(mName, px, py, mPaint);
                    }
                } else {
                    if (mValueTop) {
                        canvas.drawText(mName, px, py, mPaint);
                    } else {
                        canvas.drawText(mName, px, py, mPaint);
                    }
                }
            }
            x = x + mGroupGap;
        }
    }

    private int getTextWidth(String content, Paint paint) {
        Rect bounds = new Rect();
        paint.getTextBounds(content, 0, content.length(), bounds);
        return bounds.width();
    }

    private int getTextHeight(String content, Paint paint) {
        Rect bounds = new Rect();
        paint.getTextBounds(content, 0, content.length(), bounds);
        return bounds.height();
    }

    private int getTextHeightCentered(String content, Paint paint) {
        Rect bounds = new Rect();
        paint.getTextBounds(content, 0, content.length(), bounds);
        // The average of the bounds' top and bottom is the vertical centre of the glyphs measured
        // from the baseline, negative for text above it.
        int height = (bounds.top + bounds.bottom) / 2;
        return height;
    }

    /**
     * 画线
     */
    private void drawLine(Canvas canvas) {
        // Each segment is a straight line of stroke width mGroupHeight along the vertical centre,
        // starting after the left marker margin.
        int startX = mScheduleSize, startY = getHeight() / 2, stopX, stopY = startY;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(mGroupHeight);
        for (ScheduleViewBean bean : mList) {
            mPaint.setColor(bean.getColor());
            stopX = mGroupWidth + startX;
            canvas.drawLine(startX, startY, stopX, stopY, mPaint);
            startX = stopX + mGroupGap;
        }
    }

    private int dp2px(float dp) {
        // The result is truncated to int, so at density 1.5 a 5dp value gives 7.5, which becomes
        // 7px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, mContext.getResources().getDisplayMetrics());
    }

    /**
     * 设置数据
     */
    public void setList(List<ScheduleViewBean> list) {
        // Entries are copied into the view's own list, so later changes to the caller's list
        // object do not show, though the beans themselves are shared. A null argument makes addAll
        // throw NullPointerException.
        if (mList == null) {
            mList = new ArrayList<>();
        } else {
            mList.clear();
        }
        mList.addAll(list);
        invalidate();
    }

    /**
     * 设置间隔(单位dp)
     */
    public void setGroupGap(int groupGap) {
        mGroupGap = dp2px(groupGap);
        mPaint.setStrokeWidth(mGroupGap);
        invalidate();
    }

    /**
     * 设置高(单位dp)
     */
    public void setGroupHeight(int groupHeight) {
        mGroupHeight = dp2px(groupHeight);
        invalidate();
    }

    /**
     * 设置选中点大小(单位dp)
     */
    public void setScheduleSize(int scheduleSize) {
        mScheduleSize = dp2px(scheduleSize);
        invalidate();
    }

    public void setGroupColor(int groupColorMin, int groupColorMax) {
        this.mGroupColorMin = groupColorMin;
        this.mGroupColorMax = groupColorMax;
        invalidate();
    }

    public void setTextColor(int mTextColor) {
        this.mTextColor = mTextColor;
        invalidate();
    }

    /**
     * 设置字体大小(单位dp)
     */
    public void setTextSize(int textSize) {
        mTextSize = dp2px(textSize);
        invalidate();
    }

    public void setShowValue(boolean showValue) {
        mShowValue = showValue;
        invalidate();
    }


    public void setShowData(boolean showData) {
        mShowData = showData;
        invalidate();
    }


    public void setValueTop(boolean valueTop) {
        mValueTop = valueTop;
        invalidate();
    }

    public void setValue(float value) {
        this.mValue = value;
        invalidate();
    }


    public int getCurrentSelectColor(float value) {
        // Unlike drawCircle, a matching segment's color wins over mGroupColorMax here; the ring
        // color is returned only when no segment matches.
        int selectColor = mGroupColorMax;
        ScheduleViewBean bean;
        float valueMin, valueMax;
        for (int i = 0; i < mList.size(); i++) {
            bean = mList.get(i);
            valueMin = bean.getValueMin();
            valueMax = bean.getValueMax();
            if (i == 0 && (value < valueMin)) {
                break;
            }
            // Ranges are inclusive at both ends, so with 0–40 and 40–50 a value of 40 matches the
            // first segment.
            if (value >= valueMin && value <= valueMax) {
                selectColor = (bean.getColor());
                break;
            }
        }
        return selectColor;
    }

    public String getCurrentSelectShowdata(float value) {
        ScheduleViewBean bean;
        float valueMin, valueMax;
        for (int i = 0; i < mList.size(); i++) {
            bean = mList.get(i);
            valueMin = bean.getValueMin();
            valueMax = bean.getValueMax();
            // Returns "--" when the value is below the first minimum or outside every range.
            if (i == 0 && (value < valueMin)) {
                break;
            }
            if (value >= valueMin && value <= valueMax) {
                return bean.getName();
            }
        }
        return "--";
    }
}
