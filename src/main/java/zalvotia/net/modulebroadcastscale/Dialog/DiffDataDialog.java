/*
 * Shows a modal confirm/cancel prompt with a title, main text, optional sub text and a toggleable
 * tip line whose checked state is reported back. Chainable setters store each value in a field and
 * also apply it to the view when the view already exists. initView re-applies the stored values
 * once the layout is inflated, so most setters work whether they are called before or after show.
 * Window options are read in onActivityCreated and the width in onStart. The mShow flag blocks a
 * second show until a dismiss path clears it, and button clicks are forwarded to OnDialogListener
 * before the dialog closes.
 */
package zalvotia.net.modulebroadcastscale.Dialog;

import zalvotia.net.modulebroadcastscale.R;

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

import com.normevik.modulebase.utils.L;

public class DiffDataDialog extends DialogFragment {
    private static String TAG = DiffDataDialog.class.getName();
    private TextView mTvTitle, mTvCancel, mTvSucceed, mTvHintDataTip;
    private View view_cancel_line;
    private TextView mTvContent;//正文
    private TextView mTvContent_sub;//正文
    private CharSequence mTitle;//标题
    private CharSequence mContent;//正文
    private CharSequence mContent_sub;//正文
    private CharSequence mCancel;//取消
    private CharSequence mOkStr;//确定
    private Context mContext;
    private OnDialogListener onDialogListener;//回调
    /**
     * Set to true only after super.show returns; cleared by dismiss, onDismiss and onDestroyView.
     */
    private boolean mShow;
    private boolean isCenter = false;
    private int mCancelColor = 0;
    private int mOkColor = 0;
    private boolean mBottom = false;
    private boolean mBackground = false;
    /**
     * Defaults to true; it controls both touch-outside cancelling and whether the back key is
     * swallowed, and it is read only when the dialog is created.
     */
    private boolean mCancelBlank = true;
    /**
     * Defaults to false, so the tip line is hidden unless setShowTipText(true) is called.
     */
    private boolean isshowTipText;


