/*
 * The ad SDK's entry point for apps: hands out the process-wide API instance.
 */
package com.meta.android.mpg.cm;

import com.meta.android.mpg.cm.api.IMetaAdApi;
import com.meta.android.mpg.cm.core.MetaAdApiImpl;

public final class MetaAdApi {
    private MetaAdApi() {
    }

    public static IMetaAdApi get() {
        return MetaAdApiImpl.getInstance();
    }
}
