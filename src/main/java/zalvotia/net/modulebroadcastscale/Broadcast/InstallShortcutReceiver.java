/*
 * Receiver whose onReceive does nothing, so any broadcast delivered to it is accepted and dropped.
 */
package zalvotia.net.modulebroadcastscale.Broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InstallShortcutReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
