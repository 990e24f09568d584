/*
 * Draws a round four-way control pad and reports which direction wedge the user presses.
 * onSizeChanged sizes the drawing oval and places the four arrow icons. onDraw paints the four
 * wedges, the icons and a center disc. onTouchEvent picks a wedge on press and grays it, then on
 * release passes its number to the listener. mArea is the state shared by touch handling and
 * drawing: 1 right, 2 bottom, 3 left, 4 top, 0 none. Radii and icon sizes scale with the width, so
 * the layout assumes a roughly square view.
 */
package com.normevik.moduleelremotecontrol.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.normevik.moduleelremotecontrol.R;

public class ELRemoteControlView extends View {


    private Context mContext;
    /**
     * 颜色
     */
    private int mColorWhite;
    private int mColorGray;
    private int mColorBackground;
    private int mColorLine;
    /**
     * 控制区域
     */
    private RectF mRectF;
    /**
     * Number of the pressed wedge, or 0 when nothing is pressed; onDraw grays wedge i when i + 1
     * equals it.
     */
    private int mArea;
    /**
     * 画笔
     */
    private Paint mPaint;
    private Drawable mDrawableRight;
    private Drawable mDrawableBottom;
    private Drawable mDrawableLeft;
    private Drawable mDrawableTop;

    /**
     * 点击监听
     */
    private OnClickListener mOnClickListener;

    public ELRemoteControlView(Context context) {
        this(context, null);
    }

