/*
 * Turns a server response bean into a local database entity, using only the first element of its
 * data list. It returns null when that list is null or empty, so callers must handle a missing
 * result.
 */
package cn.net.zalvotia.modulecustomize.db;

import com.normevik.greendaolib.bean.CustomizeInfo;
import com.normevik.httplib.customize.bean.CustomizeInfoHttp;
import com.normevik.httplib.customize.bean.CustomizeInfoHttpBean;

import java.util.List;

public class CustomizeTabUtils {


    /**
     * The ids are copied as they are, while each string field that is null becomes an empty
     * string, so the stored entity never holds null for these texts.
     */
    public static CustomizeInfo getCustomizeInfo(CustomizeInfoHttpBean bean){
        List<CustomizeInfoHttp> data = bean.getData();
        if (data != null && !data.isEmpty()) {
            CustomizeInfoHttp customizeInfoHttp = data.get(0);
            CustomizeInfo customizeInfo = new CustomizeInfo();
            customizeInfo.setCid(customizeInfoHttp.getCid());
            customizeInfo.setPid(customizeInfoHttp.getPid());
            customizeInfo.setVid(customizeInfoHttp.getVid());
            customizeInfo.setBindIcon(customizeInfoHttp.getBindIcon() == null ?"":customizeInfoHttp.getBindIcon());
            customizeInfo.setBuyEmail(customizeInfoHttp.getBuyEmail() == null ?"":customizeInfoHttp.getBuyEmail());
            customizeInfo.setBuyFaq(customizeInfoHttp.getBuyFaq() == null ?"":customizeInfoHttp.getBuyFaq());
            customizeInfo.setBuyLink(customizeInfoHttp.getBuyLink() == null ?"":customizeInfoHttp.getBuyLink());
            customizeInfo.setBuyTelPhone(customizeInfoHttp.getBuyTelPhone() == null ?"":customizeInfoHttp.getBuyTelPhone());
            customizeInfo.setName(customizeInfoHttp.getName() == null ?"":customizeInfoHttp.getName());
            customizeInfo.setIcon(customizeInfoHttp.getIcon() == null ? "" : customizeInfoHttp.getIcon());
            return customizeInfo;
        }
        return null;
    }
}
