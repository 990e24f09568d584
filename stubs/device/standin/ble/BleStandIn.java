/*
 * Stand-in for the radio side of BLE devices: turns Robolectric's Bluetooth adapter on, makes the
 * app's ELinkBleServer bindable and puts stand-in devices (StandInDevice) in range. Test scope only.
 */
package standin.ble;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

/**
 * Use:
 * <pre>
 * BleStandIn.install(application);                            // once per Application
 * StandInDevice scale = BleStandIn.putInRange(14);             // by device type number
 * scale.measure(Map.of("weight", 70.5, "impedance", 500.0));   // values, once connected
 * </pre>
 * A new device type: a StandInDevice subclass and one line in {@link #TYPES}.
 */
public final class BleStandIn {
    /**
     * Device type number → a new stand-in of that type.
     */
    private static final Map<Integer, Supplier<StandInDevice>> TYPES = new LinkedHashMap<>();

    static {
        TYPES.put(BodyFatScaleStandIn.TYPE, BodyFatScaleStandIn::new);
        TYPES.put(WifiBodyFatScaleStandIn.TYPE, WifiBodyFatScaleStandIn::new);
        TYPES.put(EightBodyFatScaleStandIn.TYPE, EightBodyFatScaleStandIn::new);
        TYPES.put(BabyScaleStandIn.TYPE, BabyScaleStandIn::new);
        TYPES.put(LockStandIn.TYPE, LockStandIn::new);
        TYPES.put(LockRemoteControlStandIn.TYPE, LockRemoteControlStandIn::new);
        TYPES.put(RemoteControlStandIn.TYPE, RemoteControlStandIn::new);
        TYPES.put(TempGunStandIn.TYPE, TempGunStandIn::new);
        TYPES.put(SphygmometerStandIn.TYPE, SphygmometerStandIn::new);
        TYPES.put(HeightMeterStandIn.TYPE, HeightMeterStandIn::new);
        TYPES.put(HeightMeterBroadcastStandIn.TYPE, HeightMeterBroadcastStandIn::new);
        TYPES.put(BroadcastScaleStandIn.TYPE, () -> BroadcastScaleStandIn.ofType(BroadcastScaleStandIn.TYPE));
        TYPES.put(BroadcastScaleStandIn.TYPE_LING_YANG, () -> BroadcastScaleStandIn.ofType(BroadcastScaleStandIn.TYPE_LING_YANG));
        TYPES.put(ThermometerStandIn.TYPE, ThermometerStandIn::new);
        TYPES.put(AnemometerStandIn.TYPE, AnemometerStandIn::new);
        for (int type = 6; type <= 10; type++) {
            int sensorType = type;
            TYPES.put(type, () -> TpmsSensorStandIn.ofType(sensorType));
        }
        TYPES.put(TpmsReceiverStandIn.TYPE, TpmsReceiverStandIn::new);
        TYPES.put(GlucoseMeterStandIn.TYPE, GlucoseMeterStandIn::new);
        TYPES.put(ToothBrushStandIn.TYPE, ToothBrushStandIn::new);
        TYPES.put(WatchStandIn.TYPE, WatchStandIn::new);
        TYPES.put(CoffeeScaleStandIn.TYPE, CoffeeScaleStandIn::new);
        TYPES.put(OximeterStandIn.TYPE, OximeterStandIn::new);
        TYPES.put(HeightBodyFatScaleStandIn.TYPE, HeightBodyFatScaleStandIn::new);
        TYPES.put(SmartMaskStandIn.TYPE, SmartMaskStandIn::new);
        TYPES.put(InfraredTempStandIn.TYPE, InfraredTempStandIn::new);
        TYPES.put(ClampMeterStandIn.TYPE, ClampMeterStandIn::new);
    }

    private static final Map<Integer, StandInDevice> IN_RANGE = new LinkedHashMap<>();

    private BleStandIn() {
    }

    /**
     * Bluetooth on, and ELinkBleServer (only ever bound, never started) living as on a phone, through
     * Robolectric's real bound services: the first bindService creates it, and when the last screen
     * unbinds it, it is destroyed and drops its links.
     */
    public static void install(Application application) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        System.setProperty("robolectric.bindRealServices", "true");
        IN_RANGE.clear();
    }

    /**
     * The device types a stand-in exists for.
     */
    public static Set<Integer> types() {
        return TYPES.keySet();
    }

    /**
     * Puts a new stand-in of the given device type in range.
     */
    public static StandInDevice putInRange(int type) {
        Supplier<StandInDevice> factory = TYPES.get(type);
        if (factory == null) {
            throw new IllegalArgumentException("no stand-in device of type " + type + "; known: " + TYPES.keySet());
        }
        StandInDevice device = putInRange(factory.get());
        IN_RANGE.put(type, device);
        return device;
    }

    /**
     * Puts the given device in range (e.g. a second device of a type, with its own MAC).
     */
    public static <T extends StandInDevice> T putInRange(T device) {
        device.enterRange(BluetoothAdapter.getDefaultAdapter());
        return device;
    }

    /**
     * The device of this type put in range by {@link #putInRange(int)}, or null.
     */
    public static StandInDevice device(int type) {
        return IN_RANGE.get(type);
    }
}
