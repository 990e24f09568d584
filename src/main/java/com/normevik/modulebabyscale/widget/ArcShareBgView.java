/*
 * Fills the view with one colour in a shape whose top three quarters is a rectangle and whose
 * bottom edge bows downward as a quadratic curve. setColor stores the colour and asks for a
 * redraw, and onDraw rebuilds the path from the current size every time it draws.
 */
package com.normevik.modulebabyscale.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 分享页顶部的背景: 主题色填充, 下边是向下凸的圆弧。
 */
public class ArcShareBgView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private int mColor = Color.BLUE;

    public ArcShareBgView(Context context) {
        this(context, null);
    }

    public ArcShareBgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcShareBgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * 背景颜色(男宝宝蓝色, 女宝宝粉色)
     */
    public void setColor(int color) {
        mColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // Before layout the size can be zero, and then nothing is drawn.
        if (w <= 0 || h <= 0) {
            return;
        }
        // 上面 3/4 为矩形, 下面 1/4 为圆弧
        float arcTop = h * 0.75f;
        mPath.reset();
        mPath.moveTo(0, 0);
        mPath.lineTo(w, 0);
        mPath.lineTo(w, arcTop);
        // The control point sits at 1.25h, so the curve's lowest point, at t = 0.5, is 0.25·arcTop
        // + 0.5·1.25h + 0.25·arcTop = h. For h = 400 that gives arcTop 300 and control y 500, and
        // the curve just touches the bottom edge at y 400.
        mPath.quadTo(w / 2f, h + (h - arcTop), 0, arcTop);
        mPath.close();
        mPaint.setColor(mColor);
        canvas.drawPath(mPath, mPaint);
    }
}
