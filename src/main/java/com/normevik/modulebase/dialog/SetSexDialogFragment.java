/*
 * Lets the user pick female or male on a two-row wheel and reports the chosen index, 0 for female
 * and 1 for male, through OnSexChangedListener when the confirm button is pressed. Setters store
 * the starting index, the title, the button texts and colors, and the window flags. The text
 * setters update their views at once if the views exist, and initData applies the stored values
 * again after the view is created, so calls made before show still take effect. onActivityCreated
 * sets the dimming and the optional bottom placement, and onStart then fixes the width at 80% of
 * the screen. mShow is set by show and cleared by dismiss, onDismiss and onDestroyView, and it
 * blocks a second show while the dialog is up.
 */
package com.normevik.modulebase.dialog;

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

import com.normevik.modulebase.R;
import com.normevik.modulebase.widget.wheel.OnWheelScrollListener;
import com.normevik.modulebase.widget.wheel.WheelView;
import com.normevik.modulebase.widget.wheel.adapter.WheelTextAdapter;

import java.util.ArrayList;

public class SetSexDialogFragment extends DialogFragment implements View.OnClickListener {

    private CharSequence mCancel = "";
    private int mCancelColor = 0;

    private OnSexChangedListener mOnSexChangedListener;
    private Context mContext;
    private TextView tv_dialog_title;
    /**
     * Wheel index: 0 is female and 1 is male, following the order of the list built in initView.
     */
    private int mCurrentItem; //当前选择的装太
    private int mSelectedColor = R.color.colorMain;
    private int mUnselectedColor = R.color.lightGrayTextColor;
    private WheelView wv_change_goal;
    private TextView btn_pop_cancel, btn_pop_query;
    private boolean mShow;
    private CharSequence mTitle;
    private int mTitleColor = 0; //标题字体颜色
    private CharSequence mOkStr = ""; //OK 按钮的字体
    private int mOkColor = 0;  //OK 按钮的字体颜色
    private String noData;
    /**
     * Read in onActivityCreated; the window moves to the bottom only when this is true.
     */
    private boolean mBottom;
    private boolean mBackground = true;
    /**
     * Defaults to false, so unless setCancelBlank(true) is called, neither outside taps nor the
     * back key close the dialog.
     */
    private boolean mCancelBlank;

