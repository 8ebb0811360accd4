/*
 * Plain stand-in for the Ali NGA ad SDK's video ad request
 * (cn.sirius.nga.properties.NGAVideoProperties); see NGAProperties.
 */
package cn.sirius.nga.properties;

import android.app.Activity;

public class NGAVideoProperties extends NGAProperties {

    private NGAVideoListener listener;

    public NGAVideoProperties(Activity activity, String appId, String postId) {
        super(activity, appId, postId, null);
    }

    public void setListener(NGAVideoListener listener) {
        this.listener = listener;
    }

    @Override
    void answer(String error) {
        if (null == error) {
            listener.onReadyAd(new NGAVideoController(this));
        } else {
            listener.onErrorAd(-1, error);
        }
    }
}
