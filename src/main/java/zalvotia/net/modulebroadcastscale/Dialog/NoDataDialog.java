/*
 * Shows a modal message dialog fragment with a title, body text, optional sub-text, cancel and
 * confirm buttons and a toggleable tip row, all set through chained setters. Each setter stores
 * its value in a field and applies it to the views at once if they exist; values set before the
 * view is built are replayed by initData() from onViewCreated. Window options (dim, bottom
 * placement, outside-touch cancel) are read only while the dialog and its window are being set up,
 * so they must be set before show(). The mShow flag blocks a second show() and is cleared by
 * dismiss(), onDismiss() and onDestroyView().
 */
package zalvotia.net.modulebroadcastscale.Dialog;

import zalvotia.net.modulebroadcastscale.R;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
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

import com.normevik.modulebase.utils.L;

/**
 * Dialog shown when there is no data.
 */
public class NoDataDialog extends DialogFragment {

    /**
     * Log tag holding the fully qualified class name.
     */
    private static String TAG = NoDataDialog.class.getName();
    private Context mContext;

    /**
     * Whether body text is centered; set by setContent and replayed by initData.
     */
    private boolean isCenter = false;
    private TextView mTvTitle;
    private TextView mTvCancel;
    private TextView mTvSucceed;
    private TextView mTvContent;
    private TextView mTvContent_sub;
    private TextView mTvHintDataTip;

    private CharSequence mTitle;
    private CharSequence mContent;
    private CharSequence mContent_sub;
    private CharSequence mCancel;
    private CharSequence mOkStr;

    /**
     * Button text colors; 0 means keep the layout's color, because every apply step skips a value
     * of 0.
     */
    private int mCancelColor = 0;
    private int mOkColor = 0;

    /**
     * Read only in onActivityCreated, so a change made after the dialog window is set up takes
     * effect only on the next show.
     */
    private boolean mBottom = false;
    private boolean mBackground = true;
    /**
     * Read in onCreateDialog when the Dialog is built, both for outside-touch cancel and for back
     * key handling.
     */
    private boolean mCancelBlank = false;
    /**
     * True from a successful show() request until dismissal or view destruction; show() ignores
     * calls while it is true.
     */
    private boolean mShow;
    /**
     * Boxed so null means never set, in which case initData leaves the tip row's layout visibility
     * unchanged.
     */
    private Boolean mHintShow;

    /**
     * Confirm button background; null keeps the layout's background.
     */
    private Drawable okbackground;
    private OnDialogListener onDialogListener;


    /**
     * New instance no data dialog.
     *
     * @return the no data dialog
     */
    public static NoDataDialog newInstance() {
        return new NoDataDialog();
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        L.i(TAG, "onCreateDialog1");
        // With setCancelable(false) and this key listener, a false mCancelBlank makes the back key
        // consumed, so only the buttons close the dialog; when true, key events go to default
        // handling.
        Dialog dialog = new Dialog(requireContext(), R.style.MyDialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(mCancelBlank);
        dialog.setOnKeyListener((dialog1, keyCode, event) -> {
            if (mCancelBlank) {
                return false;
            } else {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    //拦截返回键
                    return true;
                }
                return false;
            }
        });
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        L.i(TAG, "onCreateView2");
        return inflater.inflate(R.layout.dialog_nodata, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        L.i(TAG, "onViewCreated3");
        // initView must run before initData, since every setter only touches views that are
        // already non-null.
        mContext = view.getContext();
        initView(view);
        initData();

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        L.i(TAG, "onActivityCreated");
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Clears listeners on the dialog; onStart, which runs after this, attaches the
            // fragment itself as the dismiss listener again.
            dialog.setOnShowListener(null);
            dialog.setOnCancelListener(null);
            dialog.setOnDismissListener(null);
            Window window = dialog.getWindow();
            if (window != null) {
                //设置透明背景色
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                WindowManager.LayoutParams attributes = window.getAttributes();
                if (mBackground) {
                    // Behind-window dimming: 0.5 darkens the content underneath by half, 0 leaves
                    // it undimmed.
                    attributes.dimAmount = 0.5f;
                } else {
                    attributes.dimAmount = 0.0f;
                }
                if (mBottom) {
                    //设置底部
                    attributes.y = 10;
                    attributes.gravity = Gravity.BOTTOM;
                }
                window.setAttributes(attributes);
            }
        }

    }


