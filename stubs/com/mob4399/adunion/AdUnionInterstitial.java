/*
 * Plain stand-in for the 4399 ad union SDK's AdUnionInterstitial (the vendor SDK is not available
 * here): the constructor loads, show() logs the post id it shows under the tag "AdUnion".
 */
package com.mob4399.adunion;

import android.app.Activity;
import android.util.Log;

import com.mob4399.adunion.listener.OnAuInterstitialAdListener;

public class AdUnionInterstitial {

    private final String postId;
    private final boolean loaded;

    public AdUnionInterstitial(Activity activity, String postId, OnAuInterstitialAdListener listener) {
        this.postId = postId;
        String error = AdUnionSDK.loadError("interstitial", postId);
        loaded = error == null;
        if (loaded) {
            listener.onInterstitialLoaded();
        } else {
            listener.onInterstitialLoadFailed(error);
        }
    }

    public void show() {
        Log.i(AdUnionSDK.TAG, loaded ? "interstitial show " + postId : "interstitial not loaded " + postId);
    }
}
