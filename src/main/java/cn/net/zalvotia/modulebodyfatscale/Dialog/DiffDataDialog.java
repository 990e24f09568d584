/*
 * A modal confirmation dialog with a title, main text, optional sub-text, cancel and OK buttons
 * and a toggleable tip row, which reports taps to an OnDialogListener. Each setter stores its
 * value in a field and also applies it to the view if the view already exists. initView replays
 * the stored values after inflation, so setters work both before and after show. The mShow flag
 * stops the same instance from being shown twice; it is cleared on dismiss and view teardown.
 * Window dimming and bottom placement are applied in onActivityCreated, and the width is set to
 * 80% of the screen in onStart.
 */
package cn.net.zalvotia.modulebodyfatscale.Dialog;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import cn.net.zalvotia.modulebodyfatscale.R;

import com.normevik.modulebase.utils.L;

public class DiffDataDialog extends DialogFragment {

    private Context mContext;
    private static String TAG = DiffDataDialog.class.getName();

    private TextView mTvTitle;
    private TextView mTvCancel;
    private TextView mTvSucceed;
    private TextView mTvContent;
    private TextView mTvContent_sub;
    private TextView mTvHintDataTip;

    private View view_cancel_line;


    private CharSequence mOkStr;
    private CharSequence mCancel;
    private CharSequence mTitle;
    private CharSequence mContent;
    private boolean isCenter = false;
    private CharSequence mContent_sub;
    private boolean isSubCenter = false;


    /**
     * Zero means keep the layout's own text color: every setter calls setTextColor only when the
     * stored color is nonzero.
     */
    private int mCancelColor = 0, mOkColor = 0;
    /**
     * Set by show and cleared by dismiss, onDismiss and onDestroyView; isShow reports it and show
     * uses it as a guard.
     */
    private boolean mShow;
    private boolean mBottom = false;
    private boolean mBackground = false;

    /**
     * Controls both tap-outside cancelling and whether the back key is swallowed; read when the
     * dialog is built, so set it before show.
     */
    private boolean mCancelBlank = true;
    private boolean isshowTipText;


