/*
 * Implements the ad API as a process-wide singleton that verifies the app key with a server, then
 * turns show and close requests into intents. init stores the application and key, registers the
 * activity tracker, resolves the channel package and starts verification. The initialized flag
 * only turns true in the verification success callback, and every show call checks it first.
 * Interstitial and video ads start an activity whose action is built from the resolved package,
 * while banner and settings requests are broadcast under the app's own package. Failures reach the
 * caller through onAdShowFailed with a numeric code.
 */
package com.meta.android.mpg.cm.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.text.TextUtils;

import sdk.ad.common.ActionUtils;
import sdk.ad.common.ActivityTracker;
import sdk.ad.common.AdCallbackHolder;
import sdk.ad.common.ApiResponse;
import sdk.ad.common.Logger;
import sdk.ad.common.RequestCallback;

import com.meta.android.mpg.cm.api.IAdCallback;
import com.meta.android.mpg.cm.api.IMetaAdApi;
import com.meta.android.mpg.cm.api.InitCallback;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public final class MetaAdApiImpl implements IMetaAdApi {
    /**
     * Set only by init and only to a non-null value; it is the context for every intent sent
     * later.
     */
    private Application application;
    private String appKey;
    /**
     * Package that interstitial and video actions are built from; empty unless ChannelEnv found a
     * hosted run.
     */
    private String basePackage;
    /**
     * Turns true only when server verification succeeds and false when it fails; it gates every
     * show, close and setting call.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * The holder class loads on the first getInstance call, so the single instance is created
     * lazily and once, guarded by the JVM's class-initialization locking.
     */
    private static class InstanceHolder {
        private static final IMetaAdApi instance = new MetaAdApiImpl();
    }

    private MetaAdApiImpl() {
    }

    public static IMetaAdApi getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Starts the activity and returns on success; on a null context or intent, or when
     * startActivity throws, the callback, if any, gets onAdShowFailed(10004, "params invalid").
     */
    private void startAdActivity(Context context, IAdCallback iAdCallback, Intent intent) {
        Logger.getInstance().log("MetaAdApiImpl", "startAdActivityByAction.context: ", context);
        if (context != null && intent != null) {
            try {
                context.startActivity(intent);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                Logger.getInstance().log("MetaAdApiImpl", "startAdActivityByAction.startActivity.ErrorInfo: ", e.getMessage());
                if (iAdCallback == null) {
                    return;
                }
            }
        } else if (iAdCallback == null) {
            return;
        }
        iAdCallback.onAdShowFailed(10004, "params invalid");
    }

    /**
     * Initialization is checked before the context, so an uninitialized call reports 20003 even
     * with a null context. Because application is only ever set to non-null before initialized can
     * become true, callers passing this.application never reach the 10004 branch.
     */
    private boolean checkParams(Context context, IAdCallback iAdCallback) {
        if (!this.initialized.get()) {
            Logger.getInstance().log("MetaAdApiImpl", "checkParamIllegal.not verified");
            if (iAdCallback != null) {
                iAdCallback.onAdShowFailed(20003, "uninitialized verification");
            }
            return false;
        } else if (context == null) {
            Logger.getInstance().log("MetaAdApiImpl", "checkParamIllegal.context is null");
            if (iAdCallback != null) {
                iAdCallback.onAdShowFailed(10004, "params invalid");
            }
            return false;
        } else {
            Logger.getInstance().log("MetaAdApiImpl", "checkParamIllegal.success");
            return true;
        }
    }

    /**
     * Order matters: initChannel must run first, because initHostPackage skips its lookup in a
     * hosted run and basePackage is read from the channel state that initChannel sets.
     */
    private void initDependencies() {
        ChannelEnv.initChannel(this.application);
        WrapperPackageResolver.initHostPackage(this.application);
        this.basePackage = ChannelEnv.getChannelPackage();
    }

    /**
     * Same flow as startAdActivity but delivers the intent as a broadcast; callers passing a null
     * callback get no failure report.
     */
    private void sendAdBroadcast(Context context, IAdCallback iAdCallback, Intent intent) {
        Logger.getInstance().log("MetaAdApiImpl", "startAdActivityByAction.context: " + context);
        if (context != null && intent != null) {
            try {
                context.sendBroadcast(intent);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                Logger.getInstance().log("MetaAdApiImpl", "startAdActivityByAction.startActivity.ErrorInfo: " + e.getMessage());
                if (iAdCallback == null) {
                    return;
                }
            }
        } else if (iAdCallback == null) {
            return;
        }
        iAdCallback.onAdShowFailed(10004, "params invalid");
    }

    @Override
    public void closeBannerAd() {
        Logger.getInstance().log("MetaAdApiImpl", "closeBannerAd");
        // Before verification nothing is sent and nothing is reported.
        if (this.initialized.get()) {
            Intent intent = new Intent();
            intent.putExtra("mpg_cm_pkg", this.application.getPackageName());
            intent.putExtra("mpg_cm_banner_operation", 1);
            // The action uses the app's own package rather than basePackage, as showBannerAd does.
            intent.setAction(ActionUtils.join(this.application.getPackageName(), ".banner.ad.operation"));
            sendAdBroadcast(this.application, null, intent);
        }
    }

    @Override
    public String getApiVersion() {
        // Hard-coded; it matches BuildConfig.VERSION_NAME but is not read from it.
        return "v1.1.0";
    }

    @Override
    public void init(Application application, String appKey, InitCallback initCallback) {
        // A repeat call after success reports success again without re-verifying, even if a
        // different key is passed.
        if (isInitialized()) {
            Logger.getInstance().log("MetaAdApiImpl", "init-->onSuccess already initialized");
            if (initCallback != null) {
                initCallback.onInitSuccess();
            }
            return;
        }
        Logger.getInstance().log("MetaAdApiImpl", "init-->appKey:" + appKey);
        // Validation happens before any state is stored, so a rejected call leaves an earlier
        // application and key untouched.
        if (application == null || TextUtils.isEmpty(appKey)) {
            Logger.getInstance().log("MetaAdApiImpl", "init-->params invalid");
            if (initCallback != null) {
                initCallback.onInitFailed(10004, "params invalid");
            }
            return;
        }
        this.application = application;
        this.appKey = appKey;
        // Unregistering first keeps ActivityTracker registered only once when init is retried
        // after a failed verification.
        application.unregisterActivityLifecycleCallbacks(ActivityTracker.getInstance());
        application.registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
        // Runs before verification so basePackage is ready as soon as initialized turns true.
        initDependencies();
        Logger.getInstance().log("MetaAdApiImpl", "init-->check");
        SdkVerifier.verifySdk(application.getPackageName(), appKey, new RequestCallback<ApiResponse<Object>>() {
            @Override
            public void onFailure(int errorCode, String errorMessage) {
                MetaAdApiImpl.this.initialized.set(false);
                Logger.getInstance().log("MetaAdApiImpl", "init-->onFail errCode:" + errorCode + ", errMsg:" + errorMessage);
                if (initCallback != null) {
                    // Every server failure is reported as 10001; only server code 1000 changes the
                    // message to "network error".
                    initCallback.onInitFailed(10001, errorCode == 1000 ? "network error" : "verification failed");
                }
            }

            @Override
            public void onSuccess(ApiResponse<Object> response) {
                // The flag is set before initAdComponents and the caller's callback, so code
                // reacting to onInitSuccess already sees isInitialized() return true.
                MetaAdApiImpl.this.initialized.set(true);
                Logger.getInstance().log("MetaAdApiImpl", "init-->onSuccess");
                MetaAdApiImpl.this.initAdComponents();
                if (initCallback != null) {
                    initCallback.onInitSuccess();
                }
            }
        });
    }

    @Override
    public boolean isInSupportVersion() {
        return isInSupportVersion(1) && isInSupportVersion(3);
    }

    // adType 1 is the video ad, 3 the interstitial ad
    @Override
    public boolean isInSupportVersion(int adType) {
        if (!isInitialized()) {
            Logger.getInstance().log("MetaAdApiImpl", "isInSupportVersion-->not initialized");
            return false;
        }
        if (adType != 1) {
            if (adType != 3) {
                return false;
            }
            // Checks the same action that showInterstitialAd launches.
            return ActionUtils.isActionAvailable(ActionUtils.join(this.basePackage, ".interstitial.ad"), this.application);
        }
        String wrapperAction = ActionUtils.join(this.basePackage, ".mpg.cm.wrapper");
        // Video counts as supported if any of the three wrapper actions is available; showVideoAd
        // tries them in a different order, with the basePackage action first.
        return ActionUtils.isActionAvailable("com.meta.mpg.cm.wrapper", this.application)
                || ActionUtils.isActionAvailable(wrapperAction, this.application)
                || ActionUtils.isActionAvailable(WrapperPackageResolver.getWrapperPackage(), this.application);
    }

    @Override
    public boolean isInitialized() {
        return this.initialized.get();
    }

    @Override
    public void setLogLevel(int level) {
        Logger.getInstance().setLogLevel(level);
    }

    @Override
    public void setPersonalRecommendAd(boolean enabled) {
        if (this.initialized.get()) {
            Intent intent = new Intent();
            intent.putExtra("mpg_cm_pkg", this.application.getPackageName());
            intent.putExtra("extra_personal_recommend_ad", enabled);
            // The value travels in extra_personal_recommend_ad on an operation broadcast; before
            // verification the call is silently ignored.
            intent.putExtra("mpg_cm_ad_operation_type", 100);
            intent.setAction(ActionUtils.join(this.application.getPackageName(), "mpg.ad.operation"));
            sendAdBroadcast(this.application, null, intent);
        }
    }

    @Override
    public void showBannerAd(int pos, IAdCallback iAdCallback) {
        Logger.getInstance().log("MetaAdApiImpl", "showBannerAd: pos:" + pos);
        // Banner needs no support check, unlike interstitial and video, and is broadcast under the
        // app's own package.
        if (checkParams(this.application, iAdCallback)) {
            Intent intent = new Intent();
            intent.putExtra("mpg_cm_pkg", this.application.getPackageName());
            intent.putExtra("mpg_cm_key", this.appKey);
            intent.putExtra("mpg_cm_pos", pos);
            intent.setAction(ActionUtils.join(this.application.getPackageName(), ".banner.ad"));
            // Banner and video share setCallback, while interstitial uses setInterstitialCallback;
            // the callback is stored before the broadcast goes out.
            AdCallbackHolder.setCallback(iAdCallback);
            sendAdBroadcast(this.application, iAdCallback, intent);
        }
    }

    @Override
    public void showInterstitialAd(int pos, IAdCallback iAdCallback) {
        Logger.getInstance().log("MetaAdApiImpl", String.format(Locale.getDefault(), "showInterstitialAd: pos:%1d", pos));
        if (checkParams(this.application, iAdCallback)) {
            // Support is checked after checkParams, so an uninitialized call gets 20003 rather
            // than 30007.
            if (!isInSupportVersion(3)) {
                if (iAdCallback != null) {
                    iAdCallback.onAdShowFailed(30007, "version not support");
                }
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("mpg_cm_pkg", this.application.getPackageName());
            intent.putExtra("mpg_cm_key", this.appKey);
            intent.putExtra("mpg_cm_pos", pos);
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
            // Application context rather than from an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(ActionUtils.join(this.basePackage, ".interstitial.ad"));
            AdCallbackHolder.setInterstitialCallback(iAdCallback);
            startAdActivity(this.application, iAdCallback, intent);
        }
    }

    @Override
    public void showVideoAd(int pos, IAdCallback.IVideoIAdCallback iVideoIAdCallback) {
        Logger.getInstance().log("MetaAdApiImpl", String.format(Locale.getDefault(), "showVideoAd: pos:%1d", pos));
        if (checkParams(this.application, iVideoIAdCallback)) {
            if (!isInSupportVersion(1)) {
                Logger.getInstance().log("MetaAdApiImpl", "showVideoAd-->not support version");
                if (iVideoIAdCallback != null) {
                    iVideoIAdCallback.onAdShowFailed(30007, "version not support");
                }
                return;
            }
            // The inner intent carries package, key and position; it is wrapped as EXTRA_INTENT in
            // wrapperIntent, whose action picks the wrapper that receives it.
            Intent intent = new Intent();
            intent.putExtra("mpg_cm_pkg", this.application.getPackageName());
            intent.putExtra("mpg_cm_key", this.appKey);
            intent.putExtra("mpg_cm_pos", pos);
            Intent wrapperIntent = new Intent();
            wrapperIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Defaults to the application; only the resolver fallback may switch to the top
            // activity.
            ContextWrapper launchContext = this.application;
            String wrapperAction = ActionUtils.join(this.basePackage, ".mpg.cm.wrapper");
            String action = "com.meta.mpg.cm.wrapper";
            // Order tried: the basePackage wrapper action, then the fixed wrapper action, then the
            // resolver's package. Example: if only the resolver's action is available, action
            // becomes that package and mpg_cm_loc_type is set to true on the inner intent.
            if (ActionUtils.isActionAvailable(wrapperAction, this.application)) {
                action = wrapperAction;
            } else if (!ActionUtils.isActionAvailable("com.meta.mpg.cm.wrapper", this.application)) {
                if (!ActionUtils.isActionAvailable(WrapperPackageResolver.getWrapperPackage(), this.application)) {
                    // An empty action means none of the three is available now, even though
                    // isInSupportVersion(1) passed just before.
                    action = "";
                } else {
                    action = WrapperPackageResolver.getWrapperPackage();
                    intent.putExtra("mpg_cm_loc_type", true);
                    // With no tracked activity the new-task flag stays and the application context
                    // launches the intent.
                    Activity topActivity = ActivityTracker.getInstance().getTopActivity();
                    if (topActivity != null) {
                        // launched from an activity, so the new-task flag is dropped
                        wrapperIntent.setFlags(wrapperIntent.getFlags() & ~Intent.FLAG_ACTIVITY_NEW_TASK);
                        launchContext = topActivity;
                    }
                }
            }
            wrapperIntent.putExtra(Intent.EXTRA_INTENT, intent);
            // Fails with 30007 before setCallback is reached, so no callback is stored for this
            // request.
            if (TextUtils.isEmpty(action)) {
                if (iVideoIAdCallback != null) {
                    iVideoIAdCallback.onAdShowFailed(30007, "version not support");
                }
                return;
            }
            wrapperIntent.setAction(action);
            AdCallbackHolder.setCallback(iVideoIAdCallback);
            startAdActivity(launchContext, iVideoIAdCallback, wrapperIntent);
        }
    }

    /**
     * Called only from the verification success path, after initialized is set.
     */
    private void initAdComponents() {
        AdCallbackHolder.init(this.application);
    }
}
