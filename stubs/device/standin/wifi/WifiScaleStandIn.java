/*
 * Stand-in for the type-25 Wi-Fi body-fat scale (module cn.net.zalvotia.wifibodyfatscale) and for
 * the phone's Wi-Fi under Robolectric. The scale has no BLE link: it is put on the router by the
 * app's smart-config datagram (com.solretro.wifilib.WifiModuleUtils), answered here on loopback, and
 * sends its measurements to the cloud itself (the cloud stand-in's device/online and
 * device/upload/BFScale endpoints at the app's server setting). Test scope only.
 */
package standin.wifi;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The scale listens on 127.0.0.1, port {@link #CONFIG_PORT} (the port WifiModuleUtils sends to), for
 * the config datagram:
 * <pre>
 * "ELSC" | 1 | len ssid | ssid | len password | password | len SN | SN | sum (low 8 bits of all before)
 * </pre>
 * A datagram with a bad header or sum, or for another scale's SN (the SN on the label with "ELINK"
 * shortened to "K", as the app sends it), is ignored. When SSID and password are those of a router
 * it can see, the scale joins it, reports itself online (device/online: chip id = its MAC) and
 * answers the sender with that SN; a wrong password gets no answer. Measurements taken while it is
 * on no Wi-Fi are kept and uploaded once it has joined one.
 * <pre>
 * WifiScaleStandIn.phoneOnWifi(app, "HomeWifi");    // the phone on the router, on loopback
 * WifiScaleStandIn scale = WifiScaleStandIn.putInRange();
 * scale.measure(Map.of("weight", 65.2, "impedance", 500.0));
 * </pre>
 */
public class WifiScaleStandIn {
    public static final int TYPE = 25;
    public static final int CONFIG_PORT = 49999;
    /** Routers the scale can see: name → password. */
    public final Map<String, String> routers = new LinkedHashMap<>();
    public final String mac;
    /** The SN printed on the scale (its QR code): "ELINK" and the MAC's 12 hex digits. */
    public final String sn;
    public final int vid = 0x0001;
    public final int pid = 0x0019;
    public final String version = "WF1.0";

    private static WifiScaleStandIn inRange;

    private final List<Map<String, Object>> pending = new ArrayList<>();
    private DatagramSocket socket;
    private volatile String wifi;
    private long lastTime;

    public WifiScaleStandIn(String mac) {
        this.mac = mac;
        this.sn = "ELINK" + mac.replace(":", "");
        routers.put("HomeWifi", "secret123");
    }

    /**
     * A new scale (MAC C0:DE:00:25:00:01) listening for the config datagram; the one put in range
     * before stops listening.
     */
    public static synchronized WifiScaleStandIn putInRange() {
        if (inRange != null) {
            inRange.leaveRange();
        }
        inRange = new WifiScaleStandIn("C0:DE:00:25:00:01");
        inRange.listen();
        return inRange;
    }

