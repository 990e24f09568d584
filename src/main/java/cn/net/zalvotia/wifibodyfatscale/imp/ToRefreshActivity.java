package cn.net.zalvotia.wifibodyfatscale.imp;

import androidx.fragment.app.Fragment;

/**
 * 更新activity接口
 */

public interface ToRefreshActivity {
    //要更新页面方法
    public void refreshfromFragment(int code, Fragment mine, Object o);
}
