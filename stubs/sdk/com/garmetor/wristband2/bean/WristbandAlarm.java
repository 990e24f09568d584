// Stands in for the wristband SDK (com.garmetor.wristband2, another vendor's SDK that no registry
// serves; the tree holds only its packet codec and DFU pieces): one alarm of the watch.
package com.garmetor.wristband2.bean;

import java.util.List;

/**
 * The watch keeps up to {@link #MAX_ALARMS} alarms, told apart by id (0 to MAX_ALARMS - 1). The
 * repeat days are a bit field: bit 0 Monday ... bit 6 Sunday; no bit set is a one-off alarm on
 * year/month/day.
 */
public class WristbandAlarm {
    public static final int MAX_ALARMS = 5;

    private int alarmId;
    private boolean enable;
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private int repeat;
    private String label;

    public static boolean isRepeatEnableIndex(int repeat, int index) {
        return ((repeat >> index) & 1) == 1;
    }

    public static int setRepeatEnableIndex(int repeat, int index, boolean enable) {
        return enable ? repeat | (1 << index) : repeat & ~(1 << index);
    }

    /**
     * The smallest id no alarm of the list uses, or -1 when all MAX_ALARMS ids are taken.
     */
    public static int findNewAlarmId(List<WristbandAlarm> alarms) {
        for (int id = 0; id < MAX_ALARMS; id++) {
            boolean used = false;
            for (WristbandAlarm alarm : alarms) {
                if (alarm.getAlarmId() == id) {
                    used = true;
                    break;
                }
            }
            if (!used) {
                return id;
            }
        }
        return -1;
    }

    public int getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(int alarmId) {
        this.alarmId = alarmId;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getRepeat() {
        return repeat;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
