package com.dorviria.offline.sdk.baiduhelper;

import android.app.Activity;
import android.widget.FrameLayout;

import com.duoku.alone.ssp.DuoKuAdSDK;
import com.duoku.alone.ssp.entity.ViewEntity;
import com.duoku.alone.ssp.listener.CallBackListener;
import com.duoku.alone.ssp.listener.TimeOutListener;

/**
 * Hands the Baidu ad SDK a view entity with a listener of its own for a banner, a block
 * (interstitial) or a video, and reports each of that listener's events through the
 * RTGBaiduChannelCallback it was given. RTGBaidu calls it by reflection.
 */
public class RTGBaiduChannelHelper {

    private static final RTGBaiduChannelHelper INSTANCE = new RTGBaiduChannelHelper();

    public static RTGBaiduChannelHelper getInstance() {
        return INSTANCE;
    }

    public void cacheVideo(DuoKuAdSDK sdk, Activity act, ViewEntity entity, RTGBaiduChannelCallback callback) {
        sdk.cacheVideo(act, entity, new Events(entity, callback));
    }

    public void showBannerView(DuoKuAdSDK sdk, Activity act, ViewEntity entity, FrameLayout layout, RTGBaiduChannelCallback callback) {
        sdk.showBannerView(act, entity, layout, new Events(entity, callback));
    }

    public void showBlockView(DuoKuAdSDK sdk, Activity act, ViewEntity entity, RTGBaiduChannelCallback callback) {
        sdk.showBlockView(act, entity, new Events(entity, callback));
    }

    /** The ad SDK's listener calls as callback events, tagged with the entity's seat id. */
    private static class Events implements TimeOutListener, CallBackListener {

        private final int seatId;
        private final RTGBaiduChannelCallback callback;

        Events(ViewEntity entity, RTGBaiduChannelCallback callback) {
            this.seatId = entity.getSeatId();
            this.callback = callback;
        }

        @Override
        public void onSuccess() {
            callback.onResult(seatId, "onSuccess", "");
        }

        @Override
        public void onFailed(int errorCode) {
            callback.onResult(seatId, "onFailed", String.valueOf(errorCode));
        }

        @Override
        public void onClick(int what) {
            callback.onResult(seatId, "onClick", String.valueOf(what));
        }

        @Override
        public void onReady() {
            callback.onResult(seatId, "onReady", "");
        }

        @Override
        public void onComplete() {
            callback.onResult(seatId, "onComplete", "");
        }

        @Override
        public void onFailMsg(String msg) {
            callback.onResult(seatId, "onFailMsg", msg);
        }
    }
}
