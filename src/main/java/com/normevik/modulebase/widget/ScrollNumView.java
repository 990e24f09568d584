/*
 * Shows a single digit centred in a bordered box and animates it rolling upward, digit by digit,
 * to a target value, while also letting the user drag the box around by touch. scrollNum and
 * setNum only store the target and request a redraw; onDraw then advances a shared offset each
 * frame and keeps invalidating itself until the deadline has passed and the rolled digit lands on
 * the target. When it settles, onDraw makes the shown digit the new starting digit and, once a
 * value has been set, notifies the ScrollDoneListener.
 */
package com.normevik.modulebase.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ScrollNumView extends View {
    /**
     * 中心位置文字滚动视图
     */

    private Context mContext;
    private Paint mPaint;
    private int mBaseline;

    private long mScrollMills;
    /**
     * -1 means no digit has settled yet; onDraw then rolls from 0 instead of from an old digit,
     * and getNum reports -1.
     */
    private int mOldNum;//旧的
    private int mNum;//新的
    private RectF mRectBorder;
    private RectF mRectBackground;

    //用户手指
    private float mCurX, mCurY;

    //当前数字滚动幅度
    private float mOffset;

    //滚轮滚动速度
    private float mScrollSpeed;

    //画笔颜色，线宽
    private int mColorBorder;
    private float mBorderWidth;
    private int mColorBackground;
    //未打开状态字体
    private int mColorFontDefault;
    //打开后字体
    private int mColorFont;
    /**
     * Stays false until setNum or scrollNum is called; while false the settled digit uses the
     * default colour and the listener is not called.
     */
    private boolean mOpen = false;

    //监听器
    private ScrollDoneListener mScrollDoneListener;

    public ScrollNumView(Context context) {
        this(context, null);
    }

    public ScrollNumView(Context context, AttributeSet attrs) {

        this(context, attrs, 0);
    }

    public ScrollNumView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;

        //初始化
        mColorBorder = Color.GRAY;
        mColorBackground = Color.WHITE;
        mColorFont = Color.BLUE;
        mColorFontDefault = Color.GRAY;
        mBorderWidth = dp2px(1);
        mScrollMills = 0;
        mOffset = 0;
        mOldNum = -1;
        mPaint = new Paint();

        mPaint.setAntiAlias(true);
        mPaint.setStrokeCap(Paint.Cap.BUTT);
        mPaint.setTextSize(dp2px(36));

        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN://按下
                // Raw screen coordinates stay fixed while setX/setY move the view under the
                // finger, so each delta is measured against the previous raw point.
                mCurX = event.getRawX();
                mCurY = event.getRawY();
                this.bringToFront();
                return true;
            case MotionEvent.ACTION_MOVE://移动
                float distanceX = event.getRawX() - mCurX;
                float distanceY = event.getRawY() - mCurY;
                this.setX(this.getX() + distanceX);
                this.setY(this.getY() + distanceY);
                mCurX = event.getRawX();
                mCurY = event.getRawY();

                return true;
            case MotionEvent.ACTION_UP://放开
                return false;
            default:
                return true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = dp2px(40);
        int height = dp2px(60);

        // Under AT_MOST (wrap_content) the size is a fixed 40 x 60 dp; any other mode takes the
        // size straight from the spec.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.AT_MOST) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }

        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.AT_MOST) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mRectBorder = new RectF(0, 0, w, h);
        mRectBackground = new RectF(0 + mBorderWidth, 0 + mBorderWidth, w - mBorderWidth, h - mBorderWidth);

        // One digit spans one view height, so at h/5 per frame a digit rolls past in five frames;
        // this replaces any speed set through setScrollSpeed before a size change.
        mScrollSpeed = h / 5.0F;
        // Centres the text vertically: half the text height (descent minus ascent) less the
        // descent, plus half the view height, gives the baseline.
        mBaseline = (int) ((mPaint.getFontMetrics().descent - mPaint.getFontMetrics().ascent) / 2 - mPaint.getFontMetrics().descent + getHeight() / 2.0F);//觉得baseline可以研究一下

    }

    @Override
    protected void onDraw(Canvas canvas) {
        int shortModNum;
        int longModNum;
        //绘制边框
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mColorBorder);
        canvas.drawRect(mRectBorder, mPaint);

        //绘制内部矩形
        mPaint.setColor(mColorBackground);
        canvas.drawRect(mRectBackground, mPaint);

        //绘制文字
        canvas.save();
        canvas.clipRect(mRectBackground);//遮罩文字

        //根据欲设置数值，绘制文字
        mOffset += mScrollSpeed;
        if (mOldNum != -1) {
            shortModNum = (int) (mOffset / (this.getHeight()) + mOldNum) % 10;
        } else {
            // Before anything settles mNum is 0 and the deadline is 0, so the first frame (offset
            // one step, digit 0) settles at once on 0 in the default colour.
            shortModNum = (int) (mOffset / (this.getHeight())) % 10;
        }
        longModNum = (shortModNum + 1) % 10;
        // Keeps rolling while the deadline lies ahead, the upper digit is not the target, or the
        // roll is more than one step past a digit boundary; with target 5 above, offset 240 (240 %
        // 120 = 0) stops it once the deadline has passed.
        if (mScrollMills > System.currentTimeMillis() || mNum != shortModNum || (mOffset % this.getHeight()) > mScrollSpeed) {//滚动时间未达到或未滚动到指定数字
            mPaint.setColor(mColorFont);
            canvas.drawText(shortModNum + "", this.getWidth() / 2.0F, mBaseline - mOffset % (this.getHeight()), mPaint);
            canvas.drawText(longModNum + "", this.getWidth() / 2.0F, mBaseline + this.getHeight() - mOffset % (this.getHeight()), mPaint);

            //continue to run
            invalidate();
        } else {
            if (mScrollMills <= System.currentTimeMillis()) {//滚动时间到
                if (mOpen) {
                    mPaint.setColor(mColorFont);
                    if (mScrollDoneListener != null) {
                        mScrollDoneListener.scrollDone(mOldNum, mNum, this);
                    }
                } else {
                    mPaint.setColor(mColorFontDefault);
                }
                canvas.drawText(mNum + "", this.getWidth() / 2.0F, mBaseline, mPaint);

                // Settling resets the offset and makes the target the start digit, so the next
                // scrollNum rolls on from it.
                mOldNum = mNum;
                mOffset = 0;
            }

            canvas.restore();
        }
    }

    public void setFontColor(int color) {
        mColorFont = color;
    }

    public void setFontDefaultColor(int color) {
        mColorFontDefault = color;
    }

    public void setFontSize(float size) {
        // The baseline depends on the font metrics, so it is recomputed here; size is given in dp.
        mPaint.setTextSize(dp2px(size));
        mBaseline = (int) ((mPaint.getFontMetrics().descent - mPaint.getFontMetrics().ascent) / 2 - mPaint.getFontMetrics().descent + getHeight() / 2.0F);
    }

    /**
     * The rectangles are built in onSizeChanged, so a new width only shows after the next size
     * change.
     */
    public void setBorderWidth(float dpWidth) {
        mBorderWidth = dp2px(dpWidth);
    }

    public void setBorderColor(int color) {
        mColorBorder = color;
    }

    @Override
    public void setBackgroundColor(int color) {
        mColorBackground = color;
    }

    public void setScrollSpeed(float speed) {
        mScrollSpeed = speed;
    }

    /**
     * Jumps without a roll: old digit and target match and the deadline is already past, so the
     * next onDraw settles at once and, since mOpen is set, calls the listener with equal old and
     * new values.
     */
    public void setNum(int num) {
        mOffset = 0;
        mNum = num;
        mOldNum = num;
        mScrollMills = 0;
        mOpen = true;//立即显示
        invalidate();
    }

    /**
     * Only the target and deadline change; the roll continues from the current start digit and may
     * pass the target several times until scrollMills milliseconds have elapsed.
     */
    public void scrollNum(int num, long scrollMills) {
        this.mNum = num;
        mOpen = true;
        this.mScrollMills = System.currentTimeMillis() + scrollMills;
        this.invalidate();
    }

    public int getNum() {
        if (mOldNum == -1) {
            return -1;
        } else {
            return mNum;
        }
    }

    public void setOnScrollDone(ScrollDoneListener listener) {
        this.mScrollDoneListener = listener;
    }

    /**
     * Rounds to the nearest pixel: 1 dp at density 2.75 gives 2.75 + 0.5 = 3.25, cast to 3.
     */
    private int dp2px(float dp) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    //监听
    public interface ScrollDoneListener {
        void scrollDone(int oldNum, int newNum, View v);
    }
}
