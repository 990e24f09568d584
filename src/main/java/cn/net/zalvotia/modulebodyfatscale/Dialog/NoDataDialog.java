/*
 * Shows a prompt dialog with a title, content, an optional sub-content line, cancel and OK buttons
 * and a tip checkbox, and reports taps through OnDialogListener. The chainable setters store their
 * values in fields and also apply them to the views when those already exist, so a caller can
 * configure the dialog before or after showing it. onViewCreated then replays the stored title,
 * content, button texts, colours and OK background through initData once the layout is inflated.
 * The window flags from setBottom, setBackground and setCancelBlank are read only in
 * onCreateDialog and onActivityCreated, so they must be set before show. mShow tracks whether the
 * dialog is up and blocks a second show.
 */
package cn.net.zalvotia.modulebodyfatscale.Dialog;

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

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import cn.net.zalvotia.modulebodyfatscale.R;
import cn.net.zalvotia.modulebodyfatscale.Util.SPbodyfat;

import com.normevik.modulebase.utils.L;

public class NoDataDialog extends DialogFragment {

    private static String TAG = NoDataDialog.class.getName();

    /**
     * These views are null until initView runs, so every setter checks for null before touching
     * them.
     */
    private TextView mTvTitle, mTvCancel, mTvSucceed, mTvContent,mTvHintDataTip,mTvContent_sub;
    private boolean isCenter = false;
    private CharSequence mTitle, mCancel, mOkStr, mContent,mContent_sub;
    /**
     * A colour of 0 means "keep the layout's colour": initColor, setCancel and setOk all skip
     * setTextColor when the value is 0.
     */
    private int mCancelColor = 0;
    private int mOkColor = 0;
    private boolean mBottom = false;
    private boolean mBackground = true;
    /**
     * Read once when the dialog is created. It decides whether a touch outside closes the dialog
     * and whether the back key is swallowed.
     */
    private boolean mCancelBlank = false;
    private Drawable okbackground;

    /**
     * Set true only after super.show succeeds, and cleared in dismiss, onDismiss and
     * onDestroyView.
     */
    private boolean mShow;
    private Context mContext;

    private OnDialogListener onDialogListener;

