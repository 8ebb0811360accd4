/*
 * Plain stand-in for the Xiaomi Mimo ad SDK's worker factory (com.miui.zeus.mimo.sdk.ad.AdWorkerFactory).
 */
package com.miui.zeus.mimo.sdk.ad;

import android.content.Context;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.xiaomi.ad.common.pojo.AdType;

public class AdWorkerFactory {

    public static IAdWorker getAdWorker(Context context, ViewGroup container, MimoAdListener listener, AdType type) {
        return new IAdWorker(context, container, listener, type, null);
    }

    public static IRewardVideoAdWorker getRewardVideoAdWorker(Context context, String postId, AdType type) {
        return new IRewardVideoAdWorker(context, postId, type);
    }
}
