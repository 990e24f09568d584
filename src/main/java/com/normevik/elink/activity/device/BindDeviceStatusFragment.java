/*
 * Shows the state of a device-binding attempt: a loading animation while connecting, a success
 * title, or a failure title with an inflated panel of retry and cancel buttons. The constructors
 * store every value in the arguments Bundle, and onCreate reads them back, so a fragment the
 * system recreates keeps cid, vid, pid, icon URL, the show-connect flag and the result code.
 * onActivityCreated loads the device image and picks the first state. The host can then call
 * bindSuccess, bindFail or bindFailWatch to switch states; both failure buttons finish the host
 * activity.
 */
package com.normevik.elink.activity.device;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.normevik.elink.R;
import com.normevik.modulebase.utils.DeviceTypeUtils;
import com.normevik.modulebase.utils.GlideShowImgUtil;

public class BindDeviceStatusFragment extends Fragment implements View.OnClickListener {


    /**
     * Root of the inflated failure panel; it stays null until the stub is first inflated and keeps
     * that first result afterwards.
     */
    private View view;
    private ImageView img_loading_binding;
    private TextView tv_scan_tip, tv_scan_title,tv_tip2_bindfail;
    private ViewStub bind_device_failure;
    private boolean isShowConnect = true;
    private int code;
    private Button btnTtyAgain;
    private TextView cancel;
    private ImageView img_scan_device_ico;
    private String iconUrl;
    //产品cid
    private int cid;
    //产品vid
    private int vid;
    //产品pid
    private int pid;

    /**
     * For the system, which recreates the fragment (rotation, process restart) with its arguments.
     */
    public BindDeviceStatusFragment() {
    }

    public BindDeviceStatusFragment(int cid, int vid, int pid, String iconUrl) {
        this(cid, vid, pid, iconUrl, true, 0);
    }

