/*
 * Stand-in for a tyre-pressure sensor of the broadcast TPMS sets, device types 6, 7, 8, 9 and 10
 * (module com.normevik.tpms, heard through com.normevik.tpmslibrary.TpmsScan), built on
 * StandInDevice. Test scope only.
 */
package standin.ble;

import java.util.Map;

/**
 * One tyre sensor, a broadcast module (service F0A0, cid 6 in the air, no connection); a set of
 * types 6-10 is several of these, each with its own ID. Its 10-byte payload, before encryption:
 * <pre>
 * [N, ID2, ID1, ID0, P_H, P_L, T, V, S, B]   N packet number (a new one per packet), ID the
 *                                            sensor ID (3 bytes, shown as 6 hex digits),
 *                                            P pressure in 0.1 kPa, T temperature ℃ (signed),
 *                                            V battery voltage × 10, S status (0 normal, 1 leak,
 *                                            2 pairing packet), B battery %
 * </pre>
 * Bytes 1-9 are XORed with the key cid, vid, pid (2 bytes each, big-endian, repeated); N stays clear.
 * The sensor keeps advertising its last packet.
 * measure keys: "pressure" (kPa, required), "temp" (℃, default 25), "voltage" (V, default 3.0),
 * "leak" (1 = leaking), "battery" (%, default 90). {@link #pair()} sends a pairing packet (what
 * the sensor does when woken to be paired) with the last reading, or 0 kPa.
 */
public class TpmsSensorStandIn extends StandInDevice {
    /**
     * The sensor's cid in the advertisement (the same sensors serve every broadcast TPMS type).
     */
    static final int SENSOR_CID = 6;
    /**
     * Default sensor IDs of the sensor put in range for each type (6 to 10).
     */
    static final String[] DEFAULT_IDS = {"A60001", "A70001", "A80001", "A90001", "AA0001"};

    /**
     * The sensor ID, 6 hex digits (printed on the sensor and in its QR code).
     */
    public final String id;
    private int number = 0;
    private double pressure = 0;
    private double temp = 25;
    private double voltage = 3.0;
    private int battery = 90;

    /**
     * The sensor put in range for device type 6 to 10.
     */
    static TpmsSensorStandIn ofType(int type) {
        return new TpmsSensorStandIn(DEFAULT_IDS[type - 6]);
    }

    public TpmsSensorStandIn(String id) {
        super(SENSOR_CID, 1, 1, "C0:DE:06:" + id.substring(0, 2) + ":" + id.substring(2, 4) + ":" + id.substring(4, 6), "TPMS");
        this.id = id;
        broadcast = true;
    }

    @Override
    public void measure(Map<String, Double> values) {
        pressure = values.get("pressure");
        temp = values.getOrDefault("temp", 25.0);
        voltage = values.getOrDefault("voltage", 3.0);
        battery = values.getOrDefault("battery", 90.0).intValue();
        int status = values.getOrDefault("leak", 0.0) == 1 ? 1 : 0;
        send(status);
    }

    /**
     * Woken to be paired: a pairing packet.
     */
    public void pair() {
        send(2);
    }

    private void send(int status) {
        number = (number + 1) & 0xff;
        int sensorId = Integer.parseInt(id, 16);
        int p = (int) Math.round(pressure * 10);
        byte[] payload = {(byte) number, (byte) (sensorId >> 16), (byte) (sensorId >> 8), (byte) sensorId,
                (byte) (p >> 8), (byte) p, (byte) Math.round(temp), (byte) Math.round(voltage * 10),
                (byte) status, (byte) battery};
        byte[] key = {(byte) (cid >> 8), (byte) cid, (byte) (vid >> 8), (byte) vid, (byte) (pid >> 8), (byte) pid};
        for (int i = 1; i < payload.length; i++) {
            payload[i] = (byte) (payload[i] ^ key[(i - 1) % key.length]);
        }
        broadcastPayload(payload);
    }
}
