/*
 * Shows a short text message as a transparent, undimmed dialog that cancels itself after
 * mDismissTime milliseconds, shared through one static instance. newInstance creates the instance
 * lazily and initData sets the text. show restarts the timer, and the handler's message calls
 * cancel. cancel clears the static field, so the next newInstance builds a fresh dialog.
 */
package com.normevik.modulebase.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.normevik.modulebase.R;

public class ToastDataDialog extends Dialog {
    private View mDialogView;
    private CharSequence mTitle;
    private TextView mTvTitle;
    private final int DISMISS = 1;
    private Handler mHandler;
    private boolean mBottom = true;
    private int mDismissTime = 2000;
    private static ToastDataDialog sToastDataDialog;

    /**
     * The context is used only on the first call after the instance is cleared; later calls return
     * the existing dialog built with the earlier context.
     */
    public static ToastDataDialog newInstance(Context context) {
        if (sToastDataDialog == null) {
            synchronized (ToastDataDialog.class) {
                if (sToastDataDialog == null) {
                    sToastDataDialog = new ToastDataDialog(context);
                }
            }
        }
        return sToastDataDialog;
    }

    private ToastDataDialog(Context context) {
        super(context, R.style.MyDialog);
        // The handler is bound to the looper of the constructing thread, so the delayed cancel
        // runs on that thread.
        mHandler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                cancel();
            }
        };
        mDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_toast_data, null);//加载布局文件
        init();
        initData(mTitle);
    }

    private void init() {
        mTvTitle = mDialogView.findViewById(R.id.tv_toast_data_title);

        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            getWindow().setDimAmount(0f);
        }
        setContentView(mDialogView);
        setCancelable(true);
    }


    public ToastDataDialog initData(CharSequence title) {
        mTitle = title;
        if (mTvTitle != null && title != null) {
            mTvTitle.setText(title);
        }
        return this;
    }

    public void setBottom(boolean bottom) {
        mBottom = bottom;
    }

    @Override
    public void show() {
        // Each show call restarts the 2000 ms countdown, even when the dialog is already visible
        // and the rest of the method is skipped.
        mHandler.removeMessages(DISMISS);
        mHandler.sendEmptyMessageDelayed(DISMISS, mDismissTime);
        if (isShowing()) {
            return;
        }
        Window window = getWindow();
        if (mBottom && window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams wl = window.getAttributes();
            // With BOTTOM gravity, y lifts the window 50 pixels from the screen's bottom edge.
            wl.y = 50;
            window.setAttributes(wl);
        }
        super.show();
    }

    @Override
    public void cancel() {
        try {
            if (isShowing()) {
                super.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even if cancelling throws, so a failed cancel still drops the shared instance.
            sToastDataDialog = null;
        }
    }
}
