/*
 * Lets the user pick a whole-number weight from 30 to 200 on one wheel, beside a second wheel
 * showing only "kg", and reports the confirmed value through OnChangeListener. setWeight and the
 * text setters only store values. initView applies the stored texts once the views exist, and
 * initData clamps the weight with initWeight, fills the list and binds both adapters. The change
 * listener keeps selectOne and mOneIndex in step with the wheel, and the confirm button parses
 * selectOne into the reported float.
 */
package com.solretro.modulehsdwatch.dialog;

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

public class SetWeightDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Text of the only unit entry, shown on the second wheel.
     */
    private static String UNIT_ONE = "kg".toLowerCase(Locale.US);

    private WheelView mWheelViewOne;
    private WheelView mWheelViewTwo;
    private WheelTextAdapter mOneAdapter;
    private WheelTextAdapter mTwoAdapter;
    private ArrayList<String> mListOne;
    private ArrayList<String> mListTwo;

    /**
     * mOneIndex is a position in mListOne; selectOne is the shown text that onClick reports.
     */
    private int mOneIndex;
    private String selectOne;
    /**
     * A weight of 0 means none was given and is replaced by 65 in initData.
     */
    private float mWeight;

    private int mSelectedColor = R.color.colorMain;
    private int mUnselectedColor = R.color.lightGrayTextColor;
    private TextView btn_pop_cancel;
    private TextView btn_pop_query;
    private TextView tv_dialog_title;
    private int mTitleColor = 0;
    private CharSequence mTitle;
    private CharSequence mCancel = "";
    private int mCancelColor = 0;
    private CharSequence mOkStr = "";
    private int mOkColor = 0;

    /**
     * Inclusive wheel range of 171 entries, and the weight used when none is set.
     */
    private int mOneMinkg = 30;
    private int mOneMaxkg = 200;
    private float defaultKg = 65;

    private OnChangeListener mOnChangeListener;

    public static SetWeightDialogFragment newInstance() {
        return new SetWeightDialogFragment();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.dialog_many_select_weight;
    }

    @Override
    protected void initListener() {
        mWheelViewOne.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String currentText = (String) (mOneAdapter.getItemText(wheel.getCurrentItem()));
                selectOne = currentText;
                // Converts the shown value back to a position, so "72" gives 42.
                mOneIndex = Integer.parseInt(currentText);
                if (mOneIndex >= mOneMinkg) {
                    mOneIndex -= mOneMinkg;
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

        btn_pop_cancel.setOnClickListener(this);
        btn_pop_query.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mListOne = new ArrayList<>();
        mListTwo = new ArrayList<>();


        if (mWeight == 0) {
            mWeight = defaultKg;
        }
        // The position is computed before the list is filled; it still matches because initOne
        // fills the same 30 to 200 range it is based on.
        initWeight(mWeight);

        initOne(mOneMinkg, mOneMaxkg);

        selectOne = mListOne.get(mOneIndex);
        mOneAdapter = new WheelTextAdapter(mContext, mListOne, mOneIndex, mSelectedColor, mUnselectedColor);
        mWheelViewOne.setVisibleItems(5);
        mWheelViewOne.setViewAdapter(mOneAdapter);
        mWheelViewOne.setCurrentItem(mOneIndex);
        mListTwo.clear();
        mListTwo.add(UNIT_ONE);
        // The unit wheel has a single entry, at position 0.
        mTwoAdapter = new WheelTextAdapter(mContext, mListTwo, 0, mSelectedColor, mUnselectedColor);
        mWheelViewTwo.setVisibleItems(5);
        mWheelViewTwo.setViewAdapter(mTwoAdapter);
        mWheelViewTwo.setCurrentItem(0);

    }

    /**
     * Clamps to 30..200 and truncates, so 250 becomes position 170 ("200") and 72.8 becomes 42
     * ("72").
     */
    private void initWeight(float weight) {
        if (weight > mOneMaxkg) {
            weight = mOneMaxkg;
        }
        if (weight < mOneMinkg) {
            weight = mOneMinkg;
        }
        int one = (int) weight;
        if (one >= mOneMinkg) {
            mOneIndex = one - mOneMinkg;
        } else {
            mOneIndex = one - 1;
        }

    }


    @Override
    protected void initView(View view) {
        mWheelViewOne = view.findViewById(R.id.wv_change_select_one);
        mWheelViewTwo = view.findViewById(R.id.wv_change_select_two);

        tv_dialog_title = view.findViewById(R.id.tv_dialog_title);
        btn_pop_cancel = view.findViewById(R.id.btn_pop_cancel);
        btn_pop_query = view.findViewById(R.id.btn_pop_query);
        // A null title leaves the layout's title untouched here, while the stored button texts are
        // always applied; empty text leaves a button unchanged.
        if (mTitle != null) {
            setTitle(mTitle, mTitleColor);
        }
        setCancel(mCancel, mCancelColor);
        setOk(mOkStr, mOkColor);
    }

    @Override
    public void onClick(View v) {
        // Dismisses for either button; confirm reports only the number, so "72" becomes 72.0, with
        // no unit passed.
        dismiss();
        int id = v.getId();
        if (id == R.id.btn_pop_cancel) {
        } else if (id == R.id.btn_pop_query) {
            if (mOnChangeListener != null) {
                mOnChangeListener.onChanged(Float.parseFloat(selectOne));
            }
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

    public SetWeightDialogFragment setWeight(float weight) {
        // Only stored; it is read when initData runs.
        mWeight = weight;

        return this;
    }

    public SetWeightDialogFragment setTitle(CharSequence charSequence) {
        return setTitle(charSequence, 0);
    }

    /**
     * Applies the text at once if the view exists: non-empty text is shown, null hides the view,
     * empty text leaves it as it is, and color 0 keeps the current color.
     */
    public SetWeightDialogFragment setTitle(CharSequence charSequence, int color) {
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
    public SetWeightDialogFragment setCancel(CharSequence charSequence, int color) {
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
    public SetWeightDialogFragment setOk(CharSequence charSequence, int color) {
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

    public SetWeightDialogFragment setOnChangeListener(OnChangeListener listener) {
        mOnChangeListener = listener;
        return this;
    }

    public interface OnChangeListener {
        /**
         * Receives the confirmed weight, a whole number from 30 to 200 held in a float.
         */
        void onChanged(float onChanged);
    }
}
