/*
 * Drives the process-wide SDK end to end. A show before init fails at once; init is verified by
 * VerificationServer. Then AdHost plays the video and banner ads, and their broadcast events reach
 * each RecordingCallback in order. Later steps rely on the init state and log level left by
 * earlier ones.
 */
package com.meta.android.mpg.cm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.meta.android.mpg.cm.api.IMetaAdApi;
import com.meta.stubs.AdHost;
import com.meta.stubs.VerificationServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    // The SDK is one instance for the whole class, so the cases run in this order.
    @Test
    public void showsAdsThroughTheHostOnceInitialized() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IMetaAdApi api = MetaAdApi.get();
        AdHost host = new AdHost(app).install();
        RecordingCallback early = new RecordingCallback();
        // Before init the callback gets failure 20003 synchronously, with no host round trip.
        api.showVideoAd(5, early);
        assertEquals(List.of("20003 uninitialized verification"), early.events);

        VerificationServer.start(0);
        api.init(app, "YOUR_APP_ID", null);
        // runUntil pumps the main looper and the host until the verification answer has been
        // posted back and the flag is set.
        assertTrue(host.runUntil(api::isInitialized));

        RecordingCallback video = new RecordingCallback();
        api.showVideoAd(5, video);
        assertTrue(host.runUntil(() -> video.events.size() == 3));
        assertEquals(List.of("show", "reward", "close"), video.events);
        // The host records the inner request intent, which carries the game package, the key
        // passed to init and the ad position.
        Intent request = host.requests.get(0);
        assertEquals(app.getPackageName(), request.getStringExtra("mpg_cm_pkg"));
        assertEquals("YOUR_APP_ID", request.getStringExtra("mpg_cm_key"));
        assertEquals(5, request.getIntExtra("mpg_cm_pos", 0));

        RecordingCallback interstitial = new RecordingCallback();
        api.showInterstitialAd(6, interstitial);
        // The interstitial fails with 30007 because install() offers only the video wrapper
        // action, not the interstitial one.
        assertEquals(List.of("30007 version not support"), interstitial.events);

        RecordingCallback banner = new RecordingCallback();
        api.showBannerAd(7, banner);
        assertTrue(host.runUntil(() -> banner.events.size() == 1));
        // Closing goes out as a banner operation broadcast; the host answers it with close.
        api.closeBannerAd();
        assertTrue(host.runUntil(() -> banner.events.size() == 2));
        assertEquals(List.of("show", "close"), banner.events);
        assertEquals(7, host.requests.get(1).getIntExtra("mpg_cm_pos", 0));

        api.setPersonalRecommendAd(true);
        assertTrue(host.runUntil(() -> host.personalRecommend != null));
        assertTrue(host.personalRecommend);

        // The default log level writes nothing until setLogLevel(Log.DEBUG).
        assertTrue(ShadowLog.getLogsForTag("MetaAdApiImpl").isEmpty());
        api.setLogLevel(Log.DEBUG);
        api.closeBannerAd();
        assertEquals("closeBannerAd", ShadowLog.getLogsForTag("MetaAdApiImpl").get(0).msg);
    }
}
