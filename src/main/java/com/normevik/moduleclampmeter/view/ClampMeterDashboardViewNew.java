/*
 * Renders a meter face. onSizeChanged derives the centre and two circle radii from the view size.
 * onDraw then paints, in order, the scale arc, the ticks with their labels, the reading with its
 * sign, the text flags, five state icons and the pointer. Everything drawn comes from fields that
 * the public setters change before requesting a redraw. The indicator setters use
 * postInvalidateDelayed and may be called from any thread, while setCurNum and setmDivideNumList
 * call invalidate and so need the UI thread. reset returns the fields to the idle face, and
 * resetBitmap frees the icons for good.
 */
package com.normevik.moduleclampmeter.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.yinbao.xing.moduleclampmeter.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe : 钳形表仪表盘(新)
 * <p>
 * Like {@link ClampMeterDashboardView}, but the scale takes any number of marks: the list from
 * setmDivideNumList is mirrored around 0 (e.g. 6,5,…,0,…,5,6), its marks are spread evenly over
 * the arc and its first entry is the full scale of the pointer. The indicator setters take the
 * bits of one status nibble of the meter's frame (index 0 = bit 0), 1 meaning on.
 */
public class ClampMeterDashboardViewNew extends View {
    private static final String DEFAULT_TEXT = "0.0.0.0";
    private final Path mPath = new Path();
    private final Paint mPaint = new Paint();
    /**
     * 240° of scale; the remaining 120° form the gap below the centre.
     */
    private final int mSweepAngle = 240;
    /**
     * White marks anything lit; the line colour is used for the arc and for anything that is off.
     */
    private final int mColorLine, mColorDivide, mColorWhite;
    private final Typeface typeface;
    /**
     * Null until onSizeChanged runs, which makes onDraw skip drawing.
     */
    private RectF mRectCircleIn, mRectCircleOut;
    private float mCircleInRadius;
    private float mCircleX, mCircleY;
    /**
     * Empty at first, which draws no ticks and leaves the pointer at the middle. The setter stores
     * the caller's list itself, so later edits to that list appear on the next redraw.
     */
    private List<Integer> mDivideNumList = new ArrayList<>();
    private float mCurNum = 0;
    /**
     * Held without its minus sign; setCurNum moves the sign into mIsMinus.
     */
    private String numText = DEFAULT_TEXT;
    private boolean mIsConnected;
    private boolean mIsMinus, mIsFTempOn, mIsCOn, mIsPreOn;
    private boolean mIsMaxOn, mIsMinOn, mIsDhOn, mIsTriangleOn;
    private boolean mIsmOn, mIsuOn, mIsnOn, mIsKOn, mIsMOn, mIsOhmOn, mIsHzOn, mIsFOn;
    private boolean mIsAOn, mIsVOn, mIsNcvOn;
    private boolean mIsDcOn, mIsAcOn, mIsAutoOn;
    private boolean mIsHPOn, mIsTAOn, mIsBAOn, mIsDIOn, mIsAIOn;
    /**
     * 高频电压:H-P,小电流峰值:TA,电阻完好判断:BA,二极管:DI,电容:AI;每个图标一对(关,开)
     */
    private Bitmap[] mIcons;

    public ClampMeterDashboardViewNew(Context context) {
        this(context, null);
    }

    public ClampMeterDashboardViewNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClampMeterDashboardViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        typeface = Typeface.createFromAsset(context.getAssets(), "Oswald-Light-TTF.sfd.ttf");
        mColorLine = getResources().getColor(R.color.colorValueBackground);
        mColorDivide = getResources().getColor(R.color.colorDivide);
        mColorWhite = getResources().getColor(R.color.colorWhite);
        mPaint.setAntiAlias(true);
        // Stored as off/on pairs, so icon k's off bitmap is at 2k and its on bitmap at 2k+1;
        // onDraw builds this index as i * 2 + (on ? 1 : 0).
        int[] ids = {R.drawable.clamp_meter_ic_1_off, R.drawable.clamp_meter_ic_1_on,
                R.drawable.clamp_meter_ic_2_off, R.drawable.clamp_meter_ic_2_on,
                R.drawable.clamp_meter_ic_3_off, R.drawable.clamp_meter_ic_3_on,
                R.drawable.clamp_meter_ic_4_off, R.drawable.clamp_meter_ic_4_on,
                R.drawable.clamp_meter_ic_5_off, R.drawable.clamp_meter_ic_5_on};
        mIcons = new Bitmap[ids.length];
        for (int i = 0; i < ids.length; i++) {
            mIcons[i] = BitmapFactory.decodeResource(getResources(), ids[i]);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is what the parent gives (300dp when it gives nothing); the height is 80% of it.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? dp2px(300) : MeasureSpec.getSize(widthMeasureSpec);
        // For example, a width of 400 px gives a height of 320 px.
        setMeasuredDimension(width, (int) (width * 0.8f));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Both circles share a centre pushed down by h / 6, so the gap of the arc is at the bottom.
        float outRadius = w / 2f - dp2px(10);
        // With w = 400, h = 320 and density 1: the outer radius is 190, the centre y is 160 + 53.3
        // = 213.3, and the inner radius is 175.
        float cy = h / 2f + h / 6f;
        mRectCircleOut = new RectF(w / 2f - outRadius, cy - outRadius, w / 2f + outRadius, cy + outRadius);
        mCircleInRadius = w / 2f - dp2px(25);
        mRectCircleIn = new RectF(w / 2f - mCircleInRadius, cy - mCircleInRadius, w / 2f + mCircleInRadius, cy + mCircleInRadius);
        mCircleX = w / 2f;
        mCircleY = cy;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mRectCircleIn == null) {
            return;
        }
        // The arc runs clockwise from 150° to 390°.
        float startAngle = 90 + (360 - mSweepAngle) / 2f;
        // The paint is shared by every section, so each section sets what it relies on. The start
        // angle is 90 + (360 − 240) / 2 = 150. Angles grow clockwise from 3 o'clock, so 90° is
        // straight down and the gap is centred there.
        mPaint.setTypeface(null);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mColorLine);
        mPaint.setStrokeWidth(dp2px(10));
        // A thick background band is drawn on the inner circle, then a thin ring on the outer
        // circle that turns white only while connected.
        canvas.drawArc(mRectCircleIn, startAngle, mSweepAngle, false, mPaint);
        mPaint.setColor(mIsConnected ? mColorWhite : mColorLine);
        mPaint.setStrokeWidth(dp2px(3));
        canvas.drawArc(mRectCircleOut, startAngle, mSweepAngle, false, mPaint);

        // 分度线和分度值:每个刻度值一条长线,两条长线之间一条短线
        int marks = mDivideNumList.size();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(dp2px(10));
        // With fewer than two labels there is no gap to split, so no scale is drawn.
        if (marks > 1) {
            // Each pair of neighbouring labels gets two steps, with one minor tick between them.
            // Example: 13 labels (6…0…6) give 24 steps of 240 / 24 = 10°, which is 25 lines, the
            // even-indexed ones major.
            float step = mSweepAngle / (float) ((marks - 1) * 2);
            for (int i = 0; i <= (marks - 1) * 2; i++) {
                float angle = startAngle + i * step;
                boolean major = i % 2 == 0;
                mPaint.setColor(mColorDivide);
                mPaint.setStrokeWidth(dp2px(major ? 2.5f : 2));
                // Major ticks reach 7 dp inside and 6 dp outside the inner circle; minor ones
                // reach 3 dp inside and 5 dp outside.
                float inner = mCircleInRadius - dp2px(major ? 7 : 3);
                float outer = mCircleInRadius + dp2px(major ? 6 : 5);
                canvas.drawLine(getXByAngle(inner, angle), getYByAngle(inner, angle),
                        getXByAngle(outer, angle), getYByAngle(outer, angle), mPaint);
                if (major) {
                    mPaint.setColor(mColorWhite);
                    float r = mCircleInRadius - dp2px(17.5f);
                    // i / 2 maps a major tick to its label, so tick 4 shows the third entry.
                    // calcBaseline centres the text vertically on the point 17.5 dp inside the
                    // circle.
                    canvas.drawText(String.valueOf(mDivideNumList.get(i / 2)), getXByAngle(r, angle),
                            getYByAngle(r, angle) + calcBaseline(), mPaint);
                }
            }
        }

        // 数字,位于仪表中间
        float numCenterY = mCircleY + dp2px(5);
        mPaint.setColor(mIsConnected ? mColorWhite : mColorLine);
        mPaint.setTypeface(typeface);
        // Digit size follows the view height: a view 320 px high gives 64 px text.
        mPaint.setTextSize(getHeight() * 0.2f);
        // numCenterY is the text baseline, 5 dp below the circle centre, and the anchor for every
        // flag row.
        canvas.drawText(numText, mCircleX, numCenterY, mPaint);
        // Measured on DEFAULT_TEXT rather than numText, so the flags around the number stay in
        // place whatever reading is shown.
        float numWidth = mPaint.measureText(DEFAULT_TEXT);
        float numHeight = mPaint.getFontMetrics().descent - mPaint.getFontMetrics().ascent;
        float numStartX = mCircleX - numWidth / 2f;
        float numEndX = mCircleX + numWidth / 2f;
        // Approximates the top of the digits as 0.8 of the font height above the baseline; the
        // DC/AC/Auto row and the icons hang from it.
        float numTopY = numCenterY - numHeight * 0.8f;
        mPaint.setTypeface(null);
        mPaint.setTextAlign(Paint.Align.RIGHT);
        // The sign slot is always drawn and lit only when the shown text had a minus, so the
        // digits never shift.
        mPaint.setColor(mIsMinus ? mColorWhite : mColorLine);
        canvas.drawText("-", numStartX - dp2px(5), numCenterY, mPaint);

        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setTextSize(dp2px(12));
        drawFlag(canvas, "℉", mIsFTempOn, numEndX + dp2px(5), numCenterY - dp2px(30));
        drawFlag(canvas, "℃", mIsCOn, numEndX + dp2px(5), numCenterY - dp2px(15));
        drawFlag(canvas, "％", mIsPreOn, numEndX + dp2px(5), numCenterY);

        mPaint.setTextSize(dp2px(10));
        mPaint.setTextAlign(Paint.Align.CENTER);
        // The reference width is cut into 24 columns, and each flag's x is a column count from
        // numStartX, with the text centred there. For example, a 240 px width gives 10 px columns,
        // placing MAX 45 px in.
        float unit = numWidth / 24f;
        float row1 = numCenterY + dp2px(15);
        drawFlag(canvas, "MAX", mIsMaxOn, numStartX + unit * 4.5f, row1);
        drawFlag(canvas, "MIN", mIsMinOn, numStartX + unit * 9.5f, row1);
        drawFlag(canvas, "DH", mIsDhOn, numStartX + unit * 14.5f, row1);
        drawFlag(canvas, "△", mIsTriangleOn, numStartX + unit * 19.5f, row1);
        float row2 = numCenterY + dp2px(35);
        drawFlag(canvas, "K", mIsKOn, numStartX + unit * 2f, row2);
        drawFlag(canvas, "M", mIsMOn, numStartX + unit * 3.5f, row2);
        drawFlag(canvas, "Ω", mIsOhmOn, numStartX + unit * 5f, row2);
        drawFlag(canvas, "Hz", mIsHzOn, numStartX + unit * 7f, row2);
        drawFlag(canvas, "n", mIsnOn, numStartX + unit * 10f, row2);
        drawFlag(canvas, "m", mIsmOn, numStartX + unit * 11.3f, row2);
        drawFlag(canvas, "μ", mIsuOn, numStartX + unit * 12.6f, row2);
        drawFlag(canvas, "F", mIsFOn, numStartX + unit * 15f, row2);
        drawFlag(canvas, "V", mIsVOn, numStartX + unit * 16f, row2);
        drawFlag(canvas, "A", mIsAOn, numStartX + unit * 17f, row2);
        drawFlag(canvas, "NCV", mIsNcvOn, numStartX + unit * 20f, row2);
        float row0 = numTopY - dp2px(5);
        drawFlag(canvas, "DC", mIsDcOn, numStartX + unit * 7f, row0);
        drawFlag(canvas, "AC", mIsAcOn, numStartX + unit * 12f, row0);
        drawFlag(canvas, "Auto", mIsAutoOn, numStartX + unit * 17f, row0);

        // H-P,TA,BA,DI,AI 图标
        boolean[] iconsOn = {mIsHPOn, mIsTAOn, mIsBAOn, mIsDIOn, mIsAIOn};
        float[] iconsX = {3f, 6f, 10f, 14f, 18f};
        for (int i = 0; i < iconsOn.length; i++) {
            // After resetBitmap the array is null and every icon is skipped; a recycled bitmap is
            // skipped too.
            Bitmap icon = mIcons == null ? null : mIcons[i * 2 + (iconsOn[i] ? 1 : 0)];
            if (icon != null && !icon.isRecycled()) {
                // Unlike the text flags, x and y here are the bitmap's top-left corner, 30 dp
                // above the top row.
                canvas.drawBitmap(icon, numStartX + unit * iconsX[i], row0 - dp2px(30), mPaint);
            }
        }

        // 指针:刻度的第一个值为满量程,超出两端时停在端点;NaN(还没有有效值)指向0
        int full = mDivideNumList.isEmpty() ? 0 : mDivideNumList.get(0);
        // 0.5 is the middle of the arc, 150 + 120 = 270°, straight up, where 0 sits on a mirrored
        // scale. This value is kept when there is no scale, when the full scale is 0, or when the
        // value is NaN.
        float percent = 0.5f;
        if (full != 0 && !Float.isNaN(mCurNum)) {
            // Maps −full…+full to 0…1 and clamps the result. With full 6, a value of 3 gives (6 +
            // 3) / 12 = 0.75, an angle of 150 + 180 = 330°; a value of −9 gives −0.25, which is
            // clamped to 0 at 150°.
            percent = Math.max(0f, Math.min(1f, (full + mCurNum) / (full * 2f)));
        }
        float angle = startAngle + percent * mSweepAngle;
        // The pointer is a dot 5 dp outside the inner circle plus a thin triangle. The triangle's
        // tip lies 12 dp further in, and its base spans 1.75° either side of the pointer angle.
        float pointerRadius = mCircleInRadius + dp2px(5);
        mPaint.setColor(mColorWhite);
        canvas.drawCircle(getXByAngle(pointerRadius, angle), getYByAngle(pointerRadius, angle), dp2px(4.5f), mPaint);
        mPath.reset();
        mPath.moveTo(getXByAngle(pointerRadius - dp2px(12), angle), getYByAngle(pointerRadius - dp2px(12), angle));
        mPath.lineTo(getXByAngle(pointerRadius, angle - 1.75f), getYByAngle(pointerRadius, angle - 1.75f));
        mPath.lineTo(getXByAngle(pointerRadius, angle + 1.75f), getYByAngle(pointerRadius, angle + 1.75f));
        canvas.drawPath(mPath, mPaint);
    }

    /**
     * Uses whatever size and alignment the caller set on mPaint; only the colour is chosen here.
     */
    private void drawFlag(Canvas canvas, String text, boolean on, float x, float y) {
        mPaint.setColor(on ? mColorWhite : mColorLine);
        canvas.drawText(text, x, y, mPaint);
    }

    /**
     * Distance from a vertical centre to the baseline: half the text height minus the descent.
     * With an ascent of −30 and a descent of 8, 38 / 2 − 8 = 11, so text drawn 11 px lower is
     * centred on the point.
     */
    private int calcBaseline() {
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        return (int) ((fm.descent - fm.ascent) / 2 - fm.descent);
    }

    /**
     * Angle is in degrees, with 0 at 3 o'clock; because screen y grows downward, larger angles
     * turn clockwise.
     */
    private float getXByAngle(float radius, float angle) {
        return (float) (mCircleX + radius * Math.cos(Math.toRadians(angle)));
    }

    private float getYByAngle(float radius, float angle) {
        return (float) (mCircleY + radius * Math.sin(Math.toRadians(angle)));
    }

    private int dp2px(float dpValue) {
        // Rounded by adding 0.5 before truncating: 10 dp at density 2.625 is 26.25, which gives
        // 26.
        return (int) (dpValue * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 设置设备是否连接
     */
    public void setConnected(boolean connected) {
        mIsConnected = connected;
        // postInvalidateDelayed is usable from any thread; the redraw follows 100 ms later.
        postInvalidateDelayed(100);
    }

    /**
     * 设置当前显示数字
     *
     * @param curNum   指针数值(NaN:没有有效值)
     * @param showText 屏幕上的文字,负号单独显示
     */
    public void setCurNum(float curNum, String showText) {
        // Any minus in the text lights the separate sign and is removed, so "-1.2" shows 1.2 with
        // the sign lit, while mCurNum keeps its own sign for the pointer. showText must not be
        // null, and because this calls invalidate it must run on the UI thread.
        mIsMinus = showText.contains("-");
        numText = showText.replace("-", "");
        mCurNum = curNum;
        invalidate();
    }

    /**
     * 刻度值,第一个为满量程
     */
    public void setmDivideNumList(List<Integer> mDivideNumList) {
        // Calls invalidate, so it must run on the UI thread.
        this.mDivideNumList = mDivideNumList;
        invalidate();
    }

    /**
     * 断开后回到初始显示
     */
    public void reset() {
        // With mCurNum at 0 the pointer returns to the middle. One all-zero array then clears
        // every flag and icon state through the setters, which also schedule the redraw;
        // mIsConnected is left unchanged.
        mCurNum = 0;
        numText = DEFAULT_TEXT;
        int[] off = new int[4];
        setRSAUDA(off);
        DKNU(off);
        IMPM(off);
        HRRF(off);
        BHVA(off);
        SACF(off);
        MHMB(off);
    }

    /**
     * 释放图标
     */
    public void resetBitmap() {
        // Only the constructor loads the icons, so after this call they stay off the face for the
        // life of the view.
        if (mIcons != null) {
            for (Bitmap icon : mIcons) {
                if (icon != null) {
                    icon.recycle();
                }
            }
            mIcons = null;
        }
    }

    /**
     * AC,DC,Auto
     */
    public void setRSAUDA(int[] data) {
        // Each indicator setter reads one flag per array entry, index 0 first, and lights it only
        // for an exact 1. The array needs as many entries as the highest index read, which is four
        // for most setters.
        mIsAcOn = data[0] == 1;
        mIsDcOn = data[1] == 1;
        mIsAutoOn = data[2] == 1;
        postInvalidateDelayed(50);
    }

    /**
     * μ,n,K,DI
     */
    public void DKNU(int[] data) {
        mIsuOn = data[0] == 1;
        mIsnOn = data[1] == 1;
        mIsKOn = data[2] == 1;
        // DI switches one of the five icons rather than a text flag.
        mIsDIOn = data[3] == 1;
        postInvalidateDelayed(50);
    }

    /**
     * m,%,M,AI
     */
    public void IMPM(int[] data) {
        mIsmOn = data[0] == 1;
        mIsPreOn = data[1] == 1;
        mIsMOn = data[2] == 1;
        // AI also switches an icon.
        mIsAIOn = data[3] == 1;
        postInvalidateDelayed(50);
    }

    /**
     * F,Ω,△,DH
     */
    public void HRRF(int[] data) {
        mIsFOn = data[0] == 1;
        mIsOhmOn = data[1] == 1;
        mIsTriangleOn = data[2] == 1;
        mIsDhOn = data[3] == 1;
        postInvalidateDelayed(50);
    }

    /**
     * A,V,Hz,BA
     */
    public void BHVA(int[] data) {
        mIsAOn = data[0] == 1;
        mIsVOn = data[1] == 1;
        mIsHzOn = data[2] == 1;
        // BA also switches an icon.
        mIsBAOn = data[3] == 1;
        postInvalidateDelayed(50);
    }

    /**
     * ℉,℃,NCV
     */
    public void SACF(int[] data) {
        mIsFTempOn = data[0] == 1;
        mIsCOn = data[1] == 1;
        mIsNcvOn = data[3] == 1;
        postInvalidateDelayed(50);
    }

    /**
     * TA,MIN,H-P,MAX
     */
    public void MHMB(int[] data) {
        // TA and H-P drive icons, while MIN and MAX drive the text flags above the number.
        mIsTAOn = data[0] == 1;
        mIsMinOn = data[1] == 1;
        mIsHPOn = data[2] == 1;
        mIsMaxOn = data[3] == 1;
        postInvalidateDelayed(100);
    }
}
