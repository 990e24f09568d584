/*
 * Base fragment that inflates getLayoutId and runs initView, initData and initListener once the
 * view exists. Each view gets a Handler whose messages reach uiHandlerMessage through a weak
 * reference. The handler is created in onCreateView and cleared in onDestroyView, so it lives as
 * long as the fragment's view.
 */
package com.normevik.moduleforeheadthermometer;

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

public abstract class TempGunAppBaseFragment extends Fragment {
    protected String TAG = getClass().getName();
    protected Context mContext;
    protected Handler mHandler;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = null;
        // With a zero id nothing is inflated and null is returned, so onViewCreated and the init
        // hooks do not run.
        if (getLayoutId() != 0) {
            view = inflater.inflate(getLayoutId(), container, false);
        }
        // A fresh handler for each view; the previous one was cleared in onDestroyView.
        mHandler = new MyHandler(this);
        return view;
    }

    protected void saveData(Bundle savedInstanceState){

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Taken from the view, so mContext is set before any hook runs.
        mContext = view.getContext();
        // saveData runs only when state is being restored; a first creation skips it.
        if (savedInstanceState != null) {
            saveData(savedInstanceState);
        }
        init(view);
    }

    protected abstract void initView(View v);

    protected abstract void initData();

    protected abstract void initListener();

    /**
     * 获取布局 Id
     *
     * @return 布局文件Id
     */
    protected abstract int getLayoutId();

    protected final void init(View v) {
        initView(v);
        initData();
        initListener();

    }


    protected abstract void uiHandlerMessage(Message msg);

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mHandler != null) {
            // Removes every pending message so none arrives after the view is gone.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private static class MyHandler extends Handler {
        private WeakReference<TempGunAppBaseFragment> mFragment;

        MyHandler(TempGunAppBaseFragment mFragment) {
            this.mFragment = new WeakReference<>(mFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // A message is dropped if the fragment has been collected.
            if (mFragment.get() == null) {
                return;
            }
            mFragment.get().uiHandlerMessage(msg);
        }
    }


}
