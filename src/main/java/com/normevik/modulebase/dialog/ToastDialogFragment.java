package com.normevik.modulebase.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.normevik.modulebase.R;
import com.normevik.modulebase.utils.L;

/**
 * 弹出提示内容的DialogFragment
 */
public class ToastDialogFragment extends DialogFragment {
    /**
     * Shared instance; dismiss() clears it so the next newInstance creates a new fragment.
     */
    private static ToastDialogFragment sToastDialogFragment;
    private CharSequence mContent = "";
    private boolean isCenter = false;
    private TextView mTvTitle;
    /**
     * The handler does not look at the message, so any message it receives dismisses the fragment.
     */
    private final int DISMISS = 1;
    private Handler mHandler;
    private Context mContext;
    private int mDismissTime = 2000;
    private static String TAG = ToastDialogFragment.class.getName();
    private boolean mBottom;//是否显示到底部
    private boolean mBackground;//背景是否变暗

    public static ToastDialogFragment newInstance() {
        if (sToastDialogFragment == null) {
            synchronized (ToastDialogFragment.class) {
                if (sToastDialogFragment == null) {
                    sToastDialogFragment = new ToastDialogFragment();
                }
            }
        }
        return sToastDialogFragment;
    }

    public ToastDialogFragment() {
        mHandler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                dismiss();
            }
        };
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext(), R.style.MyDialog);
        // Back cannot cancel it, but a touch outside the dialog can.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            // mBackground and mBottom are read only here, so they must be set before the dialog is
            // created on first show.
            if (mBackground) {
                params.dimAmount = 0.8f;
            } else {
                params.dimAmount = 0f;
            }
            if (mBottom) {
                // Bottom placement sits 50 px above the screen's bottom edge.
                params.y = 50;
                params.gravity = Gravity.BOTTOM;
            }
            window.setAttributes(params);
        }
        return dialog;
    }

    /**
     * Called to have the fragment instantiate its user interface view.
     * This is optional, and non-graphical fragments can return null (which
     * is the default implementation).  This will be called between
     * {@link #onCreate(Bundle)} and {@link #onViewCreated(View, Bundle)}.
     * <p>
     * <p>If you return a View from here, you will later be called in
     * {@link #onDestroyView} when the view is being released.
     *
     * @param inflater           The LayoutInflater object that can be used to inflate
     *                           any views in the fragment,
     * @param container          If non-null, this is the parent view that the fragment's
     *                           UI should be attached to.  The fragment should not add the view itself,
     *                           but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     * @return Return the View for the fragment's UI, or null.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        L.i(TAG, "onCreateView");
        return inflater.inflate(R.layout.dialog_toast_data, container);
    }

    /**
     * Called immediately after {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}
     * has returned, but before any saved state has been restored in to the view.
     * This gives subclasses a chance to initialize themselves once
     * they know their view hierarchy has been completely created.  The fragment's
     * view hierarchy is not however attached to its parent at this point.
     *
     * @param view               The View returned by {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.mContext = view.getContext();
        initView(view);
        initData();
    }

    /**
     * Called when the fragment's activity has been created and this
     * fragment's view hierarchy instantiated.  It can be used to do final
     * initialization once these pieces are in place, such as retrieving
     * views or restoring state.  It is also useful for fragments that use
     * {@link #setRetainInstance(boolean)} to retain their instance,
     * as this callback tells the fragment when it is fully associated with
     * the new activity instance.  This is called after {@link #onCreateView}
     * and before {@link #onViewStateRestored(Bundle)}.
     *
     * @param savedInstanceState If the fragment is being re-created from
     *                           a previous saved state, this is the state.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        L.i(TAG, "onActivityCreated");
        // Clears listeners that DialogFragment sets on its dialog; onStart puts the dismiss
        // listener back so mShow is reset when the dialog closes.
        if (getDialog() != null) {
            getDialog().setOnShowListener(null);
            getDialog().setOnCancelListener(null);
            getDialog().setOnDismissListener(null);
        }
    }

    //初始化View
    private void initView(View view) {
        mTvTitle = view.findViewById(R.id.tv_toast_data_title);
    }

    private void initData() {
        initData(mContent, isCenter);
    }

    /**
     * 方法描述：设置提示内容
     */
    public ToastDialogFragment setContent(CharSequence content, boolean center) {
        this.mContent = content;
        this.isCenter = center;
        if (mTvTitle != null) {
            // An empty string keeps the current text visible, while null hides the title. Later
            // non-null content does not make it visible again.
            if (mContent != null && !mContent.equals("")) {
                mTvTitle.setText(mContent);
            } else if (mContent == null) {
                mTvTitle.setVisibility(View.GONE);
            }
            if (isCenter) {
                mTvTitle.setGravity(Gravity.CENTER);
            } else {
                mTvTitle.setGravity(Gravity.CENTER_VERTICAL);
            }
        }
        return this;
    }

    public ToastDialogFragment setContent(CharSequence content) {
        return setContent(content, true);
    }

    public ToastDialogFragment setBottom(boolean bottom) {
        this.mBottom = bottom;
        return this;
    }

    public ToastDialogFragment setBackground(boolean background) {
        this.mBackground = background;
        return this;
    }

    /**
     * True from the first successful show until dismiss, onDismiss or onDestroyView.
     */
    public boolean isShow() {
        return mShow;
    }

    public ToastDialogFragment initData(CharSequence content, boolean center) {
        setContent(content, center);
        return this;
    }

    /**
     * Called when the Fragment is visible to the user.  This is generally
     * tied to {@link Activity#onStart() Activity.onStart} of the containing
     * Activity's lifecycle.
     */
    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            // Restores the dismiss callback removed in onActivityCreated, so onDismiss can still
            // reset mShow.
            dialog.setOnDismissListener(this);

            DisplayMetrics dm = new DisplayMetrics();
            if (getActivity() != null) {
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                //对话框宽度设为屏幕宽度的80%
                if (dialog.getWindow() != null) {
                    // For example, a 1080 px wide screen gives a 864 px wide dialog.
                    dialog.getWindow().setLayout((int) (dm.widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
        }

    }

    private boolean mShow;

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Every call restarts the 2000 ms timer, so repeated shows keep the toast up until 2 s
            // after the last one.
            mHandler.removeMessages(DISMISS);
            if (!mShow) {
                // Fragment transactions can throw, for example after state is saved; the catch
                // logs the error and then no auto-dismiss is scheduled.
                super.show(manager, tag);
                mShow = true;
            } else {
                // While already showing, only the text is refreshed and it is forced to centered
                // gravity.
                setContent(mContent);
            }
            mHandler.sendEmptyMessageDelayed(DISMISS, mDismissTime);
        } catch (Exception e) {
            L.e(TAG, "显示异常");
            e.printStackTrace();
        }
    }

    public void show(FragmentManager manager) {
        show(manager, "HintDataDialogFragment");
    }

    /**
     * This method will be invoked when the dialog is dismissed.
     *
     * @param dialog The dialog that was dismissed will be passed into the
     *               method.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        mShow = false;
    }

    @Override
    public void dismiss() {
        try {
            // Flags and the singleton are reset before super.dismiss() so they are cleared even if
            // dismiss throws.
            mShow = false;
            sToastDialogFragment = null;
            super.dismiss();
        } catch (Exception e) {
            L.e(TAG, "关闭异常");
            e.printStackTrace();
        }
    }

    /**
     * Called when the fragment is no longer attached to its activity.  This
     * is called after {@link #onDestroy()}.
     */
    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Called when the fragment is no longer in use.  This is called
     * after {@link #onStop()} and before {@link #onDetach()}.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Called when the view previously created by {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)} has
     * been detached from the fragment.  The next time the fragment needs
     * to be displayed, a new view will be created.  This is called
     * after {@link #onStop()} and before {@link #onDestroy()}.  It is called
     * <em>regardless</em> of whether {@link #onCreateView} returned a
     * non-null view.  Internally it is called after the view's state has
     * been saved but before it has been removed from its parent.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mShow = false;
    }
}
