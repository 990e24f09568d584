/*
 * Response of postAddorChangedFriendMessage: BaseHttpBean plus one FriendMessage in data, null
 * until set.
 */
package com.normevik.httplib.app.bean;

import com.normevik.httplib.BaseHttpBean;

public class ChageFriendMessageStautsBean extends BaseHttpBean {

    private FriendMessage data;

    public FriendMessage getData() {
        return data;
    }

    public void setData(FriendMessage data) {
        this.data = data;
    }




}
