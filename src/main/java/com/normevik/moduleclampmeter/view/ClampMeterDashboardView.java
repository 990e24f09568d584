/*
 * Draws a clamp-meter dial: a 240° arc with 17 ticks and nine scale labels, a pointer placed by
 * the current reading, a centred numeric readout with a separate minus sign, and rows of unit,
 * mode and icon indicators. Each indicator is drawn in the white colour when its flag is set and
 * in the dim arc colour otherwise. Callers push state through setCurNum, the single-flag setters
 * and the packed int-array setters, and most of them schedule a redraw. onDraw then reads all
 * fields in one pass, using the geometry fixed by onSizeChanged. The icon bitmaps are decoded on a
 * worker thread started by the constructor, and onDraw skips the icon row until that thread sets
 * mBitmapsLoaded.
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
 * Describe : 钳形表仪表盘
 */
public class ClampMeterDashboardView extends View {
    /**
     * Reused for the pointer triangle and reset at the start of each use, so no path data carries
     * over between draws.
     */
    private Path mPath;
    /**
     * Square bounds of the thin outer ring and the thick inner arc; they stay null until
     * onSizeChanged runs, and onDraw depends on them.
     */
    private RectF mRectCircleIn, mRectCircleOut;
    private float mCircleInRadius, mCircleOutRadius;
    private float mCircleX, mCircleY;
    private Paint mPaint;
    /**
     * Drives all angular layout: the arc start (150° for 240), tick spacing (240/16 = 15°), label
     * spacing (240/8 = 30°) and the pointer mapping.
     */
    private int mSweepAngle = 240;
    /**
     * mColorLine is both the arc colour and the "off" colour of every indicator, and mColorWhite
     * is the "on" colour.
     */
    private int mColorLine, mColorDivide, mColorWhite;
    /**
     * Scale labels, read from index 0 at the right end of the arc (30°) over the top (index 4 at
     * 270°) to index 8 at the left end (150°); element 0 also serves as the pointer's full-scale
     * value.
     */
    private List<Integer> mDivideNumList;
    /**
     * Signed reading that positions the pointer; its sign is independent of the minus flag derived
     * from the text.
     */
    private float mCurNum = 0;
    /**
     * Readout text with any minus sign removed; the sign is drawn separately from mIsMinus.
     */
    private String numText = "0.0.0.0";
    private Typeface typeface = null;
    /**
     * Selects white or dim for both the outer ring and the main number.
     */
    private boolean mIsConnected;
    /**
     * Each flag here and on the lines below picks white or dim for exactly one label, symbol or
     * icon in onDraw.
     */
    private boolean mIsMinus, mIsFTempOn, mIsCOn, mIsPreOn;
    private boolean mIsMaxOn, mIsMinOn, mIsDhOn, mIsTriangleOn;
    private boolean mIsmOn, mIsuOn, mIsnOn, mIsKOn, mIsMOn, mIsOhmOn, mIsHzOn, mIsFOn;
    private boolean mIsAOn, mIsVOn, mIsNcvOn;
    private boolean mIsDcOn, mIsAcOn, mIsAutoOn;
    private boolean mIsHPOn, mIsTAOn, mIsBAOn, mIsDIOn, mIsAIOn;

    private Context mContext;

    public ClampMeterDashboardView(Context context) {
        this(context, null);
    }

