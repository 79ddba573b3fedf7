/*
 * Works out once per init whether the app runs hosted and which package name its ad actions should
 * be built from, keeping both in static state that the other core classes read.
 */
package com.meta.android.mpg.cm.core;

import android.content.Context;
import android.text.TextUtils;

import sdk.ad.common.Logger;

final class ChannelEnv {
    private static boolean inChannel = false;
    private static String channelPackage;

    static String getChannelPackage() {
        return (!isInChannel() || TextUtils.isEmpty(channelPackage)) ? "" : channelPackage;
    }

    private static String stripPathPrefix(String path, String prefix) {
        String relativePath = path.replace(prefix, "");
        Logger.getInstance().log("MetaAdEnv", "path", relativePath);
        // Example: "/data/data/a.b/l/d/cache" minus "/data/data/" is "a.b/l/d/cache", and the
        // first path segment "a.b" is returned.
        return relativePath.split("/")[0];
    }

    // A cache dir path containing "l/d" marks a hosted run; the channel package is then taken from that path.
    static void initChannel(Context context) {
        String absolutePath = context.getCacheDir().getAbsolutePath();
        Logger.getInstance().log("MetaAdEnv", "check path", absolutePath);
        if (TextUtils.isEmpty(absolutePath) || !absolutePath.contains("l/d")) {
            inChannel = false;
            // A normal run stores the app's own package, but getChannelPackage still returns an
            // empty string because inChannel is false.
            channelPackage = context.getPackageName();
        } else {
            Logger.getInstance().log("MetaAdEnv", "inside");
            inChannel = true;
            if (absolutePath.startsWith("/data/data/")) {
                channelPackage = stripPathPrefix(absolutePath, "/data/data/");
            } else {
                // If neither prefix matches, channelPackage keeps whatever value it had before.
                if (absolutePath.startsWith("/data/user/0/")) {
                    channelPackage = stripPathPrefix(absolutePath, "/data/user/0/");
                }
            }
        }
        Logger.getInstance().log("MetaAdEnv", "channelPackage", channelPackage);
    }

    static boolean isInChannel() {
        return inChannel;
    }
}
