/*
 * Shows a height picker popup with three wheels: a feet wheel, a wheel that holds either
 * centimetres or inches, and a unit wheel offering "cm" and "feet". initHeight turns an incoming
 * height string into list positions, and initData, initOne and initTwo fill the wheel lists for
 * the current unit. initViews then binds adapters and listeners to those shared lists and indexes.
 * When the unit wheel comes to rest, the first two wheels are rebuilt and reset to 170 cm or 5 ft
 * 6 in. Confirming reports the chosen text and unit to OnChangeListener, and only the two buttons
 * close the window, because dismiss() does nothing.
 */
package com.normevik.modulebase.bodyfatView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.normevik.modulebase.R;
import com.normevik.modulebase.utils.ChangeIconColorUtil;
import com.normevik.modulebase.widget.wheel.OnWheelChangedListener;
import com.normevik.modulebase.widget.wheel.OnWheelScrollListener;
import com.normevik.modulebase.widget.wheel.WheelView;
import com.normevik.modulebase.widget.wheel.adapter.WheelTextAdapter;

import java.util.ArrayList;
import java.util.Locale;

public class SetHeightPopupWindow_Body extends PopupWindow implements View.OnClickListener {
    private static String TAG = SetHeightPopupWindow_Body.class.getName();
    private Context context;
    private OnChangeListener listener;
    private String content = "";
    private TextView cl_pop_subtitle;//副标题

    //cm
    private static String UNIT_ONE = "cm";
    //feet (英尺)
    private static String UNIT_TWO = "feet";

    /**
     * Color resource ids, resolved through getResources().getColor; a non-zero color argument to
     * the constructor replaces the selected one.
     */
    private int mSelectedColor = R.color.colorMain;
    private int mUnselectedColor = R.color.lightGrayTextColor;

    private WheelView mWheelViewOne, mWheelViewTwo, mWheelViewThree;
    private TextView mTvOneUnit, mTvTwoUnit;

    private WheelTextAdapter mOneAdapter, mTwoAdapter, mThreeAdapter;
    private ArrayList<String> mListOne, mListTwo, mListThree;
    /**
     * Inclusive bounds for wheels one and two in each unit. In cm mode wheel one holds the single
     * item "0" and is hidden, so the whole cm value sits on wheel two (40..240). In feet mode
     * wheel one holds 1..7 feet and wheel two holds 0..11 inches.
     */
    private int mOneMinFeet = 1, mOneMaxFeet = 7, mOneMinCm = 0, mOneMaxCm = 0;
    private int mTwoMinFeet = 0, mTwoMaxFeet = 11, mTwoMinCm = 40, mTwoMaxCm = 240;

    /**
     * Fallbacks used for missing input and whenever the unit wheel switches; "5.6" parses as 5 ft
     * 6 in.
     */
    private String defaultCm = "170";
    private String defaultFeet = "5.6";


    /**
     * Text of the item currently shown on each wheel; onClick builds its result from these, not
     * from the indexes.
     */
    private String selectOne, selectTwo, selectThree;

    private static String DATE_SPLIT = ".";

    /**
     * Positions in mListOne, mListTwo and mListThree. mThreeIndex is 0 for cm and 1 for feet, and
     * it decides which ranges initData and updateTwoUi load. Several methods call get() with
     * these, so each must stay inside its current list.
     */
    private int mOneIndex, mTwoIndex, mThreeIndex;

    //CM单位
    public static final int unitCm = 0;
    //ft单位
    public static final int unitFeet = 1;

