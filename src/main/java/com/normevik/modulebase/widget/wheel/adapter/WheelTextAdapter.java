/*
 * Builds one centered, single-line TextView per wheel row from a list of strings. The row at the
 * current index gets the selected colour and size, and the others get the other pair. Rows are
 * created fresh on every getItem call with a fixed 40 dp height, which WheelView reads as its row
 * height. Every change to the list, the index or the sizes is announced through a
 * DataSetObservable, so a registered wheel rebuilds its rows.
 */
package com.normevik.modulebase.widget.wheel.adapter;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * 滚轮文字适配器: one line of text per item. The item at the current index is drawn larger and in
 * the selected colour, the others smaller and in the unselected colour.
 * <p>
 * The list is kept by reference, so a caller that refills its list in place and then invalidates
 * the wheel sees the new items.
 */
public class WheelTextAdapter {
    /**
     * 选中项与其它项的默认字体大小(sp)
     */
    private static final int DEFAULT_SELECTED_SIZE_SP = 24;
    private static final int DEFAULT_UNSELECTED_SIZE_SP = 14;
    /**
     * 每一项的高度(dp)
     */
    private static final int ITEM_HEIGHT_DP = 40;

    private final Context mContext;
    private ArrayList<String> mList;
    /**
     * Only affects styling; it is not read from any wheel, so callers set it through initData or
     * setCurrentIndex.
     */
    private int mCurrentIndex;
    /**
     * Colour resource ids, resolved on each getItem through ContextCompat.
     */
    private final int mSelectedColor;
    private final int mUnselectedColor;
    /**
     * Pixel sizes, converted from sp at construction or read from dimen resources.
     */
    private float mSelectedSizePx;
    private float mUnselectedSizePx;
    private final DataSetObservable mObservable = new DataSetObservable();

    /**
     * @param list            显示的文字
     * @param currentIndex    当前选中项
     * @param selectedColor   选中项颜色(资源 id)
     * @param unselectedColor 其它项颜色(资源 id)
     */
    public WheelTextAdapter(Context context, ArrayList<String> list, int currentIndex, int selectedColor, int unselectedColor) {
        mContext = context;
        mList = list;
        mCurrentIndex = currentIndex;
        mSelectedColor = selectedColor;
        mUnselectedColor = unselectedColor;
        // sp conversion uses the display's scaled density, so the user's font scale is applied.
        mSelectedSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_SELECTED_SIZE_SP, context.getResources().getDisplayMetrics());
        mUnselectedSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_UNSELECTED_SIZE_SP, context.getResources().getDisplayMetrics());
    }

    public int getItemsCount() {
        // A null list counts as empty.
        return mList == null ? 0 : mList.size();
    }

    /**
     * @return the text of the item, or null when the index is outside the list
     */
    public CharSequence getItemText(int index) {
        // Negative indexes come from the blank rows WheelView builds above the first item.
        if (mList != null && index >= 0 && index < mList.size()) {
            return mList.get(index);
        }
        return null;
    }

    /**
     * Gives the view of one item; an index outside the list gives an empty item of the same
     * height, used above the first and below the last item.
     */
    public View getItem(int index, ViewGroup parent) {
        // A new view is built on every call; WheelView removes and rebuilds all rows on each
        // change.
        TextView textView = new TextView(mContext);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        // Every row has the same height, blank ones included, so row positions stay a fixed
        // multiple of it.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ITEM_HEIGHT_DP, mContext.getResources().getDisplayMetrics());
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        CharSequence text = getItemText(index);
        // Blank rows get no text, colour or size.
        if (text != null) {
            textView.setText(text);
            // Styling compares with this adapter's index, so the large row follows initData or
            // setCurrentIndex, not the wheel's scrolling.
            boolean selected = index == mCurrentIndex;
            textView.setTextColor(ContextCompat.getColor(mContext, selected ? mSelectedColor : mUnselectedColor));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selected ? mSelectedSizePx : mUnselectedSizePx);
        }
        return textView;
    }

    /**
     * Replaces the items (the list may be the same object, refilled) and the current index.
     */
    public void initData(ArrayList<String> list, int currentIndex) {
        // Passing the same list object, refilled in place, works because the list is read only
        // when an item is asked for.
        mList = list;
        mCurrentIndex = currentIndex;
        // Registered wheels receive onChanged and rebuild while keeping their drag offset.
        notifyDataChangedEvent();
    }

    /**
     * Marks the item with this text as the current one; with duplicates the first one wins.
     */
    public void setSelectedText(String selectedText) {
        if (mList != null) {
            // Text not in the list leaves the current index unchanged and sends no notification.
            int index = mList.indexOf(selectedText);
            if (index >= 0) {
                setCurrentIndex(index);
            }
        }
    }

    public void setCurrentIndex(int currentIndex) {
        mCurrentIndex = currentIndex;
        notifyDataChangedEvent();
    }

    /**
     * Sizes the items again around the given current index: that item large, the others small.
     */
    public void setTextSize(int currentIndex) {
        // Only the index changes; the two sizes stay as they are.
        setCurrentIndex(currentIndex);
    }

    /**
     * @param selectedSizeRes   dimen 资源: 选中项字体大小
     * @param unselectedSizeRes dimen 资源: 其它项字体大小
     */
    public void setTextSize(int selectedSizeRes, int unselectedSizeRes) {
        // getDimension returns pixels, which is why getItem applies the sizes with
        // COMPLEX_UNIT_PX.
        mSelectedSizePx = mContext.getResources().getDimension(selectedSizeRes);
        mUnselectedSizePx = mContext.getResources().getDimension(unselectedSizeRes);
        notifyDataChangedEvent();
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        mObservable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        mObservable.unregisterObserver(observer);
    }

    private void notifyDataChangedEvent() {
        // Calls onChanged on every registered observer.
        mObservable.notifyChanged();
    }
}
