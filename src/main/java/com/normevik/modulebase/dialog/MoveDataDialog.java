/*
 * Shows an input dialog that cannot be cancelled, with a title, an optional hint line, one text
 * field and cancel and confirm buttons. Each constructor inflates the same layout, then init binds
 * the views, sets the content view and installs type-specific input handling. After that initData
 * fills in title, hint, text and button styling, so the length watcher is already active when the
 * starting text is set. For NAME the text is capped at mNameLength characters; for EMAIL the
 * keyboard switches to an e-mail layout. Cancel is reported through DialogListener and the dialog
 * then closes itself, while confirm only reports the trimmed text and leaves closing to the
 * caller.
 */
package com.normevik.modulebase.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.normevik.modulebase.R;

public class MoveDataDialog extends Dialog implements View.OnClickListener {
    private View mDialogView;
    private EditText mEtName;
    private Context mContext;
    /**
     * Maximum length for NAME input, used both by the watcher and by initData's truncation; a
     * 40-character name is cut to its first 32 characters.
     */
    private int mNameLength = 32;
    private TextView mTvCancel;
    private TextView mTvSucceed;
    private DialogListener mDialogListener;
    private TextView mTvTitle;
    private TextView mTvTitleHint;


    private Drawable drawable;
    /**
     * Input types passed to the constructors; any other value gets neither the length cap nor the
     * e-mail keyboard.
     */
    public static final int NAME = 1;
    public static final int EMAIL = 2;

