package com.normevik.elink;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.normevik.elink.activity.user.http.LoginDataUtils;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.HttpConfig;
import com.normevik.httplib.HttpTestSupport;
import com.normevik.httplib.app.bean.ListFamilyBean;
import com.normevik.httplib.app.bean.LoginBean;
import com.normevik.httplib.app.family.FamilyHttpUtils;
import com.normevik.httplib.device.DeviceHttpUtils;
import com.normevik.httplib.device.bean.AddDeviceBean;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.UserDataHelper;
import com.normevik.modulethird.utils.SPThird;
import com.normevik.httplib.RetrofitUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;
import java.util.function.BooleanSupplier;

import host.ARouterRegister;
import stubserver.CloudServer;
import zalvotia.net.ailipushlibrary.AliPushUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * For tests that run the main app's screens against the stub cloud server: the app (MyApplication)
 * has started; start() points its process-wide stores at this test's application and registers
 * the ARouter routes (the job of the arouter-register build plugin).
 */
public class AppTestSupport {
    protected AppTestSupport() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static CloudServer server() {
        return CloudServer.shared();
    }

    /**
     * The app keeps SP, the database and a toast in static singletons made by the first test's
     * application; each test gets them made anew from its own application.
     */
    public static void start() {
        server();
        Application app = app();
        reset(DBHelper.class, "instance");
        reset(SP.class, "instance");
        reset(SPThird.class, "instance");
        reset(MyToast.class, "mToast");
        // the push wrapper keeps the callbacks of the last test's screens
        reset(AliPushUtils.class, "instance");
        // FileProvider keeps the folders of the first application it served (a test's own folders)
        clearMap(FileProvider.class, "sCache");
        DBHelper.init(app);
        SP.init(app);
        SPThird.init(app);
        // UserDataHelper keeps the database helpers of the first test's application: made anew
        renewUserDataHelper();
        // as the app's Application does (a test under BaseApplication may be the first to get here)
        ARouter.init(app);
        ARouterRegister.register(app);
    }

