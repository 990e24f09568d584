/*
 * Shows a bottom-anchored, screen-wide dialog that lists strings in a RecyclerView above a cancel
 * row, and reports the tapped position to onDialogListener. The shorter constructors chain to the
 * four-argument one, which inflates the layout and calls init. init sets up the list, the window
 * style and the content, then initData builds the adapter from mList. Row taps and cancel taps
 * both end in dismiss, but only when a listener was given. setList replaces the list contents in
 * place and refreshes the adapter.
 */
package com.normevik.modulebase.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.modulebase.R;
import com.normevik.modulebase.widget.MyItemDecoration;

import java.util.ArrayList;

/**
 * 展示一个list
 */
public class ShowListDialog extends Dialog implements View.OnClickListener {


    /**
     * 弹出框对象
     */
    private View mDialogView;
    /**
     * 上下文
     */
    private Context mContext;

    private TextView mTvCancel;
    private RecyclerView rv_dialog_list;
    private ArrayList<String> mList;
    private onDialogListener mOnDialogListener;
    private DialogAdapter mAdapter;
    /**
     * Color int for the cancel text; -1 means keep the layout's color, and it is the value the
     * shorter constructors pass.
     */
    private int mCancelColor;

    public ShowListDialog(Context context, ArrayList<String> list, ShowListDialog.onDialogListener onDialogListener) {
        this(context, list, "", -1, onDialogListener);
    }

    public ShowListDialog(Context context, ArrayList<String> list,String cancelColor, ShowListDialog.onDialogListener onDialogListener) {
        this(context, list,cancelColor, -1, onDialogListener);
    }

    /**
     * The cancelColor string is used as the cancel row's text, not as a color; an empty string
     * keeps the layout's text.
     */
    public ShowListDialog(Context context, ArrayList<String> list,String cancelColor, int clr, onDialogListener onDialogListener) {
        super(context, R.style.MyDialog);
        mContext = context;
        mOnDialogListener = onDialogListener;
        mDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_list_data, null);//加载布局文件

        mCancelColor = clr;
        mList = list;
        init(cancelColor);

    }

    private void init(String cancelColor) {
        mTvCancel = mDialogView.findViewById(R.id.tv_dialog_photo_cancel);
        rv_dialog_list=mDialogView.findViewById(R.id.rv_dialog_list);

        rv_dialog_list.setLayoutManager(new LinearLayoutManager(mContext));
        rv_dialog_list.addItemDecoration(new MyItemDecoration(mContext, LinearLayoutManager.VERTICAL, 1, mContext.getResources().getColor(R.color.btnDisenableColor)));

        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            getWindow().setWindowAnimations(R.style.BottomDialogAnimation);
        }
        setContentView(mDialogView);
        setCancelable(true);
        initData(cancelColor);
        // Without a listener the cancel row gets no click handler and the custom color is not
        // applied, because this early return skips both.
        if (mOnDialogListener == null) {
            return;
        }
        mTvCancel.setOnClickListener(this);
        if (mCancelColor != -1) {
            mTvCancel.setTextColor(mCancelColor);
        }

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_dialog_photo_cancel) {
            if (mOnDialogListener != null) {
                mOnDialogListener.onCancelListener(v);
            }
            dismiss();
        }
    }

    @Override
    public void show() {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
        super.show();

        // Runs after super.show() and sets the window width to the display's full pixel width, for
        // example 1080 on a 1080-pixel-wide screen.
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null && getWindow() != null) {
            DisplayMetrics DisplayMetric = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(DisplayMetric);
            ViewGroup.LayoutParams params = getWindow().getAttributes();
            params.width = DisplayMetric.widthPixels;
            getWindow().setAttributes((WindowManager.LayoutParams) params);
        }


    }

    public void initData(String cancelColor) {
        if (!TextUtils.isEmpty(cancelColor)){
            mTvCancel.setText(cancelColor);
        }
//设置rv

        mAdapter = new DialogAdapter(mContext, mList, position -> {
            if (mOnDialogListener != null) {
                mOnDialogListener.onItemListener(position);

                dismiss();
            }
        });
        rv_dialog_list.setAdapter(mAdapter);
    }

    /**
     * 弹出框监听器
     */
    public interface onDialogListener {
        void onItemListener(int position);

        default void onCancelListener(View v) {

        }
    }

    public void setList(ArrayList<String> list) {
        // Copying first keeps the data when the caller passes mList itself. Otherwise clearing
        // mList would empty the source before addAll, leaving zero rows.
        ArrayList<String> items = new ArrayList<>(list);
        if (mList == null) {
            mList = new ArrayList<>();
        } else if (mList.size() > 0) {
            mList.clear();
        }
        mList.addAll(items);
        // mList is the object handed to the adapter in initData, so its contents change in place
        // rather than through a new adapter.
        mAdapter.notifyDataSetChanged();
    }
}
