/*
 * Keeps the app's resumed activity, so that an ad can be launched from it rather than from the
 * application.
 */
package sdk.ad.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Registered as lifecycle callbacks, topActivity holds at most one activity: the one last resumed
 * and not yet paused or destroyed, otherwise null.
 */
public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    private static final ActivityTracker instance = new ActivityTracker();
    private Activity topActivity;

    public static ActivityTracker getInstance() {
        return instance;
    }

    public Activity getTopActivity() {
        return topActivity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        topActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Clears only when the paused activity is the tracked one, so a late pause from an older
        // activity cannot wipe a newer one that has already resumed.
        if (topActivity == activity) {
            topActivity = null;
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Destroy clears the same way as pause, so a destroyed activity is never returned as top.
        onActivityPaused(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
