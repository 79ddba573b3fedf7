/*
 * Covers a run where the game lives inside the host. A cache dir under the host's data path makes
 * ChannelEnv take that package as the channel. Ads fail with 30007 until the host offers its
 * actions; after that, video and interstitial both play through the host. Last, initChannel reads
 * the package again from another path.
 */
package com.meta.android.mpg.cm.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meta.android.mpg.cm.MetaAdApi;
import com.meta.android.mpg.cm.RecordingCallback;
import com.meta.android.mpg.cm.api.IMetaAdApi;
import com.meta.stubs.AdHost;
import com.meta.stubs.HostedApplication;
import com.meta.stubs.VerificationServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HostedRunTest {
    // The SDK is one instance for the whole class, so the cases run in this order.
    @Test
    public void hostedRunShowsAdsThroughTheHostPackage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IMetaAdApi api = MetaAdApi.get();
        AdHost host = new AdHost(app);
        VerificationServer.start(0);
        // The cache path under /data/data/com.meta.box is what ChannelEnv reads the channel
        // package from.
        api.init(new HostedApplication(app, "/data/data/com.meta.box/l/d/cache"), "YOUR_APP_ID", null);
        assertTrue(host.runUntil(api::isInitialized));
        assertEquals("com.meta.box", ChannelEnv.getChannelPackage());

        RecordingCallback noHost = new RecordingCallback();
        api.showVideoAd(1, noHost);
        assertEquals(List.of("30007 version not support"), noHost.events);
        // No host activity answers yet, so position 1 is reported unsupported and showVideoAd
        // fails at once.
        assertFalse(api.isInSupportVersion(1));

        // installHosted offers both the video wrapper and the interstitial action.
        host.installHosted();
        RecordingCallback video = new RecordingCallback();
        api.showVideoAd(1, video);
        assertTrue(host.runUntil(() -> video.events.size() == 3));
        RecordingCallback interstitial = new RecordingCallback();
        api.showInterstitialAd(2, interstitial);
        assertTrue(host.runUntil(() -> interstitial.events.size() == 3));
        assertEquals(List.of("show", "reward", "close"), interstitial.events);
        // The video callback still holds three events after the interstitial played, since type-3
        // events go only to the interstitial callback.
        assertEquals(3, video.events.size());
        // requests[1] is the interstitial's own intent, which carries its position.
        assertEquals(2, host.requests.get(1).getIntExtra("mpg_cm_pos", 0));

        // A /data/user/0 path also yields its package, so ChannelEnv reads the package under
        // either data root.
        ChannelEnv.initChannel(new HostedApplication(app, "/data/user/0/com.other.host/l/d/cache"));
        assertEquals("com.other.host", ChannelEnv.getChannelPackage());
    }
}
