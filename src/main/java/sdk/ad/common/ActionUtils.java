/*
 * Builds ad actions from a package name and tells whether an installed activity answers one.
 */
package sdk.ad.common;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public final class ActionUtils {
    public static String join(String packageName, String suffix) {
        return packageName + suffix;
    }

    public static boolean isActionAvailable(String action, Context context) {
        return !TextUtils.isEmpty(action) && context.getPackageManager().resolveActivity(new Intent(action), 0) != null;
    }
}
