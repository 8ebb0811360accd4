/*
 * Plain stand-in for the OPPO mobile-ad SDK's banner (com.oppo.mobad.api.ad.BannerAd): a load
 * with a position id makes a TextView, which getAdView hands out; each call is written to the log
 * under the tag "OppoMobAd".
 */
package com.oppo.mobad.api.ad;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.oppo.mobad.api.MobAdManager;
import com.oppo.mobad.api.listener.IBannerAdListener;

public class BannerAd {

    private final Activity activity;
    private final String posId;
    private IBannerAdListener listener;
    private View adView;

    public BannerAd(Activity activity, String posId) {
        this.activity = activity;
        this.posId = posId;
    }

    public void setAdListener(IBannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        Log.i(MobAdManager.TAG, "banner load posId=" + posId);
        if (TextUtils.isEmpty(posId)) {
            listener.onAdFailed("banner: empty position id");
            return;
        }
        TextView view = new TextView(activity);
        view.setText("OPPO banner " + posId);
        adView = view;
        listener.onAdReady();
    }

    /** The loaded banner's view, or null before a load. */
    public View getAdView() {
        if (adView != null) {
            Log.i(MobAdManager.TAG, "banner show posId=" + posId);
            listener.onAdShow();
        }
        return adView;
    }

    public void destroyAd() {
        Log.i(MobAdManager.TAG, "banner destroy posId=" + posId);
        adView = null;
    }
}
