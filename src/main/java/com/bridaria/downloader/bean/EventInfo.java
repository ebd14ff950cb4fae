/*
 * Carries an event id, an optional url, any object and a Bundle. BaseActivity and ABaseFragment
 * subscribe to this type and pass each event to onEvent, where subclasses branch on getId(), for
 * example EVT_DOWNLOAD_SUCCESS.
 */
package com.bridaria.downloader.bean;

import android.os.Bundle;

/** An event on the app's event bus. */
public class EventInfo {
    public int id;
    public String url;
    public Object obj;
    public Bundle bundle;

    public EventInfo(int id, String url, Object obj, Bundle bundle) {
        this.id = id;
        this.url = url;
        this.obj = obj;
        this.bundle = bundle;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public Object getObj() {
        return obj;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