    public static DiffDataDialog newInstance() {
        return new DiffDataDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        L.i(TAG, "onCreateDialog1");
        Dialog dialog = new Dialog(requireContext(), R.style.MyDialog);
        dialog.setCancelable(false);
        // Read only once here, so a later setCancelBlank does not change tap-outside behaviour;
        // the key listener below reads the field on every key event instead.
        dialog.setCanceledOnTouchOutside(mCancelBlank);
        // Consume the back key unless the dialog may be cancelled by tapping outside
        dialog.setOnKeyListener((dialogInterface, i, keyEvent) -> {
            if (mCancelBlank) {
                return false;
            } else {
                return i == KeyEvent.KEYCODE_BACK;
            }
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
        // super.onActivityCreated runs first, and any listeners on the dialog are then cleared;
        // onStart sets the dismiss listener back to this fragment so onDismiss still runs and
        // resets mShow.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setOnShowListener(null);
            dialog.setOnCancelListener(null);
            dialog.setOnDismissListener(null);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                WindowManager.LayoutParams attributes = window.getAttributes();
                // mBackground and mBottom are read only here, so setBackground and setBottom must
                // be called before the dialog is shown; true dims what lies behind to half.
                if (mBackground) {
                    attributes.dimAmount = 0.5f;
                } else {
                    attributes.dimAmount = 0.0f;
                }
                if (mBottom) {
                    // With BOTTOM gravity, y is an offset of 10 pixels up from the bottom edge;
                    // when mBottom is false the style's own placement is kept.
                    attributes.y = 10;
                    attributes.gravity = Gravity.BOTTOM;
                }
                window.setAttributes(attributes);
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

        // The tag holds the tip's checked state as a Boolean, and selectTip(false) resets it to
        // unchecked each time the view is created.
        mTvHintDataTip.setTag(true);
        selectTip(false);

        // Replays values stored before inflation. This overload passes isCenter as false, so the
        // main text is laid out with CENTER_VERTICAL on replay.
        initData(mTitle, mContent, mCancel, mOkStr);
        // Sub-text is replayed only when one was set, because setContentSub makes the view visible
        // only for non-empty text.
        if (mContent_sub != null) setContentSub(mContent_sub, isSubCenter);
        setShowTipText(isshowTipText);

        // Both buttons call the listener without a null check, so setOnClickListener must be
        // called before either can be tapped.
        mTvCancel.setOnClickListener(view1 -> {
            onDialogListener.cancel();
            dismiss();

        });
        mTvSucceed.setOnClickListener(view12 -> {
            onDialogListener.confirm();
            dismiss();
        });
        mTvHintDataTip.setOnClickListener(view13 -> {
            // Toggles the tag and reports the new state; for example, tag false leads to
            // selectTip(true) and then nextshow(true). The tag is always set by selectTip, so the
            // cast never meets null.
            selectTip(!(boolean) (mTvHintDataTip.getTag()));
            onDialogListener.nextshow((boolean) mTvHintDataTip.getTag());
        });
    }

    /**
     * Both branches set the tag and swap the left drawable between the checked and unchecked
     * images, with 10 pixels of padding.
     */
    private void selectTip(boolean isSelect) {
        if (isSelect) {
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
     * Stores the colors for later replay and applies only nonzero ones to views that exist.
     */
    public DiffDataDialog initColor(int cancelColor, int okcolor) {
        mCancelColor = cancelColor;
        mOkColor = okcolor;
        if (mTvCancel != null && mCancelColor != 0)
            mTvCancel.setTextColor(mCancelColor);
        if (mTvSucceed != null && mOkColor != 0)
            mTvSucceed.setTextColor(mOkColor);
        return this;
    }

    /**
     * Unlike setHintShow, the flag is kept, so initView can apply it after inflation.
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
     * A non-empty String sets the text, null hides the view, and "" leaves text and visibility as
     * they are. Gravity is applied in every case.
     */
    public DiffDataDialog setContent(CharSequence content, boolean isCenter) {
        this.mContent = content;
        this.isCenter = isCenter;
        if (mTvContent != null) {
            if (content != null && !content.equals("")) {
                mTvContent.setText(mContent);
            } else if (mContent == null) {
                mTvContent.setVisibility(View.GONE);
            }
            if (this.isCenter) {
                mTvContent.setGravity(Gravity.CENTER);
            } else {
                mTvContent.setGravity(Gravity.CENTER_VERTICAL);
            }
        }
        return this;
    }

    /**
     * Only ever shows the view; null or empty text leaves it as it was, so the layout's default
     * visibility decides.
     */
    public DiffDataDialog setContentSub(CharSequence content, boolean isCenter) {
        this.mContent_sub = content;
        this.isSubCenter = isCenter;
        if (mTvContent_sub != null) {
            if (content != null && !content.equals("")) {
                mTvContent_sub.setVisibility(View.VISIBLE);
                mTvContent_sub.setText(mContent_sub);
            }
            if (isCenter) {
                mTvContent_sub.setGravity(Gravity.CENTER);
            } else {
                mTvContent_sub.setGravity(Gravity.CENTER_VERTICAL);
            }
        }
        return this;
    }


    public DiffDataDialog setTitle(CharSequence title) {
        this.mTitle = title;
        if (mTvTitle != null) {
            if (title != null && !title.equals("")) {
                mTvTitle.setText(mTitle);
            } else if (mTitle == null) {
                mTvTitle.setVisibility(View.GONE);
            }
        }
        return this;
    }


    /**
     * Null or "" hides both the cancel button and its divider line. The color is stored even when
     * the view does not exist yet, so setCancel runs again from initData and the color is kept.
     */
    public DiffDataDialog setCancel(CharSequence str, int color) {
        this.mCancel = str;
        this.mCancelColor = color;
        if (mTvCancel != null) {
            if (mCancel != null && !mCancel.equals("")) {
                mTvCancel.setText(mCancel);
            } else {
                mTvCancel.setVisibility(View.GONE);
                view_cancel_line.setVisibility(View.GONE);
            }
            if (mCancelColor != 0)
                mTvCancel.setTextColor(mCancelColor);
        }
        return this;
    }

    /**
     * The value is not stored, so a call made before the view exists has no lasting effect.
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
     * Only null hides the OK button; "" keeps the layout's text. This differs from setCancel,
     * where "" also hides.
     */
    public DiffDataDialog setOk(CharSequence str, int color) {
        this.mOkStr = str;
        this.mOkColor = color;
        if (mTvSucceed != null) {
            if (mOkStr != null && !mOkStr.equals("")) {
                mTvSucceed.setText(mOkStr);
            } else if (mOkStr == null) {
                mTvSucceed.setVisibility(View.GONE);
            }
            if (mOkColor != 0)
                mTvSucceed.setTextColor(mOkColor);
        }
        return this;
    }

    public DiffDataDialog setBottom(boolean isBottom) {
        this.mBottom = isBottom;
        return this;
    }

    public DiffDataDialog setBackground(boolean background) {
        this.mBackground = background;
        return this;
    }


    public DiffDataDialog setCancelBlank(boolean isBlank) {
        mCancelBlank = isBlank;
        return this;
    }

    public boolean isShow() {
        return mShow;
    }


    /**
     * Passes the current stored colors so that colors set earlier by initColor, setCancel or setOk
     * survive this call.
     */
    public DiffDataDialog initData(CharSequence title, CharSequence content, boolean isCenter, CharSequence cancel, CharSequence ok) {
        setTitle(title);
        setContent(content, isCenter);
        setCancel(cancel, mCancelColor);
        setOk(ok, mOkColor);
        return this;
    }

    public DiffDataDialog initData(CharSequence title, CharSequence content) {
        // Passing "" for both buttons hides the cancel button and its divider but keeps the OK
        // button with its layout text.
        return initData(title, content, false, "", "");
    }

    public DiffDataDialog initData(CharSequence title, CharSequence content, CharSequence cancel, CharSequence ok) {
        return initData(title, content, false, cancel, ok);
    }

    /**
     * Must be set before any button or the tip row is tapped, because the click handlers call the
     * listener without a null check.
     */
    public DiffDataDialog setOnClickListener(OnDialogListener listener) {
        this.onDialogListener = listener;
        return this;
    }

    private OnDialogListener onDialogListener;

    public interface OnDialogListener {
        void cancel();

        void confirm();

        void nextshow(boolean ischeck);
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
                    // The width is 80% of the display width, truncated; for example, 1080 pixels
                    // gives 864. The height wraps the content.
                    dialog.getWindow().setLayout((int) ((double) dm.widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // The guard prevents a second show while this instance is showing; mShow is set only
            // after super.show returns, so an exception is logged and leaves it false.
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
        // A default fragment tag for callers that do not supply one.
        show(manager, "HintDataDialogFragment");
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        mShow = false;
    }

    @Override
    public void dismiss() {
        try {
            // Cleared before super.dismiss so the flag is false even if dismiss throws.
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
        // Cleared again here so the flag is false whenever the view is torn down, whichever path
        // removed it.
        mShow = false;
    }
}
