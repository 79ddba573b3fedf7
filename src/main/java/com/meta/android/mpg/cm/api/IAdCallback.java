/*
 * Declares the events an ad request reports back, with extra click-skip and reward events for
 * video ads.
 */
package com.meta.android.mpg.cm.api;

public interface IAdCallback {
    void onAdClick();

    void onAdClose();

    void onAdShow();

    void onAdShowFailed(int errorCode, String errorMessage);

    public interface IVideoIAdCallback extends IAdCallback {
        void onAdClickSkip();

        void onAdReward();
    }
}
