/*
 * Runs a JavaScript string in the given web view, and skips the call when either argument is null.
 */
package io.daltavan.android.plugins.barcode;

import core.plugin.api.WebViewWrapper;

public class ResultDispatcher {

    public static void sendResult(WebViewWrapper webView, String js) {
        if (js != null && webView != null)

            webView.runJavascript(js);
    }
}
