/*
 * Stand-in for the type-38 BLE height + body-fat scale (module com.solretro.moduleweightheightscale,
 * parsed by its Ble/HeightBodyFatBleData), built on StandInDevice. Test scope only.
 */
package standin.ble;

import java.util.Map;

/**
 * Type 38 height + body-fat scale (vid 1, pid 1). Its MCU (A7, cid 38) frames, big-endian:
 * <pre>
 * scale → app  [0x01, WEIGHT (2), UNIT, MODE, LOCK, USER]     weight in 0.1 kg, lock 1 = steady
 * scale → app  [0x02, HEIGHT (2), UNIT, MODE, USER]           height in 0.1 cm
 * scale → app  [0x05, BODY_FAT (2), HEART_UNIT, UNIT, MODE, USER]   body fat in 0.1 %
 * scale → app  [0x08, TEMP (2, signed), YEAR-2000, MONTH, DAY, HOUR]   temperature in 0.1 °C
 * scale → app  [0x0A, STATUS]                                 measurement done
 * </pre>
 * measure keys: "weight" (kg), "height" (cm), "bodyFat" (%), "temp" (°C); each one given is sent
 * in its own frame, then the done frame.
 */
public class HeightBodyFatScaleStandIn extends StandInDevice {
    public static final int TYPE = 38;

    public HeightBodyFatScaleStandIn() {
        super(TYPE, 1, 1, "C0:DE:00:26:00:01", "Height Scale");
    }

    @Override
    public void measure(Map<String, Double> values) {
        if (values.containsKey("weight")) {
            int w = (int) Math.round(values.get("weight") * 10);
            notifyMcu(new byte[]{0x01, (byte) (w >> 8), (byte) w, 0, 0, 1, 1});
        }
        if (values.containsKey("height")) {
            int h = (int) Math.round(values.get("height") * 10);
            notifyMcu(new byte[]{0x02, (byte) (h >> 8), (byte) h, 0, 0, 1});
        }
        if (values.containsKey("bodyFat")) {
            int f = (int) Math.round(values.get("bodyFat") * 10);
            notifyMcu(new byte[]{0x05, (byte) (f >> 8), (byte) f, 0, 0, 0, 1});
        }
        if (values.containsKey("temp")) {
            int t = (int) Math.round(values.get("temp") * 10);
            notifyMcu(new byte[]{0x08, (byte) (t >> 8), (byte) t, 24, 6, 1, 9});
        }
        notifyMcu(new byte[]{0x0A, 0x01});
    }
}
