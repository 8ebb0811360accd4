/*
 * Plain stand-in for the Shenqi ad SDK's banner (com.shenqi.sqsdk.SQBanner): the constructor puts
 * a TextView for the post id into the given container and writes it to the log under "ShenqiAd".
 */
package com.shenqi.sqsdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.shenqi.listener.BannerListener;

public class SQBanner {

    static final String TAG = "ShenqiAd";
    private final String postId;
    private TextView view;

    public SQBanner(Context context, String postId, FrameLayout container, BannerListener listener) {
        this.postId = postId;
        if (TextUtils.isEmpty(postId) || container == null) {
            Log.e(TAG, "banner failed: empty post id or no container");
            listener.onAdError("empty post id or no container");
            return;
        }
        view = new TextView(context);
        view.setText("banner " + postId);
        container.addView(view);
        Log.i(TAG, "banner show " + postId);
        listener.onAdShow();
    }

    public void onDestory() {
        if (view != null && view.getParent() instanceof FrameLayout) {
            ((FrameLayout) view.getParent()).removeView(view);
        }
        Log.i(TAG, "banner destroy " + postId);
    }
}
