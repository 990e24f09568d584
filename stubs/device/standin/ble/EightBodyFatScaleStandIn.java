/*
 * Stand-in for the type-19 eight-electrode body-fat scale (module zalvotia.net.eightscale), built on
 * StandInDevice. Test scope only.
 */
package standin.ble;

import java.util.Map;

/**
 * Type 19 eight-electrode scale. Its MCU (A7, cid 19) protocol, as the module's
 * EightBodyFatBleDeviceData reads it:
 * <pre>
 * app → scale  [0x81, unit]                        set the weight unit (0 kg, 1 斤, 4 st:lb, 6 lb)
 * scale → app  [0x82, result]                      0 = unit set, 1 = refused
 * scale → app  [0x01 | 0x02, W2, W1, W0, D<<4 | U]  weight, live (0x01) or stable (0x02):
 *                                                  W = weight × 10^D in unit U (st:lb sent in lb)
 * scale → app  [0x03, part, Z1, Z0]                impedance Z ohm of part 1 whole body, 2 left hand,
 *                                                  3 right hand, 4 left foot, 5 right foot,
 *                                                  6 both hands, 7 both feet
 * scale → app  [0x04, bpm]                         heart rate
 * scale → app  [0x05, A]                           measurement finished, algorithm A (0 = no usable
 *                                                  impedance)
 * </pre>
 * measure keys: "weight" (kg, required); "impedance" (whole body, ohm) sends all seven parts, the
 * limbs split from it unless given as "leftHand", "rightHand", "leftFoot", "rightFoot", "hands",
 * "feet" (0 = that part failed); "heart" (bpm). Without "impedance" the finish carries algorithm 0.
 */
public class EightBodyFatScaleStandIn extends StandInDevice {
    public static final int TYPE = 19;
    private static final int ALGORITHM = 1;
    private static final String[] PARTS = {"impedance", "leftHand", "rightHand", "leftFoot", "rightFoot", "hands", "feet"};
    /** Share of the whole-body impedance (hand to foot) of each part when not given. */
    private static final double[] SHARE = {1, 0.52, 0.52, 0.44, 0.44, 1.08, 0.92};
    private int unit = 0;

    public EightBodyFatScaleStandIn() {
        this("C0:DE:00:13:00:01");
    }

    public EightBodyFatScaleStandIn(String mac) {
        super(TYPE, 1, 8, mac, "EightScale");
    }

    @Override
    protected int[][] supportUnits() {
        return new int[][]{{1, (1 << 0) | (1 << 1) | (1 << 4) | (1 << 6)}};
    }

    /**
     * The unit the app set last.
     */
    public int unit() {
        return unit;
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
            for (int part = 1; part <= PARTS.length; part++) {
                Double given = values.get(PARTS[part - 1]);
                int ohm = (int) Math.round(given != null ? given : impedance * SHARE[part - 1]);
                send(delay += 100, new byte[]{0x03, (byte) part, (byte) (ohm >> 8), (byte) ohm});
            }
        }
        if (heart != null) {
            send(delay += 100, new byte[]{0x04, (byte) Math.round(heart)});
        }
        send(delay + 100, new byte[]{0x05, (byte) (impedance != null ? ALGORITHM : 0)});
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
