/*
 * A full-screen dialog that shows a name, a one-time password and a hint passed in as arguments.
 * It can share a screenshot of its top panel to WeChat or Facebook. newInstance stores the strings
 * as arguments. onCreateView inflates the layout, binds the views, wires the clicks and registers
 * the dialog as the ThirdLoginShare listener. onActivityCreated then sizes the window and fills
 * the text from the arguments. The share result arrives through onComplete, onError or onCancel,
 * and each of these shows a toast and dismisses.
 */
package com.normevik.modulelock.dailog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.normevik.modulebase.HelpAppConfig;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.ShareSaveUtils;
import com.normevik.modulelock.R;
import com.normevik.modulethird.ThirdLoginShare;
import com.normevik.modulethird.listener.PlatformActionListener;
import com.normevik.modulethird.utils.ThirdBean;

public class LockShareOneTimePwdDialog extends DialogFragment implements View.OnClickListener, PlatformActionListener<ThirdBean> {
    private static String TAG = LockShareOneTimePwdDialog.class.getName();

    /**
     * This is taken from the inflated view and used for toasts and the Facebook install check. It
     * is null before onCreateView.
     */
    private Context mContext;
    /**
     * 微信、Facebook分享
     */
    private ImageView img_dialog_share_one_time_wechat, img_dialog_share_one_time_facebook;
    /**
     * 关闭、密码、名称、提示
     */
    private TextView tv_dialog_share_one_time_pwd_cancel, tv_dialog_share_one_time_pwd, tv_dialog_share_one_time_name, tv_dialog_share_one_time_hint;
    private ConstraintLayout cl_dialog_lock_one_time_top;
    /**
     * An optional listener, told only when the cancel text is tapped.
     */
    private onDialogListener mOnDialogListener;
    /**
     * The screenshot is taken on the first share tap and reused on later taps. Text changed after
     * that first capture therefore never appears in a shared image.
     */
    private Bitmap mBitmap = null;


    /**
     * The keys "name", "password" and "hint" must match the ones read in onActivityCreated.
     * Fragment arguments survive recreation, so the text comes back after a configuration change.
     */
    public static LockShareOneTimePwdDialog newInstance(String name, String pwd, String hint) {
        Bundle args = new Bundle();
        args.putString("name", name);
        args.putString("password", pwd);
        args.putString("hint", hint);
        LockShareOneTimePwdDialog fragment = new LockShareOneTimePwdDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.i(TAG, "onCreate");
        //设置对话框无边框背景
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.MyDialog);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        L.i(TAG, "onActivityCreated");
        Dialog dialog = getDialog();
        //dialog 的相关属性配置
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();

