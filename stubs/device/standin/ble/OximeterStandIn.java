/*
 * Stand-in for the type-33 BLE pulse oximeter (module com.callatro.moduleblebloodoxygen, parsed by
 * its ble/BleBloodOxygenDeviceData), built on StandInDevice. Test scope only.
 */
package standin.ble;

import java.util.Map;

/**
 * Type 33 pulse oximeter (vid 16, pid 1). Its MCU (A7, cid 33) protocol, payloads XORed with the
 * handshake answer (A7 encryption on, as the module asks for every vid but 18):
 * <pre>
 * oximeter → app  [0x01, STATUS, SPO2, PR, PI×10 (2), BATTERY, RR×10 (2), PY (2), PY_TROUGH (2), WEAR]
 *                 STATUS 0xFF ends the measurement; SPO2 0 = no result yet; PY signed, 0..1000, -1 = none
 * oximeter → app  [0x02, CODE]      error: 0 SpO2 unstable, 1 PR unstable, 2 test error, 3 low power
 * oximeter → app  [0x03, RESULT]    a setting's result, 0 = done
 * app → oximeter  [0x01]            send the live data (again): the last reading is sent again
 * </pre>
 * Numbers of two bytes are big-endian. measure keys: "spo2", "pr", "pi", "rr", "py" (default 500),
 * "trough" (default 0), "wear" (default 1), "status" (default 0); or "error" (code) alone.
 */
public class OximeterStandIn extends StandInDevice {
    public static final int TYPE = 33;
    private Map<String, Double> last;

    public OximeterStandIn() {
        super(TYPE, 16, 1, "C0:DE:00:21:00:01", "Oximeter");
        a7Encryption = true;
        battery = 75;
    }

    @Override
    protected byte[] version() {
        return new byte[]{'O', 'X', 1, 1, 12, 3, 24, 5, 20};
    }

    @Override
    protected void onMcuData(byte[] payload) {
        if (payload.length == 1 && payload[0] == 0x01 && last != null) {
            measure(last);
        }
    }

    @Override
    public void measure(Map<String, Double> values) {
        if (values.containsKey("error")) {
            notifyMcu(new byte[]{0x02, (byte) values.get("error").intValue()});
            return;
        }
        last = values;
        int pi = (int) Math.round(values.getOrDefault("pi", 0.0) * 10);
        int rr = (int) Math.round(values.getOrDefault("rr", 0.0) * 10);
        int py = values.getOrDefault("py", 500.0).intValue();
        int trough = values.getOrDefault("trough", 0.0).intValue();
        notifyMcu(new byte[]{0x01, (byte) values.getOrDefault("status", 0.0).intValue(),
                (byte) values.getOrDefault("spo2", 0.0).intValue(), (byte) values.getOrDefault("pr", 0.0).intValue(),
                (byte) (pi >> 8), (byte) pi, (byte) battery, (byte) (rr >> 8), (byte) rr,
                (byte) (py >> 8), (byte) py, (byte) (trough >> 8), (byte) trough,
                (byte) values.getOrDefault("wear", 1.0).intValue()});
    }
}
