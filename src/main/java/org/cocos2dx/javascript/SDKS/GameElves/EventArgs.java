/*
 * Name and JSON arguments; both are public fields, null until set.
 */
package org.cocos2dx.javascript.SDKS.GameElves;

import org.json.JSONObject;

/**
 * An event held for the page until it is opened.
 */
public class EventArgs {
    public String eventName;
    public JSONObject eventArgs;
}
