/*
 * Connects the game to an embedded H5 community web view through GameElvesHelper, with each entry
 * point gated by CustomWrapper's feature flags. init builds or reuses the shared helper and
 * registers a listener that forwards web-view events and load completion to native code on the GL
 * thread. Static calls from the game open the web view, close it or push events into it on the UI
 * thread. Activity and permission results are passed to the helper. onDestroy releases the helper
 * so that a later init builds a new one.
 */
package org.cocos2dx.javascript.SDKS;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.SDKS.GameElves.GameElvesHelper;
import org.cocos2dx.javascript.SDKS.GameElves.H5EventListener;
import org.cocos2dx.javascript.service.SDKClass;
import org.json.JSONException;
import org.json.JSONObject;

public class oreoBridge extends SDKClass {
    /**
     * Static so the static entry points can reach the helper made by an instance's init; it is
     * null before that init, when the community flag was off, and after onDestroy.
     */
    private static GameElvesHelper _elvesHelper;

    @Override
    public void init(AppActivity context, Bundle savedInstanceState, FrameLayout mFrameLayout) {
        super.init(context, savedInstanceState, mFrameLayout);

        if (CustomWrapper.getInstance().isOreoCommunityEnable()) {
            Log.d("oreoBridge","community registerListener");
            // An existing helper is kept across repeated init calls, but init and registerListener
            // still run on it again.
            if (_elvesHelper == null) {
                _elvesHelper = new GameElvesHelper();
            }
            // 初始化游戏精灵所需的Activity 和布局
            _elvesHelper.init(getContext(),getFrameLayout());
            // 监听js的自定义事件
            _elvesHelper.registerListener(new H5EventListener() {
                @Override
                public void listen(final String event, final JSONObject params) {
                        Log.d("oreoBridge","community listen " + event + "  " + params.toString());
                        // The native callback receives params as its JSON string form and is run
                        // on the GL thread through runOnGLThread.
                        getContext().runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                nativeCommunityListen(event, params.toString());
                            }
                        });
                }

                /**
                 *  h5加载完成
                 */
                @Override
                public void loadFinish() {
                    Log.d("oreoBridge","community loadFinish");
                    getContext().runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            nativeCommunityLoadFinish();
                        }
                    });
                }
            });
        }
    }

    public static void showCommunity(final String url) {
        if (!CustomWrapper.getInstance().isOreoCommunityEnable()) {
            Log.d("oreoBridge","community is disabled! call showCommunity failed!!");
            return;
        }

        Log.d("oreoCommunityBridge","showCommunity " + url);
        // The web view work is posted to the UI thread, so this method returns before the view
        // opens.
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _elvesHelper.openWebView(url);
            }
        });
    }

    public static void closeCommunity() {
        if (!CustomWrapper.getInstance().isOreoCommunityEnable()) {
            Log.d("oreoBridge","community is disabled! call closeCommunity failed!!");
            return;
        }
        Log.d("oreoCommunityBridge","closeCommunity ");
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _elvesHelper.closeWebView();
            }
        });
    }

    public static void pushCommunityEvent(final String url, final String event, final String params) {
        if (!CustomWrapper.getInstance().isOreoCommunityEnable()) {
            Log.d("oreoBridge","community is disabled! call pushCommunityEvent failed!!");
            return;
        }

        Log.d("oreoCommunityBridge","pushCommunityEvent event:" + event  + " params:" + params);
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The web view is opened at url before params is parsed, so a malformed params
                    // string still leaves the view open but publishes no event.
                    _elvesHelper.openWebView(url);
                    JSONObject jsonObject = new JSONObject(params);
                    _elvesHelper.publishEvent(event, jsonObject);
                } catch (JSONException e) {
                    Log.d("oreoBridge","params type error!!");
                    e.printStackTrace();
                }
            }
        });
    }

    public static void wechatAuth() {
        // Only the WeChat feature flag is checked here; when it is off, the call logs and returns.
        if (!CustomWrapper.getInstance().isOreoWechatEnable()) {
            Log.d("oreoBridge","wechatAuth is disabled! call wechatAuth failed!!");
            return;
        }
    }

    public static void wechatScanAuth() {
        if (!CustomWrapper.getInstance().isOreoWechatEnable()) {
            Log.d("oreoBridge","wechatAuth is disabled! call wechatScanAuth failed!!");
            return;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded only when the helper exists, because the flag being on does not mean init has
        // created the helper yet.
        if (CustomWrapper.getInstance().isOreoCommunityEnable() && _elvesHelper != null) {
            Log.d("oreoBridge","onActivityResult");
            _elvesHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (CustomWrapper.getInstance().isOreoCommunityEnable() && _elvesHelper != null) {
            Log.d("oreoBridge","onRequestPermissionsResult");
            _elvesHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys and then drops the helper, so a later init constructs a fresh one instead of
        // reusing a destroyed instance.
        if (_elvesHelper != null) {
            _elvesHelper.destroy();
        }
        _elvesHelper = null;
    }

    private static native void nativeCommunityListen(final String event, final String params);
    private static native void nativeCommunityLoadFinish();
    private static native void nativeWechatAuthOK(final String data, final int status);
}
