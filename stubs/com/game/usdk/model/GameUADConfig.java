/*
 * Stand-in for GameUSDK's ad config, which the host builds for each load.
 */
package com.game.usdk.model;

public class GameUADConfig {
    public static final int MODEL_NORMAL = 0;
    public static final int MODEL_PRELOAD = 1;

    private final String adCode;
    private final int adPlayModel;
    private final String mediaExtra;
    private final boolean horizontal;
    private final boolean autoPlayCachedAd;

    public GameUADConfig(String adCode, int adPlayModel, String mediaExtra, boolean horizontal, boolean autoPlayCachedAd) {
        this.adCode = adCode;
        this.adPlayModel = adPlayModel;
        this.mediaExtra = mediaExtra;
        this.horizontal = horizontal;
        this.autoPlayCachedAd = autoPlayCachedAd;
    }

    public String getAdCde() {
        return adCode;
    }

    public int getAdPlayModel() {
        return adPlayModel;
    }

    public String getMediaExtra() {
        return mediaExtra;
    }

    public boolean isHorizontal() {
        return horizontal;
    }

    public boolean isAutoPlayCachedAd() {
        return autoPlayCachedAd;
    }
}
