/*
 * Shows a prompt to add a desktop shortcut, with a cancel button, a confirm button that calls
 * AppStart.startUseSetActivity, a learn-more link that dismisses and navigates with ARouter, and a
 * tickable tip. On view creation it checks SP.getInstance().getDesktopShortcut(): when that
 * returns 1 it shows a toast and dismisses at once; otherwise it unticks the tip, which passes 0
 * to setDesktopShortcut. Ticking the tip passes 1, so the next time this dialog is created it
 * closes itself. Window setup, the back-key rule and the mShow guard follow the same pattern as
 * BaseDialogFragment, which this class does not extend.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.normevik.modulebase.R;
import com.normevik.modulebase.utils.AppStart;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.SP;

/**
 * 添加桌面快捷方式提示弹框
 */
public class DesktopShortcutDialogFragment extends DialogFragment {
    private static String TAG = DesktopShortcutDialogFragment.class.getName();
    private LinearLayoutCompat ll;
    private Context mContext;
    private TextView mTvTitle;//标题
    private TextView mTvCancel;//取消文字
    private TextView mTvSucceed;//设置成功
    private TextView mTvContent;//内容
    private TextView mTvHintDataTip;//提示
    private View view_cancel_line;//取消线
    private TextView mTvLearnMore;//了解更多
    private CharSequence mTitle = "";//标题内容
    private CharSequence mContent = "";//内容
    private boolean isCenter = false;//内容是否居中
    private CharSequence mCancel = "";//取消内容
    /**
     * A color of 0 means the view keeps its layout color; initColor, setCancel and setOk skip
     * applying 0.
     */
    private int mCancelColor = 0;//取消内容
    private CharSequence mOkStr = "";//确认内容
    private int mOkColor = 0;//确认内容--
    private boolean mBottom = false;//是否贴近底部
    private boolean mBackground = true;//是否有阴影背景
    private boolean mShow;//是否显示
    
    /**
     * Defaults to true here, unlike BaseDialogFragment, and is read only in onCreateDialog, so
     * setCancelBlank must come before show.
     */
    private boolean mCancelBlank = true;//是否允许点击屏幕外取消显示
    
    /**
     * The factory takes no arguments; text, colors and flags are applied afterwards through the
     * chained setters.
     */
    public static DesktopShortcutDialogFragment newInstance() {
        return new DesktopShortcutDialogFragment();
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        L.i(TAG, "onCreateDialog1");
        Dialog dialog = new Dialog(requireContext(), R.style.MyDialog);
        // Cancelable is off. With mCancelBlank true, the key listener passes every key on and
        // outside touches close the dialog; with it false, the back key is consumed.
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
        L.i(TAG, "onCreateView2");
        // Inflates a fixed layout, so every id looked up in initView must exist in it.
        return inflater.inflate(R.layout.dialog_desktop_shortcut, container);
    }
    
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        L.i(TAG, "onViewCreated3");
        mContext = view.getContext();
        initView(view);//初始化控件
        // A value of 1 closes the dialog before the user can act on it. A value of 0, or any other
        // value such as 2, unticks the tip, and that call passes 0 to setDesktopShortcut, so an
        // unexpected value is replaced by 0 here.
        int tag = SP.getInstance().getDesktopShortcut();

