/*
 * Plain stand-in for the OPPO mobile-ad SDK's reward video (com.oppo.mobad.api.ad.RewardVideoAd):
 * it plays only after a load with a position id and params; each call is written to the log
 * under the tag "OppoMobAd".
 */
package com.oppo.mobad.api.ad;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.oppo.mobad.api.MobAdManager;
import com.oppo.mobad.api.listener.IRewardVideoAdListener;
import com.oppo.mobad.api.params.RewardVideoAdParams;

public class RewardVideoAd {

    private final String posId;
    private final IRewardVideoAdListener listener;
    private boolean loaded;

    public RewardVideoAd(Context context, String posId, IRewardVideoAdListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAd(RewardVideoAdParams params) {
        Log.i(MobAdManager.TAG, "video load posId=" + posId
                + (params == null ? " without params" : " fetchTimeout=" + params.fetchTimeout));
        loaded = !TextUtils.isEmpty(posId) && params != null;
        if (loaded) {
            listener.onAdSuccess();
        } else {
            listener.onAdFailed("video: empty position id or no params");
        }
    }

    public void showAd() {
        if (!loaded) {
            listener.onAdFailed("video " + posId + " not loaded");
            return;
        }
        Log.i(MobAdManager.TAG, "video show posId=" + posId);
        listener.onVideoPlayStart();
    }

    public void destroyAd() {
        Log.i(MobAdManager.TAG, "video destroy posId=" + posId);
        loaded = false;
    }
}
