/*
 * Receives permission names and matching grant results from WebViewHelper.
 */
package io.daltavan.android.storage;

public interface PermissionCallback {
    void onRequestPermissionsResult(String[] permissionsAndroid, int[] grantResults);
}
