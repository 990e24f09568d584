/*
 * Stand-in for the type-28 blood glucose meter (module zalvotia.net.modulebloodglucose, parsed by its
 * Ble/BloodGlucoseBleDeviceData), built on StandInDevice. Test scope only.
 */
package standin.ble;

import java.util.Map;

/**
 * Type 28 blood glucose meter. Its MCU (A7, cid 28) protocol, as the module's
 * BloodGlucoseBleDeviceData reads it:
 * <pre>
 * app → meter  [0x81, U]                   set the unit (0 mmol/L, 1 mg/dL)
 * meter → app  [0x01, S]                   test state: 0 idle, 1 strip in, waiting for blood,
 *                                          2 blood taken, measuring
 * meter → app  [0x02, V_H, V_L, P<<4 | U]  result: V = glucose × 10^P in unit U
 *                                          (mmol/L with one decimal, mg/dL whole)
 * meter → app  [0x03, E]                   error: 1 used strip, 2 not enough blood,
 *                                          3 temperature, 4 reading out of range
 * </pre>
 * measure keys: "glucose" (mmol/L; sent in the meter's current unit, mg/dL = mmol/L × 18), or
 * "error" (code) alone. Either comes after the strip-in and measuring states.
 */
public class GlucoseMeterStandIn extends StandInDevice {
    public static final int TYPE = 28;
    /**
     * The meter's unit: 0 mmol/L, 1 mg/dL.
     */
    public int unit = 0;

    public GlucoseMeterStandIn() {
        this("C0:DE:00:1C:00:01");
    }

    public GlucoseMeterStandIn(String mac) {
        super(TYPE, 1, 1, mac, "GlucoseMeter");
    }

    @Override
    protected byte[] version() {
        return new byte[]{'G', 'M', 1, 1, 10, 0, 24, 5, 20};
    }

    @Override
    protected int[][] supportUnits() {
        return new int[][]{{6, (1 << 0) | (1 << 1)}};
    }

    @Override
    protected void onMcuData(byte[] payload) {
        if ((payload[0] & 0xff) == 0x81 && payload.length >= 2) {
            int wanted = payload[1] & 0xff;
            if (wanted == 0 || wanted == 1) {
                unit = wanted;
            }
        }
    }

    @Override
    public void measure(Map<String, Double> values) {
        send(100, new byte[]{0x01, 0x01});
        send(200, new byte[]{0x01, 0x02});
        Double error = values.get("error");
        if (error != null) {
            send(300, new byte[]{0x03, (byte) Math.round(error)});
            return;
        }
        double mmol = values.get("glucose");
        int point = unit == 0 ? 1 : 0;
        long v = Math.round(unit == 0 ? mmol * 10 : mmol * 18);
        send(300, new byte[]{0x02, (byte) (v >> 8), (byte) v, (byte) (point << 4 | unit)});
    }

    private void send(long delay, byte[] payload) {
        handler.postDelayed(() -> notifyMcu(payload), delay);
    }
}
