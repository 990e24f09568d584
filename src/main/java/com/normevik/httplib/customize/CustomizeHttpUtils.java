/*
 * Packs the product lookup arguments into a query map and passes the Retrofit call from
 * CustomizeAPIServiceIm to the inherited post helper, together with the listener and the bean
 * class to parse the reply into.
 */
package com.normevik.httplib.customize;

import com.normevik.httplib.BaseHttpUtils;
import com.normevik.httplib.HttpConfig;
import com.normevik.httplib.OnHttpListener;
import com.normevik.httplib.customize.bean.CustomizeInfoHttpBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 读取当前设备的配置信息，获取厂商
 */
public class CustomizeHttpUtils extends BaseHttpUtils {
    private static String TAG = CustomizeHttpUtils.class.getCanonicalName();


    /**
     * 获取自定义信息
     */
    public void postGetCustomizeInfo(Long appUserId, String token, Integer cId, Integer vId, Integer pId, OnCustomizeInfoListener listener) {
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("token", token);
        map.put("key", HttpConfig.HTTP_KEY);
        map.put("cid", cId);
        // Null vid and pid are sent as 0 rather than left out, so both keys are always in the map;
        // for example, vId null and pId 3 send vid=0 and pid=3. cid is put exactly as given.
        map.put("vid", vId == null ? 0 : vId);
        int p = 0;
        if (pId != null) {
            p = pId;
        }
        map.put("pid", p);
        post(listener, CustomizeInfoHttpBean.class, CustomizeAPIServiceIm.getInstance().httpPost().postGetCustomizeInfo(map));
    }

    public interface OnCustomizeInfoListener extends OnHttpListener<CustomizeInfoHttpBean> {

    }
}
