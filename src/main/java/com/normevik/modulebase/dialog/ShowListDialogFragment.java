/*
 * Holds the dialog's settings in fields filled by the chained setters. initData applies the title
 * and cancel texts and wraps the entry list in a DialogStringImageAdapter; its click callback
 * reports the position and dismisses. onStart then sizes the window to a share of the screen width
 * and, when setBottom was given true, moves it by mBottomDistance. setBottom, setBackground and
 * setCancelBlank forward to the base class and are overridden so that a chain keeps this class's
 * type.
 */
package com.normevik.modulebase.dialog;

import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.modulebase.R;
import com.normevik.modulebase.widget.MyItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表选择弹框: an optional title, a list of entries (icon and text) and a cancel button. Tapping
 * an entry reports its position and closes the dialog. The setters return the dialog for chaining
 * and are read when it is shown.
 */
public class ShowListDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private TextView mTvTitle;
    private TextView mTvCancel;
    private RecyclerView mRecyclerView;

    /**
     * Null by default, so the title row stays hidden unless setTitle gives text.
     */
    private CharSequence mTitle;
    private CharSequence mCancel = "";
    private int mCancelColor;
    private List<DialogStringImageAdapter.DialogStringImageBean> mList = new ArrayList<>();
    private OnDialogListener mOnDialogListener;
    /**
     * Copy of the flag passed to setBottom, kept here because onStart reads it to decide whether
     * to move the window.
     */
    private boolean mBottom;
    private int mBottomDistance = 10;
    private float mWidthPercent = 0.8f;

    public static ShowListDialogFragment newInstance() {
        return new ShowListDialogFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_show_list;
    }

    @Override
    protected void initView(View view) {
        mTvTitle = view.findViewById(R.id.tv_show_list_title);
        mTvCancel = view.findViewById(R.id.tv_show_list_cancel);
        mRecyclerView = view.findViewById(R.id.rv_show_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.addItemDecoration(new MyItemDecoration(mContext, LinearLayoutManager.VERTICAL, 1,
                mContext.getResources().getColor(R.color.lightGrayTextColor)));
    }

    @Override
    protected void initData() {
        // An empty or null title hides the title row.
        if (mTitle == null || mTitle.length() == 0) {
            mTvTitle.setVisibility(View.GONE);
        } else {
            mTvTitle.setVisibility(View.VISIBLE);
            mTvTitle.setText(mTitle);
        }
        // Unlike the title, an empty cancel text keeps the button with its layout text; only null
        // hides it.
        if (mCancel == null) {
            mTvCancel.setVisibility(View.GONE);
        } else if (mCancel.length() > 0) {
            mTvCancel.setText(mCancel);
        }
        // The colour is applied even when the button is hidden, where it has no visible effect.
        if (mCancelColor != 0) {
            mTvCancel.setTextColor(mCancelColor);
        }
        // On every tap the listener is called first, if one is set, and then the dialog closes.
        mRecyclerView.setAdapter(new DialogStringImageAdapter(mContext, mList, position -> {
            if (mOnDialogListener != null) {
                mOnDialogListener.onItemListener(position);
            }
            dismiss();
        }));
    }

    @Override
    protected void initListener() {
        mTvCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_show_list_cancel) {
            dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Window sizing needs the dialog, its window and the activity's display. If any of them is
        // missing, the default size is left.
        if (dialog == null || dialog.getWindow() == null || getActivity() == null) {
            return;
        }
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The width comes from the screen width in pixels, e.g. 1080 px at 0.8 gives 864 px. The
        // height follows the content.
        dialog.getWindow().setLayout((int) (dm.widthPixels * mWidthPercent), ViewGroup.LayoutParams.WRAP_CONTENT);
        if (mBottom) {
            // attributes.y shifts the window by mBottomDistance px. Which edge the shift is
            // measured from depends on the window's gravity.
            WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
            attributes.y = mBottomDistance;
            dialog.getWindow().setAttributes(attributes);
        }
    }

    /**
     * @param title 标题, null or empty hides it
     */
    public ShowListDialogFragment setTitle(CharSequence title) {
        mTitle = title;
        return this;
    }

    /**
     * @param cancel 取消按钮文字: null hides the button, empty keeps the layout text
     * @param color  文字颜色, 0 keeps the layout colour
     */
    public ShowListDialogFragment setCancel(CharSequence cancel, int color) {
        mCancel = cancel;
        mCancelColor = color;
        return this;
    }

    public ShowListDialogFragment setList(List<DialogStringImageAdapter.DialogStringImageBean> list) {
        // Null becomes an empty list, so the adapter always gets a list. A given list is stored as
        // it is, not copied.
        mList = list == null ? new ArrayList<>() : list;
        return this;
    }

    public ShowListDialogFragment setOnDialogListener(OnDialogListener onDialogListener) {
        mOnDialogListener = onDialogListener;
        return this;
    }

    /**
     * 底部距离(px) when shown at the bottom
     */
    public ShowListDialogFragment setBottomDistance(int bottomDistance) {
        mBottomDistance = bottomDistance;
        return this;
    }

    /**
     * 宽度占屏幕的比例, 0.8 by default
     */
    public ShowListDialogFragment setWidthPercent(float widthPercent) {
        mWidthPercent = widthPercent;
        return this;
    }

    /**
     * Sets both the base class's flag and the local copy that onStart reads.
     */
    @Override
    public ShowListDialogFragment setBottom(boolean isbottom) {
        super.setBottom(isbottom);
        mBottom = isbottom;
        return this;
    }

    @Override
    public ShowListDialogFragment setBackground(boolean show) {
        super.setBackground(show);
        return this;
    }

    @Override
    public ShowListDialogFragment setCancelBlank(boolean show) {
        super.setCancelBlank(show);
        return this;
    }

    public interface OnDialogListener {
        /**
         * @param position 点击的列表位置
         */
        void onItemListener(int position);
    }
}
