/*
 * Shows a small dialog anchored near the top-left of the screen that lists six sport filters. It
 * reports the tapped filter to a caller-supplied OnItemClick as a code from 0 to 5, then closes.
 * onCreateView inflates the rows and routes every row click to onClick, which maps the row id to a
 * code and dismisses. Window styling is applied in onActivityCreated, once the dialog exists. An
 * mShow flag is set by show and cleared by dismiss and onDismiss, so a second show call does not
 * add the fragment again while it is already up.
 */
package com.normevik.elink.activity.data.Dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.normevik.elink.R;

public class SelectTypeDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Filter codes handed to OnItemClick.onItem; SportAllAdapter uses the same numbers 1 to 5 for
     * its sport types.
     */
    public final static int ALL = 0, WALK = 1, RUN = 2, CLIMBING = 3, CYCLING = 4, BASKETBALL = 5;
    private boolean showRedCount;

    private OnItemClick onItemClick;

    private LinearLayout ll_all;
    private LinearLayout ll_walk;
    private LinearLayout ll_run;
    private LinearLayout ll_climbing;
    private LinearLayout ll_cycling;
    private LinearLayout ll_basketball;

    public SelectTypeDialog() {
    }

    /**
     * The listener is held only in this field; the no-argument constructor leaves it null, in
     * which case any row tap just closes the dialog.
     */
    public SelectTypeDialog(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses the app's MyDialog theme; the key listener below returns false for every key, so no
        // key event is consumed here and each is left to the dialog's default handling.
        Dialog dialog = new Dialog(requireContext(), R.style.MyDialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnKeyListener((dialog1, keyCode, event) -> {
            // 如果遇到返回键则不处理 You can't click the return key
            return false;
        });
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // All six rows share this fragment as their click listener, so onClick must tell them
        // apart by view id.
        View root = inflater.inflate(R.layout.dialog_select_sport_type, container, false);
        ll_all = root.findViewById(R.id.ll_all);
        ll_walk = root.findViewById(R.id.ll_walk);
        ll_run = root.findViewById(R.id.ll_run);
        ll_climbing = root.findViewById(R.id.ll_climbing);
        ll_cycling = root.findViewById(R.id.ll_cycling);
        ll_basketball = root.findViewById(R.id.ll_basketball);
        ll_all.setOnClickListener(this);
        ll_walk.setOnClickListener(this);
        ll_run.setOnClickListener(this);
        ll_climbing.setOnClickListener(this);
        ll_cycling.setOnClickListener(this);
        ll_basketball.setOnClickListener(this);

        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = getDialog();
        if (null != dialog) {
            Window window = dialog.getWindow();
            if (null != window) {
                // A transparent window background lets the layout's own shape show through, and
                // LEFT|TOP gravity makes x=130 and y=100 pixel offsets from the top-left corner
                // rather than from the centre.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.dimAmount = 0.5f;//背景黑暗度
                attributes.y = 100;
                attributes.x = 130;
                attributes.gravity = Gravity.LEFT | Gravity.TOP;
                window.setAttributes(attributes);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Without a listener the tap still closes the dialog, so the dialog never stays open after
        // a row tap.
        if (onItemClick == null) {
            dismiss();
            return;
        }
        // An id that matches no case falls to default and reports nothing, but the dialog is still
        // dismissed afterwards.
        switch (v.getId()) {
            default:
                break;
            case R.id.ll_all:
                onItemClick.onItem(ALL);
                break;
            case R.id.ll_walk:
                onItemClick.onItem(WALK);
                break;
            case R.id.ll_run:
                onItemClick.onItem(RUN);
                break;
            case R.id.ll_climbing:
                onItemClick.onItem(CLIMBING);
                break;
            case R.id.ll_cycling:
                onItemClick.onItem(CYCLING);
                break;
            case R.id.ll_basketball:
                onItemClick.onItem(BASKETBALL);
                break;
        }
        dismiss();
    }


    @Override
    public void onStart() {
        super.onStart();

    }

    private boolean mShow;

    public boolean isShow() {
        return mShow;
    }


    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // mShow is set only after super.show returns, so if show throws (for example once the
        // fragment manager has saved its state) the flag stays false and a later call can try
        // again.
        try {
            if (!mShow) {
                super.show(manager, tag);
                mShow = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fixed tag; StyleDialog uses the same tag string.
     */
    public void show(@NonNull FragmentManager manager) {
        this.show(manager, "HintDataDialogFragment");
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Clears the flag whenever the dialog closes, including by a touch outside, not only
        // through dismiss.
        super.onDismiss(dialog);
        mShow = false;
    }

    @Override
    public void dismiss() {
        try {
            // The flag is cleared before super.dismiss, so it is reset even if dismissing throws
            // and the exception is swallowed below.
            mShow = false;
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnItemClick {
        /**
         * dialog item点击事件
         *
         * @param position 运动类型 0-全部 1-步行 2-跑步 3-登山 4-骑行 5-篮球
         */
        void onItem(int position);
    }
}