    /**
     * The phone joined to the router: Wi-Fi is the active network, the connection has the SSID (in
     * quotes, as Android gives it) and the network is 127.0.0.1/32, so the config broadcast stays
     * on loopback.
     */
    public static void phoneOnWifi(Context context, String ssid) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("\"" + ssid + "\"");
        shadowOf(wm).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x0100007F;   // 127.0.0.1, network byte order read as a little-endian int
        dhcp.netmask = 0xFFFFFFFF;
        shadowOf(wm).setDhcpInfo(dhcp);
    }

    /** The router the scale is on, or null. */
    public String connectedWifi() {
        return wifi;
    }

    /** Puts the scale on the named router, as an earlier set-up left it (no online report). */
    public void joinWifi(String name) {
        wifi = name;
    }

    public synchronized void leaveRange() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    private synchronized void listen() {
        try {
            DatagramSocket s = new DatagramSocket(null);
            s.setReuseAddress(true);
            s.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), CONFIG_PORT));
            socket = s;
            Thread t = new Thread(() -> receive(s), "wifi-scale-" + mac);
            t.setDaemon(true);
            t.start();
        } catch (SocketException e) {
            throw new IllegalStateException("config port " + CONFIG_PORT + ": " + e);
        }
    }

    private void receive(DatagramSocket s) {
        byte[] buf = new byte[512];
        while (!s.isClosed()) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            try {
                s.receive(p);
            } catch (IOException e) {
                return;
            }
            String[] fields = decode(p.getData(), p.getOffset(), p.getLength());
            String id = sn.replace("ELINK", "K");
            if (fields == null || !fields[2].equals(id) || !fields[1].equals(routers.get(fields[0]))) {
                continue;
            }
            try {
                if (!fields[0].equals(wifi)) {
                    wifi = fields[0];
                    online();
                    uploadPending();
                }
                byte[] answer = id.getBytes(StandardCharsets.UTF_8);
                s.send(new DatagramPacket(answer, answer.length, p.getSocketAddress()));
            } catch (IOException e) {
                System.out.println("[wifi-scale] " + e);
            }
        }
    }

    /**
     * SSID, password and SN of a config datagram, or null when it is not one (header, length or
     * sum wrong).
     */
    private static String[] decode(byte[] data, int offset, int length) {
        if (length < 9 || data[offset] != 'E' || data[offset + 1] != 'L' || data[offset + 2] != 'S'
                || data[offset + 3] != 'C' || data[offset + 4] != 1) {
            return null;
        }
        int sum = 0;
        for (int i = 0; i < length - 1; i++) {
            sum += data[offset + i] & 0xFF;
        }
        if ((sum & 0xFF) != (data[offset + length - 1] & 0xFF)) {
            return null;
        }
        String[] out = new String[3];
        int i = offset + 5;
        for (int k = 0; k < 3; k++) {
            int n = data[i] & 0xFF;
            if (i + 1 + n > offset + length - 1) {
                return null;
            }
            out[k] = new String(data, i + 1, n, StandardCharsets.UTF_8);
            i += 1 + n;
        }
        return i == offset + length - 1 ? out : null;
    }

    /**
     * A measurement: keys "weight" (in the unit), "impedance" (ohm, 0 = measured with shoes on),
     * optional "unit" (0 kg, 1 jin, 4 st:lb, 6 lb; default 0). The weight goes to the cloud as an
     * integer with its decimal places (one), as the scale sends it; the record is not given to a
     * member (the app claims it). Kept until the scale is on a Wi-Fi.
     */
    public synchronized void measure(Map<String, Double> values) throws IOException {
        Map<String, Object> q = new LinkedHashMap<>();
        q.put("mac", mac);
        q.put("weight", Math.round(values.get("weight") * 10));
        q.put("weightPoint", 1);
        q.put("weightUnit", Math.round(values.getOrDefault("unit", 0.0)));
        q.put("adc", Math.round(values.getOrDefault("impedance", 0.0)));
        // one weighing per millisecond at most (the app keys its records by this time)
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        q.put("createTime", lastTime);
        pending.add(q);
        if (wifi != null) {
            uploadPending();
        }
    }

    private synchronized void uploadPending() throws IOException {
        while (!pending.isEmpty()) {
            call("device/upload/BFScale", pending.get(0));
            pending.remove(0);
        }
    }

    private void online() throws IOException {
        Map<String, Object> q = new LinkedHashMap<>();
        q.put("chipId", mac);
        q.put("mac", mac);
        q.put("cid", TYPE);
        q.put("vid", vid);
        q.put("pid", pid);
        q.put("deviceName", "WifiScale");
        q.put("version", version);
        call("device/online", q);
    }

    private static String call(String path, Map<String, Object> q) throws IOException {
        StringBuilder url = new StringBuilder(System.getProperty("httplib.server.url")).append(path).append('?');
        for (Map.Entry<String, Object> e : q.entrySet()) {
            url.append(e.getKey()).append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8")).append('&');
        }
        HttpURLConnection http = (HttpURLConnection) new URL(url.toString()).openConnection();
        try (InputStream in = http.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            for (int n; (n = in.read(b)) > 0; ) {
                out.write(b, 0, n);
            }
            String answer = out.toString("UTF-8");
            if (!answer.contains("\"code\":200")) {
                throw new IOException(path + ": " + answer);
            }
            return answer;
        } finally {
            http.disconnect();
        }
    }
}
