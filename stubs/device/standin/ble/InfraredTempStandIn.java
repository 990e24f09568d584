/*
 * Stand-in for the type-32 infrared thermometer (module zalvotia.net.moduleinfraredtemp, parsed by
 * its Ble/HpInfraredTempBleDeviceData, commands from Ble/BleDataCmdUtils), built on StandInDevice.
 * Test scope only.
 */
package standin.ble;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Type 32 infrared thermometer (with humidity, dew point and ambient temperature). Its MCU (A7,
 * cid 0x20) protocol, as the module reads it (16-bit values big-endian, magnitudes with separate
 * sign flags, in the meter's current unit):
 * <pre>
 * meter → app  01 F M MF MH ML SF SH SL E T   status: F bit 0 hold, 1 ℉, 2 laser, 3 backlight,
 *                                             4 low battery, 5 high alarm, 6 low alarm, 7 flashlight;
 *                                             M mode (1 MAX 2 AVG 3 MIN 4 DIF 5 LAL 6 HAL 7 E);
 *                                             MF/SF main/sub display: bit 0 shown, 1 negative,
 *                                             2 one decimal; E emissivity %; T auto shutdown
 * meter → app  02 H DF DH DL RH EF EH EL      dew point D and ambient E (F: bit 0 negative, 1 one
 *                                             decimal; FFFF none), humidity RH % (FF none)
 * meter → app  03 E T HF HH HL LF LH LL       parameters: alarm thresholds in whole degrees
 *                                             (F: bit 0 negative, bit 1 ℉)
 * meter → app  04 R / 05 R / 06 R             emissivity / shutdown / alarm set, R 0 done
 * app → meter  81 K     key: 1 wake 2 measure 3 stop 4 reset 5 laser 6 backlight 7 flashlight
 *                       8 mode 9 emissivity 10 up 11 down 12 ℃ 13 ℉ (answered with a status)
 * app → meter  82       read parameters;  83 E  emissivity %;  84 T  auto shutdown
 * app → meter  85 U HS HH HL LS LH LL         alarm thresholds (U unit, S sign 1 negative)
 * </pre>
 * The sub display shows what the mode names over the readings since the last measure/reset key:
 * MAX, AVG, MIN, DIF (max - min), LAL/HAL (the low/high threshold); E shows none.
 * measure keys: "temp" (℃), optional "dew" (℃), "humidity" (%), "env" (℃): one reading (status and
 * status 1, not held), in the meter's current unit.
 */
public class InfraredTempStandIn extends StandInDevice {
    public static final int TYPE = 32;
    /** 0 ℃, 1 ℉. */
    public int unit = 0;
    public int mode = 1;
    public boolean laser;
    public boolean backlight;
    public boolean flashlight;
    public boolean lowBattery;
    /** A measurement started from the app (key 2) runs until key 3. */
    public boolean scanning;
    public int emissivity = 95;
    public int shutdown = 0;
    /** Alarm thresholds in whole degrees of alarmUnit. */
    public int alarmH = 100;
    public int alarmL = -10;
    public int alarmUnit = 0;
    /** Keys the app pressed, in order. */
    public final List<Integer> keys = new ArrayList<>();
    private final List<Double> readings = new ArrayList<>();

    public InfraredTempStandIn() {
        this("C0:DE:00:20:00:01");
    }

    public InfraredTempStandIn(String mac) {
        super(TYPE, 1, 1, mac, "InfraredTemp");
    }

    @Override
    protected byte[] version() {
        return new byte[]{'I', 'R', 1, 1, 10, 0, 24, 6, 1};
    }

    @Override
    protected void onMcuData(byte[] p) {
        switch (p[0] & 0xff) {
            case 0x81:
                if (p.length > 1) {
                    key(p[1] & 0xff);
                }
                break;
            case 0x82:
                notifyMcu(parameters());
                break;
            case 0x83:
                emissivity = p[1] & 0xff;
                notifyMcu(new byte[]{0x04, 0});
                break;
            case 0x84:
                shutdown = p[1] & 0xff;
                notifyMcu(new byte[]{0x05, 0});
                break;
            case 0x85:
                if (p.length == 8) {
                    alarmUnit = p[1];
                    alarmH = (p[2] == 1 ? -1 : 1) * u16(p, 3);
                    alarmL = (p[5] == 1 ? -1 : 1) * u16(p, 6);
                    notifyMcu(new byte[]{0x06, 0});
                }
                break;
            default:
                break;
        }
    }

    private void key(int k) {
        keys.add(k);
        switch (k) {
            case 2:
                scanning = true;
                readings.clear();
                break;
            case 3:
                scanning = false;
                break;
            case 4:
                readings.clear();
                break;
            case 5:
                laser = !laser;
                break;
            case 6:
                backlight = !backlight;
                break;
            case 7:
                flashlight = !flashlight;
                break;
            case 8:
                mode = mode % 7 + 1;
                break;
            case 10:
                emissivity = Math.min(100, emissivity + 1);
                break;
            case 11:
                emissivity = Math.max(10, emissivity - 1);
                break;
            case 12:
                unit = 0;
                break;
            case 13:
                unit = 1;
                break;
            default:
                break;
        }
        notifyMcu(status(!scanning));
    }

    @Override
    public void measure(Map<String, Double> values) {
        readings.add(values.get("temp"));
        notifyMcu(status(false));
        notifyMcu(status1(values));
    }

    /** Status (01) of the last reading. */
    public byte[] status(boolean hold) {
        Double last = readings.isEmpty() ? null : readings.get(readings.size() - 1);
        Double sub = sub();
        boolean high = last != null && last >= inC(alarmH, alarmUnit);
        boolean low = last != null && last <= inC(alarmL, alarmUnit);
        int f = (hold ? 1 : 0) | unit << 1 | (laser ? 1 << 2 : 0) | (backlight ? 1 << 3 : 0) | (lowBattery ? 1 << 4 : 0)
                | (high ? 1 << 5 : 0) | (low ? 1 << 6 : 0) | (flashlight ? 1 << 7 : 0);
        byte[] d = new byte[11];
        d[0] = 0x01;
        d[1] = (byte) f;
        d[2] = (byte) mode;
        display(d, 3, last == null ? null : inUnit(last));
        display(d, 6, sub);
        d[9] = (byte) emissivity;
        d[10] = (byte) shutdown;
        return d;
    }

    /** Status 1 (02): dew point, humidity, ambient temperature. */
    public byte[] status1(Map<String, Double> values) {
        byte[] d = new byte[9];
        d[0] = 0x02;
        d[1] = 0;
        extra(d, 2, values.get("dew"));
        Double rh = values.get("humidity");
        d[5] = (byte) (rh == null ? 0xFF : Math.round(rh));
        extra(d, 6, values.get("env"));
        return d;
    }

    /** Parameters (03). */
    public byte[] parameters() {
        return new byte[]{0x03, (byte) emissivity, (byte) shutdown,
                (byte) ((alarmH < 0 ? 1 : 0) | alarmUnit << 1), (byte) (Math.abs(alarmH) >> 8), (byte) Math.abs(alarmH),
                (byte) ((alarmL < 0 ? 1 : 0) | alarmUnit << 1), (byte) (Math.abs(alarmL) >> 8), (byte) Math.abs(alarmL)};
    }

    /** The sub display in the meter's unit. */
    private Double sub() {
        if (readings.isEmpty()) {
            return null;
        }
        double max = Double.NEGATIVE_INFINITY;
        double min = Double.POSITIVE_INFINITY;
        double sum = 0;
        for (double r : readings) {
            max = Math.max(max, r);
            min = Math.min(min, r);
            sum += r;
        }
        switch (mode) {
            case 1:
                return inUnit(max);
            case 2:
                return inUnit(sum / readings.size());
            case 3:
                return inUnit(min);
            case 4:
                return inUnit(max) - inUnit(min);
            case 5:
                return inUnit(inC(alarmL, alarmUnit));
            case 6:
                return inUnit(inC(alarmH, alarmUnit));
            default:
                return null;
        }
    }

    /** A display value (in the meter's unit) at d[at]: flags (shown, negative, one decimal), magnitude × 10. */
    private void display(byte[] d, int at, Double value) {
        if (value == null) {
            return;
        }
        long v = Math.round(value * 10);
        d[at] = (byte) (1 | (v < 0 ? 2 : 0) | 4);
        d[at + 1] = (byte) (Math.abs(v) >> 8);
        d[at + 2] = (byte) Math.abs(v);
    }

    /** A status-1 value (℃) at d[at]: flags (negative, one decimal), magnitude × 10; FFFF none. */
    private void extra(byte[] d, int at, Double celsius) {
        if (celsius == null) {
            d[at + 1] = (byte) 0xFF;
            d[at + 2] = (byte) 0xFF;
            return;
        }
        long v = Math.round(inUnit(celsius) * 10);
        d[at] = (byte) ((v < 0 ? 1 : 0) | 2);
        d[at + 1] = (byte) (Math.abs(v) >> 8);
        d[at + 2] = (byte) Math.abs(v);
    }

    private double inUnit(double celsius) {
        return unit == 1 ? celsius * 9 / 5 + 32 : celsius;
    }

    private static double inC(int value, int unit) {
        return unit == 1 ? (value - 32) * 5.0 / 9 : value;
    }

    private static int u16(byte[] p, int at) {
        return (p[at] & 0xff) << 8 | (p[at + 1] & 0xff);
    }
}
