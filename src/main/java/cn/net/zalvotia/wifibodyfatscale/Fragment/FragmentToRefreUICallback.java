/*
 * Callback, stored by BaseFragment, that receives a fragment whose UI should refresh.
 */
package cn.net.zalvotia.wifibodyfatscale.Fragment;

import androidx.fragment.app.Fragment;

public interface FragmentToRefreUICallback {
    void ReFreUI(Fragment displayFragment);
}