    public static SetSexDialogFragment newInstance() {
        return new SetSexDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext(), R.style.MyDialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(mCancelBlank);
        // With mCancelBlank false the back key is consumed, so it cannot close the dialog; with
        // true it goes on to the dialog's normal handling.
        dialog.setOnKeyListener((dialog1, keyCode, event) -> {
            if (mCancelBlank) {
                return false;
            } else {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_set_sex, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = view.getContext();

        // Order matters: initView finds the title and button views that initData writes into, and
        // initListener attaches clicks to those same buttons.
        initView(view);
        initData();
        initListener();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Drops any listeners set on the dialog; onStart registers the fragment again as the
            // dismiss listener, so onDismiss still clears mShow.
            getDialog().setOnShowListener(null);
            getDialog().setOnCancelListener(null);
            getDialog().setOnDismissListener(null);
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                DisplayMetrics dm = new DisplayMetrics();
                dialogWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                if (mBackground) {
                    lp.dimAmount = 0.5f;  //背景灰色
                } else {
                    lp.dimAmount = 0.0f;
                }
                // Applies only after setBottom(true); otherwise the dialog style decides the
                // position.
                if (mBottom) {
                    lp.y = 10; //设置Dialog距离底部的距离
                    lp.gravity = Gravity.BOTTOM;   //设置Dialog的位置居底
                    lp.width = (int) (dm.widthPixels * 0.5);  //设置宽度
                }
                dialogWindow.setAttributes(lp);
            }
        }
    }

    private void initListener() {
        btn_pop_cancel.setOnClickListener(this);
        btn_pop_query.setOnClickListener(this);
    }

    private void initData() {
        noData = mContext.getString(R.string.gender_txt);
        // Values above 1 become 1, the last row; for example, setGender(5) is stored as 1.
        if (mCurrentItem > 1) {
            mCurrentItem = 1;
        }
        // Applies text that was set before the view existed. With the defaults the title is hidden
        // because it is null, and both buttons keep their layout text because they hold empty
        // strings.
        setTitle(mTitle, mTitleColor);
        setCancel(mCancel, mCancelColor);
        setOk(mOkStr, mOkColor);
    }

    private void initView(View view) {
        // Female is added first and male second, and this order fixes the meaning of the index
        // reported to the listener.
        ArrayList<String> strings = new ArrayList<>();
        strings.add(mContext.getResources().getString(R.string.female));
        strings.add(mContext.getResources().getString(R.string.male));
        wv_change_goal = view.findViewById(R.id.wv_change_sex);
        //设置adapter
        WheelTextAdapter adapter = new WheelTextAdapter(mContext, strings, mCurrentItem, mSelectedColor,
                mUnselectedColor);
        wv_change_goal.setViewAdapter(adapter);
        // Five rows are visible at once even though there are only two entries.
        wv_change_goal.setVisibleItems(5);
        wv_change_goal.setCurrentItem(mCurrentItem);
        // While the wheel moves, and again when scrolling stops, the adapter is told the text at
        // the current index, so its selected text follows the wheel.
        wv_change_goal.addChangingListener((wheel, oldValue, newValue) -> {
            adapter.setSelectedText((String) adapter.getItemText(wheel.getCurrentItem()));
        });
        //为WheelView设置监听器
        wv_change_goal.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {
            }

            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) adapter.getItemText(wheel.getCurrentItem());
                adapter.setSelectedText(currentText);
            }
        });

        tv_dialog_title = view.findViewById(R.id.tv_dialog_title);
        btn_pop_cancel = view.findViewById(R.id.btn_pop_cancel);
        btn_pop_query = view.findViewById(R.id.btn_pop_query);
    }

    @Override
    public void onClick(View v) {
        // Any click closes the dialog first; only the confirm button then reports a value, and
        // cancel reports nothing.
        SetSexDialogFragment.this.dismiss();
        int id = v.getId();
        if (id == R.id.btn_pop_cancel) {
            // nothing to do
        } else if (id == R.id.btn_pop_query) {
            //设置当前的装太
            mCurrentItem = wv_change_goal.getCurrentItem();
            // mCurrentItem is kept so that showing this same instance again starts on the
            // confirmed row, because initView reads it.
            if (mOnSexChangedListener != null) {
                mOnSexChangedListener.onSexListener(mCurrentItem);
            }
        }
    }

    // 当前性别Item
    public SetSexDialogFragment setGender(int currentItem) {
        // Takes effect only if set before the view is created, since the wheel reads it in
        // initView.
        mCurrentItem = currentItem;
        return this;
    }

    // 当前标题
    public SetSexDialogFragment setTitle(CharSequence title) {
        return setTitle(title, 0);
    }

    // 当前标题
    public SetSexDialogFragment setTitle(CharSequence title, int color) {
        mTitle = title;
        mTitleColor = color;
        // The view is null before onViewCreated, and initData applies the values then.
        if (tv_dialog_title != null) {
            // Three cases: non-empty text shows the view with that text, null hides the view, and
            // an empty string leaves the view's visibility and text unchanged.
            if (mTitle != null && !mTitle.equals("")) {
                tv_dialog_title.setVisibility(View.VISIBLE);
                tv_dialog_title.setText(mTitle);
            } else {
                if (mTitle == null) {
                    tv_dialog_title.setVisibility(View.GONE);
                }

            }
            // The color is an ARGB int, not a resource id; 0 keeps the layout's color.
            if (mTitleColor != 0) {
                tv_dialog_title.setTextColor(mTitleColor);
            }
        }
        return this;
    }

    // 当前cancel
    public SetSexDialogFragment setCancel(CharSequence cancel, int color) {
        mCancel = cancel;
        mCancelColor = color;
        if (btn_pop_cancel != null) {
            // Same rules as the title: null hides the cancel button, and an empty string leaves it
            // as the layout has it.
            if (mCancel != null && !mCancel.equals("")) {
                btn_pop_cancel.setVisibility(View.VISIBLE);
                btn_pop_cancel.setText(mCancel);
            } else {
                if (mCancel == null) {
                    btn_pop_cancel.setVisibility(View.GONE);
                }
            }
            if (mCancelColor != 0) {
                btn_pop_cancel.setTextColor(mCancelColor);
            }
        }
        return this;
    }

    // 设置ok
    public SetSexDialogFragment setOk(CharSequence ok, int color) {
        mOkStr = ok;
        mOkColor = color;
        if (btn_pop_query != null) {
            // Null hides the confirm button, and then no value can be reported, since only that
            // button calls the listener.
            if (mOkStr != null && !mOkStr.equals("")) {
                btn_pop_query.setVisibility(View.VISIBLE);
                btn_pop_query.setText(mOkStr);
            } else {
                if (mOkStr == null) {
                    btn_pop_query.setVisibility(View.GONE);
                }
            }
            if (mOkColor != 0) {
                btn_pop_query.setTextColor(mOkColor);
            }
        }
        return this;
    }

    public SetSexDialogFragment setOnSexChangedListener(OnSexChangedListener onSexChangedListener) {
        mOnSexChangedListener = onSexChangedListener;
        return this;
    }

    public SetSexDialogFragment setBottom(boolean bottom) {
        mBottom = bottom;
        return this;
    }

    public SetSexDialogFragment setBackground(boolean background) {
        mBackground = background;
        return this;
    }

    public SetSexDialogFragment setCancelBlank(boolean cancelBlank) {
        mCancelBlank = cancelBlank;
        return this;
    }

    public boolean isShow() {
        return mShow;
    }

    @Override
    public void onStart() {
        super.onStart();
        // safety check
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Registers the fragment again as the dismiss listener after onActivityCreated cleared
            // it, so onDismiss runs and resets mShow.
            dialog.setOnDismissListener(this);
            //设置宽度
            DisplayMetrics dm = new DisplayMetrics();
            if (getActivity() != null) {
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                if (dialog.getWindow() != null) {
                    // 80% of the display width, for example 864 px on a 1080 px screen. This runs
                    // after onActivityCreated, so it replaces any width set there.
                    dialog.getWindow().setLayout((int) (0.8 * dm.widthPixels), ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
        }
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        try {
            // Guards against showing twice; mShow is set only after super.show returns, and an
            // exception is printed and swallowed, which leaves mShow false.
            if (!mShow) {
                super.show(manager, tag);
                mShow = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void show(@NonNull FragmentManager manager) {
        show(manager, "HintDataDialogFragment");
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        mShow = false;
    }

    @Override
    public void dismiss() {
        try {
            // Cleared before super.dismiss so the flag resets even if dismissing throws.
            mShow = false;
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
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
        // Also cleared here, so a torn-down view does not leave the dialog marked as shown when no
        // dismiss callback arrives.
        mShow = false;
    }

    public interface OnSexChangedListener {
        /**
         * position is the wheel index: 0 for female, 1 for male.
         */
        void onSexListener(int position);
    }

}
