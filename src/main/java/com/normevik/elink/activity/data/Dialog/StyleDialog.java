/*
 * Shows a three-item popup anchored to the top-right of the screen, with an optional red-count
 * marker, and reports the tapped item to an OnItemClick as 0, 1 or 3. Callers set showRedCount and
 * pointY before showing. The marker's visibility is read when onCreateView inflates the view, and
 * the vertical offset is applied to the window in onStart. Unlike SelectTypeDialog, a tap with a
 * listener present does not close the popup, so closing is left to the caller. The same mShow
 * guard prevents duplicate shows.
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

public class StyleDialog extends DialogFragment implements View.OnClickListener {
    public final static int SORT=3;
    /**
     * Pixel offset from the top edge, applied in onStart; it stays 320 until setPointY or
     * show(manager, pointY) changes it.
     */
    private int pointY =320;
    /**
     * Read only in onCreateView, so it must be set before the view is created to have any effect.
     */
    private boolean showRedCount;

    private OnItemClick onItemClick;

    private LinearLayout ll_scan;
    private LinearLayout ll_search_id;
    private LinearLayout ll_my_code;


    public StyleDialog() {
    }

    public StyleDialog(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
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
        View root = inflater.inflate(R.layout.dialog_data_style, container, false);
        ll_scan = root.findViewById(R.id.ll_scan);
        ll_search_id = root.findViewById(R.id.ll_search);
        ll_my_code = root.findViewById(R.id.ll_my_code);
        ll_scan.setOnClickListener(this);
        ll_search_id.setOnClickListener(this);
        ll_my_code.setOnClickListener(this);
        // The red marker is shown or removed here, at inflation time; a later setShowRedCount is
        // not reapplied to a view that already exists.
        root.findViewById(R.id.view_red_count).setVisibility(showRedCount ? View.VISIBLE : View.GONE);

        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog();
    }

    @Override
    public void onClick(View v) {
        // Without a listener the tap closes the popup; with one, no branch below calls dismiss, so
        // the popup stays up until the caller or a touch outside closes it.
        if (onItemClick == null) {
            dismiss();
            return;
        }
        switch (v.getId()) {
            default:
                break;
            case R.id.ll_scan:
                onItemClick.onItem(0);
                break;
            case R.id.ll_search:
                onItemClick.onItem(1);
                break;
            case R.id.ll_my_code:
                // Code 2 is skipped, so the third row reports 3, as the interface documents.
                onItemClick.onItem(3);
                break;
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // Styling runs in onStart, each time the fragment starts, so a pointY set between showings
        // takes effect the next time it starts; RIGHT|TOP gravity makes x=60 an offset from the
        // right edge.
        Dialog dialog = getDialog();
        if (null != dialog) {
            Window window = dialog.getWindow();
            if (null != window) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.dimAmount = 0.5f;//背景黑暗度
                attributes.y = pointY;
                attributes.x = 60;
                attributes.gravity = Gravity.RIGHT | Gravity.TOP;
                window.setAttributes(attributes);
            }
        }
    }

    public void setPointY(int pointY) {
        this.pointY = pointY;
    }

    public void setShowRedCount(boolean showRedCount) {
        this.showRedCount = showRedCount;
    }


    private boolean mShow;

    public boolean isShow() {
        return mShow;
    }


    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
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
     * Stores the offset before showing so that onStart picks it up; the new value is kept even
     * when the mShow guard skips the show.
     */
    public void show(@NonNull FragmentManager manager, int pointY) {
        this.pointY=pointY;
        this.show(manager, "HintDataDialogFragment");
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        mShow = false;
    }

    @Override
    public void dismiss() {
        try {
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
         * @param position 0-扫描 1-搜索 3-我的二维码
         */
        void onItem(int position);
    }
}
