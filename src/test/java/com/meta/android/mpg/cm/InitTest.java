/*
 * Checks init's outcomes against VerificationServer. Bad arguments fail before any request, and an
 * unknown key or an unreachable server fails with 10001. After one success, later inits succeed
 * without asking the server again.
 */
package com.meta.android.mpg.cm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.meta.android.mpg.cm.api.InitCallback;
import com.meta.stubs.AdHost;
import com.meta.stubs.VerificationServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InitTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> results = new ArrayList<>();

    /**
     * Clears results and calls init with a callback that records each outcome. It then pumps the
     * looper and host until one arrives and returns the outcomes joined by "; ".
     */
    private String init(Application application, String appKey) throws Exception {
        results.clear();
        MetaAdApi.get().init(application, appKey, new InitCallback() {
            @Override
            public void onInitSuccess() {
                // Reads isInitialized inside the callback, so success must be reported only after
                // the flag is set.
                results.add("success, initialized " + MetaAdApi.get().isInitialized());
            }

            @Override
            public void onInitFailed(int errCode, String errMsg) {
                results.add(errCode + " " + errMsg);
            }
        });
        new AdHost(app).runUntil(() -> !results.isEmpty());
        return String.join("; ", results);
    }

    // The SDK is one instance for the whole class, so the cases run in this order.
    @Test
    public void verifiesTheAppKeyWithTheServer() throws Exception {
        VerificationServer server = VerificationServer.start(0);
        assertEquals("10004 params invalid", init(null, "YOUR_APP_ID"));
        assertEquals("10004 params invalid", init(app, ""));
        // A null application or an empty key is rejected with 10004, and no request reaches the
        // server.
        assertEquals(0, server.requests.get());

        assertEquals("10001 verification failed", init(app, "NOT_REGISTERED"));
        assertFalse(MetaAdApi.get().isInitialized());

        server.stop();
        // With the server stopped, the root URL property still points at its port, so the
        // connection fails and init reports a network error.
        assertEquals("10001 network error", init(app, "YOUR_APP_ID"));

        // Restarts on the same port so the stored root URL reaches a server again.
        server = VerificationServer.start(server.port());
        assertEquals("success, initialized true", init(app, "YOUR_APP_ID"));
        // NOT_REGISTERED now succeeds because the SDK is already initialized. A count of 1 on the
        // new server shows that only the previous init asked it.
        assertEquals("success, initialized true", init(app, "NOT_REGISTERED"));
        assertEquals(1, server.requests.get());
    }
}
