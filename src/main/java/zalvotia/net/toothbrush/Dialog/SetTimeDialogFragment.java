/*
 * Shows a bottom popup where a ruler picks a duration value and a large two-part title displays
 * it, then returns the pick through the OnClickListener callback. The constructor inflates the
 * layout, sizes and styles the popup, and binds the views. It then runs initData before
 * initListener, so the ruler's starting position is set before its change listener is attached.
 * The value lives in myValue and maps to and from ruler units as value = 60 + ruler * 10. Both
 * buttons report to the callback and then dismiss the popup.
 */
package zalvotia.net.toothbrush.Dialog;

import zalvotia.net.toothbrush.R;
import zalvotia.net.toothbrush.View.RulerView;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.normevik.modulebase.utils.LeafUtil;

public class SetTimeDialogFragment extends PopupWindow implements View.OnClickListener {
    private float myValue;
    private TextView tv_ok, tv_cancel,tv_title;
    private RulerView ruler_view;
    private Context mContext;
    private  OnClickListener onClickListener;


    /**
     * The value passed in must use the scale that the ruler mapping expects. The callback must be
     * non-null, because both buttons call it without a check.
     */
    public SetTimeDialogFragment(Context context, float value, OnClickListener onClickListener) {
        super(context);
        mContext = context;
        myValue = value;
        this.onClickListener = onClickListener;
        LayoutInflater headerLayout = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = headerLayout.inflate(R.layout.dialog_toothbrush_time_duration, null);
        setContentView(view);
        //为这个popWindow与外界事件接触 设置这个属性
        setBackgroundDrawable(null);
        // 设置宽
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int scalsseWidth = wm.getDefaultDisplay().getWidth();
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置高
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        //设置可以获取焦点
        setFocusable(true);
        //设置动画
        setAnimationStyle(R.style.BottomDialogAnimation);
        tv_title = view.findViewById(R.id.tv_title);
        tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_ok = view.findViewById(R.id.tv_ok);
        ruler_view = view.findViewById(R.id.ruler_view);
        initData();
        initListener();
    }

    private void initListener() {
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickListener.onOk(myValue);
                dismiss();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickListener.onCancel();
                dismiss();
            }
        });

        ruler_view.setOnValueChangeListener(new RulerView.OnValueChangeListener() {
            @Override
            public void onValueChange(float value) {
                // Ruler units map to 60 plus 10 per unit, so a ruler value of 3 gives 90 and 0
                // gives 60. The title is rebuilt on every change.
                myValue = 60 + value * 10;
                tv_title.setText(getTitle(mContext, myValue));
            }
        });

    }

    private void initData() {
        // This is the inverse of the listener's mapping: a value of 120 places the ruler at (120 -
        // 60) / 10 = 6.
        ruler_view.setDefaultValue((myValue - 60) / 10);
        tv_title.setText(getTitle(mContext, myValue));
    }

    /**
     * Splits the value into its integer quotient and remainder by 60, puts a unit string after
     * each, and enlarges and colors only the two number parts. For 150 this gives "2" + first unit
     * + "30" + second unit. The int casts drop any fractional part.
     */
    private static SpannableString getTitle(Context mContext, float value) {


        String min = +(int) (value / 60) + "";
        String sec = +(int) (value % 60) + "";
        String t = mContext.getString(R.string.tooth_brush_unit_min);
        String m = mContext.getString(R.string.tooth_brush_unit_second);
        String tip = min + t + sec + m;
        SpannableString spanString = new SpannableString(tip);
        //设置样式
        spanString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.smart_brush_them)), 0, min.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spanString.setSpan(new AbsoluteSizeSpan((int) LeafUtil.dp2px(mContext, 68)), 0, min.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spanString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.smart_brush_them)), min.length() + t.length(), min.length() + t.length() + sec.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spanString.setSpan(new AbsoluteSizeSpan((int) LeafUtil.dp2px(mContext, 68)), min.length() + t.length(), min.length() + t.length() + sec.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        return spanString;
    }

    @Override
    public void onClick(View view) {

    }

    public interface OnClickListener {
        void onOk(float value);

        void onCancel();
    }
}
