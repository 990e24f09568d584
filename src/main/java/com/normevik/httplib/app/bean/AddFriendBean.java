/*
 * Response of postAddfriend: BaseHttpBean plus one AddFriend in data, null until set.
 */
package com.normevik.httplib.app.bean;

import com.normevik.httplib.BaseHttpBean;

public class AddFriendBean extends BaseHttpBean {

    private AddFriend data;

    public AddFriend getData() {
        return data;
    }

    public void setData(AddFriend data) {
        this.data = data;
    }


}
