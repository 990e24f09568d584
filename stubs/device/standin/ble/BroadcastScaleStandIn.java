/*
 * Stand-in for the advertising-only body-fat scales of types 65536 and 65557 (module
 * zalvotia.net.modulebroadcastscale, checked and decrypted in Model.MainModel, parsed by
 * BroadcastScale.BroadcastScaleDeviceData), built on StandInDevice. Test scope only.
 */
package standin.ble;

import java.util.Map;

/**
 * A broadcast body-fat scale: no connection, every stage of a weighing is put in its advertisement
 * (service F0A0; in the air the cid is the type minus 65535: 1 for 65536, 22 for 65557).
 * The 10-byte payload, before encryption:
 * <pre>
 * [N, S, W1, W0, F, R1, R0, A, 0x00, 0x1F]
 *   N  packet number (a new one per stage; repeats of one packet keep it)
 *   S  stage: 0 weighing, 1 impedance measuring, 2 impedance done, 3 impedance failed, 0xFF finished
 *   W  weight × 10 in the scale's unit (st:lb sent in lb)
 *   F  bit7 negative (never), bit6 stable, bit5-4 decimals (1), bit3-0 unit (0 kg, 1 斤, 4 st:lb, 6 lb)
 *   R  impedance in ohm (0 while not measured or failed), A algorithm (1 the app's formula, 2 Holtek)
 *   [8] algorithm version 0, return code 0; [9] division 1, units kg, 斤, lb, st:lb
 * </pre>
 * N stays clear; bytes 1-9 are encrypted as the app decrypts them for the bound device:
 * type 65557 with vid 21, pid 1: XOR 0xA5; vid 16: TEA with the all-zero key on bytes 1-8;
 * otherwise XOR the key cid, vid, pid (2 bytes each, big-endian, repeated).
 * The manufacturer data is cid, vid, pid, 3 reserved bytes, the byte sum of the payload as sent,
 * the payload (StandInDevice.broadcastPayload).
 * <p>
 * measure keys: "weight" (kg, required), "impedance" (ohm; without it the impedance stage fails).
 * One weighing advertises weighing (unstable), weighing (stable), impedance measuring, impedance
 * done or failed, finished; the last one stays in the advertisement.
 */
public class BroadcastScaleStandIn extends StandInDevice {
    public static final int TYPE = 65536;
    public static final int TYPE_LING_YANG = 65557;

    public final int type;
    /**
     * The scale's own unit (set on the scale; the app cannot change it).
     */
    public int unit = 0;
    /**
     * The algorithm the scale names in its packets.
     */
    public int algorithm = 1;
    /**
     * While true, the advertisement carries a wrong byte sum.
     */
    public boolean badChecksum = false;
    private int number = 0;

    public static BroadcastScaleStandIn ofType(int type) {
        if (type == TYPE_LING_YANG) {
            return new BroadcastScaleStandIn(TYPE_LING_YANG, 21, 1, "C0:DE:01:15:00:01");
        }
        return new BroadcastScaleStandIn(TYPE, 2, 1, "C0:DE:01:00:00:01");
    }

    public BroadcastScaleStandIn(int type, int vid, int pid, String mac) {
        super(type - 65535, vid, pid, mac, "BroadcastScale");
        this.type = type;
        broadcast = true;
    }

    @Override
    public void measure(Map<String, Double> values) {
        double kg = values.get("weight");
        Double impedance = values.get("impedance");
        double weight;
        switch (unit) {
            case 1:
                weight = kg * 2;
                break;
            case 4:
            case 6:
                weight = kg / 0.45359237;
                break;
            default:
                weight = kg;
                break;
        }
        int w = (int) Math.round(weight * 10);
        int r = impedance == null ? 0 : (int) Math.round(impedance);
        advertise(0x00, w, 1 << 4 | unit, 0);
        advertise(0x00, w, 0x40 | 1 << 4 | unit, 0);
        advertise(0x01, w, 0x40 | 1 << 4 | unit, 0);
        advertise(r > 0 ? 0x02 : 0x03, w, 0x40 | 1 << 4 | unit, r);
        advertise(0xFF, w, 0x40 | 1 << 4 | unit, r);
    }

    private void advertise(int stage, int w, int flags, int r) {
        number = (number + 1) & 0xff;
        byte[] p = {(byte) number, (byte) stage, (byte) (w >> 8), (byte) w, (byte) flags, (byte) (r >> 8), (byte) r,
                (byte) algorithm, 0x00, 0x1F};
        broadcastPayload(encrypt(p));
    }

    private byte[] encrypt(byte[] clear) {
        byte[] out = clear.clone();
        if (type == TYPE_LING_YANG && vid == 21 && pid == 1) {
            for (int i = 1; i < out.length; i++) {
                out[i] = (byte) (out[i] ^ 0xA5);
            }
        } else if (vid == 16) {
            int v0 = word(out, 1);
            int v1 = word(out, 5);
            int sum = 0;
            for (int i = 0; i < 32; i++) {
                sum += 0x9E3779B9;
                v0 += ((v1 << 4)) ^ (v1 + sum) ^ ((v1 >>> 5));
                v1 += ((v0 << 4)) ^ (v0 + sum) ^ ((v0 >>> 5));
            }
            for (int i = 0; i < 4; i++) {
                out[1 + i] = (byte) (v0 >>> (24 - 8 * i));
                out[5 + i] = (byte) (v1 >>> (24 - 8 * i));
            }
        } else {
            byte[] key = {(byte) (cid >> 8), (byte) cid, (byte) (vid >> 8), (byte) vid, (byte) (pid >> 8), (byte) pid};
            for (int i = 1; i < out.length; i++) {
                out[i] = (byte) (out[i] ^ key[(i - 1) % key.length]);
            }
        }
        return out;
    }

    private static int word(byte[] b, int off) {
        return (b[off] & 0xff) << 24 | (b[off + 1] & 0xff) << 16 | (b[off + 2] & 0xff) << 8 | b[off + 3] & 0xff;
    }

    /**
     * With {@link #badChecksum}, the byte sum in the manufacturer data is off by one.
     */
    @Override
    byte[] scanRecord() {
        byte[] raw = super.scanRecord();
        if (badChecksum) {
            for (int i = 0; i + 1 < raw.length; i += (raw[i] & 0xff) + 1) {
                if ((raw[i + 1] & 0xff) == 0xFF && (raw[i] & 0xff) >= 11) {
                    raw[i + 2 + 9]++;
                    break;
                }
            }
        }
        return raw;
    }
}
