/*
 * Builds a horizontal row of an optional left logo, a one-line title, a hint text that fills the
 * remaining width right-aligned, and an optional right image. The constructor reads styled
 * attributes, then initView creates and adds the children, then initData applies texts, colors,
 * sizes and images. This order is required because initData calls methods on views that initView
 * creates. The logo and right image exist only when enabled in XML, so their setters store flags
 * or ids but change nothing on screen when the view is absent.
 */
package com.normevik.modulebase.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normevik.modulebase.R;

public class MyImageTextHintImage extends LinearLayout {
    private TextView mTitleView;
    private TextView mHintView;
    private ImageView mImgNext;
    private ImageView mImgLogo;
    private Context mContext;
    private int mTextTitleColor, mTextHintColor;
    private String mTextTitleStr, mTextHintStr;
    private float mTextTitleSize, mTextHintSize;
    private boolean mShowImg;//是否显示右边的图
    private boolean mShowLogo;//左边的图标
    /**
     * Hint visibility flag; it defaults to true when the attribute is absent.
     */
    private boolean isShowHint;
    //默认文字大小
    private int defaultTitleSize = 18;
    private int mImageId, mImageLogo;
    //左边图标和提示文字右边的padding
    private int padding = 12;

    public MyImageTextHintImage(Context context) {
        this(context, null);
    }

