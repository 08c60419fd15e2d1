/*
 * Sizes one child view so that its height runs from its top to the bottom of the window's visible
 * frame, and redoes this on every global layout of the activity's content view. getInstance keeps
 * one instance per content view. setListener attaches a child and the listener, and removeListener
 * detaches both. possiblyResizeChild writes a new height only when the usable height has changed
 * since the last layout.
 */
package org.cocos2dx.javascript.SDKS;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Keeps a view within the window's visible frame, which shrinks while the soft keyboard is up.
 */
public class AndroidBug5497Workaround {
    private static AndroidBug5497Workaround instance;
    private final View mContentView;
    private View mChild;
    private int usableHeightPrevious;
    /**
     * Kept in a field so that the very same listener object can be removed again; a fresh method
     * reference would not match the one that was added.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener mLayoutListener = this::possiblyResizeChild;

    private AndroidBug5497Workaround(Activity activity) {
        mContentView = activity.findViewById(android.R.id.content);
    }

    public static AndroidBug5497Workaround getInstance(Activity activity) {
        if (instance == null || instance.mContentView != activity.findViewById(android.R.id.content)) {
            instance = new AndroidBug5497Workaround(activity);
        }
        return instance;
    }

    public void setListener(View child) {
        removeListener();
        mChild = child;
        mContentView.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
    }

    public void removeListener() {
        if (mChild != null) {
            mContentView.getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
            mChild = null;
            usableHeightPrevious = 0;
        }
    }

    private void possiblyResizeChild() {
        Rect r = new Rect();
        mContentView.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = r.bottom - mChild.getTop();
        if (usableHeightNow != usableHeightPrevious) {
            mChild.getLayoutParams().height = usableHeightNow;
            mChild.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }
}
