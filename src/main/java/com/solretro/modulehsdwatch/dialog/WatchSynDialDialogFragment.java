/*
 * Shows a modal dialog that pushes a watch face to the watch. The caller configures it through
 * chained setters before showing it, then feeds sync progress through refreshDialProgress. The
 * dialog reports the start and close taps through OnWatchDialListener. Setter values are kept in
 * fields and written into the views again in onViewCreated, so they take effect whether they are
 * set before or after the view exists. The mShow flag is set in show and cleared in dismiss and
 * onDismiss, and it keeps one instance from being added twice.
 */
package com.solretro.modulehsdwatch.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.solretro.modulehsdwatch.R;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.utils.L;

/**
 * 同步表盘
 */
public class WatchSynDialDialogFragment extends DialogFragment implements View.OnClickListener {
    private TextView tv_watch_syn_dial;
    private ImageView img_watch_syn_dial_close;
    private ImageView img_watch_syn_dial;
    private SeekBar sb_watch_syn_dial;
    /**
     * True from a successful show until dismissal; show checks it and skips a second add.
     */
    private boolean mShow;
    /**
     * When true, onActivityCreated pins the window to the bottom with a 10-pixel vertical offset.
     */
    private boolean mBottom;
    /**
     * Passed to setCanceledOnTouchOutside, and also decides whether the key listener consumes the
     * back key.
     */
    private boolean mCancelBlank;
    private CharSequence mContent;
    private OnWatchDialListener mOnWatchDialListener;
    /**
     * Last applied progress; refreshDialProgress returns early when it receives the same nonzero
     * value again.
     */
    private int mProgress;
    /**
     * Drawable resource id for the watch face preview; 0 means keep the layout's image.
     */
    private int mImageLogo;
    private Context mContext;
    /**
     * Message codes for mHandler; both show a toast and then dismiss.
     */
    private final int SUCCESS = 1;
    private final int FAILURE = 2;
    /**
     * Dim behind the window: 0.5 when true, none when false.
     */
    private boolean mBackground = true;
    /**
     * Set by the first start tap; nothing in this class sets it back, so later start taps are only
     * logged.
     */
    private boolean mUpdateStatus = false;

    /**
     * onStart fires after the first start tap; onClose fires after the close icon has dismissed
     * the dialog.
     */
    public interface OnWatchDialListener {

        void onStart();

        void onClose();

    }

    public static WatchSynDialDialogFragment newInstance() {
        return new WatchSynDialDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext(), R.style.MyDialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(mCancelBlank);
        // Returning true consumes the back key, so it cannot close the dialog; with mCancelBlank
        // set, every key falls through to default handling.
        dialog.setOnKeyListener((dialog1, keyCode, event) -> {
            if (mCancelBlank) {
                return false;
            }
            return keyCode == KeyEvent.KEYCODE_BACK;
        });
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_watch_syn_dial, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = view.getContext();
        // Order matters: views are found first, then initData writes the stored content and logo
        // into them, then initListener attaches clicks.
        initView(view);
        initData();
        initListener();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs before onStart; onStart installs this fragment as the dismiss listener again after
        // these are cleared, which is how onDismiss still resets mShow.
        Dialog dialog = getDialog();
        if (dialog != null) {
            getDialog().setOnShowListener(null);
            getDialog().setOnCancelListener(null);
            getDialog().setOnDismissListener(null);
            Window window = dialog.getWindow();
            if (window != null) {
                DisplayMetrics dml = new DisplayMetrics();
                // Transparent window background, so only the layout's own drawable shows;
                // dimAmount sets the shade over the activity behind.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                WindowManager.LayoutParams attributes = window.getAttributes();
                if (mBackground) {
                    attributes.dimAmount = 0.5f;
                } else {
                    attributes.dimAmount = 0.0f;
                }
                if (mBottom) {
                    attributes.y = 10;
                    attributes.gravity = Gravity.BOTTOM;
                    attributes.width = (int) (dml.widthPixels * 0.5);// 宽度
                }
                window.setAttributes(attributes);
            }
        }
    }

