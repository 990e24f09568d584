/*
 * Caps a RecyclerView's height. The maxHeight attribute, or else a fraction of the screen height
 * set by maxHeightWeight, becomes an AT_MOST limit in onMeasure, so the list shrinks to fit its
 * content but never grows past the cap.
 */
package com.normevik.modulebase.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

import com.normevik.modulebase.R;

public class HeightRecyclerView extends RecyclerView {

    private int mMaxHeight;
    private float mMaxHeightWeight;

    public HeightRecyclerView(Context context) {
        this(context, null);
    }

    public HeightRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeightRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HeightRecyclerView);
        try {
            // getLayoutDimension also accepts match_parent or wrap_content, which come back
            // negative and turn the cap off in onMeasure; a missing attribute gives 0.
            mMaxHeight = a.getLayoutDimension(R.styleable.HeightRecyclerView_maxHeight, 0);
            mMaxHeightWeight = a.getFloat(R.styleable.HeightRecyclerView_maxHeightWeight, 1f);
        } finally {
            a.recycle();
        }

        if (mMaxHeight == 0) {
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            // Fallback when no height was given: a screen 2000 px tall with weight 0.5 caps the
            // list at 1000 px.
            mMaxHeight = (int) (dm.heightPixels * mMaxHeightWeight);
        }

    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The parent's height spec is replaced outright rather than combined with the cap.
        heightSpec = mMaxHeight > 0 ? MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST) : heightSpec;
        super.onMeasure(widthSpec, heightSpec);
    }
}
