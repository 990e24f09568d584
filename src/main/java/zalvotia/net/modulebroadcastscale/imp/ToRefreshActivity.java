/*
 * Lets a fragment pass an int code and an object to its host for refreshing.
 */
package zalvotia.net.modulebroadcastscale.imp;

import androidx.fragment.app.Fragment;

/**
 * 刷新当前界面信息--接口
 */

public interface ToRefreshActivity {
    void refreshfromFragment(int i, Fragment fragment, Object object);
}
