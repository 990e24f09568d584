/*
 * Draws a vertical picker. The item at mCurPos sits in the middle row, with its neighbours above
 * and below, and all rows shift by mOffset while dragging. Touch moves feed scroll, which steps
 * mCurPos one item each time the offset passes half a row and reports every step through select;
 * on release the offset is dropped so the current item snaps back to the centre. mCurText is set
 * only in select. onLayout and refresh both go through checkInit.
 */
package com.solretro.ailink.modulecoffeescale.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖向滚动的文字选择器: 中间一行是选中项(上下两条线之间),上下各显示 (line-1)/2 行。
 * 拖动松手后停在最近的一项;每次选中(含 moveTo)都回调 OnScrollListener(位置, 文字)。
 * <p>
 * OnInitListener 只回调一次: 在控件有了尺寸且列表不为空之后的第一次布局或 refresh。
 * getCurText 是最后选中的文字(还没选过为 ""),换列表不会改变它,所以可以用来在新列表里选回同一项。
 */
public class TextScrollView extends View {
    private final List<Pair<Integer, String>> mList = new ArrayList<>();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Rows shown, including the centre row; each row's height is the view height divided by this.
     */
    private int mLine = 5;
    private int mCurPos;
    private String mCurText = "";
    /**
     * Pixel shift of all rows during a drag; scroll keeps it within half a row either way.
     */
    private float mOffset;
    private float mLastY;
    private int mCenterColor = Color.BLACK;
    private int mTextColor = Color.GRAY;
    private final float mTextSize;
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
        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        mLinePaint.setColor(Color.LTGRAY);
    }

    /**
     * 选中项文字的颜色
     */
    public void setCenterColorFont(int color) {
        mCenterColor = color;
        invalidate();
    }

    /**
     * 选中项上下两条线的颜色
     */
    public void setLineColor(int color) {
        mLinePaint.setColor(color);
        invalidate();
    }

    /**
     * 显示的行数(含选中行)
     */
    public void setLine(int line) {
        mLine = line;
        requestLayout();
    }

    /**
     * 换一组选项;位置超出新列表时停在最后一项(不回调)
     */
    public void setList(List<Pair<Integer, String>> list) {
        mList.clear();
        mList.addAll(list);
        // Clamps silently: a list of 3 with mCurPos 7 gives 2, and an empty list gives max(0, -1)
        // = 0.
        mCurPos = Math.max(0, Math.min(mCurPos, mList.size() - 1));
        invalidate();
    }

    public int getListSize() {
        return mList.size();
    }

    public int getCurPos() {
        return mCurPos;
    }

    public String getCurText() {
        return mCurText;
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        mOnScrollListener = onScrollListener;
    }

    public void setOnInitListener(OnInitListener onInitListener) {
        mOnInitListener = onInitListener;
    }

    /**
     * 选中第 position 项(超出范围时取最近的一项)
     */
    public void moveTo(int position) {
        if (mList.isEmpty()) {
            return;
        }
        mOffset = 0;
        // The drag offset is cleared first so the chosen item is drawn centred.
        select(Math.max(0, Math.min(position, mList.size() - 1)));
        invalidate();
    }

    /**
     * 选中文字为 text 的项;没有时不动
     */
    public void moveTo(String text) {
        for (int i = 0; i < mList.size(); i++) {
            // The first item with equal text is chosen.
            if (mList.get(i).second.equals(text)) {
                moveTo(i);
                return;
            }
        }
    }

    public void refresh() {
        checkInit();
        invalidate();
    }

    private void select(int position) {
        mCurPos = position;
        mCurText = mList.get(position).second;
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(position, mCurText);
        }
    }

    private void checkInit() {
        if (mOnInitListener != null && getHeight() > 0 && !mList.isEmpty()) {
            // Cleared before the call, so the listener runs at most once even if it calls refresh
            // or triggers a layout itself.
            OnInitListener listener = mOnInitListener;
            mOnInitListener = null;
            listener.onInit();
        }
    }

    private float itemHeight() {
        return (float) getHeight() / mLine;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 2.2 text sizes per row; 18sp at density 2 (36 px) with 5 rows asks for 396 px.
        int height = (int) (mTextSize * 2.2f * mLine);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        checkInit();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float item = itemHeight();
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - item / 2, getWidth(), centerY - item / 2, mLinePaint);
        canvas.drawLine(0, centerY + item / 2, getWidth(), centerY + item / 2, mLinePaint);
        // One extra row on each side, so rows sliding in during a drag are already drawn; with 5
        // rows, i runs from -3 to 3.
        int half = mLine / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = mCurPos + i;
            if (index < 0 || index >= mList.size()) {
                continue;
            }
            float y = centerY + i * item + mOffset;
            mTextPaint.setTextSize(i == 0 ? mTextSize : mTextSize * 0.85f);
            mTextPaint.setColor(i == 0 ? mCenterColor : mTextColor);
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            // Shifts the baseline by half of ascent plus descent so the text is centred vertically
            // on y.
            canvas.drawText(mList.get(index).second, getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mList.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                // Stops a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                scroll(event.getY() - mLastY);
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                //松手停在最近的一项
                mOffset = 0;
                invalidate();
                break;
        }
        // Consumes the whole gesture while there are items; an empty list returns false above, and
        // touches pass through.
        return true;
    }

    /**
     * 移动 dy 像素,过了半行就选中相邻项
     */
    private void scroll(float dy) {
        float item = itemHeight();
        mOffset += dy;
        // E.g. with 80 px rows, an offset of 30 plus dy 20 gives 50, which is over 40: the offset
        // becomes -30 and the previous item is selected. At either end the loops stop, and the
        // clamp below caps the drag at half a row.
        while (mOffset > item / 2 && mCurPos > 0) {
            mOffset -= item;
            select(mCurPos - 1);
        }
        while (mOffset < -item / 2 && mCurPos < mList.size() - 1) {
            mOffset += item;
            select(mCurPos + 1);
        }
        mOffset = Math.max(-item / 2, Math.min(item / 2, mOffset));
        invalidate();
    }

    public interface OnScrollListener {
        void onScroll(int position, String text);
    }

    public interface OnInitListener {
        void onInit();
    }
}
