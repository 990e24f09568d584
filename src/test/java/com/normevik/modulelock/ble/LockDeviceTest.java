/*
 * Feeds hand-built lock frames into the Bluetooth library's BleDevice, as its notify path would,
 * and checks what LockDevice reports through its listeners. The a7 and a6 helpers build the two
 * frame kinds with their length, byte sum and end marker. The setup turns every listener call into
 * a text line in heard, so a test compares the calls and their order with one list. Listener calls
 * pass through the main looper, so each test runs that looper before asserting. The last tests
 * turn the other way: they check the bytes LockDevice sends to add a user, and its one-time
 * password digits.
 */
package com.normevik.modulelock.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.normevik.modulebase.BaseApplication;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.os.Looper;

import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.device.SendDataBean;
import com.normevik.bluetoothlib.device.SendMcuBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * The lock's frames as LockDevice reads them, fed through the library's BleDevice as the lock
 * would send them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class LockDeviceTest {
    /**
     * Set up anew before each test; LockDevice gets its frames through this BleDevice.
     */
    private BleDevice ble;
    private LockDevice lock;
    /**
     * One line per listener call, in the order of the calls.
     */
    private final List<String> heard = new ArrayList<>();

    /**
     * The shadow adapter must be enabled before connectGatt; the callback does nothing, since
     * frames are pushed in through onNotify.
     */
    @Before
    public void connect() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothGatt gatt = adapter.getRemoteDevice("C0:DE:00:0B:00:09")
                .connectGatt(RuntimeEnvironment.getApplication(), false, new BluetoothGattCallback() {
                });
        ble = new BleDevice(gatt);
        lock = LockDevice.init(ble);
        lock.setOnOpenLockListener(new LockDevice.OnOpenLockListener() {
            @Override
            public void onOpenLock(int type, boolean state) {
                heard.add("open " + type + " " + state);
            }

            @Override
            public void onLockStatus(int type) {
                heard.add("status " + type);
            }

            @Override
            public void onLockType(int type) {
                heard.add("lockType " + type);
            }
        });
        lock.setOnAddLockKey(new LockDevice.OnAddLockKey() {
            @Override
            public void addLockKey(int status, int keyType, int id, int step, int count) {
                heard.add("add " + status + " " + keyType + " " + id + " " + step + " " + count);
            }

            @Override
            public void onSn(boolean sn, int id) {
                heard.add("sn " + sn + " " + id);
            }
        });
        lock.setOnSettingResult((type, state) -> heard.add("result " + type + " " + state));
    }

    /**
     * A7 frame with the lock's cid 11 and the byte sum.
     */
    static byte[] a7(int... payload) {
        // Layout: 0xA7, a zero byte, cid 11, the payload length, the payload, the byte sum, then
        // 0x7A; the sum is 11 plus the length plus every payload byte, truncated to one byte. For
        // a7(0x04, 0x00, 0x00) that is 11 + 3 + 4 = 18.
        byte[] f = new byte[payload.length + 6];
        f[0] = (byte) 0xA7;
        f[2] = 11;
        f[3] = (byte) payload.length;
        int sum = 11 + payload.length;
        for (int i = 0; i < payload.length; i++) {
            f[4 + i] = (byte) payload[i];
            sum += payload[i] & 0xff;
        }
        f[f.length - 2] = (byte) sum;
        f[f.length - 1] = 0x7A;
        return f;
    }

    /**
     * Layout: 0xA6, the payload length, the payload, the byte sum, then 0x6A; the sum is the
     * length plus the payload bytes. For a6(0x36, 0x01, 0x02) that is 3 + 54 + 1 + 2 = 60.
     */
    static byte[] a6(int... payload) {
        byte[] f = new byte[payload.length + 4];
        f[0] = (byte) 0xA6;
        f[1] = (byte) payload.length;
        int sum = payload.length;
        for (int i = 0; i < payload.length; i++) {
            f[2 + i] = (byte) payload[i];
            sum += payload[i] & 0xff;
        }
        f[f.length - 2] = (byte) sum;
        f[f.length - 1] = 0x6A;
        return f;
    }

    @Test
    public void replyFramesReachTheirListenersAndBadOnesAreDropped() {
        // Command 0x04 gives an open result: payload 0x00, 0x00 is heard as "open 0 true", and
        // 0x01, 0x01 as "open 1 false".
        ble.onNotify(a7(0x04, 0x00, 0x00));
        ble.onNotify(a7(0x04, 0x01, 0x01));
        ble.onNotify(a7(0x11, 0x02));
        ble.onNotify(a7(0x05, 0x02, 0x01, 0x10, 0x01, 0x03, 55));
        ble.onNotify(a7(0x07, 0x01));
        ble.onNotify(a6(0x36, 0x01, 0x02));
        ble.onNotify(a6(0x34, 0x02, 0x00, 0x00));
        // wrong sum, too short an add reply, a status frame without its state
        byte[] bad = a7(0x04, 0x00, 0x00);
        // Adding one to the sum byte makes the check fail for a frame that is otherwise valid.
        bad[bad.length - 2]++;
        ble.onNotify(bad);
        // Six payload bytes where the valid add reply above has seven.
        ble.onNotify(a7(0x05, 0x00, 0x01, 0x10, 0x01, 0x00));
        ble.onNotify(a7(0x11));
        // Listener calls are posted to the main looper, so nothing is in heard until it runs.
        shadowOf(Looper.getMainLooper()).idle();

        // One line for each of the seven valid frames, in the order they were sent; the three bad
        // frames add nothing.
        assertEquals(Arrays.asList("open 0 true", "open 1 false", "status 2",
                "add 2 1 4097 3 6", "result 7 false", "lockType 2", "sn true 0"), heard);
    }

    @Test
    public void usersListedByTheLockBecomeKeys() {
        List<LockKeyBean> keys = new ArrayList<>();
        List<Integer> counts = new ArrayList<>();
        lock.setOnLockKey(new LockDevice.OnLockKeyListener() {
            @Override
            public void onLockKeyInfo(LockKeyBean bean, int count) {
                keys.add(bean);
                counts.add(count);
            }
        });
        // Starts the user read; the 0x0D frames below answer it.
        lock.getSynMcuUser();
        // a password 123456 valid 2024-03-05 08:30 to 2024-03-06 18:00
        ble.onNotify(a7(0x0D, 0, 2, 0x01, 0, 0x10, 0x02, 0x01, 0xE2, 0x40, 0x01));
        ble.onNotify(a7(0x0D, 0, 2, 0x02, 24, 3, 5, 8, 30, 24, 3, 6, 18, 0));
        // a babysitter password 09:00-17:30, monthly on the 1st, 8th and 31st
        ble.onNotify(a7(0x0D, 0, 2, 0x01, 0, 0x10, 0x03, 0x00, 0x00, 0x07, 0x05));
        ble.onNotify(a7(0x0D, 0, 2, 0x02, 9, 0, 17, 30, 0x03, 0x01, 0x01, 0x00, 0x00, 0x04));
        // a second part with no first one is ignored; then the end
        ble.onNotify(a7(0x0D, 0, 2, 0x02, 24, 3, 5, 8, 30, 24, 3, 6, 18, 0));
        // 0xFF ends the list and is reported as a null key.
        ble.onNotify(a7(0x0D, 0xFF));
        // Five seconds of main looper time also runs any timeout the read posted, showing no extra
        // null arrives after the end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertEquals(3, keys.size());
        // The count is the byte after the command and the leading 0, here 2 in every frame.
        assertEquals(Arrays.asList(2, 2, 2), counts);
        LockKeyBean pwd = keys.get(0);
        // The two id bytes 0x10, 0x02 give 0x1002.
        assertEquals(0x1002, pwd.getUserId());
        // The three bytes 0x01, 0xE2, 0x40 form 0x01E240, which is 123456.
        assertEquals(123456, pwd.getPassword());
        assertEquals(1, pwd.getValidTimeType());
        assertEquals(time(2024, 3, 5, 8, 30), pwd.getStartTime());
        assertEquals(time(2024, 3, 6, 18, 0), pwd.getStopTime());
        LockKeyBean nanny = keys.get(1);
        assertEquals(5, nanny.getValidTimeType());
        assertEquals(3, nanny.getRepeat());
        assertEquals(Arrays.asList(1, 8, 31), nanny.getRepeatList());
        // A babysitter password carries only times of day, so its start time falls on the same
        // fixed base day that time() builds here.
        assertEquals(time(2000, 1, 1, 9, 0), nanny.getStartTime());
        // the end of the list: no key, the count the lock gave
        assertNull(keys.get(2));
    }

    @Test
    public void weeklyBabysitterDaysReadBackAsTheAppNumbersThem() {
        List<LockKeyBean> keys = new ArrayList<>();
        lock.setOnLockKey(new LockDevice.OnLockKeyListener() {
            @Override
            public void onLockKeyInfo(LockKeyBean bean, int count) {
                keys.add(bean);
            }
        });
        lock.getSynMcuUser();
        // a babysitter password 09:00-17:30, weekly on Monday and Wednesday (days 1 and 3)
        ble.onNotify(a7(0x0D, 0, 1, 0x01, 0, 0x10, 0x03, 0x00, 0x00, 0x07, 0x05));
        // Repeat kind 0x02 is weekly, and the mask 0b101 sets bits 0 and 2.
        ble.onNotify(a7(0x0D, 0, 1, 0x02, 9, 0, 17, 30, 0x02, 0b101, 0, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();

        // Bit 0 reads back as day 1 and bit 2 as day 3, the numbers the app uses for Monday and
        // Wednesday.
        assertEquals(Arrays.asList(1, 3), keys.get(0).getRepeatList());
    }

    @Test
    public void logEntriesCarryTheirOpenTimeAndAnEndlessReadTimesOut() {
        List<LockOpenLogBean> open = new ArrayList<>();
        List<LockOpenLogBean> alarms = new ArrayList<>();
        lock.setOnLockLog(new LockDevice.OnLockLogListener() {
            @Override
            public void openLockLog(LockOpenLogBean bean) {
                open.add(bean);
            }

            @Override
            public void openLockErrLog(LockOpenLogBean bean) {
                alarms.add(bean);
            }
        });
        // Command 0x0A is an open log entry: user 0x1003 with key type 1, a time to the minute,
        // and a last byte of seconds.
        ble.onNotify(a7(0x0A, 0, 2, 0, 0, 1, 0x10, 0x03, 24, 3, 5, 8, 30, 15));
        // Command 0x0B is an alarm log entry; its user bytes are 0, and it is reported with user
        // id -1.
        ble.onNotify(a7(0x0B, 0, 1, 0, 0, 0, 24, 3, 5, 9, 0, 0));
        // Too short to hold an entry, so it is dropped.
        ble.onNotify(a7(0x0A, 0, 2, 0, 0, 1, 0x10));
        // The reads wait 3 s for more frames; 4 s of looper time passes that limit, and each read
        // then ends with a null entry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        assertEquals(2, open.size());
        assertEquals(0x1003, open.get(0).getUserId());
        assertEquals(1, open.get(0).getKeyType());
        // The last byte, 15, adds 15,000 ms to the minute-based time.
        assertEquals(time(2024, 3, 5, 8, 30) + 15_000, open.get(0).getOpenTime());
        // the short frame is no entry; the lock said nothing more for 3 s: the read ends with null
        assertNull(open.get(1));
        assertEquals(-1, alarms.get(0).getUserId());
        assertNull(alarms.get(1));
    }

    @Test
    public void addUserFramesCarryPasswordTimesAndRepeatDays() {
        List<byte[]> sent = new ArrayList<>();
        BluetoothGatt gatt = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C0:DE:00:0B:00:08")
                .connectGatt(RuntimeEnvironment.getApplication(), false, new BluetoothGattCallback() {
                });
        // sendData is overridden so that the frames to the lock are captured instead of written;
        // only SendMcuBean frames are kept.
        LockDevice device = LockDevice.init(new BleDevice(gatt) {
            @Override
            public void sendData(SendDataBean bean) {
                if (bean instanceof SendMcuBean) {
                    sent.add(bean.getHex());
                }
            }
        });
        // a password 012345 valid from 2024-03-05 08:30 to 2024-03-06 18:00
        LockKeyBean pwd = new LockKeyBean();
        pwd.setKeyType(0);
        pwd.setPassword(12345);
        pwd.setValidTimeType(4);
        pwd.setStartTime(time(2024, 3, 5, 8, 30));
        pwd.setStopTime(time(2024, 3, 6, 18, 0));
        // Adding a user sends two frames: part 0x01 with the key type, password and validity, then
        // part 0x02 with the times.
        device.setLockAddUser(pwd);
        // 12345 is 0x3039, sent as 0x00, 0x30, 0x39 after 0xFF, 0xFF; validity 4 is the last byte.
        assertArrayEquals(bytes(0x05, 0x01, 0, 0xFF, 0xFF, 0x00, 0x30, 0x39, 4), sent.get(0));
        // Start and end are sent as year within the century, month, day, hour and minute each.
        assertArrayEquals(bytes(0x05, 0x02, 24, 3, 5, 8, 30, 24, 3, 6, 18, 0), sent.get(1));

        // a fingerprint for the babysitter, 09:00-17:30 on the 1st, 8th, 31st of the month and the
        // month's last day (32); the password bytes stay 0xFF for a fingerprint
        sent.clear();
        LockKeyBean nanny = new LockKeyBean();
        nanny.setKeyType(1);
        nanny.setValidTimeType(5);
        nanny.setStartTime(time(2000, 1, 1, 9, 0));
        nanny.setStopTime(time(2000, 1, 1, 17, 30));
        nanny.setRepeat(3);
        nanny.setRepeatList(Arrays.asList(1, 8, 31, 32));
        device.setLockAddUser(nanny);
        assertEquals(2, sent.size());
        // Key type 1 is a fingerprint, so every password byte is 0xFF.
        assertArrayEquals(bytes(0x05, 0x01, 1, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 5), sent.get(0));
        // Hours and minutes of start and end, repeat 3, then the month-day bytes built from 1, 8,
        // 31 and 32.
        assertArrayEquals(bytes(0x05, 0x02, 9, 0, 17, 30, 3, 0x01, 0x01, 0, 0, 0x84), sent.get(1));
    }

    private static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            b[i] = (byte) values[i];
        }
        return b;
    }

    @Test
    public void oneTimePasswordIsTheCounterDigitThenFiveDigits() {
        // A 16-byte key and a 3-byte random are the sizes accepted here; a 15-byte key or a 2-byte
        // random gives null.
        byte[] key = new byte[16];
        byte[] random = {1, 2, 3};
        assertNull(LockDevice.getOnePassword(new byte[15], random, 3));
        assertNull(LockDevice.getOnePassword(key, new byte[2], 3));
        byte[] pwd = LockDevice.getOnePassword(key, random, 7);
        assertEquals(6, pwd.length);
        // The first digit is the counter passed in, here 7, and the other five are digits 0 to 9.
        assertEquals(7, pwd[0]);
        for (byte digit : pwd) {
            assertTrue(digit >= 0 && digit <= 9);
        }
    }

    /**
     * clear() zeroes seconds and milliseconds, and Calendar months count from 0, hence mo - 1; the
     * time zone is the default one.
     */
    private static long time(int y, int mo, int d, int h, int mi) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, mo - 1, d, h, mi);
        return c.getTimeInMillis();
    }
}
