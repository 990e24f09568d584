/*
 * Draws a row of page dots sized from a 4dp radius. setPointCount changes how many dots there are
 * and triggers a new measure, while setCheckedIndex only recolours. onMeasure asks for exactly the
 * row plus padding, and onDraw centres the row in the view and paints the checked index in the
 * primary colour.
 */
package com.normevik.tpms;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 翻页指示点: 一排居中的圆点, 当前页的点用主题色, 其他用灰色。
 */
public class PointIndicationView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float spacing;
    private final int checkedColor;
    private final int normalColor;
    private int pointCount;
    private int checkedIndex;

    public PointIndicationView(Context context) {
        this(context, null);
    }

    public PointIndicationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PointIndicationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        // The gap between neighbouring dots is three radii; at density 2 the radius is 8px and the
        // gap 24px.
        spacing = radius * 3;
        checkedColor = getResources().getColor(R.color.colorPrimary);
        normalColor = getResources().getColor(R.color.lightGrayTextColor);
    }

    public void setPointCount(int pointCount) {
        this.pointCount = pointCount;
        // The width depends on the count, so a new layout is needed, not only a redraw.
        requestLayout();
        invalidate();
    }

    public void setCheckedIndex(int checkedIndex) {
        // An index outside 0..count-1, such as -1, leaves every dot gray.
        this.checkedIndex = checkedIndex;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For 3 dots of radius 8px with a 24px gap: 3*16 + 2*24 = 96px plus padding. Math.max
        // keeps 0 dots at a width of 0 instead of -24.
        int width = (int) (pointCount * radius * 2 + Math.max(0, pointCount - 1) * spacing) + getPaddingLeft() + getPaddingRight();
        int height = (int) (radius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pointCount <= 0) {
            return;
        }
        float total = pointCount * radius * 2 + (pointCount - 1) * spacing;
        // The row is centred within the whole width: with a width of 200 and a total of 96, the
        // first centre is at 52 + 8 = 60.
        float x = (getWidth() - total) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < pointCount; i++) {
            paint.setColor(i == checkedIndex ? checkedColor : normalColor);
            canvas.drawCircle(x, y, radius, paint);
            x += radius * 2 + spacing;
        }
    }
}