    /**
     * Builds the variant whose confirm button gets a background from the caller; the title hint is
     * always hidden here.
     */
    public MoveDataDialog(@NonNull Context context, DialogListener dialogListener, String title, String editString, Drawable drawable, int type) {
        super(context, R.style.MyDialog);
        this.mContext = context;
        this.mDialogListener = dialogListener;
        //获取布局
        mDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_move_data, null);
        init(type);
        initData(title, editString, drawable, type);
    }

    /**
     * Full constructor; the shorter ones delegate here with a null title hint, which hides it, and
     * 0 for both colours, which keeps the layout's own colours.
     */
    public MoveDataDialog(@NonNull Context context, DialogListener dialogListener, String title, String titleHint, String editHint, String editString, int cancelColor, int confirmColor, int type) {
        super(context, R.style.MyDialog);
        this.mContext = context;
        this.mDialogListener = dialogListener;
        //获取布局
        mDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_move_data, null, true);
        init(type);
        initData(title, titleHint, editHint, editString, cancelColor, confirmColor, type);
    }

    //修改设备名称 1
    public MoveDataDialog(@NonNull Context context, DialogListener dialogListener, String title) {
        // Empty edit hint and empty starting text, NAME type.
        this(context, dialogListener, title, null, "", "", 0, 0, NAME);
    }
    //修改设备名称 1
    public MoveDataDialog(@NonNull Context context, DialogListener dialogListener, String title, String editString) {
        this(context, dialogListener, title, null, "", editString, 0, 0, NAME);
    }

    public MoveDataDialog(@NonNull Context context, DialogListener dialogListener, String title, String editHint, String editString, int type) {

        // Lets the caller choose the input type while keeping the default colours and the hidden
        // title hint.
        this(context, dialogListener, title, null, editHint, editString, 0, 0, type);
    }


    /**
     * 初始化控件
     */
    private void init(int type) {
        mEtName = (EditText) mDialogView.findViewById(R.id.et_move_data_context);
        mTvCancel = (TextView) mDialogView.findViewById(R.id.tv_move_data_cancel);
        mTvSucceed = (TextView) mDialogView.findViewById(R.id.tv_move_data_ok);
        mTvTitle = (TextView) mDialogView.findViewById(R.id.tv_move_data_title);
        mTvTitleHint = (TextView) mDialogView.findViewById(R.id.tv_move_data_title_hint);
        // Transparent window background so only the inflated layout's own background shows.
        if (getWindow()!=null){
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        setContentView(mDialogView);
        // Back key and outside touches do not close the dialog; it closes only through dismiss, as
        // from the cancel button.
        setCancelable(false);
        if (type == NAME) {
            //输入监听
            mEtName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Length is checked on the trimmed text, and when it is too long the field is
                    // replaced by the trimmed, truncated text: typing a 33rd character leaves the
                    // first 32. The setText call runs this watcher again, but the text is then
                    // within the limit, so it stops there.
                    String nameStr = s.toString().trim();
                    if (nameStr.length() > mNameLength) {
                        mEtName.setText(nameStr.substring(0, mNameLength));
                        mEtName.setSelection(mEtName.getText().length());
                    }
                }
            });
            // At this point the field still holds the layout's text, since initData runs only
            // after init.
            mEtName.setSelection(mEtName.getText().length());
        } else if (type == EMAIL) {
            mEtName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            mEtName.setSelection(mEtName.getText().length());

        }
        // Without a listener no click handlers are attached, so neither button reacts to taps.
        if (mDialogListener == null) {
            return;
        }
        //编辑窗口的自由操作
        mDialogListener.etModifyName(mEtName);
        //点击事件
        mTvCancel.setOnClickListener(this);
        mTvSucceed.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_move_data_cancel) {
            if (mDialogListener != null) {
                mDialogListener.tvCancelListener(v);
            }
            // The cancel callback runs first, then the dialog closes in every case.
            dismiss();

        } else if (id == R.id.tv_move_data_ok) {
            if (mDialogListener != null) {
                // The confirm branch does not dismiss; the listener receives the trimmed text and
                // decides whether to close.
                String nameStr = mEtName.getText().toString().trim();
                mDialogListener.tvSucceedListener(v, nameStr);
            }

        }
    }

    /**
     * 初始化数据
     *
     * @param title      标题
     * @param titleHint  标题提示符
     * @param editHint   编辑框提示符
     * @param editString 编辑框的内容
     * @param cancel     取消按钮的颜色
     * @param succeed    确定按钮的颜色
     * @param type       输入类型
     */
    public void initData(String title, String titleHint, String editHint, String editString, @ColorInt int cancel, @ColorInt int succeed, int type) {
        // A null or empty title keeps the layout's title text.
        if (mTvTitle != null && title != null && !title.equals("")) {
            mTvTitle.setText(title);
        }
        if (mTvTitleHint != null) {
            if (TextUtils.isEmpty(titleHint)) {
                mTvTitleHint.setVisibility(View.GONE);

            } else {
                mTvTitleHint.setVisibility(View.VISIBLE);
                mTvTitleHint.setText(titleHint);
            }

        }

        if (mEtName != null) {
            if (editHint != null) {
                mEtName.setHint(editHint);
            }
            if (editString != null) {
                // Truncates the starting NAME text to the same limit the watcher enforces, but
                // unlike the watcher it does not trim first.
                if (type == NAME && editString.length() > mNameLength) {
                    editString = editString.substring(0, mNameLength);
                }
                mEtName.setText(editString);
                mEtName.setSelection(mEtName.getText().length());
            }
        }

        if (mTvCancel != null) {
            // 0 means keep the layout colour; any other ARGB value, including opaque black
            // 0xFF000000, is applied.
            if (cancel != 0x000000) {
                mTvCancel.setTextColor(cancel);
            }
        }
        if (mTvSucceed != null) {
            if (succeed != 0x000000)
                mTvSucceed.setTextColor(succeed);
        }
    }


    /**
     * 初始化数据
     *
     * @param title      标题
     * @param editString 编辑框的内容
     * @param drawable   确定按钮背景
     * @param type       输入类型
     */
    public void initData(String title, String editString, Drawable drawable, int type) {
        if (mTvTitle != null && title != null && !title.equals("")) {
            mTvTitle.setText(title);
        }
        if (mTvTitleHint != null) {
            // This variant never shows the title hint.
            mTvTitleHint.setVisibility(View.GONE);
        }

        if (mEtName != null && editString != null) {
            if (type == NAME && editString.length() > mNameLength) {
                editString = editString.substring(0, mNameLength);
            }
            mEtName.setText(editString);
            mEtName.setSelection(mEtName.getText().length());
        }
        if (mTvSucceed != null) {
            // Passing null removes the confirm button's background.
            mTvSucceed.setBackground(drawable);

        }
    }
    public void initData(String title,  String editHint, String editString, int type) {
       // Delegates with no title hint and 0 colours, so the hint is hidden and both buttons keep
       // their colours.
       this.initData( title,null, editHint, editString,0,0,type);
    }

    public void initData(String title,  String editHint, String editString) {
        // Same as above with the NAME type, so the length cap applies.
        this.initData( title,null, editHint, editString,0,0,NAME);
    }


    /**
     * 取消或确定接口
     */
    public interface DialogListener {

        //取消
        default void tvCancelListener(View v) {

        }

        //确定
        default void tvSucceedListener(View v, String name) {

        }

        /**
         * 名称设置编辑
         *
         * @param etName
         */
        default void etModifyName(EditText etName) {

        }

    }
}
