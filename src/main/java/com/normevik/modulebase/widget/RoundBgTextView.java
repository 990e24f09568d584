/*
 * Shows either its image, as a normal ImageView, or a filled circle with white centred text,
 * chosen by mImg. onSizeChanged derives the radius, text size and baseline from the view size, and
 * onDraw uses them.
 */
package com.normevik.modulebase.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.Locale;

public class RoundBgTextView extends ImageView {

    private static String TAG = RoundBgTextView.class.getName();


    private float mRadius;
    private Paint mPaint;

    private int mBgColor;
    private String mText = "";
    private Context mContext;
    private boolean mImg = false;
    private float baseLine;


    public RoundBgTextView(Context context) {
        this(context, null);

    }

    public RoundBgTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public RoundBgTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mBgColor = Color.LTGRAY;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setSubpixelText(true);
        mPaint.setTextLocale(Locale.getDefault());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Half the smaller side; the circle is centred at (mRadius, mRadius), so in a 100 x 80
        // view the radius is 40 and the circle touches the left, top and bottom edges.
        mRadius = Math.min(h, w) / 2f;
        mPaint.setTextSize(mRadius / 1.0f);//文字默认大小
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // Centres the font box on the circle: with top -40, bottom 10 and radius 40 the baseline
        // is 55, so the box spans 15 to 65 around 40.
        baseLine = mRadius + ((fm.bottom - fm.top) / 2.0f) - fm.bottom;
    }

    /**
     * Takes a colour resource id, not a colour value.
     */
    public void setBackgroundColorText(int colorId) {
        mBgColor = mContext.getResources().getColor(colorId);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mImg) {

            super.onDraw(canvas);
        } else {
            mPaint.setColor(mBgColor);
            canvas.drawCircle(mRadius, mRadius, mRadius, mPaint);

            mPaint.setColor(Color.WHITE);
            canvas.drawText(mText, mRadius, baseLine, mPaint);
        }
    }


    /**
     * A null text keeps the previous one but still redraws.
     */
    public void setText(String text) {
        if (text != null) {
            mText = text;
        }
        invalidate();
    }

    /**
     * Does not redraw; the mode applies on the next draw.
     */
    public void setImg(boolean img) {
        mImg = img;
    }

    public ImageView getImageView() {
        return this;
    }

}
