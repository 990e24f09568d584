/*
 * Looks up the currently selected sub-user in the local database on construction and sends it to
 * the view under code UserInfo, sending nothing when no user matches.
 */
package cn.net.zalvotia.wifibodyfatscale.Model;

import cn.net.zalvotia.wifibodyfatscale.Util.WifiSPbodyfat;

import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;

public class MeModel extends ModelBase {
    public static final int UserInfo = 0;

    public MeModel(BaseModel baseModel) {
        super(baseModel);
        getUserInfo();
    }

    private void getUserInfo() {
        User user = DBHelper.getInstance().findUserId(WifiSPbodyfat.getInstance().getDataSubUserId());
        if (user != null) {
            baseModel.showData(UserInfo, user);
        }

    }
}
