package com.bridaria.downloader.bean;

/** A video found on a page: its name, its file's source URL and the page's url. */
public class DownloadItem {
    public String name;
    public String source;
    public String url;
}
