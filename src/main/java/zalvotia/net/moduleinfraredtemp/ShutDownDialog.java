/*
 * A dialog with a title, an editable text field and cancel and ok buttons, sized to 80% of screen
 * width. The fluent setters store values and also apply them to the views when these already
 * exist; onViewCreated applies the stored values again, so setters work both before and after
 * show. The text field is capped at a length limit and can reject input matching a regex, and the
 * listener sees the field, both buttons and the trimmed text. The mShow flag stops a second show
 * while the dialog is up and is cleared on every dismiss path.
 */
package zalvotia.net.moduleinfraredtemp;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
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

import com.normevik.modulebase.utils.L;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.regex.Pattern;

public class ShutDownDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Values allowed for the MoveDataType annotation.
     */
    public static final int NAME = 1;
    public static final int EMAIL = 2;
    private String TAG = ShutDownDialog.class.getName();

    private Context mContext;
    private TextView mTvSucceed;
    private TextView mTvCancel;
    private EditText mEtName;
    private TextView mTvTitle;

    /**
     * Maximum trimmed length of the field's text.
     */
    private int mNameLength = 32;
    private CharSequence mTitle = "";
    private CharSequence hint = "";
    private CharSequence mCancel = "";
    private int mCancelColor = 0;
    private CharSequence mOkStr = "";
    private Drawable drawable;
    private String mRegular = "";
    private int mOkColor = 0;
    private boolean mBottom;
    /**
     * 是否关闭空白处
     */
    private boolean mCancelBlank;
    private boolean mBackground = true;
    private OnDialogListener mOnDialogListener;

    public static ShutDownDialog newInstance() {
        return new ShutDownDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        L.i(TAG, "onCreateDialog");
        Dialog dialog = new Dialog(requireContext(), com.normevik.modulebase.R.style.MyDialog);
        // With the dialog not cancelable, what closes it is limited to outside touches when
        // mCancelBlank is set, and the buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(mCancelBlank);
        dialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> {
            if (mCancelBlank) {
                return false;
            }
            // When outside-tap closing is off, the back key is consumed here; otherwise it passes
            // on to default handling.
            return keyCode == KeyEvent.KEYCODE_BACK;
        });
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_shut_down, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = view.getContext();
        init(view);
        // The stored cancel and ok text are applied, where "" keeps the layout's own text and
        // visibility; colors and the ok background are applied as well.
        initData(mTitle, hint, mCancelColor, mOkColor);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        L.i(TAG, "onActivityCreated");
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // A transparent window background (color 0) lets the layout's own shape show.
                window.setBackgroundDrawable(new ColorDrawable(0));
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                if (mBackground) {
                    layoutParams.dimAmount = 0.5f;
                } else {
                    layoutParams.dimAmount = 0f;
                }
                // The dialog sits at the bottom, 10 px above the edge.
                if (mBottom) {
                    layoutParams.y = 10;
                    layoutParams.gravity = Gravity.BOTTOM;
                }
                window.setAttributes(layoutParams);
            }
        }
    }

    private void init(View view) {
        mEtName = view.findViewById(com.normevik.modulebase.R.id.et_move_data_context);
        mTvCancel = view.findViewById(com.normevik.modulebase.R.id.tv_move_data_cancel);
        mTvSucceed = view.findViewById(com.normevik.modulebase.R.id.tv_move_data_ok);
        mTvTitle = view.findViewById(com.normevik.modulebase.R.id.tv_move_data_title);

        mEtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String name = s.toString().trim();
                // The trimmed text is measured, so leading and trailing spaces don't count.
                // Example: limit 32 and 40 characters typed, the field is reset to the first 32
                // and the cursor moved to the end. That setText runs this watcher again, but the
                // length is then within the limit, so it stops.
                if (name.length() > mNameLength) {
                    mEtName.setText(name.substring(0, mNameLength));
                    mEtName.setSelection(mEtName.getText().length());
                }
            }
        });
        // The regex is read only here, so setFilters must come before the view is created.
        if (!TextUtils.isEmpty(mRegular)) {
            InputFilter inputFilter = (source, start, end, dest, dstart, dend) -> {
                // Returning "" drops the inserted text and null keeps it. Pattern.matches needs
                // the whole insertion to match: with "[0-9]" a typed "5" is dropped but a pasted
                // "12" is kept.
                if (Pattern.matches(mRegular, source.toString())) {
                    return "";
                }
                return null;
            };
            // This array replaces any filters the layout set on the field.
            mEtName.setFilters(new InputFilter[]{inputFilter});
        }
        if (mOnDialogListener != null) {
            // Gives the listener the field once it is set up, so it can change it further.
            mOnDialogListener.etModifyName(mEtName);
        }
        mTvCancel.setOnClickListener(this);
        mTvSucceed.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == com.normevik.modulebase.R.id.tv_move_data_cancel) {
            if (mOnDialogListener != null) {
                mOnDialogListener.tvCancelListener(view);
            }
            dismiss();

        } else if (i == com.normevik.modulebase.R.id.tv_move_data_ok) {
            if (mOnDialogListener != null) {
                String str = mEtName.getText().toString().trim();
                mOnDialogListener.tvSucceedListener(view, str);
            }
            // An empty ok leaves the dialog open after the listener has been told.
            if (!mEtName.getText().toString().trim().isEmpty()) {
                dismiss();
            }

        }
    }

    private void initData(CharSequence title, CharSequence hint, int mCancelColor, int mOkColor) {

        setTitle(title);

        setEditContentHint(hint);

        setCancel(mCancel, mCancelColor);

        setOk(mOkStr, mOkColor, drawable);

    }

    public interface OnDialogListener {
        void etModifyName(EditText desc);

        void tvCancelListener(View view);

        void tvSucceedListener(View view, String str);
    }


    /**
     * A non-empty title is shown; null hides the view; "" leaves the layout's title as it is.
     */
    public ShutDownDialog setTitle(CharSequence title) {
        mTitle = title;

        if (mTvTitle != null) {
            if (mTitle != null && !mTitle.equals("")) {
                mTvTitle.setVisibility(View.VISIBLE);
                mTvTitle.setText(mTitle);
            } else if (mTitle == null) {
                mTvTitle.setVisibility(View.GONE);
            }
        }
        return this;
    }


    public ShutDownDialog setEditContentHint(CharSequence hint) {
        this.hint = hint;

        if (mEtName != null) {
            // The value goes in as the field's text, so it is the starting content rather than a
            // grey hint.
            if (this.hint != null && !this.hint.equals("")) {
                mEtName.setVisibility(View.VISIBLE);
                mEtName.setText(this.hint);
            } else if (mTitle == null) {
                mEtName.setVisibility(View.GONE);
            }
        }

        return this;
    }

    @SuppressLint("ResourceType")
    public ShutDownDialog setCancel(CharSequence mCancel, int mCancelColor) {
        this.mCancel = mCancel;
        this.mCancelColor = mCancelColor;

        if (mTvCancel != null) {

            if (this.mCancel != null && !this.mCancel.equals("")) {
                mTvCancel.setVisibility(View.VISIBLE);
                mTvCancel.setText(this.mCancel);
            } else if (this.mCancel == null) {
                mTvCancel.setVisibility(View.GONE);
            }

            // Zero means no color was set, so the layout's color is kept.
            if (this.mCancelColor != 0) {
                mTvCancel.setTextColor(this.mCancelColor);
            }
        }

        return this;
    }


    public ShutDownDialog setOk(CharSequence mOkStr, int mOkColor) {
        return setOk(mOkStr, mOkColor, null);
    }


    /**
     * Same rules as setCancel; the background is replaced only by a non-null drawable. The
     * two-argument form stores null, so a later onViewCreated keeps the layout's background.
     */
    public ShutDownDialog setOk(CharSequence mOkStr, int mOkColor, Drawable drawable) {
        this.mOkStr = mOkStr;
        this.mOkColor = mOkColor;

        this.drawable = drawable;

        if (mTvSucceed != null) {

            if (this.mOkStr != null && !this.mOkStr.equals("")) {
                mTvSucceed.setVisibility(View.VISIBLE);
                mTvSucceed.setText(this.mOkStr);
            } else if (this.mOkStr == null) {
                mTvSucceed.setVisibility(View.GONE);
            }

            if (this.mOkColor != 0) {
                mTvSucceed.setTextColor(this.mOkColor);
            }

            if (drawable != null)
                mTvSucceed.setBackground(drawable);
        }

        return this;
    }

    public ShutDownDialog setFilters(String regular) {
        this.mRegular = regular;
        return this;
    }

    /**
     * Read in onActivityCreated, as is setBackground, so both must be set before show.
     */
    public ShutDownDialog setBottom(boolean bottom) {
        this.mBottom = bottom;
        return this;
    }

    public ShutDownDialog setBackground(boolean mBackground) {
        this.mBackground = mBackground;
        return this;
    }

    /**
     * Read in onCreateDialog, so it must be set before show.
     */
    public ShutDownDialog setCancelBlank(boolean mCancelBlank) {
        this.mCancelBlank = mCancelBlank;
        return this;
    }

    public ShutDownDialog setOnDialogListener(OnDialogListener dialogListener) {
        mOnDialogListener = dialogListener;
        return this;
    }

    public ShutDownDialog setNameLength(int nameLength) {
        mNameLength = nameLength;
        return this;
    }

    /**
     * Sets the same text length limit as setNameLength.
     */
    public ShutDownDialog setOkBack(int nameLength) {
        mNameLength = nameLength;
        return this;
    }

    private boolean mShow;

    public boolean isShow() {
        return mShow;
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        try {
            // mShow is set only after super.show returns, so a show that throws can be tried
            // again; the exception is logged, not passed on.
            if (!mShow) {
                super.show(manager, tag);
                mShow = true;
            }
        } catch (Exception e) {
            L.e(TAG, "显示异常");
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
            // The flag is cleared before super.dismiss, so it stays false even if that call
            // throws.
            mShow=false;
            super.dismiss();
        } catch (Exception e) {
            L.e(TAG,"关闭异常");
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mShow = false;
    }

    /**
     * 重写窗口大小
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Registers this fragment as the dismiss listener, so onDismiss runs and clears mShow
            // however the dialog closes.
            dialog.setOnDismissListener(this);
            DisplayMetrics dm = new DisplayMetrics();
            if (getActivity() != null) {
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                if (dialog.getWindow() != null) {
                    // Width is 80% of the screen width, for example 1080 px gives 864, and height
                    // wraps the content.
                    dialog.getWindow().setLayout((int) (dm.widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
                }

            }
        }
    }

    /**
     * Source-only marker limiting an int to NAME or EMAIL for lint checks.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({NAME, EMAIL})
    public @interface MoveDataType {
    }


}
