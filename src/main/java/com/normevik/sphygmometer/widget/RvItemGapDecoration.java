/*
 * Spaces RecyclerView items vertically by R.dimen.gap: each item gets the gap below it, and the
 * item at adapter position 0 also gets it above.
 */
package com.normevik.sphygmometer.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.normevik.sphygmometer.R;

public class RvItemGapDecoration extends RecyclerView.ItemDecoration {
    private int gap = 0;
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (gap == 0) {
            // The gap is read once from the first view's resources and cached; it is re-read only
            // while the value is still zero.
            gap = view.getContext().getResources().getDimensionPixelOffset(R.dimen.gap);
        }
        if (parent.getChildAdapterPosition(view) == 0)
            outRect.set(0, gap, 0, gap);
        else
            outRect.set(0, 0, 0, gap);
    }
}
