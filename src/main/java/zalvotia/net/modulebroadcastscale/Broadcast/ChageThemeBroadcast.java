/*
 * Receiver that forwards one broadcast action, the ChageTheme string, to a callback supplied at
 * construction; any other action is ignored.
 */
package zalvotia.net.modulebroadcastscale.Broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ChageThemeBroadcast extends BroadcastReceiver {

    public static final String ChageTheme = "cn.net.zalvotia.modulebodyfatscale.Broadcast.ChageTheme";
    private ChageThemeCallback chageThemeCallback;

    public ChageThemeBroadcast(ChageThemeCallback chageThemeCallback) {
        this.chageThemeCallback = chageThemeCallback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(ChageTheme)) {
            // Runs the callback synchronously inside onReceive, so its work shares the receiver's
            // time limit.
            chageThemeCallback.tochageTheme();
        }
    }

    public interface ChageThemeCallback {
        void tochageTheme();
    }
}