    public static NoDataDialog newInstance() {
        return new NoDataDialog();
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        L.i(TAG,"onCreateDialog1");
        Dialog dialog = new Dialog(requireContext(), R.style.MyDialog);
        dialog.setCancelable(false);
        // A touch outside closes the dialog only if setCancelBlank(true) was called before the
        // dialog was created.
        dialog.setCanceledOnTouchOutside(mCancelBlank);
        //监听返回键
        dialog.setOnKeyListener((dialog1, keyCode, event) -> {
            // Returning true consumes the event. With mCancelBlank false the back key is
            // swallowed. With it true the listener returns false and leaves the key to the
            // dialog's default handling. Other keys return false in both cases.
            if (mCancelBlank) {
                return false;
            } else {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        return dialog;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        L.i(TAG,"onCreateView2");
        return inflater.inflate(R.layout.dialog_nodata, container);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        L.i(TAG,"onViewCreated3");
        // The flag key is the device id followed by a fixed suffix. When the stored value is true
        // the dialog dismisses itself at once, but the view setup below still runs on the inflated
        // layout.
        boolean othershow = SPbodyfat.getInstance().getBooleandefalutflase(SPbodyfat.getInstance().
                getDeviceeId()+"ToshowTipDialog");
        if (othershow){
            dismiss();
        }
        mContext = view.getContext();

        // initView must come before initData, because the setters that initData calls only touch
        // views that are already non-null.
        initView(view);
        initData();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        L.i(TAG,"onActivityCreated");
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Clears the listeners DialogFragment installed on the dialog. onStart sets the
            // fragment as dismiss listener again, so onDismiss still resets mShow.
            dialog.setOnShowListener(null);
            dialog.setOnCancelListener(null);
            dialog.setOnDismissListener(null);
            Window window = dialog.getWindow();
            if (window != null) {
                // The window background is made transparent so only the layout's own background is
                // drawn.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                WindowManager.LayoutParams lp = window.getAttributes();
                if (mBackground) {
                    // A dim of 0.5 half-darkens whatever is behind the dialog, while 0 leaves it
                    // unchanged.
                    lp.dimAmount = 0.5f;
                } else {
                    lp.dimAmount = 0.0f;
                }
                if (mBottom) {
                    // Pins the dialog to the bottom edge, raised 10 pixels from it.
                    lp.y = 10;
                    lp.gravity = Gravity.BOTTOM;
                }
                window.setAttributes(lp);
            }
        }
    }


    private void initView(View view) {
        mTvTitle = view.findViewById(R.id.tv_hint_data_title);
        mTvCancel = view.findViewById(R.id.tv_hint_data_cancel);
        mTvSucceed = view.findViewById(R.id.tv_hint_data_ok);
        mTvContent = view.findViewById(R.id.tv_hint_data_context);
        mTvHintDataTip = view.findViewById(R.id.tv_hint_data_tip);
        mTvContent_sub = view.findViewById(R.id.tv_hint_data_context_sub);
        // The tag holds the checkbox state as a Boolean. selectTip(false) immediately overwrites
        // it, so the box always starts unchecked with the plain icon.
        mTvHintDataTip.setTag(true);
        selectTip(false);
        // These handlers call onDialogListener directly, so setOnClickListener must be called
        // before the user can tap. Each button reports first and then dismisses.
        mTvCancel.setOnClickListener(v -> {
            onDialogListener.cancel();
            dismiss();
        });
        mTvSucceed.setOnClickListener(v -> {
            onDialogListener.confirm();
            dismiss();

        });
        mTvHintDataTip.setOnClickListener(v -> {
            // Flips the stored state and reports the new value. From the initial false, the first
            // tap sets the tag to true, shows the choose_room_on icon and calls nextshow(true).
            selectTip(!(Boolean)mTvHintDataTip.getTag());
            onDialogListener.nextshow((Boolean)mTvHintDataTip.getTag());
        });
    }

    /**
     * Keeps the tag and the left icon in step, with 10 pixels of padding between the icon and the
     * text.
     */
    private void selectTip(boolean ifhavetip){
        if (ifhavetip){
            mTvHintDataTip.setTag(true);
            mTvHintDataTip.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.choose_room_on),
                    null, null, null);
            mTvHintDataTip.setCompoundDrawablePadding(10);

        }else {
            mTvHintDataTip.setTag(false);
            mTvHintDataTip.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.choose_room),
                    null, null, null);
            mTvHintDataTip.setCompoundDrawablePadding(10);
        }
    }

    /**
     * Passes the stored colours and OK background back in, so setCancel and setOk re-apply them
     * instead of clearing them.
     */
    private void initData() {
        initData(mTitle, mContent, isCenter, mCancel, mOkStr);
        initColor(mCancelColor, mOkColor);
    }

    /**
     * The colours are always stored. Each view is coloured only if it exists and its colour is
     * non-zero.
     */
    public NoDataDialog initColor(int cancelColor, int okColor) {
        mCancelColor = cancelColor;
        mOkColor = okColor;
        if (mTvCancel != null && cancelColor != 0) {
            mTvCancel.setTextColor(cancelColor);
        }
        if (mTvSucceed != null && okColor != 0) {
            mTvSucceed.setTextColor(okColor);
        }
        return this;
    }

    public NoDataDialog setContent(CharSequence content, boolean isCenter) {
        mContent = content;
        this.isCenter = isCenter;
        if (mTvContent != null) {
            // Null text hides the view, while an empty string leaves it visible with the layout's
            // text. Once hidden, a later non-empty call sets the text but does not make the view
            // visible again.
            if (content != null && !content.equals("")) {
                mTvContent.setText(mContent);
            } else {
                if (mContent == null) {
                    mTvContent.setVisibility(View.GONE);
                }
            }
            // true centres the text on both axes; false centres it only vertically.
            if (this.isCenter) {
                mTvContent.setGravity(Gravity.CENTER);
            } else {
                mTvContent.setGravity(Gravity.CENTER_VERTICAL);
            }
        }
        return this;
    }

    /**
     * The view becomes VISIBLE only for non-empty text. isCenter is not stored and initData does
     * not replay mContent_sub, so this acts only on a view that already exists.
     */
    public NoDataDialog setContentSub(CharSequence content, boolean isCenter) {
        mContent_sub = content;
        if (mTvContent_sub != null) {
            if (mTvContent_sub != null && content != null && !content.equals("")) {
                mTvContent_sub.setVisibility(View.VISIBLE);
                mTvContent_sub.setText(content);
            }
            if (isCenter) {
                mTvContent_sub.setGravity(Gravity.CENTER);
            } else {
                mTvContent_sub.setGravity(Gravity.CENTER_VERTICAL);
            }
        }
        return this;
    }

    public NoDataDialog setTitle(CharSequence title) {
        mTitle = title;
        if (mTvTitle != null) {
            if (title != null && !title.equals("")) {
                mTvTitle.setText(mTitle);
            } else {
                if (mTitle == null) {
                    mTvTitle.setVisibility(View.GONE);
                }
            }
        }
        return this;
    }

    public NoDataDialog setCancel(CharSequence cancel, int cancelColor) {
        mCancel = cancel;
        mCancelColor = cancelColor;
        if (mTvCancel != null) {
            if (cancel != null && !cancel.equals("")) {
                mTvCancel.setText(mCancel);
            } else {
                if (mCancel == null) {
                    mTvCancel.setVisibility(View.GONE);
                }
            }
            if (mCancelColor != 0) {
                mTvCancel.setTextColor(mCancelColor);
            }
        }
        return this;
    }


    /**
     * No field records this choice, so it takes effect only when the view already exists.
     */
    public NoDataDialog setHintShow(boolean ishow) {
        if (mTvHintDataTip != null) {
            if (ishow) {
                mTvHintDataTip.setVisibility(View.VISIBLE);
            } else {
                mTvHintDataTip.setVisibility(View.GONE);
            }
        }
        return this;
    }

    public NoDataDialog setOk(CharSequence ok, int okColor) {
        return setOk(ok, okColor, null);
    }

    /**
     * The background is applied only when it is non-null. It is kept in okbackground so initData
     * can re-apply it after inflation.
     */
    public NoDataDialog setOk(CharSequence ok, int okColor, Drawable okbuttombackground) {
        mOkStr = ok;
        mOkColor = okColor;
        okbackground = okbuttombackground;
        if (mTvSucceed != null) {
            if (ok != null && !ok.equals("")) {
                mTvSucceed.setText(mOkStr);
            } else {
                if (mOkStr == null) {
                    mTvSucceed.setVisibility(View.GONE);
                }
            }
            if (mOkColor != 0) {
                mTvSucceed.setTextColor(mOkColor);
            }
            if (okbuttombackground != null)
                mTvSucceed.setBackground(okbuttombackground);
        }

        return this;
    }

    public NoDataDialog setBottom(boolean bottom) {
        mBottom = bottom;
        return this;
    }

    public NoDataDialog setBackground(boolean background) {
        mBackground = background;
        return this;
    }

    public NoDataDialog setCancelBlank(boolean cancelBlank) {
        mCancelBlank = cancelBlank;
        return this;
    }

    public boolean isShow() {
        return mShow;
    }

    /**
     * Cancel and OK reuse the stored colours, so text set here keeps any colour chosen earlier.
     */
    public NoDataDialog initData(CharSequence title, CharSequence content, boolean isCenter, CharSequence cancel, CharSequence ok) {
        setTitle(title);
        setContent(content, isCenter);
        setCancel(cancel, mCancelColor);
        setOk(ok, mOkColor,okbackground);
        return this;

    }

    public NoDataDialog initData(CharSequence title, CharSequence content) {
        // Example: initData("T", "C") passes "" for both buttons, so they keep their layout text
        // and stay visible, and the content is not centred.
        return initData(title, content, false, "", "");
    }

    public NoDataDialog initData(CharSequence title, CharSequence content, CharSequence cancel, CharSequence ok) {
        return initData(title, content, false, cancel, ok);
    }


    public NoDataDialog setOnClickListener(NoDataDialog.OnDialogListener onDialogListener) {
        this.onDialogListener = onDialogListener;
        return this;
    }

    public interface OnDialogListener {
        void cancel();

        void confirm();

        void nextshow(boolean tip);

    }


    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setOnDismissListener(this);
            DisplayMetrics dm = new DisplayMetrics();
            if (getActivity() != null) {
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                if (dialog.getWindow() != null) {
                    // Sets the width to 80% of the screen width: 1080 pixels gives 864. The height
                    // wraps the content.
                    dialog.getWindow().setLayout((int) (dm.widthPixels * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);
                }
            }
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // The guard stops a second show while one is up. mShow is set after super.show, so an
            // exception leaves it false; the exception is logged and swallowed.
            if (!mShow) {
                super.show(manager, tag);
                mShow = true;
            }
        } catch (Exception e) {
            L.e(TAG,"显示异常");
            e.printStackTrace();
        }
    }

    public void show(FragmentManager manager) {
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
            // The flag is cleared before super.dismiss, so it resets even if that call throws.
            mShow = false;
            super.dismiss();
        } catch (Exception e) {
            L.e(TAG,"关闭异常");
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
        // Resetting here as well lets a recreated or removed fragment be shown again.
        mShow = false;
    }
}
