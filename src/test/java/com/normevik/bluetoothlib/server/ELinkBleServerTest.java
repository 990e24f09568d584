/*
 * Tests ELinkBleServer, built as a Robolectric service, by driving a scale from BleStandIn and
 * checking what the service reports back. setUp installs BleStandIn, builds the service, puts a
 * type-14 scale in range and registers two listeners: the OnCallbackBle below and a process-wide
 * CallbackDisIm listener, which tearDown removes again. Both listeners only append to the shared
 * lists, which each test compares after idle has moved the main looper's clock forward. connect is
 * the common first step: it asks for a connection to the scale, lets 100 ms pass and returns the
 * BleDevice the service now holds for that mac.
 */
package com.normevik.bluetoothlib.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.normevik.bluetoothlib.bean.BleValueBean;
import com.normevik.bluetoothlib.bean.SupportUnitBean;
import com.normevik.bluetoothlib.config.BleConfig;
import com.normevik.bluetoothlib.device.BaseBleDeviceData;
import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.device.BleSendCmdUtil;
import com.normevik.bluetoothlib.device.SendBleBean;
import com.normevik.bluetoothlib.device.SendMcuBean;
import com.normevik.bluetoothlib.listener.CallbackDisIm;
import com.normevik.bluetoothlib.listener.OnBleVersionListener;
import com.normevik.bluetoothlib.listener.OnCallbackBle;
import com.normevik.bluetoothlib.listener.OnCallbackDis;
import com.normevik.bluetoothlib.listener.OnScanFilterListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.ble.BleStandIn;
import standin.ble.StandInDevice;

