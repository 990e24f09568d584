/*
 * Spaces RecyclerView items by a 1dp gap above and to the right of each item. In onDraw it paints
 * each visible child's own rectangle with mPaint beneath the item views.
 */
package com.normevik.moduleelremotecontrol.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ELRemoteDecoration extends RecyclerView.ItemDecoration {

    private Context mContext;
    private Paint mPaint;
    /**
     * Gap size in pixels, 1dp rounded to nearest; at density 3 it is 3.
     */
    private int border;

    public ELRemoteDecoration(Context context) {
        mContext = context;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        border = dp2px(1);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            // ItemDecoration.onDraw runs before the children draw, so each rectangle lies behind
            // its item. It uses the child's bounds, which exclude the offsets.
            c.drawRect(new RectF(child.getLeft(), child.getTop(), child.getRight(), child.getBottom()), mPaint);
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The default implementation zeroes outRect, so left and bottom stay 0 and only top and
        // right get the gap.
        super.getItemOffsets(outRect, view, parent, state);
        ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        outRect.top = border;
        outRect.right = border;
    }

    /**
     * Rounds to the nearest pixel; at density 2, 1dp gives 2.
     */
    private int dp2px(float dpValue) {
        float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
