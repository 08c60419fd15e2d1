/*
 * listen gets an event name and its JSON parameters; loadFinish carries no data.
 */
package org.cocos2dx.javascript.SDKS.GameElves;

import org.json.JSONObject;

/**
 * What GameElvesHelper tells its owner about the page: an event it dispatched, and the end of its load.
 */
public interface H5EventListener {
    void listen(String event, JSONObject params);

    void loadFinish();
}
