/*
 * Shows a dialog offering two choices plus a cancel row. It is set up through chained setters
 * before it is shown. Each setter stores its value in a field and, if the views already exist,
 * applies it at once; onViewCreated finds the views and replays the stored values, so setters work
 * before or after showing. onActivityCreated and onStart then place and size the window. A click
 * on either item or on cancel reports to OnDialogListener and then dismisses the dialog, while
 * mShow records whether show has run without a later dismiss, so the dialog is not shown twice.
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
import com.normevik.modulebase.widget.MyTextHintImage;

public class WatchSelectDataDialogFragment extends DialogFragment implements View.OnClickListener {
    private static String TAG = WatchSelectDataDialogFragment.class.getName();
    /**
     * Both default to false: the window is centred, and neither the back key nor a touch outside
     * closes it.
     */
    private boolean mBottom, mCancelBlank;
    private Context mContext;
    private TextView ll_watch_select_cancel;
    private MyTextHintImage ll_watch_select_1, ll_watch_select_2;

    /**
     * An empty string keeps whatever text the layout defines for the row, and null hides the row;
     * setCancel and setContent tell these two cases apart.
     */
    private CharSequence mCancel = "";//取消按钮内容
    private int mCancelColor = 0;//取消按钮字体颜色
    private CharSequence mContentOne = "";//第一项内容
    private CharSequence mContentTwo = "";//第二项内容
    /**
     * 0 is the first item and 1 the second; initSelectedPosition ignores any other value.
     */
    private int mSelectPosition = 0;//当前选中位置
    /**
     * 0 means no image was given; initSelectedPosition changes images only when both image ids are
     * non-zero.
     */
    private int mSelectImageOk = 0;//选中项显示的图片
    private int mSelectImageCancel = 0;//未选中项显示的图片

    /**
     * Set only after super.show succeeds, and cleared by dismiss, onDismiss and onDestroyView.
     */
    private boolean mShow;

    private boolean mBackground = true;//是否背景变暗
    private OnDialogListener mOnDialogListener;


    public static WatchSelectDataDialogFragment newInstance() {
        return new WatchSelectDataDialogFragment();
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext(), R.style.MyDialog);
        // Not cancelable, so back and outside touches are ignored unless the lines below allow
        // them.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(mCancelBlank);
        // mCancelBlank is read when a key arrives, not when the dialog is built. If it is false,
        // the back key is consumed and ignored; if true, every key gets default handling.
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
        return inflater.inflate(R.layout.dialog_watch_select_data, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = view.getContext();
        // initView must run first, because initData and initListener use the view fields it fills.
        initView(view);
        initData();
        initListener();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The show, cancel and dismiss listeners are cleared here; onStart, which runs later,
            // sets the fragment as the dismiss listener again so onDismiss still clears mShow.
            getDialog().setOnShowListener(null);
            getDialog().setOnCancelListener(null);
            getDialog().setOnDismissListener(null);
            Window window = dialog.getWindow();
            if (window != null) {
                DisplayMetrics dm = new DisplayMetrics();
                window.setBackgroundDrawable(new ColorDrawable(0));
                final WindowManager.LayoutParams params = window.getAttributes();
                // Dims the content behind the dialog to half strength, or not at all when
                // setBackground(false) was called.
                if (mBackground) {
                    params.dimAmount = 0.5f;
                } else {
                    params.dimAmount = 0f;
                }
                // With setBottom(true), the window is anchored to the bottom edge and raised 10
                // pixels.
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
        // All three views share onClick, which branches on the view id.
        ll_watch_select_cancel.setOnClickListener(this);
        ll_watch_select_1.setOnClickListener(this);
        ll_watch_select_2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.ll_watch_select_cancel) {
            if (mOnDialogListener != null) {
                mOnDialogListener.tvCancelListener(v);
            }

        } else if (viewId == R.id.ll_watch_select_1) {
            // The chosen position is stored before the listener is told, so mSelectPosition
            // already matches when the callback runs.
            mSelectPosition = 0;
            if (mOnDialogListener != null) {
                mOnDialogListener.onItemListener(0);
            }

        } else if (viewId == R.id.ll_watch_select_2) {
            mSelectPosition = 1;
            if (mOnDialogListener != null) {
                mOnDialogListener.onItemListener(1);
            }


        }
        // Every click, whether on cancel or an item, closes the dialog after the listener returns.
        dismiss();
    }

    private void initView(View view) {
        //  ll_watch_select_1初始化到控件
        ll_watch_select_1 = (MyTextHintImage) view.findViewById(R.id.ll_watch_select_1);
        //  ll_watch_select_2初始化到控件
        ll_watch_select_2 = (MyTextHintImage) view.findViewById(R.id.ll_watch_select_2);
        //  ll_watch_select_cancel初始化到控件
        ll_watch_select_cancel = (TextView) view.findViewById(R.id.ll_watch_select_cancel);
    }

    private void initData() {

        // Replays values that setters stored before the views existed, since the setters could not
        // reach the views then.
        setCancel(mCancel, mCancelColor);
        setContent(mContentOne, mContentTwo);
        setSelectPosition(mSelectPosition);
        // Must follow setSelectPosition so the images reflect the stored position.
        initSelectedPosition();///初始化位置
    }

    /**
     * 设置取消按钮内容
     *
     * @param cancel
     * @param color
     * @return
     */
    public WatchSelectDataDialogFragment setCancel(CharSequence cancel, int color) {
        this.mCancel = cancel;
        this.mCancelColor = color;
        // Before onViewCreated the view is still null, so the values are only stored and initData
        // applies them later.
        if (ll_watch_select_cancel != null) {
            // Non-empty text shows the row with that text, null hides it, and an empty string
            // leaves the row as it is.
            if (mCancel != null && !mCancel.equals("")) {
                ll_watch_select_cancel.setVisibility(View.VISIBLE);
                ll_watch_select_cancel.setText(mCancel);
            } else if (mCancel == null) {
                ll_watch_select_cancel.setVisibility(View.GONE);
            }
            // A color of 0 keeps the layout's text color; any other value is passed to
            // setTextColor as a color int.
            if (mCancelColor != 0) {
                ll_watch_select_cancel.setTextColor(mCancelColor);
            }
        }

        return this;
    }

    /**
     * 设置标题数据
     *
     * @param contentOne ll_watch_select_1设置的标题内容
     * @param contentTwo ll_watch_select_2设置的标题内容
     * @return
     */
    public WatchSelectDataDialogFragment setContent(CharSequence contentOne, CharSequence contentTwo) {
        this.mContentOne = contentOne;
        this.mContentTwo = contentTwo;

        // Each row follows the cancel rule: non-empty text shows it and sets the title, null hides
        // it, and an empty string changes nothing.
        if (ll_watch_select_1 != null) {
            if (mContentOne != null && !mContentOne.equals("")) {
                ll_watch_select_1.setVisibilityNext(View.VISIBLE);
                ll_watch_select_1.setTextTitle(mContentOne);
            } else if (mContentOne == null) {
                ll_watch_select_1.setVisibilityNext(View.GONE);
            }
        }
        if (ll_watch_select_2 != null) {
            if (mContentTwo != null && !mContentTwo.equals("")) {
                ll_watch_select_2.setVisibilityNext(View.VISIBLE);
                ll_watch_select_2.setTextTitle(mContentTwo);
            } else if (mContentTwo == null) {
                ll_watch_select_2.setVisibilityNext(View.GONE);
            }
        }

        return this;
    }

    /**
     * 设置选中图片
     * @param ok id
     * @param cancel id
     * @return
     */
    public WatchSelectDataDialogFragment setContentImage(int ok, int cancel) {
        this.mSelectImageOk = ok;
        this.mSelectImageCancel = cancel;
        return this;
    }

    /**
     * 设置当前选中位置
     *
     * @param position 位置  0：第一项，1：第二项
     * @return
     */
    public WatchSelectDataDialogFragment setSelectPosition(int position) {
        // Only stores the value; the images update when initSelectedPosition runs from initData.
        this.mSelectPosition = position;
        return this;
    }

    /**
     * 初始化位置
     */
    private void initSelectedPosition() {
        if (mSelectImageOk != 0 && mSelectImageCancel != 0) {
            if (ll_watch_select_1 != null && ll_watch_select_2 != null) {
                // For position 0, row 1 gets the selected image and row 2 the unselected one;
                // position 1 swaps them.
                if (mSelectPosition == 0) {
                    ll_watch_select_1.setImageResource(mSelectImageOk);
                    ll_watch_select_2.setImageResource(mSelectImageCancel);
                } else if (mSelectPosition == 1) {
                    ll_watch_select_1.setImageResource(mSelectImageCancel);
                    ll_watch_select_2.setImageResource(mSelectImageOk);
                }
            }
        }
    }

    /**
     * 设置窗口是否位置为底部，默认是中间
     *
     * @param bottom true：底部   false:中间
     * @return
     */
    public WatchSelectDataDialogFragment setBottom(boolean bottom) {
        this.mBottom = bottom;
        return this;
    }

    /**
     * 设置是否背景变暗
     *
     * @param background
     * @return
     */
    public WatchSelectDataDialogFragment setBackground(boolean background) {
        this.mBackground = background;
        return this;
    }

    /**
     * 设置点空白处是否可以取消
     *
     * @param cancelBlank
     * @return
     */
    public WatchSelectDataDialogFragment setCancelBlank(boolean cancelBlank) {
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
            // Re-registers the fragment as dismiss listener after onActivityCreated cleared it, so
            // onDismiss runs and resets mShow.
            dialog.setOnDismissListener(this);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            if (getActivity() != null) {
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                if (dialog.getWindow() != null) {
                    // Width becomes 80% of the activity's display width, truncated to an int, so a
                    // 1080-pixel-wide screen gives 864. Height wraps the content.
                    dialog.getWindow().setLayout((int) (displayMetrics.widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
        }
    }

    public void show(FragmentManager manager, String tag) {
        try {
            // A second show while mShow is true does nothing, which avoids adding the fragment
            // twice.
            if (!mShow) {
                super.show(manager, tag);
                mShow = true;
            }
        } catch (Exception e) {
            // If super.show throws, the exception is printed and mShow stays false, so show can be
            // tried again.
            e.printStackTrace();
        }
    }

    public void show(FragmentManager manager) {
        // Uses a fixed default tag.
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
            // Cleared before super.dismiss, so the flag is reset even if dismissing throws.
            mShow = false;
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置Dialog监听事件
     *
     * @param onDialogListener
     * @return
     */
    public WatchSelectDataDialogFragment setOnDialogListener(OnDialogListener onDialogListener) {
        mOnDialogListener = onDialogListener;
        return this;
    }

    /**
     * Both methods have empty default bodies, so a listener needs to override only the callbacks
     * it uses.
     */
    public interface OnDialogListener {
        //取消
        default void tvCancelListener(View view) {
        }

        default void onItemListener(int position) {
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
        // Also resets the flag when the view is torn down without passing through dismiss.
        mShow = false;
    }


}
