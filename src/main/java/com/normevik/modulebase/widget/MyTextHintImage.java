/*
 * Builds a single-row item from a title, a hint text and an optional trailing image, all created
 * in code inside this horizontal LinearLayout. The constructor reads the XML attributes first,
 * then initView creates and adds the children and initData applies the stored colours, texts,
 * sizes and image; that order matters because initData writes into views initView creates. After
 * construction the setters change the child views directly. Hiding uses INVISIBLE, so a hidden
 * hint or image still takes up its space.
 */
package com.normevik.modulebase.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normevik.modulebase.R;

public class MyTextHintImage extends LinearLayout {
    private Context mContext;
    /**
     * Flags for the last requested visibility; the image view exists only if showImg was true when
     * the view was built.
     */
    private boolean isShowHint;
    private boolean isShowImg;
    /**
     * In dp; the default for both the title and hint text sizes.
     */
    private int defaultTitleSize = 18;
    private TextView mTitleView;
    private TextView mHintView;
    private ImageView mImgNext;
    private String mTextHintStr;
    private String mTextTitleStr;
    private int mTextHintColor;
    private int mTextTitleColor;
    private float mTextHintSize;
    private float mTextTitleSize;
    /**
     * In dp: the hint gets 12dp on its left and half of it, 6dp, on its right.
     */
    private int padding=12;
    private int mImageId;

    public MyTextHintImage(Context context) {
        this(context, null);
    }

