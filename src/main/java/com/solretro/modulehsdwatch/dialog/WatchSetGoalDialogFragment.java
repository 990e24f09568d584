/*
 * Shows a dialog for picking a daily step goal from a wheel of values 2000 to 30000 in steps of
 * 1000, with cancel and confirm buttons. It is set up through chained setters before it is shown.
 * onViewCreated finds the views, replays the stored button text and colors, builds the 29 wheel
 * items and scrolls the wheel to the item for mGoal. As the wheel moves, its listeners parse the
 * current item's text back into mGoal, and the confirm button reports that value through
 * OnDialogListener before dismissing. Window placement, 80% width sizing, back-key handling and
 * the mShow guard follow the same pattern as the two-choice dialog.
 */
package com.solretro.modulehsdwatch.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.solretro.modulehsdwatch.R;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.widget.wheel.OnWheelScrollListener;
import com.normevik.modulebase.widget.wheel.WheelView;
import com.normevik.modulebase.widget.wheel.adapter.WheelTextAdapter;

import java.util.ArrayList;

public class WatchSetGoalDialogFragment extends DialogFragment {
    private static String TAG = WatchSetGoalDialogFragment.class.getName();
    private boolean mBottom, mCancelBlank;
    private Context mContext;
    ///以下是数据
    private final int mStartGoal = 2000;//起始步数
    private final int mStopGoal = 30000;//结束步数
    private final int mGoalInterval = 1000;//间隔步数
    private TextView ll_watch_select_cancel, ll_watch_select_ok;
    private WheelView wv_watch_select_goal;
    /**
     * Holds the wheel items as decimal strings; the listeners parse them back with
     * Integer.parseInt.
     */
    private ArrayList<String> mGoalList = new ArrayList<>();
    private WheelTextAdapter mGoalAdapter;
    private CharSequence mCancel = "";//取消按钮内容
    private int mCancelColor = 0;//取消按钮字体颜色
    private CharSequence mOkStr = "";//确定按钮内容
    private int mOkColor = 0;//确定按钮字体颜色
    private int mTitleColor = 0;//标题字体颜色
    private boolean mBackground = true;//是否背景变暗
    private OnDialogListener mOnDialogListener;
    private boolean mShow;

    private int mSelectedColor = R.color.colorMain;//选中时的字体颜色
    private int mUnselectedColor = R.color.lightGrayTextColor;//未选中时的字体颜色
    /**
     * The default 8000 maps to wheel index (8000 - 2000) / 1000 = 6.
     */
    private int mGoal = 8000;


    public static WatchSetGoalDialogFragment newInstance() {
        return new WatchSetGoalDialogFragment();
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        L.i(TAG, "onCreateDialog");
        Dialog dialog = new Dialog(requireContext(), R.style.MyDialog);
        // Not cancelable, so back and outside touches are ignored unless mCancelBlank allows them.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(mCancelBlank);
        // mCancelBlank is read when a key arrives. If it is false, the back key is consumed; if
        // true, every key gets default handling.
        dialog.setOnKeyListener((dialog1, keyCode, event) -> {
            if (mCancelBlank) {
                return false;
            }
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
            return false;
        });
        return dialog;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        L.i(TAG, "onCreateView");
        return inflater.inflate(R.layout.dialog_watch_set_goal, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = view.getContext();
        initView(view);
        initData();
        initListener();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        L.i(TAG, "onActivityCreated");
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The show, cancel and dismiss listeners are cleared here; onStart later registers the
            // fragment as dismiss listener again so mShow is reset.
            getDialog().setOnShowListener(null);
            getDialog().setOnCancelListener(null);
            getDialog().setOnDismissListener(null);
            Window window = dialog.getWindow();
            if (window != null) {
                DisplayMetrics dm = new DisplayMetrics();
                window.setBackgroundDrawable(new ColorDrawable(0));
                final WindowManager.LayoutParams params = window.getAttributes();
                // Half-strength dimming behind the window by default, none after
                // setBackground(false).
                if (mBackground) {
                    params.dimAmount = 0.5f;
                } else {
                    params.dimAmount = 0f;
                }
                // With setBottom(true), the window is pinned to the bottom edge, 10 pixels up.
                if (mBottom) {
                    params.y = 10;
                    params.gravity = Gravity.BOTTOM;
                    params.width = (int) (dm.widthPixels * 0.5);
                }
                window.setAttributes(params);
            }
        }
    }

