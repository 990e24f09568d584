/*
 * Base for this module's fragments. onCreateView inflates the layout that a subclass names in
 * getLayoutId, and caches the fragment's context and activity in mContext and mActivity, which
 * stay null until the view is created.
 */
package com.solretro.ailink.modulecoffeescale.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {

    protected Context mContext;
    protected Activity mActivity;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getContext();
        mActivity = getActivity();
        return LayoutInflater.from(mContext).inflate(getLayoutId(), container, false);
    }

    protected abstract int getLayoutId();

}
