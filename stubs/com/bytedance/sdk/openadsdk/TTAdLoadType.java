/*
 * Stand-in for the ad platform SDK's load types.
 */
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    LOAD, PRELOAD
}
