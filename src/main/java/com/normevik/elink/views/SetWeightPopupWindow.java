/*
 * Shows a bottom popup with three wheels for picking a weight: a whole number, a decimal part and
 * a unit of kg or lb(s). The constructor clamps the starting weight and turns it into wheel
 * indexes through initWeight. initViews then fills the lists through initData, initOne and initTwo
 * and attaches the wheel listeners, which keep the select* strings and m*Index fields in step.
 * Turning the unit wheel rebuilds both number wheels around that unit's default weight, and the
 * top whole value shrinks the decimal wheel to one entry. The confirm button joins the selected
 * strings into a float and passes it, with the unit text, to OnChangeListener.
 */
package com.normevik.elink.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.normevik.elink.R;
import com.normevik.modulebase.widget.wheel.OnWheelChangedListener;
import com.normevik.modulebase.widget.wheel.OnWheelScrollListener;
import com.normevik.modulebase.widget.wheel.WheelView;
import com.normevik.modulebase.widget.wheel.adapter.WheelTextAdapter;

import java.util.ArrayList;
import java.util.Locale;

public class SetWeightPopupWindow extends PopupWindow implements View.OnClickListener {
    private static String TAG = SetWeightPopupWindow.class.getName();
    /**
     * 重量单位kg
     */
    public static final int unitKg = 0;
    /**
     * 重量单位lb
     */
    public static final int unitlb = 1;
    /**
     * Lowercase "kg"; initWeight lowercases the incoming unit before comparing, so "KG" also
     * selects kilograms.
     */
    private static String UNIT_ONE = "kg".toLowerCase(Locale.US);
    private static String UNIT_TWO = "lb(s)";
    /**
     * Used both as the split separator in initWeight, where it is escaped because "." alone
     * matches any character in a regex, and as the prefix of every decimal wheel entry.
     */
    private static String DATE_SPLIT = ".";
    private Context context;

    private OnChangeListener listener;

    /**
     * Receives the joined value, for example 65.5, with the unit text exactly as it appears in the
     * unit list, "kg" or "lb(s)".
     */
    public interface OnChangeListener {
        void onChanged(float weight, String unite);
    }

    private WheelView mWheelViewOne, mWheelViewTwo, mWheelViewThree;
    private ArrayList<String> mListOne, mListTwo, mListThree;
    private WheelTextAdapter mOneAdapter, mTwoAdapter, mThreeAdapter;
    /**
     * mOneIndex is a position in the whole-number list. mTwoIndex equals the decimal digits'
     * value, because both decimal lists start at 0. mThreeIndex is both the unit constant and that
     * unit's position in the unit list.
     */
    private int mOneIndex, mTwoIndex, mThreeIndex;
    /**
     * The strings that confirm joins; selectTwo holds the decimal digits without the leading dot.
     */
    private String selectOne, selectTwo, selectThree;
    /**
     * Color resource ids handed to WheelTextAdapter for the selected and other rows.
     */
    private int mSelectedColor = R.color.colorMain;
    private int mUnselectedColor = R.color.lightGrayTextColor;
    /**
     * 体重最小值lb 默认：30kg=66lb
     */
    private int mOneMinlb = 66;
    /**
     * 体重最大值lb 默认：200kg=440lb
     */
    private int mOneMaxlb = 440;
    /**
     * 体重最小值kg,默认：最小30kg
     */
    private int mOneMinkg = 30;
    /**
     * 体重最大值kg,默认：200kg
     */
    private int mOneMaxkg = 200;

    private int mTwoMinlb = 0;
    /**
     * 体重第二位最大值lb 默认：15
     */
    private int mTwoMaxlb = 15;

    private int mTwoMinkg = 0;
    /**
     * 体重第二位最大值kg 默认：9
     */
    private int mTwoMaxkg = 9;

    /**
     * 是否显示后面的小数位
     */
    private boolean showDecimal = false;
    /**
     * 默认kg
     */
    private float defaultKg = 65f;
    /**
     * 默认体重lb
     */
    private float defaultLb = 143f;


