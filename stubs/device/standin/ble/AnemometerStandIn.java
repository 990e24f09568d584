/*
 * Stand-in for the type-20 BLE anemometer (module cn.net.zalvotia.moudleAnemometer, parsed by its
 * ble/AneDevice), built on StandInDevice. Test scope only.
 */
package standin.ble;

import java.util.Map;

/**
 * Type 20 anemometer (weather meter). It sends its readings as plain notifications, outside the A6/A7
 * frames (the app's OnBleOtherDataListener), one 32-byte reading split over two packets of 20 and 12
 * bytes. Multi-byte fields are unsigned, low byte first:
 * <pre>
 *  0-1  A5 01
 *  2-4  humidity ×10 (%)
 *  5-7  dew point ×10
 *  8-10 wind chill (×100 in ℃, ×10 in ℉)
 * 11-13 altitude
 * 14-17 0
 * 18-19 temperature (×100 in ℃, ×10 in ℉)
 * 20-22 wind speed (×100 in m/s, ×10 in the other units)
 * 23    wind level
 * 24-25 air pressure (×100 in inHg, ×1 in hPa)
 * 26    units: bit 0 temperature (0 ℃, 1 ℉), bit 1 pressure (0 inHg, 1 hPa), bits 2-6 wind
 *       (m/s, km/h, ft/min, knots, mph: one bit set), bit 7 altitude (0 m, 1 ft)
 * 27    comfort level, 28 weather, 29 next weather
 * 30-31 0
 * </pre>
 * The app's unit keys write nothing the meter can act on (empty writes), so the units are set here.
 * measure keys, in the meter's current units: "wind", "temp", "humidity", "pressure", "altitude",
 * "dewTemp", "chill", "windLv" (all default 0).
 */
public class AnemometerStandIn extends StandInDevice {
    public static final int TYPE = 20;
    /**
     * Temperature unit: 0 ℃, 1 ℉ (also for dew point and wind chill).
     */
    public int unitTemp = 0;
    /**
     * Wind unit: 0 m/s, 1 km/h, 2 ft/min, 3 knots, 4 mph.
     */
    public int unitWind = 1;
    /**
     * Pressure unit: 0 inHg, 1 hPa.
     */
    public int unitPressure = 0;
    /**
     * Altitude unit: 0 m, 1 ft.
     */
    public int unitAltitude = 0;

    public AnemometerStandIn() {
        this("C0:DE:00:14:00:01");
    }

    public AnemometerStandIn(String mac) {
        super(TYPE, 1, 1, mac, "Anemometer");
    }

    @Override
    protected byte[] version() {
        return new byte[]{'A', 'N', 1, 2, 10, 0, 24, 3, 1};
    }

    @Override
    public void measure(Map<String, Double> values) {
        byte[] data = reading(values);
        notifyRaw(java.util.Arrays.copyOfRange(data, 0, 20));
        notifyRaw(java.util.Arrays.copyOfRange(data, 20, 32));
    }

    /**
     * The 32 bytes of one reading.
     */
    public byte[] reading(Map<String, Double> values) {
        byte[] d = new byte[32];
        d[0] = (byte) 0xA5;
        d[1] = 0x01;
        put(d, 2, 3, scaled(values, "humidity", 10));
        put(d, 5, 3, scaled(values, "dewTemp", 10));
        put(d, 8, 3, scaled(values, "chill", unitTemp == 0 ? 100 : 10));
        put(d, 11, 3, scaled(values, "altitude", 1));
        put(d, 18, 2, scaled(values, "temp", unitTemp == 0 ? 100 : 10));
        put(d, 20, 3, scaled(values, "wind", unitWind == 0 ? 100 : 10));
        put(d, 23, 1, scaled(values, "windLv", 1));
        put(d, 24, 2, scaled(values, "pressure", unitPressure == 0 ? 100 : 1));
        d[26] = (byte) (unitTemp | unitPressure << 1 | 1 << (2 + unitWind) | unitAltitude << 7);
        return d;
    }

    private static long scaled(Map<String, Double> values, String key, int scale) {
        Double v = values.get(key);
        return v == null ? 0 : Math.round(v * scale);
    }

    private static void put(byte[] d, int at, int size, long value) {
        for (int i = 0; i < size; i++) {
            d[at + i] = (byte) (value >> (8 * i));
        }
    }
}