    /**
     * Init view.
     *
     * @param view the view
     */
    private void initView(View view) {
        mTvTitle = view.findViewById(R.id.tv_hint_data_title);
        mTvCancel = view.findViewById(R.id.tv_hint_data_cancel);
        mTvSucceed = view.findViewById(R.id.tv_hint_data_ok);
        mTvContent = view.findViewById(R.id.tv_hint_data_context);
        mTvHintDataTip = view.findViewById(R.id.tv_hint_data_tip);
        mTvContent_sub = view.findViewById(R.id.tv_hint_data_context_sub);
        // The tip row's tag holds its checked state as a Boolean and must be set before any click
        // casts it; selectTip(false) then makes the row start unchecked.
        mTvHintDataTip.setTag(true);
        selectTip(false);
        //取消
        mTvCancel.setOnClickListener(v -> {
            // onDialogListener is optional, so all three click handlers check it for null.
            if (onDialogListener != null) {
                onDialogListener.cancel();
            }
            dismiss();
        });

        //确定
        mTvSucceed.setOnClickListener(v -> {
            if (onDialogListener != null) {
                onDialogListener.confirm();
            }
            dismiss();
        });

        mTvHintDataTip.setOnClickListener(v -> {
            // Toggles the state and reports the new one: tag true becomes selectTip(false), so
            // nextshow receives false.
            selectTip(!(boolean) mTvHintDataTip.getTag());
            if (onDialogListener != null) {
                onDialogListener.nextshow((boolean) mTvHintDataTip.getTag());
            }
        });
    }

