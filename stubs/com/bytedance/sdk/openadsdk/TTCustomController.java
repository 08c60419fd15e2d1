/*
 * Stand-in for the ad platform SDK's privacy controller, which the app overrides.
 */
package com.bytedance.sdk.openadsdk;

/**
 * Only alist is declared here, while the SDK's controller has other privacy switches.
 */
public abstract class TTCustomController {
    public boolean alist() {
        return true;
    }
}
