// Part of the stand-in for the wristband SDK (com.garmetor.wristband2, another vendor's SDK that no
// registry serves): the one watch the SDK stand-in plays. Not a class of the vendor's SDK; the
// test-scope device stand-in (standin.ble.WatchStandIn, which advertises the watch and takes its
// link) puts the watch's values here, and WristbandManager answers the app from them.
package com.garmetor.wristband2;

import com.garmetor.wristband2.bean.SyncDataRaw;
import com.garmetor.wristband2.bean.WristbandAlarm;
import com.garmetor.wristband2.bean.WristbandConfig;
import com.garmetor.wristband2.bean.WristbandNotification;
import com.garmetor.wristband2.bean.WristbandVersion;
import com.garmetor.wristband2.bean.config.DrinkWaterConfig;
import com.garmetor.wristband2.bean.config.FunctionConfig;
import com.garmetor.wristband2.bean.config.HealthyConfig;
import com.garmetor.wristband2.bean.config.NotDisturbConfig;
import com.garmetor.wristband2.bean.config.NotificationConfig;
import com.garmetor.wristband2.bean.config.SedentaryConfig;
import com.garmetor.wristband2.bean.config.TurnWristLightingConfig;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The watch's state: what it is (version block, see WristbandVersion), who it is bound to, its
 * settings, alarms, the notifications and weather it was sent, the watch face it runs, and the
 * health records it keeps until a sync takes them (encoded as SyncDataParser reads them).
 * Fields are the watch's memory; a factory reset ({@link #reset()}) gives a new watch.
 */
public class StandInWatch {
    private static final Gson GSON = new Gson();
    private static StandInWatch sWatch = new StandInWatch();

    /**
     * Project 1234, hardware 00000100 (can enter OTA), firmware 0213, every extension (e-mail,
     * Viber/Telegram, extra apps, do-not-disturb, weather).
     */
    public String version = "00001234" + "00000100" + "00000001" + "00000001" + "00000213"
            + "0000000000000001" + "1F000000000000000000";
    public String firmwareName = "HSD-W26";
    public int battery = 80;

    /**
     * The user the watch is bound to (null: unbound), and the body data it counts with.
     */
    public String userId;
    public boolean male;
    public int age;
    public float height;
    public float weight;

    public int stepTarget;
    public int distanceTarget;
    public int calorieTarget;
    public byte language;
    public boolean cameraOpen;
    public boolean sleepMonitor = true;
    /**
     * How often the watch was asked to ring (find the watch).
     */
    public int findCount;
    public boolean otaMode;
    /**
     * The watch face pushed last (null: the factory face).
     */
    public byte[] dial;
    /**
     * Weather sent: {temperature, min, max, watch weather code}, and the city.
     */
    public int[] weather;
    public String weatherCity;

    public FunctionConfig function = new FunctionConfig();
    public NotificationConfig notification = new NotificationConfig();
    public HealthyConfig healthy = new HealthyConfig(false, 0, 23 * 60 + 59);
    public SedentaryConfig sedentary = new SedentaryConfig(false, 9 * 60, 18 * 60);
    public DrinkWaterConfig drinkWater = new DrinkWaterConfig(false, 9 * 60, 21 * 60);
    public NotDisturbConfig notDisturb = new NotDisturbConfig(22 * 60, 7 * 60);
    public TurnWristLightingConfig turnWristLighting = new TurnWristLightingConfig(true, 9 * 60, 22 * 60);

    public final List<WristbandAlarm> alarms = new ArrayList<>();
    /**
     * Notifications the watch showed (those of apps its notification config lets through).
     */
    public final List<WristbandNotification> notifications = new ArrayList<>();

    /**
     * The latest reading: heart rate (0: none), body and wrist temperature (℃, 0: none).
     */
    public int heartRate;
    public float bodyTemperature;
    public float wristTemperature;
    /**
     * Today's totals record (type -1), sent with every sync; null: none yet.
     */
    public byte[] todayTotal;
    private final Map<Integer, List<byte[]>> records = new LinkedHashMap<>();

    public static synchronized StandInWatch get() {
        return sWatch;
    }

    /**
     * A new watch, fresh from the factory, in place of the one before.
     */
    public static synchronized StandInWatch reset() {
        sWatch = new StandInWatch();
        return sWatch;
    }

    /**
     * Restore factory settings: the watch forgets its user, settings, alarms, records and face; what
     * it is (version, battery) stays.
     */
    synchronized void factoryReset() {
        StandInWatch fresh = new StandInWatch();
        userId = null;
        stepTarget = distanceTarget = calorieTarget = 0;
        language = 0;
        otaMode = false;
        dial = null;
        weather = null;
        weatherCity = null;
        function = fresh.function;
        notification = fresh.notification;
        healthy = fresh.healthy;
        sedentary = fresh.sedentary;
        drinkWater = fresh.drinkWater;
        notDisturb = fresh.notDisturb;
        turnWristLighting = fresh.turnWristLighting;
        alarms.clear();
        notifications.clear();
        records.clear();
        todayTotal = null;
        heartRate = 0;
        bodyTemperature = wristTemperature = 0;
    }

    /**
     * Keeps a health record (encoded as SyncDataParser reads it) for the next sync.
     */
    public synchronized void putRecord(int dataType, byte[] record) {
        List<byte[]> list = records.get(dataType);
        if (list == null) {
            list = new ArrayList<>();
            records.put(dataType, list);
        }
        list.add(record);
    }

    /**
     * What a sync hands over, type by type, today's totals last; the records are gone from the watch
     * afterwards.
     */
    synchronized List<SyncDataRaw> takeRecords() {
        WristbandConfig config = config();
        List<SyncDataRaw> out = new ArrayList<>();
        for (Map.Entry<Integer, List<byte[]>> entry : records.entrySet()) {
            out.add(new SyncDataRaw(entry.getKey(), new ArrayList<>(entry.getValue()), config));
        }
        records.clear();
        if (todayTotal != null) {
            List<byte[]> total = new ArrayList<>();
            total.add(todayTotal.clone());
            out.add(new SyncDataRaw(-1, total, config));
        }
        return out;
    }

    /**
     * A copy of the watch's configuration (the app changes its copy, then sends it back).
     */
    synchronized WristbandConfig config() {
        return new WristbandConfig(new WristbandVersion(version), copy(function), copy(notification), copy(healthy),
                copy(sedentary), copy(drinkWater), copy(notDisturb), copy(turnWristLighting));
    }

    static <T> T copy(T config) {
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) config.getClass();
        return GSON.fromJson(GSON.toJson(config), type);
    }
}
