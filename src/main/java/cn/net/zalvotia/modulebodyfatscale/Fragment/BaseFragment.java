/*
 * Base for this module's fragments: onCreateView inflates the layout the subclass put in LayoutId
 * and passes it to findView. Each onStart calls initData, so initData runs after the views are
 * found and again on every restart. A static Handler holding the fragment weakly forwards posted
 * messages to uiHandlerMessage, and onDestroyView removes the pending ones. Clicks go to
 * OnclickEvent by view id unless a subclass overrides onClick, and popups opened through showPopup
 * dim the activity window until dismissed.
 */
package cn.net.zalvotia.modulebodyfatscale.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.net.zalvotia.modulebodyfatscale.imp.ToRefreshActivity;

import com.normevik.modulebase.dialog.LoadingIosDialogFragment;

import java.lang.ref.WeakReference;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    /*** FragmentView资源ID ***/
    protected int LayoutId;

    protected View view;

    private FragmentToRefreUICallback refreUICallback;

    private WeakReference weakReference;
    private WeakReference weakReferencecallback;

    protected ToRefreshActivity toRefreshActivity;

    public Message message;

    private WeakReference weakReferencetorefre;

    /**
     * Built with the fragment, so the fragment must be created on a thread with a Looper; the
     * no-argument Handler binds to that Looper.
     */
    protected Handler mHandler = new MyHandler(this);

    /**
     * Static, so it holds no implicit reference to the fragment; messages arriving after the
     * fragment is collected are dropped.
     */
    private static class MyHandler extends Handler {
        private WeakReference<BaseFragment> mActivity;

        MyHandler(BaseFragment activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mActivity.get() == null) {
                return;
            }
            mActivity.get().uiHandlerMessage(msg);
        }
    }

    protected abstract void OnclickEvent(int id);

    /*** 切换主题 ***/
    public abstract void chageTheme(int themeId);

    /*** 初始化数据 ***/
    protected abstract void initData();

    /*** 查找组件 ***/
    protected abstract void findView(View v);

    protected abstract void uiHandlerMessage(Message msg);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // LayoutId must already be set; attachToRoot is false because the Fragment adds the
        // returned view itself.
        view = inflater.inflate(LayoutId, container, false);

        weakReference = new WeakReference(view);
        // The weak reference still resolves here because the view field holds the view strongly.
        findView((View) weakReference.get());
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, not only the first, so initData implementations must tolerate
        // repeated calls.
        initData();
    }

    /*** 接收Activity回调接口,刷新UI */
    public void setRefreUICallback(FragmentToRefreUICallback callback) {
        weakReferencecallback = new WeakReference(callback);
        this.refreUICallback = (FragmentToRefreUICallback) weakReferencecallback.get();
    }

    @Override
    public void onClick(View v) {
        OnclickEvent(v.getId());
    }

    /*** 显示PopupWindow ***/
    public void showPopup(View view, PopupWindow popupWindow, int gravity) {
        isShowPop(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isShowPop(false);
            }
        });
        // The given gravity is combined with CENTER_HORIZONTAL and shown at zero offsets in the
        // anchor's window.
        popupWindow.showAtLocation(view, gravity | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /***是否显示PopupWindow动画负责***/
    public void isShowPop(boolean isOpen) {
        if (isOpen) {
            // Needs an attached activity; the window drops to 60% opacity while the popup is open
            // and returns to full on dismiss.
            WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
            lp.alpha = 0.6f;
            getActivity().getWindow().setAttributes(lp);
        } else {
            WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
            lp.alpha = 1f;
            getActivity().getWindow().setAttributes(lp);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mHandler != null) {
            // A null token removes every queued callback and message, so uiHandlerMessage does not
            // run against a destroyed view.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /*** 添加跨Activity接口 **/
    public void setToRefreshActivity(ToRefreshActivity toRefreshActivity) {
        weakReferencetorefre = new WeakReference(toRefreshActivity);
        this.toRefreshActivity = (ToRefreshActivity) weakReferencetorefre.get();
    }


    public void openActivity(Class<?> pClass) {
        startActivity(new Intent(getActivity(), pClass));

    }

    public void openActivity(Class<?> pClass, long shijan, int intetctoken) {
        Intent intent = new Intent(getActivity(), pClass);
        // The long travels under the key "shijan", and the result comes back to onActivityResult
        // with the given request code.
        intent.putExtra("shijan", shijan);
        startActivityForResult(intent, intetctoken);
    }

    private LoadingIosDialogFragment mDialogFragment;

    public void showLoading() {
        // One dialog instance is created on first use and reused by later calls.
        if (mDialogFragment == null)
            mDialogFragment = new LoadingIosDialogFragment();
        mDialogFragment.show(getFragmentManager());

    }

    public void dismissLoading() {
        if (mDialogFragment != null && mDialogFragment.isShow()) {
            mDialogFragment.dismiss();
        }
    }

}
