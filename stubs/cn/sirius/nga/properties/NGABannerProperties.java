/*
 * Plain stand-in for the Ali NGA ad SDK's banner ad request
 * (cn.sirius.nga.properties.NGABannerProperties); see NGAProperties.
 */
package cn.sirius.nga.properties;

import android.app.Activity;
import android.view.ViewGroup;

public class NGABannerProperties extends NGAProperties {

    private NGABannerListener listener;

    public NGABannerProperties(Activity activity, String appId, String postId, ViewGroup container) {
        super(activity, appId, postId, container);
    }

    public void setListener(NGABannerListener listener) {
        this.listener = listener;
    }

    @Override
    void answer(String error) {
        if (null == error) {
            listener.onReadyAd(new NGABannerController(this));
        } else {
            listener.onErrorAd(-1, error);
        }
    }
}
