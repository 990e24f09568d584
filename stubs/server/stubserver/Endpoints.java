/*
 * Stand-in for the cloud service's API handlers (accounts, family, devices, records, friends,
 * messages, feedback, products, weather, files), registered on CloudServer. Not part of the app.
 */
package stubserver;

import standin.push.PushService;
import stubserver.CloudServer.ApiError;
import stubserver.CloudServer.Reply;
import stubserver.CloudServer.Req;
import stubserver.Store.Row;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import static stubserver.CloudServer.*;

final class Endpoints {
    private static final Set<String> NOT_STORED = new HashSet<>(Arrays.asList("token", "key", "appid"));

    private final CloudServer s;
    private final Store db;

    private Endpoints(CloudServer s) {
        this.s = s;
        this.db = s.store;
    }

    static void register(CloudServer s) {
        Endpoints e = new Endpoints(s);
        e.accounts();
        e.family();
        e.devices();
        e.records();
        e.social();
        e.misc();
    }

    // ------------------------------------------------------------------ helpers

    static long now() {
        return System.currentTimeMillis();
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** The request's fields as a row (auth and key left out, empty values dropped). */
    static Map<String, Object> fields(Req r) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : r.q.entrySet()) {
            if (!NOT_STORED.contains(e.getKey()) && !e.getValue().isEmpty()) m.put(e.getKey(), e.getValue());
        }
        return m;
    }

    /** Copies the given request fields onto the row (only those sent). */
    static void update(Row row, Req r, String... keys) {
        for (String k : keys) if (r.opt(k) != null) row.put(k, r.opt(k));
    }

    static boolean sent(Req r, String k) {
        String v = r.opt(k);
        return v != null && !v.equals("0") && !v.equals("null");
    }

    Row own(String table, String idField, long id, long appUserId, int notFound) {
        Row row = db.byId(table, idField, id);
        if (row == null || row.num("appUserId") != appUserId) throw new ApiError(notFound, table + " " + id + " not found");
        return row;
    }

    static Map<String, Object> listData(List<Row> rows) {
        return map("list", rows);
    }

    // ------------------------------------------------------------------ accounts

    private Row account(String username) {
        String u = username.toLowerCase();
        return db.find("account", a -> a.is("username", u));
    }

    private List<Row> subUsers(long appUserId) {
        return db.where("subUser", u -> u.num("appUserId") == appUserId);
    }

    private Row mainSubUser(long appUserId) {
        return db.find("subUser", u -> u.num("appUserId") == appUserId && u.num("userFlag") == 1);
    }

    /** New account: main member, a default home and its rooms (names as the app sends them). */
    private long createAccount(String username, String password, String roomList) {
        Row acc = db.insert("account", "appUserId", map("username", username, "password", password, "createTime", now()));
        long id = acc.num("appUserId");
        String nick = username == null ? "User" : username.replaceAll("@.*", "");
        // the main member starts blank, as the app's profile screen expects (sex 2 = not chosen,
        // birthday 1900-01-01 = not filled, height and weight 0)
        db.insert("subUser", "subUserId", map("appUserId", id, "nickname", nick, "userFlag", 1, "sex", 2,
                "birthday", "1900-01-01", "height", "0", "weight", "0", "heightUnit", "", "weightUnit", "",
                "createTime", String.valueOf(now())));
        Row home = db.insert("home", "homeId", map("appUserId", id, "homeName", "Home", "homeFlag", 1, "selected", 1,
                "createTime", String.valueOf(now())));
        addRooms(id, home.num("homeId"), roomList == null || roomList.isEmpty() ? "room" : roomList);
        log("account " + id + " registered: " + username);
        return id;
    }

    private Reply loginReply(Req r, long appUserId) {
        Row acc = db.byId("account", "appUserId", appUserId);
        // the phone's push alias is PUSHPREFIX + appAlias + "_" + appUserId (LoginDataUtils.registerAli)
        acc.put("pushAlias", "elink_push_" + r.opt("appAlias") + "_" + appUserId);
        Object last = acc.get("lastLogin");
        acc.put("lastLogin", String.valueOf(now()));
        // an account made by a WeChat/Facebook sign-in has no address yet: its username is empty
        Reply rep = new Reply(map("appUserId", appUserId, "username", acc.get("username") == null ? "" : acc.get("username"),
                "lastLogin", last, "subUserList", subUsers(appUserId)));
        rep.put("token", s.signIn(appUserId));
        return rep;
    }

    private void accounts() {
        s.open("api/checkCode/send", r -> {
            String address = r.s("codeGetAddress");
            int type = (int) r.l("codeType", 1);
            if (type == 1 && account(address) != null) throw new ApiError(ERR_EMAIL_EXISTS, "already registered");
            if (type == 2 && account(address) == null) throw new ApiError(ERR_NO_USER, "not registered");
            s.sendCode(address, type);
            return null;
        });
        s.open("api/checkCode/check", r -> {
            s.checkCode(r.s("codeGetAddress"), r.opt("codeNo"));
            return null;
        });
        s.open("api/user/register", r -> {
            String username = r.s("username").toLowerCase();
            if (account(username) != null) throw new ApiError(ERR_EMAIL_EXISTS, "already registered");
            s.requireVerified(username);
            createAccount(username, r.s("password"), r.opt("roomList"));
            return null;
        });
        s.open("api/user/login", r -> {
            Row acc = account(r.s("username"));
            if (acc == null) throw new ApiError(ERR_NO_USER, "not registered");
            if (!r.s("password").equalsIgnoreCase(acc.str("password"))) throw new ApiError(ERR_PWD, "wrong password");
            return loginReply(r, acc.num("appUserId"));
        });
        s.open("api/user/thirdLogin", r -> {
            String thirdId = r.s("thirdId"), type = r.s("type");
            Row third = db.find("third", t -> t.is("thirdId", thirdId) && t.is("type", type));
            long id;
            if (third == null) {
                id = createAccount(null, null, r.opt("roomList"));
                db.insert("third", "id", map("appUserId", id, "thirdId", thirdId, "type", type));
            } else {
                id = third.num("appUserId");
            }
            return loginReply(r, id);
        });
        s.open("api/user/refreshToken", r -> {
            Reply rep = new Reply(null);
            rep.put("token", s.refresh(r));
            return rep;
        });
        s.open("api/user/resetPassword", r -> {
            Row acc = account(r.s("username"));
            if (acc == null) throw new ApiError(ERR_NO_USER, "not registered");
            s.checkCode(r.s("username"), r.opt("code"));
            acc.put("password", r.s("password"));
            return null;
        });
        s.api("api/user/bindEmail", r -> {
            String email = r.s("username").toLowerCase();
            Row other = account(email);
            if (other != null) {
                throw new ApiError(other.num("appUserId") == r.appUserId ? ERR_REPEAT_EMAIL : ERR_EMAIL_EXISTS, "email in use");
            }
            s.requireVerified(email);
            db.byId("account", "appUserId", r.appUserId).put("username", email);
            return null;
        });
        s.api("api/user/bindThird", r -> {
            String thirdId = r.s("thirdId"), type = r.s("type");
            Row t = db.find("third", x -> x.is("thirdId", thirdId) && x.is("type", type));
            if (t != null && t.num("appUserId") != r.appUserId) throw new ApiError(ERR_THIRD_BOUND, "bound to another account");
            db.delete("third", x -> x.num("appUserId") == r.appUserId && x.is("type", type));
            db.insert("third", "id", map("appUserId", r.appUserId, "thirdId", thirdId, "type", type));
            return null;
        });
        s.api("api/user/bindThirdInfo", r -> db.where("third", t -> t.num("appUserId") == r.appUserId));
        s.api("api/user/unbindThird", r -> {
            if (db.byId("account", "appUserId", r.appUserId).get("username") == null) {
                throw new ApiError(ERR_UNBIND_NO_EMAIL, "no email bound");
            }
            if (db.delete("third", t -> t.num("appUserId") == r.appUserId && t.is("type", r.s("type"))) == 0) {
                throw new ApiError(ERR_NO_THIRD, "not bound");
            }
            return null;
        });
        s.api("api/user/updatePassword", r -> {
            Row acc = db.byId("account", "appUserId", r.appUserId);
            if (!r.s("oldPassword").equalsIgnoreCase(acc.str("password"))) throw new ApiError(ERR_PWD, "wrong password");
            acc.put("password", r.s("newPassword"));
            return null;
        });
        s.api("api/user/requestCancelAccount", r -> {
            for (String t : new String[]{"account", "third", "subUser", "home", "room", "device", "share", "feedback"}) {
                db.delete(t, x -> x.num("appUserId") == r.appUserId);
            }
            s.signOutAll(r.appUserId);
            return null;
        });
        s.api("api/user/getUserDetailByEmail", r -> {
            Row acc = account(r.s("email"));
            if (acc == null) throw new ApiError(ERR_USER_NOT_EXIST, "no such user");
            Row main = mainSubUser(acc.num("appUserId"));
            return map("appUserId", acc.num("appUserId"), "nickname", main == null ? null : main.get("nickname"),
                    "photo", main == null ? null : main.get("photo"));
        });
        // members of the account
        s.api("api/subUser/add", r -> {
            Map<String, Object> f = fields(r);
            f.put("appUserId", r.appUserId);
            f.put("userFlag", 0);
            f.put("createTime", String.valueOf(now()));
            return db.insert("subUser", "subUserId", f);
        });
        s.api("api/subUser/update", r -> {
            Row u = own("subUser", "subUserId", r.l("subUserId"), r.appUserId, ERR_SUBUSER_NOT_FOUND);
            update(u, r, "nickname", "photo", "sex", "birthday", "height", "weight", "heightUnit", "weightUnit",
                    "weightGoalUnit", "weightGoal", "modeType", "relation");
            return null;
        });
        s.api("api/subUser/delete", r -> {
            Row u = own("subUser", "subUserId", r.l("subUserId"), r.appUserId, ERR_SUBUSER_NOT_FOUND);
            if (u.num("userFlag") == 1) throw new ApiError(ERR_MAIN_USER, "main member");
            db.delete("subUser", x -> x == u);
            return null;
        });
        s.api("api/subUser/list", r -> subUsers(r.appUserId));
    }

    // ------------------------------------------------------------------ homes, rooms

    private List<Row> addRooms(long appUserId, long homeId, String names) {
        List<Row> added = new ArrayList<>();
        for (String name : names.split(",")) {
            if (name.trim().isEmpty()) continue;
            boolean hasMain = db.find("room", x -> x.num("homeId") == homeId && x.num("roomFlag") == 1) != null;
            added.add(db.insert("room", "roomId", map("appUserId", appUserId, "homeId", homeId, "roomName", name.trim(),
                    "roomFlag", hasMain ? 0 : 1, "createTime", String.valueOf(now()))));
        }
        return added;
    }

    /** api/room/add sends its rooms as a JSON array of {roomName, homeId}; register sends names joined by commas. */
    private String roomNames(String roomList) {
        if (!roomList.trim().startsWith("[")) return roomList;
        StringBuilder names = new StringBuilder();
        for (Map<?, ?> room : s.gson.fromJson(roomList, Map[].class)) names.append(room.get("roomName")).append(',');
        return names.toString();
    }

    /** Room with its devices (RoomDataBean). */
    private Map<String, Object> roomData(Row room) {
        Map<String, Object> m = new LinkedHashMap<>(room);
        m.put("deviceList", db.where("device", d -> d.num("roomId") == room.num("roomId")));
        return m;
    }

    /** Home with its rooms and devices (FamilyDataBean). */
    private Map<String, Object> homeData(Row home) {
        Map<String, Object> m = new LinkedHashMap<>(home);
        List<Map<String, Object>> rooms = new ArrayList<>();
        for (Row room : db.where("room", x -> x.num("homeId") == home.num("homeId"))) rooms.add(roomData(room));
        m.put("roomList", rooms);
        return m;
    }

    private void family() {
        s.api("api/home/list", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Row h : db.where("home", x -> x.num("appUserId") == r.appUserId)) out.add(homeData(h));
            return out;
        });
        s.api("api/home/add", r -> homeData(db.insert("home", "homeId", map("appUserId", r.appUserId,
                "homeName", r.s("homeName"), "homeFlag", 0, "selected", 0, "createTime", String.valueOf(now())))));
        s.api("api/home/update", r -> {
            own("home", "homeId", r.l("homeId"), r.appUserId, ERR_NO_FAMILY).put("homeName", r.s("homeName"));
            return null;
        });
        s.api("api/home/delete", r -> {
            Row h = own("home", "homeId", r.l("homeId"), r.appUserId, ERR_NO_FAMILY);
            if (h.num("homeFlag") == 1) throw new ApiError(ERR_MAIN_FAMILY, "main home");
            for (Row room : db.where("room", x -> x.num("homeId") == h.num("homeId"))) {
                db.delete("device", d -> d.num("roomId") == room.num("roomId"));
            }
            db.delete("room", x -> x.num("homeId") == h.num("homeId"));
            db.delete("home", x -> x == h);
            return null;
        });
        s.api("api/room/add", r -> {
            own("home", "homeId", r.l("homeId"), r.appUserId, ERR_NO_FAMILY);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Row room : addRooms(r.appUserId, r.l("homeId"), roomNames(r.s("roomList")))) out.add(roomData(room));
            return out;
        });
        s.api("api/room/update", r -> {
            Row room = own("room", "roomId", r.l("roomId"), r.appUserId, ERR_NO_ROOM);
            update(room, r, "roomName", "homeId");
            return null;
        });
        s.api("api/room/delete", r -> {
            Row room = own("room", "roomId", r.l("roomId"), r.appUserId, ERR_NO_ROOM);
            if (room.num("roomFlag") == 1) throw new ApiError(ERR_MAIN_ROOM, "main room");
            Row main = db.find("room", x -> x.num("homeId") == room.num("homeId") && x.num("roomFlag") == 1);
            for (Row d : db.where("device", d -> d.num("roomId") == room.num("roomId"))) d.put("roomId", main.num("roomId"));
            db.delete("room", x -> x == room);
            return null;
        });
        s.api("api/room/list", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Row room : db.where("room", x -> x.num("appUserId") == r.appUserId)) out.add(roomData(room));
            return out;
        });
    }

    // ------------------------------------------------------------------ devices, shares, products

    private Row product(Object cid, Object vid, Object pid) {
        return db.find("product", p -> p.is("cid", cid) && p.is("vid", vid) && p.is("pid", pid));
    }

    private void devices() {
        s.api("api/device/add", r -> {
            Row room = own("room", "roomId", r.l("roomId"), r.appUserId, ERR_NO_ROOM);
            String mac = r.s("mac");
            String cid = r.s("cid");
            Row d = db.find("device", x -> x.num("appUserId") == r.appUserId && x.is("mac", mac) && x.is("type", cid));
            if (d == null) {
                d = db.insert("device", "deviceId", map("appUserId", r.appUserId, "mac", mac, "type", cid,
                        "createTime", String.valueOf(now())));
            }
            d.put("roomId", room.num("roomId"));
            update(d, r, "deviceName", "vid", "pid", "supportUnit", "version");
            Row p = product(cid, r.opt("vid"), r.opt("pid"));
            if (p != null) {
                d.put("iconUrl", p.get("icon"));
                d.put("bingIconUrl", p.get("bindIcon"));
            }
            return d;
        });
        s.api("api/device/update", r -> {
            // a device no account holds yet (a toothbrush that came online) goes to the one binding it
            Row online = db.byId("device", "deviceId", r.l("deviceId"));
            if (online != null && online.get("appUserId") == null) online.put("appUserId", r.appUserId);
            Row d = own("device", "deviceId", r.l("deviceId"), r.appUserId, ERR_PARAMETER);
            // roomId 0 or below: the device leaves its room, i.e. is unbound but kept (the toothbrush
            // deletes this way; a Wi-Fi device keeps its id and is re-bound under it)
            if (r.opt("roomId") != null && r.l("roomId") > 0) own("room", "roomId", r.l("roomId"), r.appUserId, ERR_NO_ROOM);
            update(d, r, "roomId", "deviceName", "mac", "vid", "pid", "supportUnit", "deviceUnit", "imei", "wifiName");
            if (r.opt("cid") != null) d.put("type", r.opt("cid"));
            return null;
        });
        // the app deletes a device by its id alone too (DeviceHttpUtils.postDeleteDevice(dId, listener))
        s.open("api/device/delete", r -> {
            Row d = db.byId("device", "deviceId", r.l("deviceId"));
            if (d == null) throw new ApiError(ERR_PARAMETER, "device " + r.l("deviceId") + " not found");
            db.delete("device", x -> x == d);
            db.delete("share", x -> x.num("deviceId") == d.num("deviceId"));
            return null;
        });
        CloudServer.Handler isBind = r -> {
            List<Row> bound;
            if (r.opt("deviceId") != null) {
                long id = r.l("deviceId");
                bound = db.where("device", d -> d.num("deviceId") == id && d.num("appUserId") == r.appUserId);
            } else {
                String mac = r.s("mac"), cid = r.s("cid");
                bound = db.where("device", d -> d.is("mac", mac) && d.is("type", cid));
            }
            Reply rep = new Reply(bound.isEmpty() ? 0 : 1);
            rep.put("device", bound);
            return rep;
        };
        s.api("api/device/isBind", isBind);
        s.api("api/device/isBoundLock", isBind);
        // a Wi-Fi device that came online (device/online) joins the account that looks it up by its
        // chip id, in the main room of its main home (the app then sets the room and name)
        s.api("api/device/getDeviceByChipId", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Row c : db.where("chip", x -> x.is("chipId", r.s("chipId")))) {
                Row d = db.find("device", x -> x.num("appUserId") == r.appUserId && x.is("mac", c.get("mac")) && x.is("type", c.get("cid")));
                if (d == null) {
                    Row home = db.find("home", h -> h.num("appUserId") == r.appUserId && h.num("homeFlag") == 1);
                    Row room = home == null ? null : db.find("room", x -> x.num("homeId") == home.num("homeId") && x.num("roomFlag") == 1);
                    d = db.insert("device", "deviceId", map("appUserId", r.appUserId, "roomId", room == null ? 0L : room.num("roomId"),
                            "mac", c.get("mac"), "type", c.get("cid"), "vid", c.get("vid"), "pid", c.get("pid"),
                            "deviceName", c.get("deviceName"), "version", c.get("version"), "createTime", String.valueOf(now())));
                }
                out.add(d);
            }
            return out;
        });
        // shares (locks)
        s.api("api/lock/addShare", r -> {
            long deviceId = r.l("deviceId"), to = r.l("reviceUserId");
            own("device", "deviceId", deviceId, r.appUserId, ERR_PARAMETER);
            if (db.find("share", x -> x.num("deviceId") == deviceId && x.num("reviceUserId") == to) != null) {
                throw new ApiError(ERR_SHARED, "already shared to this user");
            }
            Map<String, Object> f = fields(r);
            f.put("appUserId", r.appUserId);
            f.put("createTime", String.valueOf(now()));
            db.insert("share", "shareId", f);
            return null;
        });
        s.api("api/lock/updateShare", r -> {
            Row sh = own("share", "shareId", r.l("shareId"), r.appUserId, ERR_PARAMETER);
            update(sh, r, "parentShareId", "shareUserId", "reviceUserId", "shareRole", "timeStart", "timeEnd", "shareReadStatus");
            return null;
        });
        s.api("api/lock/shareDeviceList", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Row sh : db.where("share", x -> x.num("reviceUserId") == r.appUserId)) {
                Row d = db.byId("device", "deviceId", sh.num("deviceId"));
                if (d == null) continue;
                out.add(map("shareId", sh.num("shareId"), "deviceId", d.num("deviceId"), "deviceName", d.get("deviceName"),
                        "deviceMac", d.get("mac"), "createTime", d.get("createTime"), "cid", d.get("type"),
                        "vid", d.get("vid"), "pid", d.get("pid"), "supportUnit", d.get("supportUnit")));
            }
            return out;
        });
        s.api("api/lock/getLockShareInfoById", r -> {
            Row sh = db.byId("share", "shareId", r.l("shareId"));
            if (sh == null || (sh.num("appUserId") != r.appUserId && sh.num("reviceUserId") != r.appUserId)) {
                throw new ApiError(ERR_PARAMETER, "no such share");
            }
            Map<String, Object> m = new LinkedHashMap<>(sh);
            Row d = db.byId("device", "deviceId", sh.num("deviceId"));
            if (d != null) {
                m.putAll(map("cid", d.get("type"), "vid", d.get("vid"), "pid", d.get("pid"), "mac", d.get("mac"),
                        "version", d.get("version"), "room_id", d.get("roomId"), "device_id", d.get("deviceId"),
                        "device_name", d.get("deviceName"), "create_time", d.get("createTime"), "support_unit", d.get("supportUnit")));
            }
            return m;
        });
        s.api("api/lock/getLockShareInfoList", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Row sh : db.where("share", x -> x.num("appUserId") == r.appUserId && x.num("deviceId") == r.l("deviceId"))) {
                Map<String, Object> m = new LinkedHashMap<>(sh);
                Row u = mainSubUser(sh.num("reviceUserId"));
                // each entry describes the account the lock is shared with
                m.put("appUserId", sh.num("reviceUserId"));
                if (u != null) m.putAll(map("subUserId", u.num("subUserId"), "nickname", u.get("nickname"), "photo", u.get("photo")));
                out.add(m);
            }
            return out;
        });
        // the owner ends a share, or the account it was shared with leaves it
        s.api("api/lock/delLockShareInfoById", r -> {
            Row sh = db.byId("share", "shareId", r.l("shareId"));
            if (sh == null || (sh.num("appUserId") != r.appUserId && sh.num("reviceUserId") != r.appUserId)) {
                throw new ApiError(ERR_PARAMETER, "no such share");
            }
            db.delete("share", x -> x.num("shareId") == r.l("shareId"));
            return null;
        });
        // product customisation
        s.api("api/product/getProduct", r -> db.where("product", p -> p.is("cid", r.s("cid"))
                && p.is("vid", r.q.getOrDefault("vid", "0")) && p.is("pid", r.q.getOrDefault("pid", "0"))));
    }

    // ------------------------------------------------------------------ measurement records

    /** Whose records a page request reads: the caller's, or a friend's who shares with the caller. */
    private long[] owner(Req r) {
        if (sent(r, "appUserIdFriend")) {
            long friend = r.l("appUserIdFriend");
            if (relation(r.appUserId, friend, 1).isEmpty()) throw new ApiError(ERR_FRIEND_NOT_PASSED, "not friends");
            return new long[]{friend, sent(r, "subUserIdFriend") ? r.l("subUserIdFriend") : 0};
        }
        return new long[]{r.appUserId, sent(r, "subUserId") ? r.l("subUserId") : 0};
    }

    /** Rows of one owner; newer than maxId if sent, else the page asked for (start/pageSize or page/size). */
    private List<Row> pageOf(String table, String idField, Req r, long appUserId, long subUserId, Predicate<Row> extra) {
        List<Row> rows = db.where(table, x -> x.num("appUserId") == appUserId
                && (subUserId == 0 || x.num("subUserId") == subUserId) && extra.test(x));
        if (r.opt("maxId") != null) {
            long maxId = r.l("maxId");
            rows.removeIf(x -> x.num(idField) <= maxId);
        }
        Store.sort(rows, r.opt("sortColumns"), idField);
        if (r.opt("pageSize") != null) return Store.page(rows, r.l("start", 1), r.l("pageSize"), 1);
        if (r.opt("size") != null) return Store.page(rows, r.l("page", 0), r.l("size"), 0);
        return rows;
    }

    /** A lock key keeps its text fields, empty ones too (repeat days, remote SN), as "". */
    private static Row lockKey(Row key) {
        key.putIfAbsent("repeatDay", "");
        key.putIfAbsent("attach", "");
        return key;
    }

    private Row save(String table, String idField, Req r) {
        Map<String, Object> f = fields(r);
        long id = r.l(idField, 0);
        Row row = id > 0 ? db.byId(table, idField, id) : null;
        if (row != null && row.num("appUserId") == r.appUserId) {
            row.putAll(f);
            return row;
        }
        f.remove(idField);
        f.put("appUserId", r.appUserId);
        f.putIfAbsent("createTime", now());
        f.putIfAbsent("uploadTime", now());
        return db.insert(table, idField, f);
    }

    private void delete(String table, String idField, Req r, String param) {
        // One id, or several joined with commas (a multi-select delete).
        Set<Long> ids = new HashSet<>();
        for (String id : r.s(param).split(",")) {
            ids.add((long) Double.parseDouble(id.trim()));
        }
        if (db.delete(table, x -> ids.contains(x.num(idField)) && x.num("appUserId") == r.appUserId) == 0) {
            throw new ApiError(ERR_PARAMETER, "no such record");
        }
    }

    /** api/reportX/{saveOrUpdateReportX, getReportXPage, deleteReportX}: page data is {list}. */
    private void report(String kind) {
        String X = Character.toUpperCase(kind.charAt(0)) + kind.substring(1);
        String base = "api/" + kind + "/";
        s.api(base + "saveOrUpdate" + X, r -> save(kind, "id", r));
        s.api(base + "get" + X + "Page", r -> {
            long[] o = owner(r);
            return listData(pageOf(kind, "id", r, o[0], o[1], x -> true));
        });
        s.api(base + "delete" + X, r -> {
            delete(kind, "id", r, "id");
            return null;
        });
    }

    /** Device-module records: add, delete (by delParam), list (array); "upload by the device" too. */
    private void deviceRecords(String base, String table, String idField, String delParam) {
        s.api(base + "/add", r -> save(table, idField, r));
        s.api(base + "/delete", r -> {
            delete(table, idField, r, delParam);
            return null;
        });
        s.api(base + "/list", r -> pageOf(table, idField, r, r.appUserId, sent(r, "subUserId") ? r.l("subUserId") : 0,
                x -> !sent(r, "deviceId") || x.is("deviceId", r.q.get("deviceId"))));
        uploadByDevice(table, idField);
    }

    /**
     * What a Wi-Fi device does on its own: device/upload/{table}?mac=...&fields stores a record for
     * the account the device is bound to (subUserId 1 = not yet given to a member, which is how
     * the app asks for offline records).
     */
    private void uploadByDevice(String table, String idField) {
        s.open("device/upload/" + table, r -> {
            String mac = r.s("mac");
            List<Row> bound = db.where("device", d -> d.is("mac", mac));
            if (bound.isEmpty()) throw new ApiError(ERR_PARAMETER, "device " + mac + " not bound");
            Row d = bound.get(bound.size() - 1);
            Map<String, Object> f = fields(r);
            f.remove("mac");
            f.put("appUserId", d.num("appUserId"));
            f.put("deviceId", d.num("deviceId"));
            f.putIfAbsent("subUserId", 1);
            f.putIfAbsent("createTime", now());
            f.putIfAbsent("uploadTime", now());
            Row rec = db.insert(table, idField, f);
            // a Wi-Fi scale's weighing: the account's app hears of it by push (its scale screens refresh)
            if (table.equals("BFScale")) {
                PushService.push(db.byId("account", "appUserId", d.num("appUserId")).str("pushAlias"), s.gson.toJson(rec));
            }
            return rec;
        });
    }

    /**
     * What a Wi-Fi device asks when it comes online: device/bound?mac=... answers the deviceId of the
     * device its MAC is bound as, which the device then reports to the app. A MAC the cloud has not
     * seen (a toothbrush the app bound on the phone only) gets a new device that no account holds
     * until the app binds it under that id (api/device/update).
     */
    private void deviceBound() {
        s.open("device/bound", r -> {
            List<Row> bound = db.where("device", d -> d.is("mac", r.s("mac")));
            return map("deviceId", (bound.isEmpty() ? db.insert("device", "deviceId", map("mac", r.s("mac"),
                    "createTime", String.valueOf(now()))) : bound.get(bound.size() - 1)).num("deviceId"));
        });
    }

    private void records() {
        for (String k : new String[]{"reportBp", "reportBodyMass", "reportHeight", "reportHr", "reportTemperature",
                "reportWeight", "reportRun", "reportSleep", "reportGlu"}) {
            report(k);
        }
        // blood oxygen: uid, maxId is inclusive (the app sends last uid + 1), data {content}
        s.api("api/reportOximeter/save", r -> save("reportOximeter", "uid", r));
        CloudServer.Handler oxList = r -> {
            long[] o = owner(r);
            long min = r.l("maxId", 0);
            List<Row> rows = pageOf("reportOximeter", "uid", withoutMaxId(r), o[0], o[1], x -> x.num("uid") >= min);
            return map("content", rows);
        };
        s.api("api/reportOximeter/getList", oxList);
        s.api("api/reportOximeter/getListOfFriend", oxList);

        deviceRecords("api/BP", "BP", "bpId", "bpId");
        // a reading sent again (the report page adds its medicine and mood answers; the app sends no
        // bpId) is the member's record of that time
        s.api("api/BP/add", r -> {
            Row same = db.find("BP", x -> x.num("appUserId") == r.appUserId && x.is("subUserId", r.opt("subUserId"))
                    && x.is("createTime", r.opt("createTime")));
            if (same == null) return save("BP", "bpId", r);
            same.putAll(fields(r));
            return same;
        });
        s.api("api/BP/deleteAll", r -> {
            db.delete("BP", x -> x.num("appUserId") == r.appUserId && x.is("subUserId", r.s("subUserId")) && x.is("deviceId", r.s("deviceId")));
            return null;
        });
        deviceRecords("api/baby", "baby", "babyDataId", "babyDataId");
        deviceRecords("api/bodyTemp", "bodyTemp", "bodyTempId", "tempId");
        deviceRecords("api/temp", "temp", "tempId", "tempId");
        deviceRecords("api/height", "height", "heightId", "heightId");
        deviceRecords("api/BFScale", "BFScale", "bodyFatId", "bodyFatId");
        s.api("api/BFScale/update", r -> save("BFScale", "bodyFatId", r));
        // source 1: sent by a Wi-Fi scale and not yet claimed in the app (the app asks for these
        // with source=1 and claims them with an update carrying source 0); 0: the app's own
        s.api("api/BFScale/list", r -> pageOf("BFScale", "bodyFatId", r, r.appUserId, sent(r, "subUserId") ? r.l("subUserId") : 0,
                x -> (!sent(r, "deviceId") || x.is("deviceId", r.q.get("deviceId")))
                        && (r.opt("source") == null || x.num("source") == r.l("source"))));
        // toothbrush records {list} and its settings per device and member
        s.api("api/deDataBrush/saveOrUpdateDeDataBrush", r -> save("brush", "id", r));
        s.api("api/deDataBrush/deleteDeDataBrush", r -> {
            delete("brush", "id", r, "id");
            return null;
        });
        s.api("api/deDataBrush/getDeDataBrushPage", r -> listData(pageOf("brush", "id", r, r.appUserId,
                sent(r, "subUserId") ? r.l("subUserId") : 0, x -> !sent(r, "deviceId") || x.is("deviceId", r.q.get("deviceId")))));
        uploadByDevice("brush", "id");
        deviceBound();
        s.api("api/deDataBrush/getConfBrush", r -> db.find("brushConf", x -> x.num("appUserId") == r.appUserId
                && x.is("deviceId", r.s("deviceId")) && x.is("subUserId", r.s("subUserId"))));
        CloudServer.Handler conf = r -> {
            Row c = db.find("brushConf", x -> x.num("appUserId") == r.appUserId
                    && x.is("deviceId", r.s("deviceId")) && x.is("subUserId", r.s("subUserId")));
            Map<String, Object> f = fields(r);
            f.remove("id");
            if (c == null) {
                f.put("appUserId", r.appUserId);
                return db.insert("brushConf", "id", f);
            }
            c.putAll(f);
            return c;
        };
        s.api("api/deDataBrush/saveConfBrush", conf);
        s.api("api/deDataBrush/updateConfBrush", conf);
        // blood glucose meter records {list}
        s.api("api/deDataGlu/saveOrUpdateDeDataGlu", r -> save("deGlu", "id", r));
        // the app sends only the record id here (BgluHttpUtils.deleteBloodSugarData)
        s.open("api/deDataGlu/deleteDeDataGlu", r -> {
            long id = r.l("id");
            if (db.delete("deGlu", x -> x.num("id") == id) == 0) throw new ApiError(ERR_PARAMETER, "no such record");
            return null;
        });
        s.api("api/deDataGlu/getDeDataGluPage", r -> listData(pageOf("deGlu", "id", r, r.appUserId,
                sent(r, "subUserId") ? r.l("subUserId") : 0, x -> !sent(r, "deviceId") || x.is("deviceId", r.q.get("deviceId")))));
        // lock keys, unlock records, decode info
        s.api("api/lock/addKey", r -> lockKey(save("lockKey", "keyId", r)));
        s.api("api/lock/updateKey", r -> {
            own("lockKey", "keyId", r.l("keyId"), r.appUserId, ERR_PARAMETER);
            return lockKey(save("lockKey", "keyId", r));
        });
        s.api("api/lock/deleteKey", r -> {
            delete("lockKey", "keyId", r, "keyId");
            return null;
        });
        s.api("api/lock/batchDeleteKey", r -> {
            Set<String> ids = new HashSet<>(Arrays.asList(r.s("keyIds").split(",")));
            db.delete("lockKey", x -> x.num("appUserId") == r.appUserId && ids.contains(String.valueOf(x.num("keyId"))));
            return null;
        });
        s.api("api/lock/getKey", r -> db.where("lockKey", x -> x.num("appUserId") == r.appUserId && x.is("deviceId", r.s("deviceId"))));
        s.api("api/lock/addUnlockRecord", r -> save("lockRecord", "recordId", r));
        s.api("api/lock/deleteUnlockRecord", r -> {
            delete("lockRecord", "recordId", r, "recordId");
            return null;
        });
        // without a deviceId: the records of all the account's locks (the module's download)
        s.api("api/lock/listUnlockRecord", r -> pageOf("lockRecord", "recordId", r, r.appUserId, 0,
                x -> !sent(r, "deviceId") || x.is("deviceId", r.q.get("deviceId"))));
        s.api("api/lock/uploadDecodeInfo", r -> {
            db.delete("decodeInfo", x -> x.num("appUserId") == r.appUserId && x.is("deviceId", r.s("deviceId")));
            Map<String, Object> f = fields(r);
            f.put("appUserId", r.appUserId);
            db.insert("decodeInfo", "id", f);
            return null;
        });
        s.api("api/lock/getDecodeInfo", r -> db.find("decodeInfo", x -> x.num("appUserId") == r.appUserId && x.is("deviceId", r.s("deviceId"))));
    }

    private static Req withoutMaxId(Req r) {
        Map<String, String> q = new LinkedHashMap<>(r.q);
        q.remove("maxId");
        Req c = new Req(r.method, r.path, q, r.body, r.contentType);
        c.appUserId = r.appUserId;
        return c;
    }

    // ------------------------------------------------------------------ friends, messages, feedback

    /** Friend rows between two accounts (either side created them), optionally of one status. */
    private List<Row> relation(long me, long other, int status) {
        return db.where("friend", f -> ((f.num("appUserId") == me && f.num("appUserIdFriend") == other)
                || (f.num("appUserId") == other && f.num("appUserIdFriend") == me))
                && (status < 0 || f.num("friendStatus") == status));
    }

    /** Record tables by the friend list's dataType (FriendListAdapter: 1 body index ... 9 weight, 11 blood oxygen). */
    private static final String[] DATA_TYPES = {null, "reportBodyMass", "reportBp", "reportGlu", "reportHeight", "reportHr",
            "reportRun", "reportSleep", "reportTemperature", "reportWeight", null, "reportOximeter"};

    /**
     * FriendList row: the relation plus the shared member's name, photo, sex and birthday, and the
     * member's latest record (by its time) as dataType and dataJson; none: dataType 0.
     */
    private Map<String, Object> friendRow(Row f) {
        Map<String, Object> m = new LinkedHashMap<>(f);
        Row u = db.byId("subUser", "subUserId", f.num("subUserId"));
        if (u != null) {
            m.putAll(map("subUserNickname", u.get("nickname"), "subUserPhoto", u.get("photo"), "subUserSex", u.get("sex"),
                    "subUserBirthday", u.get("birthday"), "userFlag", u.get("userFlag")));
        }
        long newest = -1;
        for (int type = 1; type < DATA_TYPES.length; type++) {
            if (DATA_TYPES[type] == null) continue;
            String time = type == 11 ? "endTime" : "uploadTime";
            for (Row rec : db.where(DATA_TYPES[type],
                    x -> x.num("appUserId") == f.num("appUserId") && x.num("subUserId") == f.num("subUserId"))) {
                if (rec.num(time) > newest) {
                    newest = rec.num(time);
                    m.putAll(map("dataType", type, "dataJson", s.gson.toJson(rec)));
                }
            }
        }
        return m;
    }

    private Map<String, Object> friendPage(Req r, List<Row> rows) {
        if (r.opt("friendStatus") != null) rows.removeIf(f -> !f.is("friendStatus", r.opt("friendStatus")));
        if (sent(r, "subUserId")) rows.removeIf(f -> !f.is("subUserId", r.opt("subUserId")) && !f.is("subUserIdFriend", r.opt("subUserId")));
        Store.sort(rows, r.opt("sortColumns"), "id");
        int total = rows.size();
        if (r.opt("pageSize") != null) rows = Store.page(rows, r.l("start", 1), r.l("pageSize"), 1);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Row f : rows) list.add(friendRow(f));
        return map("list", list, "total", total);
    }

    private void social() {
        s.api("api/subUserFriend/saveSubUserFriend", r -> {
            long other = r.l("appUserIdFriend");
            if (db.byId("account", "appUserId", other) == null) throw new ApiError(ERR_USER_NOT_EXIST, "no such user");
            if (relation(r.appUserId, other, 1).stream().anyMatch(f -> f.is("subUserId", r.opt("subUserIdFriend")))) {
                throw new ApiError(ERR_FRIEND_DOUBLE, "already friends");
            }
            // a request: one row (status 0) per member the requester opens to the friend (subUsers,
            // the app's OpenUserData JSON), named for the friend by the member's nickname; the
            // requester's remark for the friend waits (remarkNameFriend) for the friend's main member
            // row, added when the friend accepts by the requester's ids
            List<Map<String, Object>> open = new ArrayList<>();
            if (r.opt("subUsers") != null) {
                for (Object o : s.gson.fromJson(r.opt("subUsers"), List.class)) open.add((Map<String, Object>) o);
            }
            if (open.isEmpty()) open.add(map("subUserId", r.s("subUserId"), "userFlag", 1));
            Map<String, Object> first = null;
            for (Map<String, Object> u : open) {
                long sub = ((Number) u.get("subUserId")).longValue();
                db.delete("friend", x -> x.num("appUserId") == r.appUserId && x.num("subUserId") == sub && x.num("appUserIdFriend") == other);
                Row f = db.insert("friend", "id", map("appUserId", r.appUserId, "subUserId", sub, "appUserIdFriend", other,
                        "subUserIdFriend", r.s("subUserIdFriend"), "remarkName", u.get("nickname"),
                        "remarkNameFriend", r.opt("remarkName"), "remark", r.opt("remark"),
                        "userFlag", u.get("userFlag") == null ? 0 : ((Number) u.get("userFlag")).intValue(), "friendStatus", 0,
                        "createTime", now(), "updateTime", now()));
                if (first == null) first = f;
            }
            return first;
        });
        s.api("api/subUserFriend/addSubUserFriendAfterOfSave", r -> {
            long other = r.l("appUserIdFriend");
            Row f = db.find("friend", x -> x.num("appUserId") == r.appUserId && x.is("subUserId", r.s("subUserId"))
                    && x.num("appUserIdFriend") == other);
            if (f == null) {
                Map<String, Object> v = fields(r);
                v.put("appUserId", r.appUserId);
                v.put("createTime", now());
                f = db.insert("friend", "id", v);
            }
            update(f, r, "remarkName", "subUserIdFriend", "friendStatus", "userFlag");
            f.put("updateTime", now());
            return f;
        });
        // the members others open to me (of one friend when appUserIdFriend is sent)
        s.api("api/subUserFriend/getSubUserFriendPage", r -> {
            List<Row> rows = db.where("friend", f -> f.num("appUserIdFriend") == r.appUserId
                    && (!sent(r, "appUserIdFriend") || f.num("appUserId") == r.l("appUserIdFriend")));
            return friendPage(r, rows);
        });
        s.api("api/subUserFriend/getSubUserFriendPageForOpen", r -> friendPage(r,
                db.where("friend", f -> f.num("appUserId") == r.appUserId && f.num("appUserIdFriend") == r.l("appUserIdFriend"))));
        s.api("api/subUserFriend/deleteByAppUserIdFriend", r -> {
            List<Row> rel = relation(r.appUserId, r.l("appUserIdFriend"), -1);
            db.delete("friend", f -> rel.stream().anyMatch(x -> x == f));
            return null;
        });
        s.api("api/subUserFriend/deleteSubUserFriend", r -> {
            if (db.delete("friend", f -> f.num("id") == r.l("id") && (f.num("appUserId") == r.appUserId
                    || f.num("appUserIdFriend") == r.appUserId)) == 0) {
                throw new ApiError(9004, "no such friend");
            }
            return null;
        });
        s.api("api/subUserFriend/updateFriendStatus", r -> {
            long other = r.l("appUserIdFriend");
            List<Row> rel = relation(r.appUserId, other, -1);
            for (Row f : rel) {
                f.put("friendStatus", r.s("friendStatus"));
                f.put("updateTime", now());
            }
            // accepted: my main member is open to the friend too (the app adds only the others), under
            // the friend's remark for me, else its nickname
            Row main = mainSubUser(r.appUserId);
            if (r.l("friendStatus") == 1 && main != null && rel.stream().noneMatch(f -> f.num("appUserId") == r.appUserId
                    && f.num("subUserId") == main.num("subUserId"))) {
                Row theirs = rel.stream().filter(f -> f.num("appUserId") == other).findFirst().orElse(null);
                Object name = theirs == null || theirs.get("remarkNameFriend") == null ? main.get("nickname")
                        : theirs.get("remarkNameFriend");
                db.insert("friend", "id", map("appUserId", r.appUserId, "subUserId", main.num("subUserId"), "appUserIdFriend", other,
                        "subUserIdFriend", theirs == null ? 0 : theirs.num("subUserId"), "remarkName", name, "userFlag", 1, "friendStatus", 1,
                        "createTime", now(), "updateTime", now()));
            }
            return null;
        });
        s.api("api/subUserFriend/updateSubUserFriend", r -> {
            Row f = db.byId("friend", "id", r.l("id"));
            if (f == null || (f.num("appUserId") != r.appUserId && f.num("appUserIdFriend") != r.appUserId)) {
                throw new ApiError(ERR_PARAMETER, "no such friend");
            }
            f.put("remarkName", r.opt("remarkName"));
            f.put("updateTime", now());
            return null;
        });
        // system messages: userId is the receiver
        s.api("api/sysMsg/saveOrUpdateSysMsg", r -> {
            if (sent(r, "id")) {
                Row m = db.byId("sysMsg", "id", r.l("id"));
                if (m == null || (m.num("userId") != r.appUserId && m.num("fromUserId") != r.appUserId)) {
                    throw new ApiError(ERR_PARAMETER, "no such message");
                }
                update(m, r, "msgTitle", "msgTxt", "msgType", "urlJsonParams", "readNum");
                return m;
            }
            if (db.byId("account", "appUserId", r.l("userId")) == null) throw new ApiError(ERR_USER_NOT_EXIST, "no such user");
            Map<String, Object> f = fields(r);
            f.put("fromUserId", r.appUserId);
            f.putIfAbsent("readNum", 0);
            f.put("createTime", now());
            return db.insert("sysMsg", "id", f);
        });
        s.api("api/sysMsg/getSysMsgPage", r -> {
            List<Row> rows = db.where("sysMsg", m -> m.num("userId") == r.appUserId
                    && (r.opt("readNum") == null || m.is("readNum", r.opt("readNum"))));
            Store.sort(rows, r.opt("sortColumns") == null ? "createTime desc" : r.opt("sortColumns"), "id");
            int total = rows.size();
            return map("list", Store.page(rows, r.l("start", 1), r.l("pageSize", 20), 1), "total", total);
        });
        // feedback: listed once answered (answerReadStatus 0 unread answer, 1 read)
        s.api("api/user/feedback", r -> {
            if (sent(r, "fid")) {
                own("feedback", "fid", r.l("fid"), r.appUserId, ERR_PARAMETER).put("answerReadStatus", r.s("answerReadStatus"));
                return null;
            }
            Map<String, Object> f = fields(r);
            f.remove("answerReadStatus");
            f.put("appUserId", r.appUserId);
            f.put("createTime", now());
            return db.insert("feedback", "fid", f);
        });
        s.api("api/user/getFeedbackList", r -> {
            Set<String> status = new HashSet<>(Arrays.asList(r.q.getOrDefault("answerReadStatusArry", "0,1").split(",")));
            List<Row> rows = db.where("feedback", f -> f.num("appUserId") == r.appUserId
                    && f.get("answerReadStatus") != null && status.contains(f.str("answerReadStatus")));
            Store.sort(rows, null, "fid");
            return Store.page(rows, r.l("pageNum", 1), r.l("pageSize", 20), 1);
        });
        s.api("api/user/getFeedbackCount", r -> db.where("feedback", f -> f.num("appUserId") == r.appUserId
                && f.is("answerReadStatus", r.q.getOrDefault("answerReadStatus", "0"))).size());
        // support staff answering a feedback (what the maker's back office does)
        s.open("stub/feedback/answer", r -> {
            Row f = db.byId("feedback", "fid", r.l("fid"));
            if (f == null) throw new ApiError(ERR_PARAMETER, "no such feedback");
            f.putAll(map("answer", r.s("answer"), "answerTime", now(), "answerReadStatus", 0));
            return null;
        });
    }

    // ------------------------------------------------------------------ products, devices online, weather, files

    private void misc() {
        // the maker's back office: product customisation (name, icons, shop links) per cid/vid/pid
        s.open("stub/product", r -> {
            Map<String, Object> f = fields(r);
            f.putIfAbsent("vid", "0");
            f.putIfAbsent("pid", "0");
            db.delete("product", p -> p.is("cid", f.get("cid")) && p.is("vid", f.get("vid")) && p.is("pid", f.get("pid")));
            f.put("createTime", String.valueOf(now()));
            return db.insert("product", "id", f);
        });
        // a Wi-Fi device that joined the network reports itself (then the app finds it by chip id)
        s.open("device/online", r -> {
            db.delete("chip", c -> c.is("chipId", r.s("chipId")));
            return db.insert("chip", "id", fields(r));
        });
        // discover page: no articles here
        CloudServer.Handler none = r -> map("content", new ArrayList<>(), "totalElements", 0);
        s.api("api/appServices/getRotations", none);
        s.api("api/appServices/getList", none);
        // weather: no weather service here; a plain value per place and day, in the beans' shape
        s.open("api/weather/now", r -> {
            int[] w = weather(r);
            return map("weatherData", s.gson.toJson(map("tmp", String.valueOf(w[0]), "cond_code", String.valueOf(w[1]),
                    "cond_txt", condText(w[1]))));
        });
        s.open("api/weather/forecast", r -> {
            int[] w = weather(r);
            return map("weatherData", s.gson.toJson(map("tmp_min", String.valueOf(w[0] - 4), "tmp_max", String.valueOf(w[0] + 4),
                    "cond_code_d", String.valueOf(w[1]), "cond_code_n", String.valueOf(w[2]),
                    "cond_txt_d", condText(w[1]), "cond_txt_n", condText(w[2]))));
        });
        // multipart upload (form field "file"); answers the stored file's address
        s.api("api/file/upload", r -> {
            byte[][] part = filePart(r);
            String key = "upload/" + r.appUserId + "/" + now() + "_" + new String(part[0], StandardCharsets.UTF_8);
            s.putFile(key, part[1]);
            return s.url() + key;
        });
    }

    private static final int[] COND = {100, 101, 104, 305};

    private static int[] weather(Req r) {
        // Unlike a real weather service, which reports measured conditions, this stub derives
        // everything from the hash of city plus date, so one place and day get the same answer on
        // every call. The temperature is 8 plus the hash modulo 20, giving 8 to 27. The day
        // condition is COND at the hash modulo 4, and the night condition is COND at the hash
        // divided by 7, modulo 4.
        int h = Math.abs((r.q.getOrDefault("city", "") + r.q.getOrDefault("date", "")).hashCode());
        return new int[]{8 + h % 20, COND[h % COND.length], COND[(h / 7) % COND.length]};
    }

    private static String condText(int code) {
        switch (code) {
            case 100:
                return "Sunny";
            case 101:
                return "Cloudy";
            case 104:
                return "Overcast";
            default:
                return "Light rain";
        }
    }

    /** {file name, content} of the multipart part named "file". */
    private static byte[][] filePart(Req r) {
        String ct = r.contentType == null ? "" : r.contentType;
        int b = ct.indexOf("boundary=");
        if (b < 0) throw new ApiError(ERR_PARAMETER, "not multipart");
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + ct.substring(b + 9).replace("\"", ""))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0 || !part.contains("name=\"file\"")) continue;
            String head = part.substring(0, end);
            int fn = head.indexOf("filename=\"");
            String name = fn < 0 ? "file" : head.substring(fn + 10, head.indexOf('"', fn + 10));
            String data = part.substring(end + 4, part.length() - 2);
            return new byte[][]{name.getBytes(StandardCharsets.UTF_8), data.getBytes(StandardCharsets.ISO_8859_1)};
        }
        throw new ApiError(ERR_PARAMETER, "no file part");
    }
}
