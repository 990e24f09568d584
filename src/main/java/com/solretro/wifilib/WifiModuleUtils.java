/*
 * Runs one configuration at a time over a single UDP socket shared by two worker threads. One
 * thread sends the encoded datagram in timed passes; the other waits for the scale's answer. The
 * volatile running flag ties them together: end() and a matching answer clear it, and end() also
 * closes the socket so that a blocked receive returns. startSendData always ends the previous run
 * first, and it raises EVENT_START, or an EVENT_ERROR during start-up, on the caller's thread.
 */
package com.solretro.wifilib;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

/**
 * 模块配网 (smart config): hands the router's SSID and password to a Wi-Fi scale that is waiting
 * for them, by broadcasting them on the phone's Wi-Fi network, until the scale answers.
 * <p>
 * Config datagram, sent to the network's broadcast address, port {@link #CONFIG_PORT}, every
 * interval ms for one pass of {@link #PASS_MILLIS} ms (again and again while loop send is on):
 * "ELSC", version 1, then SSID, password and the device SN, each as one length byte and its UTF-8
 * bytes, then one check byte (sum of all bytes before it, low 8 bits).
 * Answer: the scale, once it has joined the router, sends a datagram back to the sender holding
 * its SN as UTF-8; an answer equal to the SN sent ends the configuration ({@link #EVENT_CONFIG_OK}).
 * <p>
 * Events (on a worker thread): {@link #EVENT_START} sending started, {@link #EVENT_PASS_END} a
 * pass ended without an answer and loop send is off, {@link #EVENT_CONFIG_OK} the scale answered,
 * {@link #EVENT_ERROR} the phone has no Wi-Fi address or the socket failed.
 */
public class WifiModuleUtils {

    public static final int EVENT_START = 1;
    public static final int EVENT_PASS_END = 2;
    public static final int EVENT_CONFIG_OK = 3;
    public static final int EVENT_ERROR = 4;

    public static final int CONFIG_PORT = 49999;
    private static final long PASS_MILLIS = 30 * 1000;
    private static final String TAG = "WifiModuleUtils";

    public interface OnWifiEventListener {
        void onEvent(int code);
    }

    private final WifiManager wifiManager;
    private final OnWifiEventListener listener;
    /**
     * Defaults: loop send on and 10 ms between datagrams. The send thread reads both on each turn
     * of its loops.
     */
    private boolean loopSend = true;
    private int interval = 10;
    /**
     * Volatile because the caller thread and the receive thread clear it while the send and
     * receive threads poll it.
     */
    private volatile boolean running;
    private DatagramSocket socket;

    public WifiModuleUtils(Context context, OnWifiEventListener listener) {
        this.wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        this.listener = listener;
    }

    /**
     * 是否循环发送: on, passes repeat until end(); off, one pass is sent and the answer is still
     * waited for until end().
     */
    public void setLoopSendEnable(boolean loopSend) {
        this.loopSend = loopSend;
    }

    /**
     * 发送间隔 between two datagrams, in ms.
     */
    public void setInterval(int interval) {
        this.interval = interval;
    }

    public synchronized void startSendData(String ssid, String password, String sn) {
        // Ending the previous run first closes its socket. Its old threads then fail on that
        // closed socket and exit, even though running is true again for the new run.
        end();
        InetAddress broadcast = broadcastAddress();
        if (broadcast == null) {
            Log.w(TAG, "phone has no Wi-Fi address");
            listener.onEvent(EVENT_ERROR);
            return;
        }
        final DatagramSocket s;
        try {
            s = new DatagramSocket();
            s.setBroadcast(true);
            // The 500 ms receive timeout wakes the receive thread twice a second to check running
            // again.
            s.setSoTimeout(500);
        } catch (Exception e) {
            Log.w(TAG, "socket: " + e);
            listener.onEvent(EVENT_ERROR);
            return;
        }
        socket = s;
        running = true;
        final byte[] data = encode(ssid, password, sn);
        final DatagramPacket packet = new DatagramPacket(data, data.length, broadcast, CONFIG_PORT);
        new Thread(new Runnable() {
            @Override
            public void run() {
                send(s, packet);
            }
        }, "wifi-config-send").start();
        new Thread(new Runnable() {
            @Override
            public void run() {
                receive(s, sn);
            }
        }, "wifi-config-receive").start();
        listener.onEvent(EVENT_START);
    }

