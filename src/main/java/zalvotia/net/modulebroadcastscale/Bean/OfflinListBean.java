/*
 * Pairs BodyFatRecord entries with User entries through two lists that start empty and share
 * indexes, so position i in one belongs with position i in the other. time and time_str are plain
 * stored values, not derived from the lists.
 */
package zalvotia.net.modulebroadcastscale.Bean;

import com.normevik.greendaolib.bean.BodyFatRecord;
import com.normevik.greendaolib.bean.User;

import java.util.ArrayList;
import java.util.List;

public class OfflinListBean {
    private List<BodyFatRecord> bodyFatRecords = new ArrayList<>();

    private List<User> users = new ArrayList<>();


    private String time_str;

    public String getTime_str() {
        return time_str;
    }

    public void setTime_str(String time_str) {
        this.time_str = time_str;
    }

    /**
     * 首个的时间
     */
    private long time;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Returns the live list; adding or removing through it directly would let the two lists drift
     * out of step.
     */
    public List<User> getUsers() {
        return users;
    }

    public List<BodyFatRecord> getBodyFatRecords() {
        return bodyFatRecords;
    }

    public void addBodyFatRecords(BodyFatRecord bodyFatRecords, User users) {
        this.bodyFatRecords.add(bodyFatRecords);
        this.users.add(users);
    }

    /**
     * Drops the first equal record and the user at the same position, so both lists stay paired.
     */
    public void delBodyFatRecords(BodyFatRecord bodyFatRecords, User users) {
        int index = this.bodyFatRecords.indexOf(bodyFatRecords);
        if (index >= 0) {
            this.bodyFatRecords.remove(index);
            this.users.remove(index);
        }
    }
}