    public ELRemoteControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ELRemoteControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mColorWhite = context.getResources().getColor(R.color.colorELRemoteWhite);
        mColorGray = context.getResources().getColor(R.color.colorELRemoteGray);
        mColorBackground = context.getResources().getColor(R.color.colorELRemoteBackground);
        mColorLine = context.getResources().getColor(R.color.colorELRemoteLine);
        mDrawableRight = context.getResources().getDrawable(R.drawable.control_vision_bt_right);
        mDrawableBottom = context.getResources().getDrawable(R.drawable.control_vision_bt_down);
        mDrawableLeft = context.getResources().getDrawable(R.drawable.control_vision_bt_left);
        mDrawableTop = context.getResources().getDrawable(R.drawable.control_vision_bt_up);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //AT_MOST 时使用的默认宽高
        int w = dp2px(100);
        int h = dp2px(100);
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        // Only AT_MOST (wrap_content) falls back to 100dp. EXACTLY and UNSPECIFIED take the spec
        // size as given, and each axis is decided on its own, so width and height can differ.
        setMeasuredDimension(
                (wMode != MeasureSpec.AT_MOST) ? wSize : w,
                (hMode != MeasureSpec.AT_MOST) ? hSize : h
        );
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Inset by 0.75dp, half of the 1.5dp stroke set in onDraw, so the outline centered on the
        // oval's edge stays inside the view.
        mRectF = new RectF(dp2px(0.75f), dp2px(0.75f),
                w - dp2px(0.75f), h - dp2px(0.75f));
        // Each icon is a square 0.08w wide, centered on its wedge's axis at 0.2 or 0.8 of the
        // size. For a 200x200 view the right icon spans x 160 to 176 and y 92 to 108.
        mDrawableRight.setBounds((int) (w * 0.8f), (int) (h * 0.5f - w * 0.04f),
                (int) (w * 0.8f + w * 0.08f), (int) (h * 0.5f + w * 0.04f));
        mDrawableLeft.setBounds((int) (w * 0.2f - w * 0.08f), (int) (h * 0.5f - w * 0.04f),
                (int) (w * 0.2f), (int) (h * 0.5f + w * 0.04f));
        mDrawableBottom.setBounds((int) (w * 0.5f - w * 0.04f), (int) (h * 0.8f),
                (int) (w * 0.5f + w * 0.04f), (int) (h * 0.8f + w * 0.08f));
        mDrawableTop.setBounds((int) (w * 0.5f - w * 0.04f), (int) (h * 0.2f - w * 0.08f),
                (int) (w * 0.5f + w * 0.04f), (int) (h * 0.2f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Canvas angles run clockwise from three o'clock, so a start of 45 + i*90 swept back by 90
        // gives i=0 right, 1 bottom, 2 left and 3 top, matching area numbers i + 1.
        for (int i = 0; i < 4; i++) {
            // The one Paint is shared by every draw call, so color and style are set again before
            // each use.
            mPaint.setColor(mColorLine);
            mPaint.setStrokeWidth(dp2px(1.5f));
            mPaint.setStyle(Paint.Style.STROKE);
            canvas.drawArc(mRectF, 45 + i * 90, -90, true, mPaint);
            if ((i + 1) == mArea) {
                mPaint.setColor(mColorGray);
            } else {
                mPaint.setColor(mColorWhite);
            }
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawArc(mRectF, 45 + i * 90, -90, true, mPaint);
        }
        // Icons are drawn after the wedges so they sit on top of the fills.
        mDrawableRight.draw(canvas);
        mDrawableBottom.draw(canvas);
        mDrawableLeft.draw(canvas);
        mDrawableTop.draw(canvas);
        // The center disc is drawn last with radius 0.2w and covers the wedge tips. The same
        // radius is the dead zone in onTouchEvent, and the stroke width is still the 1.5dp set in
        // the loop.
        mPaint.setColor(mColorLine);
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, getWidth() * 0.2f, mPaint);
        mPaint.setColor(mColorBackground);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, getWidth() * 0.2f, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mArea = 0;
                // The view's two diagonals split it into four triangles: y < x (left half) or y <
                // h - x (right half) is the top, y > h - x or y > x the bottom, and the rest is
                // the side touched. For a 200x200 view, a press at (150, 100) fails both tests in
                // the right half and becomes 1.
                if (event.getX() < (getWidth() / 2)) {
                    if (event.getY() < event.getX()) {
                        //上
                        mArea = 4;
                    } else if (event.getY() > (getHeight() - event.getX())) {
                        //下
                        mArea = 2;
                    } else {
                        //左
                        mArea = 3;
                    }
                } else {
                    if (event.getY() < (getHeight() - event.getX())) {
                        //上
                        mArea = 4;
                    } else if (event.getY() > event.getX()) {
                        //下
                        mArea = 2;
                    } else {
                        //右
                        mArea = 1;
                    }
                }
                //计算到圆心的距离  判断是否超出圆环区域
                float xf = Math.abs(getWidth() * 0.5f - event.getX());
                float yf = Math.abs(getHeight() * 0.5f - event.getY());
                double len = (float) Math.sqrt(xf * xf + yf * yf);
                // Presses beyond radius 0.5w (the corners) or inside the 0.2w center disc clear
                // the area. For example, (110, 100) in a 200x200 view is 10 from the center, below
                // 40, so it becomes 0.
                if (len > getWidth() * 0.5) {
                    mArea = 0;
                } else if (len < getWidth() * 0.2) {
                    mArea = 0;
                }
                invalidate();
                // Returning true on press is what makes the view receive the later release or
                // cancel.
                return true;
            // A release reports the wedge chosen at press time, if any, and then clears the
            // highlight. Move events fall through to the final return and never change mArea.
            case MotionEvent.ACTION_UP:
                if (mOnClickListener != null && mArea != 0) {
                    mOnClickListener.onClick(mArea);
                }
                mArea = 0;
                invalidate();
                return false;
            // Cancel clears the highlight without notifying the listener.
            case MotionEvent.ACTION_CANCEL:
                mArea = 0;
                invalidate();
                return false;
        }
        return true;
    }

    /**
     * 事件监听
     *
     * @param onClickListener
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    /**
     * Converts dp to whole pixels, rounding to nearest. At density 2, 0.75dp gives 2 and 100dp
     * gives 200.
     */
    private int dp2px(float dpValue) {
        float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * Called with 1 right, 2 bottom, 3 left or 4 top; a release with area 0 does not reach it.
     */
    public interface OnClickListener {
        void onClick(int area);
    }


}
