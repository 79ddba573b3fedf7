package com.meta.android.mpg.cm.core;

import com.meta.android.mpg.cm.BuildConfig;

import sdk.ad.common.ApiResponse;
import sdk.ad.common.HttpManager;
import sdk.ad.common.RequestBuilder;
import sdk.ad.common.RequestCallback;
import sdk.ad.common.TaskExecutor;

import java.util.HashMap;
import java.util.Map;

final class SdkVerifier {
    static <T> void verifySdk(final String gamePackage, final String appKey, final RequestCallback<ApiResponse<T>> callback) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> hashMap = new HashMap<>();
                hashMap.put("gamePackage", gamePackage);
                hashMap.put("appKey", appKey);
                RequestBuilder request = new RequestBuilder().params(hashMap).post().url(BuildConfig.ROOT_URL +  "apiserv/api/intermodal/sdkVerification");
                HttpManager.getInstance().request(request, callback);
            }
        });
    }
}
