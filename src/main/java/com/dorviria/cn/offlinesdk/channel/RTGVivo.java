/*
 * Connects the game to a channel's union SDK and ad SDK. It reaches both only by looking up class
 * names at run time and building dynamic proxies. A lazily created singleton holds the current
 * activity, the pending callbacks and config values read from the rtg_vivo_conf file. init starts
 * the union SDK, and the first onCreate asks for permissions, starts the ad SDK, then reports back
 * on the UI thread after a ten-second wait on a worker thread. preLoadAd builds banner and
 * interstitial objects keyed by post id, and showAd later finds them by that id, so preloading
 * must come first.
 */
package com.dorviria.cn.offlinesdk.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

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

public class RTGVivo implements ChannelApiInterface {
    /**
     * Name handed to ChannelConfigureInfo to load this channel's JSON settings, which the getters
     * below read by key.
     */
    private static final String CONF_FILENAME = "rtg_vivo_conf";
    private JSONObject configDataInJson = null;

    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully built
     * object.
     */
    private static volatile RTGVivo instance;

    /**
     * Last activity passed to onCreate, preLoadAd or showAd; the delayed init notification and the
     * ad constructors read it, so one of those must have set it first.
     */
    private Activity gameAct;

    /**
     * Each callback field keeps only the latest caller's callback, so a new call replaces it and
     * any late result goes to the newer one.
     */
    private RTGCallback initCallback;
    private RTGCallback exitCallback;
    private RTGCallback permissionRequestCallback;

    private static final String VivoUnionSDK = "com.vivo.unionsdk.open.VivoUnionSDK";

    /**
     * Interface the exit proxy implements; if the class is absent, Class.forName in exit throws
     * and the catch there logs it.
     */
    private static final String VivoExitCallback = "com.vivo.unionsdk.open.VivoExitCallback";

    private RTGCallback onCreateCallback = null;
    /**
     * Set once the first onCreate has started the init chain and never cleared, so later calls
     * skip the chain; volatile so a call on another thread sees the change.
     */
    private volatile boolean onCreateCalledOnce = false;

    /**
     * The unsynchronized first check avoids locking once the instance exists, and the second check
     * inside the lock stops two racing threads from both constructing one.
     */
    public static RTGVivo getInstance() {
        if (instance == null) {
            synchronized (RTGVivo.class) {
                if (instance == null) {
                    instance = new RTGVivo();
                }
            }
        }
        return instance;
    }

    private JSONObject getConfigJsonObject(Context context) {
        // The loader runs only while the cache is null, and a null result is not cached, so a
        // missing or unreadable file is tried again on every getter call.
        if (configDataInJson == null) {
            configDataInJson = ChannelConfigureInfo.getConfigDataAsJsonObject(context, CONF_FILENAME);
        }
        return configDataInJson;
    }

    private String getAppId(Context context) {
        String appId = null;
        JSONObject configObj = getConfigJsonObject(context);
        if (configObj != null) {
            // optString with a null fallback returns null when app_id is absent, and init then
            // passes that null to the SDK.
            appId = configObj.optString("app_id", null);
        }
        return appId;
    }

    /**
     * Supplies the id given to the ad manager's init in adInit; null when the key or the whole
     * config is missing.
     */
    private String getAdAppId(Context context) {
        String value = null;
        JSONObject configObj = getConfigJsonObject(context);
        if (configObj!= null) {
            value = configObj.optString("ad_app_id", null);
        }
        return value;
    }

    private String getCpId(Context context) {
        String cpId = null;
        JSONObject configObj = getConfigJsonObject(context);
        if (configObj != null) {
            cpId = configObj.optString("cp_id", null);
        }
        return cpId;
    }

    private String getAppKey(Context context) {
        String appKey = null;
        JSONObject configObj = getConfigJsonObject(context);
        if (configObj != null) {
            appKey = configObj.optString("app_key", null);
        }
        return appKey;
    }

