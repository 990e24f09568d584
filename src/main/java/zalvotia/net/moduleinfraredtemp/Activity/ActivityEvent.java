/*
 * Defines six distinct int constants, 1 through 6, each labelled by its comment as an action such
 * as refreshing data, adding manual data or clearing the cache.
 */
package zalvotia.net.moduleinfraredtemp.Activity;

public class ActivityEvent {
    /**刷新数据*/
    public static final int REFRESHDATA = 1;
    /**获取数据*/
    public static final int GETDATA = 2;
    /**获取关机和EMS状态*/
    public static final int UPDATAEMSANDSHUTDOWN = 3;
    /**更新首页的历史记录*/
    public static final int UPDATAHOME = 4;
    /**添加手动添加的数据并刷新列表*/
    public static final int ADDMANUALDATA = 5;
    /**清除缓存*/
    public static final int CLEARCACHE = 6;

}
