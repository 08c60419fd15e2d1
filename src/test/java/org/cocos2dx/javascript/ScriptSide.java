/*
 * Blocks until a countdown queued on the activity's GL thread runs, so tasks queued before it are
 * done, then returns the shared, live list of recorded calls.
 */
package org.cocos2dx.javascript;

import org.cocos2dx.lib.Cocos2dxNatives;

import java.util.List;
import java.util.concurrent.CountDownLatch;

/** What the script has received once the GL thread has run all that it was given. */
public final class ScriptSide {
    public static List<String> received(AppActivity activity) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        activity.runOnGLThread(done::countDown);
        done.await();
        return Cocos2dxNatives.calls;
    }
}