        if (tag == 1) {
            MyToast.makeText(mContext,R.string.desktop_shortcut_hint, Toast.LENGTH_SHORT);
            dismiss();
        } else if (tag == 0) {
            selectTip(false);
        } else {
            selectTip(false);
        }
    }
    
    
    //当Activity调用onCreate（）方法的时候调用
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        L.i(TAG, "onActivityCreated");
        Dialog dialog = getDialog();
        if (dialog != null) {
            //将监听设置为空
            getDialog().setOnShowListener(null);
            getDialog().setOnCancelListener(null);
            getDialog().setOnDismissListener(null);
            Window window = dialog.getWindow();
            Window dialogWindow = getDialog().getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(0x00000000));
                WindowManager.LayoutParams attributes = window.getAttributes();
                // Dimming is 0.5 with mBackground true and 0.0 otherwise; mBottom moves the dialog
                // to the bottom edge, 10 pixels up, without changing its width here.
                if (mBackground) {
                    attributes.dimAmount = (float) 0.5;
                } else {
                    attributes.dimAmount = (float) 0.0;
                }
                if (mBottom) {
                    attributes.y = 10;
                    attributes.gravity = Gravity.BOTTOM;
                }
                window.setAttributes(attributes);
            }
        }
    }
    
    private void initView(View view) {
        mTvTitle = view.findViewById(R.id.tv_hint_data_title);
        mTvCancel = view.findViewById(R.id.tv_hint_data_cancel);
        view_cancel_line = view.findViewById(R.id.view_cancel_line);
        mTvLearnMore = view.findViewById(R.id.tv_desktop_shortcut_learn_more);
        mTvSucceed = view.findViewById(R.id.tv_hint_data_ok);
        mTvContent = view.findViewById(R.id.tv_hint_data_context);
        mTvHintDataTip = view.findViewById(R.id.tv_hint_data_tip);
        // The tag holds the tick state as a Boolean. This initial true is replaced by false when
        // onViewCreated calls selectTip(false), unless the dialog is dismissed for a value of 1
        // first.
        mTvHintDataTip.setTag(true);
        mTvCancel.setOnClickListener(v -> {
            dismiss();
        });
        mTvSucceed.setOnClickListener(v -> {
            // Confirm starts the activity but leaves this dialog open.
            AppStart.startUseSetActivity(mContext);
        });
        mTvHintDataTip.setOnClickListener(v -> {
            // Each click flips the tick: a tag of false leads to selectTip(true), which also
            // passes 1 to setDesktopShortcut.
            selectTip(!(Boolean) mTvHintDataTip.getTag());
        });
        mTvLearnMore.setOnClickListener(v -> {
            // Dismisses first, then navigates to the web view route with a url, a title from
            // resources and jsCode 0.
            dismiss();
            ARouter.getInstance().build("/app/WebViewActivity")
                    .withString("url", "https://app.example/app/createLinkIcon.html")
                    // 标题栏文字
                    .withString("title", getString(R.string.add_shortcut_title_1))
                    .withInt("jsCode", 0)
                    .navigation();
        });

    }

    /**
     * Keeps three things in step: the view tag read by the click toggle, the checkbox icon on the
     * left, and the value passed to setDesktopShortcut, which is 1 when ticked and 0 when not.
     */
    private void selectTip(boolean isSelect) {
        if (isSelect) {
            mTvHintDataTip.setTag(true);
            mTvHintDataTip.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.choose_room_on), null, null, null);
            mTvHintDataTip.setCompoundDrawablePadding(15);
            SP.getInstance().setDesktopShortcut(1);
        } else {
            mTvHintDataTip.setTag(false);
            mTvHintDataTip.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.choose_room), null, null, null);
            mTvHintDataTip.setCompoundDrawablePadding(15);
            SP.getInstance().setDesktopShortcut(0);
        }
    }


    
    private void initData() {
        initData(mTitle, mContent, isCenter, mCancel, mOkStr);
    
        initColor(mCancelColor, mOkColor);
    }
    
    /**
     * 设置控件颜色
     */
    public DesktopShortcutDialogFragment initColor(int cancelColor, int sureColor) {
        // Stores both colors, then applies each one only to a view that exists and only when it is
        // non-zero, so a call before the view is created just records the colors.
        this.mCancelColor = cancelColor;
        this.mOkColor = sureColor;
        if (mTvCancel != null) {
            //设置取消颜色
            if (mCancelColor != 0) {//如果传递的颜色不等于0
                mTvCancel.setTextColor(mCancelColor);
            }
        }
        if (mTvSucceed != null) {
            //设置确定颜色
            if (mOkColor != 0) {//如果传递的颜色不等于0
                mTvSucceed.setTextColor(mOkColor);
            }
        }
        return this;
    }
    
    /**
     * 设置内容
     *
     * @param content 内容
     * @param center  是否居中
     */
    public DesktopShortcutDialogFragment setContent(CharSequence content, boolean center) {
        // Null hides the content view, an empty string leaves it as it was, and other text is set.
        // For example, setContent(null, true) hides the view but still sets centered gravity.
        this.mContent = content;
        this.isCenter = center;
        // Before initView has run, only the fields are updated.
        if (mTvContent == null) {
            return this;
        }
        //设置文字
        if (mContent == null || mContent.equals("")) {
            if (mContent == null) {
                mTvContent.setVisibility(View.GONE);
            }
        } else {
            mTvContent.setText(this.mContent);
        }
        //是否居中
        if (this.isCenter) {
            // 文字在水平方向和垂直方向上都处于居中位置
            mTvContent.setGravity(Gravity.CENTER);
        } else {
            // 文字在垂直方向上处于居中位置，而不在水平方向上水平居中
            mTvContent.setGravity(Gravity.CENTER_VERTICAL);
        }
        return this;
    }
    
    
    /**
     * 设置标题
     */
    public DesktopShortcutDialogFragment setTitle(CharSequence title) {
        // Same rule as setContent: null hides the title, empty leaves it unchanged, other text is
        // shown, and the view is untouched until initView has run.
        this.mTitle = title;
        if (mTvTitle == null) {
            return this;
        }
        //设置标题
        if (mTitle == null || mTitle.equals("")) {
            if (mTitle == null) {
                mTvTitle.setVisibility(View.GONE);
            }
        } else {
            mTvTitle.setText(this.mTitle);
        }
        return this;
    }
    
    
    /**
     * 设置取消内容和颜色
     */
    public DesktopShortcutDialogFragment setCancel(CharSequence cancel, int cancelColor) {
        this.mCancel = cancel;
        this.mCancelColor = cancelColor;
        if (mTvCancel == null) {
            return this;
        }
        //设置取消文字
        if (mCancel == null || mCancel.equals("")) {
            // A null cancel text hides both the button and its divider line, leaving only the
            // confirm side visible.
            if (mCancel == null) {
                mTvCancel.setVisibility(View.GONE);
                view_cancel_line.setVisibility(View.GONE);
            }
        } else {
            mTvCancel.setText(this.mCancel);
        }
        //设置取消颜色
        if (mCancelColor != 0) {//如果传递的颜色不等于0
            mTvCancel.setTextColor(mCancelColor);
        }
        return this;
    }
    
    /**
     * 设置确定内容和颜色
     */
    public DesktopShortcutDialogFragment setOk(CharSequence ok, int okColor) {
        this.mOkStr = ok;
        this.mOkColor = okColor;
        if (mTvSucceed == null) {
            return this;
        }
        //设置确定文字
        if (mOkStr == null || mOkStr.equals("")) {
            // Null hides the confirm button; unlike setCancel, there is no divider to hide.
            if (mOkStr == null) {
                mTvSucceed.setVisibility(View.GONE);
            }
        } else {
            mTvSucceed.setText(this.mOkStr);
        }
        //设置确定颜色
        if (mOkColor != 0) {//如果传递的颜色不等于0
            mTvSucceed.setTextColor(mOkColor);
        }
        return this;
    }
    
    /**
     * 是否显示在底部
     */
    public DesktopShortcutDialogFragment setBottom(boolean isbottom) {
        // This flag and the one set by setBackground are read in onActivityCreated, so both must
        // be set before show.
        this.mBottom = isbottom;
        return this;
    }
    
    /**
     * 是否显示背景阴影
     */
    public DesktopShortcutDialogFragment setBackground(boolean show) {
        this.mBackground = show;
        return this;
    }
    
    /**
     * 是否显示点击屏幕外取消
     */
    public DesktopShortcutDialogFragment setCancelBlank(boolean show) {
        this.mCancelBlank = show;
        return this;
    }
    
    /**
     * 是否正在显示
     */
    public boolean isShow() {
        return mShow;
    }
    
    /**
     * @param title         主标题 --必填
     * @param content       副标题
     * @param isCenter      内容 是否居中显示
     * @param cancelContent 左边文字
     * @param surcessRtring 右边文字
     */
    public DesktopShortcutDialogFragment initData(CharSequence title, CharSequence content, boolean isCenter, CharSequence cancelContent,
                                                  CharSequence surcessRtring) {
        //设置标题
        setTitle(title);
        //设置内容
        setContent(content, isCenter);
        //设置取消
        setCancel(cancelContent, mCancelColor);
        //设置确定
        setOk(surcessRtring, mOkColor);
        return this;
    }
    
    /**
     * 设置默认取消和 确定
     *
     * @param title   主标题
     * @param content 副标题
     */
    public DesktopShortcutDialogFragment initData(CharSequence title, CharSequence content) {
        // Empty strings for both buttons leave their texts as the layout defines them, and the
        // content is not centered.
        return initData(title, content, false, "", "");
    }
    
    /**
     * @param title         主标题 --必填
     * @param content       副标题
     * @param cancelContent 左边文字
     * @param surcessRtring 右边文字
     */
    public DesktopShortcutDialogFragment initData(CharSequence title, CharSequence content, CharSequence cancelContent,
                                                  CharSequence surcessRtring) {
        // Passes false for centering; a null button text hides that button.
        return initData(title, content, false, cancelContent, surcessRtring);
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
            // On a 1080-pixel-wide screen the window becomes 864 pixels wide, with the height
            // wrapping the content. Nothing is sized when the activity or window is null.
            dialog.getWindow().setLayout((int) (d.widthPixels * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
    
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // A second show is ignored while mShow is true. mShow is set after super.show returns,
            // so an exception from that call leaves it false.
            if (!mShow) {
                super.show(manager, tag);
                mShow = true;
            }
        } catch (Exception e) {
            L.e(TAG, "显示异常");
            e.printStackTrace();
        }
    }
    
    public void show(FragmentManager manager) {
        // Uses the same fixed tag as BaseDialogFragment's one-argument show.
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
            // mShow is cleared before super.dismiss, so it is false even if dismiss throws.
            // onViewCreated goes through this path when it closes the dialog for a stored 1.
            mShow = false;
            super.dismiss();
        } catch (Exception e) {
            L.e(TAG, "关闭异常");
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
        // Also cleared when the view is destroyed, so isShow reports false afterwards.
        mShow = false;
    }
}
