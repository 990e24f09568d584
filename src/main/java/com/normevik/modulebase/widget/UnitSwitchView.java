/*
 * Segmented selector that draws equal-width segments, one for each Pair in mStrings; the Pair's
 * first value is reported to the listener and its second is the label. The selection changes in
 * three ways: setSelectPosition clamps an index, setSelectValue finds the first matching value,
 * and a touch maps its x position to a segment. Each path updates mSelectPosition, invalidates and
 * notifies the listener. onDraw layers the border and background, then the selected fill, then the
 * labels, then optional dividers, and each step resets the shared mPaint through initPaint.
 * onMeasure uses mWidth dp per item by mHeight dp only when the parent gives an AT_MOST spec.
 */
package com.normevik.modulebase.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.normevik.modulebase.R;

import java.util.ArrayList;

public class UnitSwitchView extends View {


    /**
     * Called after the selection changes. setSelectPosition and setSelectValue call it even when
     * the index did not change; touch calls it only on a change.
     */
    public interface OnSwitchListener {
        /**
         * 切换回调
         *
         * @param position 切换结果所在容器中的位置
         * @param value    切换后的值
         */
        void onSwitch(int position, int value);
    }


    //控件宽度(dp)
    private float mWidth = 45;
    //控件高度(dp)
    private float mHeight = 25;

    //字符串数组
    private ArrayList<Pair<Integer, String>> mStrings;

    //上下文
    private Context mContext;
    //边框颜色
    private int mColorBorder;
    //选中时背景色
    private int mColorBgSelect;
    //未选中时背景色
    private int mColorBgUnSelect;
    //选中时字体颜色
    private int mColorTextSelect;
    //未选中时字体颜色
    private int mColorTextUnSelect;

    //边框宽度(dp)
    private float mBorderWidth = 0.5f;
    //是否绘制分割线
    private Boolean mDrawLine = false;
    //是否绘制圆角
    private Boolean mDrawRound = false;
    //是否允许触摸滑动选择
    private Boolean mCanSelect = true;

    //控件字体大小(sp)(选中)
    private float mTextSelectSize = 12;
    //控件字体大小(sp)(未选中)
    private float mTextUnSelectSize = 12;

    /**
     * Index into mStrings, starting at 0. Only setSelectPosition clamps it; touch clamps its own
     * result, and setSelectValue sets it only to an index of an existing match.
     */
    private int mSelectPosition; //当前选中的位置

    /**
     * Shared by every drawing step; created lazily in initPaint on the first draw, then reset
     * before each step.
     */
    private Paint mPaint;

    //切换监听
    private OnSwitchListener mOnSwitchListener;

    public UnitSwitchView(Context context) {
        this(context, null);
    }

    public UnitSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;

