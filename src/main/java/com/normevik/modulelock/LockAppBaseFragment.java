/*
 * Inflates the fragment's layout, makes a fresh handler for each view, and runs initView, initData
 * and initListener once the view exists. Messages posted to mHandler reach uiHandlerMessage until
 * the view is destroyed.
 */
package com.normevik.modulelock;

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
 * 门锁模块 Fragment 基类:加载 getLayoutId(),在 onViewCreated 里依次 initView/initData/initListener。
 */
public abstract class LockAppBaseFragment extends Fragment {
    protected String TAG = getClass().getName();
    protected Context mContext;
    protected Handler mHandler;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = null;
        // A layout id of 0 returns no view; the framework then never calls onViewCreated, so none
        // of the init methods run.
        if (getLayoutId() != 0) {
            view = inflater.inflate(getLayoutId(), container, false);
        }
        // A new handler is made for each view, so a handler left from an earlier view, already
        // emptied in onDestroyView, is not reused.
        mHandler = new MyHandler(this);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mContext comes from the view, so it is only set once a view exists.
        mContext = view.getContext();
        initView(view);
        initData();
        initListener();
    }

    /**
     * 获取布局 Id
     */
    protected abstract int getLayoutId();

    protected abstract void initView(View v);

    protected abstract void initData();

    protected abstract void initListener();

    protected abstract void uiHandlerMessage(Message msg);

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mHandler != null) {
            // Drops queued messages so uiHandlerMessage is not called for a view that is gone.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private static class MyHandler extends Handler {
        private final WeakReference<LockAppBaseFragment> mFragment;

        MyHandler(LockAppBaseFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            LockAppBaseFragment fragment = mFragment.get();
            if (fragment == null) {
                return;
            }
            fragment.uiHandlerMessage(msg);
        }
    }
}
