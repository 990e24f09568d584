/*
 * Callback taking a channel number, the calling Fragment and an arbitrary payload.
 */
package cn.net.zalvotia.modulebodyfatscale.imp;

import androidx.fragment.app.Fragment;

public interface ToRefreshActivity {
    void refreshfromFragment(int channel, Fragment fragment, Object obj);
}
