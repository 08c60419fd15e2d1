/*
 * Drives GameUSDKAdPlugin under Robolectric. The listeners log each callback into got, and the log
 * is read only after the main looper has run, so assertions see callbacks whether they were posted
 * or made directly. The tests cover init success and its failures, normal and preloaded ads, the
 * code for each viewer ending, and load errors. reset puts the static TTRewardVideoAd.viewerEnding
 * back to WATCHED, because every test shares it.
 */
package com.game.usdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Build;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoadAdListener;
import com.game.usdk.model.GameUADConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameUSDKAdPluginTest {
    /**
     * Shared callback log; answers drains it.
     */
    private final List<String> got = new ArrayList<>();
    private final GameUInitListener initListener = new GameUInitListener() {
        public void initSuccess() {
            got.add("initSuccess");
        }

        public void initFail(int code, String msg) {
            got.add("initFail " + code);
        }
    };
    private final GameULoadAdListener adListener = new GameULoadAdListener() {
        public void onAdCached() {
            got.add("onAdCached");
        }

        public void onAdShow() {
            got.add("onAdShow");
        }

        public void onAdComplete(String mediaExtra) {
            got.add("onAdComplete " + mediaExtra);
        }

        public void onAdError(int code, String msg) {
            got.add("onAdError " + code);
        }
    };
    private final GameUSDKAdPlugin plugin = new GameUSDKAdPlugin();
    private Activity activity;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void reset() {
        TTRewardVideoAd.viewerEnding = TTRewardVideoAd.ViewerEnding.WATCHED;
    }

    /**
     * Idles the main looper first so that posted callbacks land in got, then returns a copy and
     * clears the log. Each assertion therefore sees only the calls made since the previous drain.
     */
    private List<String> answers() {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> answers = new ArrayList<>(got);
        got.clear();
        return answers;
    }

    /**
     * Initialises the plugin and checks for success before every load. The mediaExtra gold=100 is
     * the value onAdComplete later echoes back.
     */
    private void load(int model, boolean autoPlayCached) {
        plugin.initAd(activity, "5001121", initListener);
        assertEquals(List.of("initSuccess"), answers());
        plugin.loadAd(activity, new GameUADConfig("945113162", model, "gold=100", true, autoPlayCached), adListener);
    }

    @Test
    public void initAdStartsThePlatformOrFailsAsCoded() throws Exception {
        plugin.initAd(activity, "5001121", initListener);
        assertEquals(List.of("initSuccess"), answers());
        // Of the calls from here on, four report initFail -1. An empty id is the first of them.
        plugin.initAd(activity, "", initListener);
        // Made off the main thread; join ensures the call has finished before the log is drained.
        Thread worker = new Thread(() -> plugin.initAd(activity, "5001121", initListener));
        worker.start();
        worker.join();
        // With a null listener there is nothing to report to, so this call only has to not throw.
        // It is the one call of the five that adds nothing to the log.
        plugin.initAd(activity, "5001121", null);
        String[] abis = Build.SUPPORTED_ABIS;
        // SUPPORTED_ABIS is swapped for a list holding only arm64-v8a and x86_64, and init then
        // fails. The real list is restored straight away so later tests see it.
        ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", new String[]{"arm64-v8a", "x86_64"});
        plugin.initAd(activity, "5001121", initListener);
        ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", abis);
        // setSupportAd(false) stays on this plugin, so the init after it fails as well.
        plugin.setSupportAd(false);
        plugin.initAd(activity, "5001121", initListener);
        assertEquals(List.of("initFail -1", "initFail -1", "initFail -1", "initFail -1"), answers());
        // isSupportMethod still reports loadAd with ads switched off.
        assertTrue(plugin.isSupportMethod("loadAd"));
    }

    @Test
    public void loadedAdIsShownOnceAndRewards() {
        // A normal load shows the ad and completes with its mediaExtra, and -303 then follows.
        load(GameUADConfig.MODEL_NORMAL, false);
        assertEquals(List.of("onAdShow", "onAdComplete gold=100", "onAdError -303"), answers());
        // With autoPlayCached true the same three callbacks arrive, carrying this config's
        // mediaExtra gold=5.
        plugin.loadAd(activity, new GameUADConfig("945113162", GameUADConfig.MODEL_NORMAL, "gold=5", true, true), adListener);
        assertEquals(List.of("onAdShow", "onAdComplete gold=5", "onAdError -303"), answers());
    }

    @Test
    public void preloadedAdIsOnlyCached() {
        // A preload only caches the ad: onAdCached is the sole callback and nothing is shown.
        load(GameUADConfig.MODEL_PRELOAD, false);
        assertEquals(List.of("onAdCached"), answers());
    }

    @Test
    public void viewerEndingsGiveTheirCodes() {
        // Skipping gives -305 and a refused reward gives -304. Each is still followed by -303
        // after onAdShow.
        TTRewardVideoAd.viewerEnding = TTRewardVideoAd.ViewerEnding.SKIPPED;
        load(GameUADConfig.MODEL_NORMAL, false);
        assertEquals(List.of("onAdShow", "onAdError -305", "onAdError -303"), answers());
        TTRewardVideoAd.viewerEnding = TTRewardVideoAd.ViewerEnding.REWARD_REFUSED;
        load(GameUADConfig.MODEL_NORMAL, false);
        assertEquals(List.of("onAdShow", "onAdError -304", "onAdError -303"), answers());
        // A play error gives -302, with no -303 after it.
        TTRewardVideoAd.viewerEnding = TTRewardVideoAd.ViewerEnding.PLAY_ERROR;
        load(GameUADConfig.MODEL_NORMAL, false);
        assertEquals(List.of("onAdShow", "onAdError -302"), answers());
    }

    @Test
    public void loadErrorsGiveTheirCodes() {
        // TTAdSdk is started directly while the plugin itself has not run initAd, and the load
        // reports -300.
        TTAdSdk.init(activity, new TTAdConfig.Builder().build());
        plugin.loadAd(activity, new GameUADConfig("945113162", GameUADConfig.MODEL_NORMAL, "", false, false), adListener);
        assertEquals(List.of("onAdError -300"), answers());
        // Once the plugin is initialised, the normal load's callbacks are drained and discarded.
        load(GameUADConfig.MODEL_NORMAL, false);
        answers();
        // A null config gives -301 and an empty code id gives -302.
        plugin.loadAd(activity, null, adListener);
        plugin.loadAd(activity, new GameUADConfig("", GameUADConfig.MODEL_NORMAL, "", false, false), adListener);
        assertEquals(List.of("onAdError -301", "onAdError -302"), answers());
        // With ads switched off, loadAd reports -306 and also shows a toast whose exact text is
        // checked.
        plugin.setSupportAd(false);
        plugin.loadAd(activity, new GameUADConfig("945113162", GameUADConfig.MODEL_NORMAL, "", false, false), adListener);
        assertEquals(List.of("onAdError -306"), answers());
        assertEquals("抱歉，当前无法播放广告。", ShadowToast.getTextOfLatestToast());
    }
}
