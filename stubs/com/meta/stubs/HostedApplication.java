/*
 * Stand-in for a hosted run, where the game runs inside the ad host app: wraps the real
 * application and answers getCacheDir() with a path inside the host, such as
 * /data/data/com.meta.box/l/d/cache.
 */
package com.meta.stubs;

import android.app.Application;
import android.content.Context;

import java.io.File;

public final class HostedApplication extends Application {
    private final String cacheDir;

    public HostedApplication(Context application, String cacheDir) {
        this.cacheDir = cacheDir;
        attachBaseContext(application);
    }

    @Override
    public File getCacheDir() {
        return new File(cacheDir);
    }
}
