/*
 * Draws a top-down outline of a vehicle with twelve coloured tire boxes in four rows, and turns
 * taps on those boxes into tire indexes 0 to 11. onSizeChanged derives a layout unit from the view
 * size. onDraw lays out the boxes and stores each row's top and each column's left edge in fields,
 * which onTouchEvent and the getY methods read back, so those give meaningful results only after a
 * draw has run. A tire's colour comes from its slot in a twelve-entry status array plus a selected
 * index for each side, and the setters redraw when either of these changes.
 */
package com.normevik.tpms;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TpmsManyCarView extends View {


    /**
     * Per-tire status codes stored in indexStatusArr; the two AND_CHECKED values mark a tire with
     * an id or an alarm as also checked.
     */
    public static final int NOT_ID = 1;

    public static final int HAS_ID = 2;

    public static final int HAS_ALARM = 3;

    public static final int HAS_ID_AND_CHECKED = 4;

    public static final int HAS_ALARM_AND_CHECKED = 5;

    /**
     * Kept only in source and placed on setStatus's status parameter; it adds no runtime check, so
     * any int is accepted.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ManyCarStatus {
    }

    /**
     * When null, onTouchEvent returns false and the view consumes no touches.
     */
    private   OnCarViewClickListener   mOnCarViewClinkListener;

    /**
     * Position captured on ACTION_DOWN; the ACTION_UP hit test uses this point, not the release
     * point, and then resets it to 0.
     */
    float mX = 0;

    float mY = 0;

    /**
     * Called at the end of each onDraw that gets past the size check, when the row tops are
     * current, so getY2 to getY4 can be read from inside it.
     */
    public OnCarViewDrawOverListener mOnCarViewDrawOverListener;

    private Paint mPaint;

    /**
     * Reused every frame and reset after drawing, so the outline does not build up.
     */
    private Path mPath;
    private int mHeight;
    private int mWidth;

    private int mGrayColor;
    private int mThemeColor;
    private int mHasIdColor;
    private int mRedColor;
    private int mTextColor;
    /**
     * mHeadStart is the base unit s (width / 8) from which box sizes, gaps and corner radii are
     * derived; mHeadEnd mirrors it from the right edge; mHeadHeight (height / 5) is the cab depth.
     */
    private int mHeadStart;
    private int mHeadEnd;
    private int mHeadHeight;

    /**
     * Column left edges: mLeft2 inner left, mLeft3 inner right, mLeft4 outer right; the outer left
     * column always starts at x = 0. Written by onDraw, read by onTouchEvent.
     */
    private float mLeft2;
    private float mLeft3;
    private float mLeft4;

    /**
     * Tops of rows 1 to 4, set in onDraw and used for hit testing and by the getY methods.
     */
    private float mTop1;
    private float mTop2;
    private float mTop3;
    private float mTop4;

    //底部基准线数值
    private float baseLine;
    /**
     * Scratch rectangle shared by all drawing. After onDraw it holds the last tire box, and
     * onTouchEvent and the getY methods take its width and height as the size of every box.
     */
    private RectF mRectF;

    /**
     * Selected index for each side, -1 meaning none. The left value is compared with indexes 0, 2,
     * 4, 5, 8 and 9, the right value with 1, 3, 6, 7, 10 and 11.
     */
    private int mLeftCheckedIndex = -1;
    private int mRightCheckedIndex = -1;


    /**
     * Labels drawn inside the boxes and returned by getTitle; array position equals the tire
     * index.
     */
    private String[] indexStringArr = new String[]{
            "01", "02", "03", "04", "05", "06",
            "07", "08", "09", "10", "11", "12"};

    /**
     * Every tire starts as NOT_ID, so it is drawn grey until a status is set.
     */
    private int[] indexStatusArr = new int[]{
            NOT_ID, NOT_ID, NOT_ID, NOT_ID, NOT_ID, NOT_ID,
            NOT_ID, NOT_ID, NOT_ID, NOT_ID, NOT_ID, NOT_ID,};

    public TpmsManyCarView(Context context) {
        this(context, null);
    }

    public TpmsManyCarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TpmsManyCarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Centre alignment lets drawText take a box's centre x directly.
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics()));
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPath = new Path();
        mGrayColor = context.getResources().getColor(R.color.lightGrayTextColor);
        mThemeColor = context.getResources().getColor(R.color.colorPrimary);
        mHasIdColor = context.getResources().getColor(R.color.avatar_bg_2);
        mRedColor = context.getResources().getColor(R.color.publicWarningRed);
        mTextColor = Color.WHITE;
        mRectF = new RectF();

    }


    /**
     * An EXACTLY size is used as given; AT_MOST and UNSPECIFIED both fall back to 120dp wide by
     * 300dp tall, without checking any AT_MOST limit.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int height = heightSize;
        if (heightMode != MeasureSpec.EXACTLY) {
            height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics());
        }
        int width = widthSize;
        if (widthMode != MeasureSpec.EXACTLY) {
            width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, getResources().getDisplayMetrics());
        }

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        Log.i("TAG", "TpmsManyCarView onSizeChanged: ");
        mWidth = w;
        mHeight = h;
        // Example: w = 240, h = 300 gives mHeadHeight = 60, s = 30, mHeadEnd = 210.
        mHeadHeight = mHeight / 5;
        mHeadStart = mWidth / 8;
        mHeadEnd = mWidth - mHeadStart;
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        // Distance from the text's vertical centre to its baseline; adding it to a box's centre y
        // centres the label vertically.
        baseLine = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Width and height are still 0 until onSizeChanged has run, so nothing can be laid out.
        if (mWidth == 0 || mHeight == 0) {
            return;
        }

        mPaint.setColor(mThemeColor);
        mPaint.setStyle(Paint.Style.STROKE);

        // Cab outline: from its lower left corner across to the right, up to y = s, then round the
        // top corners and back down the left side.
        mPath.moveTo(mHeadStart, mHeadHeight);

        mPath.lineTo(mHeadEnd, mHeadHeight);
        mPath.lineTo(mHeadEnd, mHeadStart);
        //R角区域
        mRectF.set(mHeadEnd - mHeadStart * 2, 0, mHeadEnd, mHeadStart * 2);
        // The 2s square at the top right, with the arc starting at 0 degrees and sweeping -90,
        // rounds that corner with radius s and ends at (mHeadEnd - s, 0).
        mPath.arcTo(mRectF, 0, -90);

        mPath.lineTo(mHeadStart * 2, 0);
        //L角区域
        mRectF.set(mHeadStart, 0, mHeadStart + mHeadStart * 2, mHeadStart * 2);
        // Sweeps from 270 back to 180 degrees inside the 2s square at the top left, ending at (s,
        // s).
        mPath.arcTo(mRectF, 270, -90);
        mPath.lineTo(mHeadStart, mHeadHeight);
        //绘制车灯部分的分隔线
        mPath.moveTo(mHeadStart * 2, 0);
        mPath.lineTo(mHeadStart * 2, mHeadHeight);

        mPath.moveTo(mHeadEnd - mHeadStart, 0);
        mPath.lineTo(mHeadEnd - mHeadStart, mHeadHeight);

        //车身区域
        mRectF.set(mWidth / 2 - mHeadStart, mHeadHeight / 2, mWidth / 2 - mHeadStart + mHeadStart * 2, mHeadHeight / 2 + mHeadStart);
        // Drawn at once, before mRectF is reused: a box 2s wide centred on w / 2, running from
        // mHeadHeight / 2 down by s.
        canvas.drawRect(mRectF, mPaint);

        mPath.moveTo(mHeadStart, mHeadHeight / 2 - mHeadStart);
        // A curve across the cab width whose control point lies s above both ends.
        mPath.quadTo(mWidth / 2f, mHeadHeight / 2 - mHeadStart * 2, mHeadEnd, mHeadHeight / 2 - mHeadStart);

        // The body begins s/3 below the cab; the short verticals below connect the two.
        int endFrontWindow = mHeadHeight + mHeadStart / 3;
        mPath.moveTo(mHeadStart + mHeadStart / 2, mHeadHeight);
        mPath.lineTo(mHeadStart + mHeadStart / 2, endFrontWindow);

        mPath.moveTo(mHeadEnd - mHeadStart / 2, mHeadHeight);
        mPath.lineTo(mHeadEnd - mHeadStart / 2, endFrontWindow);

        // The side walls run to the bottom of the view.
        mPath.moveTo(mHeadStart, endFrontWindow);
        mPath.lineTo(mHeadStart, mHeight);

        mPath.moveTo(mHeadStart, endFrontWindow);
        mPath.lineTo(mHeadEnd, endFrontWindow);
        mPath.lineTo(mHeadEnd, mHeight);

        canvas.drawPath(mPath, mPaint);
        mPath.reset();

        // Tire boxes and labels below are filled, not stroked.
        mPaint.setStyle(Paint.Style.FILL);

        //绘制轮胎信息 - 第一行

        //第一行左边轮胎Y值
        mTop1 = (mHeadHeight / 2f) - mHeadStart;
        // The right column starts s/3 inside mHeadEnd, and its width mWidth - mLeft4 equals s +
        // s/3, the same as the left column. Example: s = 30 gives 200 to 240.
        mLeft4 = mHeadEnd - mHeadStart / 3;
        //绘制第一行左边轮胎方框
        mRectF.set(0, mTop1, mHeadStart + mHeadStart / 3, mTop1 + (mHeadStart * 2 + mHeadStart / 3));
        // Each box is s + s/3 wide and 2s + s/3 tall with corner radius s/3, using integer
        // division; s = 30 gives 40 x 70 with radius 10, and mTop1 = 60/2 - 30 = 0.
        mPaint.setColor(getIndexColor(0, mLeftCheckedIndex));
        canvas.drawRoundRect(mRectF, mHeadStart / 3, mHeadStart / 3, mPaint);
        // Taken from the first box and reused for every box, since all share one size.
        float carWidth = mRectF.width();
        float halfCarWidth = carWidth / 2f;
        float halfCarHeight = mRectF.height() / 2f;

        //绘制第一行右边轮胎方框
        mRectF.set(mLeft4, mTop1, mWidth, mTop1 + (mHeadStart * 2 + mHeadStart / 3));
        mPaint.setColor(getIndexColor(1, mRightCheckedIndex));
        canvas.drawRoundRect(mRectF, mHeadStart / 3, mHeadStart / 3, mPaint);

        // Centre x of the outer right column, reused for its label on every row.
        float leftCenterX2 = halfCarWidth + mRectF.left;
        float baseLineY = halfCarHeight + baseLine + mRectF.top;
        mPaint.setColor(mTextColor);
        //绘制第一行轮胎的值
        canvas.drawText(indexStringArr[0], halfCarWidth, baseLineY, mPaint);
        canvas.drawText(indexStringArr[1], leftCenterX2, baseLineY, mPaint);

        //第二行基准Y值
        mTop2 = mHeadHeight + mHeadStart;
        //第二行左边轮胎
        mRectF.set(0, mTop2, mHeadStart + mHeadStart / 3, mTop2 + (mHeadStart * 2 + mHeadStart / 3));
        // mTop2 = mHeadHeight + s, which is 90 in the example.
        mPaint.setColor(getIndexColor(2, mLeftCheckedIndex));
        canvas.drawRoundRect(mRectF, mHeadStart / 3, mHeadStart / 3, mPaint);
        mRectF.set(mLeft4, mTop2, mWidth, mTop2 + (mHeadStart * 2 + mHeadStart / 3));
        mPaint.setColor(getIndexColor(3, mRightCheckedIndex));
        canvas.drawRoundRect(mRectF, mHeadStart / 3, mHeadStart / 3, mPaint);

        float baseLineY2 = halfCarHeight + baseLine + mRectF.top;
        mPaint.setColor(mTextColor);
        //绘制第二行轮胎值
        canvas.drawText(indexStringArr[2], halfCarWidth, baseLineY2, mPaint);
        canvas.drawText(indexStringArr[3], leftCenterX2, baseLineY2, mPaint);
        mPaint.setColor(mThemeColor);


        //第三行基准Y值
        mTop3 = (int) mRectF.bottom + mHeadHeight;
        //第三行左边轮胎
        mRectF.set(0, mTop3, mHeadStart + mHeadStart / 3, mTop3 + (mHeadStart * 2 + mHeadStart / 3));
        // Row 3 starts mHeadHeight below the bottom of row 2, read from the box just drawn;
        // example 90 + 70 + 60 = 220.
        mPaint.setColor(getIndexColor(4, mLeftCheckedIndex));
        canvas.drawRoundRect(mRectF, mHeadStart / 3, mHeadStart / 3, mPaint);
        //记录轮胎位置，供后面点击事件计算
        mLeft2 = mRectF.right + mHeadStart / 3;
        // mLeft2 sits s/3 to the right of the outer left box; example 40 + 10 = 50, so the box
        // spans 50 to 90.
        mRectF.set(mLeft2, mTop3, mLeft2 + carWidth, mTop3 + (mHeadStart * 2 + mHeadStart / 3));
        mPaint.setColor(getIndexColor(5, mLeftCheckedIndex));

        canvas.drawRoundRect(mRectF, mHeadStart / 3, mHeadStart / 3, mPaint);
        // Centre x of the inner left column, reused on row 4.
        float leftCenterX3 = halfCarWidth + mRectF.left;
         // 尾部取值
        mLeft3 = mHeadEnd - mHeadStart / 3 * 2 - carWidth;
        // mLeft3 = mHeadEnd - 2(s/3) - carWidth, leaving an s/3 gap before mLeft4; example 210 -
        // 20 - 40 = 150, box 150 to 190.
        mRectF.set(mLeft3, mTop3, mLeft3 + carWidth, mTop3 + (mHeadStart * 2 + mHeadStart / 3));
        mPaint.setColor(getIndexColor(6, mRightCheckedIndex));

        canvas.drawRoundRect(mRectF, mHeadStart / 3, mHeadStart / 3, mPaint);
        float rightCenterX3 = halfCarWidth + mRectF.left;
        mRectF.set(mLeft4, mTop3, mWidth, mTop3 + (mHeadStart * 2 + mHeadStart / 3));
        mPaint.setColor(getIndexColor(7, mRightCheckedIndex));
        canvas.drawRoundRect(mRectF, mHeadStart / 3, mHeadStart / 3, mPaint);

         float baseLineY3 = halfCarHeight + baseLine + mRectF.top;
        mPaint.setColor(mTextColor);
        //绘制第三行轮胎值
        canvas.drawText(indexStringArr[4], halfCarWidth, baseLineY3, mPaint);
        canvas.drawText(indexStringArr[5], leftCenterX3, baseLineY3, mPaint);
        canvas.drawText(indexStringArr[6], rightCenterX3, baseLineY3, mPaint);
        canvas.drawText(indexStringArr[7], leftCenterX2, baseLineY3, mPaint);


        //第四行基准Y值
        mTop4 = (int) mRectF.bottom + mHeadHeight;
        //绘制第四行左边轮胎
        mRectF.set(0, mTop4, mHeadStart + mHeadStart / 3, mTop4 + (mHeadStart * 2 + mHeadStart / 3));
        // Row 4 starts mHeadHeight below the bottom of row 3.
        mPaint.setColor(getIndexColor(8, mLeftCheckedIndex));
        canvas.drawRoundRect(mRectF, mHeadStart / 3, mHeadStart / 3, mPaint);

        //绘制第四行左边点击区域
        mRectF.set(mLeft2, mTop4, mLeft2 + carWidth, mTop4 + (mHeadStart * 2 + mHeadStart / 3));
        mPaint.setColor(getIndexColor(9, mLeftCheckedIndex));
        canvas.drawRoundRect(mRectF, mHeadStart / 3, mHeadStart / 3, mPaint);

        //绘制第四行右边点击区域
        mRectF.set(mLeft3, mTop4, carWidth + mLeft3, mTop4 + (mHeadStart * 2 + mHeadStart / 3));
        mPaint.setColor(getIndexColor(10, mRightCheckedIndex));
        canvas.drawRoundRect(mRectF, mHeadStart / 3, mHeadStart / 3, mPaint);
        //绘制第四行右边点击区域
        mRectF.set(mLeft4, mTop4, mWidth, (mHeadStart * 2 + mHeadStart / 3) + mTop4);
        mPaint.setColor(getIndexColor(11, mRightCheckedIndex));
        canvas.drawRoundRect(mRectF, mHeadStart / 3, mHeadStart / 3, mPaint);

        //绘制第四行轮胎值
        mPaint.setColor(mTextColor);
        // The last box drawn was in row 4, so its top gives that row's label baseline.
        float baseLineY4 = halfCarHeight + baseLine + mRectF.top;
        canvas.drawText(indexStringArr[8], halfCarWidth, baseLineY4, mPaint);
        canvas.drawText(indexStringArr[9], leftCenterX3, baseLineY4, mPaint);
        canvas.drawText(indexStringArr[10], rightCenterX3, baseLineY4, mPaint);
        canvas.drawText(indexStringArr[11], leftCenterX2, baseLineY4, mPaint);

        if (mOnCarViewDrawOverListener != null) {
            mOnCarViewDrawOverListener.onCarDrawOver();
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false declines the gesture, so it can go to other views.
        if (mOnCarViewClinkListener == null) {
            return false;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            mX = event.getX();
            mY = event.getY();
        } else if (action == MotionEvent.ACTION_UP) {
            // mRectF holds the last drawn box, so these are the tire box size.
            float itemHeight = mRectF.height();
            float itemWidth = mRectF.width();
            // Rows are tested bottom-up and only rows 3 and 4 have inner columns; taps in the gaps
            // match nothing. Example with s = 30: a press at (60, 240) falls in row 3 (220 to
            // 290), fails x <= 40, lies in 50 to 90, and reports 5.
            if (mY >= mTop4 && mY <= mTop4 + itemHeight) {
                if (mX <= itemWidth) {
                    mOnCarViewClinkListener.onCarClick(8);
                } else if (mX >= mLeft2 && mX <= mLeft2 + itemWidth) {
                    mOnCarViewClinkListener.onCarClick(9);
                } else if (mX >= mLeft3 && mX <= mLeft3 + itemWidth) {
                    mOnCarViewClinkListener.onCarClick(10);
                } else if (mX >= mLeft4 && mX <= mWidth) {
                    mOnCarViewClinkListener.onCarClick(11);
                }
            } else if (mY >= mTop3 && mY <= mTop3 + itemHeight) {
                if (mX <= itemWidth) {
                    mOnCarViewClinkListener.onCarClick(4);
                } else if (mX >= mLeft2 && mX <= mLeft2 + itemWidth) {
                    mOnCarViewClinkListener.onCarClick(5);
                } else if (mX >= mLeft3 && mX <= mLeft3 + itemWidth) {
                    mOnCarViewClinkListener.onCarClick(6);
                } else if (mX >= mLeft4 && mX <= mWidth) {
                    mOnCarViewClinkListener.onCarClick(7);
                }
            } else if (mY >= mTop2 && mY <= mTop2 + itemHeight) {
                if (mX <= itemWidth) {
                    mOnCarViewClinkListener.onCarClick(2);
                } else if (mX >= mLeft4 && mX <= mWidth) {
                    mOnCarViewClinkListener.onCarClick(3);
                }
            } else if (mY >= mTop1 && mY <= mTop1 + itemHeight) {
                if (mX <= itemWidth) {
                    mOnCarViewClinkListener.onCarClick(0);
                } else if (mX >= mLeft4 && mX <= mWidth) {
                    mOnCarViewClinkListener.onCarClick(1);
                }
            }
            mX = 0;
            mY = 0;
        }
        // Consuming ACTION_DOWN is what lets the matching ACTION_UP reach this view.
        return true;
    }

    /**
     * A side's selected index takes precedence and gives the theme colour; otherwise both alarm
     * states give red, HAS_ID the id colour, HAS_ID_AND_CHECKED the theme colour, and anything
     * else grey.
     */
    private int getIndexColor(int index, int leftAndRightIndex) {
        if (index == leftAndRightIndex) {
            return mThemeColor;
        }
        int status = indexStatusArr[index];
        switch (status) {
            case HAS_ALARM:
            case HAS_ALARM_AND_CHECKED:
                return mRedColor;
            case HAS_ID:
                return mHasIdColor;
            case HAS_ID_AND_CHECKED:
                return mThemeColor;
            case NOT_ID:
            default:
                return mGrayColor;
        }
    }

    public void setOnCarViewDrawOverListener(OnCarViewDrawOverListener mOnCarViewDrawOverListener) {
        this.mOnCarViewDrawOverListener = mOnCarViewDrawOverListener;
    }

    public void setmOnCarViewClinkListener(OnCarViewClickListener mOnCarViewClinkListener) {
        this.mOnCarViewClinkListener = mOnCarViewClinkListener;
    }

    /**
     * Indexes outside 0 to 11 are ignored; redraws only when the value changes.
     */
    public void setStatus(int index, @ManyCarStatus int status) {
        if (index < 0 || index >= indexStatusArr.length) {
            return;
        }
        if (indexStatusArr[index] != status) {
            indexStatusArr[index] = status;
            invalidate();
        }
    }

    /**
     * Redraws only when either side's selection changes.
     */
    public void setLeftAndRightCheckedIndex(int leftAndRightIndex, int rightIndex) {
        if (mLeftCheckedIndex == leftAndRightIndex && mRightCheckedIndex == rightIndex) {
            return;
        }
        mLeftCheckedIndex = leftAndRightIndex;
        mRightCheckedIndex = rightIndex;
        invalidate();
    }

    /**
     * Vertical centre of row 2 in the parent's coordinates; it uses values set by onDraw, so it
     * reads 0-based values before the first draw.
     */
    public int getY2() {
        return (int) (getTop() + mTop2 + mRectF.height() / 2);
    }

    public int getY3() {
        return (int) (getTop() + mTop3 + mRectF.height() / 2);
    }

    public int getY4() {
        return (int) (getTop() + mTop4 + mRectF.height() / 2);
    }

    public boolean isAlarm(int index) {
        if (index < 0 || index >= indexStatusArr.length) {
            return false;
        }
        int i = indexStatusArr[index];
        return i == HAS_ALARM || i == HAS_ALARM_AND_CHECKED;
    }

    /**
     * Moves HAS_ID to HAS_ALARM and HAS_ID_AND_CHECKED to HAS_ALARM_AND_CHECKED; NOT_ID is left as
     * it is. It does not call invalidate, so the new colour appears on the next redraw.
     */
    public void setAlarm(int index) {
        if (index < 0 || index >= indexStatusArr.length) {
            return;
        }
        int i = indexStatusArr[index];
        if (i == HAS_ALARM_AND_CHECKED || i == HAS_ALARM) {
            return;
        }
        if (i == HAS_ID) {
            indexStatusArr[index] = HAS_ALARM;
        } else if (i == HAS_ID_AND_CHECKED) {
            indexStatusArr[index] = HAS_ALARM_AND_CHECKED;
        }
    }

    public boolean isChecked(int index) {
        if (index < 0 || index >= indexStatusArr.length) {
            return false;
        }
        int i = indexStatusArr[index];
        return i == HAS_ID_AND_CHECKED || i == HAS_ALARM_AND_CHECKED;
    }

    /**
     * Adds the checked flag to HAS_ID or HAS_ALARM; NOT_ID stays unchanged, but the view still
     * redraws.
     */
    public void checked(int index) {
        if (index < 0 || index >= indexStatusArr.length) {
            return;
        }
        int i = indexStatusArr[index];
        if (i == HAS_ID_AND_CHECKED || i == HAS_ALARM_AND_CHECKED) {
            return;
        }
        if (i == HAS_ID) {
            indexStatusArr[index] = HAS_ID_AND_CHECKED;
        } else if (i == HAS_ALARM) {
            indexStatusArr[index] = HAS_ALARM_AND_CHECKED;
        }
        invalidate();
    }

    /**
     * Removes the checked flag; statuses that are not checked return early without a redraw.
     */
    public void unchecked(int index) {
        if (index < 0 || index >= indexStatusArr.length) {
            return;
        }
        int i = indexStatusArr[index];
        if (i == HAS_ALARM || i == HAS_ID || i == NOT_ID) {
            return;
        }
        if (i == HAS_ID_AND_CHECKED) {
            indexStatusArr[index] = HAS_ID;
        } else if (i == HAS_ALARM_AND_CHECKED) {
            indexStatusArr[index] = HAS_ALARM;
        }
        invalidate();
    }

    /**
     * Any status other than NOT_ID counts, including alarm states.
     */
    public boolean hasId(int index) {
        return index >= 0 && index < indexStatusArr.length && indexStatusArr[index] != NOT_ID;
    }

    /**
     * 获取轮胎标题
     */
    public String getTitle(int index) {
        // The bounds check uses the status array, which has the same twelve slots as the labels.
        if (index < 0 || index >= indexStatusArr.length) {
            return null;
        }
        return indexStringArr[index];
    }

    /**
     * Receives the tire index 0 to 11, which indexes both the label and status arrays.
     */
    public interface OnCarViewClickListener {

        void onCarClick(int indexArrIndex);
    }

    public interface OnCarViewDrawOverListener {
        void onCarDrawOver();
    }
}
