/*
 * Sends app events through the default EventBus as EventInfo objects, with one exception. A
 * page-load event for a store web link is instead opened in the store app, as long as starting it
 * works. The shorter post overloads fill the missing url, object and bundle with null and all pass
 * through the four-argument post.
 */
package com.bridaria.downloader.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import base.util.Logger;

import org.greenrobot.eventbus.EventBus;

import com.bridaria.downloader.AppApplication;
import com.bridaria.downloader.bean.EventInfo;
import com.bridaria.downloader.constant.EEventConstants;

public class EventUtil {
    public static void post(int type, String url, Object object, Bundle bundle) {
        if (type == EEventConstants.EVT_PAGE_LOAD_URL && url != null && url.startsWith("https://play.google.com/store/apps/")) {
            String newStr = url.replaceAll("https://play.google.com/store/apps/","market://");
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(newStr));
                intent.setPackage("com.android.vending");
                // NEW_TASK is set because the activity is started from the application context
                // rather than from an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppApplication.getContext().startActivity(intent);
                // On success the event is not posted. If starting fails, the error is logged and
                // the event falls through to the bus.
                return;
            }catch (Exception e){
                Logger.log(e);
            }
        }
        EventBus.getDefault().post(new EventInfo(type, url, object, bundle));
    }

    public static void post(int type) {
        post(type, null, null, null);
    }


    public static void post(int type, Bundle bundle) {
        post(type, null, null, bundle);
    }

    public static void post(int type, Object object) {
        post(type, null, object, null);
    }

    public static void post(int type, String url) {
        post(type, url, null, null);
    }

    public static void post(int type, String url, Object object) {
        post(type, url, object, null);
    }

    public static void post(int type, String url, Bundle bundle) {
        post(type, url, null, bundle);
    }

}
