package io.daltavan.android.config;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's settings, read once from assets/app_config.json.
 */
public class AppConfig {
    private static AppConfig instance;

    public boolean localPreferencesEnabled;
    public String barcodePrompt;

    private AppConfig(JSONObject settings) {
        localPreferencesEnabled = settings.optBoolean("localPreferencesEnabled");
        barcodePrompt = settings.optString("barcodePrompt");
    }

    public static synchronized AppConfig getInstance(Context context) {
        if (instance == null) {
            try (InputStream input = context.getAssets().open("app_config.json")) {
                instance = new AppConfig(new JSONObject(new Scanner(input, "UTF-8").useDelimiter("\\A").next()));
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("Cannot read app_config.json", e);
            }
        }
        return instance;
    }
}
