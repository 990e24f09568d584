/*
 * Shows a single-line input dialog with a title, an optional title hint, and cancel and confirm
 * buttons, used to enter a name or an email address. Callers configure it through chained setters
 * before showing it. Each setter stores its value and also updates the views once they exist.
 * onViewCreated replays the stored values through initData, so settings made before showing take
 * effect. The input type chosen in setContent picks either a trimming length limit for names or an
 * email keyboard, an optional regex filter drops matching input, button taps go to an
 * OnDialogListener, and the mShow flag stops the same instance from being shown twice.
 */
package com.normevik.modulebase.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.normevik.modulebase.R;
import com.normevik.modulebase.utils.L;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.regex.Pattern;

public class MoveDataDialogFragment extends DialogFragment implements View.OnClickListener {
    private String TAG = MoveDataDialogFragment.class.getName();
    /**
     * 标题
     **/
    private TextView mTvTitle;
    /**
     * 标题提示
     **/
    private TextView mTvTitleHint;
    /**
     * 取消按钮
     **/
    private TextView mTvCancel;
    /**
     * 确定按钮
     **/
    private TextView mTvSucceed;

    /**
     * Set only through setContent; the default 0 matches neither NAME nor EMAIL, so init then
     * applies no type-specific setup.
     */
    @MoveDataType
    private int mType;

