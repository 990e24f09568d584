/*
 * Receiver that calls back its owner when the theme-change action arrives; the callback is fixed
 * at construction and every other action is ignored.
 */
package cn.net.zalvotia.modulebodyfatscale.Broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ChageThemeBroadcast extends BroadcastReceiver {
    /**
     * The sender and the receiver's intent filter must both use this exact action string.
     */
    public   static  final   String ChageTheme= "cn.net.zalvotia.modulebodyfatscale.Broadcast.ChageTheme";

    private  ChageThemeCallback chageThemeCallback ;
    public ChageThemeBroadcast(ChageThemeCallback callback){
        this.chageThemeCallback=callback;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(ChageTheme)) {
            chageThemeCallback.tochageTheme();
        }

    }

    public   interface  ChageThemeCallback{
        public   void  tochageTheme();
    }
}
