/*
 * Drives the app's own *HttpUtils classes against the shared stub cloud server and turns their
 * asynchronous callbacks into plain return values for tests. Each helper passes a listener that
 * stores the result in an AtomicReference. await then pumps the Robolectric main looper until that
 * reference is set. On failure, listeners store a non-null placeholder so await returns instead of
 * timing out. register must run before login or newAccount for an address; inside it, the code is
 * sent, then checked against the value the server recorded, and only then is the account created.
 */
package com.normevik.httplib;

import android.os.Looper;

import com.normevik.httplib.app.bean.HttpUser;
import com.normevik.httplib.app.bean.LoginBean;
import com.normevik.httplib.app.user.CodeHttpUtils;
import com.normevik.httplib.app.user.LoginHttpUtils;
import com.normevik.httplib.app.user.RegisteredHttpUtils;
import com.normevik.httplib.app.bean.RegisteredBean;
import com.normevik.httplib.userdata.UserDataHttpUtils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * For tests that go through the app's *HttpUtils to the stub cloud server (one per JVM, started
 * on a free port; the app's server setting points at it).
 */
public final class HttpTestSupport {
    private HttpTestSupport() {
    }

    public static CloudServer server() {
        return CloudServer.shared();
    }

    /** Runs the main looper (where Retrofit delivers callbacks) until the callback has set ref. */
    public static <T> T await(AtomicReference<T> ref) {
        // Polls for at most 10 s of wall time; each round runs every task queued on the main
        // looper, then sleeps 5 ms so work on other threads can finish.
        long end = System.currentTimeMillis() + 10_000;
        while (ref.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and keeps looping; later sleeps then throw at once,
                // so polling continues without pause until the answer or the deadline.
                Thread.currentThread().interrupt();
            }
        }
        // On timeout the test fails here with this message instead of returning null.
        assertNotNull("no answer from the server", ref.get());
        return ref.get();
    }

    /** The password as the app sends it (MD5 hex). */
    public static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            // BigInteger drops leading zero bytes, so %032x pads back to 32 hex digits; a digest
            // starting with byte 0x0a yields a string starting "0a", not "a".
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            // The checked exception from getInstance is wrapped so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    public static LoginBean login(String username, String password) {
        AtomicReference<LoginBean> got = new AtomicReference<>();
        // The password is sent through md5, the same way register sends it, so one plain password
        // works for both; "{}" and "alias" are passed as they stand.
        new LoginHttpUtils().postLoginUser(username, md5(password), "{}", "alias", new LoginHttpUtils.OnLoginListener() {
            @Override
            public void onFailed() {
                // An empty bean marks failure so await returns; callers then read its code.
                got.set(new LoginBean());
            }

            @Override
            public void onSuccess(LoginBean loginBean) {
                got.set(loginBean);
            }
        });
        return await(got);
    }

    /** Registers the address the way the register screen does (code, check, register). */
    public static void register(String email, String password) {
        // Gets the shared server before the first request is made.
        server();
        AtomicReference<Object> sent = new AtomicReference<>();
        // First of three ordered steps; the cast below holds because codeListener only ever stores
        // a BaseHttpBean.
        new CodeHttpUtils().sendCode(email, 1, 1, "en", codeListener(sent));
        assertEquals(200, ((BaseHttpBean) await(sent)).getCode());
        AtomicReference<Object> checked = new AtomicReference<>();
        // lastCode reads the code the server issued for this address, so this check must follow
        // the send above.
        new CodeHttpUtils().checkCode(email, 1, server().lastCode(email), codeListener(checked));
        assertEquals(200, ((BaseHttpBean) await(checked)).getCode());
        AtomicReference<RegisteredBean> reg = new AtomicReference<>();
        // The room names are passed with the registration; DeviceHttpUtilsTest relies on a new
        // account's first home having at least two rooms.
        new RegisteredHttpUtils().postRegisteredUser(email, md5(password), "living_room,bedroom", new RegisteredHttpUtils.OnRegisteredListener() {
            @Override
            public void onFailed() {
                reg.set(new RegisteredBean());
            }

            @Override
            public void onSuccess(RegisteredBean registeredBean) {
                reg.set(registeredBean);
            }
        });
        assertEquals(200, await(reg).getCode());
    }

    /** A new account, signed in. */
    public static LoginBean newAccount(String email) {
        // Every account made here shares the password "secret1", which tests reuse when they sign
        // in again.
        register(email, "secret1");
        LoginBean bean = login(email, "secret1");
        assertEquals(200, bean.getCode());
        return bean;
    }

    public static long mainSubUserId(LoginBean bean) {
        for (HttpUser u : bean.getData().getSubUserList()) {
            // userFlag is boxed and may be null, so it is checked before comparing; the first
            // member flagged 1 is returned.
            if (u.getUserFlag() != null && u.getUserFlag() == 1) return u.getSubUserId();
        }
        throw new AssertionError("no main member");
    }

    /** A weight (kg) of the member kept on the server, as a weighing now with another phone leaves it. */
    public static void uploadWeight(long appUserId, String token, long subUserId, String weight) {
        AtomicReference<Object> up = new AtomicReference<>();
        // Uses the current time, and the last numeric argument is the weight times 1000, rounded:
        // "72.5" gives 72500. A weight that is not a number throws NumberFormatException before
        // any request.
        new UserDataHttpUtils().uploadWeightRecord(appUserId, token, subUserId, 0L, System.currentTimeMillis(), 0,
                weight, 0, "", Math.round(Float.parseFloat(weight) * 1000), new UserDataHttpUtils.OnUserDataListener() {
                    @Override
                    public void onSuccess(Object o) {
                        up.set(o);
                    }

                    @Override
                    public void onFailed(Object o) {
                        // A sentinel string marks failure so the assertion below can tell it apart
                        // from any success object.
                        up.set("failed");
                    }
                });
        assertNotEquals("failed", await(up));
    }

    /**
     * Shared by both code steps of register; a failure stores an empty BaseHttpBean so await still
     * returns.
     */
    private static CodeHttpUtils.OnCodeListener codeListener(AtomicReference<Object> ref) {
        return new CodeHttpUtils.OnCodeListener() {
            @Override
            public void onFailed() {
                ref.set(new BaseHttpBean());
            }

            @Override
            public void onSuccess(BaseHttpBean httpBean) {
                ref.set(httpBean);
            }
        };
    }
}
