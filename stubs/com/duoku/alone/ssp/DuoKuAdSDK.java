/*
 * Plain stand-in for the Baidu (DuoKu) single-player ad SDK, class com.duoku.alone.ssp.DuoKuAdSDK
 * (vendor spelling onDestory kept). It shows no real ads: it writes each call to the log under the
 * tag "DuoKuAdSDK", puts a TextView into the container for a banner and answers the listener it
 * is given from its input (a seat id must be positive).
 */
package com.duoku.alone.ssp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.duoku.alone.ssp.entity.ViewEntity;
import com.duoku.alone.ssp.listener.CallBackListener;
import com.duoku.alone.ssp.listener.InitListener;
import com.duoku.alone.ssp.listener.TimeOutListener;

import java.util.HashMap;

public class DuoKuAdSDK {

    static final String TAG = "DuoKuAdSDK";
    private static final int FAILED = 1;
    private static final int CLICKED = 2;
    private static final DuoKuAdSDK INSTANCE = new DuoKuAdSDK();

    private Application application;
    private Activity blockActivity;
    private View banner;
    /** Cached videos and their listeners; a ViewEntity is keyed by identity. */
    private final HashMap<ViewEntity, CallBackListener> videos = new HashMap<>();

    public static DuoKuAdSDK getInstance() {
        return INSTANCE;
    }

    public void initApplication(Application application) {
        this.application = application;
        Log.i(TAG, "initApplication " + application.getPackageName());
    }

    public void setOnline(boolean online, Context context) {
        Log.i(TAG, "setOnline " + online);
    }

    public void setDebug(boolean debug) {
        Log.i(TAG, "setDebug " + debug);
    }

    public void init(Activity activity, InitListener listener) {
        String refusal = application == null ? "initApplication was not called"
                : activity == null || activity.isFinishing() ? "no running activity" : null;
        Log.i(TAG, "init " + (refusal == null ? "ok" : refusal));
        listener.onBack(refusal == null ? ErrorCode.SUCCESS_CODE : FAILED, refusal == null ? "ok" : refusal);
    }

    public void showBannerView(Activity activity, ViewEntity entity, FrameLayout container, final TimeOutListener listener) {
        if (noAd("showBannerView", entity)) {
            listener.onFailed(FAILED);
            return;
        }
        removeBanner();
        TextView view = new TextView(activity);
        view.setText("banner seat " + entity.getSeatId());
        view.setOnClickListener(v -> listener.onClick(CLICKED));
        banner = view;
        container.addView(view);
        listener.onSuccess();
    }

    public void hideBannerView(Activity activity, FrameLayout container) {
        Log.i(TAG, "hideBannerView");
        removeBanner();
    }

    public void onDestoryBanner() {
        Log.i(TAG, "onDestoryBanner");
        removeBanner();
    }

    private void removeBanner() {
        if (banner != null && banner.getParent() != null) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
        banner = null;
    }

    public void initBlock(Activity activity) {
        Log.i(TAG, "initBlock");
        blockActivity = activity;
    }

    public void showBlockView(Activity activity, ViewEntity entity, TimeOutListener listener) {
        if (noAd("showBlockView", entity) || blockActivity == null) {
            listener.onFailed(FAILED);
        } else {
            listener.onSuccess();
        }
    }

    public void onDestoryBlock() {
        Log.i(TAG, "onDestoryBlock");
        blockActivity = null;
    }

    public void cacheVideo(Activity activity, ViewEntity entity, CallBackListener listener) {
        if (noAd("cacheVideo", entity)) {
            listener.onFailMsg("no video for " + entity);
            return;
        }
        videos.put(entity, listener);
        listener.onReady();
    }

    /** Plays a video cached before (once): the listener given to cacheVideo hears its end. */
    public void showVideoImmediate(Activity activity, ViewEntity entity) {
        CallBackListener listener = videos.remove(entity);
        Log.i(TAG, "showVideoImmediate " + entity + (listener == null ? " (not cached)" : " (cached)"));
        if (listener != null) {
            listener.onComplete();
        }
    }

    public void onDestoryVideo() {
        Log.i(TAG, "onDestoryVideo");
        videos.clear();
    }

    private static boolean noAd(String call, ViewEntity entity) {
        boolean none = entity == null || entity.getSeatId() <= 0;
        Log.i(TAG, call + " " + entity + (none ? ": no ad for this seat" : ""));
        return none;
    }
}
