/*
 * Looks up the current sub-user by the id saved in SPBroadCastBodyFat and shows it with code
 * UserInfo as soon as the model is constructed; nothing is shown when that user is missing.
 */
package zalvotia.net.modulebroadcastscale.Model;

import zalvotia.net.modulebroadcastscale.Util.SPBroadCastBodyFat;

import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;

public class MeModel extends ModelBase {

    /**
     * 当前用户信息
     */
    public static final int UserInfo = 0;


    public MeModel(BaseModel baseModel) {
        super(baseModel);
        getUserInfo();
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        User user = DBHelper.getInstance().findUserId(SPBroadCastBodyFat.getInstance().getDataSubUserId());
        if (user != null) {
            baseModel.showData(UserInfo, user);
        }
    }
}
