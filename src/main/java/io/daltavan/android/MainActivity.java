package io.daltavan.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import core.plugin.api.BasePlugin;
import core.plugin.api.WebActivity;
import core.plugin.api.WebViewWrapper;
import io.daltavan.android.plugins.barcode.BarcodePlugin;
import io.daltavan.android.storage.NativeStorageBridge;
import io.daltavan.android.storage.WebViewHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Shows the page that the launching intent names and hands the plugins every daltavan:// url,
 * finished page, activity result and permission result.
 */
public class MainActivity extends Activity implements WebActivity {
    private final List<BasePlugin> plugins = Arrays.asList(new NativeStorageBridge(), new BarcodePlugin());
    private WebView webView;
    private String finishedUrl;

    private final WebViewWrapper webViewWrapper = new WebViewWrapper() {
        @Override
        public void loadUrl(String url) {
            if (!handleDaltavanUrl(url)) {
                webView.loadUrl(url);
            }
        }

        @Override
        public void runJavascript(String script) {
            webView.evaluateJavascript(script, null);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleDaltavanUrl(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                boolean isReload = url.equals(finishedUrl);
                finishedUrl = url;
                for (BasePlugin plugin : plugins) {
                    plugin.onPageFinished(MainActivity.this, isReload);
                }
            }
        });
        setContentView(webView);
        WebViewHelper.loadUrl(webViewWrapper, getIntent().getDataString());
    }

    /**
     * Hands a daltavan:// url, with its query parameters as the options, to every plugin.
     * Answers false for any other url, which the web view then loads.
     */
    private boolean handleDaltavanUrl(String url) {
        Uri uri = Uri.parse(url);
        if (!"daltavan".equals(uri.getScheme())) {
            return false;
        }
        Map<String, String> options = new HashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            options.put(name, uri.getQueryParameter(name));
        }
        JSONObject json = new JSONObject(options);
        for (BasePlugin plugin : plugins) {
            plugin.shouldHandleUrl(this, uri, json);
            plugin.handleUrl(this, uri, json);
        }
        return true;
    }

    @Override
    public WebViewWrapper getWebView() {
        return webViewWrapper;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (BasePlugin plugin : plugins) {
            plugin.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        WebViewHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
