/*
 * Shows a confirm/cancel dialog fragment with a title, main and secondary text, and an optional
 * tip toggle whose checked state is reported to an OnDialogListener. The chained setters store
 * each value in a field and also apply it to the views if they already exist. initView re-applies
 * the stored text, gravity and visibility once the layout is inflated, so text can be set before
 * or after show. Window options (outside-tap cancel, dim, bottom placement) are read only while
 * the dialog and its window are set up, so they must be set before show. The mShow flag blocks a
 * second show while one is active.
 */
package cn.net.zalvotia.wifibodyfatscale.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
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

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import cn.net.zalvotia.wifibodyfatscale.R;

import com.normevik.modulebase.utils.L;

public class DiffDataDialog extends DialogFragment {

    /**
     * Tag passed to every L call in this class.
     */
    private static String TAG = DiffDataDialog.class.getName();
    /**
     * The click handlers in initView call through this without a null check, so every tap on
     * cancel, ok or the tip depends on it.
     */
    private OnDialogListener onDialogListener;

    public interface OnDialogListener {
        void cancel();
        void confirm();
        void nextshow(boolean bool);
    }

    private CharSequence mContent;
    private CharSequence mContent_sub;
    private boolean isSubCenter = false;
    private CharSequence mTitle;
    private CharSequence mCancel;
    private CharSequence mOkStr;
    private boolean isCenter = false;
    /**
     * Defaults to false, so the tip stays GONE unless setShowTipText(true) is called.
     */
    private boolean isshowTipText;

    private TextView mTvTitle;
    private TextView mTvCancel;
    private TextView mTvSucceed;
    private TextView mTvContent;
    private TextView mTvHintDataTip;
    private TextView mTvContent_sub;
    private View view_cancel_line;

    /**
     * A color of 0 means keep the layout's own text color; initColor, setCancel and setOk all skip
     * a 0 value.
     */
    private int mCancelColor = 0;
    private int mOkColor = 0;
    private boolean mBottom = false;
    private boolean mBackground = false;
    /**
     * Read only in onCreateDialog, so setCancelBlank has no effect once the dialog exists; true by
     * default.
     */
    private boolean mCancelBlank = true;
    /**
     * True from a successful show until dismiss, onDismiss or onDestroyView clears it; show checks
     * it so the fragment is not added twice.
     */
    private boolean mShow;

    private Context mContext;