    public ClampMeterDashboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClampMeterDashboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        // Used only for the large readout; onDraw resets the typeface to null right after drawing
        // the number.
        typeface = Typeface.createFromAsset(context.getAssets(), "Oswald-Light-TTF.sfd.ttf");
        mColorLine = getResources().getColor(R.color.colorValueBackground);
        mColorDivide = getResources().getColor(R.color.colorDivide);
        mColorWhite = getResources().getColor(R.color.colorWhite);
        // Nine labels matching the nine label positions in onDraw; the outer value 400 on both
        // ends marks the ±400 limits of the pointer scale.
        mDivideNumList = new ArrayList<Integer>() {
            {
                add(400);
                add(300);
                add(200);
                add(100);
                add(0);
                add(100);
                add(200);
                add(300);
                add(400);
            }
        };
        // Returns immediately after starting the decoding thread, so the first draws can happen
        // before any icon exists.
        createBitmap();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPath = new Path();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultWidth = dp2px(50);
        int width;
        int height;
        int MeasureSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int MeasureSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        // AT_MOST (for example wrap_content) gives a fixed 50dp width and ignores the offered
        // maximum; any other mode takes the spec size as the width.
        if (MeasureSpecMode == MeasureSpec.AT_MOST) {
            width = defaultWidth;
            height = (int) (width * 0.8f);
        } else {
            width = MeasureSpecSize;
            // Height is always 0.8 × width and heightMeasureSpec is never read; a 500px width
            // gives 500×400.
            height = (int) (width * 0.8f);
        }
        //保存测量宽度和测量高度
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // w / 2 is integer division before the dp offset is subtracted; with w = 500 and density 2
        // this gives 250 − 20 = 230.
        mCircleOutRadius = w / 2 - dp2px(10);
        // Square of side 2r centred horizontally at w/2 and vertically at h/2 + h/6 = 2h/3,
        // lowering the dial within the view.
        mRectCircleOut = new RectF(w / 2f - mCircleOutRadius,
                h / 2f - mCircleOutRadius + h / 6f,
                w / 2f - mCircleOutRadius + mCircleOutRadius * 2,
                h / 2f - mCircleOutRadius + h / 6f + mCircleOutRadius * 2);


        // Inner radius is 15dp smaller than the outer one; 250 − 50 = 200 in the same example.
        mCircleInRadius = w / 2 - dp2px(25);
        mRectCircleIn = new RectF(w / 2f - mCircleInRadius,
                h / 2f - mCircleInRadius + h / 6f,
                w / 2f - mCircleInRadius + mCircleInRadius * 2,
                h / 2f - mCircleInRadius + h / 6f + mCircleInRadius * 2);
        // The centre shared by every angle calculation; with w = 500 and h = 400 it is (250,
        // 266.7).
        mCircleX = (mRectCircleIn.right + mRectCircleIn.left) / 2;
        mCircleY = (mRectCircleIn.bottom + mRectCircleIn.top) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 90 − (360 − 240)/2 = 30, then 360 − 240 + 30 = 150, so the arc runs clockwise from 150°
        // (lower left) to 390° = 30° (lower right), leaving a 120° gap at the bottom.
        int startAngle = 90 - (360 - mSweepAngle) / 2;
        startAngle = 360 - mSweepAngle + startAngle;
//                水平居中
        //画弧线
        mPaint.setStrokeCap(Paint.Cap.BUTT);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mColorLine);
        mPaint.setStrokeWidth(dp2px(10));
        canvas.drawArc(mRectCircleIn, startAngle, mSweepAngle, false, mPaint);
        //画下面的分度表
//        画布是顺时针旋转,所以刻度角度画布是逆时针旋转
        canvas.save();
        // Moves the origin to the dial centre so each tick can be drawn along the positive x axis
        // and then rotated into place.
        canvas.translate(mCircleX, mCircleY);
        // Starts the ticks at 30°, the clockwise end of the arc.
        canvas.rotate(90 - (360 - mSweepAngle) / 2f);
        float divideAngle = mSweepAngle / 16f;
        mPaint.setColor(mColorDivide);
        mPaint.setStyle(Paint.Style.FILL);
//        分度线
        for (int i = 0; i < 17; i++) {
            float left;
            float right;
            // Every fourth tick (i = 0, 4, 8, 12, 16) is longer and thicker, so there are five
            // major ticks 60° apart.
            if (i % 4 == 0) {
                left = mCircleInRadius - dp2px(7);
                right = mCircleInRadius + dp2px(6);
                mPaint.setStrokeWidth(dp2px(2.5f));
            } else {
                left = mCircleInRadius - dp2px(3);
                right = mCircleInRadius + dp2px(5);
                mPaint.setStrokeWidth(dp2px(2));
            }
            // Spans the arc radius, from 7dp inside to 6dp outside for major ticks and 3dp inside
            // to 5dp outside for minor ones.
            canvas.drawLine(left, 0, right, 0, mPaint);
            // Negative rotation steps counterclockwise on screen; after 16 steps of 15° the last
            // tick lands at 30 − 240 = −210 = 150°.
            canvas.rotate(-divideAngle);
        }
        // Undoes the translate and rotations so later drawing uses plain view coordinates.
        canvas.restore();
