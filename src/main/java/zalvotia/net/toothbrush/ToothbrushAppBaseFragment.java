/*
 * Base for the app's fragments: onCreateView inflates the subclass's layout and creates a message
 * handler, and onViewCreated stores the context, restores saved state through saveData, then runs
 * initView, initData and initListener in that fixed order. The handler forwards messages to
 * uiHandlerMessage through a weak reference, and pending messages are cleared when the view is
 * destroyed. Helpers show and hide a single reusable loading dialog, dim the host window while a
 * popup is open, and hold the callback used to pass events up to the activity.
 */
package zalvotia.net.toothbrush;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.normevik.greendaolib.bean.Device;
import com.normevik.modulebase.dialog.LoadingIosDialogFragment;

import java.lang.ref.WeakReference;

public abstract class ToothbrushAppBaseFragment extends Fragment {
    /**
     * Runtime class name, so each subclass gets its own tag without overriding this.
     */
    protected String TAG = getClass().getName();
    protected Context mContext;
    /**
     * Stays null until onCreateView runs and is replaced with a new handler each time the view is
     * recreated.
     */
    protected Handler mHandler;
    protected Device device;
    /**
     * 回调fragment给activity
     */
    protected FragmentToActivity fragmentToActivity;
    //loading
    private LoadingIosDialogFragment mDialogFragment;

    protected abstract int getLayoutId();

    //初始化view
    protected abstract void initView(View view);

    //初始化数据
    protected abstract void initData();

    //初始化监听
    protected abstract void initListener();


    protected abstract void uiHandlerMessage(Message msgBase);

    /**
     * Called only when there is saved state, before init, so restored values are ready for
     * initView and initData.
     */
    protected void saveData(Bundle savedInstanceState) {
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = null;
        // A layout id of 0 gives a null view; the framework then skips onViewCreated, so init
        // never runs.
        if (getLayoutId() != 0) {
            view = inflater.inflate(getLayoutId(), container, false);
        }
        mHandler = new MyHandler(this);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        mContext = view.getContext();
        if (savedInstanceState != null) {
            // Restoration happens before init, so the subclass setup steps can see the restored
            // state.
            saveData(savedInstanceState);
        }
        init(view);
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    /**
     * 初始化事件
     */
    protected final void init(View view) {
        initView(view);
        initData();
        initListener();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mHandler != null) {
            // Passing null removes every pending message and callback, so nothing reaches
            // uiHandlerMessage after the view is gone.
            mHandler.removeCallbacksAndMessages(null);
        }
    }


    /**
     * loading..
     */
    public void showLoading() {
        // One dialog instance is created lazily and then reused for every later call.
        if (mDialogFragment == null) {
            mDialogFragment = new LoadingIosDialogFragment();
        }
        mDialogFragment.show(getFragmentManager());
    }

    public void dismissLoading() {
        // Dismisses only when the dialog exists and reports that it is showing, so calling this
        // before showLoading does nothing.
        if (mDialogFragment != null && mDialogFragment.isShow()) {
            mDialogFragment.dismiss();
        }
    }

    /**
     * @param showLocation 显示位置
     */
    public void showPopup(View view, PopupWindow popupWindow, int showLocation) {
        isShowPop(true);
        // Replaces any dismiss listener already set on the popup, so every way of closing it
        // restores the window to full opacity.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isShowPop(false);
            }
        });
        popupWindow.showAtLocation(view, showLocation, 0, 0);
    }

    //弹出PopupWindow背景变暗
    public void isShowPop(boolean b) {
        if (b) {
            // Requires the fragment to be attached, because getActivity supplies the window whose
            // alpha is changed; 0.6 dims the screen and 1 restores it.
            WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
            lp.alpha = 0.6f;
            getActivity().getWindow().setAttributes(lp);
        } else {
            WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
            lp.alpha = 1f;
            getActivity().getWindow().setAttributes(lp);
        }

    }

    /**
     * 接口回调
     */
    public void setFragmentToActivity(FragmentToActivity fragmentToActivity) {
        // Stays null until a host sets it, so subclasses must check it before use.
        this.fragmentToActivity = fragmentToActivity;
    }

    /**
     * Weak reference so a queued message cannot keep a removed fragment alive; messages arriving
     * after collection are dropped.
     */
    private static class MyHandler extends Handler {
        private WeakReference<ToothbrushAppBaseFragment> mFragment;

        MyHandler(ToothbrushAppBaseFragment activity) {
            mFragment = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mFragment.get() == null) {
                return;
            }
            mFragment.get().uiHandlerMessage(msg);
        }
    }

}
