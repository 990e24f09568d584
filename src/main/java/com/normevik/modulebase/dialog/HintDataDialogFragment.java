/*
 * Builds a two-button message dialog by overriding BaseDialogFragment's getLayoutId, initView,
 * initData and initListener. Each setter stores its arguments in fields and then calls the
 * matching show method. Those methods return at once while their view is null, and initData calls
 * all of them to apply the stored state to the views. The listener is told about start, dismiss
 * and either button.
 */
package com.normevik.modulebase.dialog;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.normevik.modulebase.R;

/**
 * 提示弹框: a title, a message and two buttons. Texts and colours may be set before or after it is
 * shown; the setters return the dialog so they can be chained.
 * <p>
 * As in HintDataDialog: a null title hides the title and an empty one keeps the layout text; a
 * null cancel hides the cancel button but keeps its space, a null ok hides the ok button; an empty
 * button text keeps the layout text; a colour of 0 keeps the layout colour. Either button calls
 * the listener and then closes the dialog.
 */
public class HintDataDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private TextView mTvTitle;
    private TextView mTvTitleHint;
    private TextView mTvContent;
    private TextView mTvCancel;
    private TextView mTvOk;

    /**
     * Title, content and button texts default to the empty string, so the dialog shows with the
     * layout's texts and both buttons visible. The hint defaults to null, so it stays hidden.
     */
    private CharSequence mTitle = "";
    private int mTitleColor;
    private int mTitleSize;
    private CharSequence mTitleHint;
    private CharSequence mContent = "";
    private boolean mContentCenter;
    private int mContentColor;
    private CharSequence mCancel = "";
    private int mCancelColor;
    private CharSequence mOk = "";
    private int mOkColor;
    private Drawable mOkBackground;
    private OnDialogListener mOnDialogListener;

    public static HintDataDialogFragment newInstance() {
        return new HintDataDialogFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_hint_data;
    }

    @Override
    protected void initView(View view) {
        mTvTitle = view.findViewById(R.id.tv_hint_data_title);
        mTvTitleHint = view.findViewById(R.id.tv_hint_data_title_hint);
        mTvContent = view.findViewById(R.id.tv_hint_data_context);
        mTvCancel = view.findViewById(R.id.tv_hint_data_cancel);
        mTvOk = view.findViewById(R.id.tv_hint_data_ok);
    }

    @Override
    protected void initData() {
        // Applies every stored value, including those set before the views existed.
        showTitle();
        showTitleHint();
        showContent();
        showCancel();
        showOk();
    }

    @Override
    protected void initListener() {
        mTvCancel.setOnClickListener(this);
        mTvOk.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs every time the fragment is started, for example again after the app returns
        // from the background. onShow can therefore fire more than once for a single showing.
        if (mOnDialogListener != null) {
            mOnDialogListener.onShow();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mOnDialogListener != null) {
            mOnDialogListener.onDismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // The listener runs before dismiss, so the dialog is still showing during the callback.
        int id = v.getId();
        if (id == R.id.tv_hint_data_cancel) {
            if (mOnDialogListener != null) {
                mOnDialogListener.onCancelListener(v);
            }
            dismiss();
        } else if (id == R.id.tv_hint_data_ok) {
            if (mOnDialogListener != null) {
                mOnDialogListener.onSucceedListener(v);
            }
            dismiss();
        }
    }

    public HintDataDialogFragment setTitle(CharSequence title) {
        // Colour 0 and size 0 leave the layout's colour and size unchanged.
        return setTitle(title, 0);
    }

    public HintDataDialogFragment setTitle(CharSequence title, int color) {
        return setTitle(title, color, 0);
    }

    /**
     * @param size 字体大小(sp), 0 keeps the layout size
     */
    public HintDataDialogFragment setTitle(CharSequence title, int color, int size) {
        mTitle = title;
        mTitleColor = color;
        mTitleSize = size;
        showTitle();
        return this;
    }

    /**
     * 标题下的提示文字, null or empty hides it
     */
    public HintDataDialogFragment setTitleHint(CharSequence titleHint) {
        mTitleHint = titleHint;
        showTitleHint();
        return this;
    }

    /**
     * @param center true 居中, false 靠左
     */
    public HintDataDialogFragment setContent(CharSequence content, boolean center) {
        return setContent(content, center, 0);
    }

    public HintDataDialogFragment setContent(CharSequence content, boolean center, int color) {
        mContent = content;
        mContentCenter = center;
        mContentColor = color;
        showContent();
        return this;
    }

    public HintDataDialogFragment setCancel(CharSequence cancel, int color) {
        mCancel = cancel;
        mCancelColor = color;
        showCancel();
        return this;
    }

    public HintDataDialogFragment setOk(CharSequence ok, int color) {
        return setOk(ok, color, null);
    }

    /**
     * @param background 按钮背景, null keeps the layout background
     */
    public HintDataDialogFragment setOk(CharSequence ok, int color, Drawable background) {
        mOk = ok;
        mOkColor = color;
        mOkBackground = background;
        showOk();
        return this;
    }

    public HintDataDialogFragment setOnDialogListener(OnDialogListener onDialogListener) {
        mOnDialogListener = onDialogListener;
        return this;
    }

    @Override
    public HintDataDialogFragment setBottom(boolean isbottom) {
        super.setBottom(isbottom);
        return this;
    }

    @Override
    public HintDataDialogFragment setBackground(boolean show) {
        super.setBackground(show);
        return this;
    }

    @Override
    public HintDataDialogFragment setCancelBlank(boolean show) {
        super.setCancelBlank(show);
        return this;
    }

    private void showTitle() {
        if (mTvTitle == null) {
            return;
        }
        // A non-empty title replaces the text, while an empty one leaves whatever text the view
        // already has. That may be a title set earlier, not the layout text. Colour and size are
        // applied even while the title is hidden.
        if (mTitle == null) {
            mTvTitle.setVisibility(View.GONE);
        } else {
            if (mTitle.length() > 0) {
                mTvTitle.setText(mTitle);
            }
            mTvTitle.setVisibility(View.VISIBLE);
        }
        if (mTitleColor != 0) {
            mTvTitle.setTextColor(mTitleColor);
        }
        if (mTitleSize > 0) {
            mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTitleSize);
        }
    }

    private void showTitleHint() {
        if (mTvTitleHint == null) {
            return;
        }
        // Unlike the title, an empty hint hides the view.
        if (mTitleHint == null || mTitleHint.length() == 0) {
            mTvTitleHint.setVisibility(View.GONE);
        } else {
            mTvTitleHint.setText(mTitleHint);
            mTvTitleHint.setVisibility(View.VISIBLE);
        }
    }

    private void showContent() {
        if (mTvContent == null) {
            return;
        }
        // Content is never hidden. Null or empty content leaves the previous text in place.
        if (mContent != null && mContent.length() > 0) {
            mTvContent.setText(mContent);
        }
        // CENTER_VERTICAL sets no horizontal gravity, so the text stays at the start side.
        mTvContent.setGravity(mContentCenter ? Gravity.CENTER : Gravity.CENTER_VERTICAL);
        if (mContentColor != 0) {
            mTvContent.setTextColor(mContentColor);
        }
    }

    private void showCancel() {
        if (mTvCancel == null) {
            return;
        }
        if (mCancel == null) {
            // INVISIBLE keeps the space, so the ok button stays where it was.
            mTvCancel.setVisibility(View.INVISIBLE);
        } else {
            if (mCancel.length() > 0) {
                mTvCancel.setText(mCancel);
            }
            mTvCancel.setVisibility(View.VISIBLE);
        }
        if (mCancelColor != 0) {
            mTvCancel.setTextColor(mCancelColor);
        }
    }

    private void showOk() {
        if (mTvOk == null) {
            return;
        }
        // GONE takes the ok button out of the layout, unlike the cancel button, which keeps its
        // space.
        if (mOk == null) {
            mTvOk.setVisibility(View.GONE);
        } else {
            if (mOk.length() > 0) {
                mTvOk.setText(mOk);
            }
            mTvOk.setVisibility(View.VISIBLE);
        }
        if (mOkColor != 0) {
            mTvOk.setTextColor(mOkColor);
        }
        // A null background leaves the current one, so a background set earlier stays when null is
        // passed later.
        if (mOkBackground != null) {
            mTvOk.setBackground(mOkBackground);
        }
    }

    /**
     * Both callbacks have empty defaults, so a caller overrides only the buttons it cares about.
     */
    public interface OnDialogListener {
        default void onSucceedListener(View v) {
        }

        default void onCancelListener(View v) {
        }

        /**
         * onShow is called from onStart and onDismiss from the fragment's onDismiss, so both
         * follow the dialog's lifecycle, not the buttons.
         */
        default void onShow() {
        }

        default void onDismiss() {
        }
    }
}