    public static final int NAME = 1;//名称
    public static final int EMAIL = 2;//邮箱名
    @IntDef({NAME, EMAIL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface MoveDataType {}


    private OnDialogListener mOnDialogListener;
    //名称最大长度
    private int mNameLength = 32;
    //标题
    private CharSequence mTitle = "";
    private CharSequence mTitleHint;
    //内容
    private CharSequence mContent = "";
    /**
     * 编辑框提示
     **/
    private CharSequence mContentHint = "";
    /**
     * 取消按钮
     **/
    private CharSequence mCancel = "";
    private int mCancelColor = 0;

    /**
     * 确定按钮
     */
    private CharSequence mOkStr = "";
    /**
     * Empty means init installs no input filter; see setFilters.
     */
    private String mRegular = "";
    private int mOkColor = 0;
    private Context mContext;
    //弹窗在底部显示
    private boolean mBottom;
    //背景提示框灰色0.5透度
    private boolean mBackground = true;
    //点击空白处是否关闭
    private boolean mCancelBlank;
    private EditText mEtName;
    /**
     * True from a successful show until the next dismiss, dismiss callback or view destruction;
     * show uses it to skip repeat calls.
     */
    private boolean mShow;
    /**
     * Background for the confirm button, applied only when non-null.
     */
    private Drawable drawable;


    public static MoveDataDialogFragment newInstance() {
        return new MoveDataDialogFragment();
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        L.i(TAG, "onCreateDialog");
        // Cancelable is turned off, and unless mCancelBlank is set the key listener consumes the
        // back key, so the dialog closes through its buttons. mCancelBlank is read here, so it
        // must be set before show.
        Dialog dialog = new Dialog(requireContext(), R.style.MyDialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(mCancelBlank);
        dialog.setOnKeyListener((DialogInterface dialog1, int keyCode, KeyEvent event) -> {
            if (mCancelBlank) {
                return false;
            }
            return keyCode == KeyEvent.KEYCODE_BACK;
        });
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The views in this layout are looked up in init.
        return inflater.inflate(R.layout.dialog_move_data, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = view.getContext();
        // init must run first so the views exist. initData then pushes every value stored by the
        // setters into them, which is why setters called before show still apply. The type passed
        // in is the one stored by setContent.
        init(view, mType);
        initData(mTitle, mTitleHint, mContent, mContentHint, mCancelColor, mOkColor, mType);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        L.i(TAG, "onActivityCreated");
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // A transparent window background lets the layout draw its own shape. Dim is 0.5
                // when mBackground is true (the default) and none otherwise. With mBottom the
                // dialog sits at the bottom, 10 px up from the edge.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                WindowManager.LayoutParams wl = window.getAttributes();
                if (mBackground) {
                    wl.dimAmount = 0.5f;
                } else {
                    wl.dimAmount = 0f;
                }
                if (mBottom) {
                    wl.y = 10;
                    wl.gravity = Gravity.BOTTOM;
                }
                window.setAttributes(wl);
            }
        }
    }


    /**
     * Looks up the views and sets up the input field for the given type. It reads mRegular and
     * mOnDialogListener, so those must be set before the dialog is shown.
     */
    private void init(View view, int type) {
        mEtName = view.findViewById(R.id.et_move_data_context);
        mTvCancel = view.findViewById(R.id.tv_move_data_cancel);
        mTvSucceed = view.findViewById(R.id.tv_move_data_ok);
        mTvTitle = view.findViewById(R.id.tv_move_data_title);
        mTvTitleHint = view.findViewById(R.id.tv_move_data_title_hint);
        if (type == NAME) {
            mEtName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Trims the text, then cuts it to the first mNameLength characters when it is
                    // longer. With the default 32, pasting 40 characters keeps the first 32 and
                    // moves the cursor to the end. The setText call fires this watcher again, but
                    // the text then fits, so it stops after one round. Text within the limit is
                    // left as typed, spaces included.
                    String content = s.toString().trim();
                    if (content.length() > mNameLength) {
                        mEtName.setText(content.substring(0, mNameLength));
                        mEtName.setSelection(mEtName.getText().length());
                    }
                }
            });
        } else if (type == EMAIL) {
            // Email only switches the keyboard; no length limit is applied.
            mEtName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            mEtName.setSelection(mEtName.getText().length());
        }
        if (!TextUtils.isEmpty(mRegular)) {
            // setFilters replaces any filters already on the field. If an inserted chunk matches
            // mRegular as a whole, it is replaced by an empty string and so dropped; returning
            // null keeps the input unchanged. A paste is one chunk, so a paste that matches only
            // in part is kept whole.
            mEtName.setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> {
                if (Pattern.matches(mRegular, source.toString())) {
                    return "";
                } else {
                    return null;
                }

            }});
        }
        if (mOnDialogListener != null) {
            // Called once the field is set up for its type, so the caller can adjust it further.
            mOnDialogListener.etModifyName(mEtName);
        }
        mTvCancel.setOnClickListener(this);
        mTvSucceed.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_move_data_cancel) {
            if (mOnDialogListener != null) {
                mOnDialogListener.tvCancelListener(v);
            }
            dismiss();
        } else if (id == R.id.tv_move_data_ok) {
            if (this.mOnDialogListener != null) {
                // The listener gets the trimmed text, but the dialog closes only when that text is
                // non-empty. Tapping confirm on blank input calls the listener and leaves the
                // dialog open.
                String content = mEtName.getText().toString().trim();
                mOnDialogListener.tvSucceedListener(v, content);
            }
            if (!mEtName.getText().toString().trim().isEmpty()) {
                dismiss();
            }
        }
    }

    /**
     * Uses the passed values for title, content and colors, but the stored fields for the button
     * labels and the confirm background.
     */
    private void initData(CharSequence title, CharSequence titleHint, CharSequence content, CharSequence contentHint, int cancelColor, int okColor, @MoveDataType int type) {
        setTitle(title, titleHint);
        setContent(content, contentHint, type);
        setCancel(mCancel, cancelColor);
        setOk(mOkStr, okColor, drawable);
    }

    /**
     * For NAME, content longer than mNameLength is cut to that length using the limit at the time
     * of the call, so setNameLength must come first for a custom limit to apply. Once the views
     * exist, null content clears the field while an empty string leaves its text as it was; the
     * hint follows the same rule.
     */
    public MoveDataDialogFragment setContent(CharSequence content, CharSequence contentHint, @MoveDataType int type) {
        mType = type;
        if (type == NAME) {
            if (content != null && content.length() > mNameLength) {
                this.mContent = content.toString().substring(0, mNameLength);
            } else {
                this.mContent = content;
            }
        } else {
            this.mContent = content;
        }
        this.mContentHint = contentHint;
        if (mEtName != null) {
            if (this.mContent != null && !this.mContent.equals("")) {
                mEtName.setText(this.mContent);
                mEtName.setSelection(mEtName.getText().length());
            } else {
                if (this.mContent == null) {
                    mEtName.setText("");
                }
            }

            if (this.mContentHint != null && !this.mContentHint.equals("")) {
                mEtName.setHint(this.mContentHint);
            } else {
                if (this.mContentHint == null) {
                    mEtName.setHint("");
                }
            }
        }

        return this;
    }


    /**
     * A null title hides the title view and an empty one leaves it as it is, while a null or empty
     * hint hides the hint view.
     */
    public MoveDataDialogFragment setTitle(CharSequence title, CharSequence titleHint) {
        this.mTitle = title;
        this.mTitleHint = titleHint;
        if (mTvTitle != null) {
            if (this.mTitle == null || this.mTitle.equals("")) {
                if (this.mTitle == null) {
                    mTvTitle.setVisibility(View.GONE);
                }
            } else {
                mTvTitle.setVisibility(View.VISIBLE);
                mTvTitle.setText(this.mTitle);
            }

        }
        if (mTvTitleHint != null) {
            if (mTitleHint == null || mTitleHint.length() == 0) {
                mTvTitleHint.setVisibility(View.GONE);
            } else {
                mTvTitleHint.setVisibility(View.VISIBLE);
                mTvTitleHint.setText(mTitleHint);
            }
        }
        return this;
    }


    /**
     * A null label hides the button, an empty one leaves its text and visibility as they were, and
     * any other value shows the button with that text.
     */
    public MoveDataDialogFragment setCancel(CharSequence cancel, int cancelColor) {
        this.mCancel = cancel;
        this.mCancelColor = cancelColor;
        if (mTvCancel != null) {
            if (this.mCancel != null && !this.mCancel.equals("")) {
                mTvCancel.setVisibility(View.VISIBLE);
                mTvCancel.setText(this.mCancel);
            } else {
                if (this.mCancel == null) {
                    mTvCancel.setVisibility(View.GONE);
                }
            }
            // Zero means no color was set, so the layout's color is kept.
            if (mCancelColor != 0) {
                mTvCancel.setTextColor(mCancelColor);
            }
        }

        return this;
    }


    /**
     * Passes a null drawable, which also clears any confirm background stored earlier before
     * initData runs.
     */
    public MoveDataDialogFragment setOk(CharSequence okStr, int okColor) {
        return setOk(okStr, okColor, null);
    }


    /**
     * Follows the same label and color rules as setCancel; a null drawable leaves the current
     * background.
     */
    public MoveDataDialogFragment setOk(CharSequence okStr, int okColor, Drawable drawable) {
        this.mOkStr = okStr;
        this.mOkColor = okColor;
        this.drawable = drawable;
        if (mTvSucceed != null) {
            if (this.mOkStr != null && !this.mOkStr.equals("")) {
                mTvSucceed.setVisibility(View.VISIBLE);
                mTvSucceed.setText(this.mOkStr);
            } else {
                if (this.mOkStr == null) {
                    mTvSucceed.setVisibility(View.GONE);
                }
            }
            // Same zero-means-unset rule as the cancel color.
            if (mOkColor != 0) {
                mTvSucceed.setTextColor(mOkColor);
            }
            if (drawable != null) {
                mTvSucceed.setBackground(drawable);
            }
        }

        return this;
    }

    /**
     * 设置输入过滤正则,输入内容与该正则匹配时会被过滤掉
     *
     * @param regular 过滤正则
     * @return 当前弹窗
     */
    public MoveDataDialogFragment setFilters(String regular) {
        // Read in init, which installs the filter only when this is non-empty, so it must be set
        // before show.
        this.mRegular = regular;
        return this;
    }


    /**
     * setBottom and setBackground are read in onActivityCreated, so they take effect only when set
     * before show.
     */
    public MoveDataDialogFragment setBottom(boolean bottom) {
        this.mBottom = bottom;
        return this;
    }

    public MoveDataDialogFragment setBackground(boolean background) {
        this.mBackground = background;
        return this;
    }

    public MoveDataDialogFragment setCancelBlank(boolean cancelBlank) {
        this.mCancelBlank = cancelBlank;
        return this;
    }

    public MoveDataDialogFragment setOnDialogListener(OnDialogListener onDialogListener) {
        this.mOnDialogListener = onDialogListener;
        return this;
    }

    /**
     * The name watcher reads this on every edit, so a later change applies from the next edit on;
     * setContent truncates with the value current at its call.
     */
    public MoveDataDialogFragment setNameLength(int nameLength) {
        this.mNameLength = nameLength;
        return this;
    }


    public MoveDataDialogFragment setOkBack(int nameLength) {
        this.mNameLength = nameLength;
        return this;
    }

    /**
     * Every method has an empty default, so callers override only the ones they need.
     */
    public interface OnDialogListener {
        default void etModifyName(EditText et) {
        }

        default void tvCancelListener(View v) {
        }

        default void tvSucceedListener(View v, String context) {
        }

    }


    public boolean isShow() {
        return mShow;
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // super.show is skipped while mShow is true. If it throws, the error is logged and mShow
        // stays false, so a later show can try again.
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


    /**
     * Uses one fixed tag for every instance.
     */
    public void show(FragmentManager mFragmentManager) {
        show(mFragmentManager, "HintDataDialogFragment");
    }


    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        this.mShow = false;
    }

    @Override
    public void dismiss() {
        try {
            // mShow is cleared before super.dismiss so it is false even if dismissing throws.
            mShow = false;
            super.dismiss();
        } catch (Exception e) {
            L.e(TAG, "关闭异常");
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.mShow = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Registers this fragment as the dismiss listener so onDismiss resets mShow. The
            // window is then sized to 80% of the screen width with content height, for example 864
            // px on a 1080 px wide screen.
            dialog.setOnDismissListener(this);
            DisplayMetrics dm = new DisplayMetrics();
            if (getActivity() != null) {
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setLayout((int) (dm.widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
        }
    }
}
