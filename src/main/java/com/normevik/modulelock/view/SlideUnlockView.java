/*
 * Renders a slide-to-unlock bar: a round-capped line, as thick as the thumb, runs from a fixed
 * left start to the thumb x, with a lock image centred on the thumb. Dragging past mOpenPercentage
 * of the width sets mOpen, and a Handler chain finishes the slide (ADD), thickens the bar (OPEN),
 * then calls OnLockListener.openLock; openLock() plays the remaining images (OPEN_BITMAP). In
 * close mode, set by setClose(true), a two-second hold sweeps a second bar leftward (LESS) before
 * calling closeLock. setOpen and closeLock post CLOSE, which restores the starting layout.
 */
package com.normevik.modulelock.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.normevik.modulebase.utils.L;
import com.normevik.modulelock.R;

import java.util.ArrayList;

/**
 * <p>
 * 用于锁界面显示
 * </p>
 *
 */

public class SlideUnlockView extends View {
    private static String TAG = "com.normevik.modulelock.view.SlideUnlockView";


    private int mColor;
    private int mColorClose;
    private Paint mPaint;
    private Paint mPaintClose;
    /**
     * Pixel gap between the bar and the view's top, bottom and left edges, recomputed from 5 dp on
     * each CLOSE.
     */
    private int mMargin;
    /**
     * X of the thumb centre and right end of the open bar; onDraw keeps it at or above mRadius +
     * mMargin.
     */
    private int mWeight = 0;
    /**
     * Left end of the close bar, moved left in steps during LESS until it reaches half the stroke
     * width.
     */
    private int mWeightLess = 0;
    private int mWeightMax = 0;
    private int mHeightMax = 0;
    /**
     * Bar thickness: 2 * mRadius at rest, grown toward the view height by OPEN and set to 2 *
     * mRadius + 2 * mMargin by LESS; ACTION_DOWN also uses it as the width of the touch target.
     */
    private int mStrokeWidth;
    private int mRadius;
    private boolean mOpen = false;
    private float mOpenPercentage = 0.6f;
    private boolean mClose;
    /**
     * Start time of a close hold; 0 means no hold is running, which hides the close bar and lets
     * the next press start one.
     */
    private long mPressTime;
    /**
     * Pixels moved per step by both the ADD and LESS animations.
     */
    private int mAddWeight = 5;
    /**
     * Milliseconds between ADD steps, recomputed when the drag crosses the open threshold.
     */
    private int mAddTime = 5;
    private int mCloseTime = 5;
    /**
     * Message codes for mHandler; each case reposts its own code until its end condition is met.
     */
    final private int OPEN = 1;
    final private int ADD = 2;
    final private int LESS = 3;
    final private int OPEN_BITMAP = 4;
    final private int CLOSE = 5;


    /**
     * Position in mList of the next image for OPEN_BITMAP.
     */
    private int mIndex;
    private Context mContext;
    private Bitmap mBitmap;
    private ArrayList<Integer> mList;
    /**
     * Larger side of the first decoded image, used as the centring offset for every image drawn
     * afterwards.
     */
    private float mBitmapBleSize;
    private OnLockListener mOnLockListener;

    public SlideUnlockView(Context context) {
        this(context, null);
    }

    public SlideUnlockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideUnlockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext=context;
        //默认颜色
        mColor = Color.BLUE;
        mColorClose = Color.BLUE;

        //初始化画笔
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        //使用软件绘制
        setLayerType(LAYER_TYPE_SOFTWARE, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);

        //关锁画笔
        mPaintClose = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintClose.setStyle(Paint.Style.STROKE);
        mPaintClose.setStrokeCap(Paint.Cap.ROUND);

        //设置边距
        mMargin = dp2px(5.0f);

        mList = new ArrayList<>();
        mList.add(R.drawable.smart_lock_ble_ic);
        mList.add(R.drawable.smart_lock_unlock_1);
        mList.add(R.drawable.smart_lock_unlock_2);
        mList.add(R.drawable.smart_lock_unlock_3);
        mList.add(R.drawable.smart_lock_unlock_4);
        mList.add(R.drawable.smart_lock_unlock_5);

