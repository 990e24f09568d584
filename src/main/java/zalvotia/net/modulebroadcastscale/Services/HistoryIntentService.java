package zalvotia.net.modulebroadcastscale.Services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public class HistoryIntentService extends IntentService {
    private static final String ACTION_FOO = "cn.net.zalvotia.modulebodyfatscale.Services.action.FOO";
    private static final String ACTION_BAZ = "cn.net.zalvotia.modulebodyfatscale.Services.action.BAZ";

    private static final String EXTRA_PARAM1 = "cn.net.zalvotia.modulebodyfatscale.Services.extra.PARAM1";
    private static final String EXTRA_PARAM2 = "cn.net.zalvotia.modulebodyfatscale.Services.extra.PARAM2";

    public HistoryIntentService() {
        super("HistoryIntentService");
    }

    /**
     * Starts this service to perform action Baz with the given parameters. If
     * the service is already performing a task this action will be queued.
     *
     * @see IntentService
     */
    public static void startActionBaz(Context context, String param1, String param2) {
        // The intent targets this class explicitly, so the action string only selects behaviour
        // inside onHandleIntent.
        Intent intent = new Intent(context, HistoryIntentService.class);
        intent.setAction(ACTION_BAZ);
        intent.putExtra(EXTRA_PARAM1, param1);
        intent.putExtra(EXTRA_PARAM2, param2);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService may pass null when the process was restarted after a kill; the action is
        // read without acting on it.
        if (intent != null) {
            intent.getAction();
        }
    }

    private void getAllData() {
    }


}
