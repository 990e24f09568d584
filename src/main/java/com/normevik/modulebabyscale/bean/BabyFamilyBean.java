/*
 * Immutable row for the baby picker list: a user, a row type and a title, all fixed at
 * construction with no checks. A title row therefore just carries a null user.
 */
package com.normevik.modulebabyscale.bean;

import com.normevik.greendaolib.bean.User;

/**
 * 宝宝选择列表的一行
 * <p>
 * type 0: 标题行(user 为 null, title 为提示文字); 1: 婴儿用户; 2: 没有生日信息的用户
 */
public class BabyFamilyBean {
    private final User mUser;
    private final int mType;
    private final String mTitle;

    public BabyFamilyBean(User user, int type, String title) {
        mUser = user;
        mType = type;
        mTitle = title;
    }

    public User getUser() {
        return mUser;
    }

    public int getType() {
        return mType;
    }

    public String getTitle() {
        return mTitle;
    }
}
