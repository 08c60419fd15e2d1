/*
 * Stand-in for the ad platform SDK's ad loader and its reward-video listener.
 */
package com.bytedance.sdk.openadsdk;

/**
 * Only reward-video loading is declared here, while the SDK's loader has other ad loads.
 */
public interface TTAdNative {
    void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener);

    interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }
}
