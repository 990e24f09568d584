/*
 * Gives dialog fragments a shared frame: a transparent, optionally dimmed window sized to 80
 * percent of the screen width in onStart, a back-key rule and a guard against showing twice.
 * Subclasses supply a layout id and fill initView, initData and initListener, which onViewCreated
 * calls in that order. setBottom, setBackground and setCancelBlank only store flags, which
 * onCreateDialog and onActivityCreated read, so these setters must be called before show. The
 * mShow flag is set by show and cleared by dismiss, onDismiss and onDestroyView, and isShow
 * reports it.
 */
package com.normevik.modulebase.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.normevik.modulebase.R;

/**
 * 弹框父类
 */
public abstract class BaseDialogFragment extends DialogFragment {
    /**
     * Assigned in onViewCreated from the inflated view, so it is null before that call.
     */
    protected Context mContext;
    private boolean mBottom;//是否贴近底部
    private boolean mBackground = true;//是否有阴影背景
    private boolean mShow;//是否显示
    /**
     * Read only in onCreateDialog, so changing it after the dialog exists has no effect on that
     * dialog.
     */
    private boolean mCancelBlank = false;//是否允许点击屏幕外取消显示
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext(), R.style.MyDialog);
        // Cancelable is off, and outside touches follow mCancelBlank. The key listener below
        // returns true, consuming the key, only for the back key and only when mCancelBlank is
        // false, and it leaves every other key to normal handling.
        dialog.setCancelable(false);
        //设置是否允许点击屏幕外取消显示
        dialog.setCanceledOnTouchOutside(mCancelBlank);
        //监听
        dialog.setOnKeyListener((dialog1, keyCode, event) -> {
            if (mCancelBlank) {//如果允许外部点击,就什么都不做,返回false表示不处理,这样就达到点击外部取消显示
                return false;
            } else {//如果不允许外部点击,就监听是否点击了返回键,是的话拦截,表示已经处理了,这样点击返回键没反应,其他按钮正常处理
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        return dialog;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container);
    }
    
    protected abstract int getLayoutId();
    
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are looked up in initView before initData fills them and before initListener wires
        // them, so subclasses can rely on that order.
        mContext = view.getContext();
        initView(view);//初始化控件
        initData();//初始化数据
        initListener();//初始化监听
    }
    
    
    protected abstract void initView(View view);
    
    protected abstract void initData();
    
    protected abstract void initListener();
    
    //当Activity调用onCreate（）方法的时候调用
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = getDialog();
        if (dialog != null) {
            //将监听设置为空
            getDialog().setOnShowListener(null);
            getDialog().setOnCancelListener(null);
            getDialog().setOnDismissListener(null);
            Window window = dialog.getWindow();
            if (window != null) {
                DisplayMetrics d = new DisplayMetrics();
                //设置透明背景
                window.setBackgroundDrawable(new ColorDrawable(0x00000000));
                WindowManager.LayoutParams attributes = window.getAttributes();
                // A dimAmount of 0.5 half-darkens what lies behind the dialog, and 0.0 leaves it
                // undimmed.
                if (mBackground) {
                    attributes.dimAmount = (float) 0.5;
                } else {
                    attributes.dimAmount = (float) 0.0;
                }
                if (mBottom) {
                    // With mBottom set, the dialog sits at the bottom edge, 10 pixels up.
                    attributes.y = 10;
                    attributes.gravity = Gravity.BOTTOM;
                    attributes.width = (int) (d.widthPixels * 0.5);
                }
                window.setAttributes(attributes);
            }
        }
    }
    
    /**
     * 是否显示在底部
     */
    public BaseDialogFragment setBottom(boolean isbottom) {
        this.mBottom = isbottom;
        return this;
    }
    
    /**
     * 是否显示背景阴影
     */
    public BaseDialogFragment setBackground(boolean show) {
        this.mBackground = show;
        return this;
    }
    
    /**
     * 是否显示点击屏幕外取消
     */
    public BaseDialogFragment setCancelBlank(boolean show) {
        this.mCancelBlank = show;
        return this;
    }
    
    /**
     * 是否正在显示
     */
    public boolean isShow() {
        return mShow;
    }
    
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setOnDismissListener(this);
        } else {
            return;
        }
        //获DisplayMetrics视图的基本显示指标对象--这里就是手机屏幕的指标
        DisplayMetrics d = new DisplayMetrics();
        //判断Activity是否为空
        if (getActivity() != null) {
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(d);
            if (dialog.getWindow() == null) {
                return;//窗口为空则不处理
            }
            // On a 1080-pixel-wide screen this gives 864 pixels, with the height wrapping the
            // content. Nothing is sized when the activity or window is null.
            dialog.getWindow().setLayout((int) (d.widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
    
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // A second show is ignored while mShow is true. mShow is set only after super.show
            // returns, so if that call throws, the exception is printed and the flag stays false.
            if (!mShow) {
                super.show(manager, tag);
                mShow = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void show(FragmentManager manager) {
        // The tag is fixed, so every subclass shown this way uses the same fragment tag.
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
            // Clearing mShow before super.dismiss keeps the flag false even when dismiss throws.
            mShow = false;
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onDetach() {
        super.onDetach();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Also cleared here, so isShow reports false once the view is gone.
        mShow = false;
    }
}