    /**
     * time is the unit text and must not be null, because equals is called on it; a weight of 0 or
     * an empty unit starts the picker at 65 kg.
     */
    public SetWeightPopupWindow(Context context, OnChangeListener listener, float weight, String time, String title) {
        super(context);
        this.context = context;
        this.listener = listener;
        final View rootView = LayoutInflater.from(context).inflate(R.layout.popup_many_select, null);

        setContentView(rootView);

        setBackgroundDrawable(null);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setFocusable(true);
        setAnimationStyle(R.style.BottomDialogAnimation);

        mListOne = new ArrayList<>();
        mListTwo = new ArrayList<>();
        mListThree = new ArrayList<>();

        if (weight == 0 || time.equals("")) {
            initWeight(defaultKg, UNIT_ONE);
        } else {
            initWeight(weight, time);
        }
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // A touch released above the top of the picker container closes the popup;
                // returning true consumes every touch on the root view, including those that do
                // not close it.
                int pickerHeight = rootView.findViewById(R.id.ll_pop_birth).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < pickerHeight) {
                        dismiss();
                    }

                }
                return true;
            }
        });
        TextView tv_pop_title = rootView.findViewById(R.id.tv_pop_title);
        tv_pop_title.setText(title);
        // Runs after initWeight because initData and the list lookups read mOneIndex, mTwoIndex
        // and mThreeIndex.
        initViews(rootView);

    }

    /***
     * 初始化数值
     * @param weight
     * @param time
     */
    private void initWeight(float weight, String time) {
        // Any unit text other than kg is treated as lb, including "lb(s)".
        int index = unitKg;
        if (time.toLowerCase(Locale.US).equals(UNIT_ONE)) {
            if (weight > mOneMaxkg) {
                weight = mOneMaxkg;
            }
            if (weight < mOneMinkg) {
                weight = mOneMinkg;
            }
        } else {
            index = unitlb;
            if (weight > mOneMaxlb) {
                weight = mOneMaxlb;
            }
            if (weight < mOneMinlb) {
                weight = mOneMinlb;
            }
        }

        // Splits the float's text form at the dot, so 65.5 gives 65 and 5, and 65.0 gives 65 and
        // 0. For kg only the first fraction digit is read, so 65.25 gives 2 for the decimal
        // index; for lb the fraction digits are read as a whole integer.
        String weightStr = String.valueOf(weight).toLowerCase(Locale.US);
        int oneBit;
        int twoBit = 0;
        if (weightStr.contains(DATE_SPLIT)) {
            String[] split = weightStr.split("\\" + DATE_SPLIT);
            if (split.length > 1) {
                oneBit = Integer.valueOf(split[0]);
                twoBit = Integer.valueOf(index == unitKg ? split[1].substring(0, 1) : split[1]);
            } else {
                oneBit = 1;
            }
        } else {
            oneBit = (int) weight;
        }
        mOneIndex = oneBit;
        mTwoIndex = twoBit;
        mThreeIndex = index;
        // 把整数值换算成列表下标
        if (oneBit >= mOneMinkg && index == unitKg) {
            // Example: 65 kg gives index 65 - 30 = 35, and 143 lb gives 143 - 66 = 77.
            mOneIndex = oneBit - mOneMinkg;
        } else if (oneBit >= mOneMinlb && index == unitlb) {
            mOneIndex = oneBit - mOneMinlb;
        } else {
            mOneIndex = oneBit - 1;
        }
    }


    private void initViews(View rootView) {
        mWheelViewOne = rootView.findViewById(R.id.wv_change_select_one);
        mWheelViewTwo = rootView.findViewById(R.id.wv_change_select_two);
        mWheelViewThree = rootView.findViewById(R.id.wv_change_select_three);

        // Fills all three lists first; the get calls below index into them with the values set by
        // initWeight.
        initData(mThreeIndex);
        selectOne = mListOne.get(mOneIndex);
        mOneAdapter = new WheelTextAdapter(context, mListOne, mOneIndex, mSelectedColor, mUnselectedColor);
        mWheelViewOne.setVisibleItems(5);
        mWheelViewOne.setViewAdapter(mOneAdapter);
        mWheelViewOne.setCurrentItem(mOneIndex);


        // substring(1) drops the dot, so ".5" becomes "5".
        selectTwo = mListTwo.get(mTwoIndex).substring(1);
        mTwoAdapter = new WheelTextAdapter(context, mListTwo, mTwoIndex, mSelectedColor, mUnselectedColor);
        mWheelViewTwo.setVisibleItems(5);
        mWheelViewTwo.setViewAdapter(mTwoAdapter);
        mWheelViewTwo.setCurrentItem(mTwoIndex);

        selectThree = mListThree.get(mThreeIndex);
        mThreeAdapter = new WheelTextAdapter(context, mListThree, mThreeIndex, mSelectedColor, mUnselectedColor);
        mWheelViewThree.setVisibleItems(5);
        mWheelViewThree.setViewAdapter(mThreeAdapter);
        mWheelViewThree.setCurrentItem(mThreeIndex);
        mWheelViewOne.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheelView, int oldValue, int newValue) {
                String currentText = (String) mOneAdapter.getItemText(wheelView.getCurrentItem());
                selectOne = currentText;
                // Turns the shown text back into a list position, for example "200" in kg gives
                // 200 - 30 = 170.
                mOneIndex = Integer.parseInt(selectOne);
                if (mOneIndex >= mOneMinkg && mThreeIndex == unitKg) {
                    mOneIndex -= mOneMinkg;
                } else {
                    mOneIndex -= mOneMinlb;
                }
                mOneAdapter.setSelectedText(currentText);

                // The last entry is the top value (200 kg or 440 lb). Selecting it collapses the
                // decimal wheel to ".0" so the maximum can't be exceeded. showDecimal makes the
                // decimal wheel rebuild only when the selection moves onto or off that entry.
                String toCompare = mListOne.get(mListOne.size() - 1);
                if (currentText.equals(toCompare) && !showDecimal) {
                    showDecimal = true;
                    updateTwoUi(-1);
                } else if (!currentText.equals(toCompare) && showDecimal) {
                    showDecimal = false;
                    updateTwoUi(mThreeIndex);
                }

            }
        });
        mWheelViewOne.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) mOneAdapter.getItemText(wheel.getCurrentItem());
                mOneAdapter.setSelectedText(currentText);
            }
        });
        mWheelViewTwo.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheelView, int oldValue, int newValue) {
                String currentText = (String) mTwoAdapter.getItemText(wheelView.getCurrentItem());
                // ".12" gives "12", and parsing it gives 12, which is also its position because
                // the list starts at ".0".
                selectTwo = currentText.substring(1);
                mTwoAdapter.setSelectedText(currentText);
                mTwoIndex = Integer.parseInt(selectTwo);
            }
        });
        mWheelViewTwo.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) mTwoAdapter.getItemText(wheel.getCurrentItem());
                mTwoAdapter.setSelectedText(currentText);

            }
        });
        mWheelViewThree.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheelView, int oldValue, int newValue) {
                String currentText = (String) mThreeAdapter.getItemText(wheelView.getCurrentItem());
                mThreeAdapter.setSelectedText(currentText);
                selectThree = currentText;
                // The first unit entry is kg, so any other text maps to lb.
                mThreeIndex = selectThree.equals(mListThree.get(0)) ? unitKg : unitlb;

            }
        });
        mWheelViewThree.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) mThreeAdapter.getItemText(wheel.getCurrentItem());
                mThreeAdapter.setSelectedText(currentText);

                // When scrolling of the unit wheel ends, both number wheels are rebuilt around the
                // unit's default (65.0 kg or 143.0 lb), discarding the earlier whole and decimal
                // picks.
                int difIndex = mThreeIndex;
                updateOneUi(difIndex);

            }
        });

        ImageView cancleButton = (ImageView) rootView.findViewById(R.id.btn_pop_cancel);
        ImageView sureButton = (ImageView) rootView.findViewById(R.id.btn_pop_query);
        cancleButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Both buttons close the popup; only the confirm button reports a value.
        dismiss();
        switch (v.getId()) {
            case R.id.btn_pop_query:
                // Example: "143" + "." + "12" gives 143.12; lb decimals 0 to 15 are read as plain
                // digits after the dot.
                String value = selectOne + DATE_SPLIT + selectTwo;
                listener.onChanged(Float.valueOf(value), selectThree);
                break;
        }
    }

    //根据单位更新ui
    private void updateOneUi(int index) {
        if (index == unitlb) {
            initOne(mOneMinlb, mOneMaxlb);
            // initWeight overwrites mOneIndex, mTwoIndex and mThreeIndex with the default weight's
            // values for this unit.
            initWeight(defaultLb, UNIT_TWO);
        } else {
            initOne(mOneMinkg, mOneMaxkg);
            initWeight(defaultKg, UNIT_ONE);
        }
        String lastOne = mListOne.get(mListOne.size() - 1);
        if (mListOne.get(mOneIndex).equals(lastOne)) {
            updateTwoUi(-1);
        } else {
            updateTwoUi(index);
        }
        if (mOneAdapter == null) {
            mOneAdapter = new WheelTextAdapter(context, mListOne, mOneIndex, mSelectedColor, mUnselectedColor);
        } else {
            // The existing adapter is reused, and the lists are refilled in place by initOne and
            // initTwo.
            mOneAdapter.initData(mListOne, mOneIndex);
        }

        // Redraws with the new list before moving to the new position.
        mWheelViewOne.invalidateWheel(true);
        mWheelViewOne.setCurrentItem(mOneIndex);

        selectOne = mListOne.get(mOneIndex);


    }

    private void updateTwoUi(int index) {
        if (index == unitlb) {
            initTwo(mTwoMinlb, mTwoMaxlb);
        } else if (index == unitKg) {
            initTwo(mTwoMinkg, mTwoMaxkg);
        } else if (index == -1) {
            // -1 collapses the decimal wheel to the single entry ".0".
            initTwo(0, 0);
        }
        if (mTwoAdapter == null) {
            mTwoAdapter = new WheelTextAdapter(context, mListTwo, mTwoIndex, mSelectedColor, mUnselectedColor);
        } else {
            mTwoAdapter.initData(mListTwo, mTwoIndex);
        }

        mWheelViewTwo.invalidateWheel(true);
        mWheelViewTwo.setCurrentItem(mTwoIndex);

        // Keeps selectTwo inside the list. With only ".0" left and mTwoIndex at 7, selectTwo
        // becomes "0".
        if (mListTwo.size() > mTwoIndex) {
            selectTwo = mListTwo.get(mTwoIndex).substring(1);
        } else {
            selectTwo = mListTwo.get(mListTwo.size() - 1).substring(1);
        }
    }

    /**
     * An index other than unitKg or unitlb leaves the number lists as they were. mOneIndex must
     * already be a valid position in the rebuilt list.
     */
    public void initData(int index) {
        if (index == unitlb) {
            initOne(mOneMinlb, mOneMaxlb);
            initTwo(mTwoMinlb, mTwoMaxlb);
        } else if (index == unitKg) {
            initOne(mOneMinkg, mOneMaxkg);
            initTwo(mTwoMinkg, mTwoMaxkg);
        }

        String lastOne = mListOne.get(mListOne.size() - 1);
        if (mListOne.get(mOneIndex).equals(lastOne)) {
            initTwo(0, 0);
        }


        // The order kg then lb(s) matches unitKg = 0 and unitlb = 1, which are used as positions
        // in this list.
        mListThree.clear();
        mListThree.add(UNIT_ONE);
        mListThree.add(UNIT_TWO);
    }

    /**
     * init weight integer values
     *
     * @param min
     * @param max
     */
    public void initOne(int min, int max) {
        mListOne.clear();
        // Both bounds are included: 30 to 200 gives 171 entries, and 66 to 440 gives 375.
        for (int i = min; i <= max; i++) {
            mListOne.add(String.valueOf(i));
        }
    }

    /**
     * init weight decimal values
     *
     * @param min
     * @param max
     */
    public void initTwo(int min, int max) {
        mListTwo.clear();
        // kg gives ".0" to ".9" and lb gives ".0" to ".15"; (0, 0) gives just ".0".
        for (int i = min; i <= max; i++) {
            mListTwo.add(DATE_SPLIT + i);
        }
    }

    /**
     * Left-pads a single character with one zero: "5" becomes "05", and an empty string becomes
     * "0".
     */
    private static String getTwoBit(String time) {
        if (time.length() < 2) {
            time = "0" + time;
        }
        return time;
    }


}
