/*
 * A confirmation dialog fragment with a title, body text, a cancel control and an OK button. Each
 * setter stores its value in a field and, if the views already exist, applies it at once. When the
 * view is created, initView binds the widgets and initData replays the stored fields, so text and
 * colors can be set before or after showing. Dimming, bottom placement and outside-touch
 * cancelling are read in onCreateDialog or onActivityCreated, so they must be set before show. The
 * mShow flag blocks a second show; show sets it, and dismiss, onDismiss and onDestroyView clear
 * it.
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
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import org.jetbrains.annotations.NotNull;

import cn.net.zalvotia.wifibodyfatscale.R;

import com.normevik.modulebase.utils.ChangeIconColorUtil;
import com.normevik.modulebase.utils.L;

public class WifiTipDialog extends DialogFragment {
    private static String TAG = WifiTipDialog.class.getCanonicalName();
    private CharSequence mTitle;
    private CharSequence mContent;
    private CharSequence mCancel;
    private CharSequence mOkStr;
    /**
     * When true the body text is centered both ways; when false it is only centered vertically.
     */
    private boolean isCenter = false;
    private boolean mShow;
    private Context mContext;
    /**
     * A value of 0 means no color was set, and the layout's own text color is kept.
     */
    private int mCancelColor = 0;
    private int mOkColor = 0;
    private boolean mBottom = false;
    private boolean mBackground = false;
    /**
     * Defaults to true; it controls both cancel-on-outside-touch and whether the back key is
     * consumed.
     */
    private boolean mCancelBlank = true;
    private TextView mTvTitle;
    private TextView mTvCancel;
    private Button mBtnOK;
    private TextView mTvContent;
    private CharSequence cancelStr;
    private OnDialogListener onDialogListener;
    /**
     * Stays 0 unless setOkbackgroud is called, and 0 keeps the layout's button background.
     */
    private int bgokColor;

    public WifiTipDialog() {
    }

    public static WifiTipDialog newInstance() {
        return new WifiTipDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        L.i(TAG, "onCreateDialog1");
        // mCancelBlank is read only here, so calling setCancelBlank after the dialog is created
        // has no effect on it.
        Dialog dialog = new Dialog(requireContext(), R.style.MyDialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(mCancelBlank);
        dialog.setOnKeyListener(
                (dialogInterface, keyCode, event) -> {
                    // When outside-touch cancelling is off, the back key is consumed by returning
                    // true. When it is on, the key goes to default handling.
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
    public View onCreateView(@NonNull @NotNull LayoutInflater inflater, @Nullable @org.jetbrains.annotations.Nullable ViewGroup container, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        L.i(TAG, "onCreateView2");
        return inflater.inflate(R.layout.dialog_wifi_bodyfat_wifi_tip, container);
    }

    @Override
    public void onViewCreated(@NonNull @NotNull View view, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        L.i(TAG, "onViewCreated3");
        mContext = view.getContext();
        // Each setter touches only non-null views, so the stored values are applied only once
        // initView has bound them.
        initView(view);
    }

    @Override
    public void onActivityCreated(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        L.i(TAG, "onActivityCreated");
        Dialog dialog = getDialog();
        if (dialog != null) {
            // These listeners are cleared here, and onStart registers the fragment as dismiss
            // listener again, so onDismiss still resets mShow.
            dialog.setOnShowListener(null);
            dialog.setOnCancelListener(null);
            dialog.setOnDismissListener(null);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                WindowManager.LayoutParams params = window.getAttributes();
                // Dim amount 0.8 darkens what is behind the dialog, and 0.0 leaves it fully
                // visible.
                if (mBackground) {
                    //background
                    params.dimAmount = 0.8f;
                } else {
                    //no background
                    params.dimAmount = 0.0f;
                }
                if (mBottom) {
                    //bottom
                    params.y = 10;
                    params.gravity = Gravity.BOTTOM;
                }
                window.setAttributes(params);
            }
        }
    }

    private void initView(View view) {
        mTvTitle = view.findViewById(R.id.tv_hint_data_title);
        mTvCancel = view.findViewById(R.id.tv_hint_data_cancel);
        mBtnOK = view.findViewById(R.id.btn_hint_data_ok);
        mTvContent = view.findViewById(R.id.tv_hint_data_context);

        // The listener is optional; the dialog is dismissed whether or not one is set.
        mBtnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onDialogListener != null) {
                    onDialogListener.confirm();
                }
                dismiss();
            }
        });
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onDialogListener != null) {
                   onDialogListener.cancel();
                }
                dismiss();
            }
        });
        initData();
    }

    private void initData() {
        // This passes the stored fields back through the public setters, so values set before the
        // view existed reach the widgets.
        initData(mTitle, mContent, isCenter, mCancel, mOkStr);
        initColor(mCancelColor, mOkColor);
    }

    /**
     * Set the color
     *
     * @param mCancelColor The color of the text on the cancel button
     * @param mOkColor     Determine the color of the text on the button
     */
    public WifiTipDialog initColor(int mCancelColor, int mOkColor) {
        this.mCancelColor = mCancelColor;
        this.mOkColor = mOkColor;
        if (mTvCancel != null) {
            // Because 0 means unset, a fully transparent color (0x00000000) can never be applied.
            if (mCancelColor != 0) {
                mTvCancel.setTextColor(mCancelColor);
            }
        }
        if (mBtnOK != null) {
            if (this.mOkColor != 0) {
                mBtnOK.setTextColor(mOkColor);
            }
        }
        return this;
    }

    public WifiTipDialog setContent(CharSequence mContent, boolean isCenter) {
        this.mContent = mContent;
        this.isCenter = isCenter;
        if (mTvContent != null) {
            // Null text hides the view, while an empty String keeps the layout's existing text and
            // leaves the view visible.
            if (mContent != null && !mContent.equals("")) {
                mTvContent.setText(this.mContent);
            } else {
                if (this.mContent == null) {
                    mTvContent.setVisibility(View.GONE);
                }
            }
            if (this.isCenter) {
                //at the center
                mTvContent.setGravity(Gravity.CENTER);
            } else {
                //on the left
                mTvContent.setGravity(Gravity.CENTER_VERTICAL);
            }
        }
        return this;
    }

    /**
     * Set up a title
     */
    public WifiTipDialog setTitle(CharSequence title) {
        this.mTitle = title;
        if (mTvTitle != null) {
            if (title != null && !title.equals("")) {
                mTvTitle.setText(this.mTitle);
            } else {
                if (this.mTitle == null) {
                    mTvTitle.setVisibility(View.GONE);
                }
            }
        }
        return this;
    }

    /**
     * Set the button text on the cancel button and its color value
     *
     * @param mCancel      Cancel button text
     * @param mCancelColor Cancel the color of the button text
     */
    public WifiTipDialog setCancel(CharSequence mCancel, @ColorInt int mCancelColor) {
        this.mCancel = mCancel;
        // The color is stored even when the view is absent, so initData can apply it later.
        this.mCancelColor = mCancelColor;
        if (mTvCancel != null) {
            if (mCancel != null && !mCancel.equals("")) {
                mTvCancel.setText(this.mCancel);
            } else {
                if (this.mCancel == null) {
                    mTvCancel.setVisibility(View.GONE);
                }
            }
            if (this.mCancelColor != 0) {
                mTvCancel.setTextColor(mCancelColor);
            }
        }
        return this;
    }

    /**
     * Set the text and color of the button
     *
     * @param mOkStr  Content of the button text
     * @param mOkColor  Determine the color value of the button text
     */
    public WifiTipDialog setOk(CharSequence mOkStr,
                            @ColorInt int mOkColor) {
        this.mOkStr = mOkStr;
        this.mOkColor = mOkColor;
        if (mBtnOK != null) {
            // Unlike cancel, null or empty text never hides the OK button; the layout's text
            // stays.
            if (mOkStr != null && !mOkStr.equals("")) {
                mBtnOK.setText(this.mOkStr);
            }
        }
        return this;
    }

    /**
     * background color of button
     */
    public WifiTipDialog   setOkbackgroud(@ColorInt int bgokColor) {
        this.bgokColor = bgokColor;

        if (mBtnOK != null) {
            if (bgokColor != 0) {
                // This tints the bg_btn_green drawable with the given color. It needs the fragment
                // attached, because getResources is called.
                mBtnOK.setBackground(
                        ChangeIconColorUtil.getTintDrawable(getResources().getDrawable(R.drawable.bg_btn_green),bgokColor));// 设置主题色

            }
        }
        return this;
    }
    /**
     * Whether the setting appears at the bottom of the screen
     */
    public WifiTipDialog setBottom(boolean mBottom) {
        // This is read in onActivityCreated, so it must be set before the dialog is shown.
        this.mBottom = mBottom;
        return this;
    }

    /**
     * Whether to dim the background behind the dialog
     */
    public WifiTipDialog setBackground(boolean mBackground) {
        this.mBackground = mBackground;
        return this;
    }

    /**
     * Set whether clicking blank space can be cancelled
     */
    public WifiTipDialog setCancelBlank(boolean mCancelBlank) {
        // This is read in onCreateDialog, so it must be set before show to take effect.
        this.mCancelBlank = mCancelBlank;
        return this;
    }

    /**
     * Is it shown
     */
    public boolean isShow() {
        // This reflects show and dismiss calls made through this class, not whether the window is
        // currently visible.
        return mShow;
    }

    /**
     * Initialize data
     */
    public WifiTipDialog initData(CharSequence title, CharSequence content, boolean isCenter,
                          CharSequence cancel, CharSequence ok) {
        // setCancel, setOk and setOkbackgroud reuse the stored colors, so colors set earlier
        // survive a re-init.
        setTitle(title);
        setContent(content, isCenter);
        setCancel(cancel, mCancelColor);
        setOk(ok,  mOkColor);
        setOkbackgroud(bgokColor);
        return this;
    }

    public WifiTipDialog initData(CharSequence title, CharSequence content) {
        // Empty strings for the buttons keep the layout's default button texts instead of hiding
        // the buttons.
        return initData(title, content, false, "", "");
    }

    public WifiTipDialog initData(CharSequence title, CharSequence content, CharSequence cancel, CharSequence ok) {
        return initData(title, content, false, cancel, ok);
    }

    /**
     * Set the button callback
     */
    public WifiTipDialog setOnClickListener(OnDialogListener onDialogListener) {
        this.onDialogListener = onDialogListener;
        return this;
    }

    /**
     * Set the button callback
     */
    public interface OnDialogListener {
        void cancel();

        void confirm();

    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // This restores the fragment as dismiss listener after onActivityCreated cleared it.
            dialog.setOnDismissListener(this);
            DisplayMetrics dm = new DisplayMetrics();
            if (getActivity() != null) {
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                if (dialog.getWindow() != null) {
                    // The width is 80% of the screen; for example, 1080 px gives (int)(1080*0.8) =
                    // 864 px, and the height wraps the content.
                    dialog.getWindow().setLayout((int) (dm.widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
        }

    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // A second call while mShow is true does nothing. Any exception from super.show is
            // logged and swallowed, leaving mShow false so a later call can retry.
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
        if (!isShow()) {
            // A fixed tag is used, so every dialog shown this way shares the same fragment tag.
            show(manager, "HintDataDialogFragment");
        }
    }

    @Override
    public void onDismiss(@NonNull @NotNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Clearing the flag lets the same instance be shown again after it closes.
        mShow = false;
    }

    @Override
    public void dismiss() {
        try {
            // The flag is cleared before super.dismiss, so it stays reset even if that call throws
            // and is swallowed.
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
        // Tearing down the view also clears the flag, covering removals that do not go through
        // dismiss.
        mShow = false;
    }
}
