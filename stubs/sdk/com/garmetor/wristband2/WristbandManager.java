// Stands in for the wristband SDK's WristbandManager (com.garmetor.wristband2, another vendor's SDK
// that no registry serves; the tree holds only its packet codec and DFU pieces). It keeps the BLE
// link to the watch and plays the watch's side: its answers come from StandInWatch, through the
// RxJava types the app uses.
package com.garmetor.wristband2;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.garmetor.wristband2.bean.BatteryStatus;
import com.garmetor.wristband2.bean.ConnectionState;
import com.garmetor.wristband2.bean.HealthyDataResult;
import com.garmetor.wristband2.bean.SyncDataRaw;
import com.garmetor.wristband2.bean.WristbandAlarm;
import com.garmetor.wristband2.bean.WristbandConfig;
import com.garmetor.wristband2.bean.WristbandNotification;
import com.garmetor.wristband2.bean.config.DrinkWaterConfig;
import com.garmetor.wristband2.bean.config.FunctionConfig;
import com.garmetor.wristband2.bean.config.HealthyConfig;
import com.garmetor.wristband2.bean.config.NotDisturbConfig;
import com.garmetor.wristband2.bean.config.NotificationConfig;
import com.garmetor.wristband2.bean.config.SedentaryConfig;
import com.garmetor.wristband2.bean.config.TurnWristLightingConfig;
import com.garmetor.wristband2.utils.DeviceHardwareInfo;
import com.polidea.rxandroidble2.RxBleConnection;
import com.polidea.rxandroidble2.RxBleDevice;
import com.polidea.rxandroidble2.Timeout;
import com.polidea.rxandroidble2.exceptions.BleDisconnectedException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.functions.Action;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

/**
 * connect opens the link and logs the user in: binding the watch to the user (bind), or checking
 * that it is bound to this user. Commands need a logged-in watch; otherwise they fail with
 * BleDisconnectedException. The configuration is cached by requestWristbandConfig and read with
 * getWristbandConfig (null before; kept over a reconnect to the same watch).
 */
public class WristbandManager {
    private static final String TAG = "WristbandManager";
    private static final long CONNECT_TIMEOUT_MS = 30000;
    /**
     * Sync states (observerSyncDataState): started, finished, failed.
     */
    public static final int SYNC_STATE_SYNCING = 1;
    public static final int SYNC_STATE_SUCCESS = 2;
    public static final int SYNC_STATE_FAILED = -1;
    /**
     * requestEnterOTA answers: 0 entered, 1 refused (battery below OTA_MIN_BATTERY %)
     */
    public static final int OTA_MIN_BATTERY = 30;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final BehaviorSubject<ConnectionState> connectionState = BehaviorSubject.createDefault(ConnectionState.DISCONNECTED);
    private final BehaviorSubject<RxBleConnection.RxBleConnectionState> linkState =
            BehaviorSubject.createDefault(RxBleConnection.RxBleConnectionState.DISCONNECTED);
    private final PublishSubject<Integer> syncState = PublishSubject.create();
    private final PublishSubject<Integer> messages = PublishSubject.create();

    private BluetoothDevice device;
    private BluetoothGatt gatt;
    private volatile boolean loggedIn;
    private WristbandConfig config;
    private String userId;
    private boolean bind;
    private boolean male;
    private int age;
    private float height;
    private float weight;

    public WristbandManager(Context context) {
        this.context = context.getApplicationContext();
    }

    private static StandInWatch watch() {
        return StandInWatch.get();
    }

    //------------------------------ link ------------------------------

    /**
     * Connects to the watch and logs the user in (bind: binds the watch to this user first). The
     * result comes through observerConnectionState: CONNECTED, or DISCONNECTED when the link or
     * the login fails (a watch bound to another user, or to nobody without bind).
     */
    public void connect(BluetoothDevice device, String userId, boolean bind, boolean isMale, int age, float height, float weight) {
        close();
        if (!device.equals(this.device)) {
            // the cached configuration is of the watch connected before
            config = null;
        }
        this.device = device;
        this.userId = userId;
        this.bind = bind;
        this.male = isMale;
        this.age = age;
        this.height = height;
        this.weight = weight;
        linkState.onNext(RxBleConnection.RxBleConnectionState.CONNECTING);
        gatt = device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
        handler.postDelayed(connectTimeout, CONNECT_TIMEOUT_MS);
    }

    public Observable<ConnectionState> observerConnectionState() {
        return connectionState;
    }

    public boolean isConnected() {
        return loggedIn;
    }

    /**
     * The watch of the last connect (its state follows the link), null before any.
     */
    public RxBleDevice getRxBleDevice() {
        return device == null ? null : new LinkDevice(device);
    }

    /**
     * Drops the link (the watch then advertises again).
     */
    public void close() {
        handler.removeCallbacks(connectTimeout);
        BluetoothGatt old = gatt;
        gatt = null;
        if (old != null) {
            old.disconnect();
            old.close();
        }
        linkLost();
    }

