/*
 * Stand-in for the type-13 connected tyre-pressure receiver (module com.normevik.tpms, parsed by
 * its ble/TpmsDevice), built on StandInDevice. Test scope only.
 */
package standin.ble;

import java.util.Map;

/**
 * Type 13 receiver: it hears four tyre sensors (1 left front, 2 right front, 3 left rear, 4 right
 * rear) and passes their readings on over the connection. Its MCU (A7, cid 13) protocol as this
 * stand-in speaks it:
 * <pre>
 * app → receiver  [0x81, I]                  tyre I's last reading, answered with 0x01 (if any)
 * receiver → app  [0x01, I, P_H, P_L, PU<<4 | PD, V, T_H, T_L, TU<<4 | TD, S]
 *                 a reading: P = pressure × 10^PD in unit PU (0 kPa, 1 bar, 2 psi), V = volts × 10,
 *                 T = temperature × 10^TD in unit TU (0 ℃, 1 ℉), signed; S 0 normal, 1 leak
 * app → receiver  [0x82]                     device info → [0x02, M]: M = {@link #mode}
 * app → receiver  [0x83, PU, TU]             units → [0x03, R]: 0 set, 2 not supported
 * app → receiver  [0x84, PU, PD, FU, FL, RU, RL (16-bit each)]   pressure limits → [0x04, 0]
 * app → receiver  [0x85, TU, TD, U, L (16-bit, signed), A]       temperature limit → [0x05, 0]
 * app → receiver  [0x86, A]                  alarm on/off → [0x06, 0]
 * </pre>
 * Readings go out with 1 decimal for bar and ℃/℉, 2 for psi, 0 for kPa.
 * measure keys: "tyre" (1-4, required), "pressure" (kPa, required), "temp" (℃, default 25),
 * "voltage" (V, default 3.0), "leak" (1 = leaking).
 */
public class TpmsReceiverStandIn extends StandInDevice {
    public static final int TYPE = 13;
    /**
     * 1: one set of limits for all tyres; 2: front and rear set apart.
     */
    public int mode = 2;
    /**
     * The receiver's units: pressure 0 kPa, 1 bar, 2 psi; temperature 0 ℃, 1 ℉.
     */
    public int pressureUnit = 1;
    public int tempUnit = 0;
    /**
     * The last limits and alarm switch the app set (as received: values and decimals).
     */
    public int[] pressureLimits;
    public int[] tempLimit;
    public boolean alarm = true;
    private final byte[][] last = new byte[5][];

    public TpmsReceiverStandIn() {
        this("C0:DE:00:0D:00:01");
    }

    public TpmsReceiverStandIn(String mac) {
        super(TYPE, 1, 1, mac, "TPMS-R");
    }

    @Override
    protected byte[] version() {
        return new byte[]{'T', 'R', 1, 1, 10, 0, 24, 6, 1};
    }

    @Override
    protected int[][] supportUnits() {
        return new int[][]{{5, (1 << 0) | (1 << 1) | (1 << 2)}, {3, (1 << 0) | (1 << 1)}};
    }

    @Override
    protected void onMcuData(byte[] payload) {
        switch (payload[0] & 0xff) {
            case 0x81:
                if (payload.length >= 2 && payload[1] >= 1 && payload[1] <= 4 && last[payload[1]] != null) {
                    notifyMcu(last[payload[1]]);
                }
                break;
            case 0x82:
                notifyMcu(new byte[]{0x02, (byte) mode});
                break;
            case 0x83: {
                boolean known = payload.length >= 3 && (payload[1] & 0xff) <= 2 && (payload[2] & 0xff) <= 1;
                if (known) {
                    pressureUnit = payload[1];
                    tempUnit = payload[2];
                }
                notifyMcu(new byte[]{0x03, (byte) (known ? 0 : 2)});
                break;
            }
            case 0x84:
                if (payload.length >= 11) {
                    pressureLimits = new int[]{payload[1], payload[2], u16(payload, 3), u16(payload, 5), u16(payload, 7), u16(payload, 9)};
                    notifyMcu(new byte[]{0x04, 0});
                }
                break;
            case 0x85:
                if (payload.length >= 8) {
                    tempLimit = new int[]{payload[1], payload[2], (short) u16(payload, 3), (short) u16(payload, 5)};
                    alarm = payload[7] == 1;
                    notifyMcu(new byte[]{0x05, 0});
                }
                break;
            case 0x86:
                if (payload.length >= 2) {
                    alarm = payload[1] == 1;
                    notifyMcu(new byte[]{0x06, 0});
                }
                break;
            default:
                break;
        }
    }

    private static int u16(byte[] b, int i) {
        return ((b[i] & 0xff) << 8) | (b[i + 1] & 0xff);
    }

    @Override
    public void measure(Map<String, Double> values) {
        // Unlike a real receiver, which hears its tyre sensors, this stub takes the tyre, pressure
        // and leak flag from the caller. It keeps the frame per tyre so that a later 0x81 request
        // for that tyre replays it.
        int tyre = values.get("tyre").intValue();
        double kpa = values.get("pressure");
        double celsius = values.getOrDefault("temp", 25.0);
        double volts = values.getOrDefault("voltage", 3.0);
        int status = values.getOrDefault("leak", 0.0) == 1 ? 1 : 0;
        double pValue;
        int pDecimal;
        if (pressureUnit == 1) {
            pValue = kpa / 100;
            pDecimal = 1;
        } else if (pressureUnit == 2) {
            pValue = kpa / 100 * 14.5;
            pDecimal = 2;
        } else {
            pValue = kpa;
            pDecimal = 0;
        }
        double tValue = tempUnit == 1 ? celsius * 9 / 5 + 32 : celsius;
        int p = (int) Math.round(pValue * Math.pow(10, pDecimal));
        int t = (int) Math.round(tValue * 10);
        byte[] frame = {0x01, (byte) tyre, (byte) (p >> 8), (byte) p, (byte) (pressureUnit << 4 | pDecimal),
                (byte) Math.round(volts * 10), (byte) (t >> 8), (byte) t, (byte) (tempUnit << 4 | 1), (byte) status};
        last[tyre] = frame;
        notifyMcu(frame);
    }
}
