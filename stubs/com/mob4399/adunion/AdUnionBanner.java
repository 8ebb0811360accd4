/*
 * Plain stand-in for the 4399 ad union SDK's AdUnionBanner (the vendor SDK is not available here):
 * a load hands the listener a TextView made with the given activity, or the reason it failed.
 */
package com.mob4399.adunion;

import android.app.Activity;
import android.widget.TextView;

import com.mob4399.adunion.listener.OnAuBannerAdListener;

public class AdUnionBanner {

    public void loadBanner(Activity activity, String postId, OnAuBannerAdListener listener) {
        String error = AdUnionSDK.loadError("banner", postId);
        if (error != null) {
            listener.onBannerFailed(error);
            return;
        }
        TextView banner = new TextView(activity);
        banner.setText("4399 banner " + postId);
        listener.onBannerLoaded(banner);
    }
}
