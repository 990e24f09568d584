/*
 * Draws a filled hump across the middle of the view and centres one of two button drawables over
 * it. setDrawPic chooses the drawable and redraws, and getDrawPic reports whether the selected one
 * is shown.
 */
package com.normevik.moduleheightmeter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.normevik.moduleheightmeter.R;

public class HeightMeterAddView extends View {

    private Context mContext;
    private Path mPath;

    public HeightMeterAddView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initPaint();
    }

    private Paint mPaint;

    private int mDrawPic = 1;

    /**
     * @param drawPic 设置画图片 0 普通按钮, 1 选中按钮
     */
    public void setDrawPic(int drawPic) {
        // Only 0 and 1 are accepted. Any other value keeps the current image but still triggers a
        // redraw.
        switch (drawPic) {
            case 0:
                mDrawPic = 0;
                break;
            case 1:
                mDrawPic = 1;
                break;
            default:
                break;
        }
        invalidate();
    }

    /**
     * 得到当前图片
     *
     * @return true是选中按钮，false是普通按钮
     */
    public boolean getDrawPic() {
        return mDrawPic == 1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawMountain(canvas);
        drawPic(canvas);
    }

    /**
     * Joins three quadratic curves from the left edge to the right edge at half height, rising to
     * a peak in the middle. With FILL style, the open path is closed by a straight line back to
     * its start. For a 300x160 view, using integer division, the ends sit at y 80, the shoulders
     * at (75, 70) and (225, 70), and the peak's control point at (150, 26).
     */
    private void drawMountain(Canvas canvas) {
        mPath = new Path();
        mPath.moveTo(0, getHeight() / 2);
        mPath.quadTo(getWidth() / 6, getHeight() / 2, getWidth() / 4, getHeight() / 16 * 7);
        mPath.quadTo(getWidth() / 2, getHeight() / 6, getWidth() / 4 * 3, getHeight() / 16 * 7);
        mPath.quadTo(getWidth() / 6 * 5, getHeight() / 2, getWidth(), getHeight() / 2);
        mPaint.setColor(getResources().getColor(R.color.colorBackground));
        canvas.drawPath(mPath, mPaint);
    }

    /**
     * 画图片的
     *
     * @param canvas
     */

    private void drawPic(Canvas canvas) {
        Drawable dr = null;
        switch (mDrawPic) {
            case 1:
                dr = getResources().getDrawable(R.drawable.height_measuring_instrument_add_data_bt_on);
                break;
            case 0:
                dr = getResources().getDrawable(R.drawable.height_measuring_instrument_add_data_bt);
                break;
            default:
                break;
        }
        if (dr != null) {
            // Draws the image at its intrinsic size, centred horizontally, with its top at three
            // eighths of the height. Width 300, height 160 and a 60px-wide drawable give left 120,
            // right 180 and top 60.
            int left = getWidth() / 2 - dr.getIntrinsicWidth() / 2;
            int top = getHeight() / 8 * 3;
            int right = getWidth() / 2 + dr.getIntrinsicWidth() / 2;
            int bottom = getHeight() / 8 * 3 + dr.getIntrinsicHeight();
            dr.setBounds(left, top, right, bottom);
            dr.draw(canvas);
        }
    }

    private void initPaint() {
        // FILL style is set only here; drawMountain changes just the colour.
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        //实心风格
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    private int dp2px(float dp) {
        return (int) (dp * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

}