    protected static void renewUserDataHelper() {
        try {
            java.lang.reflect.Constructor<UserDataHelper> c = UserDataHelper.class.getDeclaredConstructor();
            c.setAccessible(true);
            Field f = Class.forName(UserDataHelper.class.getName() + "$DBUserDataHold").getDeclaredField("dbUserDataHelper");
            f.setAccessible(true);
            f.set(null, c.newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new account on the server, signed in here as the login screen does it. */
    public static LoginBean signIn(String email) {
        LoginBean bean = HttpTestSupport.newAccount(email);
        keepSession(bean);
        return bean;
    }

    /** Stores a sign-in the way the app does (SP, members, homes, rooms, devices). */
    public static void keepSession(LoginBean bean) {
        // the push alias HttpTestSupport.login sends, kept as the sign-in screen keeps it
        SP.getInstance().put(HttpConfig.PUSHPREFIX, "alias");
        AtomicBoolean done = new AtomicBoolean();
        LoginDataUtils utils = new LoginDataUtils();
        utils.setListener(() -> done.set(true));
        utils.saveLoginData(bean);
        waitFor(done::get);
    }

    /**
     * A device added on the server to the first room of the account's first home, as the main app's
     * binding screens add it, and its local row with what they store (not saved yet: the caller adds
     * its module's fields).
     */
    public static Device addDevice(long appUserId, String token, String name, String mac, int type, int vid, int pid,
                                   String supportUnit, String version) {
        AtomicReference<ListFamilyBean> homes = new AtomicReference<>();
        new FamilyHttpUtils().getListFamily(appUserId, token, new FamilyHttpUtils.OnListFamilyListener() {
            @Override
            public void onSuccess(ListFamilyBean bean) {
                homes.set(bean);
            }

            @Override
            public void onFailed(String error) {
                homes.set(new ListFamilyBean());
            }
        });
        long roomId = HttpTestSupport.await(homes).getData().get(0).getRoomList().get(0).getRoomId();
        AtomicReference<AddDeviceBean> added = new AtomicReference<>();
        new DeviceHttpUtils().postAddDevice(appUserId, token, roomId, name, mac, type, vid, pid, supportUnit, version,
                new DeviceHttpUtils.OnAddDeviceListener() {
                    @Override
                    public void onSuccess(AddDeviceBean bean) {
                        added.set(bean);
                    }

                    @Override
                    public void onFailed(AddDeviceBean bean) {
                        added.set(bean);
                    }
                });
        assertEquals(200, HttpTestSupport.await(added).getCode());
        Device device = new Device();
        device.setDeviceId(added.get().getData().getDeviceId());
        device.setAppUserId(appUserId);
        device.setRoomId(roomId);
        device.setShareId(-1L);
        device.setDeviceName(name);
        device.setMac(mac);
        device.setType(type);
        device.setVid(vid);
        device.setPid(pid);
        device.setCreateTime("2024-01-01 10:00:00");
        return device;
    }

    /** Runs the main looper (server answers arrive there) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** A context whose resources hold back each raw read, so each decode, until {@code release} counts down. */
    public static Context decodingAfter(Context base, CountDownLatch release) {
        Resources res = base.getResources();
        Resources slow = new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
            @Override
            public InputStream openRawResource(int id, TypedValue value) {
                try {
                    release.await();
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                return super.openRawResource(id, value);
            }
        };
        return new ContextWrapper(base) {
            @Override
            public Resources getResources() {
                return slow;
            }
        };
    }

    /** Lets the app's clock run (delayed messages). */
    public static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits for the app to start the given screen and returns its intent. */
    public static Intent started(Class<? extends Activity> cls) {
        Intent[] next = new Intent[1];
        waitFor(() -> {
            next[0] = shadowOf(app()).getNextStartedActivity();
            return next[0] != null && next[0].getComponent() != null
                    && cls.getName().equals(next[0].getComponent().getClassName());
        });
        return next[0];
    }

    /** Waits for the app to start the given screen and shows it. */
    public static <T extends Activity> T open(Class<T> cls) {
        return Robolectric.buildActivity(cls, started(cls)).setup().get();
    }

    public static <T extends Activity> T launch(Class<T> cls) {
        return Robolectric.buildActivity(cls, new Intent(app(), cls)).setup().get();
    }

    public static void click(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(id).performClick());
    }

    public static void type(Activity activity, int id, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Presses a button of the dialog on top. */
    public static void clickInDialog(int id) {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        assertTrue(dialog.findViewById(id).performClick());
    }

    /** Presses a button of the popup window on top. */
    public static void clickInPopup(int id) {
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertNotNull("no popup", popup);
        assertTrue(popup.getContentView().findViewById(id).performClick());
    }

    /** Waits until the last toast has the text of the string resource. */
    public static void waitForToast(int stringId) {
        String text = app().getString(stringId);
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static void assertToast(int stringId) {
        assertEquals(app().getString(stringId), ShadowToast.getTextOfLatestToast());
    }

    /**
     * True once every request the app sent has its answer (its callback may still wait on the main
     * looper, ahead of any request sent after this).
     */
    public static boolean requestsAnswered() {
        return ((OkHttpClient) RetrofitUtils.getRetrofit().callFactory()).dispatcher().runningCallsCount() == 0;
    }

    /**
     * Lets ms of the app's clock pass (BLE frames, handler delays).
     */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Runs the main looper, letting the app's clock and real time pass too (server answers come
     * from other threads), until the condition holds.
     */
    public static void await(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle(20);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue(what, done.getAsBoolean());
    }

    /** Shows the screen the given one started last (it must be of the given type). */
    public static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    public static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        idle(50);
        return c;
    }

    /**
     * Every text shown in the view tree.
     */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The text the view of this id shows. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The item view at the position, the list scrolled to it and laid out.
     */
    public static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        int size = View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY);
        rv.measure(size, size);
        rv.layout(0, 0, 1200, 1200);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The dialog of this type the fragment manager (or a fragment in it) shows, or null.
     */
    public static <T extends Fragment> T dialog(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
            T inChild = f.isAdded() ? dialog(f.getChildFragmentManager(), type) : null;
            if (inChild != null) {
                return inChild;
            }
        }
        return null;
    }

    /**
     * A private field of a screen or view (state the screen keeps but does not show as text).
     */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object o, String name) {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException(name);
    }

    public static void clearMap(Class<?> cls, String field) {
        try {
            Field f = cls.getDeclaredField(field);
            f.setAccessible(true);
            ((java.util.Map<?, ?>) f.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sets a static field to null (a singleton made anew on its next use). */
    public static void reset(Class<?> c, String field) {
        try {
            Field f = c.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
