/*
 * Holds one feedback entry with its reply; it is filled from JSON and passed on as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the fields in the same order and with the
 * same types. answerTime can be null, so it travels behind a presence byte. The read status is the
 * only field with a setter.
 */
package com.normevik.httplib.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一条意见反馈及其回复; answerReadStatus 0:回复未读 1:已读。
 * 以 Parcelable 传给反馈详情页。
 */
public class FeedBackDataDetail implements Parcelable {
    private long fid;
    private String content;
    private String answer;
    /**
     * Boxed so that a missing reply time stays null instead of becoming 0.
     */
    private Long answerTime;
    private int answerReadStatus;

    /**
     * Reads in exactly the order writeToParcel writes. Changing or adding a field on one side only
     * shifts every later value.
     */
    protected FeedBackDataDetail(Parcel in) {
        fid = in.readLong();
        content = in.readString();
        answer = in.readString();
        // A byte of 0 means no time was written, so no long is read after it.
        answerTime = in.readByte() == 0 ? null : in.readLong();
        answerReadStatus = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(fid);
        dest.writeString(content);
        dest.writeString(answer);
        // Writing the marker byte before the long lets a null survive the trip. Unboxing a null
        // into writeLong would throw.
        if (answerTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(answerTime);
        }
        dest.writeInt(answerReadStatus);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * Android looks up this static field by name to recreate the object from a Parcel.
     */
    public static final Creator<FeedBackDataDetail> CREATOR = new Creator<FeedBackDataDetail>() {
        @Override
        public FeedBackDataDetail createFromParcel(Parcel in) {
            return new FeedBackDataDetail(in);
        }

        @Override
        public FeedBackDataDetail[] newArray(int size) {
            return new FeedBackDataDetail[size];
        }
    };

    public long getFid() {
        return fid;
    }

    public String getContent() {
        return content;
    }

    public String getAnswer() {
        return answer;
    }

    public Long getAnswerTime() {
        return answerTime;
    }

    public int getAnswerReadStatus() {
        return answerReadStatus;
    }

    public void setAnswerReadStatus(int answerReadStatus) {
        this.answerReadStatus = answerReadStatus;
    }
}