//        分度表数字
        mPaint.setColor(mColorWhite);

        mPaint.setTextSize(dp2px(10));
        mPaint.setTextAlign(Paint.Align.CENTER);
        divideAngle = mSweepAngle / 8f;
        for (int i = 0; i < 9; i++) {
//            逆时针旋转
            float angle = 360 - (i - 1) * divideAngle;
            float numX = getXByAngle(mCircleX, mCircleInRadius - dp2px(17.5f), angle);
            // calcBaseline moves the baseline down so the text is vertically centred on the
            // computed point rather than sitting above it.
            float numY = getYByAngle(mCircleY, mCircleInRadius - dp2px(17.5f), angle) + calcBaseline();
            canvas.drawText("" + mDivideNumList.get(i), numX, numY, mPaint);
        }
//        绘制外环
        mPaint.setColor(mIsConnected ? mColorWhite : mColorLine);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp2px(3));
        // Thin ring on the same angles as the inner arc, 15dp further out.
        canvas.drawArc(mRectCircleOut, startAngle, mSweepAngle, false, mPaint);
        float numCenterX = mCircleX;
        float numCenterY = mCircleY + dp2px(5);

//        绘制数字,数字位于整个仪表中间
        mPaint.setColor(mIsConnected ? mColorWhite : mColorLine);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTypeface(typeface);

        // Readout size scales with view height, 20% of it.
        mPaint.setTextSize(getHeight() * 0.2f);
        // numCenterY is the baseline, 5dp below the dial centre, and the alignment is still CENTER
        // from the labels.
        canvas.drawText(numText, mCircleX, numCenterY, mPaint);
//        取消自定义字体,显示单位和其他
        mPaint.setTypeface(null);
        float numStartX = numCenterX - calcNumWidth() / 2f;
        // Baseline minus calcBaseline gives the visual centre of the text, and half the text
        // height either side gives its top (numStartY) and bottom (numEndY).
        float numStartY = numCenterY - calcBaseline() - calcNumHeight() / 2f;
        float numEndX = numCenterX + calcNumWidth() / 2f;
        float numEndY = numCenterY - calcBaseline() + calcNumHeight() / 2f;
        float numCenterY2 = (numEndY + numStartY) / 2f;
//        负号
        mPaint.setColor(mIsMinus ? mColorWhite : mColorLine);
        mPaint.setTextAlign(Paint.Align.RIGHT);
        // Drawn at readout size, right-aligned 5dp left of the number box.
        canvas.drawText("-", numStartX - dp2px(5), numCenterY, mPaint);
//     F,℃,%
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setTextSize(dp2px(12));
        float fcX = numEndX + dp2px(5);
        // Computed at the 12dp size so each symbol is centred on its y; ℉, ℃ and ％ are stacked
        // 15dp apart around the readout's visual centre.
        float fcTempY = calcBaseline();
        mPaint.setColor(mIsFTempOn ? mColorWhite : mColorLine);
        canvas.drawText("℉", fcX, numCenterY2 - dp2px(15) + fcTempY, mPaint);
        mPaint.setColor(mIsCOn ? mColorWhite : mColorLine);
        canvas.drawText("℃", fcX, numCenterY2 + fcTempY, mPaint);
        mPaint.setColor(mIsPreOn ? mColorWhite : mColorLine);
        canvas.drawText("％", fcX, numCenterY2 + dp2px(15) + fcTempY, mPaint);
