/*
 * Plain stand-in for the Xiaomi Mimo ad SDK's reward-video worker
 * (com.miui.zeus.mimo.sdk.ad.IRewardVideoAdWorker): an IAdWorker stand-in without a container
 * that is given its post id when built. It plays nothing.
 */
package com.miui.zeus.mimo.sdk.ad;

import android.content.Context;

import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;
import com.xiaomi.ad.common.pojo.AdType;

public class IRewardVideoAdWorker extends IAdWorker {

    IRewardVideoAdWorker(Context context, String postId, AdType type) {
        super(context, null, null, type, postId);
    }

    public void setListener(MimoRewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        load(postId);
    }
}