    /**
     * For example, (1, 2, 3, url, false, 200) makes onActivityCreated show the success state
     * directly, with no loading animation.
     */
    public BindDeviceStatusFragment(int cid, int vid, int pid, String iconUrl, boolean isShowConnect, int code) {
        Bundle args = new Bundle();
        args.putInt("cid", cid);
        args.putInt("vid", vid);
        args.putInt("pid", pid);
        args.putString("iconUrl", iconUrl);
        args.putBoolean("isShowConnect", isShowConnect);
        args.putInt("code", code);
        setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws if the no-argument constructor was used and no arguments were
        // set, so callers should use the other constructors.
        Bundle args = requireArguments();
        cid = args.getInt("cid");
        vid = args.getInt("vid");
        pid = args.getInt("pid");
        iconUrl = args.getString("iconUrl");
        isShowConnect = args.getBoolean("isShowConnect");
        code = args.getInt("code");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_bind_device_status, container, false);
        img_loading_binding = view.findViewById(R.id.img_loading_binding);
        tv_scan_tip = view.findViewById(R.id.tv_scan_tip);
        tv_scan_title = view.findViewById(R.id.tv_scan_title);
        bind_device_failure = view.findViewById(R.id.bind_device_failure);
        img_scan_device_ico = view.findViewById(R.id.img_scan_device_ico);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        GlideShowImgUtil.showDefaultImgDevice(getContext(), DeviceTypeUtils.getDeviceBindImage(cid), iconUrl, img_scan_device_ico);
        // The four-argument constructor passes true and 0, so it always starts in the binding
        // view; with false, code 200 shows success and any other code, such as 0 or 404, shows
        // failure.
        if (isShowConnect) {
            //如果要显示链接状态
            bindingView();
        } else {
            //显示连接结果
            if (code == 200) {
                bindSuccess();
            } else {
                //失败
                bindFail();
            }
        }

    }

    /**
     * 绑定中的View
     */
    private void bindingView() {
        // The state methods are public or called after attachment, so this returns early when the
        // fragment is detached, since getString and getResources need a context.
        if (getContext() == null) {
            return;
        }
        tv_scan_title.setText(getString(R.string.bind_device_title));
        tv_scan_title.setTextColor(getResources().getColor(R.color.colorPrimary));
        // The same title view is reused, so this removes a failure icon left by an earlier failure
        // state.
        tv_scan_title.setCompoundDrawables(null, null, null, null);
        tv_scan_tip.setText(getString(R.string.connect_device_tips_2));
        tv_scan_tip.setVisibility(View.VISIBLE);
        img_loading_binding.setVisibility(View.VISIBLE);
        startAnimation(img_loading_binding);
    }

    /**
     * 连接成功View
     */
    private void bindSuccessView() {
        if (getContext() == null) {
            return;
        }

        tv_scan_title.setText(getString(R.string.connected_successfully_tips));
        tv_scan_title.setTextColor(getResources().getColor(R.color.colorPrimary));
        tv_scan_title.setCompoundDrawables(null, null, null, null);
        tv_scan_tip.setVisibility(View.GONE);
        // Stops the frame animation before hiding it so it does not keep running while invisible.
        stoptAnimation(img_loading_binding);
        img_loading_binding.setVisibility(View.GONE);

    }

    /**
     * 绑定失败的view
     */
    private void bindFailView() {
        // The title check also covers a call made before onCreateView has found the views.
        if (getContext() == null || tv_scan_title == null) {
            return;
        }
        tv_scan_title.setText(getString(R.string.connected_failed_tips_txt));
        tv_scan_title.setTextColor(getResources().getColor(R.color.publicWarningRed));
        Drawable drawable = getResources().getDrawable(R.drawable.wifi_ble_connect_failed_tips);
        // setCompoundDrawables draws with the bounds it is given, so without this the icon would
        // have zero size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_scan_title.setCompoundDrawables(drawable, null, null, null);
        tv_scan_tip.setVisibility(View.GONE);
        stoptAnimation(img_loading_binding);
        img_loading_binding.setVisibility(View.GONE);


        try {
            // A ViewStub can inflate only once; a second failure call throws
            // IllegalStateException, and the catch makes the already inflated panel visible again,
            // since the stub forwards visibility to the view it inflated.
            view = bind_device_failure.inflate();
        } catch (IllegalStateException ed) {
            //view已经添加过了, 这种情况下会抛出异常
            bind_device_failure.setVisibility(View.VISIBLE);
        }
        // Buttons are looked up and given listeners only on the first failure shown; later calls
        // reuse them.
        if (btnTtyAgain == null && cancel == null) {
            if (view != null) {
                btnTtyAgain = view.findViewById(R.id.btn_tryagain_bindfail);
                cancel = view.findViewById(R.id.btn_cancel_bindfail);
                btnTtyAgain.setOnClickListener(this);
                cancel.setOnClickListener(this);
            }
        }


    }

    /**
     * 绑定成功
     */
    public void bindSuccess() {
        bindSuccessView();

    }

    /**
     * 绑定失败
     */
    public void bindFail() {
        bindFailView();
    }


    /**
     * 手表绑定失败页面
     */
    public void bindFailWatch() {

        if (getContext() == null || tv_scan_title == null) {
            return;
        }
        tv_scan_title.setText(getString(R.string.connected_failed_tips_txt));
        tv_scan_title.setTextColor(getResources().getColor(R.color.publicWarningRed));
        Drawable drawable = getResources().getDrawable(R.drawable.wifi_ble_connect_failed_tips);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_scan_title.setCompoundDrawables(drawable, null, null, null);
        tv_scan_tip.setVisibility(View.GONE);
        stoptAnimation(img_loading_binding);
        img_loading_binding.setVisibility(View.GONE);


        try {
            view = bind_device_failure.inflate();
        } catch (IllegalStateException ed) {
            //view已经添加过了, 这种情况下会抛出异常
            bind_device_failure.setVisibility(View.VISIBLE);
        }
        // Because the lookup runs only while the buttons are still null, the watch-specific second
        // tip is set only when this is the first failure state shown; after bindFail it keeps the
        // default text.
        if (btnTtyAgain == null && cancel == null) {
            if (view != null) {
                btnTtyAgain = view.findViewById(R.id.btn_tryagain_bindfail);
                cancel = view.findViewById(R.id.btn_cancel_bindfail);
                tv_tip2_bindfail =view.findViewById(R.id.tv_tip2_bindfail);
                tv_tip2_bindfail.setText(getResources().getString(R.string.connected_failed_tips_3));
                btnTtyAgain.setOnClickListener(this);
                cancel.setOnClickListener(this);
            }
        }

    }

    /**
     * 开始动画
     *
     * @param imageView imageView
     */
    private void startAnimation(ImageView imageView) {
        // The cast requires the layout to give this ImageView an AnimationDrawable; any other
        // drawable throws ClassCastException here.
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
        animationDrawable.start();
    }

    /**
     * 停止动画
     *
     * @param imageView imageView
     */
    private void stoptAnimation(ImageView imageView) {
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
        animationDrawable.stop();
    }

    /**
     * The image is loaded only in onActivityCreated, so a new URL set afterwards is not shown now;
     * writing it into the arguments makes a recreated fragment use it.
     */
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        requireArguments().putString("iconUrl", iconUrl);
    }

    @Override
    public void onClick(View v) {
        // Both buttons finish the host activity; retry here is handled by whatever screen the user
        // returns to.
        if (v.getId() == R.id.btn_tryagain_bindfail) {
            getActivity().finish();
        } else if (v.getId() == R.id.btn_cancel_bindfail) {
            //关闭
            getActivity().finish();
        }
    }

}
