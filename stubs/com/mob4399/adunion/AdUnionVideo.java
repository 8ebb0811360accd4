/*
 * Plain stand-in for the 4399 ad union SDK's AdUnionVideo (the vendor SDK is not available here):
 * the constructor loads, show() logs the post id it shows under the tag "AdUnion" and tells the
 * listener.
 */
package com.mob4399.adunion;

import android.app.Activity;
import android.util.Log;

import com.mob4399.adunion.listener.OnAuVideoAdListener;

public class AdUnionVideo {

    private final String postId;
    private final OnAuVideoAdListener listener;
    private final boolean loaded;

    public AdUnionVideo(Activity activity, String postId, OnAuVideoAdListener listener) {
        this.postId = postId;
        this.listener = listener;
        String error = AdUnionSDK.loadError("video", postId);
        loaded = error == null;
        if (loaded) {
            listener.onVideoAdLoaded();
        } else {
            listener.onVideoAdFailed(error);
        }
    }

    public void show() {
        Log.i(AdUnionSDK.TAG, loaded ? "video show " + postId : "video not loaded " + postId);
        if (loaded) {
            listener.onVideoAdShow();
        }
    }
}
