/*
 * Adds the same spacing on all four sides of each RecyclerView item, so two neighbouring items end
 * up twice the spacing apart.
 */
package com.normevik.modulebase.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    int mSpace;

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(rect, view, parent, state);
        rect.left = mSpace;
        rect.right = mSpace;
        rect.bottom = mSpace;
        rect.top = mSpace;
    }

    /**
     * space is a pixel offset.
     */
    public SpaceItemDecoration(int space) {
        this.mSpace = space;
    }
}
