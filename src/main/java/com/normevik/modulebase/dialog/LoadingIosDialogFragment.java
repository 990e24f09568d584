/*
 * Shows a loading layout in a DialogFragment and keeps an mShow flag for it. show sets the flag
 * only after the fragment manager accepts the dialog. dismiss clears the flag before removing the
 * fragment with state loss allowed, and onDestroyView clears it again, so the flag follows the
 * dialog even when it is torn down without dismiss. onCreateDialog builds an undimmed dialog and
 * swallows the back key.
 */
package com.normevik.modulebase.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.normevik.modulebase.R;

/**
 * 加载中弹框: a spinner that neither a touch nor the back key closes; only dismiss() does.
 */
public class LoadingIosDialogFragment extends DialogFragment {

    /**
     * Tracked here so that a repeated show does nothing instead of adding the fragment twice.
     */
    private boolean mShow = false;

    public static LoadingIosDialogFragment newInstance() {
        return new LoadingIosDialogFragment();
    }

    public boolean isShow() {
        return mShow;
    }

    public void show(FragmentManager manager) {
        show(manager, "LoadingIosDialogFragment");
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        if (mShow) {
            return;
        }
        try {
            super.show(manager, tag);
            // mShow is set only after super.show returns without throwing, so a failed show leaves
            // the flag false and can be retried.
            mShow = true;
        } catch (Exception e) {
            // A manager whose state is already saved refuses the dialog; nothing is shown.
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        // The flag is cleared before the removal attempt, so a later show works even if removal
        // throws.
        mShow = false;
        try {
            // A dialog never given to a manager has nothing to remove; one whose show is still
            // pending is removed by the same transaction queue.
            if (getFragmentManager() != null) {
                super.dismissAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext(), R.style.MyDialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // A dimAmount of 0 leaves the screen behind the spinner undarkened.
            lp.dimAmount = 0;
            window.setAttributes(lp);
        }
        // DialogFragment applies its own cancelable flag to the dialog when setting it up, and
        // that flag is true unless the fragment's setCancelable(false) is called. This listener
        // consuming KEYCODE_BACK is what keeps back from closing the dialog. Other keys pass
        // through.
        dialog.setOnKeyListener((dialogInterface, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_loading_ios, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the flag whenever the view is destroyed, for example on a configuration change,
        // so a later show is not ignored.
        mShow = false;
    }
}
