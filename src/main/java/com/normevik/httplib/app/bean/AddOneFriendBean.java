/*
 * Response of postaddOnefriend: BaseHttpBean plus a single AddOneFriend in data, null until set.
 */
package com.normevik.httplib.app.bean;

import com.normevik.httplib.BaseHttpBean;

//添加一个好友的返回结果
public class AddOneFriendBean extends BaseHttpBean {

    private AddOneFriend data;

    public AddOneFriend getData() {
        return data;
    }

    public void setData(AddOneFriend data) {
        this.data = data;
    }

}
