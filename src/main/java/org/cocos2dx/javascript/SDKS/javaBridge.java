/*
 * Static helpers that read from the activity SDKClass holds: the debuggable flag bit, and the safe
 * top inset of the display cutout.
 */
package org.cocos2dx.javascript.SDKS;

import android.content.pm.ApplicationInfo;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import org.cocos2dx.javascript.service.SDKClass;

public class javaBridge {
    /** Whether the app is built debuggable. */
    public static boolean isApkDebug() {
        return (SDKClass.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** The top inset of the display cutout, 0 when the screen has none. */
    public static int getNotchScreenWidth() {
        // getRootWindowInsets is null while the decor view is not attached, and getDisplayCutout
        // is null on a screen without a cutout; both cases give 0.
        WindowInsets insets = SDKClass.getContext().getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        return cutout == null ? 0 : cutout.getSafeInsetTop();
    }
}
