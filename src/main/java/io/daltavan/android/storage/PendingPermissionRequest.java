/*
 * Pairs requested permission names with the callback WebViewHelper calls when their result
 * arrives.
 */
package io.daltavan.android.storage;

class PendingPermissionRequest {
    final String[] permissions;
    final PermissionCallback callback;

    PendingPermissionRequest(String[] permissions, PermissionCallback callback) {
        this.permissions = permissions;
        this.callback = callback;
    }
}
