/*
 * A loading dialog fragment for device binding that shows a scan panel with a per-second
 * countdown, then switches to either a success panel or a failure panel. A main-looper Handler
 * drives the countdown: showScanLoading seeds mTimeOut and posts TIME_SHOW, and each tick
 * decrements the value and reschedules itself. When the count runs out, the handler shows the
 * failure panel, schedules a dismiss and notifies the onTimeUpDismiss listener. The show flag
 * blocks a second show; dismiss and onDismiss both clear it. Views are looked up in onViewCreated,
 * so every panel method null-checks them first.
 */
package com.normevik.tpms.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.normevik.modulebase.BaseApplication;
import com.normevik.tpms.R;

public class BindDeviceLoadingFragment extends DialogFragment {
    /**
     * DISMISS_OUT makes the handler call dismiss(); TIME_SHOW is the one-second countdown tick.
     */
    private final static int DISMISS_OUT = 0x01;
    private final static int TIME_SHOW = 0x02;

    private static String TAG= BindDeviceLoadingFragment.class.getName();
    /**
     * 提示信息
     */
    private TextView tv_dialog_load_hint;

    /**
     * 提示信息
     */
    private TextView tv_dialog_load_data;
    /**
     * 转圈圈
     */
    private ProgressBar progressBar_lock;
    private LinearLayout ll_bind_scan;
    private TextView tv_dialog_load_time;
    private TextView tv_bind_scan_failure;
    private LinearLayout ll_bind_ok;
    /**
     * Read and written only through getTimeOut and setTimeOut; the countdown uses mTimeOut
     * instead.
     */
    private int timeOut = 30;
    /**
     * True from a successful show until dismiss or onDismiss runs; it stops a duplicate fragment
     * from being added.
     */
    private boolean show = false;
    private onTimeUpDismiss mOnTimeUpDismiss;
    /**
     * Seconds left on the countdown, lowered by one on each TIME_SHOW tick.
     */
    private int mTimeOut = 10;

    public void setOnTimeUpDismiss(onTimeUpDismiss onTimeUpDismiss) {
        mOnTimeUpDismiss = onTimeUpDismiss;
    }

    public static BindDeviceLoadingFragment newInstance() {
        return new BindDeviceLoadingFragment();

    }

    public boolean isShow() {
        return show;
    }

    @Override
    public void dismiss() {
        // Any exception is caught and printed, so this call never throws; super.dismiss is skipped
        // when the fragment is not attached.
        try {
            mHandler.removeMessages(DISMISS_OUT);
            if (getFragmentManager() != null) {
                super.dismiss();
            }
            show = false;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Clearing the flag here as well covers closes that bypass the dismiss override, such as a
        // touch outside when mCancelBlank is true.
        show = false;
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
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        try {
            if (isShow()) {
                return;
            }
            super.show(manager, tag);
            // Set only after super.show returns; if it throws, the catch resets the flag to false.
            show = true;
        } catch (Exception e) {
            show = false;
            e.printStackTrace();
        }

    }

    @Override
    public int show(@NonNull FragmentTransaction transaction, @Nullable String tag) {
        return super.show(transaction, tag);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_loading_bind_device, container, false);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These fields stay null until this point, so showScanLoading called earlier still starts
        // the countdown but changes no visibility.
        tv_dialog_load_hint = view.findViewById(R.id.tv_dialog_load_hint);
        tv_dialog_load_data = view.findViewById(R.id.tv_dialog_load_data);
        progressBar_lock = view.findViewById(R.id.progressBar_lock);
        ll_bind_scan = view.findViewById(R.id.ll_bind_scan);
        tv_dialog_load_time = view.findViewById(R.id.tv_dialog_load_time);
        ll_bind_ok = view.findViewById(R.id.ll_bind_ok);
        tv_bind_scan_failure = view.findViewById(R.id.tv_bind_scan_failure);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        Dialog dialog = new Dialog(requireContext(), R.style.MyDialog);
        dialog.setCancelable(false);
        // mCancelBlank is read when the dialog is built, so setCancelBlank has to be called before
        // show to affect touching outside.
        dialog.setCanceledOnTouchOutside(mCancelBlank);

        Window dlgWindow = dialog.getWindow();
        if (dlgWindow != null) {

            WindowManager.LayoutParams params = dlgWindow.getAttributes();
            // A dim amount of zero leaves the screen behind the dialog undarkened.
            params.dimAmount = 0.0f; // 背景透明度
            dlgWindow.setAttributes(params);
        }

        // When mCancelBlank is false, returning true consumes the back key so it cannot close the
        // dialog; every other key, and every key when mCancelBlank is true, falls through to
        // default handling.
        dialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> {
            if (mCancelBlank) {
                return false;
            } else {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }

        });

