/*
 * Wraps the ad SDK behind a process-wide singleton. initInApplication starts the SDK, buildAdSlot
 * makes a slot, the load methods fetch an ad into a map keyed by code id, and the show methods
 * take the ad out of that map and show it. Interstitials and full-screen videos use separate maps,
 * so one code id can hold one of each. Show results go back through RTGToutiaoChannelCallback with
 * the code id as data, while load and init outcomes are only logged. A show has to follow a
 * finished load for the same code id, or it fails at once.
 */
package com.dorviria.cn.offlinesdk.toutiaohelper;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSdk;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.LoadedAd;
import com.dorviria.cn.offlinesdk.RTGConstants.ResponseCode;
import com.dorviria.cn.offlinesdk.utils.LogHelper;

import java.util.HashMap;

/**
 * The toutiao channel's side of the ad SDK, called by RTGToutiao through reflection: starts the
 * SDK, builds slots, loads and keeps one interstitial and one video per code id and shows them,
 * reporting each event through RTGToutiaoChannelCallback.
 */
public class RTGToutiaoChannelHelper {

    /**
     * Created eagerly, so both maps are shared by every caller in the process.
     */
    private static final RTGToutiaoChannelHelper instance = new RTGToutiaoChannelHelper();

    /**
     * A later load for the same code id replaces the ad that is still waiting.
     */
    private final HashMap<String, LoadedAd> interstitialAds = new HashMap<>();
    private final HashMap<String, LoadedAd> videoAds = new HashMap<>();

    public static RTGToutiaoChannelHelper getInstance() {
        return instance;
    }

    public void initInApplication(Context context, String appId, String appName, boolean debug) {
        // Start-up success or failure is only logged; nothing here keeps the outcome.
        AdSdk.init(context, appId, appName, debug, new AdSdk.InitListener() {
            @Override
            public void onSuccess() {
                LogHelper.i("toutiao ad sdk started");
            }

            @Override
            public void onFail(String reason) {
                LogHelper.e("toutiao ad sdk failed to start: " + reason);
            }
        });
    }

    /** data is not used. */
    public static AdSlot buildAdSlot(String codeId, int adType, int orientation, int width, int height, HashMap<String, Object> data) {
        return new AdSlot(codeId, adType, orientation, width, height);
    }

    public void loadInterstialAd(Activity activity, AdSlot slot) {
        load(activity, slot, interstitialAds);
    }

    public void loadFullScreenVideoAd(Activity activity, AdSlot slot) {
        load(activity, slot, videoAds);
    }

    public void showInterstialAd(Activity activity, String codeId, RTGToutiaoChannelCallback callback) {
        show(activity, codeId, interstitialAds, callback);
    }

    public void showFullScreenVideoAd(Activity activity, String codeId, RTGToutiaoChannelCallback callback) {
        show(activity, codeId, videoAds, callback);
    }

    private void load(Activity activity, final AdSlot slot, final HashMap<String, LoadedAd> ads) {
        AdSdk.load(activity, slot, new AdSdk.LoadListener() {
            @Override
            public void onLoaded(LoadedAd ad) {
                LogHelper.i("toutiao ad loaded: " + slot.getCodeId());
                // The ad is stored only on success, so a failed load leaves any earlier ad for
                // that code id in place.
                ads.put(slot.getCodeId(), ad);
            }

            @Override
            public void onError(String reason) {
                LogHelper.e("toutiao ad " + slot.getCodeId() + " failed to load: " + reason);
            }
        });
    }

    /** A loaded ad shows once; showing again needs a new load. */
    private void show(Activity activity, final String codeId, HashMap<String, LoadedAd> ads,
                      final RTGToutiaoChannelCallback callback) {
        // The ad is removed before it is shown, so a second show without a new load answers
        // SHOW_AD_FAILED_CODE, even when the first show failed.
        LoadedAd ad = ads.remove(codeId);
        if (ad == null) {
            callback.onResult(ResponseCode.SHOW_AD_FAILED_CODE, "no ad loaded for this code id", codeId);
            return;
        }
        ad.show(activity, new LoadedAd.ShowListener() {
            @Override
            public void onShow() {
                callback.onResult(ResponseCode.SHOW_AD_SHOWED_CODE, "shown", codeId);
            }

            @Override
            public void onError(String reason) {
                callback.onResult(ResponseCode.SHOW_AD_FAILED_CODE, reason, codeId);
            }
        });
    }
}
