/*
 * Background IntentService. startActionBaz starts it with ACTION_BAZ and two string extras.
 * IntentService calls onHandleIntent on its own worker thread for one intent at a time. That
 * method reads only the intent's action, so the two extras are not read here.
 */
package cn.net.zalvotia.modulebodyfatscale.Services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public class HistoryIntentService extends IntentService {

    private static final String ACTION_FOO = "cn.net.zalvotia.modulebodyfatscale.Services.action.FOO";
    private static final String ACTION_BAZ = "cn.net.zalvotia.modulebodyfatscale.Services.action.BAZ";

    private static final String EXTRA_PARAM1 = "cn.net.zalvotia.modulebodyfatscale.Services.extra.PARAM1";
    private static final String EXTRA_PARAM2 = "cn.net.zalvotia.modulebodyfatscale.Services.extra.PARAM2";

    /**
     * IntentService needs a public no-argument constructor so the system can create it; the string
     * names its worker thread.
     */
    public HistoryIntentService() {
        super("HistoryIntentService");
    }

    public static void startActionBaz(Context context, String param1, String param2) {
        Intent intent = new Intent(context, HistoryIntentService.class);
        intent.setAction(ACTION_BAZ);
        intent.putExtra(EXTRA_PARAM1, param1);
        intent.putExtra(EXTRA_PARAM2, param2);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            intent.getAction();

        }
    }

    private void getAllData() {

    }


}
