/*
 * Single callback taking an integer flag, the calling fragment and an untyped payload.
 */
package zalvotia.net.eightscale.Interface;

import androidx.fragment.app.Fragment;

public interface ToRefreshActivity {
    void refreshfromFragment(int FLAG, Fragment fromFragment, Object object);

}
