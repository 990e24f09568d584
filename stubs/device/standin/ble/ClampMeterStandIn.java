/*
 * Stand-in for the type-21 BLE clamp meter (module com.normevik.moduleclampmeter, parsed by its
 * ble/ClampMeterprotocol through BleDataUtil), built on StandInDevice. Test scope only.
 */
package standin.ble;

import java.util.Map;

/**
 * Type 21 clamp meter. It sends its LCD as a raw 15-byte notification (no A7 frame): byte i has
 * i+1 in its high nibble, data in the low nibble.
 * <pre>
 * [0]      bit0 AC, bit1 DC
 * [1..8]   four 7-segment digit codes, high nibble then low nibble of each (bit 4 of a code is the
 *          point before the digit; on the first digit it is the minus sign; code 0 is blank)
 * [9]      prefix 4 K, 2 n, 1 µ        [10] prefix 4 M, 1 m; 2 % (duty)
 * [11]     1 F, 2 Ω                    [12] 1 A, 2 V, 4 Hz
 * [13]     1 °F, 2 °C                  [14] status flags (0)
 * </pre>
 * measure keys: "value" (the reading; shown with "decimals" digits after the point, default 2;
 * digits that don't fit drop from the right), "ac" (1 AC, else DC), "unit" (0 V, 1 mV, 2 A, 3 mA,
 * 4 Ω, 5 KΩ, 6 Hz, 7 °C), "overload" (1: the display shows 0L).
 */
public class ClampMeterStandIn extends StandInDevice {
    public static final int TYPE = 21;
    /**
     * Segment codes of 0..9, as the meter's LCD driver lays them out.
     */
    private static final int[] DIGITS = {0xEB, 0x0A, 0xAD, 0x8F, 0x4E, 0xC7, 0xE7, 0x8A, 0xEF, 0xCF};
    private static final int L = 0x61;
    private static final int POINT = 0x10;
    /**
     * Per unit: bytes 9, 10, 11, 12, 13.
     */
    private static final int[][] UNITS = {
            {0, 0, 0, 2, 0}, {0, 1, 0, 2, 0}, {0, 0, 0, 1, 0}, {0, 1, 0, 1, 0},
            {0, 0, 2, 0, 0}, {4, 0, 2, 0, 0}, {0, 0, 0, 4, 0}, {0, 0, 0, 0, 2}};

    public ClampMeterStandIn() {
        this("C0:DE:00:21:00:01");
    }

    public ClampMeterStandIn(String mac) {
        super(TYPE, 1, 1, mac, "Clamp Meter");
    }

    @Override
    protected byte[] version() {
        return new byte[]{'C', 'M', 1, 2, 10, 0, 24, 3, 1};
    }

    @Override
    public void measure(Map<String, Double> values) {
        int[] codes;
        if (values.getOrDefault("overload", 0.0) == 1) {
            codes = new int[]{0, DIGITS[0], L, 0};
        } else {
            codes = digits(values.getOrDefault("value", 0.0), (int) Math.round(values.getOrDefault("decimals", 2.0)));
        }
        int[] unit = UNITS[(int) Math.round(values.getOrDefault("unit", 0.0))];
        int[] nibbles = new int[15];
        nibbles[0] = values.getOrDefault("ac", 0.0) == 1 ? 1 : 2;
        for (int i = 0; i < 4; i++) {
            nibbles[1 + 2 * i] = codes[i] >> 4;
            nibbles[2 + 2 * i] = codes[i] & 0x0f;
        }
        System.arraycopy(unit, 0, nibbles, 9, 5);
        byte[] frame = new byte[15];
        for (int i = 0; i < 15; i++) {
            frame[i] = (byte) ((i + 1) << 4 | nibbles[i]);
        }
        notifyRaw(frame);
    }

    /**
     * The four digit codes of a value: its digits left-aligned, the point flag on the digit after
     * the point, the minus flag on the first digit.
     */
    static int[] digits(double value, int decimals) {
        String text = String.format(java.util.Locale.US, "%." + decimals + "f", Math.abs(value));
        int[] codes = new int[4];
        int n = 0;
        boolean point = false;
        for (char c : text.toCharArray()) {
            if (c == '.') {
                point = true;
                continue;
            }
            if (n == 4) {
                break;
            }
            codes[n++] = DIGITS[c - '0'] | (point ? POINT : 0);
            point = false;
        }
        if (value < 0) {
            codes[0] |= POINT;
        }
        return codes;
    }
}
