/*
 * Stand-in for the ad platform SDK (no ad service): start succeeds once init had an app id, a loader
 * exists only after a successful start, and every answer comes on the main thread as the real SDK's do.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class TTAdSdk {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static TTAdConfig config;
    private static boolean started;

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
        started = false;
    }

    public static void start(final Callback callback) {
        started = config != null && !TextUtils.isEmpty(config.getAppId());
        final boolean success = started;
        mainHandler.post(() -> {
            if (success) {
                callback.success();
            } else {
                callback.fail(4000, "init with an app id before start");
            }
        });
    }

    public static AdManager getAdManager() {
        return new AdManager();
    }

    public static class AdManager {
        public TTAdNative createAdNative(Context context) {
            if (!started) {
                return null;
            }
            // Any non-empty code id loads an ad at once in this stub, while the SDK asks its ad
            // service, which can be slow or fail.
            return (adSlot, listener) -> mainHandler.post(() -> {
                if (TextUtils.isEmpty(adSlot.getCodeId())) {
                    listener.onError(40006, "empty code id");
                    return;
                }
                TTRewardVideoAd ad = new TTRewardVideoAd(mainHandler);
                listener.onRewardVideoAdLoad(ad);
                listener.onRewardVideoCached();
                listener.onRewardVideoCached(ad);
            });
        }
    }
}
