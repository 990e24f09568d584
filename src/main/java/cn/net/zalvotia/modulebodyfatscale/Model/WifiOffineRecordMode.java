/*
 * Passes its BaseModel listener to ModelBase; getAllNoAffirmData contains no statements.
 */
package cn.net.zalvotia.modulebodyfatscale.Model;

/**
 * WIFI 离线数据实现类
 */

public class WifiOffineRecordMode extends ModelBase {

    public WifiOffineRecordMode(BaseModel model) {
        super(model);
    }


    public void getAllNoAffirmData() {


    }


}
