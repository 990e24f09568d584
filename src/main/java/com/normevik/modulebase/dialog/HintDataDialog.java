/*
 * Builds a confirmation dialog from the dialog_hint_data layout with a title, body text and two
 * buttons, and reports which button was pressed through a DialogListener. Every constructor
 * funnels into the nine-argument one, which inflates the view and runs init. init wires the views,
 * applies window and button settings, and passes text and visibility to initData, which can be
 * called again later to change the contents. A tap on either button calls the matching listener
 * method and then cancel(). show() adds an optional vertical offset and sizes the window to 80% of
 * the screen width once it appears, printing rather than throwing any exception.
 */
package com.normevik.modulebase.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.normevik.modulebase.R;

@SuppressWarnings("unused")
public class HintDataDialog extends Dialog implements View.OnClickListener {
    private TextView mTvTitle, mTvContent, mTvCancel, mTvSucceed;
    private DialogListener mDialogListener;
    private Context mContext;
    /**
     * Read only in show(), so setBottom has to be called before show() to take effect.
     */
    private boolean mBottom = false;
    private View mDialogView;


    /**
     * Empty strings for cancel and sure keep the layout's own button labels. A colour of 0 means
     * keep the layout's colour, so a fully transparent colour value cannot be chosen here.
     */
    public HintDataDialog(@NonNull Context context, CharSequence title, CharSequence content,
                          boolean gravity, String cancel, String sure, DialogListener dialogListener, int cancelColor, int sureColor) {
        super(context, R.style.MyDialog);
        mContext = context;
        mDialogListener = dialogListener;
        mDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_hint_data, null);
        init(title, content, gravity, cancel, sure, cancelColor, sureColor);

    }

    public HintDataDialog(@NonNull Context context, CharSequence title, CharSequence content, DialogListener dialogListener) {
        // Defaults to non-centred content, layout button labels and layout colours.
        this(context, title, content, false, dialogListener);

    }

    public HintDataDialog(@NonNull Context context, CharSequence title, CharSequence content, boolean gravity, DialogListener dialogListener) {
        this(context, title, content, gravity, "", "", dialogListener, 0, 0);
    }

    public HintDataDialog(@NonNull Context context, CharSequence title, CharSequence content, DialogListener dialogListener, int cancelColor, int sureColor) {
        this(context, title, content, false, "", "", dialogListener, cancelColor, sureColor);
    }

    public HintDataDialog(@NonNull Context context, CharSequence title, CharSequence content, boolean gravity, DialogListener dialogListener, int cancelColor, int sureColor) {
        this(context, title, content, gravity, "", "", dialogListener, cancelColor, sureColor);
    }

    public HintDataDialog(@NonNull Context context, CharSequence title, CharSequence content, String cancel, String sure, DialogListener dialogListener) {
        this(context, title, content, false, cancel, sure, dialogListener, 0, 0);
    }

    public HintDataDialog(@NonNull Context context, CharSequence title, CharSequence content, boolean gravity, String cancel, String sure, DialogListener dialogListener) {
        this(context, title, content, gravity, cancel, sure, dialogListener, 0, 0);
    }

    private void init(CharSequence title, CharSequence content, boolean gravity, String cancel, String sure, int cancelColor, int sureColor) {
        mTvTitle = mDialogView.findViewById(R.id.tv_hint_data_title);
        mTvCancel = mDialogView.findViewById(R.id.tv_hint_data_cancel);
        mTvSucceed = mDialogView.findViewById(R.id.tv_hint_data_ok);
        mTvContent = mDialogView.findViewById(R.id.tv_hint_data_context);
        // Replaces the window's default background so only the inflated layout's own drawing
        // shows.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        setContentView(mDialogView);
        // Back presses and outside touches will not close the dialog; only the two buttons or code
        // dismiss it.
        setCancelable(false);
        initData(title, content, gravity, cancel, sure);
        if (cancelColor != 0) {
            mTvCancel.setTextColor(cancelColor);
        }
        if (sureColor != 0) {
            mTvSucceed.setTextColor(sureColor);
        }
        mTvCancel.setOnClickListener(this);
        mTvSucceed.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The listener runs before the dialog is cancelled, so it can still read the dialog's
        // views. If it dismisses the dialog itself, the following cancel() finds it not showing
        // and does nothing.
        int i = v.getId();
        if (i == R.id.tv_hint_data_cancel) {
            if (mDialogListener != null) {
                mDialogListener.tvCancelListener(v);
            }
            cancel();
        } else if (i == R.id.tv_hint_data_ok) {
            if (mDialogListener != null) {
                mDialogListener.tvSucceedListener(v);
            }
            cancel();
        }
    }

    public void setContentGravity(int gravity) {
        mTvContent.setGravity(gravity);
    }


    public void initData(CharSequence title, CharSequence content, boolean gravity, String cancel, String sure) {
        if (mTvTitle != null) {
            // A non-empty title is set and made visible, and null hides the title and frees its
            // space. An empty string changes nothing, leaving the previous text and visibility.
            if (title != null && !title.equals("")) {
                mTvTitle.setText(title);
                if (mTvTitle.getVisibility() != View.VISIBLE) {
                    mTvTitle.setVisibility(View.VISIBLE);
                }
            } else if (title == null) {
                mTvTitle.setVisibility(View.GONE);
            }
        }
        if (mTvContent != null) {
            // Empty or null content keeps whatever text the view already had, while the gravity
            // flag is applied every time.
            if (!TextUtils.isEmpty(content)) {
                mTvContent.setText(content);
            }
            if (gravity) {
                mTvContent.setGravity(Gravity.CENTER);//文字局中显示
            } else {
                mTvContent.setGravity(Gravity.CENTER_VERTICAL);//文字局左显示
            }
        }

        if (mTvCancel != null) {
            // An empty string shows the cancel button with its current label, and any other string
            // replaces the label.
            if (cancel != null) {
                if (!cancel.equals("")) {
                    mTvCancel.setText(cancel);
                }
                if (mTvCancel.getVisibility() != View.VISIBLE) {
                    mTvCancel.setVisibility(View.VISIBLE);
                }
            } else {
                mTvCancel.setVisibility(View.INVISIBLE);//设置成Invisible时也占位置
            }
        }

        if (mTvSucceed != null) {
            // Same rules as cancel, except that null removes the OK button entirely (GONE) instead
            // of leaving a gap.
            if (sure != null) {
                if (!sure.equals("")) {
                    mTvSucceed.setText(sure);
                }
                if (mTvSucceed.getVisibility() != View.VISIBLE) {
                    mTvSucceed.setVisibility(View.VISIBLE);
                }
            } else {
                mTvSucceed.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Always passes false, so the content uses the non-centred gravity.
     */
    public void initData(String title, CharSequence content, String cancel, String sure) {
        initData(title, content, false, cancel, sure);
    }

    public void setBottom(boolean bottom) {
        mBottom = bottom;
    }

    @Override
    public void show() {
        try {
            // An already showing dialog returns here, so a repeat call neither re-shows nor
            // re-sizes it.
            if (isShowing()) {
                return;
            }
            Window dialogWindow = null;
            try {
                dialogWindow = getWindow();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // With bottom mode on, the window stays centred and its y attribute is set to 10
            // pixels before it is shown.
            if (mBottom && dialogWindow != null) {
                dialogWindow.setGravity(Gravity.CENTER);
                // vertical offset of the dialog
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.y = 10;
                dialogWindow.setAttributes(lp);
            }
            super.show();
            // Width sizing needs both a WindowManager and a window. Without either, the dialog
            // keeps its default width.
            WindowManager windowManager = (WindowManager) mContext.getSystemService(android.content.Context.WINDOW_SERVICE);
            if (windowManager == null || dialogWindow == null) {
                return;
            }
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            if (getWindow() == null) {
                return;
            }
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            int widthPixels = dm.widthPixels;
            // Example: a 1080-pixel-wide screen gives (int)(1080 * 0.8) = 864 pixels, and the cast
            // truncates any fraction.
            int width = (int) (widthPixels * 0.8);
            layoutParams.width = width;
            dialogWindow.setAttributes(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void cancel() {
        try {
            // Only a showing dialog is cancelled, so repeated calls, or a call before show(), are
            // no-ops.
            if (isShowing()) {
                super.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both callbacks have empty default bodies, so a caller overrides only the button it cares
     * about. Each callback receives the tapped view.
     */
    public interface DialogListener {

        default void tvCancelListener(View v) {
        }

        default void tvSucceedListener(View v) {
        }

    }
}
