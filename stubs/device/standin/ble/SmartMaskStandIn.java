/*
 * Stand-in for the type-34 smart mask with fan (module zalvotia.net.modulegauzemask, parsed by its
 * Ble/SmartMaskDeviceData), built on StandInDevice. Test scope only.
 */
package standin.ble;

import java.util.Map;

/**
 * Type 34 smart mask. Its MCU (A7, cid 0x22) protocol, as the module's SmartMaskDeviceData reads it
 * (two-byte numbers big-endian):
 * <pre>
 * app → mask  [01]          status query      mask → app [02 AQI(2) GEAR BATTERY CHARGE DURATION(2)
 *                                                          LEFT(2) AFTER(2) LIFE(2)]
 * app → mask  [03]          filter replaced   mask → app [04 0] (life hours back to 0)
 * app → mask  [05 GEAR]     fan gear 0..2     mask → app [06 R]: 0 done, 1 battery below 10 %,
 *                                                          2 gear not supported, 3 fan broken
 * app → mask  [07 00]       power off         the mask turns off (no answer)
 * </pre>
 * AQI 0xFFFF = no reading, BATTERY 0xFF = unknown, LIFE = hours the filter has been used (1920 = end).
 * measure keys: "aqi", "battery", "charging" (0/1), "life" (used hours); the status is sent after.
 */
public class SmartMaskStandIn extends StandInDevice {
    public static final int TYPE = 34;
    public int aqi = 42;
    public int gear = 1;
    public int charging = 0;
    public int lifeHours = 480;
    public boolean fanBroken = false;

    public SmartMaskStandIn() {
        this("C0:DE:00:22:00:01");
    }

    public SmartMaskStandIn(String mac) {
        super(0x22, 1, 1, mac, "SmartMask");
    }

    @Override
    protected byte[] version() {
        return new byte[]{'S', 'M', 1, 1, 10, 0, 24, 6, 1};
    }

    @Override
    protected void onMcuData(byte[] payload) {
        switch (payload[0]) {
            case 0x01:
                notifyMcu(status());
                break;
            case 0x03:
                lifeHours = 0;
                notifyMcu(new byte[]{0x04, 0});
                break;
            case 0x05:
                int wanted = payload.length > 1 ? payload[1] & 0xff : -1;
                int result;
                if (fanBroken) {
                    result = 3;
                } else if (wanted < 0 || wanted > 2) {
                    result = 2;
                } else if (wanted > 0 && battery < 10) {
                    result = 1;
                } else {
                    gear = wanted;
                    result = 0;
                }
                notifyMcu(new byte[]{0x06, (byte) result});
                break;
            case 0x07:
                handler.post(this::powerOff);
                break;
            default:
                break;
        }
    }

    @Override
    public void measure(Map<String, Double> values) {
        aqi = value(values, "aqi", aqi);
        battery = value(values, "battery", battery);
        charging = value(values, "charging", charging);
        lifeHours = value(values, "life", lifeHours);
        notifyMcu(status());
    }

    /**
     * The status payload (02 ...) of the mask's present state.
     */
    public byte[] status() {
        int duration = battery * 6;
        return new byte[]{0x02, (byte) (aqi >> 8), (byte) aqi, (byte) gear, (byte) battery, (byte) charging,
                (byte) (duration >> 8), (byte) duration, 0, 0, 0, 0, (byte) (lifeHours >> 8), (byte) lifeHours};
    }

    private static int value(Map<String, Double> values, String key, int current) {
        Double v = values.get(key);
        return v == null ? current : (int) Math.round(v);
    }
}