//        MAX,MIN,DH,△
        mPaint.setTextSize(dp2px(10));
        mPaint.setTextAlign(Paint.Align.CENTER);
        // Reused as a horizontal unit: one 24th of the number box width; indicator x positions
        // below are multiples of it from numStartX.
        divideAngle = (numEndX - numStartX) / 24f;
        // Each label row is placed relative to the number box: 7.5dp below its bottom here, 27.5dp
        // below it for the units row.
        float middle1Y = numEndY + dp2px(7.5f);
        mPaint.setColor(mIsMaxOn ? mColorWhite : mColorLine);
        canvas.drawText("MAX", numStartX + divideAngle * 4.5f, middle1Y, mPaint);
        mPaint.setColor(mIsMinOn ? mColorWhite : mColorLine);
        canvas.drawText("MIN", numStartX + divideAngle * 9.5f, middle1Y, mPaint);
        mPaint.setColor(mIsDhOn ? mColorWhite : mColorLine);
        canvas.drawText("DH", numStartX + divideAngle * 14.5f, middle1Y, mPaint);
        mPaint.setColor(mIsTriangleOn ? mColorWhite : mColorLine);
        canvas.drawText("△", numStartX + divideAngle * 19.5f, middle1Y, mPaint);


//        K,M,Ω,Hz,n,m,μ,F,V,A,NCV
        float middle2Y = numEndY + dp2px(27.5f);
        mPaint.setColor(mIsKOn ? mColorWhite : mColorLine);
        canvas.drawText("K", numStartX + divideAngle * 2f, middle2Y, mPaint);
        mPaint.setColor(mIsMOn ? mColorWhite : mColorLine);
        canvas.drawText("M", numStartX + divideAngle * 3.5f, middle2Y, mPaint);
        mPaint.setColor(mIsOhmOn ? mColorWhite : mColorLine);
        canvas.drawText("Ω", numStartX + divideAngle * 5f, middle2Y, mPaint);
        mPaint.setColor(mIsHzOn ? mColorWhite : mColorLine);
        canvas.drawText("Hz", numStartX + divideAngle * 7f, middle2Y, mPaint);
        mPaint.setColor(mIsnOn ? mColorWhite : mColorLine);
        canvas.drawText("n", numStartX + divideAngle * 10f, middle2Y, mPaint);
        mPaint.setColor(mIsmOn ? mColorWhite : mColorLine);
        canvas.drawText("m", numStartX + divideAngle * 11.3f, middle2Y, mPaint);
        mPaint.setColor(mIsuOn ? mColorWhite : mColorLine);
        canvas.drawText("μ", numStartX + divideAngle * 12.6f, middle2Y, mPaint);
        mPaint.setColor(mIsFOn ? mColorWhite : mColorLine);
        canvas.drawText("F", numStartX + divideAngle * 15f, middle2Y, mPaint);
        mPaint.setColor(mIsVOn ? mColorWhite : mColorLine);
        canvas.drawText("V", numStartX + divideAngle * 16f, middle2Y, mPaint);
        mPaint.setColor(mIsAOn ? mColorWhite : mColorLine);
        canvas.drawText("A", numStartX + divideAngle * 17f, middle2Y, mPaint);
        mPaint.setColor(mIsNcvOn ? mColorWhite : mColorLine);
        canvas.drawText("NCV", numStartX + divideAngle * 20f, middle2Y, mPaint);

//        DC,AC,Auto
        float middle3Y = numStartY - dp2px(5);
        float middleBitmapY = middle3Y - dp2px(30);
        mPaint.setColor(mIsDcOn ? mColorWhite : mColorLine);
        canvas.drawText("DC", numStartX + divideAngle * 7f, middle3Y, mPaint);
        mPaint.setColor(mIsAcOn ? mColorWhite : mColorLine);
        canvas.drawText("AC", numStartX + divideAngle * 12f, middle3Y, mPaint);
        mPaint.setColor(mIsAutoOn ? mColorWhite : mColorLine);
        canvas.drawText("Auto", numStartX + divideAngle * 17f, middle3Y, mPaint);

        mPaint.setColor(mIsDcOn ? mColorWhite : mColorLine);

