/*
 * Adapts ChannelApiInterface to a game-center platform class and an ad SDK, calling both only
 * through reflection by class name. init passes app_id and app_key from the rtg_meizu_conf asset
 * to the platform; the first onCreate notifies the platform, requests permissions, then after a
 * fixed 10-second wait on a background thread reports success to the create callback on the UI
 * thread. preLoadAd builds and loads interstitial and video objects kept in per-key caches, while
 * showAd records the ad type, makes one object current and shows it if ready or loads it
 * otherwise. A single listener proxy receives every ad SDK event and routes it by the current
 * adType on the UI thread, where a ready event shows the current ad.
 */
package com.dorviria.cn.offlinesdk.channel;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.dorviria.cn.offlinesdk.PermissionRequestActivity;
import com.dorviria.cn.offlinesdk.RTGConstants;
import com.dorviria.cn.offlinesdk.callback.RTGCallback;
import com.dorviria.cn.offlinesdk.utils.DeviceUtil;
import com.dorviria.cn.offlinesdk.utils.LogHelper;
import com.dorviria.cn.offlinesdk.utils.ReflectHelper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class RTGMeizu implements ChannelApiInterface {
    /**
     * volatile is what the double-checked locking in getInstance relies on to publish a fully
     * constructed instance to other threads.
     */
    private static volatile RTGMeizu instance = null;
    private static final String CONF_FILENAME = "rtg_meizu_conf";
    /**
     * Parsed rtg_meizu_conf, filled on the first successful load by getConfigJsonObject and then
     * kept.
     */
    private JSONObject configDataInJson = null;
    /**
     * Guards the one-time platform onActivityCreate and permission-then-wait flow in onCreate.
     */
    private volatile boolean onCreateCalledOnce = false;
    private Activity gameAct;
    private View adView;
    private RTGCallback initCallback, createCallback, adCallback, permissionRequestCallback;
    /**
     * Selects which handler receives each ad listener event: "" at start, null after preLoadAd,
     * the ad_type of the last showAd otherwise; volatile since it is read inside runnables posted
     * to the UI thread.
     */
    private volatile String adType = "";
    /**
     * post_id from the last showAd, used only as the SQBanner constructor argument.
     */
    private volatile String postId = null;
    /**
     * Copy of the last showAd map, from which ad() reads the magic keys.
     */
    private HashMap<String, String> showAdData = new HashMap<String, String>();
    private static final String MzGameCenterPlatform = "com.meizu.gamesdk.offline.core.MzGameCenterPlatform";
    // one proxy object implementing all three ad listener interfaces
    private Object IAdListenerProxy = null;
    /**
     * Java proxies send equals, hashCode and toString through this handler too, so those are
     * answered here by identity; every other call, from any of the three listener interfaces, is
     * forwarded with only its first argument and returns null.
     */
    private InvocationHandler IAdListenerProxyInvocationHandler = new InvocationHandler() {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            String methodName = method.getName();
            LogHelper.i("IAdListenerProxy:" + methodName + " called in " + DeviceUtil.getCurrentThreadId());
            Object arg = null;
            if (args != null && args.length > 0) {
                arg = args[0];
            }

            if ("equals".equalsIgnoreCase(methodName)) {
                return (proxy == args[0]);
            }
            if ("hashCode".equalsIgnoreCase(methodName)) {
                return System.identityHashCode(proxy);
            }
            if ("toString".equalsIgnoreCase(methodName)) {
                return "CommonIAdListenerProxy";
            }

            handleIAdListener(methodName, arg);

            return null;
        }
    };
    /**
     * BannerAdObject, InterstitialAdObject and VideoAdObject are the current ads, the ones last
     * picked by a show call, which lifecycle methods and ready events act on.
     */
    private Object BannerAdObject = null;
    /**
     * Interstitial cache keyed by normal key plus video key, shared by preloading and showing so
     * both reach the same instance; VideoAdObjects does the same by magic_key.
     */
    private HashMap<String, Object> InterstitialAdObjects = new HashMap<>();
    private Object InterstitialAdObject = null;
    private HashMap<String, Object> VideoAdObjects = new HashMap<>();
    private Object VideoAdObject = null;

    /**
     * Ad SDK class names; the listener interfaces are implemented by the shared proxy, and the SQ
     * classes are built via Class.forName and called through ReflectHelper.
     */
    private static final String BannerListener = "com.shenqi.listener.BannerListener";
    private static final String SQBanner = "com.shenqi.sqsdk.SQBanner";
    private static final String InterstitialListener = "com.shenqi.listener.InterstitialListener";
    private static final String SQInterstitial = "com.shenqi.sqsdk.SQInterstitial";
    private static final String VideoListener = "com.shenqi.listener.VideoListener";
    private static final String SQVideo = "com.shenqi.sqsdk.SQVideo";

    /**
     * The outer check skips the lock once the instance exists; the inner check stops two threads
     * that both saw null from creating two instances.
     */
    public static RTGMeizu getInstance() {
        if (instance == null) {
            synchronized (RTGMeizu.class) {
                if (instance == null) {
                    instance = new RTGMeizu();
                }
            }
        }
        return instance;
    }

    /**
     * Loads rtg_meizu_conf on first use and caches it; a failed load leaves the field null, so the
     * next call reads the file again.
     */
    private JSONObject getConfigJsonObject(Context context) {
        if (configDataInJson == null) {
            configDataInJson = ChannelConfigureInfo.getConfigDataAsJsonObject(context, CONF_FILENAME);
        }
        return configDataInJson;
    }

    /**
     * Returns app_id from the cached config, or null when the config or key is missing; getAppKey
     * does the same for app_key.
     */
    private String getAppId(Context context) {
        String appId = null;
        JSONObject jsonObject = getConfigJsonObject(context);
        if (jsonObject != null) {
            appId = jsonObject.optString("app_id", null);
        }
        return appId;
    }

    private String getAppKey(Context context) {
        String appKey = null;
        JSONObject jsonObject = getConfigJsonObject(context);
        if (jsonObject != null) {
            appKey = jsonObject.optString("app_key", null);
        }
        return appKey;
    }

    /**
     * Success is reported once the reflective platform init returns; if anything in the try block
     * throws, the error is logged and initCallback is not called. A missing config passes null id
     * and key to the platform as they are.
     */
    @Override
    public void init(Application app, HashMap<String, String> dataMap, RTGCallback initCallback) {
        LogHelper.i("RTGMeizu.init called");
        this.initCallback = initCallback;

        try {
            ReflectHelper.invokeStaticMethod(MzGameCenterPlatform, "init",
                    new Class[]{Context.class, String.class, String.class},
                    new Object[]{app.getApplicationContext(), getAppId(app.getApplicationContext()), getAppKey(app.getApplicationContext())});

            if (this.initCallback != null) {
                this.initCallback.onResult(RTGConstants.SUCCESS_CODE, "success", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e("RTGMeizu init failed, exception => " + e.getLocalizedMessage());
        }
    }

    /**
     * Logs the code and message it is given, then reports SUCCESS_CODE and "success" to whichever
     * createCallback is stored at that moment.
     */
    private void callbackOnCreateInitResult(int resultCode, String resultMsg) {
        LogHelper.i("RTGMeizu.callbackOnCreateInitResult called, [code = " + resultCode + " , msg = " + resultMsg + " ]");
        if (createCallback != null) {
            createCallback.onResult(RTGConstants.SUCCESS_CODE, "success", null);
        }
    }

    /**
     * Each call replaces gameAct and createCallback, but only the first forwards onActivityCreate
     * and starts the permission-then-wait flow, so the delayed result reaches the callback from
     * the latest onCreate.
     */
    @Override
    public void onCreate(Activity gameAct, RTGCallback createCallback) {
        LogHelper.i("RTGMeizu.onCreate called");
        this.gameAct = gameAct;
        this.createCallback = createCallback;
        try {
            if (!onCreateCalledOnce) {
                // Set before the reflective call, so an exception from it still counts as the one
                // run and is not retried on a later onCreate.
                onCreateCalledOnce = true;
                ReflectHelper.invokeStaticMethod(MzGameCenterPlatform, "onActivityCreate", new Class[]{Activity.class}, new Object[]{this.gameAct});

                requestPermissionsBeforeOnCreateInitProcess(this.gameAct);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e("RTGMeizu onCreate failed, exception => " + e.getLocalizedMessage());
        }
    }

    /**
     * The permission result is ignored: the wait-and-notify step starts whether permissions were
     * granted or denied.
     */
    private void requestPermissionsBeforeOnCreateInitProcess(Activity gameAct) {
        requestPermissions(gameAct.getBaseContext(), new RTGCallback() {
            @Override
            public void onResult(int resultCode, String resultMsg, HashMap<String, String> resultData) {
                execOnCreateInitProcess();
            }
        });
    }

    /**
     * The sleep runs on a new thread so the calling thread is not held for 10 seconds; it is a
     * fixed delay, with no check on the ad SDK's state.
     */
    private void execOnCreateInitProcess() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    LogHelper.e("waiting for the ad initialization");
                    // If the sleep is interrupted, the exception is printed and the notification
                    // is skipped, so createCallback is not called.
                    Thread.sleep(10000L);
                    notifyAdInitCallback();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Hops back to the UI thread before calling createCallback; if gameAct is null by then, the
     * callback never fires.
     */
    private void notifyAdInitCallback() {
        LogHelper.i("RTGMeizu.notifyAdInitCallback called");
        if (gameAct != null) {
            gameAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callbackOnCreateInitResult(RTGConstants.SUCCESS_CODE, "notify after waiting 10 seconds");
                }
            });
        }
    }

    /**
     * onStart, onRestart and onStop only report success with "do nothing"; none of them reaches
     * the platform or ad SDK.
     */
    @Override
    public void onStart(Activity gameAct, RTGCallback startCallback) {
        if (startCallback != null) {
            startCallback.onResult(RTGConstants.SUCCESS_CODE, "do nothing", null);
        }
    }

    @Override
    public void onRestart(Activity gameAct, RTGCallback restartCallback) {
        if (restartCallback != null) {
            restartCallback.onResult(RTGConstants.SUCCESS_CODE, "do nothing", null);
        }
    }

    /**
     * Only the current interstitial is told about resume, and onPause does the same for pause;
     * banner and video objects get no call. Success is reported either way.
     */
    @Override
    public void onResume(Activity gameAct, RTGCallback resumeCallback) {
        if (InterstitialAdObject != null) {
            ReflectHelper.invokeMethod(SQInterstitial, "onResume", InterstitialAdObject, new Class[]{}, new Object[]{});
        }
        if (resumeCallback != null) {
            resumeCallback.onResult(RTGConstants.SUCCESS_CODE, "do nothing", null);
        }
    }

    @Override
    public void onPause(Activity gameAct, RTGCallback pauseCallback) {
        if (InterstitialAdObject != null) {
            ReflectHelper.invokeMethod(SQInterstitial, "onPause", InterstitialAdObject, new Class[]{}, new Object[]{});
        }
        if (pauseCallback != null) {
            pauseCallback.onResult(RTGConstants.SUCCESS_CODE, "do nothing", null);
        }
    }

    @Override
    public void onStop(Activity gameAct, RTGCallback stopCallback) {
        if (stopCallback != null) {
            stopCallback.onResult(RTGConstants.SUCCESS_CODE, "do nothing", null);
        }
    }

    @Override
    public void onDestroy(Activity gameAct, RTGCallback destroyCallback) {
        // Releases the currently selected ads through the SDK's "onDestory" methods, clears the
        // fields and empties the caches, so later loads build new instances.
        if (BannerAdObject != null) {
            ReflectHelper.invokeMethod(SQBanner, "onDestory", BannerAdObject, new Class[]{}, new Object[]{});
            BannerAdObject = null;
        }
        if (InterstitialAdObject != null) {
            ReflectHelper.invokeMethod(SQInterstitial, "onDestory", InterstitialAdObject, new Class[]{}, new Object[]{});
            InterstitialAdObject = null;
        }
        if (VideoAdObject != null) {
            ReflectHelper.invokeMethod(SQVideo, "onDestory", VideoAdObject, new Class[]{}, new Object[]{});
            VideoAdObject = null;
        }
        InterstitialAdObjects.clear();
        VideoAdObjects.clear();

        if (destroyCallback != null) {
            destroyCallback.onResult(RTGConstants.SUCCESS_CODE, "do nothing", null);
        }
    }

    /**
     * Reports success straight away; nothing is forwarded to the platform or ad SDK.
     */
    @Override
    public void exit(Activity gameAct, RTGCallback exitCallback) {
        LogHelper.i("RTGMeizu exit called");
        if (exitCallback != null) {
            exitCallback.onResult(RTGConstants.SUCCESS_CODE, "success", null);
        }
    }

    /**
     * Each entry is a JSON string passed to loadAd on its own, so a malformed entry skips only
     * itself; gameAct must be non-null, since loadAd takes its base context. For example
     * {"ad_type":"Interstitial","normal_magic_key":"n1","video_magic_key":"v1"} builds and loads
     * an object cached under "n1v1", and if its ready event arrives before any showAd, adType is
     * null and the event is only logged.
     */
    @Override
    public void preLoadAd(Activity gameAct, View adView, String[] adDataArray) {
        LogHelper.i("RTGMeizu.preLoadAd called");
        this.gameAct = gameAct;
        this.adView = adView;
        // A null adType makes listener callbacks fired during preloading fall to the logging
        // branch in handleIAdListener instead of showing an ad.
        adType = null;

        if (adDataArray != null && adDataArray.length > 0) {
            for (String adData : adDataArray) {
                loadAd(adData);
            }
        }
    }

    private void loadAd(String adData) {
        LogHelper.i("loadAd with data: " + adData);
        // Local variable shadowing the adType field, so preloading never changes event routing.
        String adType = "";
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(adData);
            adType = jsonObject.optString("ad_type", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Invalid JSON leaves jsonObject null, and a missing ad_type yields null through
        // optString's fallback; both end here.
        if (jsonObject == null || adType == null) {
            return;
        }

        // Any other ad_type, Banner included, is ignored during preloading.
        if ("Interstitial".equalsIgnoreCase(adType)) {
            //只预加载插屏广告
            String interstitialNormalMagicKey = jsonObject.optString("normal_magic_key", null);
            String interstitialVideoMagicKey = jsonObject.optString("video_magic_key", null);
            // The object goes into the cache but is not made current, so a later
            // showInterstitialAd with the same keys finds it there and may show it at once.
            Object interstitialAdObject = buildInterstitialAdObject(gameAct.getBaseContext(), interstitialNormalMagicKey, interstitialVideoMagicKey);
            if (interstitialAdObject != null) {
                LogHelper.i("RTGMeizu:try to load the Interstitial Ad");
                ReflectHelper.invokeMethod(SQInterstitial, "loadInterstitialAd", interstitialAdObject, new Class[]{}, new Object[]{});
            }
        } else if ("Video".equalsIgnoreCase(adType)) {
            //只预加载视频广告
            String videoMagicKey = jsonObject.optString("magic_key", null);
            // Same for video: cached by magic_key, loaded with fetcgedVideo, and picked up later
            // by showVideoAd.
            Object videoAdObject = buildVideoAdObject(gameAct.getBaseContext(), videoMagicKey);
            if (videoAdObject != null) {
                LogHelper.i("RTGMeizu:try to load the Video Ad");
                ReflectHelper.invokeMethod(SQVideo, "fetcgedVideo", videoAdObject, new Class[]{}, new Object[]{});
            }
        }
    }

    /**
     * adDataMap must not be null, since putAll and get run on it unchecked. It supplies ad_type
     * and post_id, plus normal_magic_key and video_magic_key for interstitials or magic_key for
     * video.
     */
    @Override
    public void showAd(Activity gameAct, View adView, HashMap<String, String> adDataMap, RTGCallback adCallback) {
        LogHelper.i("RTGMeizu.showAd called");
        this.gameAct = gameAct;
        this.adView = adView;

        if (showAdData != null) {
            showAdData.clear();
        }
        // A fresh copy, so later edits to the caller's map do not reach ad().
        showAdData = new HashMap<String, String>();
        showAdData.putAll(adDataMap);

        // Set before ad() so every listener event from now on, including those of objects built
        // earlier, routes to this type's handler.
        adType = adDataMap.get("ad_type");
        postId = adDataMap.get("post_id");

        this.adCallback = adCallback;

        ad();
    }

    /**
     * The type match is case-insensitive, so "video" or "VIDEO" both take the video path.
     */
    private void ad() {
        if ("Banner".equalsIgnoreCase(adType)) {
            showBannerAd();
        } else if ("Interstitial".equalsIgnoreCase(adType)) {
            String normalMagicKey = showAdData.get("normal_magic_key");
            String videoMagicKey = showAdData.get("video_magic_key");
            showInterstitialAd(gameAct.getBaseContext(), normalMagicKey, videoMagicKey);
        } else if ("Video".equalsIgnoreCase(adType)) {
            String magicKey = showAdData.get("magic_key");
            showVideoAd(gameAct.getBaseContext(), magicKey);
        } else {
            // For an unrecognized type, e.g. "Native", adCallback gets SHOW_AD_FAILED_CODE;
            // adCallback must be non-null on this path.
            adCallback.onResult(RTGConstants.ResponseCode.SHOW_AD_FAILED_CODE, "invalid ad type for this channel", null);
        }
    }

    /**
     * Built once and shared by every banner, interstitial and video object. If any listener class
     * fails to load, the error is printed, null is returned and handed to the ad constructor, and
     * creation is tried again on the next call.
     */
    private Object getCommonIAdListenerProxy() {
        if (IAdListenerProxy != null) {
            return IAdListenerProxy;
        }

        try {
            Class<?> bannerListenerClass = Class.forName(BannerListener);
            Class<?> interstitialListenerClass = Class.forName(InterstitialListener);
            Class<?> videoListenerClass = Class.forName(VideoListener);
            // Uses this class's loader, the same one Class.forName used above, so the three
            // interfaces are visible to the proxy.
            IAdListenerProxy = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{bannerListenerClass, interstitialListenerClass, videoListenerClass}, IAdListenerProxyInvocationHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return IAdListenerProxy;
    }

    /**
     * Routes by adType as read when the runnable runs, not by which listener interface fired: with
     * adType "Video", an interstitial's onInterstitialAdReady goes to handleVideoIAdListener and
     * matches no branch there. Events are dropped while gameAct is null.
     */
    private void handleIAdListener(String callbackMethodName, Object obj) {
        if (gameAct != null) {
            gameAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String currentAdType = adType;

                    if ("Banner".equalsIgnoreCase(currentAdType)) {
                        handleBannerIAdListener(callbackMethodName, obj);
                    } else if ("Interstitial".equalsIgnoreCase(currentAdType)) {
                        handleInterstitialIAdListener(callbackMethodName, obj);
                    } else if ("Video".equalsIgnoreCase(currentAdType)) {
                        handleVideoIAdListener(callbackMethodName, obj);
                    } else {
                        if ("onAdError".equalsIgnoreCase(callbackMethodName)) {
                            if (obj != null) {
                                LogHelper.e("onAdError : " + ReflectHelper.objectToString(obj));
                            }
                        }

                        if ("onInterstitialAdFailed".equalsIgnoreCase(callbackMethodName)) {
                            if (obj != null) {
                                LogHelper.e("onInterstitialAdFailed : " + ReflectHelper.objectToString(obj));
                            }

                        }
                        if ("onVideoAdFailed".equalsIgnoreCase(callbackMethodName)) {
                            if (obj != null) {
                                LogHelper.e("onVideoAdFailed : " + ReflectHelper.objectToString(obj));
                            }
                        }

                        // Logged for every event while adType is null or unknown, after any error
                        // detail above; this is the normal path during preloading.
                        LogHelper.e("adType is not initialized yet,perhaps,preLoading is processing");
                    }
                }
            });
        }
    }

    private void handleBannerIAdListener(String callbackMethodName, Object obj) {
        LogHelper.i("--- handleBannerIAdListener:" + callbackMethodName + " is called ---");
        if ("onAdShow".equalsIgnoreCase(callbackMethodName)) {

        } else if ("onAdClick".equalsIgnoreCase(callbackMethodName)) {

        } else if ("onAdError".equalsIgnoreCase(callbackMethodName)) {
            if (obj != null) {
                LogHelper.e("onAdError : " + ReflectHelper.objectToString(obj));
            }
        } else if ("onAdClose".equalsIgnoreCase(callbackMethodName)) {

        }
    }

    private void showBannerAd() {
        LogHelper.i("RTGMeizu.showBannerAd() called");
        try {
            Class<?> bannerListenerClass = Class.forName(BannerListener);
            // Each banner show destroys the previous SQBanner and builds a new one in adView, which
            // must be a FrameLayout to match the constructor. Otherwise newInstance throws and the
            // error is logged.
            if (BannerAdObject != null) {
                ReflectHelper.invokeMethod(SQBanner, "onDestory", BannerAdObject, new Class[]{}, new Object[]{});
            }
            // postId is the last showAd's post_id, and the listener is the shared proxy, so banner
            // events also route by adType.
            BannerAdObject = Class.forName(SQBanner).getConstructor(Context.class, String.class, FrameLayout.class, bannerListenerClass).
                    newInstance(gameAct.getBaseContext(), postId, adView, getCommonIAdListenerProxy());
        } catch (Exception e) {
            LogHelper.e("RTGMeizu.showBannerAd() exception => " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * The cache key is the two keys concatenated: "n1" and "v1" give "n1v1", and a null video key
     * gives "n1null".
     */
    private Object buildInterstitialAdObject(Context context, String normalMagicKey, String videoMagicKey) {
        Object interstitialAdObject = null;
        String key = normalMagicKey + videoMagicKey;
        if (InterstitialAdObjects.containsKey(key)) {
            interstitialAdObject = InterstitialAdObjects.get(key);
        } else {
            try {
                Class<?> interstitialListenerClass = Class.forName(InterstitialListener);
                interstitialAdObject = Class.forName(SQInterstitial).getConstructor(Context.class, String.class, String.class, interstitialListenerClass).
                        newInstance(context, normalMagicKey, videoMagicKey, getCommonIAdListenerProxy());
                // Cached only after construction succeeds; a failure returns null and the next
                // call tries to build again.
                InterstitialAdObjects.put(key, interstitialAdObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return interstitialAdObject;
    }

    private void handleInterstitialIAdListener(String callbackMethodName, Object obj) {
        LogHelper.i("--- handleInterstitialIAdListener:" + callbackMethodName + " is called ---");
        if ("onInterstitialAdShow".equalsIgnoreCase(callbackMethodName)) {

        } else if ("onInterstitialAdClick".equalsIgnoreCase(callbackMethodName)) {

        } else if ("onInterstitialAdFailed".equalsIgnoreCase(callbackMethodName)) {
            if (obj != null) {
                LogHelper.e("onInterstitialAdFailed : " + ReflectHelper.objectToString(obj));
            }
        } else if ("onInterstitialAdClose".equalsIgnoreCase(callbackMethodName)) {

        } else if ("onInterstitialAdReady".equalsIgnoreCase(callbackMethodName)) {
            // Shows InterstitialAdObject, the one last picked by showInterstitialAd, rather than
            // the object that became ready. This completes the load-then-show path when the ad was
            // not yet ready.
            ReflectHelper.invokeMethod(SQInterstitial, "showInterstitialAd", InterstitialAdObject, new Class[]{Activity.class}, new Object[]{gameAct});
        }
    }

    /**
     * The built object becomes current before the readiness check, so onResume, onPause, onDestroy
     * and onInterstitialAdReady act on it. A ready ad is shown now; otherwise it is loaded and
     * shown from onInterstitialAdReady.
     */
    private void showInterstitialAd(Context context, String normalMagicKey, String videoMagicKey) {
        LogHelper.i("RTGMeizu.showInterstitialAd() called");
        try {
            InterstitialAdObject = buildInterstitialAdObject(context, normalMagicKey, videoMagicKey);
            boolean isInterstitialAdReady = ReflectHelper.objectToBoolean(ReflectHelper.invokeMethod(SQInterstitial, "isInterstitialAdReady", InterstitialAdObject, new Class[]{}, new Object[]{}));
            if (isInterstitialAdReady) {
                ReflectHelper.invokeMethod(SQInterstitial, "showInterstitialAd", InterstitialAdObject, new Class[]{Activity.class}, new Object[]{gameAct});
            } else {
                ReflectHelper.invokeMethod(SQInterstitial, "loadInterstitialAd", InterstitialAdObject, new Class[]{}, new Object[]{});
            }
        } catch (Exception e) {
            LogHelper.e("RTGMeizu.showInterstitialAd() exception => " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * Same cache pattern keyed by magicKey alone; HashMap accepts a null key, so a missing
     * magic_key still caches one object under null.
     */
    private Object buildVideoAdObject(Context context, String magicKey) {
        Object videoAdObject = null;
        if (VideoAdObjects.containsKey(magicKey)) {
            videoAdObject = VideoAdObjects.get(magicKey);
        } else {
            try {
                Class<?> videoListenerClass = Class.forName(VideoListener);
                videoAdObject = Class.forName(SQVideo).getConstructor(Context.class, String.class, videoListenerClass).
                        newInstance(context, magicKey, getCommonIAdListenerProxy());
                VideoAdObjects.put(magicKey, videoAdObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return videoAdObject;
    }

    /**
     * Reached only while adType is Video; onVideoAdReady plays VideoAdObject, the object
     * showVideoAd last made current, finishing the fetch-then-play path.
     */
    private void handleVideoIAdListener(String callbackMethodName, Object obj) {
        LogHelper.i("--- handleVideoIAdListener:" + callbackMethodName + " is called ---");
        if ("onVideoAdReady".equalsIgnoreCase(callbackMethodName)) {
            ReflectHelper.invokeMethod(SQVideo, "playVideoAd", VideoAdObject, new Class[]{Activity.class}, new Object[]{gameAct});
        } else if ("onVideoAdPlayFailed".equalsIgnoreCase(callbackMethodName)) {
            if (obj != null) {
                LogHelper.e("--- onVideoAdPlayFailed : " + ReflectHelper.objectToString(obj) + " ---");
            }
        } else if ("onVideoAdFailed".equalsIgnoreCase(callbackMethodName)) {
            if (obj != null) {
                LogHelper.e("--- onVideoAdFailed : " + ReflectHelper.objectToString(obj) + " ---");
            }
        } else if ("onVideoAdPlayComplete".equalsIgnoreCase(callbackMethodName)) {
        } else if ("onVideoAdClose".equalsIgnoreCase(callbackMethodName)) {
        }
    }

    /**
     * Mirrors showInterstitialAd: the object becomes current, plays at once if isVideoReady is
     * true, and otherwise is fetched and played from onVideoAdReady.
     */
    private void showVideoAd(Context context, String magicKey) {
        LogHelper.i("RTGMeizu.showVideoAd() called");
        try {
            VideoAdObject = buildVideoAdObject(context, magicKey);
            boolean isVideoReady = ReflectHelper.objectToBoolean(ReflectHelper.invokeMethod(SQVideo, "isVideoReady", VideoAdObject, new Class[]{}, new Object[]{}));
            if (isVideoReady) {
                ReflectHelper.invokeMethod(SQVideo, "playVideoAd", VideoAdObject, new Class[]{Activity.class}, new Object[]{gameAct});
            } else {
                ReflectHelper.invokeMethod(SQVideo, "fetcgedVideo", VideoAdObject, new Class[]{}, new Object[]{});
            }
        } catch (Exception e) {
            LogHelper.e("RTGMeizu.showVideoAd() exception => " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * Asks for WRITE_EXTERNAL_STORAGE and READ_PHONE_STATE through PermissionRequestActivity. On
     * completion it logs whether all were granted and forwards the code and message, without the
     * permission set, to the stored callback.
     */
    @Override
    public void requestPermissions(Context context, RTGCallback permissionRequestCallback) {
        LogHelper.i("RTGMeizu.requestPermissions called");
        this.permissionRequestCallback = permissionRequestCallback;
        HashSet<String> permissionsHashSet = new HashSet<>();
        permissionsHashSet.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissionsHashSet.add(Manifest.permission.READ_PHONE_STATE);
        PermissionRequestActivity.launchActivity(context, permissionsHashSet, new PermissionRequestActivity.ResultCallback() {
            @Override
            public void onCompleted(int resultCode, String resultMsg, HashSet<String> permissionsHashSet) {
                if (resultCode == RTGConstants.SUCCESS_CODE) {
                    LogHelper.i("All Permission(s) Granted");
                } else {
                    LogHelper.e("Some Permission(s) Denied");
                }
                // The field is read when the result arrives, so it reaches the callback stored by
                // the latest requestPermissions call.
                if (RTGMeizu.this.permissionRequestCallback != null) {
                    RTGMeizu.this.permissionRequestCallback.onResult(resultCode, resultMsg, null);
                }
            }
        });
    }

    @Override
    public void login(Activity gameAct, HashMap<String, String> dataMap, RTGCallback loginCallback) {

    }

}