    private void initListener() {
        ll_watch_select_cancel.setOnClickListener(v -> {
            if (mOnDialogListener != null) {
                mOnDialogListener.tvCancelListener(v);
            }
            dismiss();
        });
        // Reports mGoal, the value last parsed from the wheel or set through setGoal, then closes
        // the dialog.
        ll_watch_select_ok.setOnClickListener(v -> {
            if (mOnDialogListener != null) {
                mOnDialogListener.tvSucceedListener(mGoal);
            }
            dismiss();
        });

        // Reads the text of wheel.getCurrentItem() rather than using newValue, so mGoal tracks the
        // item under the wheel's selection. If parsing fails, mGoal keeps its previous value.
        wv_watch_select_goal.addChangingListener((wheel, oldValue, newValue) -> {
            try {
                String value = (String) mGoalAdapter.getItemText(wheel.getCurrentItem());
                mGoal = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

        });
        wv_watch_select_goal.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String value = null;
                try {
                    value = (String) mGoalAdapter.getItemText(wheel.getCurrentItem());
                    mGoal = Integer.parseInt(value);
                    mGoalAdapter.setSelectedText(value);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initView(View view) {
        //  ll_watch_select_cancel初始化到控件
        ll_watch_select_cancel = (TextView) view.findViewById(R.id.ll_watch_select_cancel);
        //  ll_watch_select_ok初始化到控件
        ll_watch_select_ok = (TextView) view.findViewById(R.id.ll_watch_select_ok);
        //  wv_watch_select_goal初始化到控件
        wv_watch_select_goal = (WheelView) view.findViewById(R.id.wv_watch_select_goal);
    }

    private void initData() {
        // Applies button values that setters stored before the views existed.
        setCancel(mCancel, mCancelColor);
        setOk(mOkStr, mOkColor);

        // Must run before the adapter is built, since the adapter is given mGoalList. getItemIndex
        // supplies the starting index from the current mGoal.
        initWheelViewData();
        mGoalAdapter = new WheelTextAdapter(mContext, mGoalList, getItemIndex(), mSelectedColor, mUnselectedColor);

        // Five items are visible at once.
        wv_watch_select_goal.setVisibleItems(5);
        wv_watch_select_goal.setViewAdapter(mGoalAdapter);
        wv_watch_select_goal.setCurrentItem(getItemIndex());
    }

    private void initWheelViewData() {
        // Clearing first keeps the list at 29 items if the view is created again for the same
        // fragment.
        mGoalList.clear();
        // Produces "2000", "3000", up to "30000"; the loop stops once i passes 30000.
        for (int i = mStartGoal; i <= mStopGoal; i += mGoalInterval) {
            mGoalList.add(String.valueOf(i));
        }
    }

    /**
     * 设置取消按钮内容
     *
     * @param cancel
     * @param color
     * @return
     */
    public WatchSetGoalDialogFragment setCancel(CharSequence cancel, int color) {
        this.mCancel = cancel;
        this.mCancelColor = color;
        // Before onViewCreated the view is null, so the values are only stored and initData
        // applies them.
        if (ll_watch_select_cancel != null) {
            // Non-empty text shows the button with that text, null hides it, and an empty string
            // leaves the layout's text unchanged.
            if (mCancel != null && !mCancel.equals("")) {
                ll_watch_select_cancel.setVisibility(View.VISIBLE);
                ll_watch_select_cancel.setText(mCancel);
            } else if (mCancel == null) {
                ll_watch_select_cancel.setVisibility(View.GONE);
            }
            // A color of 0 keeps the layout color; other values go to setTextColor as a color int.
            if (mCancelColor != 0) {
                ll_watch_select_cancel.setTextColor(mCancelColor);
            }
        }

        return this;
    }

    /**
     * 设置确定按钮内容
     *
     * @param ok
     * @param color
     * @return
     */
    public WatchSetGoalDialogFragment setOk(CharSequence ok, int color) {
        this.mOkStr = ok;
        this.mOkColor = color;
        // Follows the same rules as setCancel: non-empty text shows the button, null hides it, an
        // empty string changes nothing, and color 0 keeps the layout color.
        if (ll_watch_select_ok != null) {
            if (mOkStr != null && !mOkStr.equals("")) {
                ll_watch_select_ok.setVisibility(View.VISIBLE);
                ll_watch_select_ok.setText(mOkStr);
            } else if (mOkStr == null) {
                ll_watch_select_ok.setVisibility(View.GONE);
            }
            if (mOkColor != 0) {
                ll_watch_select_ok.setTextColor(mOkColor);
            }
        }

        return this;
    }

    /**
     * 设置当前目标步数
     *
     * @param goal
     * @return
     */
    public WatchSetGoalDialogFragment setGoal(int goal) {
        // Before the view exists this only stores the goal, and initData later scrolls to it.
        // Afterwards, the wheel is invalidated and moved to the matching item at once.
        this.mGoal = goal;
        if (wv_watch_select_goal != null) {
            wv_watch_select_goal.invalidateWheel(true);
            wv_watch_select_goal.setCurrentItem(getItemIndex());
        }
        return this;
    }

    private int getItemIndex() {
        // Integer division maps a goal to its wheel index: 8000 gives 6, and 8500 also gives 6, so
        // an off-step goal lands on the step below.
        return (mGoal - mStartGoal) / mGoalInterval;
    }


    /**
     * 设置窗口是否位置为底部，默认是中间
     *
     * @param bottom true：底部   false:中间
     * @return
     */
    public WatchSetGoalDialogFragment setBottom(boolean bottom) {
        this.mBottom = bottom;
        return this;
    }


    /**
     * 设置是否背景变暗
     *
     * @param background
     * @return
     */
    public WatchSetGoalDialogFragment setBackground(boolean background) {
        this.mBackground = background;
        return this;
    }

    /**
     * 设置点空白处是否可以取消
     *
     * @param cancelBlank
     * @return
     */
    public WatchSetGoalDialogFragment setCancelBlank(boolean cancelBlank) {
        this.mCancelBlank = cancelBlank;
        return this;
    }


    /**
     * 防止异常崩溃
     * 窗口是否显示,真实没有显示异常还是用try
     *
     * @return true：显示
     */
    public boolean isShow() {
        // Reflects the mShow flag, not the real window state.
        return mShow;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Registers the fragment as dismiss listener again so onDismiss runs and clears mShow.
            dialog.setOnDismissListener(this);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            if (getActivity() != null) {
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                if (dialog.getWindow() != null) {
                    // Width is 80% of the display width truncated to an int (1080 pixels gives
                    // 864); height wraps the content.
                    dialog.getWindow().setLayout((int) (displayMetrics.widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
        }
    }

    public void show(FragmentManager manager, String tag) {
        try {
            // Repeated show calls do nothing while mShow is true. If super.show throws, the
            // exception is logged and mShow stays false.
            if (!mShow) {
                super.show(manager, tag);
                mShow = true;
            }
        } catch (Exception e) {
            L.e(TAG, "显示异常");
            e.printStackTrace();
        }
    }

    public void show(FragmentManager manager) {
        // Uses a fixed default tag.
        show(manager, "WatchSetRemindDialogFragment");
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        mShow = false;
    }

    @Override
    public void dismiss() {
        try {
            // Cleared before super.dismiss, so the flag resets even if dismissing throws.
            mShow = false;
            super.dismiss();
        } catch (Exception e) {
            L.e(TAG, "关闭异常");
            e.printStackTrace();
        }
    }

    /**
     * 设置Dialog监听事件
     *
     * @param onDialogListener
     * @return
     */
    public WatchSetGoalDialogFragment setOnDialogListener(OnDialogListener onDialogListener) {
        mOnDialogListener = onDialogListener;
        return this;
    }

    /**
     * Both callbacks have empty default bodies, so a listener overrides only the ones it needs;
     * tvSucceedListener receives the chosen step count.
     */
    public interface OnDialogListener {
        //确认
        default void tvSucceedListener(int value) {
        }

        //取消
        default void tvCancelListener(View view) {
        }


    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resets the flag when the view is torn down without dismiss being called.
        mShow = false;
    }


}
