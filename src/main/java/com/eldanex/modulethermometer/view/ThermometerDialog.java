/*
 * Shows two bottom-sheet dialogs from static methods: a temperature picker built on a ruler, and
 * an alert with one or two choice buttons. Each dialog is held in a static field, and a call made
 * while it is still showing returns without opening another. Results go to static listeners
 * registered beforehand; the click lambdas read those fields when clicked, so a listener set later
 * still receives the result. The temperature listener gets -1 for close or cancel and the ruler
 * value on confirm; the alert listener gets 0, 1 or 2 with the dialog.
 */
package com.eldanex.modulethermometer.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.normevik.greendaolib.bean.Device;
import com.normevik.modulebase.widget.RulerSelectView;
import com.eldanex.modulethermometer.R;
import com.eldanex.modulethermometer.util.SPThermometer;
import com.eldanex.modulethermometer.util.ThermometerUtil;

public class ThermometerDialog {
    private static BottomSheetDialog mTempDialog;

    private static OnTempListener mOnTempListener;

    public static void setOnAlertListener(OnAlertListener onAlertListener) {
        mOnAlertListener = onAlertListener;
    }

    public static void setOnTempListener(OnTempListener onTempListener) {
        mOnTempListener = onTempListener;
    }

    public interface OnTempListener {
        void onTemp(float temp);
    }


    /**
     * Returns without showing anything when no device is stored. type 0 hides the target
     * description, 1 shows it, and other values keep the layout's defaults.
     */
    public static void showTempDialog(Context context, int type, String title, float temp, float min, float max) {
        Device deviceBean = SPThermometer.getInstance().getDevice();
        if (null == deviceBean) {
            return;
        }
        if (mTempDialog != null && mTempDialog.isShowing()) {
            return;
        }
        mTempDialog = new BottomSheetDialog(context);
        mTempDialog.setContentView(R.layout.dialog_thermemoter_temp);
        // setCanceledOnTouchOutside(true) on a Dialog also turns cancelable back on, so the back
        // key and outside taps both cancel and reach the cancel listener below.
        mTempDialog.setCancelable(false);
        mTempDialog.setCanceledOnTouchOutside(true);
        mTempDialog.show();
        //关闭
        AppCompatImageView btnPopCancel = mTempDialog.findViewById(R.id.btn_pop_cancel);
        //确定
        AppCompatImageView btnPopQuery = mTempDialog.findViewById(R.id.btn_pop_query);
        //标题
        TextView tvCate = mTempDialog.findViewById(R.id.tv_pop_title);
        //温度值
        TextView tvTemp = mTempDialog.findViewById(R.id.tv_temp_text);
        //温度单位
        TextView tvTempUnit = mTempDialog.findViewById(R.id.tv_temp_unit);
        //温度
        RulerSelectView rulerTemp = mTempDialog.findViewById(R.id.ruler_temp);
        //目标温度说明
        TextView tvTarget = mTempDialog.findViewById(R.id.tv_temp_target);
        //间距
        View viewSpace = mTempDialog.findViewById(R.id.view_space_target);

        tvCate.setText(title);
        switch (type) {
            case 0:
                tvTarget.setVisibility(View.GONE);
                viewSpace.setVisibility(View.GONE);
                break;
            case 1:
                tvTarget.setVisibility(View.VISIBLE);
                viewSpace.setVisibility(View.VISIBLE);
                tvTarget.setText(mTempDialog.getContext().getString(R.string.thermometer_target_temperature_description) + mTempDialog.getContext().getString(R.string.thermometer_set_target_temperature_description));
                break;
        }
        rulerTemp.setRulerRange(min, max);
        //定位温度
        int position = Math.round((temp - min) / 0.1f);
        rulerTemp.setSelectedPosition(position);
        //单位
        tvTempUnit.setText(ThermometerUtil.getUnitString(deviceBean.getUnit1() != null ? (int) deviceBean.getUnit1() : 0));

        //温度监听
        rulerTemp.setRulerSelectChangeListener((view, p, scale) -> {
            // This text is the only carrier of the chosen value; the confirm handler parses it
            // back into a float.
            tvTemp.setText(scale + "");
        });

        //关闭
        btnPopCancel.setOnClickListener(v -> {
            mTempDialog.dismiss();
            if (null != mOnTempListener) {
                // -1 tells the caller that no temperature was chosen.
                mOnTempListener.onTemp(-1);
            }
        });
        //确定
        btnPopQuery.setOnClickListener(v -> {
            // dismiss does not fire the cancel listener, so confirm reports exactly once.
            mTempDialog.dismiss();
            if (null != mOnTempListener) {
                mOnTempListener.onTemp(Float.parseFloat(tvTemp.getText().toString()));
            }
        });

        //监听回调
        mTempDialog.setOnCancelListener(dialog -> {
            if (null != mOnTempListener) {
                mOnTempListener.onTemp(-1);
            }
        });
    }

