/*
 * Read-only model of one member profile under an account. appUserId names the owning account and
 * subUserId names this member. Height, weight and weight goal are strings, each with a separate
 * unit string, so callers must parse them before doing math.
 */
package com.normevik.httplib.app.bean;

/**
 * 服务器上的(子)用户; userFlag 1:主用户
 */
public class HttpUser {
    /**
     * subUserId tells members of one account apart; appUserId is the same for all of them.
     */
    private long subUserId;
    private long appUserId;
    private String nickname;
    private String photo;
    private int sex;
    private String birthday;
    /**
     * Height and weight are text, not numbers; a value that fails to parse has to be handled by
     * the caller.
     */
    private String height;
    private String weight;
    private String heightUnit;
    private String weightUnit;
    private String createTime;
    private String relation;
    /**
     * Boxed Integer, as is modeType below: either may be null, so check before unboxing or
     * comparing by value.
     */
    private Integer userFlag;
    private String weightGoal;
    private String weightGoalUnit;
    private Integer modeType;

    public long getSubUserId() {
        return subUserId;
    }

    public long getAppUserId() {
        return appUserId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhoto() {
        return photo;
    }

    public int getSex() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getHeight() {
        return height;
    }

    public String getWeight() {
        return weight;
    }

    public String getHeightUnit() {
        return heightUnit;
    }

    public String getWeightUnit() {
        return weightUnit;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getRelation() {
        return relation;
    }

    public Integer getUserFlag() {
        return userFlag;
    }

    public String getWeightGoal() {
        return weightGoal;
    }

    public String getWeightGoalUnit() {
        return weightGoalUnit;
    }

    public Integer getModeType() {
        return modeType;
    }
}
