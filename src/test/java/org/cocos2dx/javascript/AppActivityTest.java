/*
 * Checks in one launch that AppActivity initialises both bridges and passes its lifecycle on. A
 * connectivity broadcast reaches the script as MOBILE, and the community page appears in the
 * engine's frame. After destroy the frame is empty.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.cocos2dx.javascript.SDKS.networkBridge;
import org.cocos2dx.javascript.SDKS.oreoBridge;
import org.cocos2dx.lib.Cocos2dxNatives;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    @Test
    public void launchInitialisesBothBridgesAndPassesTheLifecycleOn() throws Exception {
        // calls is static, so it is cleared before launch to drop records left by earlier tests.
        Cocos2dxNatives.calls.clear();
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity activity = controller.get();
        ViewGroup frame = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        networkBridge.startPing();
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric's default active network is mobile, so the script receives MOBILE.
        assertEquals(List.of("nativeNetworkStateChange(MOBILE)"), ScriptSide.received(activity));
        oreoBridge.showCommunity("http://127.0.0.1/community/index.html");
        assertTrue(frame.getChildAt(1) instanceof WebView);
        controller.pause().stop().destroy();
        networkBridge.stopPing();
        // Destroy leaves the frame with no children at all, block and page both gone.
        assertEquals(0, frame.getChildCount());
    }
}
