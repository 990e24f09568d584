/*
 * Fragment counterpart of ClampAppBaseActivity's set-up. The handler is created together with the
 * view in onCreateView, and the three init hooks run only from onViewCreated, once the view and
 * mContext exist. Pending handler messages are dropped when the view is destroyed, so
 * uiHandlerMessage does not reach views that are gone.
 */
package com.normevik.moduleclampmeter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

/**
 * 钳形表页面的基类:加载布局,视图创建后依次调用 initView、initData、initListener;
 * mHandler 的消息交给 uiHandlerMessage。
 */
public abstract class ClampAppBaseFragment extends Fragment {
    protected String TAG = getClass().getName();
    protected Context mContext;
    /**
     * Null until the first onCreateView, and replaced by a new handler each time the view is
     * rebuilt.
     */
    protected Handler mHandler;

    protected abstract int getLayoutId();

    //初始化view
    protected abstract void initView(View view);

    //初始化数据
    protected abstract void initData();

    //初始化监听
    protected abstract void initListener();

    protected abstract void uiHandlerMessage(Message msg);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        mHandler = new MyHandler(this);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Taken from the inflated view, so it is set before any init hook runs.
        mContext = view.getContext();
        initView(view);
        initData();
        initListener();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Weak reference, so a queued message does not keep a destroyed fragment alive.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<ClampAppBaseFragment> mFragment;

        MyHandler(ClampAppBaseFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            ClampAppBaseFragment fragment = mFragment.get();
            if (fragment != null) {
                fragment.uiHandlerMessage(msg);
            }
        }
    }
}