                // Bottom gravity with match-parent width and height makes the window fill the
                // screen.
                layoutParams.gravity = Gravity.BOTTOM;
                //匹配父容器的宽高
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                //设置屏幕大小
                window.setAttributes(layoutParams);
            }
            // This runs after onCreateView in the fragment lifecycle, so the text views are
            // already bound when initData uses them. It is skipped if there is no dialog.
            if (getArguments() != null) {
                initData(getArguments().getString("name"), getArguments().getString("password"), getArguments().getString("hint"));
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        L.i(TAG, "onCreateView");

        View view = inflater.inflate(R.layout.dialog_lock_share_one_time, container, false);
        mContext = view.getContext();
        initView(view);
        initListener();
        // The icons are only hidden; their click listeners are still attached.
        if (!HelpAppConfig.SUPPORT_FACE_BOOK) {//不支持FaceBook分享
            img_dialog_share_one_time_facebook.setVisibility(View.GONE);
        }
        if (!HelpAppConfig.SUPPORT_WECHAT) {//不支持微信分享
            img_dialog_share_one_time_wechat.setVisibility(View.GONE);
        }
        return view;
    }

    private void initListener() {
        img_dialog_share_one_time_wechat.setOnClickListener(this);
        img_dialog_share_one_time_facebook.setOnClickListener(this);
        tv_dialog_share_one_time_pwd_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_dialog_share_one_time_wechat) {//分享微信
            // This captures the top panel as a bitmap on first use. WeChat and Facebook then share
            // the same cached image.
            if (mBitmap == null) {
                mBitmap =  ShareSaveUtils.screenshotView(cl_dialog_lock_one_time_top);
            }
            if (ThirdLoginShare.getInstance().isWXAppInstalled()) {
                ThirdLoginShare.getInstance().wxBitmapShare(mBitmap, 0);
            } else {
                L.i(TAG, "未安装微信");
                MyToast.makeText(mContext, mContext.getString(R.string.not_install_wechat_tips), Toast.LENGTH_SHORT);
            }
        } else if (id == R.id.img_dialog_share_one_time_facebook) {//分享Facebook
            if (mBitmap == null) {
                mBitmap = ShareSaveUtils.screenshotView(cl_dialog_lock_one_time_top);
            }
            if (ThirdLoginShare.getInstance().isFacebookInstalled(mContext)) {
                // Facebook gets this dialog as an explicit callback. The WeChat path relies on the
                // listener registered in initView.
                ThirdLoginShare.getInstance().fbBitmapShare(mBitmap, this);
            } else {
                L.i(TAG, "未安装Facebook");
                MyToast.makeText(mContext, mContext.getString(R.string.not_install_facebook_tips), Toast.LENGTH_SHORT);
            }
        } else if (id == R.id.tv_dialog_share_one_time_pwd_cancel) {//取消
            // The listener is told before dismiss runs, so it can still read the dialog's state.
            if (mOnDialogListener != null) {
                mOnDialogListener.cancelListener(v);
            }
            dismiss();
        }
    }

    @Override
    public void onComplete(ThirdBean bean) {
        L.i(TAG, "分享成功");
        MyToast.makeText(mContext, R.string.share_completed_tips, Toast.LENGTH_SHORT);
        dismiss();
    }

    @Override
    public void onError(int errorCode) {
        L.i(TAG, "分享失败");
        MyToast.makeText(mContext, R.string.share_failed_tips, Toast.LENGTH_SHORT);
        dismiss();
    }

    @Override
    public void onCancel(int cancelCode) {
        L.i(TAG, "分享取消");
        MyToast.makeText(mContext, R.string.share_cnceled_tips, Toast.LENGTH_SHORT);
        dismiss();
    }

    public void initData(String name, String pwd, String hint) {
        // Each field is set only when its value is non-empty and its view is bound. A null or
        // empty value leaves the layout's default text.
        if (!TextUtils.isEmpty(name)) {
            if (tv_dialog_share_one_time_name != null) {
                tv_dialog_share_one_time_name.setText(name);
            }
        }
        if (!TextUtils.isEmpty(pwd)) {
            if (tv_dialog_share_one_time_pwd != null) {
                tv_dialog_share_one_time_pwd.setText(pwd);
            }
        }
        if (!TextUtils.isEmpty(hint)) {
            if (tv_dialog_share_one_time_hint != null) {
                tv_dialog_share_one_time_hint.setText(hint);
            }
        }
    }

    private void initView(@NonNull View view) {
        cl_dialog_lock_one_time_top = view.findViewById(R.id.cl_dialog_lock_one_time_top);
        tv_dialog_share_one_time_name = view.findViewById(R.id.tv_dialog_share_one_time_name);
        tv_dialog_share_one_time_pwd = view.findViewById(R.id.tv_dialog_share_one_time_pwd);
        tv_dialog_share_one_time_hint = view.findViewById(R.id.tv_dialog_share_one_time_hint);
        img_dialog_share_one_time_wechat = view.findViewById(R.id.img_dialog_share_one_time_wechat);
        img_dialog_share_one_time_facebook = view.findViewById(R.id.img_dialog_share_one_time_facebook);
        tv_dialog_share_one_time_pwd_cancel = view.findViewById(R.id.tv_dialog_share_one_time_pwd_cancel);
        // This registers the dialog on the shared ThirdLoginShare instance every time the view is
        // created.
        ThirdLoginShare.getInstance().setListener(this);
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        try {
            // Exceptions from super.show, such as a show after the host saved its state, are
            // printed instead of thrown.
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * dialogListener 设置监听.
     */

    public interface onDialogListener {
        /**
         * 取消监听
         *
         * @param v
         */
        default void cancelListener(View v) {
        }
    }

    /**
     * dialogListener 设置监听
     *
     * @param onDialogListener
     */
    public void setOnDialogListener(onDialogListener onDialogListener) {
        // This replaces any earlier listener. Passing null turns off the cancel callback, because
        // onClick checks for null.
        this.mOnDialogListener = onDialogListener;
    }
}