    private boolean getDebugMode(Context context) {
        boolean isSandBoxMode = false;
        JSONObject configObj = getConfigJsonObject(context);
        if (configObj != null) {
            // Sandbox only when debug_mode equals "sandbox" ignoring case, so "SANDBOX" gives
            // true; a missing key falls back to "production" and any other value, like "test",
            // gives false, as does a missing config.
            isSandBoxMode = "sandbox".equalsIgnoreCase(configObj.optString("debug_mode", "production"));
        }
        return isSandBoxMode;
    }

    /**
     * The 200 result is sent only after initSdk returns without an exception. On any exception the
     * failure is logged and the callback gets -101.
     */
    @Override
    public void init(Application application, HashMap<String, String> args, RTGCallback callback) {
        LogHelper.i("RTGVivo.init called");
        this.initCallback = callback;
        try {
            // Both values come from the cached config through the application context, so the
            // first init also loads the config file.
            String appId = getAppId(application.getApplicationContext());
            boolean isSandBoxMode = getDebugMode(application.getApplicationContext());
            // The parameter-type array names primitive boolean.class for the sandbox flag, while
            // the value itself travels boxed in the Object array.
            ReflectHelper.invokeStaticMethod(VivoUnionSDK, "initSdk",
                    new Class[]{Context.class, String.class, boolean.class},
                    new Object[]{application.getApplicationContext(), appId, isSandBoxMode}
            );
            LogHelper.e("--- RTGVivo init finished ---");
            if (this.initCallback != null) {
                this.initCallback.onResult(RTGConstants.SUCCESS_CODE, "success",null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e("RTGVivo init failed, exception => " + e.getLocalizedMessage());
            if (this.initCallback != null) {
                this.initCallback.onResult(RTGConstants.ResponseCode.INIT_FAILED_CODE, "init failed: " + e.getLocalizedMessage(), null);
            }
        }
    }

    /**
     * Delivers the first onCreate's result to the callback saved there; it reaches here only
     * through notifyAdInitCallback on the UI thread.
     */
    private void callbackOnCreateInitResult(int code, String msg) {
        LogHelper.i("RTGVivo.callbackOnCreateInitResult called, [code = " + code + " , msg = " + msg + " ]");
        if (onCreateCallback != null) {
            onCreateCallback.onResult(RTGConstants.SUCCESS_CODE, "success",null);
        }
    }

    /**
     * The first call runs the full chain: permission request, ad SDK init, then a callback after a
     * fixed delay. Later calls only answer success at once. The flag is set as soon as the chain
     * starts, not when it finishes. So a second call during the wait gets an immediate success,
     * and the delayed result still goes to the first call's callback.
     */
    @Override
    public void onCreate(Activity activity, RTGCallback callback) {
        LogHelper.i("RTGVivo.onCreate called");
        // Stored before the branch, so even repeat calls replace the activity that the delayed
        // notification and ad loading will use.
        this.gameAct = activity;
        if (!onCreateCalledOnce) {
            this.onCreateCallback = callback;
            // 如果是第一次调用完全的初始化流程
            requestPermissionsBeforeOnCreateInitProcess(this.gameAct);
        } else {
            // 非第一次调用，则只是回调给游戏
            if (callback != null) {
                callback.onResult(RTGConstants.SUCCESS_CODE, "success",null);
            }
        }
        this.onCreateCalledOnce = true; // 标记为第一次调用 onCreate 已经执行过
    }

    private void requestPermissionsBeforeOnCreateInitProcess(final Activity act) {
        // 离线申请权限
        Context context = act.getBaseContext();
        // The chain goes on whatever the permission outcome: resultCode is ignored, and
        // execOnCreateInitProcess runs for grants and denials alike.
        requestPermissions(context, new RTGCallback() {
            @Override
            public void onResult(int resultCode, String msg, HashMap<String, String> ext) {
                execOnCreateInitProcess();
            }
        });
    }

    /**
     * Runs on whatever thread delivers the permission result; the ad SDK gives no completion
     * signal here, so readiness is assumed after a fixed sleep.
     */
    private void execOnCreateInitProcess() {
        LogHelper.i("RTGVivo.execOnCreateInitProcess called");
        /**
         * 初始化广告
         */
        Context context = gameAct.getBaseContext();
        // 初始化广告SDK
        adInit(context);
        // 启动线程，等待后回调
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // 等待多久算是 广告的初始化已经完成？
                    LogHelper.e("waiting for the ad initialization");
                    // Sleeps 10 * 1000 = 10000 ms on its own thread so the caller is not blocked;
                    // an interrupt lands in the catch and the result is then never sent.
                    Thread.sleep(10 * 1000);

                    notifyAdInitCallback();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // One thread is started per run of the chain, and it ends right after posting the
        // notification.
        Thread t = new Thread(runnable);
        t.start();
    }

    private void notifyAdInitCallback() {
        LogHelper.i("RTGVivo.notifyAdInitCallback called");
        // With no activity held, the result is dropped; otherwise it is posted so the game's
        // callback runs on the UI thread.
        if (this.gameAct != null) {
            this.gameAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callbackOnCreateInitResult(RTGConstants.SUCCESS_CODE, "notify after waiting 10 seconds");
                }
            });
        }
    }

    /**
     * The lifecycle hooks from here to onDestroy need no channel work: each only reports success
     * with "do nothing" and skips a null callback.
     */
    @Override
    public void onStart(Activity activity, RTGCallback callback) {
        if (callback != null) {
            callback.onResult(RTGConstants.SUCCESS_CODE, "do nothing",null);
        }
    }

    @Override
    public void onRestart(Activity activity, RTGCallback callback) {
        if (callback != null) {
            callback.onResult(RTGConstants.SUCCESS_CODE, "do nothing",null);
        }
    }

    @Override
    public void onResume(Activity activity, RTGCallback callback) {
        if (callback != null) {
            callback.onResult(RTGConstants.SUCCESS_CODE, "do nothing",null);
        }
    }

    @Override
    public void onPause(Activity activity, RTGCallback callback) {
        if (callback != null) {
            callback.onResult(RTGConstants.SUCCESS_CODE, "do nothing",null);
        }
    }

    @Override
    public void onStop(Activity activity, RTGCallback callback) {
        if (callback != null) {
            callback.onResult(RTGConstants.SUCCESS_CODE, "do nothing",null);
        }
    }

    @Override
    public void onDestroy(Activity activity, RTGCallback callback) {
        if (callback != null) {
            callback.onResult(RTGConstants.SUCCESS_CODE, "do nothing",null);
        }
    }

    /**
     * Rebuilt on each exit call; holding it in a field keeps a reference to the proxy after exit
     * returns.
     */
    private Object VivoExitCallbackProxy = null;

    /**
     * One handler serves every exit proxy and reads exitCallback when invoked, so the answer goes
     * to the most recent exit caller.
     */
    private InvocationHandler VivoExitCallbackProxyInvocationHandler = new InvocationHandler() {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            String methodName = method.getName();
            LogHelper.i("VivoExitCallbackProxy:" + methodName + " called in " + DeviceUtil.getCurrentThreadId());

            // The proxy passes a null args array for no-argument methods such as hashCode, hence
            // the guard.
            Object param1 = (args != null && args.length > 0) ? args[0] : null;

            // Object methods also reach a proxy handler, so equals compares identity and hashCode
            // uses identityHashCode to stay consistent with it.
            if ("equals".equalsIgnoreCase(methodName)) {
                return proxy == param1;
            }

            if ("hashCode".equalsIgnoreCase(methodName)) {
                return System.identityHashCode(proxy);
            }

            // Matched by name ignoring case; any other method name is ignored and gets null back.
            if ("onExitCancel".equalsIgnoreCase(methodName)) {
                handleExitCancel();
            } else if ("onExitConfirm".equalsIgnoreCase(methodName)) {
                handleExitConfirm();
            }
            return null;
        }
    };

    private void handleExitCancel() {
        LogHelper.i("RTGVivo exit cancelled");
        if (this.exitCallback != null) {
            // Cancel maps to EXIT_CANCELLED so the game can tell it apart from confirmation, which
            // reports SUCCESS_CODE.
            this.exitCallback.onResult(RTGConstants.ResponseCode.EXIT_CANCELLED, "exit cancelled", null);
        }
    }

    private void handleExitConfirm() {
        LogHelper.i("RTGVivo exit successfully");
        if (this.exitCallback != null) {
            this.exitCallback.onResult(RTGConstants.SUCCESS_CODE, "success",null);
        }
    }

    @Override
    public void exit(final Activity activity, RTGCallback callback) {
        LogHelper.i("RTGVivo.exit called");
        // Saved before the SDK call because the proxy handler reads it later, when the SDK invokes
        // onExitConfirm or onExitCancel.
        this.exitCallback = callback;
        try {
            Class clazz = Class.forName(VivoExitCallback);
            // The interface must be visible from this class's loader, otherwise newProxyInstance
            // throws and the catch below logs it.
            VivoExitCallbackProxy = Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class[]{clazz}, VivoExitCallbackProxyInvocationHandler);

            ReflectHelper.invokeStaticMethod(VivoUnionSDK, "exit",
                    new Class[]{Activity.class, clazz}, new Object[]{activity, VivoExitCallbackProxy});
        } catch (Exception e) {
            // On any failure here the exit callback is not invoked, so the game gets no answer.
            e.printStackTrace();
            LogHelper.e("RTGVivo.exit exception => " + e.getLocalizedMessage());
        }
    }

    /* ************************** Advertisements ******************************************/

    /**
     * com.vivo.mobilead.model.VivoAdError
     * com.vivo.mobilead.manager.VivoAdManager
     * com.vivo.mobilead.banner.VivoBannerAd
     * com.vivo.mobilead.interstitial.VivoInterstialAd
     *
     * com.vivo.mobilead.listener.IAdListener
     */
    private static final String VivoAdError = "com.vivo.mobilead.model.VivoAdError";
    private static final String VivoAdManager = "com.vivo.mobilead.manager.VivoAdManager";
    private static final String VivoBannerAd = "com.vivo.mobilead.banner.VivoBannerAd";
    private static final String VivoInterstialAd = "com.vivo.mobilead.interstitial.VivoInterstialAd";
    /**
     * Callback interface that every banner and interstitial listener proxy implements.
     */
    private static final String IAdListener = "com.vivo.mobilead.listener.IAdListener";

    /**
     * Container supplied by the game; showBannerAd casts it to ViewGroup and adds the banner's
     * view into it.
     */
    private View adView;
    /**
     * Fetched lazily through the static getInstance, so the lookup happens once unless it returns
     * null, in which case it is retried next time.
     */
    private Object VivoAdManagerSingletonInstance = null;

    private Object getVivoAdManagerSingletonInstance() {
        if (this.VivoAdManagerSingletonInstance == null) {
            this.VivoAdManagerSingletonInstance = ReflectHelper.invokeStaticMethod(VivoAdManager, "getInstance",
                    new Class[0], new Object[0]);
        }
        return this.VivoAdManagerSingletonInstance;
    }

    private void adInit(Context context) {
        String adAppId = getAdAppId(context);
        LogHelper.i("RTGVivo.adInit with adAppId = " + adAppId);
        // Calls init(Context, String) on the cached manager with the ad app id, which is null when
        // the config lacks it.
        ReflectHelper.invokeMethod(VivoAdManager, "init", getVivoAdManagerSingletonInstance(),
               new Class[]{Context.class, String.class}, new Object[]{context, adAppId});
    }

    @Override
    public void preLoadAd(Activity activity, View adView, String[] adPostIdLists) {
        LogHelper.i("RTGVivo.preLoadAd called");
        this.gameAct = activity;
        this.adView = adView;
        // Clears the type left by an earlier showAd; showAd sets it again before it is read.
        this.adType = null;
        // Each entry is a JSON string such as {"ad_type":"Banner","post_id":"p1"}, loaded one by
        // one; a null or empty array loads nothing.
        if (adPostIdLists != null && adPostIdLists.length > 0) {
            for (String info : adPostIdLists) {
                // info 为 json格式
                loadAd(info);
            }
        }
    }

    /**
     * Preloaded ad objects keyed by post id; preloading the same id again replaces the earlier
     * entry. volatile covers only the field reference, not the map contents.
     */
    private volatile HashMap<String, Object> BannerAds = new HashMap<String, Object>();              //  post Id <-> Ad
    private volatile HashMap<String, Object> InterstitialAds = new HashMap<String, Object>();          // post Id <-> Ad

    private void loadAd(String info) {
        LogHelper.i("loadAd with data: " + info);
        String adType = "";
        String postId = null;
        JSONObject jsonObj = null;
        try {
            // A malformed string throws JSONException and leaves jsonObj null, so the method
            // returns; a missing ad_type gives null and returns too.
            jsonObj = new JSONObject(info);
            adType = jsonObj.optString("ad_type", null);
        } catch (JSONException e) {
            adType = "";
            e.printStackTrace();
        }
        if (jsonObj == null || adType == null) {
            return ;
        }

        // Type matching ignores case, so "banner" works; any other type is skipped without a log.
        if ("Banner".equalsIgnoreCase(adType)) {             //  预热Banner广告
            // post_id may be null here; it is still passed to the constructor and used as the map
            // key, which HashMap allows.
            postId = jsonObj.optString("post_id", null);
            preLoadBannerAd(this.gameAct, postId);
        }else if ("Interstitial".equalsIgnoreCase(adType)) {         // 预热插屏广告
            postId = jsonObj.optString("post_id", null);
            preLoadInsertAd(this.gameAct, postId);
        }
    }

    /**
     * Builds one banner object per post id with a listener that only logs, turns on the close
     * button, sets a 30-second refresh and stores it; nothing appears until showBannerAd attaches
     * its view.
     */
    private void preLoadBannerAd(final Activity activity, final String postId) {
        LogHelper.i("preLoadBannerAd: " + postId);
        try {
            Class IAdListenerClazz = Class.forName(IAdListener);

            InvocationHandler invocationHandler = new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    String methodName = method.getName();
                    LogHelper.i("preLoadBannerAd:" + postId + " -- invocationHandler:" + methodName + " called in " + DeviceUtil.getCurrentThreadId());
                    // args is null for no-argument methods, so the first argument is read only
                    // when present.
                    Object param1 = (args != null && args.length > 0) ? args[0] : null;
                    if ("equals".equalsIgnoreCase(methodName)) {
                        return proxy == args[0];
                    }

                    if ("hashCode".equalsIgnoreCase(methodName)) {
                        return System.identityHashCode(proxy);
                    }

                    // Only onAdFailed and onAdReady do any work, and both just log; show, click
                    // and close events are accepted and ignored.
                    if ("onAdShow".equalsIgnoreCase(methodName)) {
                    } else if ("onAdFailed".equalsIgnoreCase(methodName)) {
                        try {
                            if (param1 != null) {
                                // The error object's toString is called by reflection on the ad
                                // error class, and the result is logged through objectToString.
                                Object errorMsg = ReflectHelper.invokeMethod(VivoAdError, "toString",
                                        param1, new Class[0], new Object[0]);
                                if (errorMsg != null) {
                                    LogHelper.i("onAdFailed,err = " + ReflectHelper.objectToString(errorMsg));
                                }
                            }
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if ("onAdReady".equalsIgnoreCase(methodName)) {
                        LogHelper.i("onAdReady called" );
                    } else if ("onAdClick".equalsIgnoreCase(methodName)) {
                    } else if ("onAdClosed".equalsIgnoreCase(methodName)) {
                    }
                    return null;
                }
            };
            // The listener interface must be visible from this class's loader, or newProxyInstance
            // throws into the outer catch.
            Object adListener = Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class[]{IAdListenerClazz}, invocationHandler);

            // 每个Banner广告位按 post id 分别创建
            Class vivoBannerAdClass = Class.forName(VivoBannerAd);
            // Constructor found by exact parameter types (Activity, String, listener interface);
            // it receives gameAct rather than the activity argument, and preLoadAd sets gameAct
            // before this runs.
            Object bannerObj = vivoBannerAdClass.getConstructor(Activity.class, String.class, IAdListenerClazz).newInstance(gameAct, postId, adListener);
            // 显示关闭按钮
            ReflectHelper.invokeMethod(VivoBannerAd, "setShowClose", bannerObj,
                    new Class[]{boolean.class}, new Object[]{true});
            // 设置banner广告刷新的频率，时间以秒为单位
            ReflectHelper.invokeMethod(VivoBannerAd, "setRefresh", bannerObj,
                    new Class[]{int.class}, new Object[]{30});
            // Stored only after every reflective step succeeded; an exception skips the put, so
            // showBannerAd later finds no entry for this id.
            BannerAds.put(postId, bannerObj);
        } catch (Exception e) {
            LogHelper.i("preLoadBannerAd: Exception => " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * Follows the banner path, except that nothing is configured on the interstitial object and it
     * is told to load at once.
     */
    private void preLoadInsertAd(final Activity activity, final String postId) {
        LogHelper.i("preLoadInsertAd: " + postId);
        try {
            final Class IAdListenerClazz = Class.forName(IAdListener);

            InvocationHandler invocationHandler = new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    String methodName = method.getName();
                    LogHelper.i("preLoadInsertAd:" + "invocationHandler:" + methodName + " called in " + DeviceUtil.getCurrentThreadId());

                    Object param1 = (args != null && args.length > 0) ? args[0] : null;

                    if ("equals".equalsIgnoreCase(methodName)) {
                        return proxy == args[0];
                    }

                    if ("hashCode".equalsIgnoreCase(methodName)) {
                        return System.identityHashCode(proxy);
                    }

                    if ("onAdShow".equalsIgnoreCase(methodName)) {
                    } else if ("onAdFailed".equalsIgnoreCase(methodName)) {
                        try {
                            if (param1 != null) {
                                Object errorMsg = ReflectHelper.invokeMethod(VivoAdError, "toString",
                                        param1, new Class[0], new Object[0]);
                                if (errorMsg != null) {
                                    LogHelper.i("onAdFailed,err = " + ReflectHelper.objectToString(errorMsg));
                                }
                            }
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if ("onAdReady".equalsIgnoreCase(methodName)) {
                        LogHelper.i("onAdReady called" );
                    } else if ("onAdClick".equalsIgnoreCase(methodName)) {
                    } else if ("onAdClosed".equalsIgnoreCase(methodName)) {
                    }
                    return null;
                }
            };
            Object adListener = Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class[]{IAdListenerClazz}, invocationHandler);

            Class vivoInterstialAdClazz = Class.forName(VivoInterstialAd);
            Object interstitialObj = vivoInterstialAdClazz.getConstructor(Activity.class, String.class, IAdListenerClazz).newInstance(gameAct, postId,
                    adListener);
            // Loading starts right after construction, so the ad can be ready by the time
            // showInterstitialAd calls showAd on it.
            ReflectHelper.invokeMethod(VivoInterstialAd, "load", interstitialObj, new Class[0], new Object[0]);
            InterstitialAds.put(postId, interstitialObj);
        } catch (Exception e) {
            LogHelper.i("preLoadInsertAd: Exception => " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * Request state copied from the latest showAd call and read by ad(), so each showAd overwrites
     * the previous request.
     */
    private volatile String adType = "";
    private volatile String postId = null;
    private RTGCallback adCallback = null;
    private HashMap<String, String> showAdData = new HashMap<String, String>();

    /**
     * Last object looked up by showBannerAd or showInterstitialAd; null when that post id had no
     * preloaded entry.
     */
    private Object VivoBannerAdObject = null;
    private Object VivoInterstialAdObject = null;

    @Override
    public void showAd(Activity activity, View adView, HashMap<String, String> data, RTGCallback callback) {
        LogHelper.i("RTGVivo.showAd called");
        this.gameAct = activity;
        this.adView = adView;
        // A fresh copy on each call, so later changes to the caller's map do not show here.
        this.showAdData = new HashMap<String, String>();
        this.showAdData.putAll(data);

        this.adType = data.get("ad_type");
        this.postId = data.get("post_id");
        this.adCallback = callback;
        ad();
    }

    private void ad() {
        // Dispatch ignores case; only the unknown-type branch reports through adCallback, while
        // the banner and interstitial paths finish without calling it.
        if ("Banner".equalsIgnoreCase(this.adType)) {
            showBannerAd(this.gameAct, this.postId);
        } else if ("Interstitial".equalsIgnoreCase(this.adType)) {
            showInterstitialAd(this.gameAct, this.postId);
        } else {
            adCallback.onResult(RTGConstants.ResponseCode.SHOW_AD_FAILED_CODE, "invalid ad type for this channel", null);
        }
    }

    private void showBannerAd(final Activity activity, final String postId) {
        LogHelper.i("RTGVivo.showBannerAd() called");
        try {
            // A post id that was never preloaded, or whose preload failed, gives null, and the
            // method does nothing.
            VivoBannerAdObject = BannerAds.get(postId);
            if (VivoBannerAdObject != null) {
                // get view from Banner Object
                View theAdView = (View) ReflectHelper.invokeMethod(VivoBannerAd, "getAdView", VivoBannerAdObject, new Class[0], new Object[0]);
                // Both the container from showAd and the banner's own view must exist; the cast
                // needs the container to be a ViewGroup, and a ClassCastException is caught and
                // logged below.
                if (this.adView == null || theAdView == null) {
                    LogHelper.e("error:this.adView is null");
                } else {
                    LogHelper.i("showing the banner ad");
                    ((ViewGroup) this.adView).addView(theAdView);
                }
            }
        } catch (Exception e) {
            LogHelper.e("RTGVivo.showBannerAd() exception => " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    private void showInterstitialAd(final Activity activity, final String postId) {
        LogHelper.i("RTGVivo.showInterstitialAd() called");
        try {
            // As with banners, a missing entry means no ad is shown and no callback is sent.
            VivoInterstialAdObject = InterstitialAds.get(postId);
            if (VivoInterstialAdObject != null) {
                // 显示广告
                ReflectHelper.invokeMethod(VivoInterstialAd, "showAd", VivoInterstialAdObject, new Class[0], new Object[0]);
            }
        } catch (Exception e) {
            LogHelper.e("RTGVivo.showInterstitialAd() exception => " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void login(Activity activity, HashMap<String, String> args, RTGCallback callback) {
        // do nothing
    }

    @Override
    public void requestPermissions(Context context, RTGCallback callback) {
        LogHelper.i("RTGVivo.requestPermissions called");
        this.permissionRequestCallback = callback;

        // A set, so each name is unique; the order they reach the launcher is not fixed.
        HashSet<String> permissions = new HashSet<>();
        permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
        permissions.add("android.permission.READ_PHONE_STATE");

        PermissionRequestActivity.launchActivity(context, permissions, new PermissionRequestActivity.ResultCallback() {
            @Override
            public void onCompleted(int code, String msg, HashSet<String> permissionList) {
                // SUCCESS_CODE means every requested permission was granted; anything else is
                // logged as a denial but still forwarded.
                if (code == RTGConstants.SUCCESS_CODE) {
                    LogHelper.i("All Permission(s) Granted");
                } else {
                    LogHelper.e("Some Permission(s) Denied");
                }
                if (permissionRequestCallback != null) {
                    permissionRequestCallback.onResult(code, msg, null);
                }
            }
        });
    }
}
