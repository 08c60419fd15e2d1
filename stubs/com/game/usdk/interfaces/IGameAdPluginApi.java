/*
 * Stand-in for GameUSDK's ad plug-in interface: what the host calls on the plug-in it loads.
 */
package com.game.usdk.interfaces;

import android.app.Activity;
import android.content.Context;

import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoadAdListener;
import com.game.usdk.model.GameUADConfig;

public interface IGameAdPluginApi {
    void initAd(Context context, String appId, GameUInitListener listener);

    void loadAd(Activity activity, GameUADConfig gameUADConfig, GameULoadAdListener listener);

    void releaseAd();

    boolean isSupportMethod(String methodName);
}
