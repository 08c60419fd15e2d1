/*
 * Wraps the open ad SDK's rewarded video ads behind IGameAdPluginApi. initAd runs a chain of
 * checks (listener, support flag, CPU ABI, main thread, appId, SDK class present), then
 * initializes and starts the SDK and passes the start result to the listener. loadAd lazily
 * creates the TTAdNative, builds an AdSlot from GameUADConfig and the current game user, and
 * requests a reward video. Depending on the play model and auto-play flag, the loaded ad is either
 * only stored or given an interaction listener and shown at once by realLoadAd. The field
 * mttRewardVideoAd carries the ad from load to show and is cleared after showing or by releaseAd.
 */
package com.game.usdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.game.usdk.interfaces.IGameAdPluginApi;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoadAdListener;
import com.game.usdk.model.GameUADConfig;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.game.usdk.xutils.tools.utils.CommonUtils;
import com.game.usdk.xutils.tools.utils.ToastUtil;
import com.sqw.component.deviceinfo.DeviceInfo;

import java.util.Arrays;

/**
 * desc   : GameUSDK 头条广告插件。
 */
public class GameUSDKAdPlugin implements IGameAdPluginApi {
    private boolean mIsLoaded = true;
    private TTAdNative mTTAdNative;
    /**
     * Ad waiting to be shown: set by setTtRewardVideoAd and setAdListener, cleared by realLoadAd
     * right after showing and by releaseAd.
     */
    private TTRewardVideoAd mttRewardVideoAd;
    private static final boolean DEBUG = true;
    /**
     * 当前手机型号是否支持广告平台
     */
    private boolean isSupportAd = true;

    /**
     * Each failed check reports initFail(-1, ...) and stops; a null listener is only logged, since
     * there is nothing to report to.
     */
    @Override
    public void initAd(Context context, String appId, final GameUInitListener listener) {
        debug("invoke initAd(),appId:" + appId);
        if (listener == null) {
            LoggerU.e("请设置广告初始化回调");
            return;
        }

        if (!isSupportAd) {
            listener.initFail(-1, "抱歉，当前无法播放广告。");
            return;
        }

        if (isX86CPU()) {
            listener.initFail(-1, "当前环境不支持，请在手机设备观看。");
            return;
        }

        // 广告接口必须在主线程执行。
        if (Looper.myLooper() != Looper.getMainLooper()) {
            listener.initFail(-1, "请在主线程初始化广告插件。");
            return;
        }

        if (TextUtils.isEmpty(appId)) {
            listener.initFail(-1, "请配置广告插件必须的appId参数。");
            return;
        }

        // 实体类找不到。
        try {
            // Probes the SDK class before calling it, so a missing ad jar becomes an initFail
            // callback instead of a crash in TTAdSdk.init.
            Class.forName("com.bytedance.sdk.openadsdk.TTAdSdk");
        } catch (Exception e) {
            e.printStackTrace();
            listener.initFail(-1, "找不到广告实体class，请检查是否导入了广告必须的jar包。");
            return;
        }

        // 初始化。
        TTAdSdk.init(context.getApplicationContext(), new TTAdConfig.Builder()
                .appId(appId)
                .useTextureView(true) //使用TextureView控件播放视频
                .appName(appId)
                .titleBarTheme(1)//TitleBar主题
                .allowShowNotify(true)
                .debug(true)//打开SDK调试日志
                .directDownloadNetworkType(new int[]{4})
                .supportMultiProcess(false)//是否支持多进程，true支持
                .customController(new TTCustomController() {

                    @Override
                    public boolean alist() {
                        return false;
                    }

                })
                .build());

        // 启动广告平台。
        TTAdSdk.start(new TTAdSdk.Callback() {
            // The SDK's own code and message are passed to the listener unchanged.
            @Override
            public void success() {
                listener.initSuccess();
            }

            @Override
            public void fail(int code, String msg) {
                listener.initFail(code, msg);
            }
        });
    }

