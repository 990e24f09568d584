// Stands in for the wristband SDK's DfuManager (com.garmetor.wristband2, another vendor's SDK that no
// registry serves). It runs a firmware / watch-face update with the tree's DFU pieces where they
// exist (FirmwareDownloader fetches the file, DefaultOtaController puts the watch in OTA mode) and
// does the rest itself: it finds the watch again by a scan and hands the file to the watch that
// StandInWatch plays.
package com.garmetor.wristband2.dfu;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.garmetor.wristband2.StandInWatch;
import com.garmetor.wristband2.WristbandApplication;
import com.polidea.rxandroidble2.RxBleDevice;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;

/**
 * States, in order: 1 preparing the file (download of an http(s) address), 2 entering OTA (the
 * link to the watch then drops), 3 searching the watch, 4 updating (progress 0-100). A failure
 * ends the run with onError(state, code); callbacks come on the main thread.
 */
public class DfuManager {
    public static final int STATE_PREPARE_FILE = 1;
    public static final int STATE_ENTER_OTA = 2;
    public static final int STATE_SEARCH = 3;
    public static final int STATE_UPDATE = 4;
    /**
     * codes of the search state
     */
    public static final int ERROR_NO_WATCH = 1;
    public static final int ERROR_SEARCH_TIMEOUT = 2;
    private static final long SEARCH_TIMEOUT_MS = 30000;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DfuCallback callback;
    private FirmwareDownloader downloader;
    private OtaController otaController;
    private DfuUpdater updater;
    private BluetoothLeScanner scanner;
    private String filePath;
    private String address;
    private boolean updateStatus;
    private boolean running;

    public DfuManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setDfuCallback(DfuCallback callback) {
        this.callback = callback;
    }

    /**
     * Prepares the parts of a run (again after release).
     */
    public boolean init() {
        release();
        downloader = new FirmwareDownloader(context);
        otaController = new DefaultOtaController();
        updater = new WatchUpdater(context);
        return true;
    }

    /**
     * @param uri          an http(s) address to download, or a local file
     * @param updateStatus handed to the OTA controller and the updater
     */
    public void start(String uri, boolean updateStatus) {
        if (downloader == null) {
            init();
        }
        this.updateStatus = updateStatus;
        running = true;
        RxBleDevice watch = WristbandApplication.getWristbandManager().getRxBleDevice();
        address = watch == null ? null : watch.getMacAddress();
        state(STATE_PREPARE_FILE, true);
        if (uri != null && uri.startsWith("http")) {
            downloader.setListener(new FirmwareDownloader.EmptyDownloadListener() {
                @Override
                public void onSuccess(String path) {
                    enterOta(path);
                }

                @Override
                public void onError(int code) {
                    fail(STATE_PREPARE_FILE, code);
                }
            });
            downloader.download(uri);
        } else if (uri != null && new File(uri).isFile()) {
            enterOta(uri);
        } else {
            fail(STATE_PREPARE_FILE, FirmwareDownloader.ERROR_INVALID_URL);
        }
    }

    private void enterOta(String path) {
        if (!running) {
            return;
        }
        filePath = path;
        state(STATE_ENTER_OTA, true);
        otaController.setCallback(new OtaController.EnterListener() {
            @Override
            public void onSuccess(String firmwareName, String firmwareVersion, int errorCode) {
                search();
            }

            @Override
            public void onError(int code) {
                fail(STATE_ENTER_OTA, code);
            }
        });
        otaController.start(updateStatus);
    }

    private void search() {
        if (!running) {
            return;
        }
        state(STATE_SEARCH, true);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        scanner = adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
        if (scanner == null || address == null) {
            fail(STATE_SEARCH, ERROR_NO_WATCH);
            return;
        }
        ScanFilter filter = new ScanFilter.Builder().setDeviceAddress(address).build();
        ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
        scanner.startScan(Collections.singletonList(filter), settings, scanCallback);
        handler.postDelayed(searchTimeout, SEARCH_TIMEOUT_MS);
    }

    private final Runnable searchTimeout = () -> {
        stopScan();
        fail(STATE_SEARCH, ERROR_SEARCH_TIMEOUT);
    };

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothDevice device = result.getDevice();
            handler.post(() -> {
                if (scanner == null || !running) {
                    return;
                }
                stopScan();
                update(device);
            });
        }
    };

    private void stopScan() {
        handler.removeCallbacks(searchTimeout);
        if (scanner != null) {
            scanner.stopScan(scanCallback);
            scanner = null;
        }
    }

    private void update(BluetoothDevice device) {
        state(STATE_UPDATE, true);
        updater.setListener(new DfuUpdater.ProgressListener() {
            @Override
            public void onSuccess() {
                handler.post(() -> {
                    if (running) {
                        running = false;
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                });
            }

            @Override
            public void onError(int code) {
                handler.post(() -> fail(STATE_UPDATE, code));
            }

            @Override
            public void onProgressChanged(int progress) {
                handler.post(() -> {
                    if (running && callback != null) {
                        callback.onProgressChanged(progress);
                    }
                });
            }
        });
        updater.start(device, filePath, updateStatus);
    }

    private void state(int state, boolean success) {
        if (callback != null) {
            callback.onStateChanged(state, success);
        }
    }

    private void fail(int state, int code) {
        if (!running) {
            return;
        }
        running = false;
        stopScan();
        if (callback != null) {
            callback.onError(state, code);
        }
    }

    public void cancel() {
        running = false;
        stopScan();
        if (downloader != null) {
            downloader.cancel();
        }
        if (otaController != null) {
            otaController.cancel();
        }
        if (updater != null) {
            updater.stop();
        }
    }

    public void release() {
        cancel();
        if (downloader != null) {
            downloader.release();
            downloader = null;
        }
        if (otaController != null) {
            otaController.release();
            otaController = null;
        }
        if (updater != null) {
            updater.release();
            updater = null;
        }
    }

    /**
     * Sends the file to the watch in OTA mode, a twentieth at a time; the watch then runs it and
     * leaves OTA mode.
     */
    private static final class WatchUpdater extends DfuUpdater {
        static final int ERROR_FILE = 1;
        static final int ERROR_NOT_IN_OTA = 2;
        static final int ERROR_STOPPED = 3;
        private static final int PARTS = 20;
        private volatile boolean stopped;

        WatchUpdater(Context context) {
            super(context);
        }

        @Override
        public void start(BluetoothDevice device, String filePath, boolean rebootReceiverHappens) {
            stopped = false;
            ProgressListener l = listener;
            new Thread(() -> {
                byte[] file;
                try {
                    file = Files.readAllBytes(new File(filePath).toPath());
                } catch (IOException e) {
                    file = new byte[0];
                }
                StandInWatch watch = StandInWatch.get();
                if (file.length == 0) {
                    l.onError(ERROR_FILE);
                    return;
                }
                if (!watch.otaMode) {
                    l.onError(ERROR_NOT_IN_OTA);
                    return;
                }
                for (int part = 0; part <= PARTS; part++) {
                    if (stopped) {
                        l.onError(ERROR_STOPPED);
                        return;
                    }
                    l.onProgressChanged(part * 100 / PARTS);
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                watch.dial = file;
                watch.otaMode = false;
                l.onSuccess();
            }, "watch-dfu").start();
        }

        @Override
        public void stop() {
            stopped = true;
        }

        @Override
        public void release() {
            stopped = true;
            listener = null;
        }
    }
}
