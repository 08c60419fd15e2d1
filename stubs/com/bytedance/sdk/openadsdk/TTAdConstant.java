/*
 * Stand-in for the ad platform SDK's constants: the scenes an ad is shown in.
 */
package com.bytedance.sdk.openadsdk;

/**
 * Only one scene is declared here, while the SDK's enum lists several.
 */
public class TTAdConstant {
    public enum RitScenes {
        CUSTOMIZE_SCENES
    }
}