    /**
     * A null activity returns with no callback at all. Early errors use -306 (unsupported or x86,
     * also toasted), -300 (no TTAdNative) and -301 (no config).
     */
    @Override
    public void loadAd(final Activity activity, final GameUADConfig gameUADConfig, final GameULoadAdListener listener) {
        debug("invoke loadAd()");

        if (activity == null) {
            return;
        }

        if (listener == null) {
            LoggerU.e("请设置广告回调");
            return;
        }

        if (!isSupportAd) {
            ToastUtil.toast(activity.getApplicationContext(), "抱歉，当前无法播放广告。");
            listener.onAdError(-306, "抱歉，当前无法播放广告。");
            return;
        }

        if (isX86CPU()) {
            ToastUtil.toast(activity.getApplicationContext(), "当前环境不支持，请在手机设备观看。");
            listener.onAdError(-306, "当前环境不支持，请在手机设备观看。");
            return;
        }

        // 创建广告加载对象。
        if (mTTAdNative == null) {
            // Created from the first Activity passed here and reused by later calls.
            mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        }
        if (mTTAdNative == null) {
            listener.onAdError(-300, "请先初始化广告Plugin。");
            return;
        }

        if (gameUADConfig == null) {
            listener.onAdError(-301, "请先设置广告必要配置。");
            return;
        }

        // Load type is PRELOAD only for MODEL_PRELOAD, otherwise LOAD; the user id comes from
        // GameUSDK's current game user.
        final AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(gameUADConfig.getAdCde()) //广告代码位ID
                .setUserID(GameUSDK.getInstance().getGameUser().getUid())
                .setAdLoadType(gameUADConfig.getAdPlayModel() == GameUADConfig.MODEL_PRELOAD ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setMediaExtra(gameUADConfig.getMediaExtra())//用户透传的信息，可不传
                .setOrientation(gameUADConfig.isHorizontal() ? 2 : 1)//期望视频的播放方向：2 横屏，1 竖屏
                .build();

        // Both onRewardVideoAdLoad and onRewardVideoCached may arrive for one request, so the
        // auto-play flag picks which one shows the ad. Preload: only the cached callback stores
        // the ad and calls onAdCached. Load with auto-play true: shown on cached. Load with
        // auto-play false: shown on onRewardVideoAdLoad.
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                debug("loadAd onError,code:" + code + ",msg:" + message);
                // The SDK error code is replaced by -302; only the message is kept.
                listener.onAdError(-302, message);
            }

            // 旧的缓存回调。
            @Override
            public void onRewardVideoCached() {
                debug("loadAd() onRewardVideoCached, Deprecated!");
            }

            // 新的缓存回调，带广告对象。
            @Override
            public void onRewardVideoCached(final TTRewardVideoAd ad) {
                debug("loadAd() onRewardVideoCached, new!");
                mIsLoaded = true;

                if (gameUADConfig.getAdPlayModel() == GameUADConfig.MODEL_PRELOAD) {
                    // Stored without an interaction listener, so show and reward events are not
                    // forwarded for this ad.
                    setTtRewardVideoAd(ad);
                    listener.onAdCached();
                    return;
                }

                if (gameUADConfig.isAutoPlayCachedAd()) {
                    setAdListener(ad, listener, adSlot);
                    realLoadAd(activity);
                }
            }

            @Override
            public void onRewardVideoAdLoad(final TTRewardVideoAd ad) {
                debug("loadAd() onRewardVideoAdLoad");
                mIsLoaded = false;

                // Preload waits for the cached callback instead.
                if (gameUADConfig.getAdPlayModel() == GameUADConfig.MODEL_PRELOAD)
                    return;

                if (!gameUADConfig.isAutoPlayCachedAd()) {
                    setAdListener(ad, listener, adSlot);
                    realLoadAd(activity);
                }
            }
        });
    }

    @Override
    public void releaseAd() {
        if (mttRewardVideoAd != null) {
            mttRewardVideoAd = null;
        }
    }

    /**
     * Replaces the pending ad without attaching any listener.
     */
    public void setTtRewardVideoAd(TTRewardVideoAd videoAd) {
        mttRewardVideoAd = videoAd;
    }

    /**
     * 设置广告回调。
     */
    private void setAdListener(final TTRewardVideoAd videoAd, final GameULoadAdListener listener, final AdSlot adSlot) {

        // With a null ad or listener nothing is stored, so the realLoadAd that follows sees
        // whatever ad was pending before, or none and toasts.
        if (videoAd == null) {
            return;
        }

        if (listener == null) {
            return;
        }

        setTtRewardVideoAd(videoAd);
        // Maps ad events to the game listener: show to onAdShow, close to -303, playback error to
        // -302, invalid reward to -304, skip to -305. Bar click, video complete and reward verify
        // are ignored. A rewarded ad that is then closed gives onAdComplete followed by
        // onAdError(-303).
        mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

            @Override
            public void onAdShow() {
                listener.onAdShow();
            }

            @Override
            public void onAdVideoBarClick() {

            }

            @Override
            public void onAdClose() {
                listener.onAdError(-303, "广告关闭。");
            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onVideoError() {
                listener.onAdError(-302, "广告播放异常。");
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {

            }

            @Override
            public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                if (isRewardValid) {
                    // Hands the game back the mediaExtra it set in its config, carried through the
                    // slot.
                    listener.onAdComplete(adSlot.getMediaExtra());
                } else {
                    listener.onAdError(-304, "奖励验证无效。");
                }
            }

            @Override
            public void onSkippedVideo() {
                listener.onAdError(-305, "跳过广告。");
            }
        });
    }

    /**
     * 真正加载广告。
     */
    private void realLoadAd(Context context) {
        debug("realLoadAd()");
        // The cast relies on callers passing the Activity received by loadAd.
        if (mttRewardVideoAd != null) {
            // 以自定义场景值展示激励视频，展示后清除引用。
            mttRewardVideoAd.showRewardVideoAd((Activity) context, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
            // Cleared so a later call cannot show the same ad object again.
            mttRewardVideoAd = null;
        } else {
            //没有可播放的广告
            CommonUtils.showToast(context, "请先加载广告。");
        }
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // Returns true for every method name.
        return true;
    }

    /**
     * 设置是否支持广告。
     */
    public void setSupportAd(boolean supportAd) {
        // Setting false makes initAd fail with -1 and loadAd with -306 before any SDK call.
        isSupportAd = supportAd;
    }

    /**
     * 是否 x86 CPU架构。
     */
    private boolean isX86CPU() {
        // Any ABI starting with x86 counts, e.g. ["x86_64", "x86"] gives true while ["arm64-v8a",
        // "armeabi-v7a"] gives false.
        String[] abis = DeviceInfo.getCPUSupportedABIs();
        debug("CPUSupportedABIs:" + Arrays.toString(abis));
        for (String abi : abis) {
            if (abi.startsWith("x86")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tags every plugin log line with the [PLUGINS_AD] prefix at info level.
     */
    private void debug(String msg) {
        LoggerU.i("[PLUGINS_AD] " + msg);
    }
}
