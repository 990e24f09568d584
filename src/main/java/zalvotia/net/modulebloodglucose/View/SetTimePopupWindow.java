/*
 * Shows a popup with one wheel listing the caller's strings and, on confirm, passes the index of
 * the chosen item to OnSexChangedListener. The constructor sets up the window, caps the starting
 * index and then calls initViews, which builds the adapter and the wheel listeners. The wheel's
 * own current item is the selection, and onClick reads it only when the confirm button is pressed.
 */
package zalvotia.net.modulebloodglucose.View;

import zalvotia.net.modulebloodglucose.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.normevik.modulebase.utils.ChangeIconColorUtil;
import com.normevik.modulebase.widget.wheel.OnWheelChangedListener;
import com.normevik.modulebase.widget.wheel.OnWheelScrollListener;
import com.normevik.modulebase.widget.wheel.WheelView;
import com.normevik.modulebase.widget.wheel.adapter.WheelTextAdapter;

import java.util.ArrayList;
import java.util.Collections;

public class SetTimePopupWindow extends PopupWindow implements View.OnClickListener {

    private Context mContext;
    private WheelView wv_change_goal;
    /**
     * Items shown on the wheel, in the order given by the caller.
     */
    private String[] content;
    private OnSexChangedListener listener;
    /**
     * Starting wheel index, capped at 1 by the constructor and replaced by the wheel's index on
     * confirm.
     */
    private int currentItem;
    private int mSelectedColor = R.color.colorMain;//选中的颜色
    private int mUnselectedColor = R.color.lightGrayTextColor;//未选中的颜色
    private String noData;

    public SetTimePopupWindow(Context context, String[] content, int currentItem, OnSexChangedListener listener, String title, int selectedId) {
        super(context);
        mContext = context;
        noData = context.getString(R.string.gender_txt);

        this.currentItem = currentItem;
        // Only the upper end is limited: 3 becomes 1, while 0 or a negative value is kept as
        // given.
        if (currentItem > 1) {
            this.currentItem = 1;
        }
        this.content = content;
        this.listener = listener;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.popup_set_sex_body, null);
        setContentView(view);
        // A selectedId of 0 keeps the default colour resource.
        if (selectedId != 0) {
            mSelectedColor = selectedId;
        }

        setBackgroundDrawable(null);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // The popup is 80% of the display width, e.g. 720 px gives 576 px.
        setWidth((int) (width * 0.8));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.BottomDialogAnimation);

        //点击内容区域上方时关闭
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View ll_pop_sex = view.findViewById(R.id.ll_pop_goal);
                int top = ll_pop_sex.getTop();
                int y = (int) event.getY();
                // Dismisses on release above the top of the ll_pop_goal container, and returns
                // true so every touch on the content view is consumed.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top) {
                        dismiss();
                    }
                }
                return true;
            }
        });

        TextView tv_pop_title = (TextView) view.findViewById(R.id.tv_pop_title);
        tv_pop_title.setText(title);

        initViews(view);
    }

    private void initViews(View view) {
        final ArrayList<String> sex = new ArrayList<>(content.length);
        // The wheel adapter takes a list, so the array is copied into one sized to match.
        Collections.addAll(sex, content);

        wv_change_goal = (WheelView) view.findViewById(R.id.wv_change_sex);
        WheelTextAdapter adapter = new WheelTextAdapter(mContext, sex, currentItem, mSelectedColor, mUnselectedColor);
        wv_change_goal.setViewAdapter(adapter);
        wv_change_goal.setVisibleItems(5);
        wv_change_goal.setCurrentItem(currentItem);

        // Both listeners only refresh the highlighted text; the chosen index is not stored until
        // confirm.
        wv_change_goal.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String text = (String) adapter.getItemText(wheel
                        .getCurrentItem());
                adapter.setSelectedText(text);
            }
        });
        wv_change_goal.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String text = (String) adapter.getItemText(wheel
                        .getCurrentItem());
                adapter.setSelectedText(text);
            }
        });
        TextView btn_pop_cancel = (TextView) view.findViewById(R.id.btn_pop_cancel);
        TextView btn_pop_query = (TextView) view.findViewById(R.id.btn_pop_query);
        btn_pop_cancel.setOnClickListener(this);
        btn_pop_query.setOnClickListener(this);
        //底部确定的颜色
        btn_pop_query.setBackground(ChangeIconColorUtil.getTintDrawable(mContext, R.drawable.bg_btn_rectangle_blue, mContext.getResources().getColor(mSelectedColor)));
    }


    @Override
    public void onClick(View v) {
        // Either button closes the popup, and only the confirm button calls the listener.
        dismiss();
        if (v.getId() == R.id.btn_pop_query) {
            currentItem = wv_change_goal.getCurrentItem();
            listener.onSexListener(currentItem);
        }
    }


    /**
     * Receives the index of the chosen entry in the content array.
     */
    public interface OnSexChangedListener {
        void onSexListener(int sex);
    }
}