    /**
     * Attaches clicks and turns the seek bar into a display-only indicator: disabled and
     * unfocusable, it moves only through refreshDialProgress.
     */
    private void initListener() {
        tv_watch_syn_dial.setOnClickListener(this);
        img_watch_syn_dial_close.setOnClickListener(this);
        sb_watch_syn_dial.setOnClickListener(this);
        sb_watch_syn_dial.setClickable(false);
        sb_watch_syn_dial.setEnabled(false);
        sb_watch_syn_dial.setSelected(false);
        sb_watch_syn_dial.setFocusable(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A tap during a sync is only logged. Otherwise the close icon is hidden so the dialog
        // can't be closed mid-sync, the flag is set, and the listener is told to begin.
        if (id == R.id.tv_watch_syn_dial || id == R.id.sb_watch_syn_dial) {
            if (mUpdateStatus) {
                L.i("在升级表盘状态,不允许进行其他操作");
                return;
            }
            img_watch_syn_dial_close.setVisibility(View.GONE);
            mUpdateStatus = true;
            //开启同步表盘
            if (null != mOnWatchDialListener) {
                mOnWatchDialListener.onStart();
            }
        } else if (id == R.id.img_watch_syn_dial_close) {
            // Dismisses first and then notifies, so the listener runs with the dialog already
            // closing.
            dismiss();
            if (null != mOnWatchDialListener) {
                mOnWatchDialListener.onClose();
            }
        }
    }

    /**
     * Reapplies the values set before the view existed; each setter skips 0 or empty input, which
     * leaves the layout defaults.
     */
    private void initData() {

        setDialLogo(mImageLogo);
        setDialContent(mContent);

    }

    private void initView(View view) {
        img_watch_syn_dial_close = view.findViewById(R.id.img_watch_syn_dial_close);
        img_watch_syn_dial = view.findViewById(R.id.img_watch_syn_dial);
        sb_watch_syn_dial = view.findViewById(R.id.sb_watch_syn_dial);
        tv_watch_syn_dial = view.findViewById(R.id.tv_watch_syn_dial);

    }

    /**
     * Stores the text and shows it at once if the view exists; null or empty text is stored but
     * not shown.
     */
    public WatchSynDialDialogFragment setDialContent(CharSequence content) {
        mContent = content;
        if (tv_watch_syn_dial != null && !TextUtils.isEmpty(mContent)) {
            tv_watch_syn_dial.setText(mContent);
        }
        return this;
    }

    /**
     * Maps progress to status text and seek bar position. Example: 50 shows syncing, and a second
     * call with 50 returns at once. 100 shows success and, 2000 ms later, a toast and dismiss. -1
     * shows failed and schedules the same close. Zero is never skipped, so it always resets the
     * text to ready.
     */
    public WatchSynDialDialogFragment refreshDialProgress(int progress) {
        if (mProgress == progress && progress != 0) {
            return this;
        }
        mProgress = progress;
        if (sb_watch_syn_dial != null) {
            sb_watch_syn_dial.setProgress(progress);
        }
        if (mProgress == 0) {
            if (tv_watch_syn_dial != null) tv_watch_syn_dial.setText(R.string.watch_dial_ready_file);
        } else if (mProgress >= 0 && mProgress < 100) {
            if (tv_watch_syn_dial != null) tv_watch_syn_dial.setText(R.string.watch_dial_syncing);
        } else if (mProgress >= 100) {
            if (tv_watch_syn_dial != null) tv_watch_syn_dial.setText(R.string.watch_dial_sync_success);
            // Removing any pending message first restarts the 2-second timer instead of queueing a
            // second toast and dismiss.
            mHandler.removeMessages(SUCCESS);
            mHandler.sendEmptyMessageDelayed(SUCCESS,2000);
        } else {
            mHandler.removeMessages(FAILURE);
            mHandler.sendEmptyMessageDelayed(FAILURE,2000);
            if (tv_watch_syn_dial != null) tv_watch_syn_dial.setText(R.string.watch_dial_sync_failed);
        }
        return this;
    }

    /**
     * Stores the resource id; 0 is stored but leaves the current image in place.
     */
    public WatchSynDialDialogFragment setDialLogo(int imageLogo) {
        mImageLogo = imageLogo;
        if (img_watch_syn_dial != null && mImageLogo != 0) {
            img_watch_syn_dial.setImageResource(imageLogo);
        }
        return this;
    }

    /**
     * Read in onActivityCreated, so it takes effect only if set before the dialog is shown;
     * setCancelBlank is likewise read in onCreateDialog.
     */
    public WatchSynDialDialogFragment setBottom(boolean Bottom) {
        mBottom = Bottom;
        return this;
    }

    public WatchSynDialDialogFragment setBackground(boolean background) {
        mBackground = background;
        return this;
    }

    public WatchSynDialDialogFragment setCancelBlank(boolean cancelBlank) {
        mCancelBlank = cancelBlank;
        return this;
    }

    public WatchSynDialDialogFragment setOnWatchDialListener(OnWatchDialListener onWatchDialListener) {
        mOnWatchDialListener = onWatchDialListener;
        return this;
    }

    public boolean isShow() {
        return mShow;
    }


    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Reinstalls this fragment as the dismiss listener, so closing the dialog reaches
            // onDismiss and resets mShow.
            dialog.setOnDismissListener(this);
            DisplayMetrics dm = new DisplayMetrics();
            if (getActivity() != null) {
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                if (dialog.getWindow() != null) {
                    // Runs after onActivityCreated and sets the window to 80% of the activity's
                    // display width with wrapped height.
                    dialog.getWindow().setLayout((int) (dm.widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);

                }
            }
        }
    }

    @Override
    public void show(@NonNull FragmentManager manager, String tag) {
        // mShow is set only after super.show returns, so an exception (caught and printed) leaves
        // it false and a later show can retry.
        try {
            if (!mShow) {
                super.show(manager, tag);
                mShow = true;
            }
        } catch (Exception e) {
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
            // Cleared before super.dismiss, so the flag is false even if the dismiss throws.
            mShow = false;
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Main-looper handler for the delayed end-of-sync messages; every message, including unknown
     * codes, ends in dismiss.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what){
                case SUCCESS:
                    MyToast.makeText(mContext,R.string.watch_dial_sync_success,Toast.LENGTH_SHORT);
                    break;
                case FAILURE:
                    MyToast.makeText(mContext,R.string.watch_dial_sync_failed,Toast.LENGTH_SHORT);
                    break;
            }
            dismiss();
        }
    };

}
