/*
 * Stand-in for the type-29 smart watch (module com.solretro.modulehsdwatch). Test scope only. The
 * watch talks to the app through the wristband SDK, whose stand-in (com.garmetor.wristband2,
 * stubs/sdk) plays the watch's answers from StandInWatch; this class is the radio side: it
 * advertises the watch (service FEE7, as the app's WatchBleConfig.UUID_SERVER scan filter looks for),
 * accepts and drops the link, makes the app's watch service (AILinkWatchServer) bindable, and puts
 * the watch's readings into StandInWatch, encoded as the SDK's SyncDataParser reads them.
 * The module and the SDK stand-in are reached by name: this folder compiles also in builds that
 * leave them out.
 */
package standin.ble;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Map;

/**
 * measure keys (each group optional; times are now):
 * <ul>
 * <li>"steps", "distance" (m), "calories" (cal, 1/1000 kcal): today's totals, stamped with the
 * day they count (its start), so each sync's totals replace the day's (with "heartRate" as their
 * heart rate);</li>
 * <li>"heartRate", "bodyTemp", "wristTemp" (℃): the latest reading; a "heartRate" is also kept
 * as a heart-rate record;</li>
 * <li>"deepMin", "lightMin", "awakeMin": last night's sleep, in that order, ending now;</li>
 * <li>"sportType" (the watch's code, 1 walking, 5 running, ...), "sportSteps", "sportMeters",
 * "sportCalories" (cal), "sportMinutes", "sportHeartRate" (each minute): a sport session;</li>
 * <li>"battery" (%).</li>
 * </ul>
 * Records wait in the watch until the app syncs.
 */
public class WatchStandIn extends StandInDevice {
    public static final int TYPE = 29;
    static final String SERVICE_FEE7 = "FEE7";

    public WatchStandIn() {
        this("C0:DE:00:1D:00:01");
    }

    private static final String WATCH = "com.garmetor.wristband2.StandInWatch";
    private static final String SERVICE = "com.solretro.modulehsdwatch.service.AILinkWatchServer";

    /**
     * A new watch (fresh from the factory) in the SDK stand-in.
     */
    public WatchStandIn(String mac) {
        super(TYPE, 1, 2, mac, "HSD Watch");
        call("reset");
    }

    private static Object call(String method, Object... args) {
        try {
            Class<?> watch = Class.forName(WATCH);
            Object target = method.equals("reset") ? null : watch.getMethod("get").invoke(null);
            for (java.lang.reflect.Method m : watch.getMethods()) {
                if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                    return m.invoke(target, args);
                }
            }
            throw new NoSuchMethodException(method);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(String field, Object value) {
        try {
            Object watch = Class.forName(WATCH).getMethod("get").invoke(null);
            watch.getClass().getField(field).set(watch, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    void enterRange(BluetoothAdapter adapter) {
        super.enterRange(adapter);
        Application app = RuntimeEnvironment.getApplication();
        Class<? extends Service> type;
        try {
            type = (Class<? extends Service>) Class.forName(SERVICE);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // Under Robolectric, bindService does not create or start the service as Android would. It
        // only hands the caller a binder registered beforehand. So the service is built here, when
        // the watch enters range, and every bind with this intent gets that one instance's binder.
        Service server = Robolectric.buildService(type).create().get();
        Intent intent = new Intent(app, type);
        IBinder binder = server.onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type), binder);
    }

    /**
     * Flags, the 16-bit service FEE7, manufacturer data (cid, vid, pid, binding flag), name.
     */
    @Override
    byte[] scanRecord() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(2);
        out.write(0x01);
        out.write(0x06);
        int short16 = Integer.parseInt(SERVICE_FEE7, 16);
        out.write(3);
        out.write(0x03);
        out.write(short16);
        out.write(short16 >> 8);
        byte[] data = {(byte) (cid >> 8), (byte) cid, (byte) (vid >> 8), (byte) vid, (byte) (pid >> 8), (byte) pid, binding};
        out.write(data.length + 1);
        out.write(0xFF);
        out.write(data, 0, data.length);
        byte[] nameBytes = name.getBytes(StandardCharsets.US_ASCII);
        out.write(nameBytes.length + 1);
        out.write(0x09);
        out.write(nameBytes, 0, nameBytes.length);
        return out.toByteArray();
    }

    @Override
    public void measure(Map<String, Double> values) {
        long now = System.currentTimeMillis() / 1000;
        if (values.containsKey("battery")) {
            set("battery", values.get("battery").intValue());
        }
        if (values.containsKey("heartRate")) {
            set("heartRate", values.get("heartRate").intValue());
            call("putRecord", 3, new Frame().u(now, 4).u(values.get("heartRate").longValue(), 1).bytes());
        }
        if (values.containsKey("bodyTemp")) {
            set("bodyTemperature", values.get("bodyTemp").floatValue());
            set("wristTemperature", values.getOrDefault("wristTemp", values.get("bodyTemp")).floatValue());
        }
        if (values.containsKey("steps")) {
            long day = Instant.ofEpochSecond(now).atZone(ZoneId.systemDefault()).truncatedTo(ChronoUnit.DAYS).toEpochSecond();
            set("todayTotal", new Frame().u(day, 4).u(values.get("steps").longValue(), 4)
                    .u(values.getOrDefault("distance", 0.0).longValue(), 4)
                    .u(values.getOrDefault("calories", 0.0).longValue(), 4)
                    .u(values.getOrDefault("heartRate", 0.0).longValue(), 1).bytes());
        }
        if (values.containsKey("deepMin")) {
            long deep = values.get("deepMin").longValue() * 60;
            long light = values.getOrDefault("lightMin", 0.0).longValue() * 60;
            long awake = values.getOrDefault("awakeMin", 0.0).longValue() * 60;
            long start = now - deep - light - awake;
            call("putRecord", 2, new Frame().u(start, 4)
                    .u(start, 4).u(start + deep, 4).u(1, 1)
                    .u(start + deep, 4).u(start + deep + light, 4).u(2, 1)
                    .u(start + deep + light, 4).u(now, 4).u(3, 1).bytes());
        }
        if (values.containsKey("sportType")) {
            int minutes = values.getOrDefault("sportMinutes", 1.0).intValue();
            Frame f = new Frame().u(now - minutes * 60L, 4).u(values.get("sportType").longValue(), 1)
                    .u(values.getOrDefault("sportSteps", 0.0).longValue(), 4)
                    .u(values.getOrDefault("sportMeters", 0.0).longValue(), 4)
                    .u(values.getOrDefault("sportCalories", 0.0).longValue(), 4)
                    .u(minutes * 60L, 4);
            for (int i = 0; i < minutes; i++) {
                f.u(values.getOrDefault("sportHeartRate", 0.0).longValue(), 1);
            }
            call("putRecord", 16, f.bytes());
        }
    }

    /**
     * Big-endian record builder.
     */
    private static final class Frame {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();

        Frame u(long value, int size) {
            for (int i = size - 1; i >= 0; i--) {
                out.write((int) (value >> (8 * i)));
            }
            return this;
        }

        byte[] bytes() {
            return out.toByteArray();
        }
    }
}
