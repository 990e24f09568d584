/*
 * Keeps one loading dialog for a FragmentManager. showLoading creates and shows a new
 * LoadingIosDialogFragment when a manager was given, and dismissLoading dismisses it and clears
 * the reference, so a second dismiss does nothing.
 */
package com.normevik.modulebase.utils;

import androidx.fragment.app.FragmentManager;

import com.normevik.modulebase.dialog.LoadingIosDialogFragment;

/**
 * Loading工具类
 */
public class LoadingDialogUtil {

    private FragmentManager mFragmentManager;
    private LoadingIosDialogFragment mDialogFragment;

    public LoadingDialogUtil(FragmentManager fragmentManager) {
        this.mFragmentManager = fragmentManager;
    }

    /**
     * 显示Loading对话框
     */
    public void showLoading() {
        if (mFragmentManager != null) {
            // A second showLoading before a dismiss replaces the reference, so dismissLoading
            // reaches only the newest dialog.
            mDialogFragment = new LoadingIosDialogFragment();
            mDialogFragment.show(mFragmentManager);
        }
    }

    /**
     * 移除Loading对话框
     */
    public void dismissLoading() {
        if (mDialogFragment != null) {
            mDialogFragment.dismiss();
            mDialogFragment = null;
        }
    }


}
