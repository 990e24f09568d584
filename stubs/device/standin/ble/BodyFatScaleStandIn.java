/*
 * Stand-in for the type-14 BLE body-fat scale (module cn.net.zalvotia.modulebodyfatscale), built on
 * StandInDevice. Test scope only.
 */
package standin.ble;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Type 14 body-fat scale, speaking the protocol the module's ble.BodyFatDataUtil reads.
 * <p>
 * MCU (A7, cid = device type):
 * <pre>
 * app → scale  [0x81, unit]                      set the weight unit (0 kg, 1 斤, 4 st:lb, 6 lb)
 * scale → app  [0x82, result]                    0 = unit set, 2 = a unit the scale does not have
 * app → scale  [0x83, sex(1 m, 0 f), age, height cm, mode]   the user measuring now
 * scale → app  [0x01 | 0x02, W2, W1, W0, D<<4 | U] weight, live (0x01) or stable (0x02):
 *                                                W = weight × 10^D in unit U (st:lb sent in lb)
 * scale → app  [0x08, 0x01]                      asks for the user measuring now
 * scale → app  [0x04]                            impedance measuring started
 * scale → app  [0x07, R1, R0, A]                 impedance R ohm, algorithm A (0: the scale computed
 *                                                the body composition and sends 0x09)
 * scale → app  [0x09, bfr(2), sfr(2), uvi, rom(2), bmr(2), bone, vwc(2), body age, pp(2)]
 *                                                percentages, visceral fat and bone (kg) × 10
 * scale → app  [0x0B] then [0x0C, bpm]           heart rate measuring, result
 * scale → app  [0x0A]                            measurement finished
 * </pre>
 * Module (A6), the multi-user commands [0x2B, sub, ...]:
 * <pre>
 * app → scale  01 slot, sex, age, height, mode, W(2), D, R(2)   one user of the list (slot from 1)
 *              02                               list complete       → [2B, 04, 0]
 *              03 as 01                         the user just measured → [2B, 04, 0]
 *              05                               send the records kept offline:
 *                                               [2B, 05, 0] none, or [2B, 05, 1], the records, [2B, 05, 2]
 *              08 result                        the app's measurement result (1 ok, 0 failed)
 *              0A                               factory setting: users and records cleared
 * scale → app  06 1..3 a record the scale computed, 07 1..2 a record with weight and impedance only
 *              (layouts in {@link #mcuRecordFrames} and {@link #appRecordFrames})
 * </pre>
 * measure keys: "weight" (kg, required), "impedance" (ohm), "heart" (bpm); with "bfr" the scale
 * reports algorithm 0 and sends 0x09 from "bfr", "sfr", "uvi", "rom", "bmr", "bm", "vwc", "bodyAge",
 * "pp" (missing ones 0).
 */
public class BodyFatScaleStandIn extends StandInDevice {
    public static final int TYPE = 14;
    private static final int ALGORITHM = 1;
    private int unit = 0;
    /**
     * The user list the app gave (slot → [sex, age, height, mode, W(2), D, R(2)]).
     */
    public final Map<Integer, byte[]> users = new TreeMap<>();
    /**
     * The user measuring now (0x83): [sex, age, height, mode]; null until the app sent one.
     */
    public byte[] currentUser;
    /**
     * The app's last measurement result (A6 2B 08), -1 before any.
     */
    public int lastTestResult = -1;
    private final List<byte[][]> offline = new ArrayList<>();

    public BodyFatScaleStandIn() {
        this("C0:DE:00:0E:00:01");
    }

    public BodyFatScaleStandIn(String mac) {
        this(TYPE, mac, "BodyFatScale");
    }

    protected BodyFatScaleStandIn(int type, String mac, String name) {
        super(type, 1, 1, mac, name);
    }

    /**
     * The weight unit the scale shows (set by the app with 0x81).
     */
    public int unit() {
        return unit;
    }

    @Override
    protected byte[] version() {
        return new byte[]{'B', 'F', 1, 2, 10, 3, 24, 3, 9};
    }

    @Override
    protected int[][] supportUnits() {
        return new int[][]{{1, (1 << 0) | (1 << 1) | (1 << 4) | (1 << 6)}};
    }

    @Override
    protected void onMcuData(byte[] payload) {
        int cmd = payload[0] & 0xff;
        if (cmd == 0x81 && payload.length >= 2) {
            int wanted = payload[1] & 0xff;
            boolean known = wanted == 0 || wanted == 1 || wanted == 4 || wanted == 6;
            if (known) {
                unit = wanted;
            }
            notifyMcu(new byte[]{(byte) 0x82, (byte) (known ? 0 : 2)});
        } else if (cmd == 0x83 && payload.length >= 5) {
            currentUser = Arrays.copyOfRange(payload, 1, 5);
        }
    }

    @Override
    protected boolean onBleCommand(byte[] cmd) {
        if ((cmd[0] & 0xff) != 0x2B || cmd.length < 2) {
            return false;
        }
        switch (cmd[1]) {
            case 0x01:
                users.put(cmd[2] & 0xff, Arrays.copyOfRange(cmd, 3, cmd.length));
                return true;
            case 0x02:
                notifyBle(new byte[]{0x2B, 0x04, 0x00});
                return true;
            case 0x03:
                users.put(cmd[2] & 0xff, Arrays.copyOfRange(cmd, 3, cmd.length));
                notifyBle(new byte[]{0x2B, 0x04, 0x00});
                return true;
            case 0x05:
                if (offline.isEmpty()) {
                    notifyBle(new byte[]{0x2B, 0x05, 0x00});
                } else {
                    notifyBle(new byte[]{0x2B, 0x05, 0x01});
                    for (byte[][] record : offline) {
                        for (byte[] frame : record) {
                            notifyBle(frame);
                        }
                    }
                    offline.clear();
                    notifyBle(new byte[]{0x2B, 0x05, 0x02});
                }
                return true;
            case 0x08:
                lastTestResult = cmd[2];
                return true;
            case 0x0A:
                users.clear();
                offline.clear();
                currentUser = null;
                return true;
            default:
                return false;
        }
    }

    @Override
    public void measure(Map<String, Double> values) {
        double kg = values.get("weight");
        Double impedance = values.get("impedance");
        Double heart = values.get("heart");
        boolean onScale = values.containsKey("bfr");
        long delay = 0;
        send(delay += 100, weightFrame(0x01, kg * 0.5));
        send(delay += 100, weightFrame(0x01, kg * 0.9));
        send(delay += 100, weightFrame(0x02, kg));
        if (impedance != null) {
            int ohm = (int) Math.round(impedance);
            send(delay += 100, new byte[]{0x08, 0x01});
            send(delay += 100, new byte[]{0x04});
            send(delay += 100, new byte[]{0x07, (byte) (ohm >> 8), (byte) ohm, (byte) (onScale ? 0 : ALGORITHM)});
            if (onScale) {
                byte[] frame = new byte[16];
                frame[0] = 0x09;
                put16(frame, 1, tenths(values, "bfr"));
                put16(frame, 3, tenths(values, "sfr"));
                frame[5] = (byte) tenths(values, "uvi");
                put16(frame, 6, tenths(values, "rom"));
                put16(frame, 8, (int) Math.round(values.getOrDefault("bmr", 0.0)));
                frame[10] = (byte) tenths(values, "bm");
                put16(frame, 11, tenths(values, "vwc"));
                frame[13] = (byte) Math.round(values.getOrDefault("bodyAge", 0.0));
                put16(frame, 14, tenths(values, "pp"));
                send(delay += 100, frame);
            }
        }
        if (heart != null) {
            send(delay += 100, new byte[]{0x0B});
            send(delay += 100, new byte[]{0x0C, (byte) Math.round(heart)});
        }
        send(delay + 100, new byte[]{0x0A});
    }

    /**
     * Keeps a record the scale computed itself, sent on the app's next A6 2B 05.
     * Keys: "weight" (kg), "impedance", "heart", "sex" (1 m, 0 f), "age", "height" (cm), "time"
     * (seconds since 1970; default now) and the composition keys of measure (missing ones 0).
     */
    public void storeMcuRecord(Map<String, Double> values) {
        offline.add(mcuRecordFrames(values));
    }

    /**
     * Keeps a record with weight and impedance only, sent on the app's next A6 2B 05.
     * Keys: "weight" (kg), "impedance", "heart", "sex" (as the app sent it: 1 m, 2 f), "age",
     * "height" (cm), "algorithm" (default 1), "time" (seconds; default now).
     */
    public void storeAppRecord(Map<String, Double> values) {
        offline.add(appRecordFrames(values));
    }

    /**
     * [2B, 06, 1, time(4), W(3), D<<4|U, R(2), sex, age, height]
     * [2B, 06, 2, heart, bfr(2), sfr(2), uvi, rom(2), bmr(2), bone, vwc(2)]
     * [2B, 06, 3, body age, pp(2)]
     */
    private byte[][] mcuRecordFrames(Map<String, Double> v) {
        byte[] second = new byte[16];
        second[0] = 0x2B;
        second[1] = 0x06;
        second[2] = 2;
        second[3] = (byte) Math.round(v.getOrDefault("heart", 0.0));
        put16(second, 4, tenths(v, "bfr"));
        put16(second, 6, tenths(v, "sfr"));
        second[8] = (byte) tenths(v, "uvi");
        put16(second, 9, tenths(v, "rom"));
        put16(second, 11, (int) Math.round(v.getOrDefault("bmr", 0.0)));
        second[13] = (byte) tenths(v, "bm");
        put16(second, 14, tenths(v, "vwc"));
        byte[] third = new byte[6];
        third[0] = 0x2B;
        third[1] = 0x06;
        third[2] = 3;
        third[3] = (byte) Math.round(v.getOrDefault("bodyAge", 0.0));
        put16(third, 4, tenths(v, "pp"));
        return new byte[][]{firstRecordFrame(0x06, v), second, third};
    }

    /**
     * [2B, 07, 1, as the first MCU record frame] [2B, 07, 2, heart, algorithm]
     */
    private byte[][] appRecordFrames(Map<String, Double> v) {
        byte[] second = new byte[]{0x2B, 0x07, 2, (byte) Math.round(v.getOrDefault("heart", 0.0)),
                (byte) Math.round(v.getOrDefault("algorithm", (double) ALGORITHM))};
        return new byte[][]{firstRecordFrame(0x07, v), second};
    }

    private byte[] firstRecordFrame(int sub, Map<String, Double> v) {
        long time = Math.round(v.getOrDefault("time", (double) (System.currentTimeMillis() / 1000)));
        byte[] weight = weightFrame(0x02, v.get("weight"));
        int ohm = (int) Math.round(v.getOrDefault("impedance", 0.0));
        return new byte[]{0x2B, (byte) sub, 1, (byte) (time >> 24), (byte) (time >> 16), (byte) (time >> 8), (byte) time,
                weight[1], weight[2], weight[3], weight[4], (byte) (ohm >> 8), (byte) ohm,
                (byte) Math.round(v.getOrDefault("sex", 1.0)), (byte) Math.round(v.getOrDefault("age", 30.0)),
                (byte) Math.round(v.getOrDefault("height", 170.0))};
    }

    private static int tenths(Map<String, Double> values, String key) {
        return (int) Math.round(values.getOrDefault(key, 0.0) * 10);
    }

    private static void put16(byte[] frame, int at, int value) {
        frame[at] = (byte) (value >> 8);
        frame[at + 1] = (byte) value;
    }

    private void send(long delay, byte[] payload) {
        handler.postDelayed(() -> notifyMcu(payload), delay);
    }

    private byte[] weightFrame(int cmd, double kg) {
        double value = kg;
        if (unit == 1) {
            value = kg * 2;
        } else if (unit == 4 || unit == 6) {
            value = kg * 2.2046226;
        }
        int decimals = 1;
        int w = (int) Math.round(value * 10);
        return new byte[]{(byte) cmd, (byte) (w >> 16), (byte) (w >> 8), (byte) w, (byte) (decimals << 4 | unit)};
    }
}
