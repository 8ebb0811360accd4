/*
 * Plain stand-in for the Shenqi ad SDK's rewarded video (com.shenqi.sqsdk.SQVideo): a fetch with a
 * magic key makes it ready, a play needs it ready; each call goes to the log under "ShenqiAd".
 */
package com.shenqi.sqsdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.shenqi.listener.VideoListener;

public class SQVideo {

    private final String magicKey;
    private final VideoListener listener;
    private boolean ready;

    public SQVideo(Context context, String magicKey, VideoListener listener) {
        this.magicKey = magicKey;
        this.listener = listener;
    }

    public void fetcgedVideo() {
        Log.i(SQBanner.TAG, "video fetch " + magicKey);
        ready = !TextUtils.isEmpty(magicKey);
        if (ready) {
            listener.onVideoAdReady();
        } else {
            listener.onVideoAdFailed("empty magic key");
        }
    }

    public boolean isVideoReady() {
        return ready;
    }

    public void playVideoAd(Activity activity) {
        if (!ready || activity == null) {
            listener.onVideoAdFailed("video not ready");
            return;
        }
        ready = false;
        Log.i(SQBanner.TAG, "video play " + magicKey);
        listener.onVideoAdPlayComplete();
    }

    public void onDestory() {
        ready = false;
        Log.i(SQBanner.TAG, "video destroy " + magicKey);
    }
}
