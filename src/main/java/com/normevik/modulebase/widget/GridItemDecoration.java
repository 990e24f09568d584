/*
 * Draws a grid of divider lines between RecyclerView items laid out in a fixed number of columns.
 * getItemOffsets reserves a strip one divider thick on the right and bottom of every item, and
 * onDraw paints into those strips before the items are drawn. drawVertical lays a horizontal bar
 * under each visible child, and drawHorizontal lays a vertical bar to its right, skipping every
 * spanCount-th child. All three share the one fill paint built in the constructor.
 */
package com.normevik.modulebase.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 九宫格item分割线（纵横相交）
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private Paint mPaint;
    // 分割线的高
    private int mDividerHeight = 1;
    //每行的个数
    private int spanCount;

    /**
     * @param spanCount     每行的个数
     */
    public GridItemDecoration(Context context, int dividerHeight, int spanCount, int color) {
        // spanCount must be non-zero, since drawHorizontal takes a remainder by it and a zero
        // would throw ArithmeticException.
        this.spanCount = spanCount;
        this.mDividerHeight = dividerHeight;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Every item gets the same insets: a divider height of 2 leaves 2 px free on the right and
        // 2 px below, which is where the bars are painted.
        outRect.set(0, 0, mDividerHeight, mDividerHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // Both passes run in onDraw, so the bars sit underneath the item views.
        drawVertical(c, parent);
        drawHorizontal(c, parent);
    }

    private void drawVertical(Canvas canvas, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // Horizontal line sits right under the item's bottom margin, one divider thick,
            // spanning the item width plus the vertical divider gap on its right.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDividerHeight;
            final int left = child.getLeft();
            final int right = child.getRight() + params.rightMargin + mDividerHeight;
            if (mPaint != null) {
                canvas.drawRect(left, top, right, bottom, mPaint);
            }
        }
    }

    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        final int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            // Children are counted by their index among the views currently attached. With
            // spanCount 3, children 0 and 1 get a bar on their right, child 2 does not, and the
            // pattern then repeats.
            if ((i + 1) % spanCount != 0) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                        .getLayoutParams();

                // Top and bottom are both moved up by 5 px, so the bar is the item height plus one
                // divider thickness long.
                final int top = child.getTop() - 5;
                final int bottom = child.getBottom() + mDividerHeight - 5;
                final int left = child.getRight() + params.rightMargin;
                final int right = left + mDividerHeight;
                if (mPaint != null) {
                    canvas.drawRect(left, top, right, bottom, mPaint);
                }
            }
        }
    }

    private int dp2px(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
