package app.webview.api;

public interface WebViewEventListener {
}
