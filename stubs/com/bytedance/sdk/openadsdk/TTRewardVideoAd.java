/*
 * Stand-in for the ad platform SDK's reward video: showing it plays it out on the main thread the way
 * the viewer ends it, which only a test sets (watched by default).
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

public class TTRewardVideoAd {
    public enum ViewerEnding { WATCHED, SKIPPED, REWARD_REFUSED, PLAY_ERROR }

    public static ViewerEnding viewerEnding = ViewerEnding.WATCHED;
    private final Handler mainHandler;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(Handler mainHandler) {
        this.mainHandler = mainHandler;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes scenes, String scenesName) {
        final ViewerEnding ending = viewerEnding;
        // Every callback comes in this one main-thread task, with no playback between show and
        // close, unlike the SDK's ad, which plays a real video first.
        mainHandler.post(() -> {
            listener.onAdShow();
            if (ending == ViewerEnding.PLAY_ERROR) {
                listener.onVideoError();
                return;
            }
            if (ending == ViewerEnding.SKIPPED) {
                listener.onSkippedVideo();
            } else {
                boolean valid = ending == ViewerEnding.WATCHED;
                listener.onVideoComplete();
                // The reward amount and name are fixed here, while the SDK reports those set for
                // the ad on its platform.
                listener.onRewardVerify(valid, 1, "reward", 0, valid ? null : "reward refused");
                listener.onRewardArrived(valid, 0, new Bundle());
            }
            listener.onAdClose();
        });
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onSkippedVideo();
    }
}
