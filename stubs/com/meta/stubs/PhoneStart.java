/*
 * The start: does the phone's part. It starts the stand-in verification server and ad host, opens
 * MainActivity from the launcher and taps its buttons in the order that -Dtaps lists (init, ad),
 * printing each toast and each log line as they come. Options: -Dwithout=server or -Dwithout=host
 * leaves a stand-in out, -Dplay sets the host's play order, -DlogLevel=3 turns the SDK's log on.
 * Run: mvn -q test -Dtest=PhoneStart -Dtaps=init,ad
 */
package com.meta.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.util.Log;

import com.meta.android.mpg.cm.MetaAdApi;
import com.meta.android.mpg.demo.MainActivity;
import com.meta.android.mpg.demo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhoneStart {
    private int toastsPrinted;
    private int logsPrinted;

    @Test
    public void start() throws Exception {
        String without = System.getProperty("without", "");
        VerificationServer server = VerificationServer.start(0);
        if (without.contains("server")) {
            server.stop();
        }
        AdHost host = new AdHost(RuntimeEnvironment.getApplication());
        if (!without.contains("host")) {
            host.install();
        }
        if (System.getProperty("logLevel") != null) {
            MetaAdApi.get().setLogLevel(Integer.getInteger("logLevel"));
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (String tap : System.getProperty("taps", "init,ad").split(",")) {
            System.out.println("> tap " + tap);
            int toastsBefore = ShadowToast.shownToastCount();
            activity.findViewById(tap.equals("init") ? R.id.initAdBtn : R.id.adBtn).performClick();
            if (!host.runUntil(() -> printNew() > toastsBefore)) {
                System.out.println("> no answer");
            }
        }
    }

    /** Prints the log lines and the toast that came since the last call; returns the toast count. */
    private int printNew() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; logsPrinted < logs.size(); logsPrinted++) {
            ShadowLog.LogItem item = logs.get(logsPrinted);
            if (item.tag.startsWith("MetaAd")) {
                System.out.println("log " + item.tag + ": " + item.msg);
            }
        }
        if (toastsPrinted < ShadowToast.shownToastCount()) {
            toastsPrinted = ShadowToast.shownToastCount();
            System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        }
        return toastsPrinted;
    }
}
