/*
 * Receives broadcasts and, only when the intent's action equals the ChageTheme constant, calls the
 * callback given at construction. This lets a screen react to a theme change without knowing who
 * sent it; intents with any other action are ignored.
 */
package zalvotia.net.eightscale.BroadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ChageThemeBroadcast extends BroadcastReceiver {
    private ChageThemeCallback chageThemeCallback;
    public final static String ChageTheme = "zalvotia.net.eightscale.BroadcastReceiver.ChageTheme";

    public ChageThemeBroadcast(ChageThemeCallback chageThemeCallback) {
        this.chageThemeCallback = chageThemeCallback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ChageTheme)) {
            chageThemeCallback.tochageTheme();
        }
    }

    public interface ChageThemeCallback {
        void tochageTheme();
    }
}
