/*
 * Holds one sub-user profile: the owning app user id, display fields, body measures with separate
 * unit strings, a goal, a creation time, a relation and two Integer flags. Measures and dates are
 * all kept as text, so callers do any parsing or unit conversion; the class only stores and
 * returns values. The key subUserId is a primitive long, unlike every other field, which decides
 * what a freshly built object holds.
 */
package com.normevik.greendaolib.bean;

/**
 * Entity mapped to table "USER" by {@link com.normevik.greendaolib.dao.UserDao}.
 * Its key is subUserId.
 */
public class User {

    /**
     * Primitive, so it can never be null; after new User() it is 0 until setSubUserId is called,
     * and an object stored without setting it carries key 0.
     */
    private long subUserId;
    private Long appUserId;
    private String nickname;
    private String photo;
    private Integer sex;
    /**
     * Text, not a date type; its format is whatever the caller wrote, and no parsing happens here.
     */
    private String birthday;
    /**
     * Height and weight are strings paired with separate unit strings; changing height leaves
     * heightUnit as it was, so the two must be updated together by the caller.
     */
    private String height;
    private String heightUnit;
    private String weight;
    private String weightUnit;
    /**
     * Goal value as text; its unit is held apart in weightGoalUnit and set separately.
     */
    private String wieghtGoal;
    private String weightGoalUnit;
    private String createTime;
    private String relation;
    private Integer userFlag;
    private Integer modeType;

    public User() {
    }

    /**
     * Eleven of the sixteen arguments are String, so swapping, for example, height and weight
     * compiles silently; the order must follow the field list exactly.
     */
    public User(long subUserId, Long appUserId, String nickname, String photo, Integer sex, String birthday, String height, String heightUnit, String weight, String weightUnit, String wieghtGoal, String weightGoalUnit, String createTime, String relation, Integer userFlag, Integer modeType) {
        this.subUserId = subUserId;
        this.appUserId = appUserId;
        this.nickname = nickname;
        this.photo = photo;
        this.sex = sex;
        this.birthday = birthday;
        this.height = height;
        this.heightUnit = heightUnit;
        this.weight = weight;
        this.weightUnit = weightUnit;
        this.wieghtGoal = wieghtGoal;
        this.weightGoalUnit = weightGoalUnit;
        this.createTime = createTime;
        this.relation = relation;
        this.userFlag = userFlag;
        this.modeType = modeType;
    }

    /**
     * Returns a primitive, so callers need no null check, but 0 may mean the key was never set.
     */
    public long getSubUserId() {
        return subUserId;
    }

    public void setSubUserId(long subUserId) {
        this.subUserId = subUserId;
    }

    public Long getAppUserId() {
        return appUserId;
    }

    public void setAppUserId(Long appUserId) {
        this.appUserId = appUserId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getHeightUnit() {
        return heightUnit;
    }

    public void setHeightUnit(String heightUnit) {
        this.heightUnit = heightUnit;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getWeightUnit() {
        return weightUnit;
    }

    public void setWeightUnit(String weightUnit) {
        this.weightUnit = weightUnit;
    }

    public String getWieghtGoal() {
        return wieghtGoal;
    }

    public void setWieghtGoal(String wieghtGoal) {
        this.wieghtGoal = wieghtGoal;
    }

    public String getWeightGoalUnit() {
        return weightGoalUnit;
    }

    public void setWeightGoalUnit(String weightGoalUnit) {
        this.weightGoalUnit = weightGoalUnit;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    /**
     * Boxed Integer, null until set; unboxing it to int before then throws NullPointerException.
     */
    public Integer getUserFlag() {
        return userFlag;
    }

    public void setUserFlag(Integer userFlag) {
        this.userFlag = userFlag;
    }

    public Integer getModeType() {
        return modeType;
    }

    public void setModeType(Integer modeType) {
        this.modeType = modeType;
    }
}
