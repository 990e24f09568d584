/*
 * Stand-in for the type-3 BLE body thermometer (module com.eldanex.modulethermometer, parsed by its
 * ble/TempDevice), built on StandInDevice. Test scope only.
 */
package standin.ble;

import java.util.Map;

/**
 * Type 3 thermometer for continuous monitoring. Its MCU (A7, cid 3) protocol as this stand-in
 * speaks it:
 * <pre>
 * app → thermometer  [0x81, U]                  set the unit (0 ℃, 1 ℉)
 * thermometer → app  [0x82, R]                  0 = unit set, 2 = unit not supported
 * thermometer → app  [0x01 | 0x02, T_H, T_L, P<<4 | U]   stable (0x01) or live (0x02) reading:
 *                                               T = temperature × 10^P in unit U, signed 16-bit
 * thermometer → app  [0xFF, E]                  error code
 * </pre>
 * measure keys: "temp" (℃; sent in the thermometer's current unit), "point" (decimals, default 2),
 * "live" (1 = a live reading only; default: a live reading, then the stable one); or "error" alone.
 */
public class ThermometerStandIn extends StandInDevice {
    public static final int TYPE = 3;
    /**
     * The thermometer's unit: 0 ℃, 1 ℉.
     */
    public int unit = 0;

    public ThermometerStandIn() {
        this("C0:DE:00:03:00:01");
    }

    public ThermometerStandIn(String mac) {
        super(TYPE, 1, 1, mac, "Thermometer");
    }

    @Override
    protected byte[] version() {
        return new byte[]{'T', 'M', 1, 2, 10, 1, 24, 3, 12};
    }

    @Override
    protected int[][] supportUnits() {
        return new int[][]{{3, (1 << 0) | (1 << 1)}};
    }

    @Override
    protected void onMcuData(byte[] payload) {
        if ((payload[0] & 0xff) == 0x81 && payload.length >= 2) {
            int wanted = payload[1] & 0xff;
            boolean known = wanted == 0 || wanted == 1;
            if (known) {
                unit = wanted;
            }
            notifyMcu(new byte[]{(byte) 0x82, (byte) (known ? 0 : 2)});
        }
    }

    @Override
    public void measure(Map<String, Double> values) {
        Double error = values.get("error");
        if (error != null) {
            send(100, new byte[]{(byte) 0xFF, (byte) Math.round(error)});
            return;
        }
        double celsius = values.get("temp");
        int point = values.containsKey("point") ? (int) Math.round(values.get("point")) : 2;
        // Unlike a real thermometer, which keeps monitoring, this stub sends one live frame per
        // call and, unless "live" is 1, a single stable frame 100 ms later, both carrying the
        // given temperature unchanged.
        send(100, reading(0x02, celsius, point));
        if (!values.containsKey("live") || values.get("live") == 0) {
            send(200, reading(0x01, celsius, point));
        }
    }

    private void send(long delay, byte[] payload) {
        handler.postDelayed(() -> notifyMcu(payload), delay);
    }

    private byte[] reading(int cmd, double celsius, int point) {
        double value = unit == 1 ? celsius * 9 / 5 + 32 : celsius;
        int t = (int) Math.round(value * Math.pow(10, point));
        return new byte[]{(byte) cmd, (byte) (t >> 8), (byte) t, (byte) (point << 4 | unit)};
    }
}
