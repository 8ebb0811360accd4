/*
 * Plain stand-in for the Ali NGA ad SDK's insert ad request
 * (cn.sirius.nga.properties.NGAInsertProperties); see NGAProperties.
 */
package cn.sirius.nga.properties;

import android.app.Activity;
import android.view.ViewGroup;

public class NGAInsertProperties extends NGAProperties {

    private NGAInsertListener listener;

    public NGAInsertProperties(Activity activity, String appId, String postId, ViewGroup container) {
        super(activity, appId, postId, container);
    }

    public void setListener(NGAInsertListener listener) {
        this.listener = listener;
    }

    @Override
    void answer(String error) {
        if (null == error) {
            listener.onReadyAd(new NGAInsertController(this));
        } else {
            listener.onErrorAd(-1, error);
        }
    }
}
