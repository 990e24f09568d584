/*
 * Base class for this module's fragments. onCreateView inflates LayoutId, which a subclass sets in
 * its constructor, and passes the view to findView. onStart calls initData on every start, so
 * setup in initData can run more than once. Clicks reach OnclickEvent by view id unless onClick is
 * overridden. Messages posted to mHandler reach uiHandlerMessage until onDestroyView drops them.
 * The class also dims the window while a popup shows and keeps one reusable loading dialog.
 */
package zalvotia.net.modulebroadcastscale.Fragment;

import zalvotia.net.modulebroadcastscale.imp.ToRefreshActivity;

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

import androidx.fragment.app.Fragment;

import com.normevik.modulebase.dialog.LoadingIosDialogFragment;

import java.lang.ref.WeakReference;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    protected View view;//公共的View对象
    private FragmentToRefreUICallback refreUICallback;
    protected ToRefreshActivity toRefreshActivity;
    public Message message;
    protected int LayoutId;
    private WeakReference weakReference;
    private WeakReference weakReferencecallback;
    private WeakReference weakReferencetorefre;

    private LoadingIosDialogFragment mDialogFragment;
    /**
     * Bound to the looper of the thread that builds the fragment. The weak reference lets a queued
     * message be dropped once the fragment has been collected.
     */
    protected Handler mHandler = new MyHandler(this);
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

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(LayoutId, container, false);
        weakReference = new WeakReference(view);
        findView((View) weakReference.get());
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * 初始化View
     * 所有view 对象初始化在这个方法里
     */
    protected abstract void findView(View view);

    /**
     * 功能  以及view设置监听也在这
     */
    protected abstract void initData();

    /**
     * 所有的Click事件
     */
    protected abstract void OnclickEvent(int id);

    @Override
    public void onStart() {
        super.onStart();
        initData();
    }

    /**
     * The weak reference is read back at once, so the field holds an ordinary reference to the
     * callback.
     */
    public void setRefreUICallback(FragmentToRefreUICallback refreUICallback) {
        weakReferencecallback = new WeakReference(refreUICallback);
        this.refreUICallback = (FragmentToRefreUICallback) weakReferencecallback.get();
    }


    @Override
    public void onClick(View v) {
        OnclickEvent(v.getId());
    }

    protected abstract void uiHandlerMessage(Message msg);

    public abstract void chageTheme(int type);

    /**
     * Dims the activity window before showing, and the dismiss listener restores it, so the
     * dimming lasts until the popup is dismissed.
     */
    public void showPopup(View view, PopupWindow popup, int gravity) {
        isShowPop(true);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isShowPop(false);
            }
        });
        popup.showAtLocation(view, gravity | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public void isShowPop(boolean isShow) {
        //弹窗显示时调暗窗口背景，关闭时恢复
        if (isShow) {
            WindowManager.LayoutParams wlBackGround = null;
            // Needs the fragment to be attached, since getActivity() is used without a null check.
            wlBackGround = getActivity().getWindow().getAttributes();
            wlBackGround.alpha = 0.6f;
            getActivity().getWindow().setAttributes(wlBackGround);
        } else {
            WindowManager.LayoutParams wlBackGround = null;
            wlBackGround = getActivity().getWindow().getAttributes();
            wlBackGround.alpha = 1.0f;
            getActivity().getWindow().setAttributes(wlBackGround);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //在onDestroyView移除延迟发送的消息
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
    }

    public void setToRefreshActivity(ToRefreshActivity mycallback) {
        weakReferencetorefre = new WeakReference(mycallback);
        this.toRefreshActivity = (ToRefreshActivity) weakReferencetorefre.get();
    }

    public void openActivity(Class classobj) {
        Intent intent = new Intent(getActivity(), classobj);
        startActivity(intent);
    }

    public void openActivity(Class classobj, long deviceId, int id) {
        Intent intent = new Intent(getActivity(), classobj);
        // The device id travels under the "shijan" extra key, and the result returns to
        // onActivityResult with requestCode id.
        intent.putExtra("shijan", deviceId);
        startActivityForResult(intent, id);
    }
	
    /**
     * 显示加载框
    */
    public void showLoading() {
        // The dialog is created on first use and reused for every later show.
        if (mDialogFragment == null) {
            mDialogFragment = new LoadingIosDialogFragment();
        }
        mDialogFragment.show(getFragmentManager());
    }

    /**
     * 隐藏加载框
     */
    public void dismissLoading() {
        // Dismisses only when the dialog exists and reports itself shown, so a call without an
        // earlier showLoading does nothing.
        if (mDialogFragment != null && mDialogFragment.isShow()) {
            mDialogFragment.dismiss();
        }
    }

}