    public MyImageTextHintImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyImageTextHintImage(Context mContext, AttributeSet attrs, int defStyleAttr) {
        super(mContext, attrs, defStyleAttr);
        this.mContext = mContext;
        TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.MyTextHintImage);
        try {
            mTextTitleColor = a.getColor(R.styleable.MyTextHintImage_titleColor, Color.BLACK);
            mTextHintColor = a.getColor(R.styleable.MyTextHintImage_hintColor, Color.BLACK);

            mTextTitleStr = a.getString(R.styleable.MyTextHintImage_title);
            if (mTextTitleStr == null) {
                mTextTitleStr = "";
            }
            mTextHintStr = a.getString(R.styleable.MyTextHintImage_hint);
            if (mTextHintStr == null) {
                mTextHintStr = "";
            }
            //文字大小
            mTextTitleSize = a.getDimensionPixelSize(R.styleable.MyTextHintImage_titleSize, dp2px(defaultTitleSize));
            mTextHintSize = a.getDimensionPixelSize(R.styleable.MyTextHintImage_hintSize, dp2px(defaultTitleSize));
            //是否显示右边图片
            mShowImg = a.getBoolean(R.styleable.MyTextHintImage_showImg, false);
            //是否显示左侧logo图标
            mShowLogo = a.getBoolean(R.styleable.MyTextHintImage_logoImg, false);
            isShowHint = a.getBoolean(R.styleable.MyTextHintImage_showHint, true);
            //右侧图标
            mImageId = a.getResourceId(R.styleable.MyTextHintImage_srcCompat, R.mipmap.ic_launcher);
            //左侧图标
            mImageLogo = a.getResourceId(R.styleable.MyTextHintImage_srcLogo, R.mipmap.ic_launcher);

        } finally {
            // Recycled in finally, so the TypedArray is released even if a read throws.
            a.recycle();
        }
        //初始化控件
        initView(mShowImg, mShowLogo, isShowHint);
        //初始化数据
        initData();
    }

    private void initData() {
        mTitleView.setTextColor(mTextTitleColor);
        mTitleView.setText(mTextTitleStr);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextTitleSize);

        mHintView.setTextColor(mTextHintColor);
        mHintView.setText(mTextHintStr);
        mHintView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextHintSize);

        // The images exist only when enabled in XML, so each is checked for null.
        if (mImgNext != null) {
            mImgNext.setImageResource(mImageId);
        }
        if (mImgLogo != null) {
            mImgLogo.setImageResource(mImageLogo);
        }
    }

    private void initView(boolean isShowImg, boolean mShowLogo, boolean isShowHint) {
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setGravity(Gravity.CENTER);
        //初始化左侧图标
        if (mShowLogo && mImgLogo == null) {
            mImgLogo = new ImageView(mContext);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            params.setMargins(0, 0, dp2px(padding >> 1), 0);
            mImgLogo.setLayoutParams(params);
        }

        // 初始化mTitleView
        if (mTitleView == null) {
            mTitleView = new TextView(mContext);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            mTitleView.setLayoutParams(params);
            mTitleView.setEllipsize(TextUtils.TruncateAt.END);
            mTitleView.setMaxLines(1);
        }

        //初始化hintView
        if (mHintView == null) {
            mHintView = new TextView(mContext);
            // Zero width with weight 1 makes the hint take all leftover space, which pushes the
            // right image to the edge.
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
            //靠右设置间距
            params.setMargins(dp2px(padding), 0, dp2px(padding >> 1), 0);
            mHintView.setLayoutParams(params);
            mHintView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            mHintView.setMaxLines(1);
            mHintView.setEllipsize(TextUtils.TruncateAt.END);
        }

        //初始化右侧图标
        if (isShowImg && mImgNext == null) {
            mImgNext = new ImageView(mContext);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            mImgNext.setLayoutParams(params);
        }
        // Children are added left to right: logo, title, hint, image.
        if (mShowLogo && mImgLogo != null) {
            addView(mImgLogo);
        }
        addView(mTitleView);
        addView(mHintView);
        if (isShowImg && mImgNext != null) {
            addView(mImgNext);
        }

        if (isShowHint) {
            mHintView.setVisibility(VISIBLE);
        } else {
            // INVISIBLE keeps the hint's space, so the right image stays at the edge.
            mHintView.setVisibility(INVISIBLE);
        }

    }

    public boolean isShowImg() {
        return mShowImg;
    }

    /**
     * The flag is stored even when no image view exists, in which case nothing changes on screen;
     * hiding uses INVISIBLE.
     */
    public void setShowImg(boolean showImg) {
        this.mShowImg = showImg;
        if (mImgNext == null) {
            return;
        }
        if (showImg) {
            mImgNext.setVisibility(VISIBLE);
        } else {
            mImgNext.setVisibility(INVISIBLE);
        }
    }

    /**
     * Passes the given visibility straight through, so GONE is possible here; the flag is true
     * only for VISIBLE.
     */
    public void setShowImg(int visibility) {
        this.mShowImg = visibility == VISIBLE;
        if (mImgNext != null) {
            mImgNext.setVisibility(visibility);
        }
    }

    public boolean isShowLogo() {
        return mShowLogo;
    }

    /**
     * Unlike setShowImg, hiding uses GONE, so the title moves left into the freed space.
     */
    public void setShowLogo(boolean mShowLogo) {
        this.mShowLogo = mShowLogo;
        if (mImgLogo == null) {
            return;
        }
        if (mShowLogo) {
            mImgLogo.setVisibility(VISIBLE);
        } else {
            mImgLogo.setVisibility(GONE);
        }
    }

    public void setShowLogo(int visibility) {
        this.mShowLogo = visibility == VISIBLE;
        if (mImgLogo != null) {
            mImgLogo.setVisibility(visibility);
        }
    }

    public boolean isShowHint() {
        return isShowHint;
    }

    /**
     * No null check is made; initView always creates mHintView in the constructor.
     */
    public void setShowHint(boolean showHint) {
        isShowHint = showHint;
        if (showHint) {
            mHintView.setVisibility(VISIBLE);
        } else {
            mHintView.setVisibility(INVISIBLE);
        }
    }

    public void setTextTitle(CharSequence title) {
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    public void setTextTitle(int resid) {
        if (mTitleView != null) {
            mTitleView.setText(resid);
        }
    }

    public void setTextTitleColor(int color) {
        if (mTitleView != null) {
            mTitleView.setTextColor(color);
        }
    }

    /**
     * A null text is ignored, and the previous hint stays.
     */
    public void setTextHint(CharSequence text) {
        if (mHintView != null && text != null) {
            mHintView.setText(text);
        }
    }

    public void setTextHint(int resid) {
        if (mHintView != null) {
            mHintView.setText(resid);
        }
    }

    public void setTextHintColor(int color) {
        if (mHintView != null) {
            mHintView.setTextColor(color);
        }
    }

    /**
     * The id is recorded only when the right image exists.
     */
    public void setImageResource(int resId) {
        if (mImgNext != null) {
            mImageId = resId;
            mImgNext.setImageResource(resId);
        }
    }

    public void setImageLogoResource(int resId) {
        if (mImgLogo != null) {
            mImageLogo = resId;
            mImgLogo.setImageResource(resId);
        }
    }

    /**
     * Changes visibility without updating mShowImg, so isShowImg can then differ from what is
     * shown.
     */
    public void setVisibilityImage(int visibility) {
        if (mImgNext != null) {
            mImgNext.setVisibility(visibility);
        }
    }

    /**
     * Returns the hint text, not the title, trimmed; it is empty if there is no hint view.
     */
    public String getText() {
        String str = "";
        if (mHintView != null) {
            str = mHintView.getText().toString().trim();
        }
        return str;
    }


    private int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