    public static DiffDataDialog newInstance() {
        return new DiffDataDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        L.i(TAG, "onCreateDialog1");
        Dialog dialog = new Dialog(requireContext(), R.style.MyDialog);//要自定义样式，不使用自带的样式。
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(mCancelBlank);
        // With mCancelBlank false the BACK key is consumed here so it cannot close the dialog; any
        // other key, and every key when mCancelBlank is true, returns false and goes on to the
        // dialog's default handling.
        dialog.setOnKeyListener((dialog1, keyCode, event) -> {
            if (mCancelBlank) {
                return false;
            } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
            return false;
        });
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        L.i(TAG, "onCreateView2");
        // The layout must contain every id that initView looks up.
        return inflater.inflate(R.layout.dialog_wifi_bodyfat_diffdata, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        L.i(TAG, "onViewCreated3");
        mContext = view.getContext();
        // initView runs only now, so until this point the view fields are null and the setters
        // only store their values.
        initView(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        L.i(TAG, "onActivityCreated");
        Dialog dialog = getDialog();
        if (null != dialog) {
            //重写Dialog的监听,取消系统默认的监听,不重写的话,Dialog,关闭的时候会执行里面的
            dialog.setOnShowListener(null);
            dialog.setOnCancelListener(null);
            dialog.setOnDismissListener(null);

            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                // Replaces the style's window background with a transparent one so only the
                // inflated layout is drawn.
                dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                // dimAmount is 0.5 when setBackground(true) was called, otherwise 0 so nothing
                // behind the dialog is darkened.
                if (mBackground) {
                    lp.dimAmount = 0.5f;
                } else {
                    lp.dimAmount = 0f;
                }
                // Bottom placement puts the window at the bottom edge with a y offset of 10 px;
                // when mBottom is false the gravity stays as the style sets it.
                if (mBottom) {
                    lp.y = 10;
                    lp.gravity = Gravity.BOTTOM;
                }
                dialogWindow.setAttributes(lp);
            }
        }
    }

    private void initView(View view) {
        mTvTitle = view.findViewById(R.id.tv_hint_data_title);
        mTvCancel = view.findViewById(R.id.tv_hint_data_cancel);
        view_cancel_line = view.findViewById(R.id.view_cancel_line);
        mTvSucceed = view.findViewById(R.id.tv_hint_data_ok);
        mTvContent = view.findViewById(R.id.tv_hint_data_context);
        mTvHintDataTip = view.findViewById(R.id.tv_hint_data_tip);
        mTvContent_sub = view.findViewById(R.id.tv_hint_data_context_sub);
        // The tip's checked state lives in its tag as a Boolean; the selectTip(false) that follows
        // makes it start unchecked with the matching icon.
        mTvHintDataTip.setTag(true);
        selectTip(false);
        // Re-applies the text stored by setters called before the view existed; setCancel and
        // setOk inside it also receive the stored colors.
        initData(mTitle, mContent, isCenter, mCancel, mOkStr);
        // Sub text is applied only when it was set; otherwise the layout's own visibility for that
        // view stays.
        if (mContent_sub != null) {
            setContentSub(mContent_sub, isSubCenter);
        }
        setShowTipText(isshowTipText);
        // Each button notifies the listener first and then dismisses, which also clears mShow.
        mTvCancel.setOnClickListener(v -> {
            onDialogListener.cancel();
            dismiss();
        });
        mTvSucceed.setOnClickListener(v -> {
            // The listener must be set before any button is tapped.
            onDialogListener.confirm();
            dismiss();
        });
        mTvHintDataTip.setOnClickListener(v -> {
            // Flips the tag and reports the new value, e.g. the first tap changes false to true
            // and nextshow receives true.
            selectTip(!(boolean) mTvHintDataTip.getTag());
            onDialogListener.nextshow((boolean) mTvHintDataTip.getTag());
        });
    }

    /**
     * Writes the state to the tag and swaps the left icon between choose_room_on and choose_room,
     * with 10 px between icon and text.
     */
    private void selectTip(boolean ischeck) {
        if (ischeck) {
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
        initData(mTitle, mContent, isCenter, mCancel, mOkStr);
        initColor(mCancelColor, mOkColor);
    }

    /**
     * Stores both colors and applies each nonzero one to a button that already exists; the stored
     * values are used again when initView runs.
     */
    public DiffDataDialog initColor(int cancelColor, int okColor) {
        mCancelColor = cancelColor;
        mOkColor = okColor;
        if (mTvCancel != null && cancelColor != 0) {
            mTvCancel.setTextColor(cancelColor);
        }
        if (mTvSucceed != null && mOkColor != 0) {
            mTvSucceed.setTextColor(mOkColor);
        }
        return this;
    }

    /**
     * Stores the flag so initView can apply it later; GONE, not INVISIBLE, removes the tip from
     * the layout.
     */
    public DiffDataDialog setShowTipText(boolean isshowTipText) {
        this.isshowTipText = isshowTipText;
        if (mTvHintDataTip != null) {
            if (isshowTipText) {
                mTvHintDataTip.setVisibility(View.VISIBLE);
            } else {
                mTvHintDataTip.setVisibility(View.GONE);
            }
        }
        return this;
    }

    /**
     * null hides the content view, an empty string leaves it visible with its current text, and
     * any other text replaces it. Gravity is set in every case: CENTER when center is true, else
     * CENTER_VERTICAL. Nothing here makes a hidden view visible again.
     */
    public DiffDataDialog setContent(CharSequence content, boolean center) {
        mContent = content;
        isCenter = center;
        if (mTvContent != null) {
            if (mContent == null || mContent.equals("")) {
                if (mContent == null) {
                    mTvContent.setVisibility(View.GONE);
                }
            } else {
                mTvContent.setText(mContent);
            }
            if (isCenter) {
                mTvContent.setGravity(Gravity.CENTER);
            } else {
                mTvContent.setGravity(Gravity.CENTER_VERTICAL);
            }
        }
        return this;
    }

    /**
     * Unlike setContent, non-empty text also makes the view VISIBLE; null or empty leaves its
     * visibility and text unchanged.
     */
    public DiffDataDialog setContentSub(CharSequence content, boolean center) {
        mContent_sub = content;
        isSubCenter = center;
        if (mTvContent_sub != null) {
            if (mContent_sub != null && !mContent_sub.equals("")) {
                mTvContent_sub.setVisibility(View.VISIBLE);
                mTvContent_sub.setText(mContent_sub);
            }
            if (center) {
                mTvContent_sub.setGravity(Gravity.CENTER);
            } else {
                mTvContent_sub.setGravity(Gravity.CENTER_VERTICAL);
            }
        }
        return this;
    }

    /**
     * Same rules as setContent: null hides the title and "" keeps its current text.
     */
    public DiffDataDialog setTitle(CharSequence title) {
        mTitle = title;
        if (mTvTitle != null) {
            if (mTitle == null || mTitle.equals("")) {
                if (mTitle == null) {
                    mTvTitle.setVisibility(View.GONE);
                }
            } else {
                mTvTitle.setText(mTitle);
            }
        }
        return this;
    }

    /**
     * Both null and "" hide the cancel button together with its divider line; once they are
     * hidden, a later non-empty text is set but does not make them visible again.
     */
    public DiffDataDialog setCancel(CharSequence cancel, int cancelColor) {
        mCancel = cancel;
        mCancelColor = cancelColor;
        if (mTvCancel != null) {
            if (mCancel == null || mCancel.equals("")) {
                mTvCancel.setVisibility(View.GONE);
                view_cancel_line.setVisibility(View.GONE);
            } else {
                mTvCancel.setText(mCancel);
            }
            if (mCancelColor != 0) {
                mTvCancel.setTextColor(cancelColor);
            }
        }
        return this;
    }

    /**
     * Only touches the view and stores nothing, so a call before onViewCreated has no lasting
     * effect, unlike setShowTipText.
     */
    public DiffDataDialog setHintShow(boolean isShow) {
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
     * null hides the ok button and "" keeps the layout's text; a nonzero color is applied either
     * way.
     */
    public DiffDataDialog setOk(CharSequence ok, int okColor) {
        mOkStr = ok;
        mOkColor = okColor;
        if (mTvSucceed != null) {
            if (mOkStr == null || mOkStr.equals("")) {
                if (mOkStr == null) {
                    mTvSucceed.setVisibility(View.GONE);
                }
            } else {
                mTvSucceed.setText(mOkStr);
            }
            if (mOkColor != 0) {
                mTvSucceed.setTextColor(okColor);
            }
        }
        return this;
    }

    /**
     * 设置dialog位于底部
     *
     * @param bottom true 底部显示
     * @return DiffDataDialog
     */
    public DiffDataDialog setBottom(boolean bottom) {
        mBottom = bottom;
        return this;
    }

    /**
     * 设置背景变暗
     *
     * @param background true 设置
     * @return DiffDataDialog
     */
    public DiffDataDialog setBackground(boolean background) {
        mBackground = background;
        return this;
    }

    /**
     * 空白处可取消
     *
     * @param cancelBlank true 设置空白处可取消
     * @return DiffDataDialog
     */
    public DiffDataDialog setCancelBlank(boolean cancelBlank) {
        mCancelBlank = cancelBlank;
        return this;
    }

    public boolean isShow() {
        return mShow;
    }

    /**
     * Colors come from the stored fields, so colors given earlier through initColor, setCancel or
     * setOk are kept.
     */
    public DiffDataDialog initData(CharSequence title, CharSequence content, boolean center, CharSequence cancel, CharSequence ok) {
        setTitle(title);
        setContent(content, center);
        setCancel(cancel, mCancelColor);
        setOk(ok, mOkColor);
        return this;
    }

    public DiffDataDialog initData(CharSequence title, CharSequence content) {
        // Passing "" for both buttons hides cancel and its line, while ok keeps the text from the
        // layout.
        return initData(title, content, false, "", "");
    }

    public DiffDataDialog initData(CharSequence title, CharSequence content, CharSequence cancel, CharSequence ok) {
        return initData(title, content, false, cancel, ok);
    }

    public DiffDataDialog setOnClickListener(OnDialogListener listener) {
        this.onDialogListener = listener;
        return this;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Reinstalls the fragment as the dismiss listener after onActivityCreated cleared it,
            // so onDismiss runs and resets mShow.
            dialog.setOnDismissListener(this);
            DisplayMetrics dm = new DisplayMetrics();
            if (getActivity() != null) {
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                if (null != dialog.getWindow()) {
                    // Width is 80% of the display width, e.g. 1080 px gives 864 px; height wraps
                    // the content.
                    dialog.getWindow().setLayout((int) (dm.widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // A call while mShow is true is ignored; if super.show throws, the exception is caught and
        // printed, and mShow stays false.
        try {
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
        // Every show through this overload uses the same fixed tag.
        show(manager, "HintDataDialogFragment");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        mShow = false;
    }

    @Override
    public void dismiss() {
        try {
            // mShow is cleared before super.dismiss so it is false even if dismiss throws.
            mShow = false;
            super.dismiss();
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
        // Clearing the flag here lets a later show go through after the view is destroyed.
        mShow = false;
    }
}
