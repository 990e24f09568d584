/*
 * This is the Wi-Fi module's version of the confirmed offline record bean. It changes only the
 * return type of getUser.
 */
package cn.net.zalvotia.wifibodyfatscale.Bean;

import com.normevik.greendaolib.bean.User;

/**
 * Wi-Fi秤上传的、已确认属于某个用户的离线记录(列表的一行), 与体脂秤模块的相同; 这里的用户是 User
 */
public class AffirmOfflineRecordBean extends cn.net.zalvotia.modulebodyfatscale.Bean.AffirmOfflineRecordBean {

    @Override
    public User getUser() {
        // The cast throws ClassCastException if the parent holds an object of another type.
        return (User) super.getUser();
    }
}
