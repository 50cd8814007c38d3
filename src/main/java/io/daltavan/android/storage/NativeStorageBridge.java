package io.daltavan.android.storage;

import android.Manifest;
import android.app.Activity;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import core.plugin.api.BasePlugin;
import core.plugin.api.JsCallbacks;
import core.plugin.api.WebActivity;
import io.daltavan.android.config.AppConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeStorageBridge extends BasePlugin {

    private static final String TAG = "NativeStorageBridge";
    /**
     * Created lazily by handleLocalPreferencesUrl before any operation is dispatched, so
     * savePreferences and deletePreferences can call dataChanged on it for the persistent file.
     */
    private BackupManager backupManager = null;


    /**
     * Shortens to 255 characters and replaces periods and spaces with underscores.
     *  */
    private String sanitizeFileName(String fileName) {
        // Truncation comes first and the replacements keep the length, so the result is at most
        // 255 chars. For example, "my notes.txt" becomes "my_notes_txt", so a stored name keeps no
        // extension, and "a.b" and "a_b" map to the same file.
        if (fileName.length() > 255) {
            fileName = fileName.substring(0, 255);
        }

        if (fileName.contains(".")) fileName = fileName.replaceAll("\\.", "_");
        return fileName.contains(" ") ? fileName.replaceAll(" ", "_") : fileName;
    }

    /**
     * Runs the given JavaScript in the activity's web view on the UI thread.
     * */
    private void runJavascriptOnUiThread(final Activity activity, final String script) {
        // Callbacks are built on worker threads, but the web view must be touched on the UI
        // thread, so the script is posted there; if the activity is not a WebActivity the script
        // is dropped.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity instanceof WebActivity) {
                    WebViewHelper.runJavascript(((WebActivity) activity).getWebView(), script);
                }
            }
        });
    }

    /**
     * Returns true only when WRITE_EXTERNAL_STORAGE is already granted at call time. Otherwise it
     * starts a system request and returns false at once. A later grant loads the original request
     * URL again in the web view, and a denial sends status "permission-denied" to callback when
     * one is given.
     */
    private boolean requestStoragePermission(final Activity activity, final String url, final String callback) {
        // A one-element array lets the anonymous callback assign the flag; in the request branch
        // that assignment happens after this method has returned, so it does not change the
        // result.
        final boolean[] hasPermission = {false};
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            WebViewHelper.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionCallback() {
                @Override
                public void onRequestPermissionsResult(final String[] permissions, final int[] grantResults) {
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        hasPermission[0] = true;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                WebViewHelper.loadUrl(((WebActivity) activity).getWebView(), url);
                            }
                        });
                    } else {
                        hasPermission[0] = false;
                        if (callback != null) {
                            try {
                                String daltavanCallback = JsCallbacks.createJsForCallback(callback, new JSONObject().put("status", "permission-denied"));
                                runJavascriptOnUiThread(activity, daltavanCallback);
                            } catch (JSONException e) {
                                Log.d(TAG, "Error sending permission status to callback :- " + e.getMessage());
                            }
                        }
                    }
                }
            });
        } else {
            hasPermission[0] = true;
        }
        return hasPermission[0];
    }

    /**
     * Checks that the filename only contains letters, digits,
     * spaces, '-', '_' and '.', reporting filename-error otherwise.
     * */
    private boolean validateFileName(Activity activity, String fileName, String callback) {
        // The + needs at least one character, and the allowed set has no path separator, so the
        // name stays a single entry in the storage directory. On a mismatch, filename-error is
        // sent and the caller stops.
        if (!fileName.matches("[-_. A-Za-z0-9]+")) {
            try {
                String daltavanCallback = JsCallbacks.createJsForCallback(callback, new JSONObject().put("status", "filename-error"));
                runJavascriptOnUiThread(activity, daltavanCallback);
            } catch (JSONException e) {
                Log.d(TAG, "DaltaVan Callback Error :- " + e.getMessage());
                return true;
            }
            return false;
        }
        return true;
    }



    @Override
    public <T extends Activity & WebActivity> void onPageFinished(T activity, boolean isReload) {
    }

    @Override
    public <T extends Activity & WebActivity> boolean shouldHandleUrl(T activity, Uri url, JSONObject options) {
        AppConfig appConfig = AppConfig.getInstance(activity);
        if ("daltavan".equals(url.getScheme()) && "localpreferences".equals(url.getHost())) {
            if (appConfig.localPreferencesEnabled) {
                this.handleLocalPreferencesUrl(activity, url.toString(), options);
            }
        }
        // Returns false for every URL, including the ones it handled.
        return false;
    }


    /**
     * It acts like a factory
     * Where it decides what method
     * should be invoked depending on the URL path
     */
    protected void handleLocalPreferencesUrl(Activity activity, String url, JSONObject options) {
        // Parsed only to read the path; the request fields come from options, not the query
        // string.
        Uri endpointUriData = Uri.parse(url);

        if (backupManager == null) {
            backupManager = new BackupManager(activity);
        }

        // Each branch needs its path and its required options fields to be non-empty; a request
        // missing any of them falls through every branch and gets no reply. The file branches for
        // save and delete need only filename, and the preference delete branches need no key at
        // all.
        if ("/filesystem/save".equals(endpointUriData.getPath()) && !options.optString("filename").isEmpty()) {
            // /filesystem/save?filename=default.txt&statuscallback=<Callback>&data=<String Data>
            saveFile(activity, endpointUriData, options);
        } else if (("/nonpersistent/set".equals(endpointUriData.getPath())) &&
                (!options.optString("key").isEmpty() && !options.optString("value").isEmpty())) {
            // /nonpersistent/set?key=<String Key>&value=<String Value>
            savePreferences(activity, options, false);
        } else if (("/persistent/set".equals(endpointUriData.getPath())) &&
                (!options.optString("key").isEmpty() && !options.optString("value").isEmpty())) {
            // /persistent/set?key=<String Key>&value=<String Value>
            savePreferences(activity, options, true);
        } else if (("/filesystem/read".equals(endpointUriData.getPath())) &&
                        (!options.optString("callback").isEmpty() && !options.optString("filename").isEmpty())) {
            // /filesystem/read?filename=default.txt&callback=<Callback>
            readFile(activity, url, options);
        } else if (("/nonpersistent/get".equals(endpointUriData.getPath())) &&
                (!options.optString("key").isEmpty() && !options.optString("callback").isEmpty())) {
            // /nonpersistent/get?key=<String Key>&callback=<Callback>
            getPreferences(activity, options, false);
        } else if (("/persistent/get".equals(endpointUriData.getPath())) &&
                (!options.optString("key").isEmpty() && !options.optString("callback").isEmpty())) {
            // /persistent/get?key=<String Key>&callback=<Callback>
            getPreferences(activity, options, true);
        } else if (("/filesystem/delete".equals(endpointUriData.getPath())) &&
                        (!options.optString("filename").isEmpty())) {
            // /filesystem/delete?filename=default.txt&statuscallback=<Callback>
            deleteFile(activity, url, options);
        } else if (("/nonpersistent/delete".equals(endpointUriData.getPath())) ||
                "/nonpersistent/deleteAll".equals(endpointUriData.getPath())) {
            // /nonpersistent/delete?key=<String Key>&statuscallback=<Callback>
            // /nonpersistent/deleteAll
            deletePreferences(activity, endpointUriData, options, false);
        } else if (("/persistent/delete".equals(endpointUriData.getPath())) ||
                "/persistent/deleteAll".equals(endpointUriData.getPath())) {
            // /persistent/delete?key=<String Key>&statuscallback=<Callback>
            // /persistent/deleteAll
            deletePreferences(activity, endpointUriData, options, true);
        }
    }

    /**
     * Local file storage implementation
     * Saves the data to a file under Documents/packageName on external storage
     * (API 28 and below) or in the app's files directory otherwise
     */
    protected void saveFile(final Activity activity, final Uri uri, final JSONObject options) {
        // All work, including the permission check, happens on a new thread; the page learns the
        // outcome only through the status callback.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String fileName = options.optString("filename");
                    String savingStatusCallback = options.optString("statuscallback");

                    // On API 28 and below the save stops here unless the permission is already
                    // held; requestStoragePermission then handles the grant or denial on its own.
                    if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.P) {
                        if (!requestStoragePermission(activity, uri.toString(), savingStatusCallback)) return;
                    }
                    // Validation runs on the raw name before sanitizing, so a name with characters
                    // outside the allowed set is refused rather than rewritten.
                    if (!validateFileName(activity, fileName, savingStatusCallback)) return;

                    fileName = sanitizeFileName(fileName);
                    String fileData = options.optString("data");
                    String storageDir = "";

                    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                            && android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.P) {

                        File sdDirectory = activity.getExternalFilesDir(null);
                        storageDir = sdDirectory.getAbsolutePath();
                        // Cuts the external files path at "Android/data" and appends
                        // Documents/<package>. For example,
                        // /storage/emulated/0/Android/data/com.x/files with package com.x becomes
                        // /storage/emulated/0/Documents/com.x.
                        storageDir = storageDir.substring(0, storageDir.indexOf("Android/data")) + Environment.DIRECTORY_DOCUMENTS + File.separator + activity.getPackageName();

                    } else {
                        // Newer versions and unmounted storage use the app's internal files
                        // directory, which needs no storage permission.
                        File filesDir = activity.getFilesDir();
                        storageDir = filesDir.getAbsolutePath();
                    }

                    File directoryPath = new File(storageDir);
                    File filePath = new File(storageDir, fileName);

                    // Only the Documents path can be missing; getFilesDir returns a directory that
                    // already exists.
                    if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.P) {
                        if (!directoryPath.exists()) {
                            // mkdirs also creates a missing Documents folder above it.
                            directoryPath.mkdirs();
                        }
                    }

                    if (!filePath.exists()) {
                        filePath.createNewFile();
                    }

                    // FileOutputStream opens without append, so an existing file's contents are
                    // replaced; a request without data saves an empty file, since optString gives
                    // an empty string.
                    try (OutputStream outputStream = new FileOutputStream(filePath)) {
                        outputStream.write(fileData.getBytes(StandardCharsets.UTF_8));
                    }

                    if (!savingStatusCallback.isEmpty()) {
                        savingStatusCallback = JsCallbacks.createJsForCallback(savingStatusCallback, new JSONObject().put("status", "success"));
                        runJavascriptOnUiThread(activity, savingStatusCallback);
                    }

                } catch (Exception e) {
                    // Any failure, including a path without "Android/data", is logged and reported
                    // as "save-error".
                    Log.d(TAG, "DaltaVan Preferences error :- " + e.getMessage());
                    // Read again from options because the try block's variable is out of scope
                    // here and may by then hold the built success script.
                    String savingStatusCallback = options.optString("statuscallback");
                    if (!savingStatusCallback.isEmpty()) {
                        try {
                            runJavascriptOnUiThread(activity, JsCallbacks.createJsForCallback(savingStatusCallback, new JSONObject().put("status", "save-error")));
                        } catch (JSONException e2) {
                            e2.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Local file read implementation
     * This will function to read a file
     */
    protected void readFile(final Activity activity, final String endpointUrl, final JSONObject options) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Declared before the try so the IOException handler can still report to the same
                // callback.
                String callbackUrl = options.optString("callback");
                String status = null;
                try {
                    String fileName = options.optString("filename");
                    // A name that fails validation gets filename-error and no further reply.
                    if (!validateFileName(activity, fileName, callbackUrl)) return;
                    fileName = sanitizeFileName(fileName);
                    int data;
                    String storageDir = "";
                    String fileData = "";


                    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                            && android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.P) {
                        // The permission is checked only on the external-storage path and with a
                        // null callback, so a denial sends nothing back to the page; a later grant
                        // loads endpointUrl again.
                        if (!requestStoragePermission(activity, endpointUrl, null)) return;

                        File sdDirectory = activity.getExternalFilesDir(null);
                        storageDir = sdDirectory.getAbsolutePath();
                        // Builds the same path as saveFile, so reads find the files written there.
                        storageDir = storageDir.substring(0, storageDir.indexOf("Android/data")) + Environment.DIRECTORY_DOCUMENTS + File.separator + activity.getPackageName();
                    } else {
                        File fileDir = activity.getFilesDir();
                        storageDir = fileDir.getAbsolutePath();
                    }

                    File directoryPath = new File(storageDir);
                    File filePath = new File(storageDir, fileName);

                    // A missing Documents/<package> folder and a missing file both report
                    // file-not-found without opening anything.
                    if (!directoryPath.exists() || !filePath.exists()) {
                        status = JsCallbacks.createJsForCallback(callbackUrl, new JSONObject().put("status", "file-not-found"));
                        runJavascriptOnUiThread(activity, status);
                        return;
                    }

                    InputStreamReader inputStream = new InputStreamReader(new FileInputStream(filePath), StandardCharsets.UTF_8);

                    // Reads one char at a time, decoding the UTF-8 that save writes.
                    while ((data = inputStream.read()) != -1) {
                        fileData += (char) data;
                    }
                    inputStream.close();

                    // The reply holds the file text under data, with status success.
                    status = JsCallbacks.createJsForCallback(callbackUrl, new JSONObject().put("data", fileData).put("status", "success"));
                    runJavascriptOnUiThread(activity, status);

                } catch (IOException e) {
                    try {
                        // If building this object fails, status stays null and
                        // WebViewHelper.runJavascript ignores a null script, so no reply is sent.
                        status = JsCallbacks.createJsForCallback(callbackUrl, new JSONObject().put("status", "read-error"));
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                    runJavascriptOnUiThread(activity, status);
                    Log.d(TAG, "DaltaVan read preferences error:- Caused by: " + e.getMessage());
                } catch (JSONException e) {
                    // A JSON failure is only logged; the page gets no reply.
                    Log.d(TAG, "DaltaVan read preferences error: JSON Exception - Caused by: " + e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Save data to local preferences
     */
    protected void savePreferences(final Activity activity, final JSONObject options, final boolean persistent) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String callbackUrl = options.optString("statuscallback");
                String key = options.optString("key");
                String value = options.optString("value");

                try {
                    // Persistent keys live in user_preferences_backup and the rest in
                    // user_preferences. getPreferences and deletePreferences choose by the same
                    // flag, so a key set under one flag is not visible through the other.
                    String preferenceName = persistent ? "user_preferences_backup" : "user_preferences";
                    SharedPreferences sharedPreferences = activity.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();

                    editor.putString(key, value);
                    // apply updates the in-memory map at once and writes to disk in the
                    // background, so a following getPreferences already sees the value.
                    editor.apply();

                    if (persistent) {
                        // Tells the backup service that the backed-up preferences changed;
                        // backupManager was set by handleLocalPreferencesUrl before this thread
                        // started.
                        backupManager.dataChanged();
                    }

                    // The success report is sent only when statuscallback was given.
                    if (!callbackUrl.isEmpty()) {
                        callbackUrl = JsCallbacks.createJsForCallback(callbackUrl, new JSONObject().put("status", "success"));
                        runJavascriptOnUiThread(activity, callbackUrl);
                    }
                } catch (JSONException e) {
                    Log.d(TAG, "DaltaVan Save Preferences error: Caused by :- " + e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Get data from local preferences
     */
    protected void getPreferences(final Activity activity, final JSONObject options, final boolean persistent) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String callbackUrl = options.optString("callback");
                    String callbackKey = options.optString("key");
                    String preferenceName = persistent ? "user_preferences_backup" : "user_preferences";
                    SharedPreferences sharedPreferences = activity.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
                    // A null default marks an absent key, because values written by
                    // savePreferences are never null.
                    String data = sharedPreferences.getString(callbackKey, null);

                    if (data == null) {
                        // Putting a null value removes the key from a JSONObject, so this reply
                        // carries only status preference-not-found.
                        callbackUrl = JsCallbacks.createJsForCallback(callbackUrl, new JSONObject().put("data", data).put("status", "preference-not-found"));
                        runJavascriptOnUiThread(activity, callbackUrl);
                        return;
                    }

                    callbackUrl = JsCallbacks.createJsForCallback(callbackUrl, new JSONObject().put("data", data).put("status", "success"));
                    runJavascriptOnUiThread(activity, callbackUrl);
                } catch (JSONException e) {
                    Log.d(TAG, "DaltaVan Get Preferences Error : Caused by :- " + e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Deletes a file saved through the file system endpoints
     */
    protected void deleteFile(final Activity activity, final String endpointUrl, final JSONObject options) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String fileName = options.optString("filename");
                    String statusCallback = options.optString("statuscallback");

                    // Same validation as saveFile; a rejected name gets filename-error and nothing
                    // more.
                    if (!validateFileName(activity, fileName, statusCallback)) return;

                    fileName = sanitizeFileName(fileName);
                    String storageDir = "";
                    String callbackStatus = null;

                    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                            && android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.P) {
                        // As in readFile, a missing permission ends this call with no reply, and a
                        // grant loads endpointUrl again.
                        if (!requestStoragePermission(activity, endpointUrl, null)) return;

                        File sdDirectory = activity.getExternalFilesDir(null);
                        storageDir = sdDirectory.getAbsolutePath();
                        storageDir = storageDir.substring(0, storageDir.indexOf("Android/data")) + Environment.DIRECTORY_DOCUMENTS + File.separator + activity.getPackageName();
                    } else {
                        File fileDir = activity.getFilesDir();
                        storageDir = fileDir.getAbsolutePath();
                    }

                    File directoryPath = new File(storageDir);
                    File filePath = new File(storageDir, fileName);

                    if (!directoryPath.exists() || !filePath.exists()) {
                        callbackStatus = JsCallbacks.createJsForCallback(statusCallback, new JSONObject().put("status", "file-not-found"));
                        runJavascriptOnUiThread(activity, callbackStatus);
                        return;
                    }

                    // File.delete returning false reports delete-error instead of success.
                    callbackStatus = filePath.delete() ? JsCallbacks.createJsForCallback(statusCallback, new JSONObject().put("status", "success")) :
                            JsCallbacks.createJsForCallback(statusCallback, new JSONObject().put("status", "delete-error"));

                    runJavascriptOnUiThread(activity, callbackStatus);
                } catch (JSONException e) {
                    Log.d(TAG, "DaltaVan Delete file error: Caused by :- " + e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Deletes local preferences
     */
    protected void deletePreferences(final Activity activity, final Uri endpointUrl, final JSONObject options, final boolean persistent) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String preferenceName = persistent ? "user_preferences_backup" : "user_preferences";
                SharedPreferences sharedPreferences = activity.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor;

                // A single delete needs a non-empty key. With an empty key neither branch edits
                // anything, yet the backup notice and success report below still run.
                if (("/persistent/delete".equals(endpointUrl.getPath()) || "/nonpersistent/delete".equals(endpointUrl.getPath())) &&
                        !options.optString("key").isEmpty()) {
                    editor = sharedPreferences.edit().remove(options.optString("key"));
                    editor.apply();
                } else if ("/persistent/deleteAll".equals(endpointUrl.getPath()) || "/nonpersistent/deleteAll".equals(endpointUrl.getPath())) {
                    // deleteAll clears only the file chosen by persistent and leaves the other
                    // preferences file intact.
                    editor = sharedPreferences.edit().clear();
                    editor.apply();
                }

                // Runs for every persistent call, including one that changed nothing.
                if (persistent) {
                    backupManager.dataChanged();
                }

                if (!TextUtils.isEmpty(options.optString("statuscallback"))) {
                    try {
                        String statusCallback = JsCallbacks.createJsForCallback(options.optString("statuscallback"), new JSONObject().put("status", "success"));
                        runJavascriptOnUiThread(activity, statusCallback);
                    } catch (JSONException e) {
                        Log.d(TAG, "DaltaVan Delete Preferences error. Caused by :- " + e.getMessage());
                    }
                }
            }
        }).start();
    }
}
