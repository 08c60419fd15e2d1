/*
 * Hosts the game engine's activity and passes each lifecycle callback to the two SDK bridges in
 * the fixed array below. The engine's own handler always runs first, so the bridges only act on an
 * activity the engine has already handled.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;

import org.cocos2dx.javascript.SDKS.networkBridge;
import org.cocos2dx.javascript.SDKS.oreoBridge;
import org.cocos2dx.javascript.service.SDKClass;
import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
    /**
     * Array order is the order in which every callback reaches the bridges. Both bridges are built
     * with the activity, so each AppActivity has its own bridge instances.
     */
    private final SDKClass[] sdkClasses = {new networkBridge(), new oreoBridge()};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The engine's setup runs before the bridges are given mFrameLayout and the saved state.
        super.onCreate(savedInstanceState);
        for (SDKClass sdk : sdkClasses) {
            sdk.init(this, savedInstanceState, mFrameLayout);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (SDKClass sdk : sdkClasses) {
            sdk.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (SDKClass sdk : sdkClasses) {
            sdk.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (SDKClass sdk : sdkClasses) {
            sdk.onDestroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (SDKClass sdk : sdkClasses) {
            sdk.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (SDKClass sdk : sdkClasses) {
            sdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
