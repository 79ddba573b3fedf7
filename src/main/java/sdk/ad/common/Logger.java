/*
 * Writes the SDK's log lines to android.util.Log at debug priority, only while the level set by
 * setLogLevel is at or below debug; a release build writes nothing until then.
 */
package sdk.ad.common;

import android.util.Log;

public final class Logger {
    private static final Logger instance = new Logger();
    private volatile int logLevel = Log.ASSERT + 1;

    public static Logger getInstance() {
        return instance;
    }

    public void setLogLevel(int level) {
        this.logLevel = level;
    }

    public void log(String tag, Object... parts) {
        if (logLevel > Log.DEBUG) {
            return;
        }
        StringBuilder line = new StringBuilder();
        for (Object part : parts) {
            line.append(line.length() == 0 ? "" : " ").append(part);
        }
        Log.d(tag, line.toString());
    }
}
