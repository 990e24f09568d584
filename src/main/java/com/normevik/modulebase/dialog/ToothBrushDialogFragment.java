/*
 * Shows a non-cancelable, dimmed dialog with one tip line and one icon, both of which can be
 * changed while it is showing. Values passed to the constructor or setters are stored first and
 * pushed to the views only once onViewCreated has found them. onDestroyView drops the view
 * references, so setters called while hidden only store values for the next show. The
 * show(FragmentManager) overload uses isShow to choose between adding the fragment and refreshing
 * the views it already has.
 */
package com.normevik.modulebase.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.normevik.modulebase.R;
import com.normevik.modulebase.utils.GlideShowImgUtil;

public class ToothBrushDialogFragment extends DialogFragment {

    private String title;
    private String tip;
    private String tip1;
    /**
     * A color resource id, not a color value; 0 leaves the text color as the layout defines it.
     */
    private int colorTip1 = R.color.blue;
    /**
     * True from the first show(FragmentManager) until onDestroyView, which keeps a second call
     * from adding the fragment twice.
     */
    private boolean isShow;


    /**
     * A drawable resource id; 0 means no image is loaded, even if iconPath is set.
     */
    private int iconId;
    private String iconPath;

    private TextView tv_tip_1;

    private ImageView iv_icon;

    public ToothBrushDialogFragment() {
    }

    /**
     * Nothing is drawn here; the values wait until onViewCreated applies them through setTips and
     * setIcon.
     */
    public ToothBrushDialogFragment(String tip1, int iconId, String iconPath, int colorTip1) {
        this.tip1 = tip1;
        this.iconId = iconId;
        this.iconPath = iconPath;
        this.colorTip1 = colorTip1;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog can't be closed by the back key or by touching outside, and its window
        // background is fully transparent. Behind it, the screen is dimmed to 0.8.
        Dialog dialog = new Dialog(requireContext(), R.style.MyDialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (null != window) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = 0.8f;
            window.setAttributes(params);
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_toothbrush, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The references are taken here and the stored tip and icon are applied to them.
        tv_tip_1 = view.findViewById(R.id.tv_tip_1);
        iv_icon = view.findViewById(R.id.iv_icon);
        setTips(tip1, colorTip1);
        setIcon(iconId, iconPath);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With these references null, setTips and setIcon only record values until the next view
        // exists, and isShow is cleared so show(FragmentManager) adds the fragment again.
        tv_tip_1 = null;
        iv_icon = null;
        isShow = false;
    }


    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (null != dialog) {
            // DialogFragment is itself a DialogInterface.OnDismissListener, so dismissal goes back
            // through the fragment's own handling.
            dialog.setOnDismissListener(this);
            DisplayMetrics dm = new DisplayMetrics();
            if (getActivity() != null) {
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                if (dialog.getWindow() != null) {
                    // The width is 80% of the activity's display width, truncated to an int (1080
                    // px gives 864), and the height wraps the content.
                    dialog.getWindow().setLayout((int) (dm.widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
        }
    }


    /**
     * Adds the fragment with the caller's tag but leaves isShow untouched, so it bypasses the
     * guard in the one-argument overload.
     */
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    /**
     * isShow is set before the first show and cleared when the view is destroyed. Every later call
     * while shown only reapplies the stored tip and icon to the views already shown and never adds
     * the fragment again. After dismissal the instance can be shown again this way.
     */
    public void show(FragmentManager manager) {

        if (isShow) {
            setTips(tip1, colorTip1);
            setIcon(iconId, iconPath);
        } else {
            isShow = true;
            show(manager, "ToothBrushDialogFragment");
        }
    }




    /**
     * The values are stored even with no view. A null tip keeps the current text, and a 0 color
     * keeps the current color, so either part can be changed alone.
     */
    public void setTips(String tip1, int colorTip1) {
        this.tip1 = tip1;
        this.colorTip1 = colorTip1;
        if (tv_tip_1 != null) {
            if (tip1 != null) {
                tv_tip_1.setText(tip1);
            }
            if (colorTip1 != 0) {
                tv_tip_1.setTextColor(getResources().getColor(this.colorTip1));
            }
        }
    }


    /**
     * The path and id are handed together to GlideShowImgUtil, which loads into iv_icon;
     * requireContext here needs the fragment to be attached, which a non-null iv_icon implies.
     */
    public void setIcon(int iconId, String url) {
        this.iconId = iconId;
        this.iconPath = url;
        if (iv_icon != null && iconId != 0) {
            GlideShowImgUtil.showDefaultImg(requireContext(), this.iconId, this.iconPath, iv_icon);
        }
    }

}
