/*
 * Turns each ad event into a string in one list, so a test can compare the exact sequence.
 * Failures are stored as "code message", for example "30007 version not support".
 */
package com.meta.android.mpg.cm;

import com.meta.android.mpg.cm.api.IAdCallback;

import java.util.ArrayList;
import java.util.List;

/** Records the ad events it is told of, in order. */
public class RecordingCallback implements IAdCallback.IVideoIAdCallback {
    /**
     * Public and mutable, so tests can read it and poll its size inside runUntil.
     */
    public final List<String> events = new ArrayList<>();

    @Override
    public void onAdClick() {
        events.add("click");
    }

    @Override
    public void onAdClose() {
        events.add("close");
    }

    @Override
    public void onAdShow() {
        events.add("show");
    }

    @Override
    public void onAdShowFailed(int errorCode, String errorMessage) {
        events.add(errorCode + " " + errorMessage);
    }

    @Override
    public void onAdClickSkip() {
        events.add("click_skip");
    }

    @Override
    public void onAdReward() {
        events.add("reward");
    }
}
