/*
 * Draws a filled curved hump across the middle of the view, with an on/off image centred on top of
 * it. The image is chosen by a two-value state. setDrawPic changes the state and asks for a
 * redraw. onDraw paints the curve first and the image second, so the image stays on top.
 */
package com.normevik.moduleforeheadthermometer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.normevik.moduleforeheadthermometer.R;

/**
 * Description: 打开和关闭按钮
 */
public class TempGunAddView extends View {
    private final String TAG = "TAG1";
    /**
     * 0 selects the off image and 1 the on image; setDrawPic only ever stores these two values,
     * and getDrawPic reports true only for 1.
     */
    private int mDrawPic = 0;
    private Context mContext;
    private Paint mPaint;
    private Path mPath;

    public TempGunAddView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initPaint();
    }


    public boolean getDrawPic() {
        return mDrawPic == 1;
    }

    public void setDrawPic(int drawPic) {
        // Any other value leaves the state unchanged, but invalidate below still asks for a
        // redraw.
        switch (drawPic) {
            case 0:
                mDrawPic = 0;
                break;
            case 1:
                mDrawPic = 1;
                break;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawMountain(canvas);
        drawPic(canvas);
    }

    private void drawMountain(Canvas canvas) {
        mPath = new Path();
        // Three quadratic curves run from the left edge at half height to the right edge, passing
        // through two anchors at 7/16 of the height. For a 240x160 view the anchors are (0,80),
        // (60,70), (180,70) and (240,80). Because the paint fills, the path closes with a straight
        // line back to the start.
        mPath.moveTo(0, getHeight() / 2f);
        mPath.quadTo(getWidth() / 6f, getHeight() / 2f, getWidth() / 4f, getHeight() / 16f * 7);
        mPath.quadTo(getWidth() / 2f, getHeight() / 6f, getWidth() / 4f * 3, getHeight() / 16f * 7);
        mPath.quadTo(getWidth() / 6f * 5, getHeight() / 2f, getWidth(), getHeight() / 2f);
        mPaint.setColor(getResources().getColor(R.color.colorBackground));
        canvas.drawPath(mPath, mPaint);
    }

    private void drawPic(Canvas canvas) {
        Drawable drawable;
        switch (mDrawPic) {
            case 0:
                drawable = getResources().getDrawable(R.drawable.forehead_thermometer_record_off_bt);
                break;
            case 1:
                drawable = getResources().getDrawable(R.drawable.forehead_thermometer_record_bt);
                break;
            default:
                return;
        }
        // Centres the image horizontally at its natural size, with its top at 3/8 of the height.
        // The int division runs first, so a 100 px tall view gives 12*3 = 36 px, not 37.5.
        drawable.setBounds(getWidth() / 2 - drawable.getIntrinsicWidth() / 2,
                getHeight() / 8 * 3,
                getWidth() / 2 + drawable.getIntrinsicWidth() / 2,
                getHeight() / 8 * 3 + drawable.getIntrinsicHeight());
        drawable.draw(canvas);
    }


    /**
     * 初始化画笔
     */
    private void initPaint() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * 计算适配屏幕的dp
     *
     * @param input 输入数
     * @return 屏幕适配后的实际数
     */
    private int dp2px(float input) {
        float scale = mContext.getResources().getDisplayMetrics().density;
        int pxValue = (int) (input * scale + 0.5f);
        return pxValue;
    }
}
