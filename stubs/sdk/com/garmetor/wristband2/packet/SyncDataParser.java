// Stands in for the wristband SDK (com.garmetor.wristband2, another vendor's SDK that no registry
// serves; the tree holds only its packet codec and DFU pieces): decodes the records a sync hands
// over (SyncDataRaw).
package com.garmetor.wristband2.packet;

import com.garmetor.wristband2.bean.WristbandConfig;
import com.garmetor.wristband2.bean.data.HeartRateData;
import com.garmetor.wristband2.bean.data.SleepData;
import com.garmetor.wristband2.bean.data.SleepItemData;
import com.garmetor.wristband2.bean.data.SportData;
import com.garmetor.wristband2.bean.data.SportItem;
import com.garmetor.wristband2.bean.data.TodayTotalData;

import java.util.ArrayList;
import java.util.List;

/**
 * Record layouts (big-endian; times are Unix seconds, 4 bytes):
 * <pre>
 * -1 today's totals  time, steps(4), distance m(4), calories cal(4), heart rate(1)     17 bytes
 *  3 heart rate      time, heart rate(1)                                   one or more, 5 each
 *  2 sleep           night time, then per stage: start, end, status(1)     4 + 9 per stage
 *                    (status 1 deep, 2 light, 3 awake)
 * 16 sport           time, type(1), steps(4), distance m(4), calories cal(4), duration s(4),
 *                    then one heart rate(1) per minute                     21 + 1 per minute
 *  1 steps           time, steps(2)                                        6 each
 *  4 oxygen          time, SpO2 %(1)                                       5 each
 *  5 blood pressure  time, systolic(1), diastolic(1)                       6 each
 *  6 respiration     time, breaths per minute(1)                           5 each
 *  7 ECG             time, then samples(2, signed)                         4 + 2 per sample
 * </pre>
 * A record of another length is malformed: the parser then answers null for the whole list. The
 * logged-only types (steps, oxygen, blood pressure, respiration, ECG) come back as rows
 * {time ms, value, ...}. The layouts do not depend on the configuration passed along.
 */
public final class SyncDataParser {

    private SyncDataParser() {
    }

    private static long u(byte[] b, int off, int len) {
        long v = 0;
        for (int i = 0; i < len; i++) {
            v = (v << 8) | (b[off + i] & 0xff);
        }
        return v;
    }

    private static long time(byte[] b, int off) {
        return u(b, off, 4) * 1000L;
    }

    public static TodayTotalData parserTotalData(List<byte[]> datas) {
        if (datas == null || datas.isEmpty() || datas.get(0).length != 17) {
            return null;
        }
        byte[] b = datas.get(0);
        return new TodayTotalData(time(b, 0), (int) u(b, 4, 4), (int) u(b, 8, 4), (int) u(b, 12, 4), (int) u(b, 16, 1));
    }

    public static List<HeartRateData> parserHeartRateData(List<byte[]> datas) {
        List<long[]> rows = rows(datas, 1);
        if (rows == null) {
            return null;
        }
        List<HeartRateData> list = new ArrayList<>();
        for (long[] row : rows) {
            list.add(new HeartRateData(row[0], (int) row[1]));
        }
        return list;
    }

    public static List<SleepData> parserSleepData(List<byte[]> datas, WristbandConfig config) {
        if (datas == null) {
            return null;
        }
        List<SleepData> list = new ArrayList<>();
        for (byte[] b : datas) {
            if (b.length < 13 || (b.length - 4) % 9 != 0) {
                return null;
            }
            List<SleepItemData> items = new ArrayList<>();
            for (int off = 4; off < b.length; off += 9) {
                items.add(new SleepItemData(time(b, off), time(b, off + 4), (int) u(b, off + 8, 1)));
            }
            list.add(new SleepData(time(b, 0), items));
        }
        return list;
    }

    public static List<SportData> parserSportData(List<byte[]> datas, WristbandConfig config) {
        if (datas == null) {
            return null;
        }
        List<SportData> list = new ArrayList<>();
        for (byte[] b : datas) {
            if (b.length < 21) {
                return null;
            }
            List<SportItem> items = new ArrayList<>();
            for (int off = 21; off < b.length; off++) {
                items.add(new SportItem((int) u(b, off, 1)));
            }
            list.add(new SportData(time(b, 0), (int) u(b, 4, 1), (int) u(b, 5, 4), u(b, 9, 4) / 1000f,
                    u(b, 13, 4) / 1000f, (int) u(b, 17, 4), items));
        }
        return list;
    }

    public static List<long[]> parserStepData(List<byte[]> datas, WristbandConfig config) {
        return rows(datas, 2);
    }

    public static List<long[]> parserOxygenData(List<byte[]> datas) {
        return rows(datas, 1);
    }

    public static List<long[]> parserBloodPressureData(List<byte[]> datas) {
        return rows(datas, 1, 1);
    }

    public static List<long[]> parserRespiratoryRateData(List<byte[]> datas) {
        return rows(datas, 1);
    }

    public static List<long[]> parserEcgData(List<byte[]> datas) {
        if (datas == null) {
            return null;
        }
        List<long[]> list = new ArrayList<>();
        for (byte[] b : datas) {
            if (b.length < 4 || (b.length - 4) % 2 != 0) {
                return null;
            }
            long[] row = new long[1 + (b.length - 4) / 2];
            row[0] = time(b, 0);
            for (int i = 1; i < row.length; i++) {
                row[i] = (short) u(b, 2 + i * 2, 2);
            }
            list.add(row);
        }
        return list;
    }

    /**
     * Fixed-size samples: a time, then fields of the given sizes.
     */
    private static List<long[]> rows(List<byte[]> datas, int... sizes) {
        if (datas == null) {
            return null;
        }
        int size = 4;
        for (int s : sizes) {
            size += s;
        }
        List<long[]> list = new ArrayList<>();
        for (byte[] b : datas) {
            if (b.length == 0 || b.length % size != 0) {
                return null;
            }
            for (int off = 0; off < b.length; off += size) {
                long[] row = new long[1 + sizes.length];
                row[0] = time(b, off);
                int at = off + 4;
                for (int i = 0; i < sizes.length; i++) {
                    row[i + 1] = u(b, at, sizes[i]);
                    at += sizes[i];
                }
                list.add(row);
            }
        }
        return list;
    }
}