    private final Runnable connectTimeout = () -> {
        Log.w(TAG, "connect timeout");
        close();
    };

    private void linkLost() {
        boolean wasUp = loggedIn || linkState.getValue() != RxBleConnection.RxBleConnectionState.DISCONNECTED;
        loggedIn = false;
        DeviceHardwareInfo.set(null);
        linkState.onNext(RxBleConnection.RxBleConnectionState.DISCONNECTED);
        if (wasUp) {
            connectionState.onNext(ConnectionState.DISCONNECTED);
        }
    }

    private void login() {
        StandInWatch w = watch();
        if (bind) {
            w.userId = userId;
        } else if (w.userId == null || !w.userId.equals(userId)) {
            Log.w(TAG, "login refused: the watch is bound to " + w.userId + ", not " + userId);
            close();
            return;
        }
        w.male = male;
        w.age = age;
        w.height = height;
        w.weight = weight;
        DeviceHardwareInfo.set(new DeviceHardwareInfo(w.version, w.firmwareName));
        loggedIn = true;
        linkState.onNext(RxBleConnection.RxBleConnectionState.CONNECTED);
        connectionState.onNext(ConnectionState.CONNECTED);
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            handler.post(() -> {
                if (g != gatt) {
                    // a link given up by close()
                    return;
                }
                if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                    handler.removeCallbacks(connectTimeout);
                    login();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    Log.i(TAG, "link lost, status " + status);
                    gatt = null;
                    g.close();
                    linkLost();
                }
            });
        }
    };

    /**
     * The watch as RxAndroidBle describes a device; its connection state is this link's.
     */
    private final class LinkDevice implements RxBleDevice {
        private final BluetoothDevice bluetoothDevice;

        LinkDevice(BluetoothDevice bluetoothDevice) {
            this.bluetoothDevice = bluetoothDevice;
        }

        @Override
        public Observable<RxBleConnection.RxBleConnectionState> observeConnectionStateChanges() {
            return linkState;
        }

        @Override
        public RxBleConnection.RxBleConnectionState getConnectionState() {
            return bluetoothDevice.equals(device) ? linkState.getValue() : RxBleConnection.RxBleConnectionState.DISCONNECTED;
        }

        @Override
        public Observable<RxBleConnection> establishConnection(boolean autoConnect) {
            // Unlike the devices RxAndroidBle hands out, which open a GATT connection here, this
            // device never connects: every subscriber gets an UnsupportedOperationException,
            // because the link is opened and held by WristbandManager.connect.
            return Observable.error(new UnsupportedOperationException("WristbandManager holds the link"));
        }

        @Override
        public Observable<RxBleConnection> establishConnection(boolean autoConnect, Timeout operationTimeout) {
            // RxAndroidBle applies the operation timeout to the connection's operations, but here
            // it is ignored and the call ends in the same error as the overload without it.
            return establishConnection(autoConnect);
        }

        @Override
        public String getName() {
            return bluetoothDevice.getName();
        }

        @Override
        public String getMacAddress() {
            return bluetoothDevice.getAddress();
        }

        @Override
        public BluetoothDevice getBluetoothDevice() {
            return bluetoothDevice;
        }
    }

    //------------------------------ commands ------------------------------

    private void requireLogin() throws BleDisconnectedException {
        if (!loggedIn) {
            throw new BleDisconnectedException(device == null ? null : device.getAddress());
        }
    }

    private <T> Single<T> ask(Callable<T> answer) {
        return Single.fromCallable(() -> {
            requireLogin();
            return answer.call();
        });
    }

    private Completable tell(Action action) {
        return Completable.fromAction(() -> {
            requireLogin();
            action.run();
        });
    }

    public Single<WristbandConfig> requestWristbandConfig() {
        return ask(() -> {
            config = watch().config();
            return config;
        });
    }

    public WristbandConfig getWristbandConfig() {
        return config;
    }

    public Single<BatteryStatus> requestBattery() {
        return ask(() -> new BatteryStatus(watch().battery));
    }

    public Single<HealthyDataResult> requestLatestHealthy() {
        return ask(this::latest);
    }

    private HealthyDataResult latest() {
        StandInWatch w = watch();
        return new HealthyDataResult(w.heartRate, w.bodyTemperature, w.wristTemperature);
    }

    /**
     * The latest reading every second, for the given minutes (type: what to measure, 1 heart rate).
     */
    public Observable<HealthyDataResult> openHealthyRealTimeData(int type, int minutes) {
        return Observable.interval(1, TimeUnit.SECONDS)
                .take(minutes * 60L)
                .map(tick -> {
                    requireLogin();
                    return latest();
                });
    }

    /**
     * The watch's records, type by type, today's totals last (SyncDataRaw); the sync state goes
     * SYNCING, then SUCCESS or FAILED.
     */
    public Observable<SyncDataRaw> syncData() {
        return Observable.defer(() -> {
            requireLogin();
            syncState.onNext(SYNC_STATE_SYNCING);
            return Observable.fromIterable(watch().takeRecords());
        }).doOnComplete(() -> syncState.onNext(SYNC_STATE_SUCCESS))
                .doOnError(e -> syncState.onNext(SYNC_STATE_FAILED));
    }

    public Observable<Integer> observerSyncDataState() {
        return syncState;
    }

    /**
     * Messages the watch sends on its own (1 find the phone, 2 hang up, 3 take a photo, ...).
     */
    public Observable<Integer> observerWristbandMessage() {
        return messages;
    }

    public Completable setUserInfo(boolean isMale, int age, float height, float weight) {
        return tell(() -> {
            StandInWatch w = watch();
            w.male = isMale;
            w.age = age;
            w.height = height;
            w.weight = weight;
        });
    }

    public Completable setExerciseTarget(int step, int distance, int calorie) {
        return tell(() -> {
            StandInWatch w = watch();
            w.stepTarget = step;
            w.distanceTarget = distance;
            w.calorieTarget = calorie;
        });
    }

    public Completable setLanguage(byte language) {
        return tell(() -> watch().language = language);
    }

    public Completable setFunctionConfig(FunctionConfig config) {
        return tell(() -> watch().function = StandInWatch.copy(config));
    }

    public Completable setNotificationConfig(NotificationConfig config) {
        return tell(() -> watch().notification = StandInWatch.copy(config));
    }

    public Completable setHealthyConfig(HealthyConfig config) {
        return tell(() -> watch().healthy = StandInWatch.copy(config));
    }

    public Completable setSedentaryConfig(SedentaryConfig config) {
        return tell(() -> watch().sedentary = StandInWatch.copy(config));
    }

    public Completable setDrinkWaterConfig(DrinkWaterConfig config) {
        return tell(() -> watch().drinkWater = StandInWatch.copy(config));
    }

    public Completable setNotDisturbConfig(NotDisturbConfig config) {
        return tell(() -> watch().notDisturb = StandInWatch.copy(config));
    }

    public Completable setTurnWristLightingConfig(TurnWristLightingConfig config) {
        return tell(() -> watch().turnWristLighting = StandInWatch.copy(config));
    }

    /**
     * Weather for the watch; weatherType is the watch's weather code.
     */
    public Completable setWeather(int temp, int minTemp, int maxTemp, int weatherType, String city) {
        return tell(() -> {
            StandInWatch w = watch();
            w.weather = new int[]{temp, minTemp, maxTemp, weatherType};
            w.weatherCity = city;
        });
    }

    public Single<List<WristbandAlarm>> requestAlarmList() {
        return ask(() -> {
            List<WristbandAlarm> list = new ArrayList<>();
            for (WristbandAlarm alarm : watch().alarms) {
                list.add(StandInWatch.copy(alarm));
            }
            return list;
        });
    }

    /**
     * Replaces the watch's alarms; more than WristbandAlarm.MAX_ALARMS is refused.
     */
    public Completable setAlarmList(List<WristbandAlarm> alarms) {
        return tell(() -> {
            if (alarms.size() > WristbandAlarm.MAX_ALARMS) {
                throw new IllegalArgumentException("the watch keeps at most " + WristbandAlarm.MAX_ALARMS + " alarms");
            }
            List<WristbandAlarm> list = watch().alarms;
            synchronized (list) {
                list.clear();
                for (WristbandAlarm alarm : alarms) {
                    list.add(StandInWatch.copy(alarm));
                }
            }
        });
    }

    /**
     * The watch shows the notification when its app's flag is on (flag = type - 3; calls and SMS,
     * types below 3, always show).
     */
    public Completable sendWristbandNotification(WristbandNotification notification) {
        return tell(() -> {
            StandInWatch w = watch();
            int type = notification.getType();
            if (type < 3 || w.notification.isFlagEnable(type - 3)) {
                w.notifications.add(notification);
            }
        });
    }

    public Completable findWristband() {
        return tell(() -> watch().findCount++);
    }

    public Completable setCameraStatus(boolean open) {
        return tell(() -> watch().cameraOpen = open);
    }

    public Completable exitSleepMonitor() {
        return tell(() -> watch().sleepMonitor = false);
    }

    public Completable resetWristband() {
        return tell(() -> watch().factoryReset());
    }

    /**
     * The watch restarts: the link drops.
     */
    public Completable restartWristband() {
        return tell(() -> handler.post(this::close));
    }

    /**
     * The watch turns off: the link drops.
     */
    public Completable turnOffWristband() {
        return tell(() -> handler.post(this::close));
    }

    /**
     * The watch forgets its user (a later connect must bind again).
     */
    public Single<Boolean> userUnBind() {
        return ask(() -> {
            watch().userId = null;
            return true;
        });
    }

    /**
     * Asks the watch to enter OTA mode: 0 entered, 1 refused (battery too low).
     */
    public Single<Integer> requestEnterOTA() {
        return ask(() -> {
            StandInWatch w = watch();
            if (w.battery < OTA_MIN_BATTERY) {
                return 1;
            }
            w.otaMode = true;
            return 0;
        });
    }
}
