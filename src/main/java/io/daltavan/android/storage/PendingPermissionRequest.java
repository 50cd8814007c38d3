package io.daltavan.android.storage;

class PendingPermissionRequest {
    /**
     * Pairs the requested permissions with the callback waiting for their result.
     */
    PendingPermissionRequest(String[] permissions, PermissionCallback callback) {}
}
