/*
 * Groups body fat records with their users under one time value and its text form. The two lists
 * are parallel, index i of one pairing with index i of the other, and the constructor starts both
 * empty, so the getters never return null.
 */
package cn.net.zalvotia.modulebodyfatscale.Bean;

import com.normevik.greendaolib.bean.BodyFatRecord;
import com.normevik.greendaolib.bean.User;

import java.util.ArrayList;
import java.util.List;

public class OfflinListBean {
    private String time_str;
    private long time;
    private List<BodyFatRecord> bodyFatRecords;
    private List<User> users;

    public OfflinListBean() {
        bodyFatRecords = new ArrayList<>();
        users = new ArrayList<>();
    }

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

    /**
     * Appends to both lists in one call, which keeps them the same length.
     */
    public void addBodyFatRecords(BodyFatRecord bodyFatRecord,User user) {
        this.bodyFatRecords.add(bodyFatRecord);
        this.users.add(user);
    }
    /**
     * Removes the first equal record and the user at the same index, so the record/user pairing
     * stays intact.
     */
    public void delBodyFatRecords(BodyFatRecord bodyFatRecord,User user) {
        // Matching uses the record's equals and ignores the user argument; e.g. records [a,b,c]
        // with users [u1,u2,u3]: deleting b removes index 1, leaving [a,c] and [u1,u3].
        int index = this.bodyFatRecords.indexOf(bodyFatRecord);
        if (index >= 0) {
            this.bodyFatRecords.remove(index);
            this.users.remove(index);
        }
    }
}
