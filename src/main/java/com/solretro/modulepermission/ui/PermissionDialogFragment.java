/*
 * Shows the permission explanation as a non-cancelable dialog 80 percent of the screen wide, with
 * text set through setContent and two buttons. A click dismisses the dialog first and then passes
 * the view to OnDialogListener as confirm or cancel. mShow stops a second show while the dialog is
 * up, and both dismiss and onDismiss reset it.
 */
package com.solretro.modulepermission.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.solretro.modulepermission.R;

/**
 * 权限说明弹框: tells the user why a permission is needed, before the system prompt or the jump
 * to the settings page. Confirm and cancel both close it.
 */
public class PermissionDialogFragment extends DialogFragment implements View.OnClickListener {

    private TextView mTvContent;
    /**
     * Text and alignment are kept in fields so that setContent can be called before the view
     * exists; onViewCreated applies them once the text view is found.
     */
    private CharSequence mContent = "";
    private boolean mContentCenter = true;
    private OnDialogListener mOnDialogListener;
    /**
     * True from a successful show until dismiss or onDismiss.
     */
    private boolean mShow;

    public static PermissionDialogFragment newInstance() {
        return new PermissionDialogFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext(), R.style.MyDialog);
        // Only the two buttons close it; back and outside touches are ignored.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Returning true consumes both the down and the up event of the back key; other keys are
        // handled as usual.
        dialog.setOnKeyListener((dialog1, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_permission, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTvContent = view.findViewById(R.id.tv_permission_content);
        view.findViewById(R.id.tv_permission_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_permission_ok).setOnClickListener(this);
        setContent(mContent, mContentCenter);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null && getActivity() != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The window's own background is made transparent, so only the inflated layout is
            // drawn.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The width is 80 percent of the screen, e.g. 1080 px gives 864 px; the height follows
            // the content.
            dialog.getWindow().setLayout((int) (dm.widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * @param content 权限说明
     * @param center  true 文字居中, false 靠左
     */
    public PermissionDialogFragment setContent(CharSequence content, boolean center) {
        mContent = content;
        mContentCenter = center;
        if (mTvContent != null) {
            mTvContent.setText(mContent);
            // false uses CENTER_VERTICAL, which leaves the text at the start edge while keeping it
            // vertically centred.
            mTvContent.setGravity(center ? Gravity.CENTER : Gravity.CENTER_VERTICAL);
        }
        return this;
    }

    public PermissionDialogFragment setOnDialogListener(OnDialogListener onDialogListener) {
        mOnDialogListener = onDialogListener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // The dialog closes before the listener runs, and dismiss resets mShow, so a listener may
        // show the dialog again at once.
        dismiss();
        if (mOnDialogListener == null) {
            return;
        }
        if (v.getId() == R.id.tv_permission_ok) {
            mOnDialogListener.onSucceedListener(v);
        } else if (v.getId() == R.id.tv_permission_cancel) {
            mOnDialogListener.onCancelListener(v);
        }
    }

    public void show(FragmentManager manager) {
        try {
            // A second show while it is still up is ignored; a manager whose state is already
            // saved throws, and then nothing is shown.
            if (!mShow) {
                super.show(manager, "PermissionDialogFragment");
                // The flag is set only after show returns, so a failed show can be tried again.
                mShow = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        mShow = false;
        // When the dialog is not added to a manager, only the flag is reset.
        // dismissAllowingStateLoss lets a dismiss after the state is saved go through without
        // throwing.
        if (getFragmentManager() != null) {
            super.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Also resets the flag when the dialog closes by a path other than dismiss().
        mShow = false;
    }

    public interface OnDialogListener {
        void onSucceedListener(View v);

        void onCancelListener(View v);
    }
}
