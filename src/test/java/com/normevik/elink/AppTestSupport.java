package com.normevik.elink;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.core.content.FileProvider;

import com.normevik.elink.activity.user.http.LoginDataUtils;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.HttpTestSupport;
import com.normevik.httplib.app.bean.LoginBean;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulethird.utils.SPThird;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import host.ARouterRegister;
import stubserver.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * For tests that run the main app's screens against the stub cloud server: the app (MyApplication)
 * has started; start() points its process-wide stores at this test's application and registers
 * the ARouter routes (the job of the arouter-register build plugin).
 */
public final class AppTestSupport {
    private AppTestSupport() {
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
        clear(DBHelper.class, "instance");
        clear(SP.class, "instance");
        clear(SPThird.class, "instance");
        clear(MyToast.class, "mToast");
        // FileProvider keeps the folders of the first application it served (a test's own folders)
        clearMap(FileProvider.class, "sCache");
        DBHelper.init(app);
        SP.init(app);
        SPThird.init(app);
        ARouterRegister.register(app);
    }

    /** A new account on the server, signed in here as the login screen does it. */
    public static LoginBean signIn(String email) {
        LoginBean bean = HttpTestSupport.newAccount(email);
        keepSession(bean);
        return bean;
    }

    /** Stores a sign-in the way the app does (SP, members, homes, rooms, devices). */
    public static void keepSession(LoginBean bean) {
        AtomicBoolean done = new AtomicBoolean();
        LoginDataUtils utils = new LoginDataUtils();
        utils.setListener(() -> done.set(true));
        utils.saveLoginData(bean);
        waitFor(done::get);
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

    private static void clearMap(Class<?> cls, String field) {
        try {
            Field f = cls.getDeclaredField(field);
            f.setAccessible(true);
            ((java.util.Map<?, ?>) f.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void clear(Class<?> cls, String field) {
        try {
            Field f = cls.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
