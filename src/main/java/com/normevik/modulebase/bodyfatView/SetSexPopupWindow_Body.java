/*
 * Shows a gender picker popup: one wheel with female at position 0 and male at position 1,
 * starting at the given position. A tap above the ll_pop_goal panel or either button closes it.
 * Only the confirm button reports the wheel's position to OnSexChangedListener.
 */
package com.normevik.modulebase.bodyfatView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.normevik.modulebase.R;
import com.normevik.modulebase.utils.ChangeIconColorUtil;
import com.normevik.modulebase.widget.wheel.OnWheelScrollListener;
import com.normevik.modulebase.widget.wheel.WheelView;
import com.normevik.modulebase.widget.wheel.adapter.WheelTextAdapter;

import java.util.ArrayList;

public class SetSexPopupWindow_Body extends PopupWindow implements View.OnClickListener {
    private Context context;
    private WheelView wv_change_goal;
    private OnSexChangedListener listener;
    /**
     * The starting wheel position; on confirm it is overwritten with the chosen position.
     */
    private int currentItem;

    private int mSelectedColor = R.color.colorMain;
    private int mUnselectedColor = R.color.lightGrayTextColor;

    public SetSexPopupWindow_Body(Context context, int currentItem, OnSexChangedListener listener, String title, int color) {
        super(context);
        this.context = context;
        no_data=context.getString(R.string.gender_txt);
        this.currentItem = currentItem;
        // Positions above 1 are clamped to male, since the list has only two items.
        if (currentItem > 1) {
            this.currentItem = 1;
        }
        this.listener = listener;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popup_set_sex_body, null);
        setContentView(view);

        if (color != 0) {
            mSelectedColor = color;
        }

        setBackgroundDrawable(null);
        // 设置弹出窗体的宽
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        int width = (int) ((wm.getDefaultDisplay().getWidth()) * 0.8);
        this.setWidth(width);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        this.setAnimationStyle(R.style.BottomDialogAnimation);
        // Consumes every touch on the root view. A release whose y lies above the top of
        // ll_pop_goal, outside the panel, closes the popup.
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                int height = view.findViewById(R.id.ll_pop_goal).getTop();

                int y = (int) event.getY();
                //如果触屏的时候不再指定的范围内，则关闭popupwindow
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        TextView tv_pop_title = view.findViewById(R.id.tv_pop_title);
        tv_pop_title.setText(title);
        initViews(view);
    }

    private String no_data ;
    private void initViews(View view) {
        ArrayList<String> mSexList = new ArrayList<>();
        mSexList.add(context.getResources().getString(R.string.female));
        mSexList.add(context.getResources().getString(R.string.male));
        wv_change_goal = view.findViewById(R.id.wv_change_sex);
        // The adapter highlights currentItem from the start, and the listeners below move the
        // highlight to whichever item the wheel settles on.
        WheelTextAdapter adapter = new WheelTextAdapter(context, mSexList, currentItem, mSelectedColor, mUnselectedColor);
        wv_change_goal.setViewAdapter(adapter);
        wv_change_goal.setVisibleItems(5);
        wv_change_goal.setCurrentItem(currentItem);
        wv_change_goal.addChangingListener((wheel, oldValue, newValue) -> {
            String currentText = (String) adapter.getItemText(wheel.getCurrentItem());
            //设置选中
            adapter.setSelectedText(currentText);
        });
        wv_change_goal.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) adapter.getItemText(wheel.getCurrentItem());
                adapter.setSelectedText(currentText);
            }
        });
        TextView btn_pop_cancel = view.findViewById(R.id.btn_pop_cancel);
        TextView btn_pop_query = view.findViewById(R.id.btn_pop_query);
        btn_pop_cancel.setOnClickListener(this);
        btn_pop_query.setOnClickListener(this);
        btn_pop_query.setBackground(ChangeIconColorUtil.getTintDrawable(context, R.drawable.bg_btn_rectangle_blue, context.getResources().getColor(mSelectedColor)));
    }

    @Override
    public void onClick(View v) {
        // The popup closes on any click. Cancel gives no callback, while confirm reads the wheel's
        // final position and reports it.
        this.dismiss();
        int i = v.getId();
        if (i == R.id.btn_pop_query) {
            currentItem = wv_change_goal.getCurrentItem();
            listener.onSexListener(currentItem);

        }
    }

    /**
     * position indexes the list built in initViews: 0 is female and 1 is male.
     */
    public interface OnSexChangedListener {
        void onSexListener(int position);
    }
}
