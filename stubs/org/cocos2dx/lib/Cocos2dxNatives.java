/*
 * Stand-in for the engine's native, script side: Robolectric shadows that implement the bridges'
 * native methods by recording each call, as "name(arguments)", in the order the script gets them.
 */
package org.cocos2dx.lib;

import org.cocos2dx.javascript.SDKS.networkBridge;
import org.cocos2dx.javascript.SDKS.oreoBridge;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Cocos2dxNatives {
    /** What the script received. */
    public static final List<String> calls = new CopyOnWriteArrayList<>();

    @Implements(networkBridge.class)
    public static class ShadowNetworkBridge {
        @Implementation
        protected static void nativeNetworkStateChange(String state) {
            calls.add("nativeNetworkStateChange(" + state + ")");
        }
    }

    @Implements(oreoBridge.class)
    public static class ShadowOreoBridge {
        @Implementation
        protected static void nativeCommunityListen(String event, String params) {
            calls.add("nativeCommunityListen(" + event + ", " + params + ")");
        }

        @Implementation
        protected static void nativeCommunityLoadFinish() {
            calls.add("nativeCommunityLoadFinish()");
        }
    }
}
