/*
 * Reports the outcome of init: success once the app key is verified, or a numeric code and message.
 */
package com.meta.android.mpg.cm.api;

public interface InitCallback {
    void onInitSuccess();

    void onInitFailed(int errCode, String errMsg);
}
