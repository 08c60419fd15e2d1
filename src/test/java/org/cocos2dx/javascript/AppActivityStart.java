/*
 * Walks once through the whole start-up and prints results instead of asserting them. It launches
 * AppActivity, starts pinging and sends a connectivity broadcast. It then opens the community page
 * with a queued event and sends one event back from the page. Next it initialises the ad plugin
 * and loads a normal ad. Finally it tears everything down and prints what the script side
 * received. The ping address, the page URL and both ad ids can be overridden with system
 * properties.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.game.usdk.GameUSDKAdPlugin;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoadAdListener;
import com.game.usdk.model.GameUADConfig;

import org.cocos2dx.javascript.SDKS.GameElves.GameElvesHelper;
import org.cocos2dx.javascript.SDKS.networkBridge;
import org.cocos2dx.javascript.SDKS.oreoBridge;
import org.cocos2dx.lib.Cocos2dxNatives;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

/**
 * The start: Android (Robolectric) launches AppActivity, then the game's script and the GameUSDK host
 * each do their part once. Run with mvn -B test -Dtest=AppActivityStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppActivityStart {
    @Test
    public void start() throws Exception {
        // Robolectric's log goes to standard output, so the bridges' log lines appear in the run.
        ShadowLog.stream = System.out;
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity activity = controller.get();

        // A 500 ms period and the 2 s sleep below give the timer several runs before the state is
        // printed. A run that comes before setPingAddress finds no address and leaves the state
        // unchanged.
        networkBridge.setPingScheduleTime(500);
        networkBridge.startPing();
        networkBridge.setPingAddress(System.getProperty("ping.address", "127.0.0.1"));
        // The broadcast reaches the network receiver only once the main looper is idled.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(2000);
        System.out.println("network state: " + networkBridge.getNetworkState() + ", ping state: "
                + networkBridge.getPingState() + ", delay: " + networkBridge.getPingDelay() + " ms");

        String url = System.getProperty("community.url", "http://127.0.0.1/community/index.html");
        // pushCommunityEvent opens the page as the frame's second child. The page's load is then
        // ended by calling onPageFinished with the same URL.
        oreoBridge.pushCommunityEvent(url, "gameEvent", "{\"level\":3}");
        ViewGroup frame = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        WebView webView = (WebView) frame.getChildAt(1);
        ShadowWebView page = shadowOf(webView);
        page.getWebViewClient().onPageFinished(webView, url);
        // The queued event runs on the page only after a delay, so the clock is advanced by a
        // second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("web view loaded: " + page.getLastLoadedUrl() + ", ran: " + page.getLastEvaluatedJavascript());
        ((GameElvesHelper) page.getJavascriptInterface("appInterface")).dispatchH5Event("share", "{\"id\":7}");
        shadowOf(Looper.getMainLooper()).idle();

        GameUSDKAdPlugin plugin = new GameUSDKAdPlugin();
        plugin.initAd(activity, System.getProperty("ad.appId", "5001121"), new GameUInitListener() {
            public void initSuccess() {
                System.out.println("ad initSuccess");
            }

            public void initFail(int code, String msg) {
                System.out.println("ad initFail " + code + " " + msg);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        GameUADConfig config = new GameUADConfig(System.getProperty("ad.codeId", "945113162"),
                GameUADConfig.MODEL_NORMAL, "gold=100", false, false);
        plugin.loadAd(activity, config, new GameULoadAdListener() {
            public void onAdCached() {
                System.out.println("ad onAdCached");
            }

            public void onAdShow() {
                System.out.println("ad onAdShow");
            }

            public void onAdComplete(String mediaExtra) {
                System.out.println("ad onAdComplete " + mediaExtra);
            }

            public void onAdError(int code, String msg) {
                System.out.println("ad onAdError " + code + " " + msg);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        networkBridge.stopPing();
        // Pausing, stopping and destroying the activity reaches each bridge's onPause and
        // onDestroy.
        controller.pause().stop().destroy();
        // A no-op queued on the GL thread, and the wait for it, mean every script call queued
        // there earlier has run before the record is printed.
        CountDownLatch glDone = new CountDownLatch(1);
        activity.runOnGLThread(glDone::countDown);
        glDone.await();
        System.out.println("the script received: " + Cocos2dxNatives.calls);
    }
}
