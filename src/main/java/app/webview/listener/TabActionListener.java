package app.webview.listener;

/** What the tab list and grid report: a tab tapped, a tab's close tapped, the page shown changed. */
public interface TabActionListener {
    void onTabSelected(int position);

    void onTabClose(int position);

    void onPageChanged(int index);
}
