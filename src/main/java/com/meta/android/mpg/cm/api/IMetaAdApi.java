/*
 * Declares the ad SDK's public entry points: one-time init with an app key, per-type support
 * checks, showing banner, interstitial and video ads at a position, closing the banner, and
 * logging settings.
 */
package com.meta.android.mpg.cm.api;

import android.app.Application;

public interface IMetaAdApi {
    void closeBannerAd();

    String getApiVersion();

    @Deprecated
    boolean isInSupportVersion();

    boolean isInSupportVersion(int adType);

    boolean isInitialized();

    void setLogLevel(int level);

    void setPersonalRecommendAd(boolean enabled);

    void showBannerAd(int pos, IAdCallback iAdCallback);

    void showInterstitialAd(int pos, IAdCallback iAdCallback);

    void showVideoAd(int pos, IAdCallback.IVideoIAdCallback iVideoIAdCallback);

    void init(Application application, String appKey, InitCallback initCallback);
}
