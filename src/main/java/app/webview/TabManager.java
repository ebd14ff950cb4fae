package app.webview;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The open browser tabs and which one is current. Page events of a tab reach the event bus only while
 * it is the current tab (BrowserTab.isCurrentTab); the page bridge reads the current tab off the main thread.
 */
public class TabManager {
    public static TabManager instance;

    public List<BrowserTab> tabs = new CopyOnWriteArrayList<>();
    public int currentIndex = -1;

    public static TabManager getInstance(Context context) {
        if (instance == null) {
            synchronized (TabManager.class) {
                if (instance == null) {
                    instance = new TabManager();
                }
            }
        }
        return instance;
    }

    public BrowserTab getCurrentTab() {
        int index = currentIndex;
        List<BrowserTab> list = tabs;
        if (index < 0 || index >= list.size()) {
            return null;
        }
        return list.get(index);
    }

    /** Adds the tab at the end and makes it the current one; returns its index. */
    public int addTab(BrowserTab tab) {
        tabs.add(tab);
        currentIndex = tabs.size() - 1;
        return currentIndex;
    }
}