/**
 * The BLE service against the stand-in type-14 scale.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ELinkBleServerTest {
    private ELinkBleServer server;
    private StandInDevice scale;
    /**
     * Callback events as short strings in arrival order, such as "connecting" plus the mac;
     * connectsAndHandshakes compares the whole list, so any extra event there fails it.
     */
    private final List<String> events = new ArrayList<>();
    private final List<BleValueBean> scanned = new ArrayList<>();
    /**
     * One Boolean per handshake result; nothing lands here until onServicesDiscovered has attached
     * the listener.
     */
    private final List<Boolean> handshakes = new ArrayList<>();
    /**
     * Disconnects seen through CallbackDisIm as "mac:code", kept apart from events so a test can
     * check that both paths report the same code.
     */
    private final List<String> disconnects = new ArrayList<>();
    private final OnCallbackDis disListener = new OnCallbackDis() {
        @Override
        public void onDisConnected(String mac, int code) {
            disconnects.add(mac + ":" + code);
        }
    };

    private final OnCallbackBle callback = new OnCallbackBle() {
        @Override
        public void onConnecting(String mac) {
            events.add("connecting " + mac);
        }

        @Override
        public void onConnectionSuccess(String mac) {
            events.add("connected " + mac);
        }

        @Override
        public void onServicesDiscovered(String mac) {
            events.add("ready " + mac);
            // By this callback the service already holds a BleDevice for the mac, so the handshake
            // listener is in place before the result arrives; connectsAndHandshakes expects
            // exactly one true.
            server.getBleDevice(mac).setOnBleHandshakeListener(handshakes::add);
        }

        @Override
        public void onDisConnected(String mac, int code) {
            events.add("disconnected " + mac + " " + code);
        }

        @Override
        public void onScanning(BleValueBean data) {
            scanned.add(data);
        }

        @Override
        public void onScanTimeOut() {
            events.add("scan timeout");
        }
    };

    /**
     * Records what reaches a device data object.
     */
    static class Recorder extends BaseBleDeviceData {
        /**
         * Index-aligned: payloads.get(i) arrived together with types.get(i).
         */
        final List<byte[]> payloads = new ArrayList<>();
        final List<Integer> types = new ArrayList<>();
        boolean disconnected;

        /**
         * The tests never register a Recorder anywhere else: constructing it on a device is enough
         * for onNotifyData and onDisConnected to be called, as the frame and disconnect tests
         * assert.
         */
        Recorder(BleDevice bleDevice) {
            super(bleDevice);
        }

        @Override
        public void onNotifyData(byte[] hex, int type) {
            payloads.add(hex);
            types.add(type);
        }

        @Override
        public void onDisConnected() {
            disconnected = true;
        }
    }

    @Before
    public void setUp() {
        // Installed before buildService, so BleStandIn is already in place in the application when
        // the service is created.
        BleStandIn.install(RuntimeEnvironment.getApplication());
        server = Robolectric.buildService(ELinkBleServer.class).create().get();
        // Type 14 is also the cid the scan result and every notification type are checked against.
        scale = BleStandIn.putInRange(14);
        server.setOnCallback(callback);
        // CallbackDisIm is a singleton, so without the removal in tearDown this listener would
        // keep collecting disconnects from later tests.
        CallbackDisIm.getInstance().addListListener(disListener);
    }

    @After
    public void tearDown() {
        CallbackDisIm.getInstance().removeListener(disListener);
    }

    private static void idle(long ms) {
        // idleFor runs every main-looper task due within ms and moves its clock by ms, so delayed
        // work such as the scan timeout fires without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private BleDevice connect() {
        server.connectDevice(scale.mac);
        // 100 ms of looper time is enough here for the connecting, connected and ready callbacks
        // to arrive before the device is looked up.
        idle(100);
        return server.getBleDevice(scale.mac);
    }

    @Test
    public void scanFindsTheDeviceAndFiltersOutOthers() {
        // Two more devices go into range; neither may reach scanned, records or a connection,
        // which is checked below.
        StandInDevice broadcastOnly = BleStandIn.putInRange(new StandInDevice(1, 2, 3, "C0:DE:00:01:00:07", "Broadcast") {
            {
                broadcast = true;
            }

            // measure has no body: these devices only have to be seen during the scan.
            @Override
            public void measure(Map<String, Double> values) {
            }
        });
        StandInDevice lock = BleStandIn.putInRange(new StandInDevice(11, 1, 1, "C0:DE:00:0B:00:07", "Lock") {
            @Override
            public void measure(Map<String, Double> values) {
            }
        });
        List<BleValueBean> records = new ArrayList<>();
        server.setOnScanFilterListener(new OnScanFilterListener() {
            @Override
            public boolean onFilter(BleValueBean bean) {
                // Returning false for cid 11 keeps such results out of both onScanRecord and
                // onScanning, which is why records must equal scanned afterwards.
                return bean.getCid() != 11;
            }

            @Override
            public void onScanRecord(BleValueBean bean) {
                records.add(bean);
            }
        });

        // A 2000 ms scan: after 1000 ms it is still running, and after 1500 more (2500 in all) the
        // limit has passed and onScanTimeOut has fired.
        server.scanLeDevice(2000, BleConfig.UUID_SERVER_AILINK);
        idle(1000);

        assertTrue(server.isScanStatus());
        assertFalse(scanned.isEmpty());
        // Every result, not just the first, must be the scale; repeated results for it are
        // allowed.
        for (BleValueBean bean : scanned) {
            assertEquals(scale.mac, bean.getMac());
        }
        BleValueBean bean = scanned.get(0);
        assertEquals(14, bean.getCid());
        assertEquals(1, bean.getVid());
        assertEquals(1, bean.getPid());
        assertFalse(bean.isBroadcastModule());
        assertEquals(scanned, records);
        assertFalse(scanned.contains(null));
        // Scanning alone must never connect a device.
        assertFalse(broadcastOnly.isConnected() || lock.isConnected());

        idle(1500);
        assertFalse(server.isScanStatus());
        assertTrue(events.contains("scan timeout"));
    }

    @Test
    public void connectsAndHandshakes() {
        BleDevice device = connect();

        // The whole list is compared, so the three callbacks must come in this order with no
        // disconnect among them.
        assertEquals(Arrays.asList("connecting " + scale.mac, "connected " + scale.mac, "ready " + scale.mac), events);
        assertTrue(device.isConnectSuccess());
        assertTrue(server.getConnectStatus(scale.mac));
        assertEquals(Arrays.asList(true), handshakes);
    }

    @Test
    public void repliesReachTheirListeners() {
        BleDevice device = connect();
        List<String> versions = new ArrayList<>();
        List<List<SupportUnitBean>> units = new ArrayList<>();
        device.setOnBleVersionListener(new OnBleVersionListener() {
            @Override
            public void onBmVersion(String version) {
                versions.add(version);
            }

            @Override
            public void onSupportUnit(List<SupportUnitBean> list) {
                units.add(list);
            }
        });
        Recorder recorder = new Recorder(device);

        // Three sends queued before any idle; they reach the scale during the single 100 ms that
        // follows.
        device.sendData(new SendBleBean(BleSendCmdUtil.getInstance().getBleVersion()));
        device.sendData(new SendBleBean(BleSendCmdUtil.getInstance().getSupportUnit()));
        SendMcuBean setUnit = new SendMcuBean();
        // The first array goes right after the 0xA7 byte and the second after its length: 0, 14,
        // then 2 for the two bytes 0x81 and 6, then those bytes, as the frame asserted last shows.
        setUnit.setHex(new byte[]{0, 14}, new byte[]{(byte) 0x81, 6});
        device.sendData(setUnit);
        idle(100);

        // written holds every write the scale received, so counting from the end keeps the check
        // independent of anything written before these three sends; the support-unit request in
        // between is not checked byte for byte.
        assertArrayEquals(new byte[]{(byte) 0xA6, 1, 0x0E, 0x0F, 0x6A}, scale.written.get(scale.written.size() - 3));
        // The byte before 0x7A is the sum of those after 0xA7: 0 + 14 + 2 + 0x81 + 6 = 151 = 0x97,
        // the same rule the note on the bad-sum frame further down relies on.
        assertArrayEquals(new byte[]{(byte) 0xA7, 0, 14, 2, (byte) 0x81, 6, (byte) 0x97, 0x7A}, scale.written.get(scale.written.size() - 1));
        assertEquals(Arrays.asList("BF01H2S1.0.3_20240309"), versions);
        assertEquals(1, units.size());
        assertEquals("1", units.get(0).get(0).getType());
        assertEquals(Arrays.asList(0, 1, 4, 6), units.get(0).get(0).getSupportUnit());
        // Only one payload reaches the Recorder: the version and unit replies go to
        // OnBleVersionListener, not to onNotifyData.
        assertEquals(1, recorder.payloads.size());
        assertArrayEquals(new byte[]{(byte) 0x82, 0}, recorder.payloads.get(0));
        assertEquals(Integer.valueOf(14), recorder.types.get(0));
    }

    @Test
    public void framesArriveIntactAndBrokenOnesAreDropped() {
        BleDevice device = connect();
        Recorder recorder = new Recorder(device);
        List<byte[]> other = new ArrayList<>();
        // Frames that are neither MCU data nor a known reply arrive here as whole byte arrays.
        device.setOnBleOtherDataListener(other::add);
        List<String> versions = new ArrayList<>();
        device.setOnBleVersionListener(new OnBleVersionListener() {
            @Override
            public void onBmVersion(String version) {
                versions.add(version);
            }
        });

        // The payload contains the same byte values that open and close the frames below; it must
        // come out unchanged, so the receiver may not split or cut a frame on them.
        byte[] payload = {0x01, (byte) 0xA6, 0x6A, (byte) 0xA7, 0x7A, 0x00, (byte) 0xFF};
        // notifyMcu is given only the payload, while notifyRaw sends its bytes exactly as written;
        // each broken frame after this one must reach no listener at all.
        scale.notifyMcu(payload);
        scale.notifyRaw(new byte[]{(byte) 0xA7, 0, 14, 2, 0x01, 0x02, 0x14, 0x7A}); // sum should be 0x13
        scale.notifyRaw(new byte[]{(byte) 0xA7, 0, 14, 3, 0x01, 0x02, 0x13, 0x7A}); // shorter than LEN says
        scale.notifyRaw(new byte[]{(byte) 0xA6, 1, 0x6A}); // no command byte
        scale.notifyRaw(new byte[]{(byte) 0xA6, 10, 0x0E, 'B', 'F', 1, 2, 10, 3, 24, 3, 9, 0x00, 0x6A}); // bad sum
        // A frame that starts with 0xA5 is neither of the two kinds above and must reach the
        // other-data listener untouched.
        scale.notifyRaw(new byte[]{(byte) 0xA5, 0x01, 0x02});
        idle(100);

        // Only the good MCU frame got through; the four broken ones reached neither the Recorder
        // nor the version listener.
        assertEquals(1, recorder.payloads.size());
        assertArrayEquals(payload, recorder.payloads.get(0));
        assertEquals(Integer.valueOf(14), recorder.types.get(0));
        assertTrue(versions.isEmpty());
        assertEquals(1, other.size());
        assertArrayEquals(new byte[]{(byte) 0xA5, 0x01, 0x02}, other.get(0));
    }

    @Test
    public void disconnectsAreReported() {
        BleDevice device = connect();
        Recorder recorder = new Recorder(device);

        // Powering off ends the link from the scale's side rather than the app's.
        scale.powerOff();
        idle(100);

        // Code 8 must arrive through both OnCallbackBle and CallbackDisIm, and the Recorder on the
        // device is told as well.
        assertTrue(events.contains("disconnected " + scale.mac + " 8"));
        assertEquals(Arrays.asList(scale.mac + ":8"), disconnects);
        assertTrue(recorder.disconnected);
        // After a disconnect the service drops the device: getBleDevice gives null and
        // getConnectStatus false.
        assertNull(server.getBleDevice(scale.mac));
        assertFalse(server.getConnectStatus(scale.mac));

        // The app hanging up is reported too, with status 0.
        StandInDevice second = BleStandIn.putInRange(14);
        // A fresh device is used because the first is off; connect cannot help here since it
        // always uses the scale's mac.
        server.connectDevice(second.mac);
        idle(100);
        // This time the app ends the link itself through the BleDevice, which must be reported
        // with code 0.
        server.getBleDevice(second.mac).disconnect();
        idle(100);
        assertTrue(events.contains("disconnected " + second.mac + " 0"));
    }
}
