/*
 * Holds a page URL; the constructor keeps only its url argument.
 */
package app.model;

import android.graphics.Bitmap;

public class PageInfo {

    public PageInfo(String url, String title, String favicon, Bitmap bitmap) {
        this.url = url;

    }

    public final String url;
}
