/*
 * Holds four strings with matching getters and setters and nothing more: the video's url, a
 * quality label, an imageUrl for its preview and a fileName. Any of them may be null, since no
 * constructor or setter checks them.
 */
package com.bridaria.downloader.bean;

/** A video that a page's script found in a browser tab. */
public class DownloadVideoItem {
    public String url;
    public String quality;
    public String imageUrl;
    public String fileName;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
