/*
 * Demo screen with two buttons: one initializes the ad SDK through the MetaAdApi singleton with an
 * app id and reports the outcome, and the other requests a video ad and reports each playback
 * event it is notified of. Both paths end in short toasts, and the video path also writes each
 * event to the debug log under the tag MetaAdApi.
 */
package com.meta.android.mpg.demo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.meta.android.mpg.cm.MetaAdApi;
import com.meta.android.mpg.cm.api.IAdCallback;
import com.meta.android.mpg.cm.api.InitCallback;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain views with the ids initAdBtn and adBtn; otherwise findViewById
        // returns null and setting a listener below throws.
        setContentView(R.layout.activity_main);

        findViewById(R.id.initAdBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initAd();
            }
        });

        findViewById(R.id.adBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRewardAd();
            }
        });
    }

    private void initAd() {
        // Checking first means init is not called again once the SDK reports itself initialized;
        // in that case only a toast is shown.
        if (MetaAdApi.get().isInitialized()) {
            makeToast("广告SDK已初始化");
        } else {
            String appId = "YOUR_APP_ID";
            MetaAdApi.get().init(getApplication(), appId, new InitCallback() {
                @Override
                public void onInitSuccess() {
                    makeToast("广告SDK初始化成功");
                }

                @Override
                public void onInitFailed(int errCode, String errMsg) {
                    // The %s specifier renders the int error code as its decimal text, so both
                    // values appear in the message.
                    makeToast(String.format("广告SDK初始化失败：%s, %s", errCode, errMsg));
                }
            });
        }
    }

    private void makeToast(String msg) {
        // Every result in this class is reported through this method, using the activity as the
        // toast context.
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    private void showRewardAd() {
        int pos = 999000000;
        // Each callback logs its event name, with the code and message for failures, before
        // showing a toast.
        MetaAdApi.get().showVideoAd(pos, new IAdCallback.IVideoIAdCallback() {
            @Override
            public void onAdShow() {
                Log.d("MetaAdApi", "onAdShow");
                makeToast("播放成功");
            }

            @Override
            public void onAdShowFailed(int errCode, String errMsg) {
                Log.d("MetaAdApi", "onAdShowFailed: " + errCode + ", " + errMsg);
                makeToast(String.format("播放失败：%s, %s", errCode, errMsg));
            }

            @Override
            public void onAdClick() {
                Log.d("MetaAdApi", "onAdClick");
                makeToast("点击");
            }

            @Override
            public void onAdClose() {
                Log.d("MetaAdApi", "onAdClose");
                makeToast("关闭播放");
            }

            @Override
            public void onAdClickSkip() {
                Log.d("MetaAdApi", "onAdClickSkip");
                makeToast("跳过");
            }

            @Override
            public void onAdReward() {
                Log.d("MetaAdApi", "onAdReward");
                makeToast("给予奖励");
            }
        });
    }
}