    public static DiffDataDialog newInstance() {
        return new DiffDataDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        L.i(TAG, "onCreateDialog1");
        Dialog dialog = new Dialog(requireContext(), R.style.MyDialog);
        dialog.setCancelable(false);
        // Uses the value from setCancelBlank, which therefore has to be called before show to take
        // effect.
        dialog.setCanceledOnTouchOutside(mCancelBlank);
        // With mCancelBlank true every key returns false and gets default handling; with it false,
        // KEYCODE_BACK returns true and is consumed, while other keys still pass through.
        dialog.setOnKeyListener((dialog12, keyCode, event) -> {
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


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        L.i(TAG, "onCreateView2");
        return inflater.inflate(R.layout.dialog_diffdata, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        L.i(TAG, "onViewCreated3");
        mContext = view.getContext();
        initView(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        L.i(TAG, "onActivityCreated");
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Clearing these removes any listeners already on the dialog; onStart puts the
            // fragment back as dismiss listener, but the cancel listener stays null.
            dialog.setOnShowListener(null);
            dialog.setOnCancelListener(null);
            dialog.setOnDismissListener(null);
            Window window = dialog.getWindow();
            if (window != null) {
                // A fully transparent window background, so only what the inflated layout draws is
                // visible.
                window.setBackgroundDrawable(new ColorDrawable(0x00000000));
                WindowManager.LayoutParams lp = window.getAttributes();
                // 0.5 dims the activity behind the dialog by half; 0.0 leaves it undimmed.
                if (mBackground) {
                    lp.dimAmount = 0.5f; //灰色深度
                } else {
                    lp.dimAmount = 0.0f; //灰色深度
                }
                // With mBottom the dialog sits at the bottom edge raised by 10 pixels; otherwise
                // the window's gravity is left as it is.
                if (mBottom) {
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
        view_cancel_line = view.findViewById(R.id.view_cancel_line);
        mTvSucceed = view.findViewById(R.id.tv_hint_data_ok);
        mTvContent = view.findViewById(R.id.tv_hint_data_context);
        mTvHintDataTip = view.findViewById(R.id.tv_hint_data_tip);
        mTvContent_sub = view.findViewById(R.id.tv_hint_data_context_sub);
        // The tag holds the tip's checked state as a Boolean; selectTip(false) then resets it to
        // unchecked whenever the view is rebuilt.
        mTvHintDataTip.setTag(true);
        selectTip(false);
        // The four-argument initData passes false for centering, so content gravity here is
        // CENTER_VERTICAL whatever setContent received earlier. Null cancel or ok text hides that
        // button, so a dialog whose setCancel was never called shows no cancel button and no
        // divider line.
        initData(mTitle, mContent, mCancel, mOkStr);
        // Uses the CharSequence's own equals, so a String "" counts as empty while an empty
        // SpannableString does not.
        if (mContent_sub != null && !mContent_sub.equals("")) {
            mTvContent_sub.setVisibility(View.VISIBLE);
            mTvContent_sub.setText(mContent_sub);
        }
        setShowTipText(isshowTipText);
        // setOnClickListener must have been called before the user taps either button or the tip
        // line.
        mTvCancel.setOnClickListener(view12 -> {
            onDialogListener.cancel();
            dismiss();

        });
        mTvSucceed.setOnClickListener(view1 -> {
            onDialogListener.confirm();
            dismiss();
        });

        //下次不显示提示
        mTvHintDataTip.setOnClickListener(view13 -> {
            // Flips the stored state and then reports the new value, e.g. tag false, then
            // selectTip(true), then nextshow(true).
            selectTip(!(boolean) mTvHintDataTip.getTag());
            onDialogListener.nextshow((boolean) mTvHintDataTip.getTag());
        });
    }

    /**
     * Keeps the tag and the left checkbox icon in step; the icon is drawn 10 pixels from the text.
     */
    private void selectTip(boolean isSelect) {

        if (isSelect) {
            mTvHintDataTip.setTag(true);
            mTvHintDataTip.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.choose_room_on), null, null, null);//设置左图标
            mTvHintDataTip.setCompoundDrawablePadding(10);
        } else {
            mTvHintDataTip.setTag(false);
            mTvHintDataTip.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.choose_room), null, null, null);//设置左图标
            mTvHintDataTip.setCompoundDrawablePadding(10);
        }

    }

    private void initData() {
        initData(mTitle, mContent, isCenter, mCancel, mOkStr);
        initColor(mCancelColor, mOkColor);
    }

    /**
     * A color of 0 means keep the layout's own text color; the values are stored either way and
     * applied only if the views exist.
     */
    public DiffDataDialog initColor(int cancelColor, int okColor) {
        mCancelColor = cancelColor;
        mOkColor = okColor;
        if (mTvCancel != null) {
            if (mCancelColor != 0) mTvCancel.setTextColor(cancelColor);
        }
        if (mTvSucceed != null) {
            if (mOkColor != 0) mTvSucceed.setTextColor(okColor);
        }
        return this;

    }

    public DiffDataDialog setShowTipText(boolean show) {
        isshowTipText = show;
        if (mTvHintDataTip != null) {
            if (show) {
                mTvHintDataTip.setVisibility(View.VISIBLE);
            } else {
                mTvHintDataTip.setVisibility(View.GONE);
            }
        }
        return this;
    }

    /**
     * Null hides the text view, "" leaves it visible with its previous text, and anything else
     * replaces the text; the gravity is applied in all three cases.
     */
    public DiffDataDialog setContent(CharSequence content, boolean isCenter) {
        mContent = content;
        this.isCenter = isCenter;
        if (mTvContent != null) {
            if (mContent != null && !mContent.equals("")) {
                mTvContent.setText(mContent);
            } else {
                if (mContent == null) {
                    mTvContent.setVisibility(View.GONE);
                }
            }
            if (isCenter) {
                mTvContent.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            } else {
                mTvContent.setGravity(Gravity.CENTER_VERTICAL);
            }
        }
        return this;
    }

    /**
     * Only ever makes the sub text visible and never hides it, so null or "" leaves it in whatever
     * state it had.
     */
    public DiffDataDialog setContentSub(CharSequence content, boolean isCenter) {
        mContent_sub = content;
        if (mTvContent_sub != null) {
            if (mContent_sub != null && !mContent_sub.equals("")) {
                mTvContent_sub.setVisibility(View.VISIBLE);
                mTvContent_sub.setText(mContent_sub);
            }
            if (isCenter) {
                mTvContent_sub.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            } else {
                mTvContent_sub.setGravity(Gravity.CENTER_VERTICAL);
            }
        }
        return this;
    }

    public DiffDataDialog setTitle(CharSequence title) {
        mTitle = title;
        if (mTvTitle != null) {
            if (mTitle != null && !mTitle.equals("")) {
                mTvTitle.setText(mTitle);
            } else {
                if (mTitle == null) {
                    mTvTitle.setVisibility(View.GONE);
                }
            }
        }
        return this;
    }

    /**
     * Unlike setOk, both null and "" hide the cancel button, and the divider line beside it is
     * hidden with it.
     */
    public DiffDataDialog setCancel(CharSequence cancel, int cancelColor) {
        mCancel = cancel;
        mCancelColor = cancelColor;
        if (mTvCancel != null) {
            if (mCancel != null && !mCancel.equals("")) {
                mTvCancel.setText(mCancel);
            } else {
                mTvCancel.setVisibility(View.GONE);
                view_cancel_line.setVisibility(View.GONE);
            }
            if (mCancelColor != 0) mTvCancel.setTextColor(mCancelColor);
        }
        return this;
    }

    /**
     * Unlike setShowTipText, nothing is stored here, so this has no effect before the view exists
     * and is lost when the view is rebuilt.
     */
    public DiffDataDialog setHintShow(boolean show) {
        if (mTvHintDataTip != null) {
            if (show) {
                mTvHintDataTip.setVisibility(View.VISIBLE);
            } else {
                mTvHintDataTip.setVisibility(View.GONE);
            }
        }
        return this;
    }

    public DiffDataDialog setOk(CharSequence ok, int okColor) {
        mOkStr = ok;
        mOkColor = okColor;
        if (mTvSucceed != null) {
            if (mOkStr != null && !mOkStr.equals("")) {
                mTvSucceed.setText(mOkStr);
            } else {
                if (mOkStr == null) {
                    mTvSucceed.setVisibility(View.GONE);
                }
            }
            if (mOkColor != 0) mTvSucceed.setTextColor(mOkColor);
        }
        return this;
    }

    /**
     * Read in onActivityCreated, so it must be set before the dialog is shown.
     */
    public DiffDataDialog setBottom(boolean bottom) {
        mBottom = bottom;
        return this;
    }

    public DiffDataDialog setBackground(boolean background) {
        mBackground = background;
        return this;
    }

    /**
     * 点击空白区域是否关闭，false不关闭
     *
     * @param cancelBlank
     */
    public DiffDataDialog setCancelBlank(boolean cancelBlank) {
        mCancelBlank = cancelBlank;
        return this;
    }

    public boolean isShow() {
        return mShow;
    }

    /**
     * The cancel and ok colors are not parameters here; the values already stored by earlier
     * setters or initColor are reused.
     */
    public DiffDataDialog initData(CharSequence title, CharSequence content, boolean isCenter, CharSequence
            cancel, CharSequence okStr) {
        setTitle(title);
        setContent(content, isCenter);
        setCancel(cancel, mCancelColor);
        setOk(okStr, mOkColor);
        return this;
    }

    public DiffDataDialog initData(CharSequence title, CharSequence content) {
        // Passing "" hides the cancel button, while the ok button stays visible with its layout
        // text because setOk hides only on null.
        return initData(title, content, false, "", "");
    }

    public DiffDataDialog initData(CharSequence title, CharSequence content, CharSequence cancel,
                                   CharSequence okStr) {
        return initData(title, content, false, cancel, okStr);
    }

    public DiffDataDialog setOnClickListener(OnDialogListener onDialogListener) {
        this.onDialogListener = onDialogListener;
        return this;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Puts the fragment back as dismiss listener after onActivityCreated cleared it, so
            // onDismiss still runs and resets mShow.
            dialog.setOnDismissListener(this);
            DisplayMetrics dm = new DisplayMetrics();
            if (getActivity() != null) {
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                if (dialog.getWindow() != null)
                    dialog.getWindow().setLayout((int) (0.8 * dm.widthPixels), WindowManager.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Any exception from super.show is logged and swallowed; mShow is set only after the call
        // returns, so it stays false after a failure.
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
        // Uses a fixed tag, so every dialog shown through this overload shares the same fragment
        // tag.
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
            // Cleared before super.dismiss, so the flag is false even if the dismissal throws.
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
        mShow = false;
    }

    /**
     * cancel and confirm fire before the dialog dismisses itself, and nextshow receives the tip's
     * new checked state.
     */
    public interface OnDialogListener {
        void cancel();

        void confirm();

        void nextshow(boolean show);

    }
}
