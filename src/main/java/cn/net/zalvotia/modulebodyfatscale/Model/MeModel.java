/*
 * Looks up the current user by the sub-user id saved in SPbodyfat as soon as it is constructed,
 * and reports it with code UserInfo only when that user exists.
 */
package cn.net.zalvotia.modulebodyfatscale.Model;

import cn.net.zalvotia.modulebodyfatscale.Util.SPbodyfat;

import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;

/*
    用于 Me 主页面的数据
 */
public class MeModel extends ModelBase {
    public static final int UserInfo = 0;

    public MeModel(BaseModel mBaseModel) {
        super(mBaseModel);
        getUserInfo();
    }

    //获取用户信息
    private void getUserInfo() {
        User user = DBHelper.getInstance().findUserId(SPbodyfat.getInstance().getDataSubUserId());
        if (user != null) {
            baseModel.showData(UserInfo, user);
        }
    }

}
