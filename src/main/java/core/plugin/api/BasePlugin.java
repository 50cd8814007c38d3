package core.plugin.api;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;

/**
 * The base of the app's plugins. The hosting activity hands each plugin every page it finishes,
 * every daltavan:// url (to shouldHandleUrl, then handleUrl) and every activity result. A hook
 * that a plugin does not override does nothing and answers false.
 */
public abstract class BasePlugin {

    public <T extends Activity & WebActivity> void onPageFinished(T activity, boolean isReload) {
    }

    public <T extends Activity & WebActivity> boolean shouldHandleUrl(T activity, Uri url, JSONObject options) {
        return false;
    }

    public <T extends Activity & WebActivity> boolean handleUrl(T activity, Uri url, JSONObject data) {
        return false;
    }

    public <T extends Activity & WebActivity> void onActivityResult(T activity, int requestCode, int resultCode, Intent data) {
    }
}
