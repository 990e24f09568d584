/*
 * Base class for the app's fragments; it fixes the order in which a subclass sets up. onCreateView
 * inflates the LayoutId the subclass has set and passes the view to findView, and initData runs on
 * each onStart. Messages posted to mHandler reach uiHandlerMessage through a weakly held
 * reference, and onDestroyView clears any still queued. Helpers cover centered popups that dim the
 * activity window, opening activities and a reusable loading dialog.
 */
package cn.net.zalvotia.wifibodyfatscale.Fragment;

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

import cn.net.zalvotia.wifibodyfatscale.imp.ToRefreshActivity;

import com.normevik.modulebase.dialog.LoadingIosDialogFragment;

import java.lang.ref.WeakReference;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    private WeakReference weakReference;
    /**
     * Must be set by the subclass, usually in its constructor, before onCreateView inflates it.
     */
    protected int LayoutId;
    protected View view;
    /**
     * Created with the no-argument Handler constructor while the fragment is being built, so it
     * uses that thread's Looper.
     */
    protected Handler mHandler = new MyHandler(this);
    private LoadingIosDialogFragment mDialogFragment;
    private WeakReference weakReferencetorefre;
    private FragmentToRefreUICallback refreUICallback;
    private WeakReference weakReferencecallback;
    protected ToRefreshActivity toRefreshActivity;
    public Message message;

    public BaseFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        //设置Fragment的View
        view = inflater.inflate(LayoutId, container, false);
        weakReference = new WeakReference(view);
        // findView receives the view just inflated, so subclasses can look up children before
        // initData runs.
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
        //Fragment的View加载完毕的时候调用
        initData();
    }


    //初始化view
    protected abstract void findView(View view);

    //初始化数据
    protected abstract void initData();

    public abstract void chageTheme(int color);

    //设置ui更新接口的代理
    public void setRefreUICallback(FragmentToRefreUICallback refreUICallback) {
        weakReferencecallback = new WeakReference<>(refreUICallback);
        // get() right after construction returns the object just passed in, and the field then
        // keeps it.
        this.refreUICallback = (FragmentToRefreUICallback) weakReferencecallback.get();
    }

    @Override
    public void onClick(View view) {
        OnclickEvent(view.getId());
    }

    //注册点击事件
    protected abstract void OnclickEvent(int resourceid);


    protected abstract void uiHandlerMessage(Message msg);

    /**
     * 使用Handler的好处是，当使用了内部类(包括匿名类)来创建Handler的时候，
     * 会隐含地持有一个外部类对象（通常是一个Activity）的引用
     * （不然你怎么去通知Activity，更新工作线程中改变了的UI？）
     * 然后Handler通过消息机制将它发送给自己，既然消息还没有被处理，
     * 那么这个消息队列必然有一个对象Message的引用，而Message又持有它的Handler的引用，
     * 这样就导致了该Handler无法被回收 。
     * <p>
     * 第一，静态内部类不会持有外部引用（因为它不需要，不持有），所以，外部 Activity 就会释放后回收。
     * 第二，弱引用虽然持有着了 Activity 的引用，但是它能够保证当内存不够的时候会被回收，
     * 所以，当 Activity 销毁时，也会正常关闭。
     */
    private static class MyHandler extends Handler {
        private WeakReference<BaseFragment> mActivity;

        MyHandler(BaseFragment activity) {
            mActivity = new WeakReference<BaseFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The message is dropped if the fragment has already been collected.
            if (mActivity.get() == null) {
                return;
            }
            mActivity.get().uiHandlerMessage(msg);
        }
    }


    public void showPopup(View parent, PopupWindow currPopup, int gravity) {
        // The window is dimmed before showing, and the dismiss listener undoes that whichever way
        // the popup closes.
        isShowPop(true);
        //popupWindow消失屏幕变为不透明
        currPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isShowPop(false);
            }
        });
        //设置菜单显示的位置
        currPopup.showAtLocation(parent, gravity | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 弹窗显示时背景变暗，关闭时恢复
     *
     * @param show true 背景变暗
     */
    public void isShowPop(boolean show) {
        // Needs an attached activity, since getActivity() is read on both paths; 0.6 dims the
        // whole window and 1 restores it.
        if (show) {
            //设置背景颜色变暗
            WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
            lp.alpha = 0.6f;
            getActivity().getWindow().setAttributes(lp);
        } else {
            //背景恢复原来的颜色
            WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
            lp.alpha = 1f;
            getActivity().getWindow().setAttributes(lp);

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mHandler != null) {
            // Passing null removes every queued callback and message, so nothing posted by a
            // subclass runs after its view is gone.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    //设置ToRefreshActivity接口的代理
    public void setToRefreshActivity(ToRefreshActivity toRefreshActivity) {
        weakReferencetorefre = new WeakReference<>(toRefreshActivity);
        this.toRefreshActivity = (ToRefreshActivity) weakReferencetorefre.get();
    }


    public void openActivity(Class pClass) {
        Intent intent = new Intent(getActivity(), pClass);
        startActivity(intent);
    }

    public void openActivity(Class pClass, long time, int requestCode) {
        Intent intent = new Intent(getActivity(), pClass);
        // The time travels under the extra key "shijan", and the result returns to this fragment
        // under requestCode.
        intent.putExtra("shijan", time);
        startActivityForResult(intent, requestCode);
    }

    public void showLoading() {
        //显示Loadingialog
        if (mDialogFragment == null) {
            // Created once and reused on later calls.
            mDialogFragment = new LoadingIosDialogFragment();
        }
        mDialogFragment.show(getFragmentManager());
    }

    public void dismissLoading() {
        // Dismisses only a dialog that was created and is showing, so calling this before
        // showLoading does nothing.
        if (mDialogFragment != null && mDialogFragment.isShow()) {
            mDialogFragment.dismiss();
        }
    }

}
