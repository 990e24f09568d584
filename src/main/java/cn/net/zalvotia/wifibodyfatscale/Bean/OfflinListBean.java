/*
 * Groups records under one time entry, held as a string and as a long, with two lists kept in step
 * so the user at index i belongs to the record at index i. addBodyFatRecords appends to both lists
 * and delBodyFatRecords removes from both. The getters hand out the live lists, so adding to or
 * removing from one of them directly breaks the pairing.
 */
package cn.net.zalvotia.wifibodyfatscale.Bean;

import com.normevik.greendaolib.bean.BodyFatRecord;
import com.normevik.greendaolib.bean.User;

import java.util.ArrayList;
import java.util.List;

public class OfflinListBean {
    private String time_str;
    private long time;
    /**
     * Both lists start empty, so the getters never return null.
     */
    private List<BodyFatRecord> bodyFatRecords = new ArrayList<>();
    private List<User> users = new ArrayList<>();

    public String getTime_str() {
        return time_str;
    }

    public void setTime_str(String time_str) {
        this.time_str = time_str;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public List<User> getUsers() {
        return users;
    }

    public List<BodyFatRecord> getBodyFatRecords() {
        return bodyFatRecords;
    }

    public void addBodyFatRecords(BodyFatRecord bodyFatRecord, User user) {
        this.bodyFatRecords.add(bodyFatRecord);
        users.add(user);
    }

    /**
     * Removes the first equal record and the user at the same index, so the pairing by index
     * is kept.
     */
    public void delBodyFatRecords(BodyFatRecord bodyFatRecord, User user) {
        int index = this.bodyFatRecords.indexOf(bodyFatRecord);
        if (index >= 0) {
            this.bodyFatRecords.remove(index);
            users.remove(index);
        }
    }
}
