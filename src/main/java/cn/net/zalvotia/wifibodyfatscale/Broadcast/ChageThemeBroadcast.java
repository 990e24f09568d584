/*
 * Receives broadcasts and calls the callback passed to the constructor when the intent's action
 * equals ChageTheme; any other action is ignored, and the receiver does no theme work itself.
 */
package cn.net.zalvotia.wifibodyfatscale.Broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ChageThemeBroadcast extends BroadcastReceiver {
    public static final String ChageTheme = "cn.net.zalvotia.wifibodyfatscale.Broadcast.ChageTheme";
    private ChageThemeCallback chageThemeCallback;

    public ChageThemeBroadcast(ChageThemeCallback chageThemeCallback){
        this.chageThemeCallback = chageThemeCallback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The comparison is an exact string match, so a sender must use this constant as the
        // action.
        if (intent.getAction().equals(ChageTheme)){
            chageThemeCallback.tochageTheme();
        }
    }

    public interface ChageThemeCallback{
        public void tochageTheme();
    }
}
