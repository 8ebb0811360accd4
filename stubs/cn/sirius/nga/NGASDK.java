/*
 * Plain stand-in for the Ali NGA ad SDK (cn.sirius.nga.NGASDK with its InitCallback). It checks
 * what it is given, answers the callback or listener, and writes each call to the log under the
 * tag "NGASDK"; no ad service is reached.
 */
package cn.sirius.nga;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import cn.sirius.nga.properties.NGAProperties;

import java.util.Map;

public class NGASDK {

    public static final String TAG = "NGASDK";

    private boolean initialized;

    public interface InitCallback {
        void success();

        void fail(Throwable error);
    }

    /** Succeeds only with a non-empty "appId" in the map. */
    public void init(Activity activity, Map map, InitCallback callback) {
        Object appId = map.get("appId");
        Log.i(TAG, "init appId=" + appId + " debugMode=" + map.get("debugMode"));
        initialized = appId instanceof String && !TextUtils.isEmpty((String) appId);
        if (initialized) {
            callback.success();
        } else {
            callback.fail(new IllegalArgumentException("empty appId"));
        }
    }

    /** Loads only after a successful init. */
    public void loadAd(NGAProperties properties) {
        properties.load(initialized ? null : "NGASDK not initialised");
    }
}
