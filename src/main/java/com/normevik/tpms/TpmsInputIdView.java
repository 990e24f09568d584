/*
 * Draws an outlined rounded box whose top border is broken by an optional title, with either an id
 * in the theme colour or a grey tip centred inside; a tip wider than the view is wrapped in a
 * cached StaticLayout. setTitleText measures the title and does not invalidate, so it needs to be
 * called before the first draw for the box to leave room for the title. initOffset and offsetTop
 * move the view vertically relative to the bottom recorded at its last size change.
 */
package com.normevik.tpms;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Description:显示区域
 **/
public class TpmsInputIdView extends View {

    private RectF mRectF;

    private Paint mPaint;
    private int mWidth;
    private int mHeight;
    private int mInitBottom;
    private float mBaseLine;
    private int mTitleHeight;
    //text
    private String mTitleText;
    private int mTitleWidth;
    private boolean mTitleIsRight;
    private String mTipText;
    private String mIdText;
    private int mThemeColor;
    private int mGrayColor;
    private float mRadius;
    private float mTextSize;
    private StaticLayout mStaticLayout;
    private TextPaint mTextPaint;

    public TpmsInputIdView(Context context) {
        this(context, null);
    }

    public TpmsInputIdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TpmsInputIdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Text is centred on the x passed to drawText, so the title, id and tip are placed by
        // their centres.
        mPaint.setTextAlign(Paint.Align.CENTER);

        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        mPaint.setTextSize(mTextSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mThemeColor = context.getResources().getColor(R.color.colorPrimary);
        mGrayColor = context.getResources().getColor(R.color.grayTextColor);
        mRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        mRectF = new RectF();
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mWidth = w;
        mHeight = h;
        // The bottom at this size becomes the rest position that initOffset moves back to.
        mInitBottom = getBottom();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn before the first size change.
        if (mWidth == 0 || mHeight == 0) {
            return;
        }
        // The box top sits mTitleHeight below the padding so the title can straddle its top edge.
        mRectF.set(getPaddingStart(), getPaddingTop() + mTitleHeight, mWidth - getPaddingEnd(), mHeight - getPaddingBottom());

        mPaint.setColor(mGrayColor);
        mPaint.setStyle(Paint.Style.STROKE);

        canvas.save();

        float left = -1;
        float y = -1;
        // Clipping out a strip of the top border leaves a gap the title width plus two radii wide,
        // starting two radii in from the chosen side; left then moves to the gap centre where the
        // title is drawn.
        if (mTitleWidth != 0) {
            if (mTitleIsRight) {
                left = mRectF.right - mRadius * 4 - mTitleWidth;
                canvas.clipRect(left, mRectF.top - mRadius, left + mTitleWidth + mRadius * 2, mRectF.top + mRadius, Region.Op.DIFFERENCE);
            } else {
                left = mRectF.left + mRadius * 2;
                canvas.clipRect(left, mRectF.top - mRadius, left + mTitleWidth + mRadius * 2, mRectF.top + mRadius, Region.Op.DIFFERENCE);
            }
            left += mRadius + (mTitleWidth / 2f);
            y = mRectF.top + mBaseLine;
        }

        canvas.drawRoundRect(mRectF, mRadius, mRadius, mPaint);
        // Restoring removes the clip so the texts drawn next are not cut.
        canvas.restore();
        mPaint.setStyle(Paint.Style.FILL);
        if (left != -1 && mTitleText != null) {
            canvas.drawText(mTitleText, left, y, mPaint);
        }

        // An id takes precedence over the tip.
        if (!TextUtils.isEmpty(mIdText)) {
            mPaint.setColor(mThemeColor);
            canvas.drawText(mIdText, mWidth / 2f, mRectF.top + (mRectF.height() / 2f) + mBaseLine, mPaint);
        } else if (!TextUtils.isEmpty(mTipText)) {
            float measureText = mPaint.measureText(mTipText);
            if (measureText > mWidth) {
                if (mTextPaint == null) {
                    mTextPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
                    mTextPaint.setColor(mGrayColor);
                    mTextPaint.setTextSize(mTextSize);
                }
                canvas.save();

                // Built once for the current tip; setTipText clears it so the next draw rebuilds
                // it.
                if (mStaticLayout == null) {
                    mStaticLayout = new StaticLayout(mTipText, mTextPaint, mWidth, Layout.Alignment.ALIGN_CENTER, 1f, 0f, true);
                }
                float textHeight = mStaticLayout.getHeight(); //文本总高度
                // Shifts the wrapped block so its vertical centre meets the box centre.
                canvas.translate(0, mRectF.top + mRectF.height() / 2f - textHeight / 2f);
                mStaticLayout.draw(canvas);
                canvas.restore();
            } else {
                canvas.drawText(mTipText, (float) mWidth / 2f, mRectF.top + (mRectF.height() / 2f) + mBaseLine, mPaint);

            }

        }


    }

    public void setTitleText(String titleText) {
        mTitleText = titleText;
        if (TextUtils.isEmpty(titleText)) {
            return;
        }
        // Metrics are computed once; later titles reuse the first title's width, height and
        // baseline.
        if (mBaseLine == 0 || mTitleWidth == 0) {
            Rect rect = new Rect();
            mPaint.getTextBounds(titleText, 0, titleText.length(), rect);
            mTitleWidth = rect.width();
            mTitleHeight = rect.height();
            Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
            // Half the line height minus the descent: adding it to a centre y gives the baseline
            // that centres the text there.
            mBaseLine = ((fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom);
        }
    }

    public void setTitleIsRight(boolean titleIsRight) {
        mTitleIsRight = titleIsRight;
    }

    public void setTipText(String tipText) {
        mTipText = tipText;
        // the cached layout holds the previous tip text
        mStaticLayout = null;
        invalidate();
    }

    public void setIdText(String idText) {
        mIdText = idText;
        invalidate();
    }

    /**
     * Returns the id when set, otherwise the tip, which may be null.
     */
    public String getTextString() {
        if (TextUtils.isEmpty(mIdText)) {
            return mTipText;
        } else {
            return mIdText;
        }
    }

    public void initOffset() {
        // A positive offset moves the view down, bringing its bottom back to the recorded one.
        int offset = mInitBottom - getBottom();// 需要移动的距离
        if (offset == 0) {
            return;
        }
        offsetTopAndBottom(offset);
    }

    public void offsetTop(int top) {
        // Moves the view so that its bottom, not its top, lands at the given value.
        int offset = top - getBottom();// 需要移动的距离
        if (offset == 0) {
            return;
        }
        offsetTopAndBottom(offset);
    }
}
