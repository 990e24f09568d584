package zalvotia.net.modulebloodglucose.Interface;

import androidx.fragment.app.Fragment;

/**
 * Lets a Fragment ask its host Activity to refresh, passing an event type and an optional payload.
 */
public interface ToRefreshActivity {

    /**
     * 通知更新用户界面
     * @param fragment
     * @param type  事件类型
     * @param object  可能要传递一些参数
     */
    void refreshfromFragment(int type,Fragment fragment,Object object);
}
