/*
 * An abstract base fragment that subclasses extend by setting LayoutId and filling in the abstract
 * hooks. onCreateView inflates LayoutId and passes the root to findView, then onActivityCreated
 * calls initData, so widgets are bound before any data setup. Clicks reach OnclickEvent as a view
 * id, and messages sent to mHandler reach uiHandlerMessage through a handler that holds the
 * fragment only weakly. Pending messages are cleared in onDestroyView. It also offers helpers for
 * a dimming centred popup, starting activities, and a shared loading dialog.
 */
package zalvotia.net.modulebloodglucose.Fragment;

import zalvotia.net.modulebloodglucose.Interface.ToRefreshActivity;
import zalvotia.net.modulebloodglucose.Utils.BaseConfig;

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

/**
 * <b>类:</b>        Fragment基类 <br>
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * Subclasses must assign a valid layout resource before onCreateView runs, usually in their
     * constructor, because it is inflated unchecked.
     */
    protected int LayoutId;//Fragment需要显示的布局layout控件resources
    /**
     * 显示在FragmentHost界面上的视图
     */
    protected View view;
    private WeakReference weakReference;
    private LoadingIosDialogFragment mDialogFragment;

    protected ToRefreshActivity toRefreshActivity;

    private WeakReference weakReferencetorefre;
    public Message message;

    @Override
    public void onAttach(Context context) {


        super.onAttach(context);
    }

    private WeakReference weakReferencecallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        view = inflater.inflate(LayoutId, container, false);
        weakReference = new WeakReference(view);
        findView((View) weakReference.get());
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the id is forwarded, so a subclass registers this fragment as the listener and
        // switches on ids in OnclickEvent.
        OnclickEvent(id);
    }

    /**
     * Created during construction, so it binds to the Looper of the thread that constructs the
     * fragment.
     */
    protected Handler mHandler = new MyHandler(this);

    /**
     * A static class with a weak reference, so queued messages do not keep the fragment alive;
     * once the fragment is collected, messages are dropped.
     */
    private static class MyHandler extends Handler {
        private WeakReference<BaseFragment> mActivity;

        MyHandler(BaseFragment activity) {
            mActivity = new WeakReference<BaseFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mActivity.get() == null) {
                return;
            }

            mActivity.get().uiHandlerMessage(msg);
        }
    }

    /**
     * 水平居中显示一个popupWindow
     */
    public void showPopup(View currentView, PopupWindow popupWindow, int location) {
        // The window is dimmed before showing, and the dismiss listener restores it, so any way of
        // closing the popup undims the screen.
        isShowPop(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isShowPop(false);
            }
        });
        // location supplies the vertical gravity and is ORed with CENTER_HORIZONTAL; for example,
        // Gravity.BOTTOM shows the popup bottom-centred with zero offsets.
        popupWindow.showAtLocation(currentView, location | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 是否显示popUpWindow显示
     *
     * @param b true 设置灰色  false设置正常
     */
    public void isShowPop(boolean b) {
        if (b) {
            // Changing the alpha of the host window's attributes dims the whole activity;
            // getActivity() must be non-null, so the fragment has to be attached.
            WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
            lp.alpha = 0.6f;
            getActivity().getWindow().setAttributes(lp);
        } else {
            WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
            lp.alpha = 1.0f;
            getActivity().getWindow().setAttributes(lp);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mHandler != null) {
            // A null token removes every pending callback and message, so results queued before
            // the view is destroyed never reach uiHandlerMessage.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    protected abstract void uiHandlerMessage(Message msg);

    protected abstract void initData();

    protected abstract void findView(View mView);

    protected abstract void OnclickEvent(int id);

    /**
     * 设置刷新回调
     *
     * @param toRefreshActivity
     */
    public void setToRefreshActivity(ToRefreshActivity toRefreshActivity) {
        // The weak reference is dereferenced at once and the result is stored in the protected
        // field, so subclasses call the callback through toRefreshActivity.
        weakReferencetorefre = new WeakReference(toRefreshActivity);
       this. toRefreshActivity=(ToRefreshActivity) weakReferencetorefre.get();
    }

    /**
     * 打开指定Activity（指定Activity）
     *
     * @param clz 指定的Activity
     */
    public void openActivity(Class<?> clz) {
        Intent intent = new Intent(getActivity(), clz);
        startActivity(intent);
    }

    /**
     * The time goes in as the BaseConfig.TIME extra, and page is the request code, so the result
     * comes back to onActivityResult under that code.
     */
    public void openActivity(Class<?> clz, long time,int page) {
        Intent intent = new Intent(getActivity(), clz);
        intent.putExtra(BaseConfig.TIME,time);
        startActivityForResult(intent,page);
    }

    /**
     * 显示进度条
     */
    public void showLoading() {
        // Created lazily once and then reused by later calls.
        if (mDialogFragment == null) {
            mDialogFragment = new LoadingIosDialogFragment();
        }
        mDialogFragment.show(getFragmentManager());
    }

    /**
     * 取消进度条
     */
    public void dismissLoading() {
        // Dismisses only when the dialog exists and reports itself shown, so calling it without
        // showLoading does nothing.
        if (mDialogFragment != null && mDialogFragment.isShow()) {
            mDialogFragment.dismiss();
        }
    }

    public abstract void chageTheme(int unit);
}
