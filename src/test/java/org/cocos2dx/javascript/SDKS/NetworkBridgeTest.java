/*
 * Tests networkBridge inside a launched AppActivity. It covers how connectivity broadcasts become
 * network states sent to the script, that the receiver follows pause and resume, how the ping
 * timer reports state and delay, and the dotted form of the Wi-Fi address. Each test clears the
 * static script-call record before launch and stops pinging after destroy, because the bridge's
 * state is static and outlives the activity.
 */
package org.cocos2dx.javascript.SDKS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.ScriptSide;
import org.cocos2dx.lib.Cocos2dxNatives;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetworkBridgeTest {
    private ActivityController<AppActivity> controller;
    private AppActivity activity;

    @Before
    public void launch() {
        Cocos2dxNatives.calls.clear();
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void finish() {
        controller.pause().stop().destroy();
        networkBridge.stopPing();
    }

    /**
     * Sets the active network, broadcasts the change and idles the main looper to deliver it. It
     * returns every script call recorded so far, not only the new one.
     */
    private List<String> connectivityChanges(NetworkInfo info) throws InterruptedException {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(info);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        return ScriptSide.received(activity);
    }

    /**
     * A connected NetworkInfo of the given type.
     */
    private static NetworkInfo network(int type) {
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
    }

    @Test
    public void networkStateReachesTheScriptOnTheGLThread() throws Exception {
        networkBridge.startPing();
        connectivityChanges(network(ConnectivityManager.TYPE_WIFI));
        assertEquals("WIFI", networkBridge.getNetworkState());
        connectivityChanges(network(ConnectivityManager.TYPE_MOBILE));
        assertEquals("MOBILE", networkBridge.getNetworkState());
        // Ethernet is neither Wi-Fi nor mobile, so it counts as no network.
        connectivityChanges(network(ConnectivityManager.TYPE_ETHERNET));
        assertEquals("NONETWORK", networkBridge.getNetworkState());
        connectivityChanges(network(ConnectivityManager.TYPE_WIFI));
        // Every change reached the script in order, and a null active network also gives
        // NONETWORK.
        assertEquals(List.of("nativeNetworkStateChange(WIFI)", "nativeNetworkStateChange(MOBILE)",
                "nativeNetworkStateChange(NONETWORK)", "nativeNetworkStateChange(WIFI)",
                "nativeNetworkStateChange(NONETWORK)"), connectivityChanges(null));
        assertEquals("NONETWORK", networkBridge.getNetworkState());
    }

    @Test
    public void receiverFollowsTheActivityLifecycle() throws Exception {
        networkBridge.startPing();
        // While the activity is paused the receiver is unregistered, so the broadcast reaches
        // nothing; resume registers it again.
        controller.pause();
        assertEquals(List.of(), connectivityChanges(network(ConnectivityManager.TYPE_WIFI)));
        controller.resume();
        assertEquals(List.of("nativeNetworkStateChange(WIFI)"), connectivityChanges(network(ConnectivityManager.TYPE_WIFI)));
        // A receiver that is already gone is tolerated when the bridge unregisters it.
        activity.unregisterReceiver(networkBridge.nReceiver);
        controller.pause();
        controller.resume();
    }

    @Test
    public void pingMeasuresTheSetAddress() throws Exception {
        // Before any ping the state is 0 and the delay reads 460, the same values stopPing
        // restores below.
        assertEquals(0, networkBridge.getPingState());
        assertEquals(460, networkBridge.getPingDelay());
        // With a 100 ms period but no address, about three runs' worth of time still leaves the
        // state at 0.
        networkBridge.setPingScheduleTime(100);
        networkBridge.startPing();
        Thread.sleep(300);
        assertEquals(0, networkBridge.getPingState());
        networkBridge.setPingAddress("127.0.0.1");
        // The loopback result, whichever state it is, is kept. The invalid host must then produce
        // a different state.
        int reachable = awaitPingState(0);
        networkBridge.setPingAddress("no-such-host.invalid");
        awaitPingState(reachable);
        assertNotEquals(0, networkBridge.getPingState());
        // stopPing resets both state and delay to their starting values.
        networkBridge.stopPing();
        assertEquals(0, networkBridge.getPingState());
        assertEquals(460, networkBridge.getPingDelay());
        networkBridge.startPing();
        // The second startPing has cancelled the first task. TimerTask.cancel returns false for a
        // task that is already cancelled.
        PingTask first = ReflectionHelpers.getStaticField(networkBridge.class, "mTask");
        networkBridge.startPing();
        assertFalse("a restart cancels the earlier task", first.cancel());
    }

    /**
     * Polls every 50 ms for up to 200 tries, about 10 s, until the state differs from other. It
     * then requires a delay other than the starting 460 and returns the new state.
     */
    private static int awaitPingState(int other) throws InterruptedException {
        for (int i = 0; i < 200 && networkBridge.getPingState() == other; i++) {
            Thread.sleep(50);
        }
        assertNotEquals(other, networkBridge.getPingState());
        assertNotEquals(460, networkBridge.getPingDelay());
        return networkBridge.getPingState();
    }

    @Test
    public void wifiAddressIsDotted() throws Exception {
        // The address set on the Wi-Fi connection info comes back as the same dotted string.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.23"));
        shadowOf((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        assertEquals("192.168.1.23", networkBridge.getWifiHostIPAddress());
    }
}