    /**
     * A null or "0" height, or an empty unit, falls back to 170 cm. A null unit with a height is
     * read as cm by initHeight.
     */
    public SetHeightPopupWindow_Body(Context context, OnChangeListener listener, String height, String unit, String title, String strSubTitle, int color) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.content = strSubTitle;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popup_many_select_height_body, null);
        setContentView(view);

        if (color != 0) {
            mSelectedColor = color;
        }

        setBackgroundDrawable(null);
        // 设置弹出窗体的宽
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // The popup width is 80% of the display width, and its height wraps the layout.
        int width = (int) ((wm.getDefaultDisplay().getWidth()) * 0.8);
        this.setWidth(width);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);

        this.setAnimationStyle(R.style.BottomDialogAnimation);

        mListOne = new ArrayList<>();
        mListTwo = new ArrayList<>();
        mListThree = new ArrayList<>();

        if (height != null && !height.equals("0") && !"".equals(unit)) {
            initHeight(height, unit);
        } else {
            initHeight(defaultCm, UNIT_ONE);
        }


        TextView tv_pop_title = view.findViewById(R.id.tv_pop_title);
        tv_pop_title.setText(title);
        // initViews must run after initHeight, because it reads mOneIndex, mTwoIndex and
        // mThreeIndex to choose the lists and starting items.
        initViews(view);

    }

    /**
     * Converts a height and unit into the three indexes; the only view change is the current index
     * on adapters that already exist. In cm, "170" or "170.0" gives mTwoIndex 170 - 40 = 130. In
     * feet, "5.6" or "5′6″" gives mOneIndex 5 - 1 = 4 (item "5") and mTwoIndex 6. A unit of "0"
     * counts as cm, and non-numeric parts throw NumberFormatException.
     */
    private void initHeight(String height, String unit) {

        if (unit == null) {
            unit = UNIT_ONE;
        }

        int one = 1;
        int two = 0;
        int three;

        if (unit.toLowerCase(Locale.US).equals(UNIT_ONE) || unit.equals("0")) {//CM
            three = 0;
            // Strips a trailing ".0" so values like "170.0" parse as an int.
            if (height.contains(".0")) {
                height = height.replace(".0", "");
            }
            two = Integer.parseInt(height.trim());
        } else {
            three = 1;
            height = String.valueOf(height).toLowerCase(Locale.US);
            //ft规则  5.06 表示5英尺6英寸
            if (height.contains(DATE_SPLIT)) {
                // The part after the dot is read as whole inches, so "5.06" and "5.6" both give 6.
                // A string ending in the dot, or a feet string with neither separator, keeps the 1
                // ft 0 in starting values.
                String[] strings = height.split("\\.");
                if (strings.length > 1) {
                    one = Integer.valueOf(strings[0]);
                    two = Integer.valueOf(strings[1]);
                }
            } else if (height.contains("′")) {//6′3″  6英尺3英寸
                // Prime form such as 6′3″: the feet come before the prime, and the inches come
                // after it once the double prime is removed.
                String[] strings = height.split("′");
                one = Integer.valueOf(strings[0]);
                two = Integer.valueOf(strings[1].replace("″", ""));
            }
        }
        mOneIndex = one;
        mTwoIndex = two;
        mThreeIndex = three;

        if (three == 0) {
            mOneIndex = 0;
            // A cm value below 40 is kept as a raw index and is not offset.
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
        // The adapters are still null during the constructor's call; later calls from setHeight
        // and updateOneUi keep their highlighted item in step.
        if (mOneAdapter != null) {
            mOneAdapter.setCurrentIndex(mOneIndex);
        }
        if (mTwoAdapter != null) {
            mTwoAdapter.setCurrentIndex(mTwoIndex);
        }
    }

    /**
     * Shows a new height after construction. It parses the height like the constructor does and
     * reloads the lists for the resulting unit. It then moves wheel one and the unit wheel to the
     * parsed positions, and moves wheel two through updateTwoUi.
     */
    public void setHeight(String height, String unit) {
        if (height != null && !height.equals("0") && !"".equals(unit)) {
            initHeight(height, unit);
        } else {
            initHeight(defaultCm, UNIT_ONE);
        }
        initData(mThreeIndex);
        mWheelViewOne.invalidateWheel(true);
        mWheelViewOne.setCurrentItem(mOneIndex);
        selectOne = mListOne.get(mOneIndex);
        mThreeAdapter.setCurrentIndex(mThreeIndex);
        mWheelViewThree.setCurrentItem(mThreeIndex);
        selectThree = mListThree.get(mThreeIndex);
        updateTwoUi(mThreeIndex);
    }

    /**
     * Looks up the views, fills the lists through initData and creates one adapter per wheel from
     * the indexes set by initHeight. The listeners then keep selectOne, selectTwo, selectThree and
     * the indexes in step with the wheels.
     */
    private void initViews(View view) {
        mWheelViewOne = view.findViewById(R.id.wv_change_select_one);
        mWheelViewTwo = view.findViewById(R.id.wv_change_select_two);
        mWheelViewThree = view.findViewById(R.id.wv_change_select_three);
        mTvOneUnit = view.findViewById(R.id.tv_pop_one_unit);
        mTvTwoUnit = view.findViewById(R.id.tv_pop_two_unit);
        cl_pop_subtitle = view.findViewById(R.id.cl_pop_subtitle);
        cl_pop_subtitle.setText(content);
        mTvOneUnit.setTextColor(context.getResources().getColor(mSelectedColor));
        mTvTwoUnit.setTextColor(context.getResources().getColor(mSelectedColor));

        // The lists must be filled before the get() calls below and before the adapters are built
        // on them.
        initData(mThreeIndex);

        selectOne = mListOne.get(mOneIndex);
        mOneAdapter = new WheelTextAdapter(context, mListOne, mOneIndex, mSelectedColor, mUnselectedColor);
        mWheelViewOne.setVisibleItems(5);
        mWheelViewOne.setViewAdapter(mOneAdapter);
        mWheelViewOne.setCurrentItem(mOneIndex);


        selectTwo = mListTwo.get(mTwoIndex);
        mTwoAdapter = new WheelTextAdapter(context, mListTwo, mTwoIndex, mSelectedColor, mUnselectedColor);
        mWheelViewTwo.setVisibleItems(5);
        mWheelViewTwo.setViewAdapter(mTwoAdapter);
        mWheelViewTwo.setCurrentItem(mTwoIndex);


        selectThree = mListThree.get(mThreeIndex);
        mThreeAdapter = new WheelTextAdapter(context, mListThree, mThreeIndex, mSelectedColor, mUnselectedColor);
        mWheelViewThree.setVisibleItems(5);
        mWheelViewThree.setViewAdapter(mThreeAdapter);
        mWheelViewThree.setCurrentItem(mThreeIndex);

        //监听滑动

        mWheelViewOne.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String currentText = (String) mOneAdapter.getItemText(wheel.getCurrentItem());
                selectOne = currentText;
                // Converts the shown number back to a list position: minus 0 in cm mode and minus
                // 1 in feet mode, so item "5" gives index 4.
                mOneIndex = Integer.parseInt(currentText);
                if (mOneIndex >= mOneMinCm && mThreeIndex == 0) {
                    mOneIndex = mOneIndex - mOneMinCm;
                } else {
                    mOneIndex = mOneIndex - mOneMinFeet;
                }
                //设置选中
                mOneAdapter.setSelectedText(currentText);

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
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String currentText = (String) mTwoAdapter.getItemText(wheel.getCurrentItem());
                selectTwo = currentText;
                mTwoIndex = Integer.parseInt(currentText);
                // In cm mode "175" gives index 175 - 40 = 135; in feet mode an inch value equals
                // its position.
                if (mTwoIndex >= mTwoMinCm && mThreeIndex == 0) {
                    mTwoIndex = mTwoIndex - mTwoMinCm;
                } else {
                    mTwoIndex = mTwoIndex - mTwoMinFeet;
                }
                //设置选中
                mTwoAdapter.setSelectedText(currentText);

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

        //英制 米制 监听
        mWheelViewThree.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String currentText = (String) mThreeAdapter.getItemText(wheel.getCurrentItem());
                mThreeAdapter.setSelectedText(currentText);
                selectThree = currentText;
                // Only the unit is recorded here; the lists are rebuilt when scrolling finishes.
                mThreeIndex = currentText.equals(mListThree.get(0)) ? 0 : 1;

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
                // Once the unit wheel stops, wheels one and two are reloaded for the chosen unit
                // and reset to the defaults, discarding the earlier choice.
                updateOneUi(mThreeIndex);
            }
        });

        TextView btn_pop_cancel = view.findViewById(R.id.btn_pop_cancel);
        TextView btn_pop_query = view.findViewById(R.id.btn_pop_query);

        // A non-empty subtitle removes the cancel button, leaving confirm as the only way to close
        // the popup.
        if (content != null && !content.isEmpty()) {
            btn_pop_cancel.setVisibility(View.GONE);
        }
        btn_pop_cancel.setOnClickListener(this);
        btn_pop_query.setOnClickListener(this);
        btn_pop_query.setBackground(ChangeIconColorUtil.getTintDrawable(context, R.drawable.bg_btn_rectangle_blue, context.getResources().getColor(mSelectedColor)));
    }

    /**
     * Both buttons close through super.dismiss(), because this class's dismiss() does nothing.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_pop_cancel) {
            listener.onCancel();
            super.dismiss();

        }
        if (i == R.id.btn_pop_query) {
            StringBuilder builder = new StringBuilder();
            // Feet mode yields text such as 5′6″ from wheels one and two, and cm mode yields wheel
            // two's value alone, such as 170. The unit argument is the unit wheel's text, "cm" or
            // "feet".
            if (mThreeIndex == 1) {
                builder.append(selectOne).append("′").append(selectTwo).append("″");
            } else {
                builder.append(selectTwo);
            }
            listener.onChanged(builder.toString(), selectThree);
            super.dismiss();
        }
    }

    /**
     * Shows or hides wheel one and the unit labels for the chosen unit. It reloads list one and
     * resets the positions from the defaults through initHeight, which also sets mThreeIndex.
     * Wheel two is then handled by updateTwoUi.
     */
    private void updateOneUi(int index) {
        if (index == 1) {//英制
            mTvOneUnit.setVisibility(View.VISIBLE);
            mTvTwoUnit.setVisibility(View.VISIBLE);
            mWheelViewOne.setVisibility(View.VISIBLE);
            initOne(mOneMinFeet, mOneMaxFeet);
            initHeight(defaultFeet, UNIT_TWO);
            if (mOneAdapter == null) {
                mOneAdapter = new WheelTextAdapter(context, mListOne, mOneIndex, mSelectedColor, mUnselectedColor);
            } else {
                mOneAdapter.initData(mListOne, mOneIndex);
            }
            mWheelViewOne.invalidateWheel(true);
            mWheelViewOne.setCurrentItem(mOneIndex);
            selectOne = mListOne.get(mOneIndex);
        } else {//米制
            mTvOneUnit.setVisibility(View.INVISIBLE);
            mTvTwoUnit.setVisibility(View.INVISIBLE);
            mWheelViewOne.setVisibility(View.INVISIBLE);
            initOne(mOneMinCm, mOneMaxCm);
            initHeight(defaultCm, UNIT_ONE);
        }
        updateTwoUi(index);

    }

    /**
     * Loads wheel two's range for index 1 (0..11 inches), 0 (40..240 cm) or -1 (a single "0"); any
     * other value keeps the current list. It then rebinds the adapter and moves the wheel to
     * mTwoIndex, which must be a valid position in that list.
     */
    private void updateTwoUi(int index) {
        if (index == 1) {
            initTwo(mTwoMinFeet, mTwoMaxFeet);
        } else if (index == 0) {
            initTwo(mTwoMinCm, mTwoMaxCm);
        } else if (index == -1) {
            initTwo(0, 0);
        }
        if (mTwoAdapter == null) {
            mTwoAdapter = new WheelTextAdapter(context, mListTwo, mTwoIndex, mSelectedColor, mUnselectedColor);
        } else {
            mTwoAdapter.initData(mListTwo, mTwoIndex);
        }
        mWheelViewTwo.invalidateWheel(true);
        mWheelViewTwo.setCurrentItem(mTwoIndex);
        selectTwo = mListTwo.get(mTwoIndex);
    }

    /**
     * 初始化数据
     */
    public void initData(int index) {
        //显示和隐藏
        if (index == 1) {
            mTvOneUnit.setVisibility(View.VISIBLE);
            mTvTwoUnit.setVisibility(View.VISIBLE);
            mWheelViewOne.setVisibility(View.VISIBLE);
            //初始赋值
            initOne(mOneMinFeet, mOneMaxFeet);
            initTwo(mTwoMinFeet, mTwoMaxFeet);
        } else if (index == 0) {
            mTvOneUnit.setVisibility(View.INVISIBLE);
            mTvTwoUnit.setVisibility(View.INVISIBLE);
            mWheelViewOne.setVisibility(View.INVISIBLE);
            initOne(mOneMinCm, mOneMaxCm);
            initTwo(mTwoMinCm, mTwoMaxCm);
        }
        // The unit list is rebuilt on every call, with "cm" at 0 and "feet" at 1; an index other
        // than 0 or 1 leaves wheels one and two unchanged.
        mListThree.clear();
        mListThree.add(UNIT_ONE);
        mListThree.add(UNIT_TWO);
    }

    /**
     * 初始化第一单位数据
     */
    public void initOne(int start, int end) {
        // Clears and refills the list with start..end inclusive, so 1..7 gives seven items and
        // 0..0 gives one item "0"; a start above end leaves it empty.
        mListOne.clear();
        for (int i = start; i <= end; i++) {
            mListOne.add(String.valueOf(i));
        }


    }

    /**
     * 初始化第二单位数据
     */
    public void initTwo(int start, int end) {
        // Same rule for wheel two: 40..240 gives 201 items and 0..11 gives 12.
        mListTwo.clear();
        for (int i = start; i <= end; i++) {
            mListTwo.add(String.valueOf(i));
        }
    }

    // 不响应外部关闭，只由按钮关闭
    @Override
    public void dismiss() {

    }

    /**
     * onChanged receives either a feet-and-inch string such as 5′6″ or a plain cm number, together
     * with the unit text.
     */
    public interface OnChangeListener {
        //取消
        void onCancel();

        void onChanged(String height, String unit);
    }
}
