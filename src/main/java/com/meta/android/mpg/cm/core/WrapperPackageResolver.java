/*
 * Remembers whether a fixed host app is installed, and only then names the wrapper action tried
 * for video ads.
 */
package com.meta.android.mpg.cm.core;

import android.content.Context;
import android.text.TextUtils;

public class WrapperPackageResolver {
    private static String hostPackage;

    public static String getWrapperPackage() {
        if (TextUtils.isEmpty(hostPackage)) {
            return "";
        }
        return "com.meta.box.mpg.cm.wrapper";
    }

    public static void initHostPackage(Context context) {
        if (ChannelEnv.isInChannel()) {
            return;
        }
        try {
            // A missing package throws, and the catch leaves hostPackage null, so
            // getWrapperPackage returns an empty string.
            hostPackage = context.getPackageManager().getApplicationInfo("com.meta.box", 0).packageName;
        } catch (Exception ignored) {
        }
    }
}
