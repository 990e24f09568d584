/*
 * Draws a rounded outline with a height value and its unit centred inside. setHeight and
 * setShowConnect store state and call invalidate; onDraw paints the border first and then the
 * text. The border colour switches between the primary and light grey colours according to
 * mShowConnect. All sizes are fixed dp values converted to pixels through dp2px.
 */
package com.normevik.HeightMeterBroadcast.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.normevik.HeightMeterBroadcast.R;

/**
 * 首页身高边框: 圆角边框里显示最新的身高和单位, 边框颜色表示身高仪是否已连接
 * (收到广播时主题色, 没有广播时灰色)。
 */
public class HeightMeterBorderView extends View {
    private Context mContext;
    private Paint mBorderPaint;
    private Paint mHeightPaint;
    private Paint mUnitPaint;
    /**
     * The rect is reused on every draw so that onDraw allocates nothing.
     */
    private final RectF mRect = new RectF();
    private String mHeight = "";
    private String mUnit = "";
    private boolean mShowConnect = false;

    public HeightMeterBorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initPaint();
    }

    /**
     * @param height 显示的身高, 如 "170.5" 或 "5′7″"
     * @param unit   单位, 如 "cm"
     */
    public void setHeight(String height, String unit) {
        // Null becomes an empty string so measureText and drawText always get text.
        mHeight = height == null ? "" : height;
        mUnit = unit == null ? "" : unit;
        invalidate();
    }

    /**
     * @param showConnect true 收到身高仪的广播
     */
    public void setShowConnect(boolean showConnect) {
        mShowConnect = showConnect;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBorder(canvas);
        drawHeight(canvas);
    }

    private void drawBorder(Canvas canvas) {
        // A stroke is centred on its path, so the rect is inset by half the stroke width. For
        // example, a 2dp stroke at density 3 is 6px, giving a 3px inset that keeps the whole line
        // inside the view.
        float half = mBorderPaint.getStrokeWidth() / 2;
        mRect.set(half, half, getWidth() - half, getHeight() - half);
        mBorderPaint.setColor(getResources().getColor(mShowConnect ? R.color.colorPrimary : R.color.lightGrayTextColor));
        float radius = dp2px(12);
        canvas.drawRoundRect(mRect, radius, radius, mBorderPaint);
    }

    private void drawHeight(Canvas canvas) {
        float heightWidth = mHeightPaint.measureText(mHeight);
        float unitWidth = mUnitPaint.measureText(mUnit);
        float gap = dp2px(4);
        // 身高和单位一起水平居中, 基线在垂直中线下方
        float left = (getWidth() - heightWidth - gap - unitWidth) / 2;
        // ascent is negative. With ascent -100 and descent 30 on a 300px-tall view, the baseline
        // is 150 + 35 = 185. The unit uses the same baseline, so the smaller text sits on the
        // number's line rather than being centred on its own.
        float baseline = getHeight() / 2f - (mHeightPaint.ascent() + mHeightPaint.descent()) / 2;
        canvas.drawText(mHeight, left, baseline, mHeightPaint);
        canvas.drawText(mUnit, left + heightWidth + gap, baseline, mUnitPaint);
    }

    private void initPaint() {
        mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(dp2px(2));
        mHeightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHeightPaint.setColor(getResources().getColor(R.color.colorFont1));
        mHeightPaint.setTextSize(dp2px(40));
        mUnitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mUnitPaint.setColor(getResources().getColor(R.color.colorFont2));
        mUnitPaint.setTextSize(dp2px(16));
    }

    private int dp2px(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel; for example, 2dp at density
        // 2.75 is 5.5, which gives 6.
        return (int) (dp * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }
}
