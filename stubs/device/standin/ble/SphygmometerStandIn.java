/*
 * Stand-in for the type-1 BLE blood-pressure monitor (module com.normevik.sphygmometer, parsed by
 * its ble/SphyDevice), built on StandInDevice. Test scope only.
 */
package standin.ble;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Type 1 blood-pressure monitor. Its MCU (A7, cid 1) protocol as this stand-in speaks it:
 * <pre>
 * app → monitor  [0x81, C]            C 0 start measuring, 1 stop
 * app → monitor  [0x82, U]            set the unit (0 mmHg, 1 kPa)
 * app → monitor  [0x83, A]            voice alarm 1 on, 0 off
 * monitor → app  [0x03, C]            state: 0 measuring started, 1 stopped (2 on, 3 off)
 * monitor → app  [0x01, P_H, P_L, PUL, U&lt;&lt;4|D]                live cuff pressure P, pulse
 * monitor → app  [0x02, SYS_H, SYS_L, DIA_H, DIA_L, PUL, U&lt;&lt;4|D]  the reading
 * monitor → app  [0x04, E]            measuring error E (0x00..0x08)
 * monitor → app  [0x05, R]            unit result: 0 set, 2 not supported
 * monitor → app  [0x06, A, 0]         voice alarm set to A
 * </pre>
 * Pressures are value × 10^D in unit U: mmHg whole numbers, kPa with one decimal.
 * measure keys: "sys", "dia" (mmHg), "pul" (bpm); or "error" (code) alone. A start command from the
 * app measures again with the last values given to measure.
 */
public class SphygmometerStandIn extends StandInDevice {
    public static final int TYPE = 1;
    private static final double KPA_PER_MMHG = 0.1333224;
    /**
     * The monitor's unit: 0 mmHg, 1 kPa.
     */
    public int unit = 0;
    public boolean alarm = true;
    private Map<String, Double> last;
    private final List<Runnable> queued = new ArrayList<>();

    public SphygmometerStandIn() {
        this("C0:DE:00:01:00:01");
    }

    public SphygmometerStandIn(String mac) {
        super(TYPE, 1, 1, mac, "Sphygmometer");
    }

    @Override
    protected byte[] version() {
        return new byte[]{'B', 'P', 1, 2, 10, 1, 24, 6, 1};
    }

    @Override
    protected int[][] supportUnits() {
        return new int[][]{{4, (1 << 0) | (1 << 1)}};
    }

    @Override
    protected void onMcuData(byte[] payload) {
        int cmd = payload[0] & 0xff;
        if (payload.length < 2) {
            return;
        }
        int arg = payload[1] & 0xff;
        if (cmd == 0x81 && arg == 0) {
            if (last != null) {
                measure(last);
            } else {
                notifyMcu(new byte[]{0x03, 0x00});
            }
        } else if (cmd == 0x81 && arg == 1) {
            cancel();
            notifyMcu(new byte[]{0x03, 0x01});
        } else if (cmd == 0x82) {
            boolean known = arg == 0 || arg == 1;
            if (known) {
                unit = arg;
            }
            notifyMcu(new byte[]{0x05, (byte) (known ? 0 : 2)});
        } else if (cmd == 0x83) {
            alarm = arg == 1;
            notifyMcu(new byte[]{0x06, (byte) arg, 0x00});
        }
    }

    @Override
    public void measure(Map<String, Double> values) {
        last = values;
        cancel();
        long delay = 0;
        send(delay += 100, new byte[]{0x03, 0x00});
        Double error = values.get("error");
        if (error != null) {
            send(delay += 100, live(60, 0));
            send(delay + 100, new byte[]{0x04, (byte) Math.round(error)});
            return;
        }
        double sys = values.get("sys");
        double dia = values.get("dia");
        int pul = (int) Math.round(values.get("pul"));
        send(delay += 100, live(60, 0));
        send(delay += 100, live(sys + 30, 0));
        send(delay += 100, live(sys, pul));
        send(delay += 100, live(dia, pul));
        int d = decimals();
        int s = scaled(sys);
        int di = scaled(dia);
        send(delay + 100, new byte[]{0x02, (byte) (s >> 8), (byte) s, (byte) (di >> 8), (byte) di, (byte) pul, (byte) (unit << 4 | d)});
    }

    private byte[] live(double mmHg, int pul) {
        int p = scaled(mmHg);
        return new byte[]{0x01, (byte) (p >> 8), (byte) p, (byte) pul, (byte) (unit << 4 | decimals())};
    }

    private int decimals() {
        return unit == 1 ? 1 : 0;
    }

    /**
     * mmHg in the monitor's unit, × 10^decimals.
     */
    private int scaled(double mmHg) {
        return unit == 1 ? (int) Math.round(mmHg * KPA_PER_MMHG * 10) : (int) Math.round(mmHg);
    }

    private void send(long delay, byte[] payload) {
        Runnable r = () -> notifyMcu(payload);
        queued.add(r);
        handler.postDelayed(r, delay);
    }

    private void cancel() {
        for (Runnable r : queued) {
            handler.removeCallbacks(r);
        }
        queued.clear();
    }
}
