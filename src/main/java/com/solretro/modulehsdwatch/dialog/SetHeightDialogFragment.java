/*
 * Lets the user pick a body height on wheel pickers and reports the confirmed value through
 * OnChangeListener. Callers chain setHeight, the text setters and setOnChangeListener before
 * showing. initData then turns the stored height and unit into list positions via initHeight,
 * fills the lists for the chosen mode and binds the adapters. In centimetres the first wheel is
 * made invisible and the second runs 40 to 240; in feet the first runs 1 to 7 and the second 0 to
 * 11. The change listeners keep selectOne, selectTwo and the index fields in step with the wheels,
 * and the confirm button rebuilds a float from the selected texts.
 */
package com.solretro.modulehsdwatch.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.solretro.modulehsdwatch.R;
import com.normevik.modulebase.dialog.BaseDialogFragment;
import com.normevik.modulebase.widget.wheel.OnWheelChangedListener;
import com.normevik.modulebase.widget.wheel.OnWheelScrollListener;
import com.normevik.modulebase.widget.wheel.WheelView;
import com.normevik.modulebase.widget.wheel.adapter.WheelTextAdapter;

import java.util.ArrayList;
import java.util.Locale;

public class SetHeightDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Mode values double as positions in the unit wheel list, 0 for "cm" and 1 for "feet", so
     * mThreeIndex serves both as mode and as index.
     */
    public static final int unitCm = 0;//单位公制
    public static final int unitFeet = 1;//单位英制
    private static String UNIT_ONE = "cm";//公制
    private static String UNIT_TWO = "feet";//英制
    /**
     * Separator between the two parts of a height in feet, used when splitting the stored float in
     * initHeight and when rebuilding it in onClick; split receives it escaped because it is a
     * regex.
     */
    private static String DATE_SPLIT = ".";
    private WheelView mWheelViewOne;
    private WheelView mWheelViewTwo;
    private WheelView mWheelViewThree;
    private WheelTextAdapter mOneAdapter;
    private WheelTextAdapter mTwoAdapter;
    private WheelTextAdapter mThreeAdapter;
    private ArrayList<String> mListOne;
    private ArrayList<String> mListTwo;
    private ArrayList<String> mListThree;
    private TextView mTvOneUnit;
    private TextView mTvTwoUnit;

    /**
     * Positions within mListOne, mListTwo and mListThree, not the shown values; the change
     * listeners turn a shown value back into a position by subtracting the range start.
     */
    private int mOneIndex;
    private int mTwoIndex;
    private int mThreeIndex;
    /**
     * Texts currently selected on each wheel; onClick builds the reported height from these, not
     * from the index fields.
     */
    private String selectOne;
    private String selectTwo;
    private String selectThree;
    /**
     * Height and unit as given to setHeight; they are read only when initData runs.
     */
    private float mHeight;
    private String mHeightUnit;

    /**
     * Color resource ids handed to WheelTextAdapter for the selected item and the others.
     */
    private int mSelectedColor = R.color.colorMain;
    private int mUnselectedColor = R.color.lightGrayTextColor;
    private TextView btn_pop_cancel;
    private TextView btn_pop_query;
    private TextView tv_dialog_title;
    /**
     * A color of 0 means keep the view's own color, since the setters skip setTextColor for it.
     */
    private int mTitleColor = 0;
    private CharSequence mTitle;
    /**
     * Empty text, the default for both buttons, leaves the layout's own text and visibility
     * unchanged, while null hides the button.
     */
    private CharSequence mCancel = "";
    private int mCancelColor = 0;
    private CharSequence mOkStr = "";
    private int mOkColor = 0;

    /**
     * Inclusive wheel ranges per mode: feet uses 1-7 on wheel one and 0-11 on wheel two;
     * centimetres leaves wheel one with the single entry "0" and uses 40-240 on wheel two.
     */
    private int mOneMinFeet = 1;
    private int mOneMaxFeet = 7;
    private int mOneMinCm = 0;
    private int mOneMaxCm = 0;
    private int mTwoMinFeet = 0;
    private int mTwoMaxFeet = 11;
    private int mTwoMinCm = 40;
    private int mTwoMaxCm = 240;
    private float defaultCm = 170;
    /**
     * In feet mode the digits after the dot become the second wheel's value, so 5.6 selects 5 and
     * 6.
     */
    private float defaultFeet = (float) 5.6;

    private OnChangeListener mOnChangeListener;

    public static SetHeightDialogFragment newInstance() {
        return new SetHeightDialogFragment();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.dialog_many_select_height;
    }

    @Override
    protected void initListener() {
        mWheelViewOne.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Maps the shown number back to a position: in feet mode (mThreeIndex 1) it
                // subtracts 1, so "5" gives 4; in centimetres the list is just "0", which stays 0.
                String currentText = (String) (mOneAdapter.getItemText(wheel.getCurrentItem()));
                selectOne = currentText;
                mOneIndex = Integer.parseInt(currentText);
                if (mOneIndex < mOneMinCm || mThreeIndex != 0) {
                    mOneIndex -= mOneMinFeet;
                } else {
                    mOneIndex -= mOneMinCm;
                }
                mOneAdapter.setSelectedText(currentText);
            }
        });
        mWheelViewOne.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Re-highlights the item the wheel settled on once scrolling stops.
                String currentText = (String) (mOneAdapter.getItemText(wheel.getCurrentItem()));
                mOneAdapter.setSelectedText(currentText);
            }
        });
        mWheelViewTwo.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Same mapping for wheel two: feet mode subtracts 0, so "6" stays 6; centimetres
                // subtract 40, so "170" gives 130.
                String currentText = (String) (mTwoAdapter.getItemText(wheel.getCurrentItem()));
                selectTwo = currentText;
                mTwoIndex = Integer.parseInt(currentText);
                if (mTwoIndex < mTwoMinCm || mThreeIndex != 0) {
                    mTwoIndex -= mTwoMinFeet;
                } else {
                    mTwoIndex -= mTwoMinCm;
                }
                mTwoAdapter.setSelectedText(currentText);
            }
        });
        mWheelViewTwo.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) (mTwoAdapter.getItemText(wheel.getCurrentItem()));
                mTwoAdapter.setSelectedText(currentText);
            }
        });

        btn_pop_cancel.setOnClickListener(this);
        btn_pop_query.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mListOne = new ArrayList<>();
        mListTwo = new ArrayList<>();
        mListThree = new ArrayList<>();
        // A height of 0 means none was set, so the default for the unit (170 cm or 5.6 feet) is
        // used. The unit is still taken from mHeightUnit.
        if (mHeight == 0) {
            // The contains checks are case-sensitive while the equals check uses the lower-cased
            // unit, so "feet" picks 5.6, while "cm", "" and null pick 170.
            mHeight = mHeightUnit != null && (mHeightUnit.contains(UNIT_ONE) || mHeightUnit.contains(UNIT_TWO))
                    && !mHeightUnit.toLowerCase(Locale.US).equals(UNIT_ONE) ? defaultFeet : defaultCm;
        }
        // An empty unit, as setHeight(float) passes, falls back to centimetres.
        if (TextUtils.isEmpty(mHeightUnit)) {
            initHeight(mHeight, UNIT_ONE);
        } else {
            initHeight(mHeight, mHeightUnit);
        }
        // Fills the lists for the mode that initHeight chose, so it must follow initHeight, which
        // sets mThreeIndex.
        initData(mThreeIndex);

        // The positions from initHeight must lie inside the freshly filled lists or get throws;
        // for example 170 cm gives mTwoIndex 130, the entry "170".
        selectOne = mListOne.get(mOneIndex);
        mOneAdapter = new WheelTextAdapter(mContext, mListOne, mOneIndex, mSelectedColor, mUnselectedColor);
        mWheelViewOne.setVisibleItems(5);
        mWheelViewOne.setViewAdapter(mOneAdapter);
        mWheelViewOne.setCurrentItem(mOneIndex);
        selectTwo = mListTwo.get(mTwoIndex);
        mTwoAdapter = new WheelTextAdapter(mContext, mListTwo, mTwoIndex, mSelectedColor, mUnselectedColor);
        mWheelViewTwo.setVisibleItems(5);
        mWheelViewTwo.setViewAdapter(mTwoAdapter);
        mWheelViewTwo.setCurrentItem(mTwoIndex);
        // The unit list holds "cm", then "feet" for a height in feet, so mThreeIndex is in it.
        selectThree = mListThree.get(mThreeIndex);
        mThreeAdapter = new WheelTextAdapter(mContext, mListThree, mThreeIndex, mSelectedColor, mUnselectedColor);
        mWheelViewThree.setVisibleItems(5);
        mWheelViewThree.setViewAdapter(mThreeAdapter);
        mWheelViewThree.setCurrentItem(mThreeIndex);

        // Re-applies texts stored before the views existed; a null title hides the title view.
        setTitle(mTitle, mTitleColor);
        setCancel(mCancel, mCancelColor);
        setOk(mOkStr, mOkColor);
    }

    /**
     * Turns a height and unit into wheel positions and the mode. A unit containing neither "cm"
     * nor "feet" (case-sensitively) is treated as centimetres; after lower-casing, only exactly
     * "cm" takes the centimetre branch and anything else is read as feet.
     */
    private void initHeight(float height, String unit) {
        if (unit == null || !unit.contains(UNIT_ONE) && !unit.contains(UNIT_TWO)) {
            unit = UNIT_ONE;
        }
        int three = unitFeet;
        unit = unit.toLowerCase(Locale.US);
        int one = 1;
        int two = 0;
        if (unit.equals(UNIT_ONE)) {
            // Centimetres are truncated, so 170.9 becomes 170.
            two = (int) height;
            three = unitCm;
        } else {

            // The float's decimal text is split at the dot: 5.6 gives "5" and "6", so one is 5 and
            // two is 6.
            String heightStr = String.valueOf(height).toLowerCase(Locale.US);
            if (heightStr.contains(DATE_SPLIT)) {
                String[] splits = heightStr.split("\\" + DATE_SPLIT);
                if (splits.length > 1) {
                    one = Integer.parseInt(splits[0]);
                    two = Integer.parseInt(splits[1]);
                }
            } else {
                one = (int) height;
                two = 0;
            }

        }
        mOneIndex = one;
        mTwoIndex = two;
        mThreeIndex = three;
        // Converts values to positions: centimetres fix wheel one at 0 and subtract 40 from two
        // (170 gives 130); feet subtract 1 from one (5 gives 4) and keep two as it is, since the
        // second list starts at 0.
        if (three == unitCm) {
            mOneIndex = 0;
            if (two >= mTwoMinCm) {
                mTwoIndex = two - mTwoMinCm;
            }
        } else {
            if (one >= mOneMinFeet) {
                mOneIndex = one - mOneMinFeet;
            } else {
                mOneIndex = one - 1;
            }
        }

    }

    @Override
    protected void initView(View view) {
        // The text setters check these views for null because they may be called before this
        // method has run.
        mWheelViewOne = view.findViewById(R.id.wv_change_select_one);
        mWheelViewTwo = view.findViewById(R.id.wv_change_select_two);
        mWheelViewThree = view.findViewById(R.id.wv_change_select_three);
        mTvOneUnit = view.findViewById(R.id.tv_pop_one_unit);
        mTvTwoUnit = view.findViewById(R.id.tv_pop_two_unit);

        tv_dialog_title = view.findViewById(R.id.tv_dialog_title);
        btn_pop_cancel = view.findViewById(R.id.btn_pop_cancel);
        btn_pop_query = view.findViewById(R.id.btn_pop_query);
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed for either button before the listener is called.
        dismiss();
        int id = v.getId();
        if (id == R.id.btn_pop_cancel) {
        } else if (id == R.id.btn_pop_query) {
            StringBuilder value = new StringBuilder();
            // Feet mode joins the two wheel texts with a dot, so 5 and 11 report 5.11; centimetres
            // report the second wheel alone, so "170" reports 170.0. The unit passed is the unit
            // wheel's selected text.
            if (mThreeIndex == unitFeet) {
                value.append(selectOne);
                value.append(DATE_SPLIT);
                value.append(selectTwo);
            } else {
                value.append(selectTwo);
            }

            if (mOnChangeListener != null) {
                mOnChangeListener.onChanged(Float.valueOf(value.toString()), selectThree);
            }

        }
    }


    private void updateOneUi(int selectIndex) {
        if (selectIndex == unitFeet) {
            mTvOneUnit.setVisibility(View.VISIBLE);
            mTvTwoUnit.setVisibility(View.VISIBLE);
            mWheelViewOne.setVisibility(View.VISIBLE);
            initOne(mOneMinFeet, mOneMaxFeet);
            initHeight(defaultFeet, UNIT_TWO);
            if (mOneAdapter == null) {
                mOneAdapter = new WheelTextAdapter(mContext, mListOne, mOneIndex, mSelectedColor, mUnselectedColor);
            } else {
                mOneAdapter.initData(mListOne, mOneIndex);
            }
            mWheelViewOne.invalidateWheel(true);
            mWheelViewOne.setCurrentItem(mOneIndex);
            selectOne = mListOne.get(mOneIndex);
        } else {
            mTvOneUnit.setVisibility(View.INVISIBLE);
            mTvTwoUnit.setVisibility(View.INVISIBLE);
            mWheelViewOne.setVisibility(View.INVISIBLE);
            initOne(mOneMinCm, mOneMaxCm);
            initHeight(defaultCm, UNIT_ONE);
        }
        updateTwoUi(selectIndex);
    }

    private void updateTwoUi(int selectIndex) {
        if (selectIndex == unitFeet) {
            initTwo(mTwoMinFeet, mTwoMaxFeet);
        } else if (selectIndex == unitCm) {
            initTwo(mTwoMinCm, mTwoMaxCm);
        } else if (selectIndex == -1) {
            initTwo(0, 0);
        }
        if (mTwoAdapter == null) {

            mTwoAdapter = new WheelTextAdapter(mContext, mListTwo, mTwoIndex, mSelectedColor, mUnselectedColor);
        } else {
            mTwoAdapter.initData(mListTwo, mTwoIndex);
        }
        mWheelViewTwo.invalidateWheel(true);
        mWheelViewTwo.setCurrentItem(mTwoIndex);
        selectTwo = mListTwo.get(mTwoIndex);

    }

    /**
     * 设置默认值
     *
     * @param selectIndex
     */
    public void initData(int selectIndex) {
        // Sets wheel one's visibility and refills lists one and two for the mode; any other value
        // leaves them as they are but still rebuilds the unit list.
        if (selectIndex == unitFeet) {
            mTvOneUnit.setVisibility(View.VISIBLE);
            mTvTwoUnit.setVisibility(View.VISIBLE);
            mWheelViewOne.setVisibility(View.VISIBLE);
            initOne(mOneMinFeet, mOneMaxFeet);
            initTwo(mTwoMinFeet, mTwoMaxFeet);
        } else if (selectIndex == unitCm) {
            mTvOneUnit.setVisibility(View.INVISIBLE);
            mTvTwoUnit.setVisibility(View.INVISIBLE);
            mWheelViewOne.setVisibility(View.INVISIBLE);
            initOne(mOneMinCm, mOneMaxCm);
            initTwo(mTwoMinCm, mTwoMaxCm);
        }
        // The unit wheel shows a "cm" entry, and a "feet" entry after it for a height in feet.
        mListThree.clear();
        mListThree.add(UNIT_ONE);
        if (selectIndex == unitFeet) {
            mListThree.add(UNIT_TWO);
        }
    }

    /**
     * 设置第1组的值
     *
     * @param min
     * @param max
     */
    public void initOne(int min, int max) {
        // Replaces the list contents with min to max inclusive as strings; a min above max leaves
        // the list empty.
        mListOne.clear();
        for (int i = min; i <= max; i++) {
            mListOne.add(String.valueOf(i));
        }

    }

    /**
     * 设置第2组的值
     *
     * @param min
     * @param max
     */
    public void initTwo(int min, int max) {
        // Same as initOne, for the second wheel's list.
        mListTwo.clear();
        for (int i = min; i <= max; i++) {
            mListTwo.add(String.valueOf(i));
        }

    }

    public SetHeightDialogFragment setHeight(float height) {
        // No unit means centimetres when the dialog builds its data.
        return setHeight(height, "");
    }

    public SetHeightDialogFragment setHeight(float height, String unit) {
        // Only stored; the wheels reflect it when initData next runs.
        mHeight = height;
        mHeightUnit = unit;
        return this;
    }

    public SetHeightDialogFragment setTitle(CharSequence charSequence) {
        return setTitle(charSequence, 0);
    }

    /**
     * Stores the text and applies it at once if the view exists: non-empty text is shown, null
     * hides the view, and an empty string leaves the view as it is.
     */
    public SetHeightDialogFragment setTitle(CharSequence charSequence, int color) {
        mTitle = charSequence;
        mTitleColor = color;
        if (tv_dialog_title != null) {
            if (mTitle != null && !mTitle.equals("")) {
                tv_dialog_title.setVisibility(View.VISIBLE);
                tv_dialog_title.setText(mTitle);
            } else if (mTitle == null) {
                tv_dialog_title.setVisibility(View.GONE);
            }
            if (mTitleColor != 0) {
                tv_dialog_title.setTextColor(mTitleColor);
            }
        }
        return this;
    }

    /**
     * Same rules as setTitle, for the cancel button.
     */
    public SetHeightDialogFragment setCancel(CharSequence charSequence, int color) {
        mCancel = charSequence;
        mCancelColor = color;
        if (btn_pop_cancel != null) {
            if (mCancel != null && !mCancel.equals("")) {
                btn_pop_cancel.setVisibility(View.VISIBLE);
                btn_pop_cancel.setText(mCancel);
            } else if (mCancel == null) {
                btn_pop_cancel.setVisibility(View.GONE);
            }
            if (mCancelColor != 0) {
                btn_pop_cancel.setTextColor(mCancelColor);
            }
        }
        return this;
    }

    /**
     * Same rules as setTitle, for the confirm button.
     */
    public SetHeightDialogFragment setOk(CharSequence charSequence, int color) {
        mOkStr = charSequence;
        mOkColor = color;
        if (btn_pop_query != null) {
            if (mOkStr != null && !mOkStr.equals("")) {
                btn_pop_query.setVisibility(View.VISIBLE);
                btn_pop_query.setText(mOkStr);
            } else if (mOkStr == null) {
                btn_pop_query.setVisibility(View.GONE);
            }
            if (mOkColor != 0) {
                btn_pop_query.setTextColor(mOkColor);
            }
        }
        return this;
    }

    public SetHeightDialogFragment setOnChangeListener(OnChangeListener listener) {
        mOnChangeListener = listener;
        return this;
    }

    /**
     * Receives the confirmed height and the unit text, which is "cm" or "feet".
     */
    public interface OnChangeListener {
        void onChanged(float onChanged, String unit);
    }
}
