/*
 * Single-method callback receiving a Fragment; BaseFragment stores one via setRefreUICallback.
 */
package cn.net.zalvotia.modulebodyfatscale.Fragment;

import androidx.fragment.app.Fragment;

/**
 * 用于刷新Fragment中UI元素
 */
public interface FragmentToRefreUICallback {
    void ReFreUI(Fragment ttf);
}
