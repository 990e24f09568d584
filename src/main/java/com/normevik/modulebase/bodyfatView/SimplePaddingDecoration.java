/*
 * Gives every RecyclerView item a fixed bottom offset. The offset is converted from 10dp to pixels
 * once, when the decoration is created.
 */
package com.normevik.modulebase.bodyfatView;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表项间距: leaves a 10dp gap below every item.
 */
public class SimplePaddingDecoration extends RecyclerView.ItemDecoration {
    private final int mDividerHeight;

    public SimplePaddingDecoration(Context context) {
        // The pixel size is truncated. For example, at a density of 2.625 the 26.25px result
        // becomes 26px.
        mDividerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Only the bottom is set, and every item gets it, so the list also ends with this gap
        // after its last item.
        outRect.bottom = mDividerHeight;
    }
}