//        指针小圆点
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mColorWhite);
        float pointerRadius = mCircleInRadius + dp2px(5);
        // Full scale comes from the first label; with 400 the pointer covers −400…400 and clamps
        // outside that range.
        int num = mDivideNumList.get(0);
        float sweepAngle;
        if (mCurNum < -num) {
            sweepAngle = 0;
        } else if (mCurNum > num) {
            sweepAngle = mSweepAngle;
        } else {
            // Maps the reading linearly onto the arc: 200 gives (400 + 200)/800 = 0.75, then 0.75
            // × 240 = 180°, so the pointer sits at 150 + 180 = 330°, where the label "200" is.
            float percent = (num + mCurNum) / (num * 2);
            sweepAngle = percent * mSweepAngle;
        }
        float bluePointX = getXByAngle(mCircleX, pointerRadius, sweepAngle + startAngle);
        float bluePointY = getYByAngle(mCircleY, pointerRadius, sweepAngle + startAngle);
        // Pointer dot of radius 4.5dp sits 5dp outside the inner arc, at the same radius as the
        // triangle base.
        canvas.drawCircle(bluePointX, bluePointY, dp2px(4.5f), mPaint);
//        画三角形,箭头
        bluePointX = getXByAngle(mCircleX, pointerRadius - dp2px(12), sweepAngle + startAngle);
        bluePointY = getYByAngle(mCircleY, pointerRadius - dp2px(12), sweepAngle + startAngle);
        float childPoint1X = getXByAngle(mCircleX, pointerRadius, sweepAngle + startAngle - 1.75f);
        float childPoint1Y = getYByAngle(mCircleY, pointerRadius, sweepAngle + startAngle - 1.75f);
        float childPoint2X = getXByAngle(mCircleX, pointerRadius, sweepAngle + startAngle + 1.75f);
        float childPoint2Y = getYByAngle(mCircleY, pointerRadius, sweepAngle + startAngle + 1.75f);
        mPath.reset();
        mPath.moveTo(bluePointX, bluePointY);
        mPath.lineTo(childPoint1X, childPoint1Y);
        mPath.lineTo(childPoint2X, childPoint2Y);
        canvas.drawPath(mPath, mPaint);
