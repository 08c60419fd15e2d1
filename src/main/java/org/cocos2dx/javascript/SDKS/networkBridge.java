/*
 * Tracks the device's connectivity type and runs a repeating ping task, and exposes both to native
 * code through static methods. startPing schedules a PingTask on the shared Timer and registers
 * NetworkReceiver for connectivity broadcasts. Each broadcast maps the active network to "WIFI",
 * "MOBILE" or "NONETWORK", stores it in curNetworkState and reports it to native code on the GL
 * thread. The ping getters read from the current task and fall back to fixed values when none
 * exists. init must run before startPing, because registration uses the receiver that init
 * creates.
 */
package org.cocos2dx.javascript.SDKS;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.widget.FrameLayout;

import java.util.Timer;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.service.SDKClass;

/**
 * All state is static and shared by every instance; the receiver is registered only when a ping
 * task exists, and stays until the activity pauses or is destroyed.
 */
public class networkBridge extends SDKClass {
    protected static NetworkReceiver nReceiver;
    private static boolean registered = false;
    private static Timer mTimer = new Timer();
    private static PingTask mTask = null;
    /**
     * Starts as "NONETWORK" and changes only when a broadcast arrives, so getNetworkState returns
     * that value until the receiver is registered and has fired.
     */
    private static String curNetworkState = "NONETWORK";
    /**
     * Period in milliseconds between ping runs; it is read only when startPing schedules a task,
     * so a change takes effect from the next startPing.
     */
    private static int pingScheduleTime = 2000;

    public class NetworkReceiver extends BroadcastReceiver {
        private AppActivity _context;

        NetworkReceiver(AppActivity context) {
            super();
            _context = context;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            // No active network, or one reported as unavailable, counts as "NONETWORK".
            if (activeNetInfo == null || !activeNetInfo.isAvailable()) {
                curNetworkState = "NONETWORK";
            } else {
                if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    curNetworkState = "WIFI";
                } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    curNetworkState = "MOBILE";
                } else {
                    // Any other transport type, such as Ethernet, is also reported as "NONETWORK".
                    curNetworkState = "NONETWORK";
                }
            }
            // The runnable reads curNetworkState when it runs on the GL thread, not when it is
            // posted, so if a later broadcast lands first, both callbacks report the newer state.
            _context.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    nativeNetworkStateChange(curNetworkState);
                }
            });
        }
    }

    /**
     * 获取wifi ips
     * local ips
     */
    public static String getWifiHostIPAddress() {
        WifiManager wifiManager = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        return ((ipAddress & 0xFF)
                + "." + ((ipAddress >>>= 8) & 0xFF)
                + "." + ((ipAddress >>>= 8) & 0xFF)
                + "." + ((ipAddress >>> 8) & 0xFF));
    }

    public static void setPingScheduleTime(final int iMillTime) {
        pingScheduleTime = iMillTime;
    }

    /**
     * Ignored while no task exists, and a task created later by startPing does not receive an
     * address set earlier.
     */
    public static void setPingAddress(final String strAddress) {
        if (null != mTask) {
            mTask.setPingAddress(strAddress);
        }
    }

    public static int getPingState() {
        if (null != mTask) {
            return mTask.getPingState();
        }
        return 0;
    }

    public static int getPingDelay() {
        if (null != mTask) {
            return mTask.getWorkDelay();
        }
        return 460;
    }

    /*开启定时器任务*/
    public static void startPing() {
        // A task from an earlier startPing is cancelled first, so only one runs.
        stopPing();
        mTask = new PingTask();
        // The first run is immediate, then repeats every pingScheduleTime milliseconds;
        // registration comes after mTask is set so that registerR's mTask check passes.
        mTimer.schedule(mTask, 0, pingScheduleTime);
        registerR();
    }

    /*停止定时器任务*/
    public static void stopPing() {
        // Only the task is cancelled; the shared Timer stays usable for the next startPing, and
        // the receiver stays registered.
        if (null != mTask) {
            mTask.cancel();
            mTask = null;
        }
    }

    public static String getNetworkState() {
        return curNetworkState;
    }

    @Override
    public void init(AppActivity context, Bundle savedInstanceState, FrameLayout mFrameLayout) {
        super.init(context, savedInstanceState, mFrameLayout);
        nReceiver = new NetworkReceiver(context);
    }

    @Override
    public void onPause() {
        unregisterR();
    }

    @Override
    public void onResume() {
        // Registers again only if a ping task was started and has not been stopped.
        registerR();
    }

    @Override
    public void onDestroy() {
        unregisterR();
    }

    private static void registerR() {
        // The registered flag prevents a second registerReceiver for the same receiver when
        // startPing and onResume both run.
        if (null != mTask && !registered) {
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            getContext().registerReceiver(nReceiver, filter);
            registered = true;
        }
    }

    private static void unregisterR() {
        if (registered && null != nReceiver) {
            try {
                // Cleared before unregistering, so the flag stays false even when the call throws.
                registered = false;
                getContext().unregisterReceiver(nReceiver);
            } catch (IllegalArgumentException e) {
                // Only the not-registered error is swallowed; any other IllegalArgumentException
                // propagates.
                if (!e.getMessage().contains("Receiver not registered")) {
                    throw e;
                }
            }
        }
    }

    private static native void nativeNetworkStateChange(final String state);
}
