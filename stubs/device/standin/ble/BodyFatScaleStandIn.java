/*
 * Stand-in for the type-14 BLE body-fat scale (module cn.net.zalvotia.modulebodyfatscale), built on
 * StandInDevice. Test scope only.
 */
package standin.ble;

import java.util.Map;

/**
 * Type 14 body-fat scale. Its MCU (A7, cid 14) protocol as this stand-in speaks it:
 * <pre>
 * app → scale  [0x81, unit]                      set the weight unit (0 kg, 1 斤, 4 st:lb, 6 lb)
 * scale → app  [0x82, result]                    0 = unit set, 1 = refused
 * scale → app  [0x01 | 0x02, W2, W1, W0, D<<4 | U] weight, live (0x01) or stable (0x02):
 *                                                W = weight × 10^D in unit U (st:lb sent in lb)
 * scale → app  [0x04]                            impedance measuring started
 * scale → app  [0x07, R1, R0, A]                 impedance R ohm, algorithm A
 * scale → app  [0x0B] then [0x0C, bpm]           heart rate measuring, result
 * scale → app  [0x0A]                            measurement finished
 * </pre>
 * measure keys: "weight" (kg, required), "impedance" (ohm), "heart" (bpm).
 */
public class BodyFatScaleStandIn extends StandInDevice {
    public static final int TYPE = 14;
    private static final int ALGORITHM = 1;
    private int unit = 0;

    public BodyFatScaleStandIn() {
        this("C0:DE:00:0E:00:01");
    }

    public BodyFatScaleStandIn(String mac) {
        super(TYPE, 1, 1, mac, "BodyFatScale");
    }

    @Override
    protected byte[] version() {
        return new byte[]{'B', 'F', 1, 2, 10, 3, 24, 3, 9};
    }

    @Override
    protected int[][] supportUnits() {
        return new int[][]{{1, (1 << 0) | (1 << 1) | (1 << 4) | (1 << 6)}};
    }

    @Override
    protected void onMcuData(byte[] payload) {
        if ((payload[0] & 0xff) == 0x81 && payload.length >= 2) {
            int wanted = payload[1] & 0xff;
            boolean known = wanted == 0 || wanted == 1 || wanted == 4 || wanted == 6;
            if (known) {
                unit = wanted;
            }
            notifyMcu(new byte[]{(byte) 0x82, (byte) (known ? 0 : 1)});
        }
    }

    @Override
    public void measure(Map<String, Double> values) {
        double kg = values.get("weight");
        Double impedance = values.get("impedance");
        Double heart = values.get("heart");
        long delay = 0;
        send(delay += 100, weightFrame(0x01, kg * 0.5));
        send(delay += 100, weightFrame(0x01, kg * 0.9));
        send(delay += 100, weightFrame(0x02, kg));
        if (impedance != null) {
            int ohm = (int) Math.round(impedance);
            send(delay += 100, new byte[]{0x04});
            send(delay += 100, new byte[]{0x07, (byte) (ohm >> 8), (byte) ohm, ALGORITHM});
        }
        if (heart != null) {
            send(delay += 100, new byte[]{0x0B});
            send(delay += 100, new byte[]{0x0C, (byte) Math.round(heart)});
        }
        send(delay + 100, new byte[]{0x0A});
    }

    private void send(long delay, byte[] payload) {
        handler.postDelayed(() -> notifyMcu(payload), delay);
    }

    private byte[] weightFrame(int cmd, double kg) {
        double value = kg;
        if (unit == 1) {
            value = kg * 2;
        } else if (unit == 4 || unit == 6) {
            value = kg * 2.2046226;
        }
        int decimals = 1;
        int w = (int) Math.round(value * 10);
        return new byte[]{(byte) cmd, (byte) (w >> 16), (byte) (w >> 8), (byte) w, (byte) (decimals << 4 | unit)};
    }
}
