// Stands in for the Aliyun mobile push service (its SDK is not served here, its cloud not to be
// had) behind the app's push wrapper zalvotia.net.ailipushlibrary.AliPushUtils: the phone binds an
// alias, a server pushes a message to an alias, and the receiver the phone bound gets it on the main
// thread, as the push SDK's receiver does. In memory: the server and the app run in one process
// here (README's start and the tests).
package standin.push;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

public final class PushService {
    private static final Map<String, Consumer<String>> BOUND = new ConcurrentHashMap<>();

    private PushService() {
    }

    /** This phone takes the messages sent to alias (an alias is bound to one phone at a time). */
    public static void bindAlias(String alias, Consumer<String> receiver) {
        BOUND.put(alias, receiver);
    }

    public static void unbindAlias(String alias) {
        BOUND.remove(alias);
    }

    /** Sends message to the phone that bound alias; false when none has. */
    public static boolean push(String alias, String message) {
        Consumer<String> receiver = alias == null ? null : BOUND.get(alias);
        if (receiver == null) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(() -> receiver.accept(message));
        return true;
    }
}
