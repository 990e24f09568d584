/*
 * Holds the name and role hint shown for one family member, both set in the constructor and
 * changeable through setters.
 */
package com.normevik.elink.bean;

/**
 * Describe:家庭成员数据
 *
 */
public class FamilyPeopleBean {
    /**
     * 名称
     */
    private String mName;
    /**
     * 角色
     */
    private String mHint;

    public FamilyPeopleBean(String name, String hint) {
        mName = name;
        mHint = hint;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getHint() {
        return mHint;
    }

    public void setHint(String hint) {
        mHint = hint;
    }
}
