/*
 * Single-method callback taking a Fragment, stored by BaseFragment through setRefreUICallback.
 */
package zalvotia.net.modulebroadcastscale.Fragment;

import androidx.fragment.app.Fragment;

public interface FragmentToRefreUICallback {
    public void ReFreUI(Fragment mFragment);
}
