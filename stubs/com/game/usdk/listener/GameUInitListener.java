/*
 * Stand-in for GameUSDK's listener of the ad plug-in's initialisation.
 */
package com.game.usdk.listener;

public interface GameUInitListener {
    void initSuccess();

    void initFail(int code, String msg);
}
