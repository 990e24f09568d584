/*
 * Stand-in for the type-12 BLE remote control (module com.normevik.moduleelremotecontrol), built on
 * StandInDevice. Test scope only.
 */
package standin.ble;

import java.util.Map;

/**
 * The remote control, device type (cid) 12. The module's screen (ELRemoteMainActivity) neither
 * sends it commands nor reads frames from it: it speaks only the module (A6) part every device
 * answers when the main app binds it (supported units, version).
 * <p>
 * measure: none (a remote measures nothing).
 */
public class RemoteControlStandIn extends StandInDevice {
    public static final int TYPE = 12;

    public RemoteControlStandIn() {
        super(TYPE, 1, 1, "C0:DE:00:0C:00:01", "Remote");
    }

    @Override
    public void measure(Map<String, Double> values) {
    }
}
