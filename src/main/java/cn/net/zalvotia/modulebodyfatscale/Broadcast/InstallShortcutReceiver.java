/*
 * Broadcast receiver whose onReceive is empty, so every broadcast it gets is dropped without
 * effect.
 */
package cn.net.zalvotia.modulebodyfatscale.Broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InstallShortcutReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent data) {

    }
}
