/*
 * Writes each event to Logger under the tag "analytics", adding after the event name the key, a
 * key=value pair or the map's string form.
 */
package com.bridaria.downloader.analyze;

import base.util.Logger;

import java.util.Map;

/** No analytics server here: each event is written to the log. */
public class AnalyticsUtil {
    public static void logEvent(String event) {
        Logger.log("analytics", event);
    }

    public static void logEvent(String event, String key) {
        Logger.log("analytics", event + " " + key);
    }

    public static void logEvent(String event, String key, String value) {
        Logger.log("analytics", event + " " + key + "=" + value);
    }

    /**
     * The map is logged through its toString: a HashMap holding a=1 gives "open {a=1}".
     */
    public static void logEventMap(String event, Map params) {
        Logger.log("analytics", event + " " + params);
    }
}
