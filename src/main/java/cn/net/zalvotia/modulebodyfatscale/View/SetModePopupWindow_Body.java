/*
 * Builds its content once in the constructor and preselects the button for the given mode. When
 * confirm is tapped, it maps the checked button back to a mode number; cancel only dismisses.
 */
package cn.net.zalvotia.modulebodyfatscale.View;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.net.zalvotia.modulebodyfatscale.R;

/**
 * 选择测量模式的弹窗:普通(0)、运动员(1)、孕妇(3),与 Tools.modeltoString 的编码一致。
 * 只有点确定才回调所选的模式。
 */
public class SetModePopupWindow_Body extends PopupWindow implements View.OnClickListener {
    private final RadioGroup rg_mode;
    private final OnChangeListener listener;

    /**
     * A null modeType counts as 0, and any value other than 1 or 3 also preselects the general
     * mode.
     */
    public SetModePopupWindow_Body(Context context, Integer modeType, String title, OnChangeListener listener) {
        super(context);
        this.listener = listener;
        View view = LayoutInflater.from(context).inflate(R.layout.popup_set_mode_body, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, so the popup takes key input, such as back, away from the activity beneath
        // it.
        setFocusable(true);
        ((TextView) view.findViewById(R.id.tv_pop_title)).setText(title);
        rg_mode = view.findViewById(R.id.rg_mode);
        int mode = modeType == null ? 0 : modeType;
        rg_mode.check(mode == 1 ? R.id.rb_mode_athlete : mode == 3 ? R.id.rb_mode_pregnancy : R.id.rb_mode_general);
        view.findViewById(R.id.btn_pop_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_pop_query).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissed before the callback on both buttons, so the listener never runs with this
        // window still showing.
        dismiss();
        if (v.getId() == R.id.btn_pop_query) {
            int checked = rg_mode.getCheckedRadioButtonId();
            // With nothing checked the id is -1, which falls through to 0.
            listener.onChanged(checked == R.id.rb_mode_athlete ? 1 : checked == R.id.rb_mode_pregnancy ? 3 : 0);
        }
    }

    /**
     * Receives only 0, 1 or 3, and only after confirm.
     */
    public interface OnChangeListener {
        void onChanged(int modelType);
    }
}