        mColorBorder = mContext.getResources().getColor(R.color.publicDividerBg);
        mColorBgSelect = mContext.getResources().getColor(R.color.colorPrimary);
        mColorBgUnSelect = mContext.getResources().getColor(R.color.public_white);
        mColorTextSelect = mContext.getResources().getColor(R.color.public_white);
        mColorTextUnSelect = mContext.getResources().getColor(R.color.blackTextColor);
    }

    /**
     * 设置切换监听
     *
     * @param onSwitchListener
     */
    public void setOnSwitchListener(OnSwitchListener onSwitchListener) {
        mOnSwitchListener = onSwitchListener;
    }

    /**
     * 设置字符串
     *
     * @param strings
     */
    public void setUnits(ArrayList<Pair<Integer, String>> strings) {
        // Keeps the caller's list reference. invalidate only redraws, so a width that depends on
        // the item count is recomputed in onMeasure only at a later layout pass.
        this.mStrings = strings;
        invalidate();
    }

    /**
     * 设置选项是否允许选择
     *
     * @param canSelect
     */
    public void setCanSelect(Boolean canSelect) {
        // Only touch selection checks this flag; setSelectPosition and setSelectValue ignore it.
        mCanSelect = canSelect;
    }

    /**
     * 设置选中位置
     *
     * @param position
     */
    public void setSelectPosition(int position) {
        if (mStrings == null || mStrings.size() == 0) {
            return;
        }
        // Out-of-range input is pinned to the ends. With 3 items, 5 becomes 2 and -1 becomes 0.
        if (position < 0) {
            position = 0;
        } else if (position >= mStrings.size()) {
            position = mStrings.size() - 1;
        }
        this.mSelectPosition = position;
        invalidate();
        if (null != mOnSwitchListener && mStrings.size() > mSelectPosition) {
            mOnSwitchListener.onSwitch(mSelectPosition, mStrings.get(mSelectPosition).first);
        }
    }

    /**
     * 根据值设置选中位置
     */
    public void setSelectValue(int type) {
        if (mStrings == null || mStrings.size() == 0) {
            return;
        }
        for (int i = 0; i < mStrings.size(); i++) {
            // Pair.first is an Integer, so comparing it with the int unboxes it and compares
            // values. The first match wins; with no match the old selection stays but the listener
            // is still called.
            if (mStrings.get(i).first == type) {
                this.mSelectPosition = i;
                break;
            }
        }
        invalidate();
        if (null != mOnSwitchListener && mStrings.size() > mSelectPosition) {
            mOnSwitchListener.onSwitch(mSelectPosition, mStrings.get(mSelectPosition).first);
        }
    }

    /**
     * 设置宽度
     *
     * @param width 宽度(dp)
     */
    public void setWidth(float width) {
        // Does not redraw or request layout; the new width is used at the next onMeasure.
        mWidth = width;
    }

    /**
     * 设置高度
     *
     * @param height 高度(dp)
     */
    public void setHeight(float height) {
        mHeight = height;
        invalidate();
    }

    /**
     * 设置边框颜色
     *
     * @param colorBorder
     */
    public void setColorBorder(int colorBorder) {
        mColorBorder = colorBorder;
    }

    /**
     * 设置选中时背景颜色
     *
     * @param colorBgSelect
     */
    public void setColorBgSelect(int colorBgSelect) {
        mColorBgSelect = colorBgSelect;
        invalidate();
    }

    /**
     * 设置未选中时背景颜色
     *
     * @param colorBgUnSelect
     */
    public void setColorBgUnSelect(int colorBgUnSelect) {
        // Like the other setters here without invalidate, this change shows only at the next
        // redraw, for example after refresh().
        mColorBgUnSelect = colorBgUnSelect;
    }

    /**
     * 设置选中时字体颜色
     *
     * @param colorTextSelect
     */
    public void setColorTextSelect(int colorTextSelect) {
        mColorTextSelect = colorTextSelect;
    }

    /**
     * 设置未选中时字体颜色
     *
     * @param colorTextUnSelect
     */
    public void setColorTextUnSelect(int colorTextUnSelect) {
        mColorTextUnSelect = colorTextUnSelect;
    }

    /**
     * 设置边框宽度
     *
     * @param borderWidth 边框宽度(dp)
     */
    public void setBorderWidth(float borderWidth) {
        mBorderWidth = borderWidth;
    }

    /**
     * 设置选中时字体大小
     *
     * @param textSelectSize 字体大小(sp)
     */
    public void setTextSelectSize(float textSelectSize) {
        mTextSelectSize = textSelectSize;
    }

    /**
     * 设置未选中时字体大小
     *
     * @param textUnSelectSize 字体大小(sp)
     */
    public void setTextUnSelectSize(float textUnSelectSize) {
        mTextUnSelectSize = textUnSelectSize;
    }

    /**
     * 设置是否绘制分割线
     *
     * @param drawLine
     */
    public void setDrawLine(Boolean drawLine) {
        mDrawLine = drawLine;
    }

    /**
     * 设置是否绘制圆角
     *
     * @param drawRound
     */
    public void setDrawRound(Boolean drawRound) {
        mDrawRound = drawRound;
    }

    /**
     * 刷新视图
     */
    public void refresh() {
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without window focus, touches are consumed and do nothing.
        if (!hasWindowFocus()) {
            return true;
        }
        int action = event.getActionMasked();
        // ACTION_DOWN selects nothing. MOVE and UP both select, so dragging across the control
        // switches segments live.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_MOVE) {
            if (!mCanSelect || mStrings == null || mStrings.size() == 0 || (int) event.getX() < 0 || (int) event.getX() > getWidth()) {
                return true;
            }
            // Segment width is integer-divided. For example, with width 300 and 3 items, x=250
            // maps to 250/100 = 2. With width 100, segments are 33, so x=100 maps to 3 and is
            // clamped to 2.
            int position = (int) event.getX() / (getWidth() / mStrings.size());
            if (position < 0) {
                position = 0;
            } else if (position >= mStrings.size()) {
                position = mStrings.size() - 1;
            }
            if (position != mSelectPosition) {
                mSelectPosition = position;
                invalidate();
                if (null != mOnSwitchListener && mStrings.size() > mSelectPosition) {
                    mOnSwitchListener.onSwitch(mSelectPosition, mStrings.get(mSelectPosition).first);
                }
            }
        }
        // Always returns true, so the view keeps getting the move and up events of every gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制控件背景
        drawBg(canvas);
        // The border and background are drawn even before any items are set.
        if (null == mStrings) {
            return;
        }
        // 绘制选中背景
        drawSelected(canvas);
        // 绘制文字
        drawText(canvas);
        if (mDrawLine) {
            drawLine(canvas);
        }
    }

    /**
     * 绘制背景
     */
    private void drawBg(Canvas canvas) {
        initPaint();
        mPaint.setStrokeCap(Paint.Cap.BUTT);
        mPaint.setStyle(Paint.Style.FILL);
        RectF outerRectF = new RectF(0, 0, getWidth(), getHeight());
        // Inset by the border width on each side. The outer fill in mColorBorder shows through as
        // a frame around it.
        RectF innerRectF = new RectF(dp2px(mBorderWidth), dp2px(mBorderWidth), getWidth() - dp2px(mBorderWidth), getHeight() - dp2px(mBorderWidth));
        if (mDrawRound) {
            mPaint.setColor(mColorBorder);
            // A corner radius of half the height gives pill-shaped ends.
            canvas.drawRoundRect(outerRectF, getHeight() / 2.0f, getHeight() / 2.0f, mPaint);
            mPaint.setColor(mColorBgUnSelect);
            canvas.drawRoundRect(innerRectF, (getHeight() - dp2px(mBorderWidth)) / 2.0f, (getHeight() - dp2px(mBorderWidth)) / 2.0f, mPaint);
        } else {
            mPaint.setColor(mColorBorder);
            canvas.drawRect(outerRectF, mPaint);
            mPaint.setColor(mColorBgUnSelect);
            canvas.drawRect(innerRectF, mPaint);
        }
    }

    /**
     * 绘制选中背景
     *
     * @param canvas
     */
    private void drawSelected(Canvas canvas) {
        initPaint();
        mPaint.setStrokeCap(Paint.Cap.BUTT);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mColorBgSelect);
        int count = mStrings.size();
        for (int i = 0; i < count; i++) {
            if (i != mSelectPosition) {
                continue;
            }
            if (mDrawRound && i == 0) {
                // The first segment gets a rounded left end. The plain rect from x = height/2
                // squares off its right side. For example, with width 300, height 40 and 3 items:
                // a round rect over 0..100, then a rect over 20..100.
                canvas.drawRoundRect(new RectF(0, 0, (int) (getWidth() * 1.0 / count), getHeight()), getHeight() / 2.0f, getHeight() / 2.0f, mPaint);
                canvas.drawRect(new RectF(getHeight() / 2.0f, 0, (int) (getWidth() * 1.0 / count), getHeight()), mPaint);
            } else if (mDrawRound && i == count - 1) {
                // Mirror of the first-segment case: rounded right end, square left side up to
                // width minus height/2.
                canvas.drawRoundRect(new RectF((int) (getWidth() * 1.0 / count * (count - 1)), 0, getWidth(), getHeight()), getHeight() / 2.0f, getHeight() / 2.0f, mPaint);
                canvas.drawRect(new RectF((int) (getWidth() * 1.0 / count * (count - 1)), 0, getWidth() - getHeight() / 2.0f, getHeight()), mPaint);
            } else {
                // Middle segments, and every segment when corners are off, are a plain rect from
                // width/count·i to width/count·(i+1), truncated to int.
                canvas.drawRect(new RectF((int) (getWidth() * 1.0 / count * i), 0, (int) (getWidth() * 1.0 / count * (i + 1)), getHeight()), mPaint);
            }
        }
    }

    /**
     * 绘制分割线
     *
     * @param canvas
     */
    private void drawLine(Canvas canvas) {
        initPaint();
        mPaint.setColor(mColorBorder);
        mPaint.setStrokeWidth(dp2px(mBorderWidth));
        int count = mStrings.size();
        for (int i = 0; i < count; i++) {
            // Divider i sits between segments i and i+1 at x = width/count·(i+1). It is skipped
            // next to the selection and after the last segment. For example, with 3 items and
            // segment 1 selected, no dividers are drawn; with segment 0 selected, only the one at
            // 2·width/3 is drawn.
            if (i == mSelectPosition || i >= count - 1 || i + 1 == mSelectPosition) {
                continue;
            }
            Path path = new Path();
            path.moveTo(getWidth() * 1.0f / count * (i + 1), 0);
            path.lineTo((getWidth() * 1.0f / count) * (i + 1), getHeight());
            canvas.drawPath(path, mPaint);
        }
    }

    /**
     * 绘制文本
     */
    private void drawText(Canvas canvas) {
        initPaint();
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setStyle(Paint.Style.FILL);
        int count = mStrings.size();
        for (int i = 0; i < count; i++) {
            float dy;
            if (i == mSelectPosition) {
                mPaint.setColor(mColorTextSelect);
                mPaint.setTextSize(sp2px(mTextSelectSize));
                //计算文字垂直居中的基线
                Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
                // Centers the text box vertically. For example, with height 40, top -11 and bottom
                // 3, the baseline is 20 + 7 - 3 = 24.
                dy = getHeight() / 2f + ((fontMetrics.bottom - fontMetrics.top) / 2) - fontMetrics.bottom;
            } else {
                mPaint.setColor(mColorTextUnSelect);
                mPaint.setTextSize(sp2px(mTextUnSelectSize));
                //计算文字垂直居中的基线
                Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
                dy = getHeight() / 2f + ((fontMetrics.bottom - fontMetrics.top) / 2) - fontMetrics.bottom;
            }
            // The label x is the segment center. getWidth()/count is integer division first; for
            // example, width 301 with 3 items gives 100·i + 50.
            canvas.drawText(mStrings.get(i).second, getWidth() / count * i + getWidth() / count / 2f, dy, mPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mStrings == null || mStrings.size() == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Preferred size is mWidth dp per item by mHeight dp. For example, 3 items at density 2
        // give 270 by 50 pixels. For EXACTLY or UNSPECIFIED specs the spec size is used instead.
        int width = dp2px(mWidth) * mStrings.size();
        int height = dp2px(mHeight);
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.AT_MOST) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.AT_MOST) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    private void initPaint() {
        if (mPaint == null) {
            mPaint = new Paint();
        } else {
            // Reset clears the color, size, alignment and stroke width left by the previous step;
            // the two defaults below are then overridden as each step needs.
            mPaint.reset();
        }
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    private int dp2px(float dp) {
        return (int) (dp * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    private int sp2px(float sp) {
        // Uses density, not scaledDensity, so the label size does not follow the system font-scale
        // setting.
        return (int) (sp * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }
}
