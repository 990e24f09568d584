/*
 * Stand-in for the type-11 BLE smart door lock (module com.normevik.modulelock, parsed by its
 * ble/LockDevice), built on StandInDevice. Test scope only.
 */
package standin.ble;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Type 11 smart lock. Its MCU (A7, cid 11) protocol as this stand-in speaks it (T = Y-2000 M D h m
 * [s], ID = 2 bytes, big-endian):
 * <pre>
 * app → lock  [0x01] / [0x02]            pairing by button / by code: the lock waits for the person
 * lock → app  [0x02, 0x00]               button pressed ({@link #pressBindButton()})
 * lock → app  [0x02, d1..d6]             code typed on the keypad ({@link #typeBindingCode(String)})
 * app → lock  [0x03, r]                  pairing result, 0 = bound (the lock leaves pairing mode)
 * app → lock  [0x04, 0x01, 0, 0, c]      c 0 open, 1 close
 * lock → app  [0x04, t, r]               t 0 opened, 1 closed (also 5 s after opening when it
 *                                        relocks itself), r 0 = done
 * app → lock  [0x05, 0x01, K, FF, FF, P2, P1, P0, V]   add a user of key type K (0 password P,
 *                                        1 fingerprint, 2 IC card, 3 remote), validity V
 * app → lock  [0x05, 0x02, 10 bytes]     its times: T start, T stop (V 5: sh sm eh em R days)
 * lock → app  [0x05, S, K, ID, step, p]  S 0 added, 1 refused, 2 enrolling (p = progress %, step
 *                                        255 = lift the finger)
 * app → lock  [0x06]                     leave enrolling; [0x08] clear users; [0x09] reset
 * app → lock  [0x07, K, ID, f]           delete a user
 * lock → app  [cmd, 0x00]                result of 0x06 0x07 0x08 0x09 0x0C
 * app → lock  [0x0A] / [0x0B]            read unlock / alarm log
 * lock → app  [0x0A, N, I, K, ID, T s]   one unlock entry I (from 0) of N; [0x0A, 0, 0] none
 * lock → app  [0x0B, N, I, A, T s]       one alarm entry (A = key type that failed)
 * app → lock  [0x0C, T s, week]          set the clock
 * app → lock  [0x0D]                     list the users
 * lock → app  [0x0D, N, 0x01, K, ID, P2, P1, P0, V] then [0x0D, N, 0x02, the 10 time bytes],
 *                                        per user; [0x0D, 0xFF] at the end
 * app → lock  [0x10, L, op]              op 0 delete, 1 stop the report of log L (0 unlock, 1 alarm)
 * lock → app  [0x10, L, op, 0x00]
 * app → lock  [0x11]                     state; lock → app [0x11, s] s 0 open, 2 closed
 * </pre>
 * Module (A6) commands of the lock: [0x31, 1, key(8)], [0x31, 2, key(8), random(3)] store the
 * one-time-password key, answered [0x31, 0] after the second; [0x34, 1] → [0x34, 1, bindMode,
 * bits of the key types, 0]; [0x34, 2, f, 3, SN(6), ID] binds a remote's SN to a user → [0x34, 2, r, 0] (r 1: no such
 * user); [0x34, 4] → [0x34, 4, 1, SN(6), ID] per remote, then [0x34, 4, 0xFF, 0] ([0x34, 4, 0, 0] when
 * none); [0x36] → [0x36, 1, 1 relocks itself | 2 does not].
 * <p>
 * measure keys: "keyType" and "userId" log an unlock by that key; "alarm" (key type) logs an alarm;
 * "minutesAgo" dates the entry back.
 */
public class LockStandIn extends StandInDevice {
    public static final int TYPE = 11;
    static final long RELOCK_MS = 5000;

    /**
     * 1: the app shows a code the person types on the lock; 2: the person presses the pairing
     * button; 3: no confirmation.
     */
    public int bindMode = 1;
    public boolean autoLock = true;
    /**
     * Key types the lock takes: 0 password, 1 fingerprint, 2 IC card, 3 remote.
     */
    public int[] keyTypes = {0, 1, 2, 3};
    /**
     * Presses a fingerprint enrolment takes.
     */
    public int fingerprintPresses = 3;
    public boolean bound;
    public boolean open;
    /**
     * One-time-password key and random bytes, as the app sent them when binding.
     */
    public byte[] decodeKey;
    public byte[] random;

    /**
     * A user stored in the lock.
     */
    public static class User {
        public final int id;
        public final int keyType;
        public final int password;
        public final int validity;
        /**
         * The 10 time bytes as the app sent them.
         */
        public final byte[] times;
        public byte[] sn;

        User(int id, int keyType, int password, int validity, byte[] times) {
            this.id = id;
            this.keyType = keyType;
            this.password = password;
            this.validity = validity;
            this.times = times;
        }
    }

    public final Map<Integer, User> users = new LinkedHashMap<>();
    public final List<long[]> unlockLog = new ArrayList<>();
    public final List<long[]> alarmLog = new ArrayList<>();
    private int nextUserId = 1;
    private byte[] addFirst;
    private User enrolling;
    private int presses;
    private boolean waitingCode;
    private boolean waitingButton;
    private long clockOffset;

    public LockStandIn() {
        this("C0:DE:00:0B:00:01");
    }

    public LockStandIn(String mac) {
        super(TYPE, 2, 1, mac, "SmartLock");
    }

    /**
     * A lock that is not bound yet: it advertises pairing mode.
     */
    public LockStandIn pairing() {
        binding = (byte) 0xAA;
        bound = false;
        return this;
    }

    /**
     * A user the lock already holds (e.g. one added on its keypad), with no time limit.
     */
    public User addUser(int keyType, int password) {
        User user = new User(0x1000 | nextUserId++, keyType, password, 3, new byte[10]);
        users.put(user.id, user);
        return user;
    }

    //------------------------------ the person at the door ------------------------------

    public void pressBindButton() {
        if (waitingButton) {
            waitingButton = false;
            notifyMcu(new byte[]{0x02, 0x00});
        }
    }

    public void typeBindingCode(String code) {
        if (!waitingCode) {
            return;
        }
        waitingCode = false;
        byte[] frame = new byte[code.length() + 1];
        frame[0] = 0x02;
        for (int i = 0; i < code.length(); i++) {
            frame[i + 1] = (byte) (code.charAt(i) - '0');
        }
        notifyMcu(frame);
    }

    /**
     * A finger on the sensor while a fingerprint is enrolling.
     */
    public void placeFinger() {
        if (enrolling == null || enrolling.keyType != 1) {
            return;
        }
        presses++;
        int progress = presses * 100 / fingerprintPresses;
        if (presses < fingerprintPresses) {
            addReply(2, enrolling, presses, progress);
            addReply(2, enrolling, 255, progress);
        } else {
            finishEnrolling();
        }
    }

    /**
     * An IC card held to the reader while a card is enrolling.
     */
    public void holdCard() {
        if (enrolling != null && enrolling.keyType == 2) {
            finishEnrolling();
        }
    }

    @Override
    public void measure(Map<String, Double> values) {
        long now = now() - (long) (values.getOrDefault("minutesAgo", 0.0) * 60_000);
        if (values.containsKey("alarm")) {
            alarmLog.add(new long[]{values.get("alarm").longValue(), -1, now});
        } else {
            unlockLog.add(new long[]{values.get("keyType").longValue(), values.get("userId").longValue(), now});
        }
    }

    //------------------------------ answers ------------------------------

    @Override
    protected void onMcuData(byte[] p) {
        int cmd = p[0] & 0xff;
        switch (cmd) {
            case 0x01:
                waitingButton = true;
                break;
            case 0x02:
                waitingCode = true;
                break;
            case 0x03:
                if (p.length >= 2 && p[1] == 0) {
                    bound = true;
                    binding = 0;
                }
                break;
            case 0x04:
                if (p.length >= 5) {
                    setOpen(p[4] == 0);
                }
                break;
            case 0x05:
                onAddUser(p);
                break;
            case 0x06:
                enrolling = null;
                addFirst = null;
                notifyMcu(new byte[]{0x06, 0x00});
                break;
            case 0x07:
                if (p.length >= 4) {
                    User removed = users.remove(((p[2] & 0xff) << 8) | (p[3] & 0xff));
                    notifyMcu(new byte[]{0x07, (byte) (removed != null ? 0 : 1)});
                }
                break;
            case 0x08:
                users.clear();
                notifyMcu(new byte[]{0x08, 0x00});
                break;
            case 0x09:
                users.clear();
                unlockLog.clear();
                alarmLog.clear();
                notifyMcu(new byte[]{0x09, 0x00});
                break;
            case 0x0A:
                sendLog(unlockLog, 0x0A);
                break;
            case 0x0B:
                sendLog(alarmLog, 0x0B);
                break;
            case 0x0C:
                if (p.length >= 7) {
                    Calendar c = Calendar.getInstance();
                    c.clear();
                    c.set(2000 + (p[1] & 0xff), (p[2] & 0xff) - 1, p[3] & 0xff, p[4] & 0xff, p[5] & 0xff, p[6] & 0xff);
                    clockOffset = c.getTimeInMillis() - System.currentTimeMillis();
                }
                notifyMcu(new byte[]{0x0C, (byte) (p.length >= 7 ? 0 : 1)});
                break;
            case 0x0D:
                sendUsers();
                break;
            case 0x10:
                if (p.length >= 3) {
                    if (p[2] == 0) {
                        (p[1] == 0 ? unlockLog : alarmLog).clear();
                    }
                    notifyMcu(new byte[]{0x10, p[1], p[2], 0x00});
                }
                break;
            case 0x11:
                notifyMcu(new byte[]{0x11, (byte) (open ? 0 : 2)});
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean onBleCommand(byte[] cmd) {
        int head = cmd[0] & 0xff;
        if (head == 0x31 && cmd.length >= 10) {
            if (cmd[1] == 0x01) {
                decodeKey = Arrays.copyOf(Arrays.copyOfRange(cmd, 2, 10), 16);
            } else if (cmd[1] == 0x02 && decodeKey != null && cmd.length >= 13) {
                System.arraycopy(cmd, 2, decodeKey, 8, 8);
                random = Arrays.copyOfRange(cmd, 10, 13);
                notifyBle(new byte[]{0x31, 0x00});
            }
            return true;
        }
        if (head == 0x34 && cmd.length >= 2) {
            switch (cmd[1]) {
                case 0x01: {
                    int bits = 0;
                    for (int t : keyTypes) {
                        bits |= 1 << t;
                    }
                    notifyBle(new byte[]{0x34, 0x01, (byte) bindMode, (byte) bits, 0x00});
                    return true;
                }
                case 0x02: {
                    User user = cmd.length >= 12 ? users.get(((cmd[10] & 0xff) << 8) | (cmd[11] & 0xff)) : null;
                    if (user != null) {
                        user.sn = Arrays.copyOfRange(cmd, 4, 10);
                    }
                    notifyBle(new byte[]{0x34, 0x02, (byte) (user != null ? 0 : 1), 0x00});
                    return true;
                }
                case 0x04: {
                    boolean any = false;
                    for (User user : users.values()) {
                        if (user.sn != null) {
                            any = true;
                            notifyBle(concat(concat(new byte[]{0x34, 0x04, 0x01}, user.sn), new byte[]{(byte) (user.id >> 8), (byte) user.id}));
                        }
                    }
                    notifyBle(new byte[]{0x34, 0x04, (byte) (any ? 0xFF : 0x00), 0x00});
                    return true;
                }
                default:
                    return false;
            }
        }
        if (head == 0x36) {
            notifyBle(new byte[]{0x36, 0x01, (byte) (autoLock ? 1 : 2)});
            return true;
        }
        return false;
    }

    private void setOpen(boolean wanted) {
        handler.removeCallbacks(relock);
        open = wanted;
        notifyMcu(new byte[]{0x04, (byte) (wanted ? 0 : 1), 0x00});
        if (wanted && autoLock) {
            handler.postDelayed(relock, RELOCK_MS);
        }
    }

    private final Runnable relock = () -> {
        open = false;
        notifyMcu(new byte[]{0x04, 0x01, 0x00});
    };

    private void onAddUser(byte[] p) {
        if (p.length >= 9 && p[1] == 0x01) {
            addFirst = p;
            return;
        }
        if (p.length < 12 || p[1] != 0x02 || addFirst == null) {
            return;
        }
        int keyType = addFirst[2] & 0xff;
        int password = ((addFirst[5] & 0xff) << 16) | ((addFirst[6] & 0xff) << 8) | (addFirst[7] & 0xff);
        int validity = addFirst[8] & 0xff;
        addFirst = null;
        User user = new User(0x1000 | nextUserId++, keyType, password, validity, Arrays.copyOfRange(p, 2, 12));
        boolean taken = false;
        for (User other : users.values()) {
            taken |= keyType == 0 && other.keyType == 0 && other.password == password;
        }
        if (taken) {
            addReply(1, user, 0, 0);
        } else if (keyType == 1 || keyType == 2) {
            enrolling = user;
            presses = 0;
            addReply(2, user, 0, 0);
        } else {
            users.put(user.id, user);
            addReply(0, user, 0, 100);
        }
    }

    private void finishEnrolling() {
        User user = enrolling;
        enrolling = null;
        users.put(user.id, user);
        addReply(0, user, 0, 100);
    }

    private void addReply(int status, User user, int step, int progress) {
        notifyMcu(new byte[]{0x05, (byte) status, (byte) user.keyType, (byte) (user.id >> 8), (byte) user.id, (byte) step, (byte) progress});
    }

    private void sendLog(List<long[]> log, int cmd) {
        if (log.isEmpty()) {
            notifyMcu(new byte[]{(byte) cmd, 0x00, 0x00});
            return;
        }
        int n = log.size();
        for (int i = 0; i < n; i++) {
            long[] entry = log.get(i);
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(entry[2]);
            byte[] time = {(byte) (c.get(Calendar.YEAR) - 2000), (byte) (c.get(Calendar.MONTH) + 1), (byte) c.get(Calendar.DAY_OF_MONTH),
                    (byte) c.get(Calendar.HOUR_OF_DAY), (byte) c.get(Calendar.MINUTE), (byte) c.get(Calendar.SECOND)};
            byte[] head = {(byte) cmd, (byte) (n >> 8), (byte) n, (byte) (i >> 8), (byte) i, (byte) entry[0]};
            if (cmd == 0x0A) {
                head = concat(head, new byte[]{(byte) (entry[1] >> 8), (byte) entry[1]});
            }
            notifyMcu(concat(head, time));
        }
    }

    private void sendUsers() {
        int n = users.size();
        for (User u : users.values()) {
            notifyMcu(new byte[]{0x0D, (byte) (n >> 8), (byte) n, 0x01, (byte) u.keyType, (byte) (u.id >> 8), (byte) u.id,
                    (byte) (u.password >> 16), (byte) (u.password >> 8), (byte) u.password, (byte) u.validity});
            notifyMcu(concat(new byte[]{0x0D, (byte) (n >> 8), (byte) n, 0x02}, u.times));
        }
        notifyMcu(new byte[]{0x0D, (byte) 0xFF});
    }

    private long now() {
        return System.currentTimeMillis() + clockOffset;
    }
}
