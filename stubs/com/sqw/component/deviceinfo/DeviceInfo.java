/*
 * Stand-in for the device-info component of GameUSDK: the ABIs the device supports.
 */
package com.sqw.component.deviceinfo;

import android.os.Build;

public class DeviceInfo {
    public static String[] getCPUSupportedABIs() {
        return Build.SUPPORTED_ABIS;
    }
}
