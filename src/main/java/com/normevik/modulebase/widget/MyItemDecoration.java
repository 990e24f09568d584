/*
 * Reserves and paints a divider between the items of a linear RecyclerView. getItemOffsets adds
 * dividerHeight px of space after each item except the last, and onDraw fills that space with the
 * colour for every attached child. Both methods skip the last adapter position and views with no
 * position, so the reserved space and the drawing stay in step.
 */
package com.normevik.modulebase.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表分割线: a line of dividerHeight px in the given colour after every item but the last, below
 * it for a vertical list and on its right for a horizontal one.
 */
public class MyItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mOrientation;
    private final int mDividerHeight;

    /**
     * @param orientation   LinearLayoutManager.VERTICAL(1) 或 HORIZONTAL(0)
     * @param dividerHeight 分割线粗细(px)
     * @param dividerColor  分割线颜色
     */
    public MyItemDecoration(Context context, int orientation, int dividerHeight, int dividerColor) {
        // Any value other than LinearLayoutManager.VERTICAL is treated as horizontal.
        mOrientation = orientation;
        mDividerHeight = dividerHeight;
        mPaint.setColor(dividerColor);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // An empty or missing adapter gives a count of 0, so every position is at least -1 and
        // nothing gets space. NO_POSITION covers views that no longer have an adapter position.
        if (position == RecyclerView.NO_POSITION || position >= count - 1) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            // Example: with 10 items and a height of 2, positions 0 to 8 each get 2 px below them
            // and position 9 none.
            outRect.set(0, 0, 0, mDividerHeight);
        } else {
            outRect.set(0, 0, mDividerHeight, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= count - 1) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                // Starts below the child's bottom margin, where RecyclerView places the offset
                // space, outside the margins.
                int top = child.getBottom() + params.bottomMargin;
                // Spans the parent's width inside its padding, not just the child's width.
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mDividerHeight, mPaint);
            } else {
                int left = child.getRight() + params.rightMargin;
                c.drawRect(left, parent.getPaddingTop(), left + mDividerHeight, parent.getHeight() - parent.getPaddingBottom(), mPaint);
            }
        }
    }
}
