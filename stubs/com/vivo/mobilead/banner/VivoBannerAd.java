/*
 * Plain stand-in for the vivo ad SDK's banner (com.vivo.mobilead.banner.VivoBannerAd): a banner
 * for a non-empty position id is a TextView on the given activity. Logs under the tag "VivoAd".
 */
package com.vivo.mobilead.banner;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.model.VivoAdError;

public class VivoBannerAd {

    private static final String TAG = "VivoAd";
    private final String posId;
    private final IAdListener listener;
    private TextView view;

    public VivoBannerAd(Activity activity, String posId, IAdListener listener) {
        Log.i(TAG, "banner load posId=" + posId);
        this.posId = posId;
        this.listener = listener;
        if (TextUtils.isEmpty(posId)) {
            listener.onAdFailed(new VivoAdError("banner: empty position id"));
            return;
        }
        view = new TextView(activity);
        view.setText("vivo banner " + posId);
        listener.onAdReady();
    }

    public void setShowClose(boolean showClose) {
        Log.i(TAG, "banner " + posId + " showClose=" + showClose);
    }

    public void setRefresh(int seconds) {
        Log.i(TAG, "banner " + posId + " refresh=" + seconds);
    }

    public View getAdView() {
        if (view != null) {
            Log.i(TAG, "banner show posId=" + posId);
            listener.onAdShow();
        }
        return view;
    }
}
