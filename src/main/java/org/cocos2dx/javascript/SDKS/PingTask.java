/*
 * Each run resolves the address and probes it with InetAddress.isReachable, then records how long
 * the probe took and whether the host answered. The fields are volatile so that the timer thread
 * can write them and other threads can read them without locks.
 */
package org.cocos2dx.javascript.SDKS;

import java.io.IOException;
import java.net.InetAddress;
import java.util.TimerTask;

/**
 * Checks on each run whether the set address answers within PING_TIMEOUT ms, and keeps the
 * state and the delay of the last check.
 */
public class PingTask extends TimerTask {
    public static final int STATE_NONE = 0;
    public static final int STATE_REACHABLE = 1;
    public static final int STATE_UNREACHABLE = 2;
    private static final int PING_TIMEOUT = 1000;

    private volatile String pingAddress;
    private volatile int pingState = STATE_NONE;
    private volatile int workDelay;

    public void setPingAddress(String address) {
        pingAddress = address;
    }

    public int getPingState() {
        return pingState;
    }

    public int getWorkDelay() {
        return workDelay;
    }

    @Override
    public void run() {
        // Read once into a local so that a concurrent setPingAddress cannot change the address in
        // mid-run. With no address set, the run leaves state and delay untouched.
        String address = pingAddress;
        if (address == null) {
            return;
        }
        long start = System.currentTimeMillis();
        boolean reachable;
        try {
            reachable = InetAddress.getByName(address).isReachable(PING_TIMEOUT);
        } catch (IOException e) {
            reachable = false;
        }
        // Written before pingState, so a reader that sees the new state also sees this run's
        // delay.
        workDelay = (int) (System.currentTimeMillis() - start);
        pingState = reachable ? STATE_REACHABLE : STATE_UNREACHABLE;
    }
}
