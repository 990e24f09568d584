/*
 * Draws a row of equal horizontal bars as a signal indicator: num bars in the background colour,
 * then the first value bars painted over them in the foreground colour. Both passes follow one
 * layout rule through the shared start field, each resetting it to 0, so every highlighted bar
 * lands exactly over its background bar. Sizes are used directly as pixels.
 */
package com.normevik.modulebase.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.normevik.modulebase.R;

/**
 * des:信号
 */

public class SignalProgressBar extends View {
    /**
     * Defaults give five 53 px bars, 22 px apart and 20 px thick, with three highlighted.
     */
    private int bottomcolor, topcolor, bottomwidth, intervalwidth, bottomheight, num;
    private int value, start;
    private Paint bottomPaint, topPaint;
    private Path path;

    public SignalProgressBar(Context context) {
        this(context, null);
    }

    public SignalProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignalProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bottomcolor = context.getResources().getColor(R.color.base_gary);
        topcolor = context.getResources().getColor(R.color.base_blue);
        bottomwidth = 53;
        intervalwidth = 22;
        bottomheight = 20;
        num = 5;
        value = 3;
        // init must run before setcolor, which writes stroke width and colour into the paints init
        // creates.
        init();
        setcolor();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBottom(canvas);
        drawTop(canvas);
    }

    /**
     * 颜色
     *
     * @param bottomheight
     * @param bottomcolor
     * @param bottomwidth
     * @param intervalwidth
     * @param topcolor
     * @param num
     */
    public void setBaseParameter(int bottomheight, int bottomcolor, int bottomwidth, int intervalwidth, int topcolor, int num) {
        this.bottomheight = bottomheight;
        this.bottomcolor = bottomcolor;
        this.bottomwidth = bottomwidth;
        this.intervalwidth = intervalwidth;
        this.num = num;
        this.topcolor = topcolor;
        // The paints carry thickness and colours, so they are refreshed before redrawing; value is
        // left unchanged.
        setcolor();
        invalidate();
    }

    /**
     * 控件
     *
     * @param canvas
     */
    private void drawBottom(Canvas canvas) {
        start = 0;
        // Bar i starts at i times (bottomwidth + intervalwidth): with the defaults at 0, 75, 150,
        // 225 and 300, so five bars span 0 to 353 px.
        for (int i = 0; i < num; i++) {
            canvas.drawLine(start, 0, start + bottomwidth, 0, bottomPaint);
            start = start + bottomwidth + intervalwidth;
        }
    }

    /**
     * 值
     *
     * @param value
     */
    public void setValue(int value) {
        // The view is redrawn so the new value shows at once. A value above
        // num draws extra highlighted bars past the background bars.
        this.value = value;
        invalidate();
    }

    private void drawTop(Canvas canvas) {
        start = 0;
        for (int i = 0; i < value; i++) {
            canvas.drawLine(start, 0, start + bottomwidth, 0, topPaint);
            start = start + bottomwidth + intervalwidth;
        }
    }

    private void init() {
        bottomPaint = new Paint();
        topPaint = new Paint();
        path = new Path();

        bottomPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        topPaint.setStyle(Paint.Style.FILL_AND_STROKE);

    }

    private void setcolor() {
        // Each bar is a line stroked centred on y = 0, so bottomheight sets its thickness.
        bottomPaint.setStrokeWidth(bottomheight);
        bottomPaint.setColor(bottomcolor);

        topPaint.setStrokeWidth(bottomheight);
        topPaint.setColor(topcolor);

    }
}
