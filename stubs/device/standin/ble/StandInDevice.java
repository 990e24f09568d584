/*
 * Stand-in for a BLE health device built on the AiLink-style module (the hardware the app talks to
 * through com.normevik.bluetoothlib). Test scope only: it drives Robolectric's Bluetooth shadows.
 */
package standin.ble;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * One device in range: it advertises, accepts the GATT connection, answers the app's commands and
 * sends frames. A device type is a subclass giving
 * <ul>
 * <li>its identity: the constructor's cid (device type), vid, pid, MAC and name, and
 * {@link #binding} / {@link #broadcast};</li>
 * <li>how it answers: {@link #version()}, {@link #supportUnits()}, {@link #onMcuData(byte[])} for
 * the MCU (A7) commands of its own protocol, {@link #onBleCommand(byte[])} for extra module (A6)
 * commands;</li>
 * <li>how it builds frames: {@link #measure(Map)}, sending with {@link #notifyMcu(byte[])} /
 * {@link #notifyBle(byte[])} (or {@link #broadcastPayload(byte[])} for a broadcast device).</li>
 * </ul>
 * The module part is common to all types and answers: version 0x0E, supported units 0x2C,
 * handshake 0x23, set time 0x1B, get time 0x1C, company ids 0x1E, battery 0x28.
 * Frames, as the app's library reads them:
 * A6 | LEN | PAYLOAD | SUM | 6A with SUM = LEN + ΣPAYLOAD, and
 * A7 | CID_H | CID_L | LEN | PAYLOAD | SUM | 7A with SUM = CID_H + CID_L + LEN + ΣPAYLOAD (bytes).
 */
public abstract class StandInDevice {
    private static final String TAG = "StandInDevice";
    static final UUID SERVICE = UUID.fromString("0000FFE0-0000-1000-8000-00805F9B34FB");
    static final UUID WRITE = UUID.fromString("0000FFE1-0000-1000-8000-00805F9B34FB");
    static final UUID NOTIFY = UUID.fromString("0000FFE2-0000-1000-8000-00805F9B34FB");
    static final UUID BROADCAST_SERVICE = UUID.fromString("0000F0A0-0000-1000-8000-00805F9B34FB");
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805F9B34FB");
    /**
     * The module's handshake key (burned into the module).
     */
    private static final byte[] HANDSHAKE_KEY = {
            0x63, 0x08, (byte) 0x95, 0x3C, 0x56, (byte) 0x89, 0x69, (byte) 0xB8,
            0x4B, 0x60, (byte) 0xDF, 0x1E, (byte) 0xDE, 0x5A, 0x0D, (byte) 0xB0};
    static final long ADVERTISE_INTERVAL_MS = 500;

    public final String mac;
    public final int cid;
    public final int vid;
    public final int pid;
    public final String name;
    /**
     * Binding flag in the advertisement; 0xAA = pairing mode.
     */
    public byte binding = 0;
    /**
     * A broadcast module: no connection, data only in its advertisement.
     */
    protected boolean broadcast = false;
    public int rssi = -55;
    public int battery = 80;
    /**
     * With A7 encryption on (as the app's BleDevice.setA7Encryption), A7 payloads are XORed with
     * the handshake answer.
     */
    public boolean a7Encryption = false;
    /**
     * Every frame the app wrote, in order.
     */
    public final List<byte[]> written = new ArrayList<>();

    protected final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothDevice device;
    private boolean inRange;
    private BluetoothGatt gatt;
    private BluetoothGattCallback appCallback;
    private BluetoothGattCharacteristic notifyChar;
    private boolean notifying;
    private byte[] sessionKey;
    private byte[] advertiseData;
    private long clockOffset;
    private final List<byte[]> pending = new ArrayList<>();
    private final Runnable advertiser = this::advertiseTick;

    protected StandInDevice(int cid, int vid, int pid, String mac, String name) {
        this.cid = cid;
        this.vid = vid;
        this.pid = pid;
        this.mac = mac;
        this.name = name;
    }

    //------------------------------ what a type gives ------------------------------

    /**
     * Version bytes after the 0x0E: 2 ASCII chars, hardware, software, minor×10, patch, year-2000,
     * month, day.
     */
    protected byte[] version() {
        return new byte[]{'S', 'D', 1, 1, 10, 0, 24, 1, 1};
    }

    /**
     * Supported units: rows of {function, bit mask of unit numbers}.
     */
    protected int[][] supportUnits() {
        return new int[0][];
    }

    /**
     * An MCU (A7) payload the app sent to this device.
     */
    protected void onMcuData(byte[] payload) {
    }

    /**
     * A module (A6) command the common part does not know; return true when handled.
     */
    protected boolean onBleCommand(byte[] payload) {
        return false;
    }

    /**
     * Sends a measurement built from the given values (keys documented by each type).
     */
    public abstract void measure(Map<String, Double> values);

    //------------------------------ sending ------------------------------

    /**
     * Sends an MCU payload in an A7 frame with this device's cid.
     */
    public void notifyMcu(byte[] payload) {
        byte[] data = payload;
        if (a7Encryption && sessionKey != null) {
            data = new byte[payload.length];
            for (int i = 0; i < payload.length; i++) {
                data[i] = (byte) (payload[i] ^ sessionKey[i % sessionKey.length]);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0xA7);
        out.write(cid >> 8);
        out.write(cid);
        out.write(data.length);
        out.write(data, 0, data.length);
        int sum = (cid >> 8) + cid + data.length;
        for (byte b : data) {
            sum += b & 0xff;
        }
        out.write(sum);
        out.write(0x7A);
        notifyRaw(out.toByteArray());
    }

    /**
     * Sends a module payload in an A6 frame.
     */
    public void notifyBle(byte[] payload) {
        byte[] frame = new byte[payload.length + 4];
        frame[0] = (byte) 0xA6;
        frame[1] = (byte) payload.length;
        System.arraycopy(payload, 0, frame, 2, payload.length);
        int sum = payload.length;
        for (byte b : payload) {
            sum += b & 0xff;
        }
        frame[frame.length - 2] = (byte) sum;
        frame[frame.length - 1] = 0x6A;
        notifyRaw(frame);
    }

    /**
     * Sends bytes as one notification, as they are. Frames sent while no app listens are kept
     * and sent a second after the app turns notifications on.
     */
    public void notifyRaw(byte[] bytes) {
        if (gatt == null || !notifying) {
            pending.add(bytes);
            return;
        }
        notifyChar.setValue(bytes);
        appCallback.onCharacteristicChanged(gatt, notifyChar, bytes.clone());
    }

    /**
     * A broadcast device: advertises this 10-byte payload from now on (already encrypted the way
     * the app's AiLinkPwdUtil decrypts it; byte 0 is the packet number, in clear). The manufacturer
     * data becomes cid, vid, pid, 3 reserved bytes, the byte sum of the payload, the payload.
     */
    protected void broadcastPayload(byte[] payload) {
        byte[] data = new byte[4 + payload.length];
        int sum = 0;
        for (byte b : payload) {
            sum += b;
        }
        data[3] = (byte) sum;
        System.arraycopy(payload, 0, data, 4, payload.length);
        advertiseData = data;
        if (inRange) {
            advertiseOnce();
        }
    }

    //------------------------------ range and link ------------------------------

    void enterRange(BluetoothAdapter adapter) {
        device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        if (!broadcast) {
            shadowOf(device).setGattConnectionInterceptor(this::onNewGatt);
        }
        inRange = true;
        handler.post(advertiser);
    }

    /**
     * Turns the device off: it stops advertising and drops the link (the app sees status 8,
     * connection timeout).
     */
    public void powerOff() {
        inRange = false;
        handler.removeCallbacks(advertiser);
        if (device != null && !broadcast) {
            shadowOf(device).setGattConnectionInterceptor(null);
        }
        if (gatt != null) {
            linkLost(gatt, 8);
        }
    }

    public boolean isConnected() {
        return gatt != null;
    }

    private void advertiseTick() {
        if (!inRange) {
            return;
        }
        if (gatt == null) {
            advertiseOnce();
        }
        handler.postDelayed(advertiser, ADVERTISE_INTERVAL_MS);
    }

    private void advertiseOnce() {
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        if (scanner == null) {
            return;
        }
        ScanRecord record = ScanRecord.parseFromBytes(scanRecord());
        ScanResult result = new ScanResult(device, record, rssi, SystemClock.elapsedRealtimeNanos());
        ShadowBluetoothLeScanner shadow = shadowOf(scanner);
        for (ShadowBluetoothLeScanner.ScanParams params : new ArrayList<>(shadow.getActiveScans())) {
            ScanCallback callback = params.scanCallback();
            List<ScanFilter> filters = params.scanFilters();
            if (callback == null) {
                continue;
            }
            boolean match = filters == null || filters.isEmpty();
            for (int i = 0; !match && i < filters.size(); i++) {
                match = filters.get(i).matches(result);
            }
            if (match) {
                // Every match is reported at once through onScanResult with
                // CALLBACK_TYPE_ALL_MATCHES, whatever the scan's ScanSettings asked for. Android
                // would use the first-match or match-lost callback types when those are requested,
                // and would batch results into onBatchScanResults when a report delay is set.
                callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            }
        }
    }

    /**
     * Flags, 16-bit service UUID, manufacturer data (cid, vid, pid, then binding flag or the
     * broadcast data), complete name.
     */
    byte[] scanRecord() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(2);
        out.write(0x01);
        out.write(0x06);
        UUID service = broadcast ? BROADCAST_SERVICE : SERVICE;
        int short16 = (int) (service.getMostSignificantBits() >>> 32) & 0xffff;
        out.write(3);
        out.write(0x03);
        out.write(short16);
        out.write(short16 >> 8);
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        data.write(cid >> 8);
        data.write(cid);
        data.write(vid >> 8);
        data.write(vid);
        data.write(pid >> 8);
        data.write(pid);
        if (broadcast) {
            if (advertiseData != null) {
                data.write(advertiseData, 0, advertiseData.length);
            }
        } else {
            data.write(binding);
        }
        out.write(data.size() + 1);
        out.write(0xFF);
        out.write(data.toByteArray(), 0, data.size());
        byte[] nameBytes = name.getBytes(StandardCharsets.US_ASCII);
        out.write(nameBytes.length + 1);
        out.write(0x09);
        out.write(nameBytes, 0, nameBytes.length);
        return out.toByteArray();
    }

    /**
     * The app called connectGatt on this device: offer the service and accept the link.
     */
    private void onNewGatt(BluetoothGatt newGatt) {
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);
        BluetoothGattCallback app = shadow.getGattCallback();
        shadow.setGattCallback(new DeviceSide(app));
        handler.post(() -> {
            if (!inRange || gatt != null) {
                return;
            }
            gatt = newGatt;
            appCallback = app;
            notifyChar = notify;
            notifying = false;
            sessionKey = null;
            shadow.notifyConnection(mac);
        });
    }

    private void linkLost(BluetoothGatt lost, int status) {
        BluetoothGattCallback app = appCallback;
        gatt = null;
        notifying = false;
        app.onConnectionStateChange(lost, status, BluetoothProfile.STATE_DISCONNECTED);
    }

    /**
     * Sits between the shadow and the app's callback to see what the app writes.
     */
    private class DeviceSide extends BluetoothGattCallback {
        private final BluetoothGattCallback app;

        DeviceSide(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED && g == gatt) {
                // The app hung up.
                gatt = null;
                notifying = false;
            }
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            if (CCCD.equals(descriptor.getUuid()) && g == gatt) {
                notifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                if (notifying && !pending.isEmpty()) {
                    handler.postDelayed(StandInDevice.this::flushPending, 1000);
                }
            }
            app.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            byte[] value = characteristic.getValue() == null ? new byte[0] : characteristic.getValue().clone();
            app.onCharacteristicWrite(g, characteristic, status);
            if (WRITE.equals(characteristic.getUuid()) && g == gatt) {
                handler.post(() -> onAppWrite(value));
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            app.onCharacteristicRead(g, characteristic, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
            app.onCharacteristicRead(g, characteristic, value, status);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            app.onDescriptorRead(g, descriptor, status);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status, byte[] value) {
            app.onDescriptorRead(g, descriptor, status, value);
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt g, int status) {
            app.onReliableWriteCompleted(g, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
            app.onReadRemoteRssi(g, rssi, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            app.onMtuChanged(g, mtu, status);
        }

        @Override
        public void onPhyUpdate(BluetoothGatt g, int txPhy, int rxPhy, int status) {
            app.onPhyUpdate(g, txPhy, rxPhy, status);
        }

        @Override
        public void onPhyRead(BluetoothGatt g, int txPhy, int rxPhy, int status) {
            app.onPhyRead(g, txPhy, rxPhy, status);
        }

        @Override
        public void onServiceChanged(BluetoothGatt g) {
            app.onServiceChanged(g);
        }
    }

    private void flushPending() {
        List<byte[]> frames = new ArrayList<>(pending);
        pending.clear();
        for (byte[] frame : frames) {
            notifyRaw(frame);
        }
    }

    //------------------------------ answering ------------------------------

    private void onAppWrite(byte[] frame) {
        written.add(frame);
        int head = frame.length > 0 ? frame[0] & 0xff : -1;
        if (head == 0xA6 && frame.length >= 5 && frame.length == (frame[1] & 0xff) + 4) {
            int sum = 0;
            for (int i = 1; i < frame.length - 2; i++) {
                sum += frame[i] & 0xff;
            }
            if ((byte) sum == frame[frame.length - 2] && (frame[frame.length - 1] & 0xff) == 0x6A) {
                onA6(Arrays.copyOfRange(frame, 2, frame.length - 2));
                return;
            }
        } else if (head == 0xA7 && frame.length >= 7 && frame.length == (frame[3] & 0xff) + 6) {
            int sum = 0;
            for (int i = 1; i < frame.length - 2; i++) {
                sum += frame[i] & 0xff;
            }
            int frameCid = ((frame[1] & 0xff) << 8) | (frame[2] & 0xff);
            if ((byte) sum == frame[frame.length - 2] && (frame[frame.length - 1] & 0xff) == 0x7A && frameCid == cid) {
                byte[] payload = Arrays.copyOfRange(frame, 4, frame.length - 2);
                if (a7Encryption && sessionKey != null) {
                    for (int i = 0; i < payload.length; i++) {
                        payload[i] = (byte) (payload[i] ^ sessionKey[i % sessionKey.length]);
                    }
                }
                onMcuData(payload);
                return;
            }
        }
        Log.w(TAG, name + " ignores a write it does not understand: " + Arrays.toString(frame));
    }

    private void onA6(byte[] cmd) {
        switch (cmd[0]) {
            case 0x0E:
                notifyBle(concat(new byte[]{0x0E}, version()));
                break;
            case 0x2C: {
                int[][] units = supportUnits();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                out.write(0x2C);
                for (int[] row : units) {
                    out.write(row[0]);
                    out.write(row[1] >> 8);
                    out.write(row[1]);
                }
                if (units.length == 0) {
                    out.write(new byte[3], 0, 3);
                }
                notifyBle(out.toByteArray());
                break;
            }
            case 0x23:
                if (cmd.length == 9) {
                    sessionKey = xtea(HANDSHAKE_KEY, Arrays.copyOfRange(cmd, 1, 9));
                    notifyBle(concat(new byte[]{0x23}, sessionKey));
                }
                break;
            case 0x1B:
                if (cmd.length >= 7) {
                    Calendar c = Calendar.getInstance();
                    c.clear();
                    c.set(2000 + (cmd[1] & 0xff), (cmd[2] & 0xff) - 1, cmd[3] & 0xff, cmd[4] & 0xff, cmd[5] & 0xff, cmd[6] & 0xff);
                    clockOffset = c.getTimeInMillis() - System.currentTimeMillis();
                    notifyBle(new byte[]{0x1B, 0x00});
                } else {
                    notifyBle(new byte[]{0x1B, 0x01});
                }
                break;
            case 0x1C: {
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(System.currentTimeMillis() + clockOffset);
                notifyBle(new byte[]{0x1C, 0x01, (byte) (c.get(Calendar.YEAR) - 2000), (byte) (c.get(Calendar.MONTH) + 1),
                        (byte) c.get(Calendar.DAY_OF_MONTH), (byte) c.get(Calendar.HOUR_OF_DAY),
                        (byte) c.get(Calendar.MINUTE), (byte) c.get(Calendar.SECOND)});
                break;
            }
            case 0x1E:
                notifyBle(new byte[]{0x1E, 0x07, (byte) (cid >> 8), (byte) cid, (byte) (vid >> 8), (byte) vid, (byte) (pid >> 8), (byte) pid});
                break;
            case 0x28:
                notifyBle(new byte[]{0x28, 0x00, (byte) battery});
                break;
            default:
                if (!onBleCommand(cmd)) {
                    Log.w(TAG, name + " has no answer to module command " + (cmd[0] & 0xff));
                }
                break;
        }
    }

    protected static byte[] concat(byte[] a, byte[] b) {
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    /**
     * XTEA, 32 rounds, big-endian words, one 8-byte block.
     */
    private static byte[] xtea(byte[] key, byte[] block) {
        int[] k = new int[4];
        for (int i = 0; i < 4; i++) {
            k[i] = ((key[i * 4] & 0xff) << 24) | ((key[i * 4 + 1] & 0xff) << 16) | ((key[i * 4 + 2] & 0xff) << 8) | (key[i * 4 + 3] & 0xff);
        }
        int v0 = ((block[0] & 0xff) << 24) | ((block[1] & 0xff) << 16) | ((block[2] & 0xff) << 8) | (block[3] & 0xff);
        int v1 = ((block[4] & 0xff) << 24) | ((block[5] & 0xff) << 16) | ((block[6] & 0xff) << 8) | (block[7] & 0xff);
        int sum = 0;
        int delta = 0x9E3779B9;
        for (int i = 0; i < 32; i++) {
            v0 += (((v1 << 4) ^ (v1 >>> 5)) + v1) ^ (sum + k[sum & 3]);
            sum += delta;
            v1 += (((v0 << 4) ^ (v0 >>> 5)) + v0) ^ (sum + k[(sum >>> 11) & 3]);
        }
        return new byte[]{(byte) (v0 >>> 24), (byte) (v0 >>> 16), (byte) (v0 >>> 8), (byte) v0,
                (byte) (v1 >>> 24), (byte) (v1 >>> 16), (byte) (v1 >>> 8), (byte) v1};
    }
}
