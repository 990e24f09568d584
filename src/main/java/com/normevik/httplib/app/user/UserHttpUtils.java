/*
 * Fetches another user's details by email. It builds the request map and passes the Retrofit call,
 * the expected bean class and the listener to the inherited post method, which carries out the
 * request and reports the result.
 */
package com.normevik.httplib.app.user;

import com.normevik.httplib.BaseHttpUtils;
import com.normevik.httplib.HttpConfig;
import com.normevik.httplib.OnHttpListener;
import com.normevik.httplib.app.APIServiceIm;
import com.normevik.httplib.app.bean.HttpUserOtherBean;

import java.util.HashMap;
import java.util.Map;

public class UserHttpUtils extends BaseHttpUtils {

    public interface OnUserDataListener extends OnHttpListener<HttpUserOtherBean>{
    }

    public void postGetUserDetailByEmail(long appUserId, String token, String email,OnUserDataListener listener) {
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId",appUserId);
        map.put("token",token);
        map.put("email",email);
        // Besides the id, token and email, this request also sends the configured HTTP key under
        // "key".
        map.put("key",HttpConfig.HTTP_KEY);
        post(listener, HttpUserOtherBean.class, APIServiceIm.getInstance().httpPost().postGetUserDetailByEmail(map));
    }
}
