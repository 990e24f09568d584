/*
 * Stand-in for the type-4 BLE baby scale (module com.normevik.modulebabyscale, parser
 * com.normevik.modulebabyscale.ble.BabyDevice), built on StandInDevice. Test scope only.
 */
package standin.ble;

import java.util.Map;

/**
 * Type 4 baby scale: weighs and measures the baby's length. Its MCU (A7, cid 4) protocol:
 * <pre>
 * scale → app  [0x01 | 0x02, W2, W1, W0, D<<4 | U] weight, live (0x01) or stable/held (0x02):
 *                                                bit 7 of W2 = negative, W = |weight| × 10^D in unit U
 *                                                (0 kg, 1 斤, 2 lb:oz sent in oz, 3 oz, 4 st:lb sent in lb, 5 g, 6 lb)
 * scale → app  [0x03, H1, H0, D<<4 | U]          length H = length × 10^D in unit U (0 cm, 1 inch, 2 ft-in sent in inch)
 * app → scale  [0x81, lengthUnit, weightUnit]    set the units
 * scale → app  [0x82, result]                    0 set, 1 failed, 2 not supported
 * app → scale  [0x83]                            tare: the weight on the scale becomes zero
 * scale → app  [0x84, result]                    0 done, 1 failed
 * app → scale  [0x85]                            hold: toggles holding the reading
 * scale → app  [0x86, state]                     1 held (then the held weight and length follow), 0 released
 * A stable reading is held by the scale itself (0x86 1 follows it) until the app releases it or a
 * new load comes.
 * scale → app  [0xFF, code]                      error
 * </pre>
 * measure keys: "weight" (the load in kg, required; less than the tare gives a negative weight),
 * "length" (cm).
 */
public class BabyScaleStandIn extends StandInDevice {
    public static final int TYPE = 4;
    private static final int[] WEIGHT_UNITS = {0, 2, 3, 5, 6};
    private static final int[] LENGTH_UNITS = {0, 1, 2};

    public int weightUnit = 0;
    public int lengthUnit = 0;
    public boolean held = false;
    /**
     * What lies on the scale (kg) and the tare taken off it.
     */
    private double load = 0;
    private double tare = 0;
    private Double length;

    public BabyScaleStandIn() {
        this("C0:DE:00:04:00:01");
    }

    public BabyScaleStandIn(String mac) {
        super(TYPE, 1, 1, mac, "BabyScale");
    }

    @Override
    protected byte[] version() {
        return new byte[]{'B', 'S', 1, 2, 10, 3, 24, 5, 20};
    }

    /**
     * Function 1 weight, 2 length (bit k set = unit k supported).
     */
    @Override
    protected int[][] supportUnits() {
        return new int[][]{{1, mask(WEIGHT_UNITS)}, {2, mask(LENGTH_UNITS)}};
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
        switch (payload[0] & 0xff) {
            case 0x81:
                if (payload.length < 3) {
                    notifyMcu(new byte[]{(byte) 0x82, 1});
                    break;
                }
                int wantLength = payload[1] & 0xff;
                int wantWeight = payload[2] & 0xff;
                if (!supported(LENGTH_UNITS, wantLength) || !supported(WEIGHT_UNITS, wantWeight)) {
                    notifyMcu(new byte[]{(byte) 0x82, 2});
                    break;
                }
                lengthUnit = wantLength;
                weightUnit = wantWeight;
                notifyMcu(new byte[]{(byte) 0x82, 0});
                break;
            case 0x83:
                tare = load;
                notifyMcu(new byte[]{(byte) 0x84, 0});
                notifyMcu(weightFrame(0x02, load - tare));
                break;
            case 0x85:
                held = !held;
                notifyMcu(new byte[]{(byte) 0x86, (byte) (held ? 1 : 0)});
                if (held) {
                    notifyMcu(weightFrame(0x02, load - tare));
                    if (length != null) {
                        notifyMcu(lengthFrame(length));
                    }
                }
                break;
            default:
                notifyMcu(new byte[]{(byte) 0xFF, 1});
                break;
        }
    }

    /**
     * Something is put on the scale ("weight": the load in kg): live readings climbing to the load
     * less the tare, then that stable weight and, when given, the length; the scale then holds them.
     */
    @Override
    public void measure(Map<String, Double> values) {
        load = values.get("weight");
        length = values.get("length");
        held = false;
        double weight = load - tare;
        long delay = 0;
        send(delay += 100, weightFrame(0x01, weight * 0.6));
        send(delay += 100, weightFrame(0x01, weight * 0.95));
        send(delay += 100, weightFrame(0x02, weight));
        if (length != null) {
            send(delay += 100, lengthFrame(length));
        }
        handler.postDelayed(() -> {
            held = true;
            notifyMcu(new byte[]{(byte) 0x86, 1});
        }, delay + 100);
    }

    private void send(long delay, byte[] payload) {
        handler.postDelayed(() -> notifyMcu(payload), delay);
    }

    /**
     * @param kg weight in kg, converted to the scale's unit
     */
    byte[] weightFrame(int cmd, double kg) {
        double value;
        int decimals;
        switch (weightUnit) {
            case 2: // lb:oz, sent in oz
            case 3:
                value = kg / 0.028349523125;
                decimals = 1;
                break;
            case 5:
                value = kg * 1000;
                decimals = 0;
                break;
            case 6:
                value = kg / 0.45359237;
                decimals = 2;
                break;
            default:
                value = kg;
                decimals = 2;
                break;
        }
        int w = (int) Math.round(Math.abs(value) * Math.pow(10, decimals));
        int high = ((w >> 16) & 0x7f) | (value < 0 ? 0x80 : 0);
        return new byte[]{(byte) cmd, (byte) high, (byte) (w >> 8), (byte) w, (byte) (decimals << 4 | weightUnit)};
    }

    /**
     * @param cm length in cm, converted to the scale's unit
     */
    byte[] lengthFrame(double cm) {
        double value = lengthUnit == 0 ? cm : cm / 2.54;
        int decimals = 1;
        int h = (int) Math.round(value * 10);
        return new byte[]{0x03, (byte) (h >> 8), (byte) h, (byte) (decimals << 4 | lengthUnit)};
    }
}
