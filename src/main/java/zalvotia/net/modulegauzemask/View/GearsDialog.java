/*
 * Shows a modal panel with a fan on/off switch, two fan gears and a warning line for a low battery
 * or a broken fan. The setters store state in fields and update the widgets only once they are
 * bound, so they can be called before or after the view exists; onViewCreated binds the views and
 * replays the stored state. Taps update the icons locally and are reported through
 * OnClickListener. mShow, set in show and cleared in dismiss and onDismiss, keeps the fragment
 * from being shown twice.
 */
package zalvotia.net.modulegauzemask.View;

import zalvotia.net.modulegauzemask.R;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.normevik.modulebase.utils.ChangeIconColorUtil;

/**
 * 描述: 口罩档位
 */

public class GearsDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Receives close, gear and switch taps. It is null when built with the no-arg constructor,
     * which the fragment framework also uses on recreation, and then any tap just dismisses.
     */
    private OnClickListener clickListener;
    private boolean isOpenFan;
    /**
     * 1 or 2 selects a gear; 0 is written when the battery is low. Gear taps do not update it.
     */
    private int currentGears;
    private boolean isBatteryLow;
    private boolean isBroken;
    private TextView tv_title;
    private TextView tv_gears_1;
    private TextView tv_gears_2;
    private TextView tv_battery_low;
    private Switch sw_fan;
    private ImageView iv_close;
    /**
     * The select_on icon tinted with the gauze_mask_main colour, created in onViewCreated; it
     * marks the chosen gear.
     */
    private Drawable imgSelect;

    public GearsDialog() {
    }

    public GearsDialog(OnClickListener listener) {
        clickListener = listener;
    }

    //设置当前档位
    public void setCurrentGears(boolean isOpenFan, int currentGears) {
        // Stored first so that onViewCreated can replay the values if the views are not yet bound.
        this.isOpenFan = isOpenFan;
        this.currentGears = currentGears;
        initDataCurrentGears();
    }

    public void setBroken(boolean broken) {
        isBroken = broken;
        // Only a true value changes the views; false just records the flag.
        initDataFanBroken(broken);
    }

    private void initDataCurrentGears() {
        // Views are null until onViewCreated; the state stays stored and is applied there.
        if (tv_gears_1 != null) {
            sw_fan.setChecked(isOpenFan);
            if (isOpenFan) {
                // Gear rows are clickable only while the fan is on; with the fan off, taps on them
                // never reach onClick.
                tv_gears_1.setClickable(true);
                tv_gears_2.setClickable(true);
                // Values other than 1 and 2 leave both icons as they were.
                if (currentGears == 1) {
                    tv_gears_1.setCompoundDrawablesWithIntrinsicBounds(null, null, imgSelect, null);
                    tv_gears_2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.select_off, 0);
                } else if (currentGears == 2) {
                    tv_gears_2.setCompoundDrawablesWithIntrinsicBounds(null, null, imgSelect, null);
                    tv_gears_1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.select_off, 0);
                }
                sw_fan.setChecked(isOpenFan);
                // Turning the fan on hides the warning line, even if a low-battery or broken
                // message was showing.
                tv_battery_low.setVisibility(View.INVISIBLE);
            } else {
                tv_gears_1.setClickable(false);
                tv_gears_2.setClickable(false);
                tv_gears_2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.select_off, 0);
                tv_gears_1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.select_off, 0);
                sw_fan.setChecked(isOpenFan);
            }
            sw_fan.setChecked(isOpenFan);

        }
    }

    // 低电量
    public void setBatteryLow(boolean batteryLow) {
        // Only true changes the views; false records the flag but leaves any visible warning in
        // place.
        isBatteryLow = batteryLow;
        initDataBattery(batteryLow);
    }

    private void initDataBattery(boolean lowBattery) {
        if (lowBattery) {
            // A low battery forces the fan off and clears the gear, so getCurrentGears returns 0
            // afterwards.
            currentGears = 0;
            isOpenFan = false;
            if (tv_title != null) {
                tv_gears_2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.select_off, 0);
                tv_gears_1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.select_off, 0);
                sw_fan.setChecked(false);
                // Disables tapping the title, which is what toggles the switch. In onViewCreated
                // this runs after setOnClickListener, which would otherwise make the title
                // clickable again.
                tv_title.setClickable(false);
                tv_battery_low.setText(R.string.gauze_mask_battery_low);
                tv_battery_low.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initDataFanBroken(boolean broken) {
        if (broken) {
            if (tv_title != null) {
                tv_gears_2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.select_off, 0);
                tv_gears_1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.select_off, 0);
                sw_fan.setChecked(false);
                tv_title.setClickable(false);
                // Shares the warning line with the low-battery text; whichever setter runs last
                // decides the message.
                tv_battery_low.setText(R.string.gauze_mask_fan_broken);
                tv_battery_low.setVisibility(View.VISIBLE);
            }
        }
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext(), R.style.MyDialog);//使用style样式
        // Neither the back key nor an outside touch cancels the dialog. The key listener returns
        // true for BACK, consuming it, so closing depends on dismiss being called.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener((dialog1, keyCode, event) ->
                keyCode == KeyEvent.KEYCODE_BACK);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_gauzemask_gears, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_title = view.findViewById(R.id.tv_title);
        tv_gears_1 = view.findViewById(R.id.tv_gears_1);
        tv_gears_2 = view.findViewById(R.id.tv_gears_2);
        tv_battery_low = view.findViewById(R.id.tv_battery_low);
        iv_close = view.findViewById(R.id.iv_close);
        sw_fan = view.findViewById(R.id.sw_fan);

        tv_title.setOnClickListener(this);
        tv_gears_1.setOnClickListener(this);
        tv_gears_2.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        // The switch only displays state; toggling goes through taps on the title, so the listener
        // learns the new value.
        sw_fan.setClickable(false);
        imgSelect = ChangeIconColorUtil.getTintDrawable(requireContext(),
                R.mipmap.select_on,
                getResources().getColor(R.color.gauze_mask_main));

        // Replays the stored state in this order. A low battery first zeroes the gear and turns
        // the fan off, so the next call shows both gears off and unclickable, and a broken fan,
        // applied last, overwrites the warning text.
        setBatteryLow(isBatteryLow);
        setCurrentGears(isOpenFan, currentGears);
        setBroken(isBroken);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = getDialog();
        if (dialog != null) {
            //清除掉[移除各种监听器]
            dialog.setOnShowListener(null);
            dialog.setOnCancelListener(null);
            dialog.setOnDismissListener(null);
            //设置背景透明
            if (dialog.getWindow() != null) {
                // Colour 0 is fully transparent, so only the layout's own background shows;
                // dimAmount 0.8 darkens the screen behind the dialog.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
                windowParams.dimAmount = 0.8f;
                dialog.getWindow().setAttributes(windowParams);
            }

        }
    }

    /**
     * Returns the last value from setCurrentGears, or 0 after a low battery; gear taps do not
     * change it.
     */
    public int getCurrentGears() {
        return currentGears;
    }

    @Override
    public void onClick(View view) {
        // Without a listener, any tap only closes the dialog.
        if (clickListener == null) {
            dismiss();
            return;
        }
        if (view.getId() == R.id.iv_close) {
            // The close icon does not dismiss the dialog by itself; that is left to the listener.
            clickListener.OnClose();
        } else if (view.getId() == R.id.tv_gears_1) {
            // Icons are switched locally before the callback; currentGears is not updated.
            tv_gears_1.setCompoundDrawablesWithIntrinsicBounds(null, null, imgSelect, null);
            tv_gears_2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.select_off, 0);
            clickListener.OnItemClick(1);
        } else if (view.getId() == R.id.tv_gears_2) {
            clickListener.OnItemClick(2);
            tv_gears_2.setCompoundDrawablesWithIntrinsicBounds(null, null, imgSelect, null);
            tv_gears_1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.select_off, 0);
        } else if (view.getId() == R.id.tv_title) {
            // Toggles the switch, and switching on hides the warning line; the listener then gets
            // the new checked state.
            if (sw_fan.isChecked()) {
                sw_fan.setChecked(false);
            } else {
                sw_fan.setChecked(true);
                tv_battery_low.setVisibility(View.INVISIBLE);
            }
            clickListener.OnSwitchListener(sw_fan.isChecked());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Makes this fragment the dismiss listener again after onActivityCreated cleared it,
            // so onDismiss resets mShow.
            dialog.setOnDismissListener(this);
            DisplayMetrics dm = new DisplayMetrics();
            if (this.getActivity() != null) {
                this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                if (dialog.getWindow() != null) {
                    // Width is 80% of the screen width, truncated (1080 px gives 864 px); height
                    // wraps the content.
                    dialog.getWindow().setLayout((int) (dm.widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
        }
    }

    /**
     * Set once show succeeds and cleared on dismiss, so a second show while the dialog is up is
     * ignored.
     */
    private boolean mShow = false;

    @Override
    public void show(FragmentManager manager, String tag) {
        // Exceptions from the fragment transaction are printed and swallowed; mShow then stays
        // false, so a later show can try again.
        try {
            if (!mShow) {
                super.show(manager, tag);
                mShow = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void show(FragmentManager manager) {
        show(manager, "HintDataDialogFragment");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        mShow = false;
    }

    @Override
    public void dismiss() {
        try {
            // Cleared before super.dismiss so the flag resets even if dismiss throws.
            mShow = false;
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callbacks for the dialog's taps: the close icon, gear 1 or 2 passed as position, and the
     * switch's new state after a title tap.
     */
    public interface OnClickListener {
        //关闭
        void OnClose();

        //切换风扇档位
        void OnItemClick(int position);

        //开关风扇
        void OnSwitchListener(boolean isOpen);
    }

}
