/*
 * Paints a filled hump in the background colour and draws one of two button icons over it. The
 * hump is three joined quadratic curves that rise from mid-height at the left and right edges
 * toward a peak near the centre. setDrawPic picks the icon and repaints, and getDrawPic reports
 * whether the second icon is the one selected.
 */
package com.normevik.HeightMeterBroadcast.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.normevik.HeightMeterBroadcast.R;

public class HeightMeterAddView extends View {
    private Context mContext;
    private int mDrawPic = 1;// 0 add_data_bt 图标  1 add_data_bt_on 图标
    /**
     * 画笔
     */
    private Paint mPaint;

    /**
     * Path路径
     */
    private Path mPath;


    public HeightMeterAddView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initPaint();
    }

    /**
     * Values other than 0 and 1 leave the current choice unchanged, but they still trigger a
     * redraw.
     */
    public void setDrawPic(int position) {
        switch (position) {
            case 0:
                mDrawPic = 0;
                break;
            case 1:
                mDrawPic = 1;
                break;
        }
        invalidate();
    }

    public boolean getDrawPic() {
        if (mDrawPic == 1) {
            return true;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawMountain(canvas);
        drawPic(canvas);
    }

    /**
     * 画山的形状
     */
    private void drawMountain(Canvas canvas) {
        // The coordinates use integer division before widening to float. For example, a height of
        // 100 gives 100 / 16 * 7 = 42 rather than 43.75.
        mPath = new Path();
        mPath.moveTo(0, getHeight() / 2);
        mPath.quadTo(getWidth() / 6, getHeight() / 2, getWidth() / 4, getHeight() / 16 * 7);
        mPath.quadTo(getWidth() / 2, getHeight() / 6, getWidth() / 4 * 3, getHeight() / 16 * 7);
        mPath.quadTo(getWidth() / 6 * 5, getHeight() / 2, getWidth(), getHeight() / 2);
        mPaint.setColor(getResources().getColor(R.color.colorBackground));
        canvas.drawPath(mPath, mPaint);
    }

    /**
     * 画图片
     */
    private void drawPic(Canvas canvas) {
        Drawable drawable;
        switch (mDrawPic) {
            case 0:
                drawable = getResources().getDrawable(R.drawable.height_measuring_instrument_add_data_bt);
                break;
            case 1:
                drawable = getResources().getDrawable(R.drawable.height_measuring_instrument_add_data_bt_on);
                break;
            default:
                return;
        }
        // The icon is centred horizontally at its intrinsic size, with its top at three eighths of
        // the height. A view 120 px tall puts that top edge at 120 / 8 * 3 = 45.
        drawable.setBounds(getWidth() / 2 - drawable.getIntrinsicWidth() / 2, getHeight() / 8 * 3,
                getWidth() / 2 + drawable.getIntrinsicWidth() / 2, getHeight() / 8 * 3 + drawable.getIntrinsicHeight());
        drawable.draw(canvas);
    }

    /**
     * 画笔初始化
     */
    private void initPaint() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    private int dp2px(float dpValue) {
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating.
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
