/*
 * Checks that a body-fat measurement is posted to Fitbit's body log when the member has Fitbit
 * switched on for this scale. A local HttpServer takes the place of the Fitbit endpoint: the
 * static FitbitUtils.BODY_LOG_URL is rewritten before each test and restored after it. The
 * server's handler records each request's path with its Authorization header and query, and the
 * test polls that record for the weight and fat entries.
 */
package cn.net.zalvotia.modulebodyfatscale.Fragment;

import static cn.net.zalvotia.modulebodyfatscale.BodyFatTestSupport.await;
import static org.junit.Assert.assertTrue;

import com.normevik.modulethird.fitbit.FitbitUtils;
import com.normevik.modulethird.utils.SPThird;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import cn.net.zalvotia.modulebodyfatscale.BodyFatTestSupport;

/**
 * Job 26: with Fitbit (and Google Fit) turned on for the member on this scale, a new body-fat
 * result is sent to Fitbit's body log: weight in kg and body fat, with the saved token.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.normevik.modulebase.BaseApplication.class)
public class ThirdSyncTest {

    private HttpServer fitbit;
    /**
     * Keyed by request path; each value is the Authorization header and the query joined by "|".
     * It is concurrent because the server's handler thread writes it while the test thread reads
     * it.
     */
    private final Map<String, String> logged = new ConcurrentHashMap<>();
    private String logUrl;

    @Before
    public void setUp() throws Exception {
        // stands in for Fitbit's Web API: records what the app logs
        fitbit = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        fitbit.createContext("/", exchange -> {
            logged.put(exchange.getRequestURI().getPath(), exchange.getRequestHeaders().getFirst("Authorization") + "|"
                    + exchange.getRequestURI().getQuery());
            byte[] answer = "{}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        fitbit.start();
        logUrl = FitbitUtils.BODY_LOG_URL;
        // The path keeps the "/1/user/-/body/log/" shape, so the app's weight.json and fat.json
        // requests arrive at the paths the test looks up.
        FitbitUtils.BODY_LOG_URL = "http://127.0.0.1:" + fitbit.getAddress().getPort() + "/1/user/-/body/log/";
    }

    @After
    public void tearDown() {
        // BODY_LOG_URL is static and shared by every test in the process, so it is put back before
        // the server it points at is stopped.
        FitbitUtils.BODY_LOG_URL = logUrl;
        fitbit.stop(0);
    }

    @Test
    public void aResultIsLoggedToFitbit() {
        BodyFatTestSupport t = BodyFatTestSupport.bound("bf-fitbit-sync@example.com", 14);
        // The token is stored as JSON; access_token "acc-1" is what must come back as "Bearer
        // acc-1".
        SPThird.getInstance().saveFitBitToken("{\"access_token\":\"acc-1\",\"refresh_token\":\"ref-1\",\"user_id\":\"U1\"}");
        // Both switches are stored per sub-user and device, so they must match the member and
        // scale the measurement belongs to.
        SPThird.getInstance().saveIsOpenFitBit(t.user.getSubUserId(), t.deviceId, true);
        SPThird.getInstance().saveIsOpenHealthkit(t.user.getSubUserId(), t.deviceId, true);
        t.open();
        t.scale.measure(Map.of("weight", 70.5, "impedance", 500.0));
        await("weight logged", () -> logged.containsKey("/1/user/-/body/log/weight.json"));
        String weight = logged.get("/1/user/-/body/log/weight.json");
        // The logged value is itself the failure message, so a mismatch shows exactly what the app
        // sent.
        assertTrue(weight, weight.startsWith("Bearer acc-1|") && weight.contains("weight=70.5"));
        await("fat logged", () -> logged.containsKey("/1/user/-/body/log/fat.json"));
        // Only the presence of a fat parameter is checked, since its value is derived by the
        // module rather than given by the test.
        assertTrue(logged.get("/1/user/-/body/log/fat.json").contains("fat="));
    }
}