    /**
     * Swaps the left icon between the on and off drawables and keeps the tag in step, with 10 px
     * between icon and text in both states.
     */
    private void selectTip(boolean on) {
        if (on) {
            mTvHintDataTip.setTag(true);
            mTvHintDataTip.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.choose_room_on), null, null, null);
            mTvHintDataTip.setCompoundDrawablePadding(10);
        } else {
            mTvHintDataTip.setTag(false);
            mTvHintDataTip.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.choose_room), null, null, null);
            mTvHintDataTip.setCompoundDrawablePadding(10);
        }
    }

    private void initData() {
        // Passes the stored texts; the stored colors and background are reapplied inside, and
        // initColor sets the colors once more.
        initData(mTitle, mContent, isCenter, mCancel, mOkStr);
        initColor(mCancelColor, mOkColor);
        if (mHintShow != null) {
            setHintShow(mHintShow);
        }
    }


    /**
     * 设置内容 Set the dialog content
     *
     * @param title    标题
     * @param name     内容
     * @param isCenter 内容是否居中
     * @param cancel   取消
     * @param sure     确定
     */
    public NoDataDialog initData(CharSequence title, CharSequence name, boolean isCenter, CharSequence cancel, CharSequence sure) {
        // Uses the currently stored colors and background, so changing texts keeps earlier color
        // settings.
        setTitle(title);
        setContent(name, isCenter);
        setCancel(cancel, mCancelColor);
        setOk(sure, mOkColor, okbackground);
        return this;
    }


    /**
     * 设置内容
     *
     * @param title 标题
     * @param name  内容
     */
    public NoDataDialog initData(CharSequence title, CharSequence name) {
        // Empty strings leave both buttons visible with their layout text, whereas null would hide
        // them.
        return initData(title, name, false, "", "");
    }

    /**
     * 设置内容 Set the dialog content
     *
     * @param title  标题
     * @param name   内容
     * @param cancel 取消
     * @param sure   确定
     */
    public NoDataDialog initData(CharSequence title, CharSequence name, CharSequence cancel, CharSequence sure) {
        return initData(title, name, false, cancel, sure);
    }


    /**
     * 初始化颜色
     *
     * @param cancel The color is canceled 取消
     * @param ok     The color is determined 确定
     */
    public NoDataDialog initColor(int cancel, int ok) {
        // Stored even without views so initData can replay them after the view is created.
        mCancelColor = cancel;
        mOkColor = ok;
        if (mTvCancel != null) {
            if (cancel != 0) {
                mTvCancel.setTextColor(cancel);
            }
        }
        if (mTvSucceed != null) {
            if (mOkColor != 0) {
                mTvSucceed.setTextColor(mOkColor);
            }
        }
        return this;
    }


    /**
     * Sets content.
     *
     * @param mContent    the m content
     * @param mCenterView if TRUE 居中 ； FALSE 居左
     */
    public NoDataDialog setContent(CharSequence mContent, boolean mCenterView) {
        this.mContent = mContent;
        this.isCenter = mCenterView;
        if (mTvContent != null) {
            // Non-empty text is shown; null hides the view; "" changes nothing. A later non-empty
            // value sets the text but does not restore visibility.
            if (mContent != null && !mContent.equals("")) {
                mTvContent.setText(this.mContent);
            } else if (this.mContent == null) {
                mTvContent.setVisibility(View.GONE);
            }

            // CENTER centers both ways; CENTER_VERTICAL keeps the default horizontal start
            // alignment.
            if (isCenter) {
                mTvContent.setGravity(Gravity.CENTER);
            } else {
                mTvContent.setGravity(Gravity.CENTER_VERTICAL);
            }
        }
        return this;
    }

    public NoDataDialog setContentSub(CharSequence mContent, boolean mCenterView) {
        this.mContent_sub = mContent;

        if (mTvContent_sub != null) {
            // Only non-empty text makes the sub-text view visible; null or "" leave its current
            // visibility and text.
            if (mTvContent_sub != null && mContent != null && !mContent.equals("")) {
                mTvContent_sub.setVisibility(View.VISIBLE);
                mTvContent_sub.setText(mContent);
            }
            if (mCenterView) {
                mTvContent_sub.setGravity(Gravity.CENTER);
            } else {
                mTvContent_sub.setGravity(Gravity.CENTER_VERTICAL);
            }
        }
        return this;
    }

    /**
     * 设置标题 Set the title
     */
    public NoDataDialog setTitle(CharSequence title) {
        this.mTitle = title;
        if (mTvTitle != null) {
            // Same three cases as setContent: non-empty shown, null hidden, "" unchanged.
            if (mTitle != null && !mTitle.equals("")) {
                mTvTitle.setText(this.mTitle);
            } else if (this.mTitle == null) {
                mTvTitle.setVisibility(View.GONE);
            }
        }
        return this;

    }

    /**
     * 设置取消 Set the cancel button
     */
    public NoDataDialog setCancel(CharSequence cancel, int color) {
        this.mCancel = cancel;
        this.mCancelColor = color;

        if (mTvCancel != null) {
            if (mCancel != null && !mCancel.equals("")) {
                mTvCancel.setText(this.mCancel);
            } else if (this.mCancel == null) {
                mTvCancel.setVisibility(View.GONE);
            }
            // 0 is skipped, so the layout's text color stays.
            if (mCancelColor != 0) {
                mTvCancel.setTextColor(mCancelColor);
            }
        }
        return this;
    }

    /**
     * 设置提示框是否显示 Sets whether the alert box is displayed
     *
     * @param isShow true显示 false不显示
     */
    public NoDataDialog setHintShow(boolean isShow) {
        // Stored so initData applies it when the view is created later.
        this.mHintShow = isShow;
        if (mTvHintDataTip != null) {
            if (isShow) {
                mTvHintDataTip.setVisibility(View.VISIBLE);
            } else {
                mTvHintDataTip.setVisibility(View.GONE);
            }
        }
        return this;
    }

    /**
     * 设置确定 Set the confirm button
     */
    public NoDataDialog setOk(CharSequence ok, int color) {
        // A null background keeps the confirm button's layout background.
        return setOk(ok, color, null);
    }

    /**
     * 设置确定 Set the confirm button
     */
    public NoDataDialog setOk(CharSequence ok, int color, Drawable background) {

        this.mOkStr = ok;
        this.mOkColor = color;
        this.okbackground = background;

        if (mTvSucceed != null) {
            if (mOkStr != null && !mOkStr.equals("")) {
                mTvSucceed.setText(this.mOkStr);
            } else if (this.mOkStr == null) {
                mTvSucceed.setVisibility(View.GONE);
            }
            if (mOkColor != 0) {
                mTvSucceed.setTextColor(mOkColor);
            }
            // Applied only when views exist; the stored value is replayed through initData
            // otherwise.
            if (background != null) {
                mTvSucceed.setBackground(background);
            }
        }
        return this;
    }

    /**
     * 是否显示在底部 Whether the dialog is displayed at the bottom
     *
     * @param bottom true 底部显示
     */
    public NoDataDialog setBottom(boolean bottom) {
        // Must be called before show() because onActivityCreated is the only reader.
        this.mBottom = bottom;
        return this;
    }

    /**
     * 是否有背景 Whether there is a background
     *
     * @param aBoolean true 有背景
     */
    public NoDataDialog setBackground(boolean aBoolean) {
        this.mBackground = aBoolean;
        return this;
    }

    /**
     * 点击dialog 空白区域 是否消失 本方法默认false不消失
     */
    public NoDataDialog setCancelBlank(boolean cancelBlank) {
        // Also decides back key handling in onCreateDialog; only read when the Dialog is created.
        this.mCancelBlank = cancelBlank;
        return this;
    }

    public boolean isShow() {
        return mShow;
    }


    /**
     * cancel and confirm fire before the dialog is dismissed; nextshow fires on every tip toggle
     * with the new checked state; onShow comes from show(); onDismiss is called only from
     * dismiss(), not when the dialog closes another way such as an outside touch.
     */
    public interface OnDialogListener {
        /**
         * 当前Dialog取消 The current Dialog is canceled
         */
        void cancel();

        /**
         * 当前Dialog确定 The current Dialog is determined
         */
        void confirm();

        /**
         * 不再提醒改变状态
         *
         * @param isShow true 不再提醒
         */
        void nextshow(boolean isShow);

        /**
         * 当前的Dialog显示
         */
        void onShow();

        /**
         * 当前Dialog被关闭
         */
        void onDismiss();
    }

    /**
     * 设置点击监听器
     */
    public NoDataDialog setOnClickListener(OnDialogListener onDialogListener) {
        // Replaces any previous listener; null is allowed because every call site checks it.
        this.onDialogListener = onDialogListener;
        return this;
    }


    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // DialogFragment is itself a dismiss listener, so this routes dialog dismissal to
            // onDismiss below, which clears mShow.
            dialog.setOnDismissListener(this);
            DisplayMetrics dm = new DisplayMetrics();
            if (getActivity() != null) {
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                if (dialog.getWindow() != null) {
                    // Width is 80% of the display, e.g. 1080 px gives 864 px; height wraps the
                    // content. Reapplied on every onStart.
                    dialog.getWindow().setLayout((int) (0.8 * dm.widthPixels), ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
        }
    }


    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // super.show commits a fragment transaction, so onShow fires before the view exists;
            // mShow is set only if super.show did not throw.
            if (!mShow) {
                super.show(manager, tag);
                if (onDialogListener != null) {
                    onDialogListener.onShow();
                }
                mShow = true;
            }
        } catch (Exception e) {
            // Any exception from showing is logged and swallowed, leaving mShow false so a later
            // show() can retry.
            L.e(TAG, "显示异常");
            e.printStackTrace();
        }
    }

    /**
     * Show.
     *
     * @param manager the manager
     */
    public void show(FragmentManager manager) {
        // Fixed tag, so every instance shown this way shares the same fragment tag.
        show(manager, "HintDataDialogFragment");
    }


    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Covers dismissal paths that bypass dismiss(), such as touching outside, so the flag is
        // still reset.
        mShow = false;
    }

    @Override
    public void dismiss() {
        try {
            // Cleared before super.dismiss so the flag resets even if dismissal throws; the
            // listener is notified only when it succeeds.
            mShow = false;
            super.dismiss();
            if (onDialogListener != null) {
                onDialogListener.onDismiss();
            }
        } catch (Exception e) {
            L.e(TAG, "关闭异常");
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
        // Clearing here lets show() be called again after the view is torn down without a dismiss.
        mShow = false;
    }
}
