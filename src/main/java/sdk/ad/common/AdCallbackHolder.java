/*
 * Keeps the latest ad callbacks and hands them the events that the ad host broadcasts under the
 * app's own package: ad type 3, the interstitial, goes to the interstitial callback, any other to
 * the one of video and banner ads.
 */
package sdk.ad.common;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.meta.android.mpg.cm.api.IAdCallback;

/**
 * The callbacks are static and shared by every caller. Setting one replaces the previous one, so
 * only the latest video or banner callback and the latest interstitial callback receive events.
 */
public final class AdCallbackHolder {
    private static IAdCallback callback;
    private static IAdCallback interstitialCallback;
    private static boolean registered;

    public static void setCallback(IAdCallback iAdCallback) {
        callback = iAdCallback;
    }

    public static void setInterstitialCallback(IAdCallback iAdCallback) {
        interstitialCallback = iAdCallback;
    }

    /**
     * Synchronized and guarded by registered, so the receiver is registered at most once per
     * process. A later call does nothing, even with another Application.
     */
    public static synchronized void init(Application application) {
        if (registered) {
            return;
        }
        registered = true;
        // The action is the app's package plus ".mpg.cm.callback", for example
        // "com.example.game.mpg.cm.callback".
        IntentFilter filter = new IntentFilter(ActionUtils.join(application.getPackageName(), ".mpg.cm.callback"));
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                dispatch(intent);
            }
        };
        // The ad host is another app, so the receiver is exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13 (TIRAMISU), a runtime receiver must state whether it is exported.
            // Earlier versions only have the two-argument form.
            application.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            application.registerReceiver(receiver, filter);
        }
    }

    private static void dispatch(Intent intent) {
        // The ad type defaults to 0 when absent, so anything but an explicit 3 goes to the video
        // and banner callback.
        IAdCallback target = intent.getIntExtra("mpg_cm_ad_type", 0) == 3 ? interstitialCallback : callback;
        String event = intent.getStringExtra("mpg_cm_event");
        // An event with no matching callback set, or with no event name, is dropped silently.
        if (target == null || event == null) {
            return;
        }
        switch (event) {
            case "show":
                target.onAdShow();
                break;
            case "click":
                target.onAdClick();
                break;
            case "close":
                target.onAdClose();
                break;
            case "show_failed":
                // A missing error code arrives as 0 and a missing message as null.
                target.onAdShowFailed(intent.getIntExtra("mpg_cm_error_code", 0), intent.getStringExtra("mpg_cm_error_msg"));
                break;
            case "click_skip":
                // Skip and reward reach only callbacks that implement the video interface; a plain
                // IAdCallback never sees them.
                if (target instanceof IAdCallback.IVideoIAdCallback) {
                    ((IAdCallback.IVideoIAdCallback) target).onAdClickSkip();
                }
                break;
            case "reward":
                if (target instanceof IAdCallback.IVideoIAdCallback) {
                    ((IAdCallback.IVideoIAdCallback) target).onAdReward();
                }
                break;
            // Unknown event names are ignored.
            default:
                break;
        }
    }
}
