/*
 * Stand-in for the type-17 Wi-Fi + BLE body-fat scale (module cn.net.zalvotia.modulebodyfatscale):
 * the type-14 scale's protocol plus the Wi-Fi part of its module, and its uploads to the cloud over
 * Wi-Fi. Test scope only.
 */
package standin.ble;

import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Wi-Fi commands of the module (A6), answered as the app's BleReturnCmdUtil reads them:
 * <pre>
 * [0x80, 1]             scan        → [80, 1], per network [81, no, name] and
 *                                     [82, no, mac(6), signal, security, 0], then [83, count]
 * [0x84, mac(6)]        select      → [84, 0] (known network) or [84, 1]
 * [0x86, more, bytes]   password    → after the last packet (more 0) [86, 0]
 * [0x88, 1]             connect     → [88, 0] and the status [26, 3<<4 | 1, 0] when the password is
 *                                     the network's, else [88, 1]
 * [0x94]                Wi-Fi name  → [94, name] (connected) or [94, 0]
 * [0x93]                SN          → [93, SN(4), 0, 0, 0, 0]; SN 0 until the scale is on a Wi-Fi
 * [0x26]                status      → [26, wifi<<4 | 1, 0]   wifi 3 connected, 2 configured but not
 *                                     connected, 0 not configured
 * [0x22, 1]             module reset → Wi-Fi forgotten, [22, 0]
 * </pre>
 */
public class WifiBodyFatScaleStandIn extends BodyFatScaleStandIn {
    public static final int TYPE = 17;
    /**
     * The SN the scale gets once it is on a Wi-Fi.
     */
    public long sn = 0x11223344L;

    private static class Network {
        final String name;
        final String password;
        final byte[] mac;
        final int signal;
        final int security;

        Network(String name, String password, byte[] mac, int signal, int security) {
            this.name = name;
            this.password = password;
            this.mac = mac;
            this.signal = signal;
            this.security = security;
        }
    }

    private final List<Network> networks = new ArrayList<>();
    private Network selected;
    private final ByteArrayOutputStream password = new ByteArrayOutputStream();
    private Network connected;

    public WifiBodyFatScaleStandIn() {
        this("C0:DE:00:11:00:01");
    }

    public WifiBodyFatScaleStandIn(String mac) {
        super(TYPE, mac, "WifiBodyFatScale");
        addNetwork("HomeWifi", "secret123", 80, 3);
    }

    /**
     * A network the scale can see (security: 0 open, 1 WEP, 2 WPA, 3 WPA2, ...; signal 0-100).
     */
    public void addNetwork(String name, String password, int signal, int security) {
        int n = networks.size();
        byte[] mac = {(byte) 0xA4, 0x12, 0x34, 0x56, 0x00, (byte) n};
        networks.add(new Network(name, password, mac, signal, security));
    }

    /**
     * Puts the scale on the named network, as an earlier setup left it.
     */
    public void joinWifi(String name) {
        for (Network net : networks) {
            if (net.name.equals(name)) {
                connected = net;
            }
        }
    }

    /**
     * The network the scale is on, or null.
     */
    public String connectedWifi() {
        return connected == null ? null : connected.name;
    }

    @Override
    protected boolean onBleCommand(byte[] cmd) {
        switch (cmd[0] & 0xff) {
            case 0x80:
                notifyBle(new byte[]{(byte) 0x80, 0x01});
                for (int i = 0; i < networks.size(); i++) {
                    Network net = networks.get(i);
                    notifyBle(concat(new byte[]{(byte) 0x81, (byte) i}, net.name.getBytes(StandardCharsets.UTF_8)));
                    notifyBle(concat(concat(new byte[]{(byte) 0x82, (byte) i}, net.mac),
                            new byte[]{(byte) net.signal, (byte) net.security, 0}));
                }
                notifyBle(new byte[]{(byte) 0x83, (byte) networks.size()});
                return true;
            case 0x84:
                selected = null;
                for (Network net : networks) {
                    if (cmd.length == 7 && java.util.Arrays.equals(net.mac, java.util.Arrays.copyOfRange(cmd, 1, 7))) {
                        selected = net;
                    }
                }
                password.reset();
                notifyBle(new byte[]{(byte) 0x84, (byte) (selected != null ? 0 : 1)});
                return true;
            case 0x86:
                password.write(cmd, 2, cmd.length - 2);
                if (cmd[1] == 0) {
                    notifyBle(new byte[]{(byte) 0x86, 0});
                }
                return true;
            case 0x88:
                String given = new String(password.toByteArray(), StandardCharsets.UTF_8);
                if (selected != null && selected.password.equals(given)) {
                    connected = selected;
                    notifyBle(new byte[]{(byte) 0x88, 0});
                    notifyBle(status());
                } else {
                    notifyBle(new byte[]{(byte) 0x88, 1});
                }
                return true;
            case 0x94:
                notifyBle(connected == null ? new byte[]{(byte) 0x94, 0}
                        : concat(new byte[]{(byte) 0x94}, connected.name.getBytes(StandardCharsets.UTF_8)));
                return true;
            case 0x93: {
                long id = connected == null ? 0 : sn;
                notifyBle(new byte[]{(byte) 0x93, (byte) (id >> 24), (byte) (id >> 16), (byte) (id >> 8), (byte) id, 0, 0, 0, 0});
                return true;
            }
            case 0x26:
                notifyBle(status());
                return true;
            case 0x22:
                connected = null;
                selected = null;
                notifyBle(new byte[]{0x22, 0});
                return true;
            default:
                return super.onBleCommand(cmd);
        }
    }

    private byte[] status() {
        int wifi = connected != null ? 3 : 0;
        return new byte[]{0x26, (byte) (wifi << 4 | 1), 0};
    }

    /**
     * What the scale does on its own after a measurement while on a Wi-Fi: it sends the record to
     * the cloud (device/upload/BFScale of the server at the app's server setting), with the weight as
     * an integer and its decimal places, source 1 (not yet claimed in the app), and the member's
     * subUserId when it recognised one (0 when not).
     * Keys: "weight" (kg), "impedance", "subUserId" (optional).
     *
     * @return the server's answer
     */
    public String uploadOverWifi(Map<String, Double> values) throws IOException {
        if (connected == null) {
            throw new IllegalStateException("the scale is not on a Wi-Fi");
        }
        Map<String, Object> q = new LinkedHashMap<>();
        q.put("mac", mac);
        q.put("weight", Math.round(values.get("weight") * 10));
        q.put("weightPoint", 1);
        q.put("weightUnit", 0);
        q.put("adc", Math.round(values.getOrDefault("impedance", 0.0)));
        q.put("deviceAlgorithm", 1);
        q.put("createTime", System.currentTimeMillis());
        q.put("source", 1);
        q.put("subUserId", Math.round(values.getOrDefault("subUserId", 0.0)));
        StringBuilder url = new StringBuilder(System.getProperty("httplib.server.url")).append("device/upload/BFScale?");
        for (Map.Entry<String, Object> e : q.entrySet()) {
            url.append(e.getKey()).append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8")).append('&');
        }
        HttpURLConnection http = (HttpURLConnection) new URL(url.toString()).openConnection();
        try (InputStream in = http.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            http.disconnect();
        }
    }
}
