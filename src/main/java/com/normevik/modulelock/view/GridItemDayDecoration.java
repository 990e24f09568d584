/*
 * Draws grid divider bars around the items of a RecyclerView. getItemOffsets reserves
 * mDividerHeight pixels on all four sides of every item. onDrawOver then paints into those gaps
 * with one Paint. Each attached child gets a bar below it and a bar to its right, and children
 * whose index marks the first row or first column also get a top or left bar.
 */
package com.normevik.modulelock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 通用网格线
 */
public class GridItemDayDecoration extends RecyclerView.ItemDecoration {

    /**
     * Column count; child indexes below it get a top bar, and indexes divisible by it get a left
     * bar, so it must be nonzero for the modulo in drawHorizontal.
     */
    private int spanCount;
    private int mDividerHeight = 1;//分割线高度，默认为1px
    private Paint mPaint;

    public GridItemDayDecoration(int dividerHeight, int spanCount, int dividerColor) {
        super();
        this.spanCount = spanCount;
        this.mDividerHeight = dividerHeight;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(dividerColor);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Reserves the same thickness on every side; the bars painted later fill the bottom and
        // right insets of each child and, for the first row and column, the top and left insets.
        outRect.set(mDividerHeight, mDividerHeight, mDividerHeight, mDividerHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        // Runs after the children are drawn, so the bars are painted on top wherever they overlap
        // an item.
        drawVertical(c, parent);
        drawHorizontal(c, parent);
    }

    /**
     * Paints a full-width horizontal bar under each child, offset by its bottom margin; i counts
     * currently attached children, so the top bar goes on the first spanCount of those.
     */
    private void drawVertical(Canvas c, RecyclerView parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + mDividerHeight;
            int left = child.getLeft();
            int right = child.getRight();
            if (mPaint != null) {
                if (i < spanCount) {
                    //第一行上面画一条线
                    c.drawRect(left, child.getTop() - mDividerHeight, right, child.getTop(), mPaint);
                }
                c.drawRect(left, top, right, bottom, mPaint);
            }
        }
    }

    private void drawHorizontal(Canvas c, RecyclerView parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + mDividerHeight;
            final int top = child.getTop();
            // Extends the vertical bar by one thickness past the child's bottom so it covers the
            // corner shared with the bar below; with a thickness of 2 and a child spanning 0–100,
            // the bar spans 0–102.
            final int bottom = child.getBottom() + mDividerHeight;
            if (mPaint != null) {
                if (i % spanCount == 0) {
                    c.drawRect(child.getLeft(), top, child.getLeft() + mDividerHeight, bottom, mPaint);//第一列左边画一条线
                }
                c.drawRect(left, top, right, bottom, mPaint);
            }
        }
    }

    private int dp2px(Context context, float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }

}
