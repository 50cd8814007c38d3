package core.plugin.api;

/**
 * An activity that shows the page which the plugins answer.
 */
public interface WebActivity {
    WebViewWrapper getWebView();
}
