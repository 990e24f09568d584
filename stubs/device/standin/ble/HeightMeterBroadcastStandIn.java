/*
 * Stand-in for the type-65538 advertising height meter (module com.normevik.HeightMeterBroadcast,
 * parser com.normevik.HeightMeterBroadcast.ble.HeightDevice), built on StandInDevice. Test scope only.
 */
package standin.ble;

import java.util.Map;

/**
 * Type 65538 height meter, a broadcast module: no connection, each result is put in its
 * advertisement (service F0A0, cid 3 in the air: the app adds 65535 to a broadcast module's cid).
 * The 10-byte payload, before encryption:
 * <pre>
 * [N, 0x01, H1, H0, HD<<4 | HU, W1, W0, WD<<5 | WU, 0, 0]  a result: H = height × 10^HD in unit HU
 *                                                         (0 cm, 1 inch, 2 ft-in sent in inch),
 *                                                         W = weight × 10^WD in unit WU (0 kg, 2 lb),
 *                                                         0 when the meter has no weight
 * [N, 0xFF, code, 0, ...]                                 the measurement failed
 * </pre>
 * N is the packet number (a new one per result; repeats of one packet keep it). Bytes 1-9 are
 * XORed with the key cid, vid, pid (2 bytes each, big-endian, repeated); N stays clear.
 * measure keys: "height" (cm, required), "weight" (kg, optional); or "error" (the code) alone.
 */
public class HeightMeterBroadcastStandIn extends StandInDevice {
    public static final int TYPE = 65538;
    /**
     * The broadcast module's cid in the advertisement.
     */
    static final int BROADCAST_CID = TYPE - 65535;

    /**
     * The meter's own units (set on the meter; the app cannot change them).
     */
    public int heightUnit = 0;
    public int weightUnit = 0;
    private int number = 0;

    public HeightMeterBroadcastStandIn() {
        this("C0:DE:00:03:00:02");
    }

    public HeightMeterBroadcastStandIn(String mac) {
        super(BROADCAST_CID, 2, 1, mac, "HeightMeterB");
        broadcast = true;
    }

    @Override
    public void measure(Map<String, Double> values) {
        number = (number + 1) & 0xff;
        byte[] payload = new byte[10];
        payload[0] = (byte) number;
        Double error = values.get("error");
        if (error != null) {
            payload[1] = (byte) 0xFF;
            payload[2] = (byte) error.intValue();
        } else {
            double cm = values.get("height");
            double height = heightUnit == 0 ? cm : cm / 2.54;
            int h = (int) Math.round(height * 10);
            payload[1] = 0x01;
            payload[2] = (byte) (h >> 8);
            payload[3] = (byte) h;
            payload[4] = (byte) (1 << 4 | heightUnit);
            Double kg = values.get("weight");
            if (kg != null) {
                double weight = weightUnit == 2 ? kg / 0.45359237 : kg;
                int w = (int) Math.round(weight * 10);
                payload[5] = (byte) (w >> 8);
                payload[6] = (byte) w;
                payload[7] = (byte) (1 << 5 | weightUnit);
            }
        }
        broadcastPayload(encrypt(payload));
    }

    private byte[] encrypt(byte[] clear) {
        byte[] key = {(byte) (cid >> 8), (byte) cid, (byte) (vid >> 8), (byte) vid, (byte) (pid >> 8), (byte) pid};
        byte[] out = clear.clone();
        for (int i = 1; i < out.length; i++) {
            out[i] = (byte) (out[i] ^ key[(i - 1) % key.length]);
        }
        return out;
    }
}