    public MyTextHintImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyTextHintImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Unset attributes fall back to black colours, empty texts, 18dp sizes, both parts shown
        // and the arrow_next drawable.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.MyTextHintImage);
        try {
            mTextTitleColor = attributes.getColor(R.styleable.MyTextHintImage_titleColor, 0xFF000000);
            mTextHintColor = attributes.getColor(R.styleable.MyTextHintImage_hintColor, 0xFF000000);
            mTextTitleStr = attributes.getString(R.styleable.MyTextHintImage_title);
            if (mTextTitleStr == null)
                mTextTitleStr = "";
            mTextHintStr = attributes.getString(R.styleable.MyTextHintImage_hint);
            if (mTextHintStr == null)
                mTextHintStr = "";
            // getDimensionPixelSize returns pixels, which is why initData applies these sizes with
            // COMPLEX_UNIT_PX rather than as sp.
            mTextTitleSize = attributes.getDimensionPixelSize(R.styleable.MyTextHintImage_titleSize, dp2px(defaultTitleSize));
            mTextHintSize = attributes.getDimensionPixelSize(R.styleable.MyTextHintImage_hintSize, dp2px(defaultTitleSize));

            isShowImg = attributes.getBoolean(R.styleable.MyTextHintImage_showImg, true);
            isShowHint = attributes.getBoolean(R.styleable.MyTextHintImage_showHint, true);
            mImageId = attributes.getResourceId(R.styleable.MyTextHintImage_srcCompat, R.drawable.arrow_next);
        } finally {
            // Recycled in finally so the TypedArray is released even when reading an attribute
            // throws.
            attributes.recycle();
        }
        initView(isShowImg, isShowHint);
        initData();

    }

    private void initData() {
        mTitleView.setTextColor(mTextTitleColor);
        mTitleView.setText(mTextTitleStr);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextTitleSize);
        mHintView.setTextColor(mTextHintColor);
        mHintView.setText(mTextHintStr);
        mHintView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextHintSize);
        // mImgNext is null when showImg was false, so no image is set.
        if (mImgNext != null)
            mImgNext.setImageResource(mImageId);

    }

    private void initView(boolean isShowImg, boolean isShowHint) {
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setGravity(Gravity.CENTER);
        // initView runs once from the constructor, so each child is created and added once.
        if (mTitleView == null) {
            mTitleView = new TextView(mContext);
            LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mTitleView.setLayoutParams(layoutParams);
            mTitleView.setEllipsize(TextUtils.TruncateAt.END);
            mTitleView.setMaxLines(1);
        }
        if (mHintView == null) {
            mHintView = new TextView(mContext);
            // Width 0 with weight 1 gives the hint all space the title and image leave, which
            // pushes the image to the right edge; the text is end-aligned inside that space.
            LayoutParams layoutParams2 = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,1);
            layoutParams2.setMargins(dp2px(padding),0, dp2px(padding >> 1),0);
            mHintView.setLayoutParams(layoutParams2);
            mHintView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            mHintView.setMaxLines(1);
            mHintView.setEllipsize(TextUtils.TruncateAt.END);
        }
        // With showImg false no ImageView is made, so every later image setter does nothing.
        if (isShowImg) {
            if (mImgNext == null) {
                mImgNext = new ImageView(mContext);
                LayoutParams layoutParams3 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mImgNext.setLayoutParams(layoutParams3);
            }

        }
        addView(mTitleView);
        addView(mHintView);
        if (isShowImg) {
            if (mImgNext != null) {
                addView(mImgNext);
            }
        }
        // INVISIBLE keeps the hint's weighted slot, so the image keeps its position.
        if (isShowHint) {
            mHintView.setVisibility(VISIBLE);
        } else
            mHintView.setVisibility(INVISIBLE);
    }

    public boolean isShowImg() {
        return isShowImg;
    }

    public void setShowImg(boolean showImg) {
        isShowImg = showImg;
        // When the image was never created only the flag changes.
        if (mImgNext == null)
            return;
        if (showImg)
            mImgNext.setVisibility(VISIBLE);
        else
            mImgNext.setVisibility(INVISIBLE);
    }

    public void setShowImg(int visibla) {
        isShowImg = visibla == View.VISIBLE;
        // As in setShowImg(boolean), nothing is changed if the view was inflated with
        // showImg false.
        if (mImgNext != null)
            mImgNext.setVisibility(visibla);
    }

    public boolean isShowHint() {
        return isShowHint;
    }

    /**
     * The hint view is created in every case, so this setter always reaches it.
     */
    public void setShowHint(boolean showHint) {
        isShowHint = showHint;
        if (showHint) {
            mHintView.setVisibility(VISIBLE);
        } else
            mHintView.setVisibility(INVISIBLE);
    }

    public void setTextTitle(CharSequence title) {
        if (mTitleView != null)
            mTitleView.setText(title);

    }

    public void setTextTitleColor(int color) {
        if (mTitleView != null)
            mTitleView.setTextColor(color);

    }

    public void setTextTitle(int titleID) {
        if (mTitleView != null)
            mTitleView.setText(titleID);
    }

    public void setTextHint(CharSequence right) {
        // A null hint is ignored and the old text stays, unlike setTextTitle(CharSequence), which
        // passes its argument on to the TextView.
        if (mHintView != null){
            if ( right != null)
        mHintView.setText(right);

        }


    }

    public void setTextHint(int rightID) {
        if (mHintView != null)
            mHintView.setText(rightID);
    }

    public void setTextHintColor(int color) {
        if (mHintView != null)
            mHintView.setTextColor(color);
    }

    public void setImageResource(int resId) {
        if (mImgNext != null) {
            mImgNext.setImageResource(resId);
        }

    }

    public void setImageDrawable(Drawable drawable) {
        if (mImgNext != null) {
            mImgNext.setImageDrawable(drawable);
        }
    }
    /**
     * Unlike setShowImg(int), this leaves isShowImg unchanged, so isShowImg() may not match what
     * is shown.
     */
    public void setVisibilityNext(int visibla) {
        if (mImgNext != null) {
            mImgNext.setVisibility(visibla);
        }
    }

    public String getText() {
        // Returns the hint text trimmed, so "  abc " gives "abc", or "" when there is no hint
        // view.
        return mHintView != null ?mHintView.getText().toString().trim():"";
    }
    private int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
