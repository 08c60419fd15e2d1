/*
 * Stand-in for GameUSDK's listener of an ad load and show.
 */
package com.game.usdk.listener;

public interface GameULoadAdListener {
    void onAdCached();

    void onAdShow();

    void onAdComplete(String mediaExtra);

    void onAdError(int code, String msg);
}
