/*
 * Plain stand-in for the Xiaomi Mimo ad SDK's ad worker (com.miui.zeus.mimo.sdk.ad.IAdWorker). It
 * serves no ads: a load with a post id makes it ready (an empty id fails), and a show puts a plain
 * View into the container it was given, if any. Each call is logged under the tag "MimoSdk".
 */
package com.miui.zeus.mimo.sdk.ad;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.MimoSdk;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.xiaomi.ad.common.pojo.AdType;

public class IAdWorker {

    private final Context context;
    private final ViewGroup container;
    private final AdType type;
    MimoAdListener listener;
    String postId;
    private boolean ready;

    IAdWorker(Context context, ViewGroup container, MimoAdListener listener, AdType type, String postId) {
        this.context = context;
        this.container = container;
        this.listener = listener;
        this.type = type;
        this.postId = postId;
    }

    public void load(String postId) {
        Log.i(MimoSdk.TAG, "load " + type + " " + postId);
        this.postId = postId;
        ready = !TextUtils.isEmpty(postId);
        if (listener == null) {
            return;
        }
        if (ready) {
            listener.onAdLoaded();
        } else {
            listener.onAdFailed("empty post id");
        }
    }

    public void loadAndShow(String postId) {
        load(postId);
        show();
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (!ready) {
            Log.w(MimoSdk.TAG, "show " + type + " " + postId + ": nothing loaded");
            return;
        }
        ready = false;
        Log.i(MimoSdk.TAG, "show " + type + " " + postId);
        if (container != null) {
            TextView ad = new TextView(context);
            ad.setText("Mimo " + type + " " + postId);
            container.addView(ad);
        }
        if (listener != null) {
            listener.onAdPresent();
        }
    }
}
