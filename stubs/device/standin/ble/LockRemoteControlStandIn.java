/*
 * Stand-in for the smart lock's BLE remote control (cid 16; module com.normevik.modulelock, parsed
 * by its ble/LockRemoteControlDevice), built on StandInDevice. Test scope only.
 */
package standin.ble;

import java.util.Map;

/**
 * The lock's remote control, device type (cid) 16. Its MCU (A7) protocol as this stand-in speaks it:
 * <pre>
 * app → remote  [0x01, MAC(6, last byte first)]   the lock it belongs to
 * remote → app  [0x01, r]                         r 0 = done
 * app → remote  [0x02, 0x01]                      read its serial number
 * remote → app  [0x02, SN(6)]
 * app → remote  [0x03, ID(2)]                     the lock user it opens as
 * remote → app  [0x03, r]
 * </pre>
 * measure: none (a remote measures nothing).
 */
public class LockRemoteControlStandIn extends StandInDevice {
    public static final int TYPE = 16;
    public final byte[] sn;
    /**
     * The lock's MAC and user id the app gave it, or null / -1.
     */
    public String lockMac;
    public int userId = -1;

    public LockRemoteControlStandIn() {
        this("C0:DE:00:10:00:01", new byte[]{0x52, 0x43, 0x00, 0x10, 0x00, 0x01});
    }

    public LockRemoteControlStandIn(String mac, byte[] sn) {
        super(TYPE, 2, 2, mac, "LockRemote");
        this.sn = sn;
    }

    @Override
    protected void onMcuData(byte[] p) {
        switch (p[0]) {
            case 0x01:
                if (p.length >= 7) {
                    StringBuilder mac = new StringBuilder();
                    for (int i = 6; i >= 1; i--) {
                        mac.append(String.format("%02X", p[i] & 0xff)).append(i > 1 ? ":" : "");
                    }
                    lockMac = mac.toString();
                }
                notifyMcu(new byte[]{0x01, (byte) (p.length >= 7 ? 0 : 1)});
                break;
            case 0x02:
                notifyMcu(concat(new byte[]{0x02}, sn));
                break;
            case 0x03:
                if (p.length >= 3) {
                    userId = ((p[1] & 0xff) << 8) | (p[2] & 0xff);
                }
                notifyMcu(new byte[]{0x03, (byte) (p.length >= 3 ? 0 : 1)});
                break;
            default:
                break;
        }
    }

    @Override
    public void measure(Map<String, Double> values) {
    }
}
