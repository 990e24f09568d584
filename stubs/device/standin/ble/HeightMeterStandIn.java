/*
 * Stand-in for the type-5 BLE height meter (module com.normevik.moduleheightmeter, parser
 * com.normevik.moduleheightmeter.ble.HeightDevice), built on StandInDevice. Test scope only.
 */
package standin.ble;

import java.util.Map;

/**
 * Type 5 height meter, connected: measures a person's height (and weighs them when it has a scale).
 * Its MCU (A7, cid 5) protocol:
 * <pre>
 * meter → app  [0x01, H1, H0, HD<<4 | HU]                     height, no weight
 * meter → app  [0x01, H1, H0, HD<<4 | HU, W1, W0, WD<<5 | WU] height and weight
 *                  H = height × 10^HD in unit HU (0 cm, 1 inch, 2 ft-in sent in inch)
 *                  W = weight × 10^WD in unit WU (0 kg, 2 lb)
 * app → meter  [0x81, heightUnit, weightUnit]                 set the units
 * meter → app  [0x82, result]                                 0 set, 1 failed, 2 not supported
 * meter → app  [0xFF, code]                                   the measurement failed
 * </pre>
 * measure keys: "height" (cm, required), "weight" (kg, optional); or "error" (the code) alone.
 */
public class HeightMeterStandIn extends StandInDevice {
    public static final int TYPE = 5;
    private static final int[] HEIGHT_UNITS = {0, 1, 2};
    private static final int[] WEIGHT_UNITS = {0, 2};

    public int heightUnit = 0;
    public int weightUnit = 0;

    public HeightMeterStandIn() {
        this("C0:DE:00:05:00:01");
    }

    public HeightMeterStandIn(String mac) {
        super(TYPE, 1, 1, mac, "HeightMeter");
    }

    @Override
    protected byte[] version() {
        return new byte[]{'H', 'M', 1, 3, 10, 2, 24, 3, 15};
    }

    /**
     * Function 1 weight, 2 height (bit k set = unit k supported).
     */
    @Override
    protected int[][] supportUnits() {
        return new int[][]{{1, mask(WEIGHT_UNITS)}, {2, mask(HEIGHT_UNITS)}};
    }

    private static int mask(int[] units) {
        int mask = 0;
        for (int u : units) {
            mask |= 1 << u;
        }
        return mask;
    }

    private static boolean supported(int[] units, int unit) {
        for (int u : units) {
            if (u == unit) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onMcuData(byte[] payload) {
        if ((payload[0] & 0xff) != 0x81) {
            notifyMcu(new byte[]{(byte) 0xFF, 1});
            return;
        }
        if (payload.length < 3) {
            notifyMcu(new byte[]{(byte) 0x82, 1});
            return;
        }
        int wantHeight = payload[1] & 0xff;
        int wantWeight = payload[2] & 0xff;
        if (!supported(HEIGHT_UNITS, wantHeight) || !supported(WEIGHT_UNITS, wantWeight)) {
            notifyMcu(new byte[]{(byte) 0x82, 2});
            return;
        }
        heightUnit = wantHeight;
        weightUnit = wantWeight;
        notifyMcu(new byte[]{(byte) 0x82, 0});
    }

    /**
     * Someone steps under the meter: one result frame in the meter's units, or an error frame.
     */
    @Override
    public void measure(Map<String, Double> values) {
        Double error = values.get("error");
        if (error != null) {
            notifyMcu(new byte[]{(byte) 0xFF, (byte) error.intValue()});
            return;
        }
        notifyMcu(heightFrame(values.get("height"), values.get("weight")));
    }

    /**
     * @param cm height in cm; kg weight in kg or null
     */
    byte[] heightFrame(double cm, Double kg) {
        // cm and inch (ft-in is sent in inch) both with one decimal
        double height = heightUnit == 0 ? cm : cm / 2.54;
        int h = (int) Math.round(height * 10);
        byte[] head = {0x01, (byte) (h >> 8), (byte) h, (byte) (1 << 4 | heightUnit)};
        if (kg == null) {
            return head;
        }
        double weight = weightUnit == 2 ? kg / 0.45359237 : kg;
        int w = (int) Math.round(weight * 10);
        return concat(head, new byte[]{(byte) (w >> 8), (byte) w, (byte) (1 << 5 | weightUnit)});
    }
}
