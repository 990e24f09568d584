/*
 * Stand-in for the type-36 BLE coffee scale (module com.solretro.ailink.modulecoffeescale, parsed by
 * its ble/CoffeeScaleData), built on StandInDevice. Test scope only.
 */
package standin.ble;

import android.os.SystemClock;

import java.util.Map;

/**
 * Type 36 coffee scale with a stopwatch. Its MCU (A7, cid 36) protocol as this stand-in speaks it:
 * <pre>
 * scale → app  [0x01, P<<4|U, MODE, TYPE, STATE, W3, W2, W1, W0, H, M, S, T_H, T_L]  a reading:
 *              W = net weight × 10^P in unit U (0 kg P=3, 3 oz P=2, 5 g P=1), signed 32-bit;
 *              MODE brew mode (0/1); TYPE 1 stable; STATE stopwatch 0 stopped, 1 running, 2 paused;
 *              H:M:S the stopwatch; T = temperature × 10 in the scale's temperature unit, signed 16-bit
 * scale → app  [0x02, 0, BAT]                 battery level (%)
 * app → scale  [0x81, TYPE, ST, S_H, S_L]     stopwatch: ST 1 start at S s, 2 pause at S s, 3 reset
 * app → scale  [0x82]                         tare (the present load becomes zero)
 * app → scale  [0x83, U]                      temperature unit 0 ℃, 1 ℉
 * app → scale  [0x84, U]                      weight unit 0 kg, 3 oz, 5 g
 * app → scale  [0x85, TYPE, ON]               sounds on (1) or off (0)
 * app → scale  [0x86, S_H, S_L]               auto shutdown after S s (0 never)
 * app → scale  [0x87]                         stop the alert
 * scale → app  [0x81..0x87, R]                the answer: 0 done, 1 refused (unknown value)
 * app → scale  [0x88, MODE] → [0x88, MODE]    brew mode off (0) or on (1), answered with the mode
 * </pre>
 * A tare is followed by a reading of the new (zero) net weight.
 * measure keys: "weight" (the load on the platform in g; sent as a reading of load − tare in the
 * scale's unit), "temp" (℃, kept for later readings, default 25), "battery" (% ; sent as a battery
 * frame). A call may carry any of them.
 */
public class CoffeeScaleStandIn extends StandInDevice {
    public static final int TYPE = 36;

    public int weightUnit = 5;
    public int tempUnit = 0;
    public boolean sound = true;
    public int autoShutdown = 0;
    public int brewMode = 0;
    /**
     * The load on the platform and the tare, in g.
     */
    public double load = 0;
    public double tare = 0;
    public double celsius = 25;
    /**
     * Stopwatch: 0 stopped, 1 running, 2 paused; seconds counted before the last start.
     */
    public int timerState = 0;
    private int timerBase = 0;
    private long timerStartedAt;

    public CoffeeScaleStandIn() {
        this("C0:DE:00:24:00:01");
    }

    public CoffeeScaleStandIn(String mac) {
        super(TYPE, 1, 1, mac, "Coffee Scale");
    }

    @Override
    protected byte[] version() {
        return new byte[]{'C', 'S', 1, 1, 10, 0, 24, 6, 1};
    }

    @Override
    protected int[][] supportUnits() {
        return new int[][]{{1, (1 << 5) | (1 << 3)}, {3, (1 << 0) | (1 << 1)}};
    }

    /**
     * The stopwatch reading in seconds.
     */
    public int timerSeconds() {
        if (timerState == 1) {
            return timerBase + (int) ((SystemClock.uptimeMillis() - timerStartedAt) / 1000);
        }
        return timerBase;
    }

    @Override
    protected void onMcuData(byte[] payload) {
        int cmd = payload[0] & 0xff;
        boolean done = true;
        switch (cmd) {
            case 0x81:
                if (payload.length < 5) {
                    return;
                }
                int state = payload[2] & 0xff;
                int seconds = ((payload[3] & 0xff) << 8) | (payload[4] & 0xff);
                if (state == 1) {
                    timerBase = seconds;
                    timerStartedAt = SystemClock.uptimeMillis();
                    timerState = 1;
                } else if (state == 2) {
                    timerBase = seconds;
                    timerState = 2;
                } else if (state == 3) {
                    timerBase = 0;
                    timerState = 0;
                } else {
                    done = false;
                }
                break;
            case 0x82:
                tare = load;
                notifyMcu(new byte[]{(byte) 0x82, 0});
                notifyMcu(reading());
                return;
            case 0x83:
                if (payload.length < 2) {
                    return;
                }
                done = payload[1] == 0 || payload[1] == 1;
                if (done) {
                    tempUnit = payload[1];
                }
                break;
            case 0x84:
                if (payload.length < 2) {
                    return;
                }
                done = payload[1] == 0 || payload[1] == 3 || payload[1] == 5;
                if (done) {
                    weightUnit = payload[1];
                }
                break;
            case 0x85:
                if (payload.length < 3) {
                    return;
                }
                // Only the ON byte is read: the TYPE byte at index 1 is ignored, and any ON other
                // than 1 turns sound off and is still answered 0, where the protocol above answers
                // 1 for an unknown value.
                sound = payload[2] == 1;
                break;
            case 0x86:
                if (payload.length < 3) {
                    return;
                }
                autoShutdown = ((payload[1] & 0xff) << 8) | (payload[2] & 0xff);
                break;
            case 0x87:
                break;
            case 0x88:
                if (payload.length < 2) {
                    return;
                }
                brewMode = payload[1];
                notifyMcu(new byte[]{(byte) 0x88, (byte) brewMode});
                return;
            default:
                return;
        }
        notifyMcu(new byte[]{(byte) cmd, (byte) (done ? 0 : 1)});
    }

    @Override
    public void measure(Map<String, Double> values) {
        if (values.containsKey("temp")) {
            celsius = values.get("temp");
        }
        if (values.containsKey("battery")) {
            battery = (int) Math.round(values.get("battery"));
            notifyMcu(new byte[]{0x02, 0, (byte) battery});
        }
        if (values.containsKey("weight")) {
            load = values.get("weight");
            notifyMcu(reading());
        }
    }

    private byte[] reading() {
        double grams = load - tare;
        int point;
        double value;
        if (weightUnit == 0) {
            point = 3;
            value = grams / 1000;
        } else if (weightUnit == 3) {
            point = 2;
            value = grams / 28.3495;
        } else {
            point = 1;
            value = grams;
        }
        int w = (int) Math.round(value * Math.pow(10, point));
        int t = (int) Math.round((tempUnit == 1 ? celsius * 9 / 5 + 32 : celsius) * 10);
        int s = timerSeconds();
        return new byte[]{0x01, (byte) (point << 4 | weightUnit), (byte) brewMode, 1, (byte) timerState,
                (byte) (w >> 24), (byte) (w >> 16), (byte) (w >> 8), (byte) w,
                (byte) (s / 3600), (byte) (s / 60 % 60), (byte) (s % 60), (byte) (t >> 8), (byte) t};
    }
}
