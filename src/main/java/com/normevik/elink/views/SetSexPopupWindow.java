/*
 * Shows a popup with one wheel listing female then male, 80% of the screen wide, and on confirm
 * reports the wheel index as the sex value. Because the list order is female at 0 and male at 1,
 * the index needs no conversion in either direction.
 */
package com.normevik.elink.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.normevik.elink.R;
import com.normevik.modulebase.widget.wheel.WheelView;
import com.normevik.modulebase.widget.wheel.adapter.WheelTextAdapter;

import java.util.ArrayList;

/**
 * 性别选择弹窗: 一个滚轮, 0 女, 1 男 (与 User.sex 相同); 确定时回调选中的值。
 */
public class SetSexPopupWindow extends PopupWindow implements View.OnClickListener {
    private final OnSexChangedListener listener;
    private final WheelView wv_change_sex;

    /**
     * @param currentItem 当前性别; 未填 (不是 0 或 1) 时滚轮停在男
     */
    public SetSexPopupWindow(Context context, int currentItem, OnSexChangedListener listener, String title) {
        super(context);
        this.listener = listener;
        // Any value but 0, including out-of-range ones such as 2 or -1, becomes 1, so the wheel
        // starts on male.
        if (currentItem != 0) {
            currentItem = 1;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.popup_set_sex_body, null);
        setContentView(view);
        setBackgroundDrawable(null);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Display width times 0.8, truncated by the int cast: a 1080-pixel display gives 864.
        setWidth((int) (wm.getDefaultDisplay().getWidth() * 0.8));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.BottomDialogAnimation);
        // 点在弹窗内容上方时关闭
        view.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP && event.getY() < view.findViewById(R.id.ll_pop_goal).getTop()) {
                dismiss();
            }
            // Returning true lets the root claim ACTION_DOWN, so the ACTION_UP tested above is
            // delivered.
            return true;
        });
        ((TextView) view.findViewById(R.id.tv_pop_title)).setText(title);

        ArrayList<String> sexList = new ArrayList<>();
        sexList.add(context.getString(R.string.female));
        sexList.add(context.getString(R.string.male));
        WheelTextAdapter adapter = new WheelTextAdapter(context, sexList, currentItem,
                R.color.colorMain, R.color.lightGrayTextColor);
        wv_change_sex = view.findViewById(R.id.wv_change_sex);
        wv_change_sex.setViewAdapter(adapter);
        wv_change_sex.setVisibleItems(5);
        wv_change_sex.setCurrentItem(currentItem);
        // Each scroll passes the adapter the text at the wheel's current index, so its selected
        // text tracks the wheel.
        wv_change_sex.addChangingListener((wheel, oldValue, newValue) ->
                adapter.setSelectedText((String) adapter.getItemText(wheel.getCurrentItem())));
        view.findViewById(R.id.btn_pop_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_pop_query).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.btn_pop_query) {
            // The current index is passed straight through: 0 for female, 1 for male.
            listener.onSexListener(wv_change_sex.getCurrentItem());
        }
    }

    public interface OnSexChangedListener {
        /**
         * @param sex 0 女, 1 男
         */
        void onSexListener(int sex);
    }
}
