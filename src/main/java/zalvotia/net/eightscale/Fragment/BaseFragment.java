/*
 * Base for the app's fragments. A subclass sets LayoutId in its constructor, onCreateView inflates
 * that layout and calls findView, and onActivityCreated then calls initData, so views are bound
 * before data is loaded. Clicks are routed by view id to OnclickEvent. A shared handler delivers
 * messages to uiHandlerMessage through a weak reference and is emptied in onDestroyView. Helpers
 * show popups that dim the window, a reusable loading dialog and activity launches.
 */
package zalvotia.net.eightscale.Fragment;

import zalvotia.net.eightscale.BaseConfig;
import zalvotia.net.eightscale.Interface.ToRefreshActivity;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.normevik.modulebase.dialog.LoadingIosDialogFragment;

import java.lang.ref.WeakReference;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    /**
     * Created with the fragment and bound to the looper of the constructing thread; subclasses
     * post to it and receive messages in uiHandlerMessage.
     */
    protected Handler mHandler = new MyHandler(this);
    public Message message;

    /**
     * Layout resource to inflate; it must be set before onCreateView runs, since inflate uses it
     * directly.
     */
    protected int LayoutId;
    protected View view;
    private WeakReference viewRef;


    private LoadingIosDialogFragment mDialogFragment;
    protected ToRefreshActivity toRefreshActivity;

    private WeakReference callbackRef;
    private WeakReference toRefreshRef;


    protected abstract void findView(View view);

    protected abstract void initData();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(LayoutId, container, false);
        viewRef = new WeakReference(view);
        // The reference was just made from view, which is still strongly held, so get() returns
        // the inflated view here.
        findView((View) viewRef.get());
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so initData can rely on views found in findView.
        initData();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        // Subclasses that register this fragment as a click listener receive the clicked view's
        // id.
        OnclickEvent(v.getId());
    }

    /**
     * 点击事件
     *
     * @param viewId
     */
    protected abstract void OnclickEvent(int viewId);

    /**
     * 弹框 在当前activity上
     *
     * @param v     位置,父容器
     * @param popup 对象
     */
    public void showPopup(View v, PopupWindow popup, int w) {

        isShowPop(true);
        // Sets the popup's dismiss listener, so closing it by any means restores the window's full
        // opacity.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                isShowPop(false);
            }
        });

        // The given gravity is combined with horizontal centring and zero offsets; for example,
        // Gravity.TOP places the popup top-centre.
        popup.showAtLocation(v, w | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Dims the host activity's window to 60% opacity while a popup shows and restores it to 100%.
     * The fragment must be attached, since getActivity() is dereferenced.
     */
    public void isShowPop(boolean isShow) {
        if (isShow) {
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
            // A null token removes every pending message and callback, so delayed work posted by a
            // subclass does not run after the view is gone.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Static with a weak reference, so queued messages do not keep the fragment alive; a message
     * arriving after the fragment is collected is dropped.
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

    protected abstract void uiHandlerMessage(Message msg);

    /**
     * Stores the listener for subclasses to call through toRefreshActivity.
     */
    public void setToRefreshActivity(ToRefreshActivity toRefreshActivity) {
        toRefreshRef = new WeakReference(toRefreshActivity);
        this.toRefreshActivity = (ToRefreshActivity) toRefreshRef.get();
    }

    /**
     * 跳转
     */

    public void openActivity(Class activity) {
        Intent intent1 = new Intent(getActivity(), activity);
        startActivity(intent1);

    }

    /**
     * 跳转
     */

    public void openActivity(Class activity, long time, int requestCode) {
        // Passes time under BaseConfig.TIME and starts the activity for a result, which comes back
        // through onActivityResult with the given requestCode.
        Intent intent = new Intent(getActivity(), activity);
        intent.putExtra(BaseConfig.TIME, time);
        startActivityForResult(intent, requestCode);

    }

    public void showLoading() {
        // One dialog instance is created on first use and reused by later calls.
        if (mDialogFragment == null) {
            mDialogFragment = new LoadingIosDialogFragment();
        }
        mDialogFragment.show(getFragmentManager());
    }

    public void dismissLoading() {
        // Dismisses only when the dialog exists and reports itself showing, so calling this
        // without a prior showLoading does nothing.
        if (mDialogFragment != null && mDialogFragment.isShow()) {
            mDialogFragment.dismiss();
        }
    }

    public abstract void chageTheme(int theme);


}
