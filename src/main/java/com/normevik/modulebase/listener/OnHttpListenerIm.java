/*
 * Reports non-success HTTP results to HttpCodeIm, which must be initialized before any callback
 * arrives. A success callback is ignored unless it carries a BaseHttpBean whose code isn't 200.
 */
package com.normevik.modulebase.listener;

import com.normevik.httplib.BaseHttpBean;
import com.normevik.httplib.OnHttpNewListener;

public class OnHttpListenerIm implements OnHttpNewListener {

    @Override
    public <T> void onSuccess(T t) {
        if (t instanceof BaseHttpBean) {
            BaseHttpBean baseHttpBean = (BaseHttpBean) t;
            int code = baseHttpBean.getCode();
            if (code != 200) {
                HttpCodeIm.getInstance().onCode(code, baseHttpBean.getMsg());
            }
        }
    }

    @Override
    public <T> void onFailed(T t) {
        if (t instanceof BaseHttpBean) {
            BaseHttpBean baseHttpBean = (BaseHttpBean) t;
            int code = baseHttpBean.getCode();
            HttpCodeIm.getInstance().onCode(code, baseHttpBean.getMsg());
        } else {
            // A failure without a BaseHttpBean is handled as code 400, the network-error message.
            HttpCodeIm.getInstance().onCode(400);
        }
    }
}
