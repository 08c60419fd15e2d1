/*
 * Stand-in for the Cocos2d-x engine's activity: no renderer and no script engine, only the content
 * frame layout that the game draws in and a GL thread of its own that runs what it is given in order.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxActivity extends Activity {
    protected FrameLayout mFrameLayout;
    /**
     * The engine's activity queues these tasks on its GL surface view's render thread, while this
     * stub runs them on a daemon single-thread executor.
     */
    private final ExecutorService glThread = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "GLThread");
        thread.setDaemon(true);
        return thread;
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFrameLayout = new FrameLayout(this);
        setContentView(mFrameLayout);
    }

    public void runOnGLThread(Runnable runnable) {
        glThread.execute(runnable);
    }
}
