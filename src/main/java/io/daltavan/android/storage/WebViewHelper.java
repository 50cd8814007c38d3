/*
 * Keeps a static queue of permission callbacks and asks the system for missing permissions under
 * request code 199. Once onRequestPermissionsResult is called with that code, it hands the result
 * to every queued callback. It also null-guards URL loads and script runs on the web view wrapper.
 */
package io.daltavan.android.storage;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import core.plugin.api.WebViewWrapper;

import java.util.ArrayList;
import java.util.Arrays;

public class WebViewHelper {
    /**
     * Static, so requests from any caller share one queue until the next code 199 result drains
     * it.
     */
    private static ArrayList<PendingPermissionRequest> pendingRequests = new ArrayList<>();
    public static void requestPermissions(final Activity activity, final String[] permissions, final PermissionCallback callback) {

        boolean shouldRequestPermission = false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                shouldRequestPermission = true;
                break;
            }
        }

        // If every permission is already held, the callback runs synchronously on the caller's
        // thread with all entries granted; otherwise it waits in the queue.
        if (shouldRequestPermission) {
            if (callback != null) {
                pendingRequests.add(new PendingPermissionRequest(permissions, callback));
            }
            ActivityCompat.requestPermissions(activity, permissions, 199);
        } else {
            // If the permission has been granted, trigger the callback.
            if (callback != null) {
                int[] results = new int[permissions.length];
                Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                callback.onRequestPermissionsResult(permissions, results);
            }
        }
    }

    /**
     * Hands the result of request 199 to every pending callback, then drops the requests.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 199) return;
        ArrayList<PendingPermissionRequest> requests = pendingRequests;
        // Swapped before the loop so that a callback which requests again adds to the new list,
        // not the one being iterated. Every callback gets the same arrays, even if it asked for
        // other permissions.
        pendingRequests = new ArrayList<>();
        for (PendingPermissionRequest request : requests) {
            request.callback.onRequestPermissionsResult(permissions, grantResults);
        }
    }

    public static void  loadUrl(WebViewWrapper engine, String url){
        // A null url or engine makes the call do nothing.
        if(url != null && engine!=null){
            engine.loadUrl(url);
        }
    }

    public static void runJavascript(WebViewWrapper engine, String script) {
        // A null script, as readFile can pass after a JSON failure, is ignored.
        if(script != null && engine != null){
            engine.runJavascript(script);
        }
    }
}
