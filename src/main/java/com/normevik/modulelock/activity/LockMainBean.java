/*
 * Holds the data for one menu row: a title, an icon resource id, an optional hint, a next flag and
 * a type code, with plain getters and setters.
 */
package com.normevik.modulelock.activity;

public class LockMainBean {
    private String mTitle;
    private int mImageId;
    private String mHint;
    /**
     * False unless set through the five-argument constructor or setNext.
     */
    private boolean next;
    private int mType;

    /**
     * Leaves the title and hint null and the image id and type at 0 until the setters are called.
     */
    public LockMainBean() {
    }

    public LockMainBean(String title, int imageId, String hint, int type) {
        mTitle = title;
        mImageId = imageId;
        mHint = hint;
        mType = type;
    }

    public LockMainBean(String title, int imageId, String hint, boolean next, int type) {
        mTitle = title;
        mImageId = imageId;
        mHint = hint;
        this.next = next;
        mType = type;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public int getImageId() {
        return mImageId;
    }

    public void setImageId(int imageId) {
        mImageId = imageId;
    }

    /**
     * A null or empty hint makes LockMainAdapter hide the hint view for this row.
     */
    public String getHint() {
        return mHint;
    }

    public void setHint(String hint) {
        mHint = hint;
    }

    public boolean isNext() {
        return next;
    }

    public void setNext(boolean next) {
        this.next = next;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    /**
     * Lists every field, for logging.
     */
    @Override
    public String toString() {
        return "LockMainBean{" +
                "mTitle='" + mTitle + '\'' +
                ", mImageId=" + mImageId +
                ", mHint='" + mHint + '\'' +
                ", next=" + next +
                ", mType=" + mType +
                '}';
    }
}
