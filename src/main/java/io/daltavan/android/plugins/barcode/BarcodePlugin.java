/*
 * Connects web-page requests to a barcode scanner and sends each scan result back to the page as
 * JavaScript. handleUrl accepts only URLs whose host is "barcode". "/scan" stores the request's
 * callback id and starts the ZXing scan with GNCaptureActivity. "/setPrompt" stores text that
 * GNCaptureActivity reads when it opens. When the scan activity returns, onActivityResult turns
 * the result into JSON and passes the callback script to ResultDispatcher. callbackId and prompt
 * are static, so every instance of this class shares them.
 */
package io.daltavan.android.plugins.barcode;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import core.plugin.api.BasePlugin;
import core.plugin.api.JsCallbacks;
import core.plugin.api.WebActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class BarcodePlugin extends BasePlugin{
    private static final String TAG = "BarcodePlugin";
    /**
     * Overwritten by each "/scan" request and null only when that request carried no data;
     * onActivityResult sends nothing while it is null.
     */
    private static String callbackId = null;
    /**
     * Read directly by GNCaptureActivity; an empty value makes the screen fall back to the app
     * config prompt and then to a string resource.
     */
    public static String prompt = "";



    @Override
    public <T extends Activity & WebActivity> void onActivityResult(T activity, int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null when requestCode is not the integrator's own request
        // code, so results from other activities stop here.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result == null) {
            return;
        }

        Log.d(TAG, "handleResult: result" + result.toString());

        // A cancelled scan yields an IntentResult with null contents, so no callback runs on
        // cancel and the page is not told.
        if (callbackId != null && result.getContents() != null) {
            // build response json
            JSONObject resultJson = new JSONObject();
            try {
                resultJson.put("success", true);
                resultJson.put("code", result.getContents());
                // getFormatName gives the ZXing format name, for example "QR_CODE" for a QR scan.
                resultJson.put("type", result.getFormatName());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String js = JsCallbacks.createJsForCallback(callbackId, resultJson);
            ResultDispatcher.sendResult(activity.getWebView(), js);
        }
    }

    @Override
    public  <T extends Activity & WebActivity> boolean handleUrl(T activity, Uri url, JSONObject data) {
        // Returning false for any other host leaves the URL for other plugins to handle.
        if (!"barcode".equals(url.getHost())) return false;

        if ("/scan".equals(url.getPath())) {
           Log.d(TAG, "Starting custom barcode scanner activity");
            // optString returns "" when the key is absent, so a request with data but no
            // "callback" key stores an empty id rather than null.
            callbackId = data != null ? data.optString("callback") : null;

            IntentIntegrator barcodeIntegrator = new IntentIntegrator(activity);
            barcodeIntegrator.setCaptureActivity(GNCaptureActivity.class);
            barcodeIntegrator.initiateScan();
            return true;
        } else if ("/setPrompt".equals(url.getPath()) && data != null) {
            // A missing "prompt" key stores "", which clears any earlier prompt so the fallbacks
            // apply again.
            prompt = data.optString("prompt", "");
            return true;
        } else {
            return false; // not handled
        }

    }
}
