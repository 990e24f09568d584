/*
 * Shows a loading dialog that cannot be cancelled, has no dimming and closes itself after a
 * timeout, as a DialogFragment. show records a showing flag and posts a delayed DISMISS_OUT
 * message to a main-thread Handler. When that message arrives, or when a caller dismisses earlier,
 * dismiss drops the pending message, resets the flag and removes the fragment with state loss
 * allowed. The two text fields can be updated through refreshShowData and refreshShowHint once
 * onViewCreated has bound them.
 */
package com.normevik.modulebase.dialog;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.normevik.modulebase.BaseApplication;
import com.normevik.modulebase.R;

public class LoadingDialogWhiteFragment extends DialogFragment {
    private static String TAG = LoadingDialogWhiteFragment.class.getName();
    private TextView tv_dialog_load_hint;
    private TextView tv_dialog_load_data;
    private ProgressBar progressBar_lock;
    public static LoadingDialogWhiteFragment newInstance() {
        return new LoadingDialogWhiteFragment();
    }
    /**
     * Message code for the automatic close; dismiss and onDestroyView both remove it so a pending
     * timeout is dropped once the dialog closes early.
     */
    private static final int DISMISS_OUT = 1;
    /**
     * Timeout in seconds; show multiplies it by 1000, so the default 30 posts the close 30000 ms
     * later, and a change affects only later show calls.
     */
    private int timeOut = 30;


    /**
     * Set by show and cleared by dismiss; guards against showing the same instance twice.
     */
    private boolean show = false;
    public boolean isShow() {
        return show;
    }

    @Override
    public void dismiss() {
        try {
            mHandler.removeMessages(DISMISS_OUT);
            show = false;
            // Without a fragment manager only the flag and pending message are reset;
            // dismissAllowingStateLoss lets the timeout close the dialog even after the host has
            // saved its state.
            if (getFragmentManager() != null)
                super.dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public void show(FragmentManager manager) {
        show(manager, "LoadingIosDialogFragment");
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // A second call while showing returns here before a new timeout is posted, so the
            // first timer stays in force.
            if (isShow()){
                return;
            }
            super.show(manager, tag);
            show = true;
        } catch (Exception e) {
            // Execution still continues below after a failed show, so the timeout is posted in
            // this case too.
            show = false;
            e.printStackTrace();
        }
        mHandler.sendEmptyMessageDelayed(DISMISS_OUT, timeOut * 1000);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        return super.show(transaction, tag);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_loading_white, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These bindings exist only after the view is created; until then the refresh methods
        // below do nothing.
        tv_dialog_load_hint = (TextView) view.findViewById(R.id.tv_dialog_load_hint);
        tv_dialog_load_data = (TextView) view.findViewById(R.id.tv_dialog_load_data);
        progressBar_lock = (ProgressBar) view.findViewById(R.id.progressBar_lock);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        //创建 dialog
        Dialog dialog = new Dialog(requireContext(), R.style.MyDialog);
        //点击屏幕不取消
        dialog.setCancelable(false);
        //点击外部不取消
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.dimAmount = 0; // 去掉遮罩
            window.setAttributes(lp);
        }
        //点击返回键不取消
        dialog.setOnKeyListener((dialogInterface, keyCode, event) -> {
            // Returning true consumes the back key so the dialog stays open; other keys return
            // false and are handled normally.
            return keyCode == KeyEvent.KEYCODE_BACK;
        });

        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mHandler != null) {
            // Clears the pending timeout so it cannot call dismiss after the view is gone.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    public void refreshShowData(CharSequence msg) {
        if (tv_dialog_load_data != null)
            tv_dialog_load_data.setText(msg);
    }

    public void refreshShowHint(CharSequence msg) {
        if (tv_dialog_load_hint != null)
            tv_dialog_load_hint.setText(msg);
    }

    private String getAddress() {
        // Image sources are resource ids written as decimal numbers, which the image getter below
        // parses back into ids.
        return "<img src='" + R.mipmap.ic_launcher + "'/>" +
                "  " + "<img src='" + R.mipmap.ic_launcher + "'/>" +
                "  address";
    }

    private Html.ImageGetter getImageGetter() {
        return source -> {
            Resources resources = BaseApplication.getInstance().getResources();
            // Throws NumberFormatException if the source is not a decimal number of the kind
            // getAddress produces.
            int sourceId = Integer.parseInt(source);
            Drawable drawable = resources.getDrawable(sourceId);
            // Drawables start with empty bounds, so without this the image would take no space.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            return drawable;

        };
    }

    /**
     * Bound to the main looper so the delayed dismiss runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == DISMISS_OUT) {
                dismiss();
            }
        }
    };
}
