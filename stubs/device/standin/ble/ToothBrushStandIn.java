/*
 * Stand-in for the type-18 BLE + Wi-Fi electric toothbrush (module zalvotia.net.toothbrush), built on
 * StandInDevice, and its uploads to the cloud over Wi-Fi. Test scope only.
 */
package standin.ble;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Type 18 electric toothbrush, speaking the protocol the module's Ble.ToothBrushBleData reads (the
 * main app's bind screen reads the same authorization answer). Durations in seconds, two-byte
 * numbers big-endian.
 * <p>
 * MCU (A7, cid 0x0012), answers carry the command's code:
 * <pre>
 * [01]                          default          → [01, T(2), mode, level]   level 1 or 2 (custom)
 * [02, T(2), mode, level]       set the default  → [02, 0]; T 0 keeps the duration, mode 0 the mode;
 *                                                  [02, 1] for a mode the brush does not have
 * [03]                          modes            → [03, n1, level-1 modes, n2, level-2 modes (FF manual)]
 * [04, mode, level, hz(2), duty] try a mode (all 0: stop) → [04, 0], or [04, 1] while charging
 * brush → app [05, T(2), left(2), right(2), mode, battery %]   a brushing session ended
 * [06]                          the app has the session
 * [07]                          level-2 default  → [07, mode]
 * [08, mode]                    set it           → [08, 0]
 * [09, hz(2), duty, T(2)]       manual mode      → [09, 0]
 * [0A]                          manual mode      → [0A, FF, hz(2), duty]
 * </pre>
 * Module (A6): [7F, token(6)] → [7F, 1] when the brush is on, else [7F, 0] and, once its power key
 * is pressed ({@link #pressPowerKey()}), [7F, 3]. Wi-Fi, as the scale's module (see
 * WifiBodyFatScaleStandIn): 80 scan, 84 select, 86 password, 88 connect (then the status 26),
 * 94 Wi-Fi name, 26 status, 22 forget the Wi-Fi; 93 answers the device id the cloud gave the brush
 * when it came online ([93, id(4), 0, 0, 0, 0]; 0 while it has none).
 * <p>
 * measure keys: "time", "left", "right" (seconds), "mode" (optional, the default mode).
 */
public class ToothBrushStandIn extends StandInDevice {
    public static final int TYPE = 18;
    private static final int CID = 0x0012;

    /** The default brushing duration (s), mode and its level (1, or 2 for a custom mode). */
    public int duration = 120;
    public int mode = 1;
    public int level = 1;
    public int twoLevelDefault = 5;
    /** The manual mode's frequency and duty (%). */
    public int manualHz = 300;
    public int manualDuty = 60;
    public final List<Integer> oneModes = new ArrayList<>(Arrays.asList(1, 2, 3, 4));
    public final List<Integer> twoModes = new ArrayList<>(Arrays.asList(5, 6, 7, 0xFF));
    /** The mode being tried, 0 when none. */
    public int tryingMode = 0;
    public boolean charging = false;
    /** Off until its power key is pressed; the module answers for it meanwhile. */
    public boolean poweredOn = true;
    /** Sessions the app said it has (06). */
    public int sessionsTaken = 0;
    /** The device id the cloud gave the brush when it came online, 0 while it has none. */
    public long deviceId = 0;
    private boolean tokenWaiting;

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

    public ToothBrushStandIn() {
        this("C0:DE:00:12:00:01");
    }

    public ToothBrushStandIn(String mac) {
        super(TYPE, 1, 1, mac, "ToothBrush");
        // Unlike a real brush, which scans the networks around it, every instance of this stub
        // sees one network with a fixed name and password. The Wi-Fi setup commands therefore work
        // without a call to addNetwork.
        addNetwork("HomeWifi", "secret123", 80, 3);
    }

    /**
     * A network the brush can see (security: 0 open, 1 WEP, 2 WPA, 3 WPA2, ...; signal 0-100).
     */
    public void addNetwork(String name, String password, int signal, int security) {
        int n = networks.size();
        byte[] mac = {(byte) 0xA4, 0x12, 0x34, 0x56, 0x00, (byte) n};
        networks.add(new Network(name, password, mac, signal, security));
    }

    /**
     * Puts the brush on the named network, as an earlier setup left it; it comes online.
     */
    public void joinWifi(String name) {
        for (Network net : networks) {
            if (net.name.equals(name)) {
                connected = net;
                comeOnline();
            }
        }
    }

    /**
     * The network the brush is on, or null.
     */
    public String connectedWifi() {
        return connected == null ? null : connected.name;
    }

    /**
     * The user presses the power key: the brush turns on and, if the app asked for authorization
     * meanwhile, says so.
     */
    public void pressPowerKey() {
        poweredOn = true;
        if (tokenWaiting) {
            tokenWaiting = false;
            notifyBle(new byte[]{0x7F, 3});
        }
    }

    /**
     * A brushing session ends (keys "time", "left", "right" in seconds, "mode" optional).
     */
    @Override
    public void measure(Map<String, Double> values) {
        // Unlike a real brush, which times the session itself, this stub reports whatever
        // durations the caller passes. The battery byte is the base class's battery value at the
        // moment of the call.
        int time = (int) Math.round(values.get("time"));
        int left = (int) Math.round(values.getOrDefault("left", 0.0));
        int right = (int) Math.round(values.getOrDefault("right", 0.0));
        int m = (int) Math.round(values.getOrDefault("mode", (double) mode));
        notifyMcu(new byte[]{0x05, (byte) (time >> 8), (byte) time, (byte) (left >> 8), (byte) left,
                (byte) (right >> 8), (byte) right, (byte) m, (byte) battery});
    }

    @Override
    protected void onMcuData(byte[] p) {
        switch (p[0]) {
            case 0x01:
                notifyMcu(new byte[]{0x01, (byte) (duration >> 8), (byte) duration, (byte) mode, (byte) level});
                break;
            case 0x02: {
                int t = u16(p, 1);
                int m = p[3] & 0xff;
                int l = p[4] & 0xff;
                if (m != 0 && !(l == 1 ? oneModes : twoModes).contains(m)) {
                    notifyMcu(new byte[]{0x02, 1});
                    break;
                }
                if (t != 0) {
                    duration = t;
                }
                if (m != 0) {
                    mode = m;
                    level = l;
                }
                notifyMcu(new byte[]{0x02, 0});
                break;
            }
            case 0x03: {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                out.write(0x03);
                out.write(oneModes.size());
                oneModes.forEach(out::write);
                out.write(twoModes.size());
                twoModes.forEach(out::write);
                notifyMcu(out.toByteArray());
                break;
            }
            case 0x04:
                if (charging && p[1] != 0) {
                    notifyMcu(new byte[]{0x04, 1});
                } else {
                    tryingMode = p[1] & 0xff;
                    notifyMcu(new byte[]{0x04, 0});
                }
                break;
            case 0x06:
                sessionsTaken++;
                break;
            case 0x07:
                notifyMcu(new byte[]{0x07, (byte) twoLevelDefault});
                break;
            case 0x08:
                twoLevelDefault = p[1] & 0xff;
                notifyMcu(new byte[]{0x08, 0});
                break;
            case 0x09:
                manualHz = u16(p, 1);
                manualDuty = p[3] & 0xff;
                if (u16(p, 4) != 0) {
                    duration = u16(p, 4);
                }
                notifyMcu(new byte[]{0x09, 0});
                break;
            case 0x0A:
                notifyMcu(new byte[]{0x0A, (byte) 0xFF, (byte) (manualHz >> 8), (byte) manualHz, (byte) manualDuty});
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean onBleCommand(byte[] cmd) {
        switch (cmd[0] & 0xff) {
            case 0x7F:
                tokenWaiting = !poweredOn;
                notifyBle(new byte[]{0x7F, (byte) (poweredOn ? 1 : 0)});
                return true;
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
                    if (cmd.length == 7 && Arrays.equals(net.mac, Arrays.copyOfRange(cmd, 1, 7))) {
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
                    comeOnline();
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
            case 0x93:
                notifyBle(new byte[]{(byte) 0x93, (byte) (deviceId >> 24), (byte) (deviceId >> 16), (byte) (deviceId >> 8),
                        (byte) deviceId, 0, 0, 0, 0});
                return true;
            case 0x26:
                notifyBle(status());
                return true;
            case 0x22:
                connected = null;
                selected = null;
                notifyBle(new byte[]{0x22, 0});
                return true;
            default:
                return false;
        }
    }

    private byte[] status() {
        int wifi = connected != null ? 3 : 0;
        return new byte[]{0x26, (byte) (wifi << 4 | 1), (byte) (tryingMode != 0 ? 1 : 0)};
    }

    private static int u16(byte[] b, int i) {
        return ((b[i] & 0xff) << 8) | (b[i + 1] & 0xff);
    }

    /**
     * On a Wi-Fi, the brush reports its MAC to the cloud (device/bound at the app's server
     * setting), which answers the id of the device it is bound as, or gives it a new one.
     */
    private void comeOnline() {
        try {
            Matcher m = Pattern.compile("\"deviceId\"\\s*:\\s*(\\d+)").matcher(get("device/bound", Map.of("mac", mac)));
            deviceId = m.find() ? Long.parseLong(m.group(1)) : 0;
        } catch (IOException | RuntimeException e) {
            deviceId = 0;
        }
    }

    /**
     * What the brush does on its own after a session while on a Wi-Fi: it sends the session to the
     * cloud (device/upload/brush), as data from the Wi-Fi (dataFrom 1) of no member yet (subUserId
     * -1, which is how the app asks for them), with its default duration and battery.
     * Keys as {@link #measure}.
     *
     * @return the server's answer
     */
    public String uploadOverWifi(Map<String, Double> values) throws IOException {
        // Unlike a real brush, this stub never uploads on its own. measure only notifies over the
        // connection, so a test that wants the cloud upload must call this method itself.
        if (connected == null) {
            throw new IllegalStateException("the brush is not on a Wi-Fi");
        }
        Map<String, Object> q = new LinkedHashMap<>();
        q.put("mac", mac);
        // This is the test host's clock at the moment of the call, not a time kept by the brush.
        q.put("uploadTime", System.currentTimeMillis());
        q.put("brushTime", Math.round(values.get("time")));
        q.put("brushTimeLeft", Math.round(values.getOrDefault("left", 0.0)));
        q.put("brushTimeRight", Math.round(values.getOrDefault("right", 0.0)));
        q.put("brushModel", Math.round(values.getOrDefault("mode", (double) mode)));
        q.put("brushTimeDefault", duration);
        q.put("lastBattery", battery);
        q.put("dataFrom", 1);
        q.put("subUserId", -1);
        return get("device/upload/brush", q);
    }

    private static String get(String path, Map<String, ?> query) throws IOException {
        StringBuilder url = new StringBuilder(System.getProperty("httplib.server.url")).append(path).append('?');
        for (Map.Entry<String, ?> e : query.entrySet()) {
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
