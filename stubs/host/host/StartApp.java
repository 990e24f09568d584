/*
 * Stand-in for the Android host (README's start): starts the cloud server replacement on 127.0.0.1, boots
 * the app in Robolectric from its Application and the launcher activity of its manifest, and follows the
 * screens it opens, printing each one (activity class and visible texts, dialogs and toasts).
 * Run: mvn test -Dtest=StartApp [-Ddevices=14,25]   (the device types the BLE stand-in puts in range)
 * Not a test: the name keeps it out of the test run.
 */
package host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.ble.BleStandIn;
import standin.wifi.WifiScaleStandIn;
import stubserver.CloudServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @BeforeClass
    public static void startServer() throws Exception {
        CloudServer.shared();
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ARouterRegister.register(app);
        System.out.println("[host] server " + System.getProperty("httplib.server.url") + ", devices in range: "
                + System.getProperty("devices", "none"));
        // Media files play as 0.3 s sounds (Robolectric's MediaPlayer needs to be told their length).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        BleStandIn.install(app);
        for (String type : System.getProperty("devices", "").split(",")) {
            if (type.trim().equals(String.valueOf(WifiScaleStandIn.TYPE))) {
                // the Wi-Fi scale has no BLE: it and the phone are on the same router
                WifiScaleStandIn.phoneOnWifi(app, "HomeWifi");
                WifiScaleStandIn.putInRange();
            } else if (!type.trim().isEmpty()) {
                BleStandIn.putInRange(Integer.parseInt(type.trim()));
            }
        }
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Dialog lastDialog = null;
        Toast lastToast = new Toast();
        for (int screen = 0; intent != null && screen < 20; screen++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            Intent next = null;
            for (int i = 0; i < 10 && next == null; i++) {
                ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
                next = shadowOf(app).getNextStartedActivity();
            }
            print(activity);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
                lastDialog = dialog;
                System.out.println("  [dialog] " + String.join(" | ", texts(dialog.getWindow().getDecorView())));
            }
            lastToast.print();
            intent = next;
            if (intent != null && intent.getComponent() == null) {
                System.out.println("[host] leaves the app: " + intent);
                intent = null;
            }
        }
        System.out.println("[host] no further screen");
    }

    private static void print(Activity activity) {
        System.out.println("[screen] " + activity.getClass().getName());
        System.out.println("  " + String.join(" | ", texts(activity.getWindow().getDecorView())));
    }

    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof EditText) {
            EditText e = (EditText) v;
            out.add("[" + (e.getText().length() > 0 ? e.getText() : e.getHint()) + "]");
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ImageView && v.getContentDescription() != null && v.hasOnClickListeners()) {
            out.add("(" + v.getContentDescription() + ")");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** Prints a toast once. */
    private static class Toast {
        private android.widget.Toast last;

        void print() {
            android.widget.Toast t = ShadowToast.getLatestToast();
            if (t != null && t != last) {
                last = t;
                System.out.println("  [toast] " + ShadowToast.getTextOfLatestToast());
            }
        }
    }
}
