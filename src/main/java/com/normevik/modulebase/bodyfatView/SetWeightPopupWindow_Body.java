/*
 * Shows a bottom popup where a weight is chosen on a ruler, with the current value above it in the
 * theme color and a grade view fed with the kilogram equivalent. The caller passes values already
 * converted to the display unit: kgtoother sets the ruler position and kgtoothermax its upper
 * bound. Each ruler move rewrites the shown text and the weight field and converts that string
 * back to kilograms through getKg for the grade view. The confirm button reports the last weight
 * string together with the unit code.
 */
package com.normevik.modulebase.bodyfatView;

import android.app.ActionBar;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.normevik.greendaolib.bean.User;
import com.normevik.modulebase.R;
import com.normevik.modulebase.utils.AllUnitUtils;
import com.normevik.modulebase.utils.ChangeIconColorUtil;
import com.normevik.modulebase.utils.TextUtils;
import com.normevik.modulebase.utils.UnitUtils;
import com.normevik.modulebase.widget.RulerSelectView;

import java.util.List;

public class SetWeightPopupWindow_Body extends PopupWindow implements View.OnClickListener {
    private static String TAG = SetWeightPopupWindow_Body.class.getName();
    private  Context context;

    /**
     * 主题颜色
     */
    private int mSelectedColor;

    /**
     * 体重刻度尺
     */
    private RulerSelectView rulerSelectView;
    /**
     * 选中的体重
     */
    private TextView textView;
    /**
     * 体重的单位
     */
    private TextView textView_1;
    /**
     * 完成对勾
     */
    private ImageView edit_ok_bt;
    private String weight;
    private int weightUnit;
    private float weight_float = 50;
    private OnChangeListener listener;
    private User user;
    private String[] weight_status;
    private String weightUnit_str;
    private float kgtoother;//将千克转为其他单位
    private float kgtoothermax;//将千克转为其他单位

    private ScheduleGradeView_Body scheduleGradeView;
    private List<ScheduleViewBean> scheduleViewBeanList;


    public SetWeightPopupWindow_Body(Context context, String weight, int weightUnit, float weight_float, String title, User user, int mSelectedColor, String[] weight_status, String weightUnit_str, float kgtoothermax, float kgtoother, List<ScheduleViewBean> scheduleViewBeanList, OnChangeListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        final View view = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.popup_goal_body, null);
        setContentView(view);

        if (mSelectedColor != 0) {
            this.mSelectedColor = mSelectedColor;
        }
        setBackgroundDrawable(null);
        setWidth(ActionBar.LayoutParams.MATCH_PARENT);
        setHeight(ActionBar.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        this.user = user;
        this.weightUnit = weightUnit;
        this.weight = weight;
        this.weight_float = weight_float;
        this.weight_status = weight_status;
        this.weightUnit_str = weightUnit_str;
        this.kgtoother = kgtoother;
        this.kgtoothermax = kgtoothermax;
        this.scheduleViewBeanList = scheduleViewBeanList;
        setAnimationStyle(R.style.BottomDialogAnimation);

        final ImageView btnCancel = (ImageView) view.findViewById(R.id.btn_pop_cancel);
        final ImageView btnQuery = (ImageView) view.findViewById(R.id.btn_pop_query);
        // Tints the check-mark icon with the theme color resource.
        btnQuery.setImageDrawable(ChangeIconColorUtil.getTintDrawable(this.context, R.drawable.edit_ok_bt, this.context.getResources().getColor(this.mSelectedColor)));
        btnCancel.setOnClickListener(this);
        btnQuery.setOnClickListener(this);
        TextView tv_pop_title = (TextView) view.findViewById(R.id.tv_pop_title);
        tv_pop_title.setText(title);
        init(view);
    }

    private void init(View view) {
        rulerSelectView = view.findViewById(R.id.add_weight_rs);
        scheduleGradeView = (ScheduleGradeView_Body) view.findViewById(R.id.adapter_sg);

        // The grade view gets its segments before any value is set on it by the ruler listener.
        scheduleGradeView.setList(scheduleViewBeanList);

        textView = view.findViewById(R.id.weight_tv);
        textView_1 = view.findViewById(R.id.weight_unit_tv);
        textView.setTextColor(context.getResources().getColor(mSelectedColor));
        textView.setText(weight);
        textView_1.setText(weightUnit_str);
        // 单位为 st:lb 时每格 14 个刻度
        if (weightUnit == 4)
            rulerSelectView.setRulerRange(0, kgtoothermax, 14, 2);
        else
            rulerSelectView.setRulerRange(0, kgtoothermax, 10, 2);

        // Sets the heights of the scale lines on the ruler.
        rulerSelectView.setScaleLineHeight(140, 100, 100);
        rulerSelectView.setScaleLineColor(context.getResources().getColor(R.color.grayTextColor));
        // Places the ruler at the starting value in the display unit, within the range
        // 0..kgtoothermax set above.
        rulerSelectView.setSelectedValue(kgtoother);
        rulerSelectView.setSelectedColor(context.getResources().getColor(mSelectedColor));
        // Runs on each ruler change. For unit 4 the float is shown as "stones:pounds"; for any
        // other unit it is shown as the plain number.
        rulerSelectView.setRulerSelectChangeListener((v, state, value) -> {
            if (weightUnit == 4) {
                textView.setText(STtoSTlb(value));
            } else
                textView.setText("" + value);
            // Reads back the plain string just set, such as "62.5", so weight, getKg and the
            // confirm callback all use this text form.
            weight = textView.getText().toString().trim();
            scheduleGradeView.setValue(getKg(weight, weightUnit, 1));
        });


        // Replaces the plain text set earlier with the styled output of
        // TextUtils.setTextbignadsmall, which combines the weight, the theme color, size 25 and
        // the unit string.
        textView.setText(TextUtils.setTextbignadsmall(context, "" + weight, context.getResources().getColor(mSelectedColor), 25, weightUnit_str));
    }


    private String STtoSTlb(float value) {
        // Converts the ruler value to pounds and back to a stones/pounds pair. The stones part is
        // truncated to an int, and the pounds part is made positive and rounded to one decimal,
        // for example 5.36 to 5.4.
        return ((int) (UnitUtils.LbToSt(UnitUtils.stToLb(value))[0]) +
                ":" + Math.round(Math.abs(UnitUtils.LbToSt(UnitUtils.stToLb(value))[1]) * 10.0F) / 10.0F);
    }


    /**
     * Delegates to AllUnitUtils for the unit conversion at the given decimal accuracy, then parses
     * the result. A non-numeric result throws NumberFormatException.
     */
    public static float getKg(String weight, int weightUnit, int DEECIMAL_ACCURACY_Data) {
        String weight_kf = AllUnitUtils.getWeightToKg(weightUnit, weight, DEECIMAL_ACCURACY_Data);
        return Float.valueOf(weight_kf);
    }

    private static String getTwoBit(String data) {
        // Left-pads a one-character string with "0", for example "7" to "07".
        if (data.length() < 2)
            data = "0" + data;
        return data;
    }


    @Override
    public void onClick(View v) {
        // The popup closes on either button. Only the confirm id passes the condition, and it
        // sends the weight with its unit code as a string.
        dismiss();
        int id = v.getId();
        if (id != R.id.btn_pop_cancel && id == R.id.btn_pop_query) {
            listener.onChanged(weight, weightUnit + "");
        }
    }


    public interface OnChangeListener {
        void onChanged(String text, String weightUnit);
    }
}
