/*
 * Stand-in for the type-2 BLE forehead thermometer (module com.normevik.moduleforeheadthermometer,
 * parsed by its ble/TempGunDevice), built on StandInDevice. Test scope only.
 */
package standin.ble;

import java.util.Map;

/**
 * Type 2 forehead thermometer. Its MCU (A7, cid 2) protocol as this stand-in speaks it:
 * <pre>
 * app → gun  [0x81, U]                    set the unit (0 ℃, 1 ℉)
 * gun → app  [0x82, R]                    0 = unit set, 2 = unit not supported
 * gun → app  [0x01 | 0x02, M, T_H, T_L, P<<4 | U]   reading, live (0x01) or result (0x02):
 *                                         M 0 forehead, 1 ear, 2 ambient, 3 object;
 *                                         T = temperature × 10^P in unit U, signed 16-bit
 * gun → app  [0x03, E]                    measuring error: 1 too low, 2 too high
 * </pre>
 * measure keys: "temp" (℃; the gun sends it in its current unit), "mode" (default 0), "point"
 * (decimals, default 1); or "error" (1 or 2) alone.
 */
public class TempGunStandIn extends StandInDevice {
    public static final int TYPE = 2;
    /**
     * The gun's unit: 0 ℃, 1 ℉.
     */
    public int unit = 0;

    public TempGunStandIn() {
        this("C0:DE:00:02:00:01");
    }

    public TempGunStandIn(String mac) {
        super(TYPE, 1, 1, mac, "TempGun");
    }

    @Override
    protected byte[] version() {
        return new byte[]{'T', 'G', 1, 3, 10, 2, 24, 5, 20};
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
            send(100, new byte[]{0x03, (byte) Math.round(error)});
            return;
        }
        double celsius = values.get("temp");
        int mode = values.containsKey("mode") ? (int) Math.round(values.get("mode")) : 0;
        int point = values.containsKey("point") ? (int) Math.round(values.get("point")) : 1;
        // Unlike a real gun, which measures, this stub scripts its readings: two live frames at
        // fixed offsets of 0.8 and 0.3 below the given temperature, then the result at the given
        // temperature, sent 100 ms apart.
        send(100, reading(0x01, mode, celsius - 0.8, point));
        send(200, reading(0x01, mode, celsius - 0.3, point));
        send(300, reading(0x02, mode, celsius, point));
    }

    private void send(long delay, byte[] payload) {
        handler.postDelayed(() -> notifyMcu(payload), delay);
    }

    private byte[] reading(int cmd, int mode, double celsius, int point) {
        double value = unit == 1 ? celsius * 9 / 5 + 32 : celsius;
        int t = (int) Math.round(value * Math.pow(10, point));
        return new byte[]{(byte) cmd, (byte) mode, (byte) (t >> 8), (byte) t, (byte) (point << 4 | unit)};
    }
}
