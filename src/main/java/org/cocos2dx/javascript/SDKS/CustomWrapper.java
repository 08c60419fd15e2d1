/*
 * Lazily created singleton. Its flags are read again from the application's manifest meta-data on
 * every call, through the activity that SDKClass holds.
 */
package org.cocos2dx.javascript.SDKS;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.cocos2dx.javascript.service.SDKClass;

/**
 * The app's switches for the oreo SDK parts, read from the meta-data of AndroidManifest.xml.
 */
public class CustomWrapper {
    private static CustomWrapper instance;

    public static CustomWrapper getInstance() {
        if (instance == null) {
            instance = new CustomWrapper();
        }
        return instance;
    }

    public boolean isOreoCommunityEnable() {
        return getFlag("oreo_community_enable");
    }

    public boolean isOreoWechatEnable() {
        return getFlag("oreo_wechat_enable");
    }

    /**
     * Missing meta-data, a missing key or an unknown package all give false. A bridge must already
     * have called init, because a null context fails here.
     */
    private boolean getFlag(String name) {
        Context context = SDKClass.getContext();
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData != null && metaData.getBoolean(name);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