    private static BottomSheetDialog mAlertDialog;
    private static OnAlertListener mOnAlertListener;

    public interface OnAlertListener {
        void onSelect(BottomSheetDialog dialog, int type);
    }

    /**
     * A null leftRightName gives one full-width button; otherwise two side-by-side buttons. color
     * 0 keeps the layout's styling.
     */
    public static void showAlertDialog(Context context, String title, String info, String fullName, String leftRightName, int color) {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            return;
        }
        mAlertDialog = new BottomSheetDialog(context);
        mAlertDialog.setContentView(R.layout.dialog_thermometer_alert);
        mAlertDialog.setCancelable(false);
        mAlertDialog.setCanceledOnTouchOutside(true);
        mAlertDialog.show();
        //大title
        TextView tvTitle = mAlertDialog.findViewById(R.id.tv_title);
        //详细提示
        TextView tvText = mAlertDialog.findViewById(R.id.tv_text);
        //满
        TextView tvFull = mAlertDialog.findViewById(R.id.tv_full);
        //竖条
        View viewLine = mAlertDialog.findViewById(R.id.view_line);
        //左侧
        TextView tvLeft = mAlertDialog.findViewById(R.id.tv_left);
        //右侧
        TextView tvRight = mAlertDialog.findViewById(R.id.tv_right);

        tvTitle.setText(title);
        tvText.setText(info);

        if (null == leftRightName) {
            //单个
            tvFull.setVisibility(View.VISIBLE);
            tvLeft.setVisibility(View.INVISIBLE);
            viewLine.setVisibility(View.INVISIBLE);
            tvRight.setVisibility(View.INVISIBLE);

            tvFull.setText(fullName);

            if (color != 0) {
                tvFull.setTextColor(Color.WHITE);
                tvTitle.setTextColor(color);
                Drawable drawableFull = context.getResources().getDrawable(R.drawable.bg_rect_white_full);
                //修改颜色
                drawableFull.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                tvFull.setBackground(drawableFull);
            }
        } else {
            //两个
            tvFull.setVisibility(View.INVISIBLE);
            viewLine.setVisibility(View.VISIBLE);
            tvLeft.setVisibility(View.VISIBLE);
            tvRight.setVisibility(View.VISIBLE);

            tvLeft.setText(fullName);
            tvRight.setText(leftRightName);

            // In two-button mode only the left button is tinted; the title keeps its color.
            if (color != 0) {
                tvLeft.setTextColor(Color.WHITE);
                Drawable drawableLeft = context.getResources().getDrawable(R.drawable.bg_rect_color_left);
                //修改颜色
                drawableLeft.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                tvLeft.setBackground(drawableLeft);
            }
        }

        // The full and left buttons both report 0 and the right reports 1. None of these handlers
        // dismisses the dialog; that is left to the listener, which receives it.
        tvFull.setOnClickListener(view -> {
            if (null != mOnAlertListener) {
                mOnAlertListener.onSelect(mAlertDialog, 0);
            }
        });
        tvLeft.setOnClickListener(view -> {
            if (null != mOnAlertListener) {
                mOnAlertListener.onSelect(mAlertDialog, 0);
            }
        });
        tvRight.setOnClickListener(view -> {
            if (null != mOnAlertListener) {
                mOnAlertListener.onSelect(mAlertDialog, 1);
            }
        });

        // Back key or outside tap reports 2.
        mAlertDialog.setOnCancelListener(dialogInterface -> {
            if (null != mOnAlertListener) {
                //取消警告
                mOnAlertListener.onSelect(mAlertDialog, 2);
            }
        });
    }
}
