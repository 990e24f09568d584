/*
 * Draws a vertical wheel of text items around one selected index, mCurrent, plus a pixel offset,
 * mOffset, that follows the finger. Dragging feeds scrollBy, which moves mOffset and steps
 * mCurrent each time the offset passes half a row. A fast release starts a Scroller fling.
 * computeScroll feeds the fling's deltas through scrollBy and then calls settle, which animates
 * the offset back to zero. Every selection change goes through select, so OnScrollListener fires
 * for drags, flings and moveTo alike, but not for setList. Row height is one fifth of the view
 * height and is known only after onSizeChanged, which also fires OnInitListener once.
 */
package zalvotia.net.modulebloodglucose.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖向滚动的文字选择器: 中间一行为选中项(setCenterTextColor 的颜色),上下各两行。
 * 拖动或快速滑动后停在最近的一项;选中项每次变化(含 moveTo)都回调 OnScrollListener(位置, 文字)。
 * OnInitListener 在第一次得到尺寸后回调一次。
 */
public class TextScrollView extends View {
    /**
     * Sets the number of rows that share the view height. Half of it, 2 with integer division, is
     * the number of rows shown above and below the centre.
     */
    private static final int VISIBLE_COUNT = 5;

    /**
     * 快速滑动与回弹用的 Scroller(外部可停止它)
     */
    public Scroller mScroller;

    private final List<Pair<Integer, String>> mList = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mCurrent;
    //当前项相对中心的偏移(像素)
    private float mOffset;
    private float mItemHeight;
    private int mCenterTextColor = Color.BLACK;
    private int mTextColor = Color.GRAY;
    private float mTextSize;
    /**
     * Holds the last touch Y, used to turn each ACTION_MOVE into a delta.
     */
    private float mLastY;
    /**
     * Holds the Scroller's previous Y. Both fling and startScroll begin at 0, so it is reset to 0
     * before each one.
     */
    private int mLastScrollerY;
    private VelocityTracker mVelocityTracker;
    /**
     * Set once the view first has a non-zero height.
     */
    private boolean mInit;
    private OnScrollListener mOnScrollListener;
    private OnInitListener mOnInitListener;

    public TextScrollView(Context context) {
        this(context, null);
    }

    public TextScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScroller = new Scroller(context);
        // Sets the base text size of 16sp in pixels. Both the measured height and the per-row
        // scaling derive from it.
        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setCenterTextColor(int color) {
        mCenterTextColor = color;
        invalidate();
    }

    /**
     * 换一组选项;当前位置超出新列表时停在最后一项(不回调)
     */
    public void setList(List<Pair<Integer, String>> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        // Only lowers mCurrent, and never calls select. An empty list leaves mCurrent at 0.
        if (mCurrent > mList.size() - 1) {
            mCurrent = Math.max(0, mList.size() - 1);
        }
        invalidate();
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        mOnScrollListener = onScrollListener;
    }

    public void setOnInitListener(OnInitListener onInitListener) {
        mOnInitListener = onInitListener;
        // If the view has already been sized, the listener is called right away, so late
        // registration still gets one call.
        if (mInit && onInitListener != null) {
            onInitListener.onInit();
        }
    }

    /**
     * 选中第 position 项
     */
    public void moveTo(int position) {
        if (mList.isEmpty()) {
            return;
        }
        // Stops any fling or settle first, so computeScroll cannot move the selection away again.
        mScroller.forceFinished(true);
        mOffset = 0;
        // Out-of-range positions are clamped. For example, moveTo(40) on a 12-item list selects
        // index 11.
        select(Math.max(0, Math.min(position, mList.size() - 1)));
        invalidate();
    }

    /**
     * 选中文字为 text 的项,没有时不动
     */
    public void moveTo(String text) {
        for (int i = 0; i < mList.size(); i++) {
            // Compares against the display text, so for a zero-padded list "07" matches but "7"
            // does not.
            if (mList.get(i).second.equals(text)) {
                moveTo(i);
                return;
            }
        }
    }

    public void refresh() {
        invalidate();
    }