        return dialog;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mHandler != null) {
            // Clearing every message and posted runnable stops further countdown ticks and the
            // delayed dismiss once the views are torn down.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 空白处是否可取消
     */
    private boolean mCancelBlank = true;

    public BindDeviceLoadingFragment setCancelBlank(boolean cancelBlank) {
        mCancelBlank = cancelBlank;
        return this;
    }

    public void showScanLoading(int timeOut) {
        mTimeOut =timeOut;
        // The first tick fires after one second. With timeOut 3, the label shows 2S, 1S and 0S on
        // the first three ticks, and the fourth tick finds 0 and switches to failure.
        mHandler.sendEmptyMessageDelayed(TIME_SHOW, 1000);
        if (ll_bind_scan != null) {
            ll_bind_scan.setVisibility(View.VISIBLE);
        }
        if(ll_bind_ok!=null){
            ll_bind_ok.setVisibility(View.GONE);
        }
        if(tv_bind_scan_failure!=null){
            tv_bind_scan_failure.setVisibility(View.GONE);
        }
    }

    public void showScanSuccess() {
        // Removing pending ticks stops the countdown, so a later tick cannot overwrite the success
        // panel with the failure panel.
        mHandler.removeMessages(TIME_SHOW);
        if (ll_bind_scan != null) {
            ll_bind_scan.setVisibility(View.GONE);
        }
        if(ll_bind_ok!=null){
            ll_bind_ok.setVisibility(View.VISIBLE);
        }
        if(tv_bind_scan_failure!=null){
            tv_bind_scan_failure.setVisibility(View.GONE);
        }
    }


    public void showScanFailure() {
        // Cancels the countdown so the timeout branch, with its delayed dismiss and listener call,
        // does not also run.
        mHandler.removeMessages(TIME_SHOW);
        if (ll_bind_scan != null) {
            ll_bind_scan.setVisibility(View.GONE);
        }
        if(ll_bind_ok!=null){
            ll_bind_ok.setVisibility(View.GONE);
        }
        if(tv_bind_scan_failure!=null){
            tv_bind_scan_failure.setVisibility(View.VISIBLE);
        }
    }

    public void refreshShowHint(CharSequence message) {
         // This does nothing until onViewCreated has bound the hint view.
         if(tv_dialog_load_hint!=null){
             tv_dialog_load_hint.setText(message);
         }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case DISMISS_OUT:
                    dismiss();
                    break;
                case TIME_SHOW:
                    // The else branch is also taken when the time label is null, which ends the
                    // countdown as a failure right away.
                    if (tv_dialog_load_time != null&&mTimeOut>0) {
                        mTimeOut -=1;
                        tv_dialog_load_time.setText(mTimeOut + "S");
                        mHandler.sendEmptyMessageDelayed(TIME_SHOW, 1000);
                    }else{
                        showScanFailure();
                        // The 1.5 s delay keeps the failure text visible before closing, but the
                        // listener below is notified at once, before that dismiss runs.
                        mHandler.postDelayed(() -> dismiss(),1500);
                        if(mOnTimeUpDismiss!=null){
                            mOnTimeUpDismiss.onDismiss();
                        }
                    }
                    break;
            }
        }
    };


    private String getAddress() {
        // Each img src holds a drawable resource id written as a decimal number, which
        // getImageGetter converts back into a Drawable.
        return "<img src='"+R.mipmap.ic_launcher+"'/>  <img src='"+R.mipmap.ic_launcher+"'/>  address";
    }

    private Html.ImageGetter getImageGetter() {
        return (source) -> {
            // parseInt throws NumberFormatException if the src is not a plain integer resource id.
            Drawable d = BaseApplication.getInstance().getResources().getDrawable(Integer.parseInt(source));
            // Html requires drawable bounds to be set; this draws the image at its intrinsic pixel
            // size.
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            return d;
        };
    }

    /**
     * Called once when the countdown reaches zero, before the delayed dismiss.
     */
    public interface onTimeUpDismiss {
        void onDismiss();
    }
}
