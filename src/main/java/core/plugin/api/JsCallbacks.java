package core.plugin.api;

import org.json.JSONObject;

public class JsCallbacks {
    /**
     * The script that calls the page's function of that name with the data as its one argument.
     */
    public static String createJsForCallback(String callback, JSONObject data) {
        return callback + "(" + data + ");";
    }
}