    private void select(int position) {
        mCurrent = position;
        if (mOnScrollListener != null) {
            // mList must not be empty here. Every caller checks this first or moves only within
            // the list's bounds.
            mOnScrollListener.onScroll(position, mList.get(position).second);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 12.5 text heights, which is 2.5 text sizes per row for 5 rows.
        int height = (int) (mTextSize * 2.5f * VISIBLE_COUNT);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mItemHeight = (float) h / VISIBLE_COUNT;
        if (!mInit && h > 0) {
            mInit = true;
            if (mOnInitListener != null) {
                mOnInitListener.onInit();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mList.isEmpty() || mItemHeight <= 0) {
            return;
        }
        float centerY = getHeight() / 2f;
        // Draws from -3 to +3, one row more than the visible two on each side. This keeps the
        // edges filled while mOffset shifts the rows by up to half a row.
        for (int i = -VISIBLE_COUNT / 2 - 1; i <= VISIBLE_COUNT / 2 + 1; i++) {
            int index = mCurrent + i;
            if (index < 0 || index >= mList.size()) {
                continue;
            }
            float y = centerY + i * mItemHeight + mOffset;
            //离中心越远越小越淡
            float scale = Math.max(0f, 1f - Math.abs(y - centerY) / (mItemHeight * (VISIBLE_COUNT / 2f + 1)));
            mPaint.setTextSize(mTextSize * (0.7f + 0.3f * scale));
            mPaint.setColor(i == 0 ? mCenterTextColor : mTextColor);
            // Called after setColor because setColor also replaces the alpha.
            mPaint.setAlpha((int) (255 * (0.3f + 0.7f * scale)));
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // Subtracting half of ascent plus descent centres the glyphs vertically on y, not the
            // baseline.
            canvas.drawText(mList.get(index).second, getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mList.isEmpty()) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mLastY = event.getY();
                // Stops a scrolling parent from taking the gesture once the wheel has been
                // touched.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                scrollBy(event.getY() - mLastY);
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Measures velocity in pixels per second. Anything above 500 counts as a fling; a
                // slower release just snaps back.
                mVelocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) mVelocityTracker.getYVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                mLastScrollerY = 0;
                if (Math.abs(velocity) > 500) {
                    // The fling starts at 0 with very wide limits. computeScroll stops it at the
                    // ends of the list instead of these bounds.
                    mScroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                } else {
                    settle();
                }
                invalidate();
                break;
        }
        // Returns true for every event, so later moves and the release keep arriving here.
        return true;
    }

    /**
     * 移动 dy 像素,过了半行就换到相邻项
     */
    private void scrollBy(float dy) {
        mOffset += dy;
        // For example, with 100 px rows and offset 0, dy of 130 gives offset 130. That passes 50,
        // so the offset becomes 30 and the previous item is selected. A larger dy can step several
        // items in one call.
        while (mOffset > mItemHeight / 2 && mCurrent > 0) {
            mOffset -= mItemHeight;
            select(mCurrent - 1);
        }
        while (mOffset < -mItemHeight / 2 && mCurrent < mList.size() - 1) {
            mOffset += mItemHeight;
            select(mCurrent + 1);
        }
        //两端不能再拖出半行
        mOffset = Math.max(-mItemHeight / 2, Math.min(mItemHeight / 2, mOffset));
        invalidate();
    }

    /**
     * 回到当前项的中心
     */
    private void settle() {
        mLastScrollerY = 0;
        // Truncating -mOffset to int can leave less than 1 px. The settle call made when the
        // animation finishes clears that remainder here.
        if (Math.abs(mOffset) < 1) {
            mOffset = 0;
            return;
        }
        // Runs a 200 ms animation of -mOffset pixels. computeScroll applies it through scrollBy.
        mScroller.startScroll(0, 0, 0, (int) -mOffset, 200);
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            int y = mScroller.getCurrY();
            // Feeds the Scroller's movement since the last frame, not its absolute position.
            scrollBy(y - mLastScrollerY);
            mLastScrollerY = y;
            //滑到两端就停
            if ((mCurrent == 0 && mOffset >= mItemHeight / 2) || (mCurrent == mList.size() - 1 && mOffset <= -mItemHeight / 2)) {
                mScroller.forceFinished(true);
            }
            // Covers both a finished fling and a finished settle. In the second case, settle sees
            // an offset under 1 px and zeroes it.
            if (mScroller.isFinished()) {
                settle();
            }
            invalidate();
        }
    }

    public interface OnScrollListener {
        void onScroll(int position, String text);
    }

    public interface OnInitListener {
        void onInit();
    }
}