        // Shows entry 0 and advances mIndex, so the unlock frames start at entry 1.
        mBitmap = BitmapFactory.decodeResource(mContext.getResources(), mList.get(mIndex));
        mIndex++;
        if (mBitmap.getHeight() > mBitmap.getWidth()) {
            mBitmapBleSize = mBitmap.getHeight();
        } else {
            mBitmapBleSize = mBitmap.getWidth();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mHeightMax = h;
        mWeightMax = w;
        // Example: h = 100 and mMargin = 10 give mRadius 40, a thumb centre at x = 50 and a stroke
        // of 80, so the zero-length round-capped line draws an 80 px circle.
        mRadius = (h >> 1) - mMargin;
        mWeight = mMargin + mRadius;
        mStrokeWidth = mRadius * 2;
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case OPEN:
                    L.i(TAG, "OPEN");
                    // Grows the bar by 4 px every 100 ms; with mRadius 40 and mMargin 10 it goes
                    // 80, 84, …, 100 over five steps and then notifies the listener, never passing
                    // 2 * mRadius + 2 * mMargin.
                    if (mStrokeWidth <= mRadius * 2 + mMargin * 2 - 4) {
                        mStrokeWidth += 4;
                        invalidate();
                        mHandler.sendEmptyMessageDelayed(OPEN, 100);
                    } else {
                        if (mOnLockListener != null)
                            mOnLockListener.openLock();
                    }
                    break;
                case ADD:
                    L.i(TAG, "开启");
                    mWeight += mAddWeight;
                    // Example: width 500 and mRadius + mMargin = 50 stop the thumb at x = 450,
                    // clamped exactly there, before OPEN starts.
                    if (mWeight < mWeightMax - (mRadius + mMargin)) {
                        invalidate();
                        mHandler.sendEmptyMessageDelayed(ADD, mAddTime);
                    } else {
                        mWeight = mWeightMax - (mRadius + mMargin);
                        mHandler.sendEmptyMessageDelayed(OPEN, mAddTime);
                    }
                    break;
                case LESS:
                    L.i(TAG, "LESS");
                    // The close sweep is drawn at the full inner height.
                    mStrokeWidth = mRadius * 2 + mMargin * 2;
                    // Steps left by mAddWeight each mCloseTime for as long as another step would
                    // not pass half the stroke width.
                    if (mWeightLess >= (mStrokeWidth >> 1) + mAddWeight) {
                        mWeightLess -= mAddWeight;
                        invalidate();
                        mHandler.sendEmptyMessageDelayed(LESS, mCloseTime);
                    } else {
                        mWeightLess = (mStrokeWidth >> 1);
                        invalidate();
                        // The sweep can end a little before the two-second hold (whole steps over
                        // a shorter track), so the close waits for the rest of the hold.
                        long held = System.currentTimeMillis() - mPressTime;
                        if (held < 2000) {
                            mHandler.sendEmptyMessageDelayed(LESS, 2000 - held);
                        } else if (mOnLockListener != null) {
                            mOnLockListener.closeLock();
                        }
                    }
                    break;
                case OPEN_BITMAP:
                    L.i(TAG, "OPEN_BITMAP");
                    // After the last image the chain stops, and mIndex stays at the list size
                    // until CLOSE.
                    if (mIndex < mList.size()) {
                        int drawableId = mList.get(mIndex);
                        mBitmap = BitmapFactory.decodeResource(mContext.getResources(), drawableId);
                        mHandler.sendEmptyMessageDelayed(OPEN_BITMAP, 200);
                        mIndex++;
                        invalidate();
                    }
                    break;
                case CLOSE:
                    L.i(TAG, "CLOSE");
                    // The boolean passed to setOpen, or false from closeLock.
                    mOpen = (boolean) msg.obj;
                    mPressTime = 0;

                    //重置到初始状态
                    mMargin = dp2px(5.0f);
                    mWeight = mRadius + mMargin;
                    mStrokeWidth = mRadius * 2;
                    // Starting from 0, the next OPEN_BITMAP decodes entry 0 again before the
                    // unlock frames.
                    mIndex = 0;
                    int drawableId = mList.get(mIndex);
                    mBitmap = BitmapFactory.decodeResource(mContext.getResources(), drawableId);
                    invalidate();
                    mClose = false;
                    break;

            }
        }
    };


    @Override
    protected void onDraw(Canvas canvas) {
        if (mPaint != null) {
            mPaint.setStrokeWidth(mStrokeWidth);
            // Keeps the thumb from going left of its resting centre when the finger is further
            // left.
            if (mWeight < mRadius + mMargin) {
                mWeight = mRadius + mMargin;
            }
            L.i(TAG, "onDraw: " + mWeight);
            mPaint.setColor(mColor);
            canvas.drawLine(mRadius + mMargin, mHeightMax >> 1, mWeight, mHeightMax >> 1, mPaint);
            Rect rect = canvas.getClipBounds();
            // Vertical centre of the clip, rounded down by the shift; the image is then offset by
            // half of mBitmapBleSize on both axes.
            float top = (rect.top + rect.bottom) >> 1;
            canvas.drawBitmap(mBitmap, mWeight - mBitmapBleSize / 2, top - mBitmapBleSize / 2, null);
        }
        if (mClose) {
            if (mPaintClose != null && mPressTime != 0) {
                mPaintClose.setStrokeWidth(mStrokeWidth);
                // Makes the close bar at least half a stroke long, since it runs from mWeightMax -
                // s/2 to at most mWeightMax - s.
                if (mWeightLess > mWeightMax - mStrokeWidth) {
                    mWeightLess = mWeightMax - mStrokeWidth;
                }
                mPaintClose.setColor(mColorClose);
                canvas.drawLine(mWeightMax - (mStrokeWidth >> 1), mHeightMax >> 1, mWeightLess, mHeightMax >> 1, mPaintClose);
            }
        }
    }

    /**
     * Set when the press started over the thumb, and cleared once the threshold triggers the ADD
     * animation.
     */
    private boolean mValidTouch = false;
    private float mDownX = 0;

    /*触发事件*/
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 判断是否拿到了绘制窗口的焦点,拿到焦点才能绘制窗口
        if (hasWindowFocus() && !mOpen) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    L.i(TAG, "按下");
                    if (!mClose) {
                        mDownX = event.getX();
                        // Accepts the press only within the first mStrokeWidth pixels from the
                        // left, which is the thumb's area at rest.
                        if (mStrokeWidth >= mDownX) {
                            mValidTouch = true;
                        }
                    } else {
                        if (mPressTime == 0) {
                            // The close sweep starts at the thumb's current x.
                            mWeightLess = mWeight;
                            mPressTime = System.currentTimeMillis();
                            // Spreads a sweep across the bar over about 2000 ms, matching the hold
                            // time checked on release; integer division yields 0 ms when there are
                            // more than 2000 steps, and throws if the bar is narrower than
                            // mAddWeight.
                            mCloseTime = 2000 / ((mWeightMax - mStrokeWidth) / mAddWeight);
                            mHandler.sendEmptyMessage(LESS);
                        }
                    }
                    return true;
                case MotionEvent.ACTION_MOVE:
                    L.i(TAG, "移动");
                    // Ignores moves in close mode and moves that leave the view horizontally.
                    if (mClose || event.getX() < 0 || event.getX() > getWidth()) {
                        break;
                    }
                    if (mValidTouch) {
                        if (!mOpen) {
                            mWeight = (int) event.getX();
                        }
                        L.i(TAG, "移动  myWeight: " + mWeight);
                        // Example: width 500 with 0.6 gives a threshold of x = 300.
                        if (mWeight > mWeightMax * mOpenPercentage) {
                            L.i(TAG, "边界值: " + mWeightMax * mOpenPercentage);
                            mWeight = (int) (mWeightMax * mOpenPercentage);
                            //按剩余步数分配每步间隔
                            mAddTime = 50 / ((mWeightMax - mWeight) / mAddWeight);
                            L.i(TAG, "时间: " + mAddTime);
                            mOpen = true;
                            mHandler.sendEmptyMessage(ADD);
                            mValidTouch = false;
                        } else {
                            invalidate();
                        }
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    L.i(TAG, "抬起");
                    if (mClose) {
                        // A release before 2 s cancels the pending LESS and clears mPressTime, so
                        // onDraw stops drawing the close bar and the next press starts over.
                        if (System.currentTimeMillis() - mPressTime < 2000) {
                            L.i(TAG, "时间未到");
                            mPressTime = 0;
                            mHandler.removeMessages(LESS);
                            invalidate();
                        }
                    }
            }
            // Consumes every action while enabled, including ACTION_UP, so the view keeps
            // receiving the gesture.
            return true;
        }
        return super.onTouchEvent(event);
    }

    /*设置颜色*/
    public void setColor(int color, int colorClose) {
        this.mColor = color;
        this.mColorClose = colorClose;
        invalidate();
        L.i(TAG, "setColor");
    }

    /*设置开启百分比*/
    public void setOpenPercentage(float mOpenPercentage) {
        this.mOpenPercentage = mOpenPercentage;
    }

    /*设置锁图片*/
    public void setList(ArrayList<Integer> list) {
        // The new list is read from the next OPEN_BITMAP or CLOSE; the current image and
        // mBitmapBleSize are not changed.
        this.mList = list;
    }

    /*开锁*/
    public void openLock() {
        // Has an effect only after a completed slide has set mOpen.
        if (mOpen) {
            L.i(TAG, " openLock");
            mHandler.sendEmptyMessageDelayed(OPEN_BITMAP, 200);
        }
    }

    /*设置锁开关状态*/
    public void setOpen(boolean open) {
        // mOpen changes at once, so touch handling follows immediately, while the visual reset
        // runs later on the handler.
        mOpen = open;
        Message msg = Message.obtain();
        msg.what = CLOSE;
        msg.obj = open;
        mHandler.sendMessage(msg);
        L.i(TAG, "setOpen");
    }

    /*设置关锁状态*/
    public void setClose(boolean close) {
        mClose = close;
        // Entering close mode clears mOpen so onTouchEvent accepts presses again.
        if (close) {
            mOpen = false;
        }
    }

    /*设置响应触摸*/
    public void setValidTouch(boolean validTouch) {
        this.mValidTouch = validTouch;
    }

    /*关锁*/
    public void closeLock() {
        // Same reset as setOpen(false).
        Message msg = Message.obtain();
        msg.what = CLOSE;
        msg.obj = false;
        mHandler.sendMessage(msg);
        L.i(TAG, "closeLock");
    }

    /*设置开锁监听*/
    public void setOnLockListener(OnLockListener onLockListener) {
        this.mOnLockListener = onLockListener;
    }

    /**
     * openLock fires when the OPEN thickening finishes, and closeLock fires after a completed
     * two-second close hold.
     */
    public interface OnLockListener {
        void openLock();

        void closeLock();
    }

    private int dp2px(float dpValue) {
        // Converts dp to pixels with the display density and truncates; for example, 5 dp at
        // density 2 gives 10 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, mContext.getResources().getDisplayMetrics());
    }
}
