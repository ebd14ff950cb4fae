/*
 * Plain mutable holder for one video's name, URL, cover, type and extra text, all set together by
 * the constructor.
 */
package web.spider;

public class VideoInfo {
    public String name;
    public String url;
    public String cover;
    public String type;
    public String extra;

    public VideoInfo(String name, String url, String cover, String type, String extra) {
        this.name = name;
        this.url = url;
        this.cover = cover;
        this.type = type;
        this.extra = extra;
    }
}
