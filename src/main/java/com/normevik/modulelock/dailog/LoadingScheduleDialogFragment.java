/*
 * A non-cancellable loading dialog that first shows a progress bar and a hint, and can switch to
 * an image with a line of text. It closes itself after a timeout. show() sets a flag and posts a
 * DISMISS_OUT message on the main looper, delayed by timeOut seconds. dismiss() removes that
 * message and clears the flag, and onDestroyView drops every pending message. The refresh methods
 * do nothing until onViewCreated has bound the views.
 */
package com.normevik.modulelock.dailog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.normevik.modulelock.R;

public class LoadingScheduleDialogFragment extends DialogFragment {
    private static String TAG = LoadingScheduleDialogFragment.class.getName();
    private TextView tv_dialog_load_hint, tv_dialog_load_data;
    private ProgressBar progressBar_lock;
    private ImageView img_dialog_load;
    private static final int DISMISS_OUT = 1;
    /**
     * The timeout is in seconds. show() multiplies it by 1000, so 30 becomes a 30000 ms delay.
     * Changing it after show() does not reschedule the message already posted.
     */
    private int timeOut = 30;
    /**
     * This flag stops a second show() while one is active. It becomes true only after super.show
     * succeeds.
     */
    private boolean show = false;

    /**
     * The handler is bound to the main looper, so the timed dismiss always runs on the UI thread.
     * It reacts only to DISMISS_OUT.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == DISMISS_OUT) {
                dismiss();
            }
        }
    };

    public static LoadingScheduleDialogFragment newInstance() {
        return new LoadingScheduleDialogFragment();
    }

    public boolean isShow() {
        return show;
    }

    @Override
    public void dismiss() {
        try {
            // Removing the pending timeout here stops an old message from closing a later showing
            // of the same instance.
            mHandler.removeMessages(DISMISS_OUT);
            // The fragment is only dismissed while attached to a FragmentManager; the show flag is
            // reset either way.
            if (getFragmentManager() != null) {
                // The state-loss variant avoids the exception that a plain dismiss throws once the
                // host's state has been saved.
                super.dismissAllowingStateLoss();
            }
            show = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 超出设置时间未关闭自动关闭
     */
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
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        try {
            // A repeated call returns before the timeout is posted, so one showing has only one
            // pending timeout.
            if (isShow()) {
                return;
            }
            super.show(manager, tag);
            show = true;
        } catch (Exception e) {
            show = false;
            e.printStackTrace();
        }
        // This line is reached even when super.show threw, so a timeout message is queued in that
        // case too.
        mHandler.sendEmptyMessageDelayed(DISMISS_OUT, timeOut * 1000);
    }

    @Override
    public int show(@NonNull FragmentTransaction transaction, @Nullable String tag) {
        return super.show(transaction, tag);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_loading_key, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_dialog_load_hint = view.findViewById(R.id.tv_dialog_load_hint);
        tv_dialog_load_data = view.findViewById(R.id.tv_dialog_load_data);
        progressBar_lock = view.findViewById(R.id.progressBar_lock);
        img_dialog_load = view.findViewById(R.id.img_dialog_load);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // A dim amount of 0 leaves the screen behind the dialog undimmed. setCancelable(false)
        // blocks cancelling by back press and outside touch.
        Dialog dialog = new Dialog(requireContext(), R.style.MyDialog);
        //LoadingIosDialogFragment不能跟随手机返回事件
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.dimAmount = 0f;
            window.setAttributes(lp);
        }
        //不响应手机返回事件
        dialog.setOnKeyListener((dialogInterface, keyCode, event) -> {
            // Returning true consumes BACK. Every other key returns false and is handled normally.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
            return false;
        });
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Passing null clears all callbacks and messages, including the pending timeout, once the
        // view is torn down.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * This switches to the result look: it hides the progress bar and hint, then shows the image
     * and text. The hint is hidden under the progress-bar check because both views are bound
     * together in onViewCreated. The text is set only when the image view is bound.
     */
    public void refreshShowData(int dataRes, String data) {
        if (progressBar_lock != null) {
            progressBar_lock.setVisibility(View.GONE);
            tv_dialog_load_hint.setVisibility(View.GONE);
        }
        if (img_dialog_load != null) {
            img_dialog_load.setVisibility(View.VISIBLE);
            img_dialog_load.setImageResource(dataRes);
            refreshShowData(data);
        }
    }

    /**
     * Before onViewCreated the text view is null and the call is ignored.
     */
    public void refreshShowData(String data) {
        if (tv_dialog_load_data != null) {
            tv_dialog_load_data.setText(data);
        }
    }

    public void refreshShowHint(String hint) {
        if (tv_dialog_load_hint != null) {
            tv_dialog_load_hint.setText(hint);
        }
    }
}