//        H-P,TA,BA,DI,AI
        // Skipped until the worker thread has decoded the icons; it posts a redraw when done.
        if (!mBitmapsLoaded) {
            return;
        }
        // Reading the volatile flag as true makes all bitmap fields assigned before it on the
        // worker thread visible here.
        canvas.drawBitmap(mIsHPOn ? HPbitmapOn : HPbitmapOff, numStartX + divideAngle * 3f, middleBitmapY, mPaint);
        canvas.drawBitmap(mIsTAOn ? TAbitmapOn : TAbitmapOff, numStartX + divideAngle * 6f, middleBitmapY, mPaint);
        canvas.drawBitmap(mIsBAOn ? BAbitmapOn : BAbitmapOff, numStartX + divideAngle * 10f, middleBitmapY, mPaint);
        canvas.drawBitmap(mIsDIOn ? DIbitmapOn : DIbitmapOff, numStartX + divideAngle * 14f, middleBitmapY, mPaint);
        canvas.drawBitmap(mIsAIOn ? AIbitmapOn : AIbitmapOff, numStartX + divideAngle * 18f, middleBitmapY, mPaint);
    }

    /**
     * 计算基线
     */
    private int calcBaseline() {
        // Offset from the vertical centre of the text to its baseline, half the ascent-to-descent
        // height minus the descent; it depends on the paint's current text size and typeface, so
        // callers set those first.
        return (int) ((mPaint.getFontMetrics().descent -mPaint.getFontMetrics().ascent) / 2 - mPaint.getFontMetrics().descent);
    }

    private float calcNumWidth() {
        // Width of the fixed template string, not of the text actually shown.
        return mPaint.measureText("0.0.0.0");
    }

    private float calcNumHeight() {
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        return fontMetrics.descent - fontMetrics.ascent;
    }

    /**
     * 刷新界面
     */
    public void refresh() {
        // invalidate must be called on the UI thread; the setters that use postInvalidateDelayed
        // may be called from any thread.
        invalidate();
    }

    /**
     * 设置设备是否连接
     *
     * @param connected 连接状态
     */
    public void setConnected(boolean connected) {
        mIsConnected = connected;
        // Schedules the redraw 100ms later rather than drawing immediately.
        postInvalidateDelayed(100);
    }

    /**
     * 设置当前显示数字
     *
     * @param curNum 当前指针数字
     */
    public void setCurNum(float curNum, String showText) {
        // showText must not be null; every "-" is removed from the text, so "-12.5" draws "12.5"
        // with the separate minus sign lit.
        if (showText.contains("-")) {
            numText = showText.replace("-", "");
            mIsMinus = true;
        } else {
            mIsMinus = false;
            numText = showText;
        }
        // The pointer uses curNum with its own sign, whatever the text shows.
        mCurNum = curNum;
        invalidate();
    }


    /**
     * 获取圆上任意角度的坐标 x
     *
     * @param cx           圆心X坐标
     * @param radius       圆的半径
     * @param cirAngle     角度
     * @return 返回圆上任意角度的坐标这里有一定误差，但是对于我们的绘制没有影响！
     */
    private float getXByAngle(float cx, float radius, float cirAngle) {
        // Degrees are converted to radians; with the screen's y axis pointing down, growing angles
        // move clockwise, matching drawArc.
        return (float) (cx + radius * Math.cos(cirAngle * Math.PI / 180));
    }

    /**
     * 获取圆上任意角度的坐标 y
     *
     * @param cy           圆心y坐标
     * @param radius       圆的半径
     * @param cirAngle     角度
     * @return 返回圆上任意角度的坐标这里有一定误差，但是对于我们的绘制没有影响！
     */
    private float getYByAngle(float cy, float radius, float cirAngle) {
        return (float) (cy + radius * Math.sin(cirAngle * Math.PI / 180));
    }

    /**
     * 根据xy坐标获取对于圆心的角度
     *
     * @param cx 圆心x坐标
     * @param cy 圆心y坐标
     * @param x  传入的x坐标
     * @param y  传入的y坐标
     * @return 返回传入的坐标对应的角度
     */
    private float getAngleByXY(float cx, float cy, int x, int y) {
        // atan2 yields −180…180, which is shifted into 0…360; a point straight above the centre
        // gives −90 and then 270.
        float a = (float) Math.toDegrees(Math.atan2(y - cy, x - cx));
        return a < 0 ? a + 360 : a;
    }

    /**
     * 根据手机分辨率从 dp 转成 px
     *
     * @param dpValue dp值
     * @return 返回px值
     */
    private int dp2px(float dpValue) {
        float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: 10dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public void setmIsFTempOn(boolean mIsFTempOn) {
        this.mIsFTempOn = mIsFTempOn;
        postInvalidateDelayed(100);
    }

    public void setCOn(boolean mIsCOn) {
        this.mIsCOn = mIsCOn;
        postInvalidateDelayed(100);
    }

    public void setPreOn(boolean mIsPreOn) {
        this.mIsPreOn = mIsPreOn;
        postInvalidateDelayed(100);
    }

    public void setMaxOn(boolean mIsMaxOn) {
        this.mIsMaxOn = mIsMaxOn;
        postInvalidateDelayed(100);
    }

    public void setMinOn(boolean mIsMinOn) {
        this.mIsMinOn = mIsMinOn;
        postInvalidateDelayed(100);
    }

    public void setDhOn(boolean mIsDhOn) {
        this.mIsDhOn = mIsDhOn;
        postInvalidateDelayed(100);
    }

    public void setTriangleOn(boolean mIsTriangleOn) {
        this.mIsTriangleOn = mIsTriangleOn;
        postInvalidateDelayed(100);
    }

    public void setKOn(boolean mIsKOn) {
        this.mIsKOn = mIsKOn;
        postInvalidateDelayed(100);
    }

    /**
     * Same effect as setKOn.
     */
    public void setmIsKOn(boolean KOn) {
        this.mIsKOn = KOn;
        postInvalidateDelayed(100);
    }

    public void setmIsMOn(boolean mIsMOn) {
        this.mIsMOn = mIsMOn;
        postInvalidateDelayed(100);
    }

    public void setmIsOhmOn(boolean mIsOhmOn) {
        // Assigns without scheduling a redraw, so the change shows on the next draw requested by
        // another call; setmIsFOn, setmIsVOn, setmIsAOn and setmIsNcvOn behave the same way.
        this.mIsOhmOn = mIsOhmOn;
    }

    public void setHzOn(boolean mIsHzOn) {
        this.mIsHzOn = mIsHzOn;
        postInvalidateDelayed(100);
    }

    public void setNmOn(boolean mIsnOn) {
        this.mIsnOn = mIsnOn;
        postInvalidateDelayed(100);
    }

    public void setFvaOn(boolean fvaOn) {
        mIsFOn = fvaOn;
        postInvalidateDelayed(100);
    }

    public void setNcvOn(boolean ncvOn) {
        mIsNcvOn = ncvOn;
        postInvalidateDelayed(100);
    }

    public void setVOn(boolean VOn) {
        mIsVOn = VOn;
        postInvalidateDelayed(100);
    }

    public void setDcOn(boolean mIsDcOn) {
        this.mIsDcOn = mIsDcOn;
        postInvalidateDelayed(100);
    }

    public void setAcOn(boolean mIsAcOn) {
        this.mIsAcOn = mIsAcOn;
        postInvalidateDelayed(100);
    }

    public void setAutoOn(boolean mIsAutoOn) {
        this.mIsAutoOn = mIsAutoOn;
        postInvalidateDelayed(100);
    }

    public void setHighPressureIcon(boolean isOn) {
        mIsHPOn = isOn;
        postInvalidateDelayed(100);
    }

    public void setmIsTAOn(boolean mIsTAOn) {
        this.mIsTAOn = mIsTAOn;
        postInvalidateDelayed(100);
    }

    public void setmIsBAOn(boolean mIsBAOn) {
        this.mIsBAOn = mIsBAOn;
        postInvalidateDelayed(100);
    }

    public void setmIsDIOn(boolean mIsDIOn) {
        this.mIsDIOn = mIsDIOn;
        postInvalidateDelayed(100);
    }

    public void setmIsAIOn(boolean mIsAIOn) {
        this.mIsAIOn = mIsAIOn;
        postInvalidateDelayed(100);
    }

    public void setmIsFOn(boolean mIsFOn) {
        this.mIsFOn = mIsFOn;
    }

    public void setmIsVOn(boolean mIsVOn) {
        this.mIsVOn = mIsVOn;
    }

    public void setmIsAOn(boolean mIsAOn) {
        this.mIsAOn = mIsAOn;
    }

    public void setmIsNcvOn(boolean mIsNcvOn) {
        this.mIsNcvOn = mIsNcvOn;
    }

    /**
     * 设置dcac
     */
    public void setRSAUDA(int[] data) {
        // Each element is a flag where only 1 means on; index 0 is AC, 1 is DC and 2 is Auto, so
        // the array needs at least three elements.
        mIsAutoOn = data[2] == 1;
        mIsDcOn = data[1] == 1;
        mIsAcOn = data[0] == 1;
        postInvalidateDelayed(50);
    }

    /**
     * 设置DI,K,n,u
     */
    public void DKNU(int[] data) {
        // Indices 3..0 map to DI, K, n and μ; any value other than 1 turns the indicator off.
        mIsDIOn = data[3] == 1;
        mIsKOn = data[2] == 1;
        mIsnOn = data[1] == 1;
        mIsuOn = data[0] == 1;
        postInvalidateDelayed(50);
    }

    /**
     * 设置IMPM
     */
    public void IMPM(int[] data) {
        // Index 3 is the AI icon, 2 is M, 1 is the ％ sign and 0 is m.
        mIsAIOn = data[3] == 1;
        mIsMOn = data[2] == 1;
        mIsPreOn = data[1] == 1;
        mIsmOn = data[0] == 1;
        postInvalidateDelayed(50);
    }

    /**
     * 设置功能图标
     */
    public void HRRF(int[] data) {
        // Index 3 is DH, 2 is △, 1 is Ω and 0 is F.
        mIsDhOn = data[3] == 1;
        mIsTriangleOn = data[2] == 1;
        mIsOhmOn = data[1] == 1;
        mIsFOn = data[0] == 1;
        postInvalidateDelayed(50);
    }

    /**
     * 信号格式,AVHZ,BA
     */
    public void BHVA(int[] data) {
        // Index 3 is the BA icon, 2 is Hz, 1 is V and 0 is A.
        mIsBAOn = data[3] == 1;
        mIsHzOn = data[2] == 1;
        mIsVOn = data[1] == 1;
        mIsAOn = data[0] == 1;
        postInvalidateDelayed(50);
    }

    /**
     * 设置SACF
     */
    public void SACF(int[] data) {
        // Index 2 is never read; four elements are still required because index 3 sets NCV.
        mIsFTempOn = data[0] == 1;
        mIsCOn = data[1] == 1;
        mIsNcvOn = data[3] == 1;
        postInvalidateDelayed(50);
    }

    /**
     * 设置MAX,H-P,MIN,TA
     */
    public void MHMB(int[] data) {
        // Index 3 is MAX, 2 the H-P icon, 1 MIN and 0 the TA icon; this one redraws after 100ms,
        // the other packed setters after 50ms.
        mIsMaxOn = data[3] == 1;
        mIsHPOn = data[2] == 1;
        mIsMinOn = data[1] == 1;
        mIsTAOn = data[0] == 1;
        postInvalidateDelayed(100);
    }

    private Bitmap HPbitmapOn, HPbitmapOff;
    private Bitmap TAbitmapOff, TAbitmapOn;
    private Bitmap BAbitmapOn, BAbitmapOff;
    private Bitmap DIbitmapOff, DIbitmapOn;
    private Bitmap AIbitmapOn, AIbitmapOff;
    private Bitmap bitmap;
    /**
     * Volatile so that the UI thread sees the true value written by the worker thread and every
     * bitmap field assigned before it.
     */
    private volatile boolean mBitmapsLoaded;

    /**
     * 高频电压:H-P,小电流峰值:TA,电阻完好判断:BA,二极管:DI,电容:AI
     */
    private void createBitmap() {
        // All ten icons are decoded on a worker thread, so the constructor does not block. The
        // fields are assigned only when that thread runs; mBitmapsLoaded is set after the last.
        new Thread(() -> {
            HPbitmapOff = BitmapFactory.decodeResource(getResources(), R.drawable.clamp_meter_ic_1_off, null);
            HPbitmapOn = BitmapFactory.decodeResource(getResources(), R.drawable.clamp_meter_ic_1_on, null);

            TAbitmapOff = BitmapFactory.decodeResource(getResources(), R.drawable.clamp_meter_ic_2_off, null);
            TAbitmapOn = BitmapFactory.decodeResource(getResources(), R.drawable.clamp_meter_ic_2_on, null);

            BAbitmapOff = BitmapFactory.decodeResource(getResources(), R.drawable.clamp_meter_ic_3_off, null);
            BAbitmapOn = BitmapFactory.decodeResource(getResources(), R.drawable.clamp_meter_ic_3_on, null);

            DIbitmapOff = BitmapFactory.decodeResource(getResources(), R.drawable.clamp_meter_ic_4_off, null);
            DIbitmapOn = BitmapFactory.decodeResource(getResources(), R.drawable.clamp_meter_ic_4_on, null);

            AIbitmapOff = BitmapFactory.decodeResource(getResources(), R.drawable.clamp_meter_ic_5_off, null);
            AIbitmapOn = BitmapFactory.decodeResource(getResources(), R.drawable.clamp_meter_ic_5_on, null);
            // Set only after all ten decodes, so onDraw never sees a partly loaded set.
            mBitmapsLoaded = true;
            // postInvalidate is used because this runs off the UI thread, where invalidate is not
            // allowed.
            postInvalidate();
        }).start();
    }

    public void setmDivideNumList(List<Integer> mDivideNumList) {
        // The list is kept as passed and needs at least nine elements for the label loop; its
        // first element becomes the pointer's full-scale value, and no redraw is scheduled.
        this.mDivideNumList = mDivideNumList;
    }
}
