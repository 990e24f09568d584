/*
 * Mutable holder for one key row: display name, key id, user id, key type, expire type and hint,
 * all set by the constructor and changeable through setters; LockKeyAdapter reads only the name
 * and the hint.
 */
package com.normevik.modulelock.activity.key.adapter;

public class LockKeyAdapterBean {

    private String mName;//名称
    private long mKeyId;//keyId
    private int mUserId;//用户Id
    private int mKeyType;//类型
    private int mExpireType;//过期类型
    /**
     * Optional: null or empty hides the hint line in LockKeyAdapter.
     */
    private String mHint;

    /**
     * The hint is the last argument, after keyType and expireType.
     */
    public LockKeyAdapterBean(String name, long keyId, int userId, int keyType, int expireType, String hint) {
        mName = name;
        mKeyId = keyId;
        mUserId = userId;
        mHint = hint;
        mKeyType = keyType;
        mExpireType = expireType;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public long getKeyId() {
        return mKeyId;
    }

    public void setKeyId(long keyId) {
        mKeyId = keyId;
    }

    public int getUserId() {
        return mUserId;
    }

    public void setUserId(int userId) {
        mUserId = userId;
    }

    public String getHint() {
        return mHint;
    }

    public void setHint(String hint) {
        mHint = hint;
    }

    public int getKeyType() {
        return mKeyType;
    }

    public void setKeyType(int keyType) {
        mKeyType = keyType;
    }

    public int getExpireType() {
        return mExpireType;
    }

    public void setExpireType(int expireType) {
        mExpireType = expireType;
    }
}
