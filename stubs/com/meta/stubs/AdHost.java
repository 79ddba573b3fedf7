/*
 * Stand-in for the ad host app com.meta.box, the other app on the phone that shows the ads. It
 * offers its ad actions through Robolectric's package manager, takes each ad activity that the SDK
 * starts and plays it by broadcasting the events of the play order back under the game's package,
 * answers banner broadcasts and keeps the settings it is sent.
 */
package com.meta.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

public final class AdHost {
    public static final String PACKAGE = "com.meta.box";
    /** Each request the host took: the intent with mpg_cm_pkg, mpg_cm_key and mpg_cm_pos. */
    public final List<Intent> requests = new ArrayList<>();
    public Boolean personalRecommend;
    public String[] playOrder = System.getProperty("play", "show,reward,close").split(",");
    private final Application app;
    private final ComponentName adActivity = new ComponentName(PACKAGE, PACKAGE + ".AdActivity");

    public AdHost(Application app) {
        this.app = app;
    }

    /** A normal run: the host is installed beside the game and offers its video wrapper. */
    public AdHost install() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(info);
        return offer(PACKAGE + ".mpg.cm.wrapper").listen();
    }

    /** A hosted run: the game runs inside the host, which offers its video and interstitial ads. */
    public AdHost installHosted() throws Exception {
        return offer(PACKAGE + ".mpg.cm.wrapper").offer(PACKAGE + ".interstitial.ad").listen();
    }

    private AdHost offer(String action) throws Exception {
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(adActivity);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(adActivity, filter);
        return this;
    }

    private AdHost listen() {
        String game = app.getPackageName();
        IntentFilter banner = new IntentFilter(game + ".banner.ad");
        banner.addAction(game + ".banner.ad.operation");
        banner.addAction(game + "mpg.ad.operation");
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onBroadcast(intent);
            }
        }, banner, Context.RECEIVER_EXPORTED);
        return this;
    }

    private void onBroadcast(Intent intent) {
        if (intent.getAction().endsWith(".banner.ad")) {
            requests.add(intent);
            send(intent, "show", 0);
        } else if (intent.getIntExtra("mpg_cm_banner_operation", 0) == 1) {
            send(intent, "close", 0);
        } else if (intent.hasExtra("extra_personal_recommend_ad")) {
            personalRecommend = intent.getBooleanExtra("extra_personal_recommend_ad", false);
        }
    }

    /** Takes the next ad activity that the SDK started, if one resolves to the host, and plays it. */
    public boolean serve() {
        Intent started = shadowOf(app).getNextStartedActivity();
        if (started == null || app.getPackageManager().resolveActivity(started, 0) == null) {
            return started != null;
        }
        boolean interstitial = started.getAction().endsWith(".interstitial.ad");
        Intent request = interstitial ? started : started.getParcelableExtra(Intent.EXTRA_INTENT);
        requests.add(request);
        for (String event : playOrder) {
            send(request, event, interstitial ? 3 : 1);
        }
        return true;
    }

    private void send(Intent request, String event, int adType) {
        Intent intent = new Intent(request.getStringExtra("mpg_cm_pkg") + ".mpg.cm.callback");
        intent.putExtra("mpg_cm_event", event).putExtra("mpg_cm_ad_type", adType);
        if (event.equals("show_failed")) {
            intent.putExtra("mpg_cm_error_code", 40001).putExtra("mpg_cm_error_msg", "host could not play");
        }
        app.sendBroadcast(intent);
    }

    /**
     * Runs the main looper a task at a time, and the host when the looper is idle, checking done
     * after each step, until it holds while both are idle, or ten seconds pass idle; returns whether
     * it held.
     */
    public boolean runUntil(BooleanSupplier done) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int waits = 0; waits < 1000; ) {
            boolean idle = looper.isIdle();
            if (!idle) {
                looper.runOneTask();
            }
            boolean held = done.getAsBoolean();
            if (idle && !serve()) {
                if (held) {
                    return true;
                }
                Thread.sleep(10);
                waits++;
            }
        }
        return false;
    }
}
