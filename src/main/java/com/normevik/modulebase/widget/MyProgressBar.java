/*
 * Draws a horizontal progress bar with a title and a value label, and animates the bar from zero
 * up to each new value. set() stores colours and texts, measures the title and a "999.9%" sample
 * to reserve space at the left and right, then either clears the value or starts the shared
 * animator. Each animation frame writes mValue and requests a redraw, and onDraw lays everything
 * out from the size onLayout recorded. setLine chooses between a layout with the title at the
 * top-left and one with the title in a left column; the choice shows on the next draw.
 */
package com.normevik.modulebase.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.normevik.modulebase.R;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class MyProgressBar extends View {
    private Context mContext;
    /**
     * Cached by onLayout; drawline reads them, so drawing before the first layout uses zero sizes.
     */
    private int mWidth, mHeight;
    private Paint paintText, paintline;
    private int textcolor;
    /**
     * mValue is the animated bar position and mValuetext the final value shown as text; while
     * mValue is 0 the label shows "--" and no progress line is drawn.
     */
    private float mValue, mValuetext;
    private int textsize;
    private int textlinepading;
    private int textwidth;
    private int leftpading;
    private int rightpading;
    private int linecolor;
    private int maxvalue;
    private int bgcolor;
    private int valuecolor;
    private String title = "";
    private String valueunit = "";
    /**
     * Width of "999.9%" measured at 13dp, reserved on the right for the value label.
     */
    private int widthtextleft;
    private boolean isLine;
    private ValueAnimator animator;
    private int titlecolor;

    public MyProgressBar(Context context) {
        this(context, null);
    }

    public MyProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();

        // Defaults until set() runs; set() replaces textsize and textwidth.
        textsize = dp2px(12);
        textlinepading = dp2px(15);
        textwidth = dp2px(30);
        paintText.setTextSize(textsize);
        paintline.setStrokeWidth(dp2px(5));
        textcolor = context.getResources().getColor(R.color.lightGrayTextColor);

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mWidth = this.getWidth();
        mHeight = this.getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawline(canvas);

    }

    private void drawline(Canvas canvas) {
        paintText.setColor(textcolor);
        paintText.setTypeface(Typeface.DEFAULT);
        paintText.setTextSize(textsize - 3);
        // In both layouts this makes the progress end at mValue == maxvalue equal to the track
        // end, mWidth - widthtextleft - textlinepading.
        int width = mWidth - widthtextleft - textlinepading-textwidth;
        if (isLine) {
            canvas.drawText(title, 0, mHeight >> 2, paintText);
            //背景
            paintline.setColor(bgcolor);
            canvas.drawLine(15, mHeight >> 1, mWidth - widthtextleft - textlinepading, mHeight >> 1, paintline);
            //进度
            paintline.setColor(linecolor);
            // Example: mWidth 600, widthtextleft 80 and textlinepading 45 give a track from 15 to
            // 475; with maxvalue 100 and mValue 50 the bar ends at 15 + (460 / 100) * 50 = 245.
            if (mValue != 0)//如果没有数据，不用画线
                canvas.drawLine(15, mHeight >> 1, 15+((float)(width+textwidth-15)/(float)maxvalue) * mValue, mHeight >> 1, paintline);
            //画右边数字
            paintText.setColor(valuecolor);
            paintText.setTextSize(textsize);
            // The label sits in the reserved right column, a little below the centre line, and
            // shows the target value while the bar is still animating.
            if (mValue == 0)
                canvas.drawText("--", mWidth - widthtextleft, (mHeight >> 1) + dp2px(5), paintText);
            else
                canvas.drawText((mValuetext) + valueunit, mWidth - widthtextleft, (mHeight >> 1) + dp2px(5), paintText);
        } else {
            // Here the title sits at three quarters of the height and the track starts at
            // textwidth, leaving the title room to its left.
            paintline.setColor(bgcolor);
            canvas.drawText(title, 0, (mHeight >> 2) * 3, paintText);
            canvas.drawLine(textwidth, mHeight >> 1, mWidth - widthtextleft - textlinepading, mHeight >> 1, paintline);
            paintline.setColor(linecolor);
            // Scaling by width / maxvalue makes the full value end at textwidth + width, the same
            // point as the track end.
            if (mValue != 0)//如果没有数据，不用画线
                canvas.drawLine(textwidth, mHeight >> 1,textwidth+((float)width/(float)maxvalue) * mValue, mHeight >> 1, paintline);
            paintText.setColor(valuecolor);
            paintText.setTextSize(textsize);
            if (mValue == 0)
                canvas.drawText("--", mWidth - widthtextleft, (mHeight >> 2) * 3, paintText);
            else
                canvas.drawText((mValuetext) + valueunit, mWidth - widthtextleft, (mHeight >> 2) * 3, paintText);

        }

    }


    private void init() {
        paintText = new Paint();
        paintline = new Paint();
        paintline.setStyle(Paint.Style.FILL);
        paintline.setStrokeCap(Paint.Cap.ROUND);
    }

    private int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
    }

    public void set(String title, Float value, String valueunit, int valuesize, int maxvalue, int valuecolor, int linecolor, int bgcolor,
                    int textcolor) {
        this.title = title;
        this.valueunit = valueunit;
        this.valuecolor = valuecolor;
        this.linecolor = linecolor;
        textsize = dp2px(valuesize);
        this.maxvalue = maxvalue;
        this.bgcolor = bgcolor;
        this.textcolor = textcolor;
        // Widths are measured at 13dp whatever valuesize is; drawline sets its own text sizes
        // before drawing.
        if (paintText != null)
            paintText.setTextSize(dp2px(13));
        // Titles of four characters or fewer reserve the width of six 'A's plus 10dp instead of
        // their own width.
        if (title.length() <= 4) {
            //标题较短时预留固定宽度
            textwidth = dp2px(10) + getTextWidth(paintText, "AAAAAA");
        } else
            textwidth = dp2px(10) + getTextWidth(paintText, title);
        widthtextleft = getTextWidth(paintText, "999.9%");

        // A null value zeroes both fields so the label shows "--" and only the track is drawn; no
        // animation runs.
        if (value == null) {//如果为空显示默认
            this.mValuetext = mValue = 0;
            invalidate();
        } else {
            mValuetext = value;
            startAnim(value);
        }
    }


    /**
     * Adds up the rounded-up width of each character, so the result is never below the real text
     * width; null or empty text gives 0.
     */
    private int getTextWidth(Paint paint, String str) {
        int iRet = 0;
        if (str != null && str.length() > 0) {
            int len = str.length();
            float[] widths = new float[len];
            paint.getTextWidths(str, widths);
            for (int j = 0; j < len; j++) {
                iRet += (int) Math.ceil(widths[j]);
            }
        }
        return iRet;
    }

    public void setLine(boolean line) {
        isLine = line;
    }

    private void startAnim(float value) {
        // The animator and its update listener are built on the first call and reused by every
        // later call.
        if (animator == null) {
            new ObjectAnimator();
            ValueAnimator animator = ObjectAnimator.ofFloat(0, value);
            Reference<ValueAnimator> valueAnimatorWeakReference = new WeakReference<>(animator);
            // The local variable keeps the animator reachable until get() returns, so the field
            // receives it and holds it from then on.
            this.animator = valueAnimatorWeakReference.get();
            this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The value is a Float because the animator is built with ofFloat;
                    // postInvalidate schedules the redraw.
                    mValue = (float) animation.getAnimatedValue();
                    postInvalidate();
                }
            });
        }

        ValueAnimator.ofFloat(0, value);
        // Each call animates again from 0 to the new value: 50 ms delay, then 1000 ms at constant
        // speed.
        animator.setFloatValues(0, value);
        animator.setStartDelay(50);
        animator.setDuration(1000);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }
}
