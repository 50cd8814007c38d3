package core.plugin.api;

/**
 * The page's web view as the plugins see it.
 */
public interface WebViewWrapper {
    /**
     * Loads the url; a daltavan:// url goes to the plugins instead of the page.
     */
    void loadUrl(String url);

    void runJavascript(String script);
}
