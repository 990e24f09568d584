/*
 * Base fragment that inflates the subclass layout and, once the view exists, runs the subclass
 * setup hooks in a fixed order. It also sends main-thread Handler messages to uiHandlerMessage.
 * The handler is created together with the view, and its pending messages are dropped when the
 * view is destroyed.
 */
package com.normevik.modulebabyscale;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

/**
 * 婴儿秤 Fragment 基类: 加载 getLayoutId(), 在 onViewCreated 中依次调用 initView, initData, initListener。
 */
public abstract class BabyAppBaseFragment extends Fragment {
    protected String TAG = getClass().getName();
    protected Context mContext;
    protected Handler mHandler;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        // A zero layout id returns a null view. The framework then skips onViewCreated, so none of
        // the init hooks run.
        if (getLayoutId() != 0) {
            view = inflater.inflate(getLayoutId(), container, false);
        }
        // The handler is created here rather than at construction, so mHandler is null until the
        // first view is created. Each time the view is recreated, a new handler replaces the old
        // one.
        mHandler = new MyHandler(this);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // mContext is taken from the view before the hooks run, so initView, initData and
        // initListener can all use it.
        mContext = view.getContext();
        initView(view);
        initData();
        initListener();
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    protected abstract void initData();

    protected abstract void initListener();

    protected abstract void uiHandlerMessage(Message msg);

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Holds the fragment only weakly, so a queued message does not keep the fragment alive.
     * Messages that arrive after it has been collected are dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<BabyAppBaseFragment> mFragment;

        MyHandler(BabyAppBaseFragment fragment) {
            super(Looper.getMainLooper());
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            BabyAppBaseFragment fragment = mFragment.get();
            if (fragment != null) {
                fragment.uiHandlerMessage(msg);
            }
        }
    }
}
