/*
 * Holds the activity in a static field, so every bridge and static helper shares whichever
 * activity called init last. Each instance keeps its own frame layout. The lifecycle methods are
 * empty hooks for subclasses to override.
 */
package org.cocos2dx.javascript.service;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import org.cocos2dx.javascript.AppActivity;

/**
 * Base of the SDK bridges: AppActivity hands each one itself and the engine's frame layout, and
 * passes its lifecycle on.
 */
public class SDKClass {
    /**
     * Null until the first call to init.
     */
    private static AppActivity mActivity;
    private FrameLayout mFrameLayout;

    public void init(AppActivity context, Bundle savedInstanceState, FrameLayout frameLayout) {
        mActivity = context;
        mFrameLayout = frameLayout;
    }

    public static AppActivity getContext() {
        return mActivity;
    }

    public FrameLayout getFrameLayout() {
        return mFrameLayout;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
