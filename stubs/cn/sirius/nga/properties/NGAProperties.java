/*
 * Plain stand-in for the Ali NGA ad SDK's base ad request (cn.sirius.nga.properties.NGAProperties):
 * it holds the ids and the container, and on NGASDK.loadAd answers its listener with a ready
 * controller, or with an error before init or for an empty app or post id.
 */
package cn.sirius.nga.properties;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sirius.nga.NGASDK;

public abstract class NGAProperties {

    final Activity activity;
    final String appId;
    final String postId;
    final ViewGroup container;

    NGAProperties(Activity activity, String appId, String postId, ViewGroup container) {
        this.activity = activity;
        this.appId = appId;
        this.postId = postId;
        this.container = container;
    }

    /** Called by NGASDK.loadAd with the SDK's own error, or null. */
    public void load(String sdkError) {
        Log.i(NGASDK.TAG, "loadAd " + getClass().getSimpleName() + " appId=" + appId + " postId=" + postId);
        String error = sdkError;
        if (null == error && (TextUtils.isEmpty(appId) || TextUtils.isEmpty(postId))) {
            error = "empty appId or postId";
        }
        if (null != error) {
            Log.e(NGASDK.TAG, "loadAd failed: " + error);
        }
        answer(error);
    }

    /** Hands the listener a controller, or the error when there is one. */
    abstract void answer(String error);

    /** What a controller's showAd does: a banner puts a View into the container. */
    void show() {
        Log.i(NGASDK.TAG, "showAd " + getClass().getSimpleName() + " postId=" + postId);
        if (null != container) {
            TextView view = new TextView(activity);
            view.setText("NGA ad " + postId);
            container.addView(view);
        }
    }
}