    /**
     * 结束配网: stops sending and waiting for the answer.
     */
    public synchronized void end() {
        running = false;
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    private void send(DatagramSocket s, DatagramPacket packet) {
        try {
            do {
                long passEnd = System.currentTimeMillis() + PASS_MILLIS;
                // One pass sends for 30 s. At the default 10 ms interval that is at most about
                // 3000 datagrams, and fewer in practice because each send also takes time.
                while (running && System.currentTimeMillis() < passEnd) {
                    s.send(packet);
                    // Math.max keeps at least 1 ms between sends when the interval is set to 0 or
                    // below.
                    Thread.sleep(Math.max(interval, 1));
                }
            } while (running && loopSend);
            // Running is still true here only when loop send is off and the pass ran out; with
            // loop send on, the outer loop ends only once running is false. After EVENT_PASS_END
            // the receive thread keeps waiting until end().
            if (running) {
                listener.onEvent(EVENT_PASS_END);
            }
        } catch (Exception e) {
            // A closed socket means end() or a new start stopped this run, so no error is reported
            // for it.
            if (running && !s.isClosed()) {
                Log.w(TAG, "send: " + e);
                listener.onEvent(EVENT_ERROR);
            }
        }
    }

    private void receive(DatagramSocket s, String sn) {
        byte[] buf = new byte[256];
        while (running) {
            DatagramPacket answer = new DatagramPacket(buf, buf.length);
            try {
                s.receive(answer);
            } catch (SocketTimeoutException e) {
                continue;
            } catch (Exception e) {
                // Any other failure, such as the socket being closed by end(), ends this thread
                // without an event.
                return;
            }
            // trim drops surrounding whitespace, so an SN followed by a line break still matches.
            // Answers longer than the 256-byte buffer are cut off.
            String text = new String(answer.getData(), answer.getOffset(), answer.getLength(), StandardCharsets.UTF_8).trim();
            if (running && text.equals(sn)) {
                // Clearing running also stops the send loop at its next check; the socket stays
                // open until end().
                running = false;
                listener.onEvent(EVENT_CONFIG_OK);
                return;
            }
        }
    }

    /**
     * The Wi-Fi network's broadcast address (address | ~netmask), or null off Wi-Fi.
     */
    private InetAddress broadcastAddress() {
        DhcpInfo dhcp = wifiManager.getDhcpInfo();
        if (dhcp == null || dhcp.ipAddress == 0) {
            return null;
        }
        // DhcpInfo holds addresses in network byte order read as a little-endian int.
        int b = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
        byte[] quads = new byte[4];
        for (int k = 0; k < 4; k++) {
            quads[k] = (byte) ((b >> (k * 8)) & 0xFF);
        }
        try {
            return InetAddress.getByAddress(quads);
        } catch (Exception e) {
            return null;
        }
    }

    static byte[] encode(String ssid, String password, String sn) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write('E');
        out.write('L');
        out.write('S');
        out.write('C');
        out.write(1);
        for (String field : new String[]{ssid, password, sn}) {
            // A null field is sent as an empty one, with length byte 0.
            byte[] bytes = (field == null ? "" : field).getBytes(StandardCharsets.UTF_8);
            out.write(bytes.length);
            out.write(bytes, 0, bytes.length);
        }
        // The sum covers only the bytes before the check byte. For example, SSID "ab", an empty
        // password and SN "1" sum to 543, which gives check byte 31.
        byte[] body = out.toByteArray();
        int sum = 0;
        for (byte x : body) {
            sum += x & 0xFF;
        }
        out.write(sum & 0xFF);
        return out.toByteArray();
    }
}
