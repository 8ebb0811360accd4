/*
 * Adapts a channel SDK and an ad SDK to the ChannelApiInterface contract, reaching both only
 * through reflection on class-name strings. init starts the channel SDK with an app id and key
 * read from a lazily loaded config file. The first onCreate requests two permissions and then,
 * whatever the result, hands the activity to the channel SDK and initializes the ad SDK. Dynamic
 * proxies implement the SDK listener interfaces and turn their calls into RTGCallback results:
 * channel init goes to the init callback, ad SDK init to the onCreate callback, and ad events,
 * moved to the UI thread, to the showAd callback. Ad workers are cached per post id and kind, so
 * preLoadAd and showAd share them, and later callbacks read the last activity, view, ad type and
 * post id from fields.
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

/**
 * A process-wide singleton: every piece of state below is instance state shared by all callers of
 * getInstance, so a value stored by one call (activity, callbacks, ad type) is what later SDK
 * callbacks see.
 */
public class RTGXiaomi implements ChannelApiInterface {
    /**
     * Config name passed to ChannelConfigureInfo; the keys read from it are app_id, app_key,
     * ad_app_id, ad_app_key, ad_app_token and debug_mode.
     */
    private static final String CONF_FILENAME = "rtg_xiaomi_conf";
    /**
     * Parsed config, filled on first use; while the loader returns null it stays null and every
     * getter retries the load.
     */
    private JSONObject configDataInJson = null;

    /**
     * volatile is what makes the double-checked locking in getInstance correct: without it another
     * thread could see a non-null reference to a not yet fully built object.
     */
    private volatile static RTGXiaomi instance = null;

    /**
     * The first null check skips the lock once the instance exists; the second, inside the lock,
     * stops two threads that both passed the first check from each creating an instance.
     */
    public static RTGXiaomi getInstance() {
        if (instance == null) {
            synchronized (RTGXiaomi.class) {
                if (instance == null) {
                    instance = new RTGXiaomi();
                }
            }
        }
        return instance;
    }

    /**
     * Loads once and caches. This method is not synchronized, so concurrent first calls may each
     * load the file, and the last assignment wins.
     */
    private JSONObject getConfigJsonObject(Context appContext) {
        if (configDataInJson == null) {
            configDataInJson = ChannelConfigureInfo.getConfigDataAsJsonObject(appContext, CONF_FILENAME);
        }
        return configDataInJson;
    }

    /**
     * Returns null when the config is absent or has no app_id, and init passes that null on to the
     * SDK unchanged; getAppKey and getAdAppId follow the same rule.
     */
    private String getAppId(Context appContext) {
        JSONObject configData = getConfigJsonObject(appContext);
        if (configData != null) {
            return configData.optString("app_id", null);
        } else {
            return null;
        }
    }

    private String getAppKey(Context appContext) {
        JSONObject configData = getConfigJsonObject(appContext);
        if (configData != null) {
            return configData.optString("app_key", null);
        } else {
            return null;
        }
    }

    private String getAdAppId(Context appContext) {
        JSONObject configData = getConfigJsonObject(appContext);
        if (configData != null) {
            return configData.optString("ad_app_id", null);
        } else {
            return null;
        }
    }

    /**
     * Unlike the id getters, the key and token getters fall back to fixed strings, so the ad SDK
     * init receives a string rather than null when the config or the key is missing.
     */
    private String getAdAppKey(Context appContext) {
        JSONObject configData = getConfigJsonObject(appContext);
        if (configData != null) {
            return configData.optString("ad_app_key", "fake_app_key");
        } else {
            return "fake_app_key";
        }
    }

    private String getAdAppToken(Context appContext) {
        JSONObject configData = getConfigJsonObject(appContext);
        if (configData != null) {
            return configData.optString("ad_app_token", "fake_app_token");
        } else {
            return "fake_app_token";
        }
    }

    /**
     * Only the value "sandbox", in any case, turns debug mode on; a missing key defaults to
     * "production". For example "SANDBOX" gives true, while "test" or an absent config gives
     * false.
     */
    private boolean getDebugMode(Context context) {
        JSONObject configData = getConfigJsonObject(context);
        if (configData != null) {
            String mode = configData.optString("debug_mode", "production");
            return "sandbox".equalsIgnoreCase(mode);
        } else {
            return false;
        }
    }

    /**
     * Class name used both for the static init call and for instance calls on the object returned
     * by its getInstance.
     */
    private static final String HyDJ = "com.xiaomi.hy.dj.HyDJ";
    /**
     * Fetched through a static getInstance call by reflection and cached; a null result is not
     * cached, so the lookup is repeated on the next call.
     */
    private Object getHyDJSingletonInstance() {
        if (HyDJSingletonInstance == null) {
            HyDJSingletonInstance = ReflectHelper.invokeStaticMethod(HyDJ, "getInstance", new Class[] {}, new Object[] {});
        }
        return HyDJSingletonInstance;
    }

    private Object HyDJSingletonInstance = null;

    /**
     * Set by init and read later when the channel SDK reports its result through the init proxy.
     */
    private RTGCallback initCallback = null;

    private void handleInitComplete() {
        LogHelper.i("RTGXiaomi init successfully");
        if (initCallback != null) {
            initCallback.onResult(RTGConstants.SUCCESS_CODE, "success", null);
        }
    }

    private void handleInitFailed(String err) {
        LogHelper.i("RTGXiaomi init failed, err = " + err);
        if (initCallback != null) {
            initCallback.onResult(RTGConstants.ResponseCode.INIT_FAILED_CODE, err, null);
        }
    }

    /**
     * Backs the proxy passed to the channel SDK as its init listener. onInitCompleted and
     * onInitFail, matched ignoring case, map to the two handlers above, with the first argument of
     * onInitFail turned into the error text; every other call returns null.
     */
    private InvocationHandler InitCallbackProxyInvocationHandler = new InvocationHandler() {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            String methodName = method.getName();

            LogHelper.i("InitCallbackProxy:" + methodName + " called in " + DeviceUtil.getCurrentThreadId());

            Object object1 = null;

            // args is null for methods with no parameters, so object1 stays null unless that
            // argument exists.
            if (args != null) {
                if (args.length > 0) {
                    object1 = args[0];
                }
            }

            // Calls to Object methods on a proxy also arrive here, so equals and hashCode are
            // answered by identity, keeping the proxy usable as a key in sets or maps the SDK may
            // hold.
            if ("equals".equalsIgnoreCase(methodName)) {
                return (proxy == args[0]);
            }
            if ("hashCode".equalsIgnoreCase(methodName)) {
                return System.identityHashCode(proxy);
            }

            if ("onInitCompleted".equalsIgnoreCase(methodName)) {
                handleInitComplete();
            } else
            if ("onInitFail".equalsIgnoreCase(methodName)) {
                String err = ReflectHelper.objectToString(object1);
                handleInitFailed(err);
            }
            return null;
        }
    };

    /**
     * Listener interface name; it is loaded with Class.forName at init time so the proxy and the
     * reflected method signature use the same Class object.
     */
    private static final String InitCallback = "com.xiaomi.hy.dj.InitCallback";

    private Object InitCallbackProxy = null;

    /**
     * The outcome is delivered later through the proxy, not returned. If loading the interface or
     * the reflected call throws, the exception is only logged and this method itself never invokes
     * the callback.
     */
    @Override
    public void init(Application application, HashMap<String, String> initParams, RTGCallback callback) {
        LogHelper.i("RTGXiaomi init called");

        // Stored before the SDK call, so a result reported synchronously from inside init still
        // finds the callback.
        initCallback = callback;

        try {
            Class<?> InitCallbackClass = Class.forName(InitCallback);

            // The proxy is defined in this class's loader and implements just the one SDK
            // interface.
            InitCallbackProxy = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{InitCallbackClass}, InitCallbackProxyInvocationHandler);

            // Matches the static init(Context, String, String, listener) by exact parameter types;
            // the id and key come from the config getters and may be null.
            ReflectHelper.invokeStaticMethod(
                    HyDJ,
                    "init",
                    new Class<?>[]{Context.class, String.class, String.class, InitCallbackClass},
                    new Object[]{application.getApplicationContext(), getAppId(application.getApplicationContext()), getAppKey(application.getApplicationContext()), InitCallbackProxy}
            );
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e("RTGXiaomi.init exception => " + e.getLocalizedMessage());
        }
    }

    /**
     * Reports the ad SDK init outcome to the callback stored by the most recent onCreate, so a
     * later onCreate redirects a result that has not arrived yet.
     */
    private void callbackOnCreateInitResult(int code, String msg) {
        LogHelper.i("RTGXiaomi.callbackOnCreateInitResult called, [code = " + code + " , msg = " + msg + " ]");
        if (onCreateCallback != null) {
            onCreateCallback.onResult(code, msg, null);
        }
    }

    /**
     * Last activity given to onCreate, preLoadAd or showAd. It is the target of the channel and ad
     * SDK calls and the thread hop for ad events; while it is null those events are dropped.
     */
    private Activity gameAct = null;
    private RTGCallback onCreateCallback = null;

    /**
     * Every call replaces the stored activity and callback, but only the first starts the
     * permission request and the SDK init chain that follows it.
     */
    @Override
    public void onCreate(Activity activity, RTGCallback callback) {
        LogHelper.i("RTGXiaomi onCreate called");

        gameAct = activity;

        onCreateCallback = callback;

        // The flag keeps the chain to one run for the singleton, and thus for the process.
        if (!onCreateCalledOnce) {
            onCreateCalledOnce = true;
            requestPermissionsBeforeOnCreateInitProcess(gameAct);
        }
    }

    /**
     * Runs from the permission callback and reads gameAct at that moment, so it uses the activity
     * from the most recent onCreate. The channel SDK gets onMainActivityCreate first, then the ad
     * SDK is initialized.
     */
    private void execOnCreateInitProcess() {
        LogHelper.i("RTGXiaomi.execOnCreateInitProcess called");

        ReflectHelper.invokeMethod(HyDJ, "onMainActivityCreate", getHyDJSingletonInstance(), new Class<?>[]{Activity.class}, new Object[]{gameAct});

        initAdInMainActivity(gameAct);
    }

    /**
     * The permission callback ignores code and msg, so init goes ahead even when permissions are
     * denied. requestPermissions stores this callback in a field, replacing any earlier one.
     */
    private void requestPermissionsBeforeOnCreateInitProcess(Activity activity) {
        RTGXiaomi.this.requestPermissions(activity.getBaseContext(), new RTGCallback() {
            @Override
            public void onResult(int code, String msg, HashMap<String, String> data) {
                execOnCreateInitProcess();
            }
        });
    }

    /**
     * The lifecycle hooks from here to onDestroy need no SDK work; each only reports success with
     * the message "do nothing" when a callback is given.
     */
    @Override
    public void onStart(Activity activity, RTGCallback callback) {
        // do nothing
        if (callback != null) {
            callback.onResult(RTGConstants.SUCCESS_CODE, "do nothing", null);
        }
    }

    @Override
    public void onRestart(Activity activity, RTGCallback callback) {
        // do nothing
        if (callback != null) {
            callback.onResult(RTGConstants.SUCCESS_CODE, "do nothing", null);
        }
    }

    @Override
    public void onResume(Activity activity, RTGCallback callback) {
        // do nothing
        if (callback != null) {
            callback.onResult(RTGConstants.SUCCESS_CODE, "do nothing", null);
        }
    }

    @Override
    public void onPause(Activity activity, RTGCallback callback) {
        // do nothing
        if (callback != null) {
            callback.onResult(RTGConstants.SUCCESS_CODE, "do nothing", null);
        }
    }

    @Override
    public void onStop(Activity activity, RTGCallback callback) {
        // do nothing
        if (callback != null) {
            callback.onResult(RTGConstants.SUCCESS_CODE, "do nothing", null);
        }
    }

    @Override
    public void onDestroy(Activity activity, RTGCallback callback) {
        // do nothing
        if (callback != null) {
            callback.onResult(RTGConstants.SUCCESS_CODE, "do nothing", null);
        }
    }

    /**
     * Makes no SDK call; it only logs and reports success.
     */
    @Override
    public void exit(Activity activity, RTGCallback callback) {
        LogHelper.i("RTGXiaomi exit called");

        if (callback != null) {
            callback.onResult(RTGConstants.SUCCESS_CODE, "success", null);
        }
    }

    private static final String AdType = "com.xiaomi.ad.common.pojo.AdType";

    /**
     * Looks up an enum constant by its exact name; the raw Class cast is needed because the enum
     * type is only known at run time. An unknown name makes Enum.valueOf throw, which is caught,
     * so the result is null. The names used here are AD_BANNER, AD_INTERSTITIAL and
     * AD_REWARDED_VIDEO.
     */
    private Object getAdTypeWithString(String type) {
        try {
            Class<?> adTypeClass = Class.forName(AdType);
            return Enum.valueOf((Class) adTypeClass, type);
        } catch (Exception e) {
            LogHelper.e("getAdTypeWithString:exception" + e.getLocalizedMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Ad SDK class names; the two listener interfaces are both implemented by one shared proxy.
     */
    private static final String MimoAdListener = "com.miui.zeus.mimo.sdk.listener.MimoAdListener";
    private static final String MimoRewardVideoListener = "com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener";
    private static final String AdWorkerFactory = "com.miui.zeus.mimo.sdk.ad.AdWorkerFactory";
    private static final String IAdWorker = "com.miui.zeus.mimo.sdk.ad.IAdWorker";
    private static final String IRewardVideoAdWorker = "com.miui.zeus.mimo.sdk.ad.IRewardVideoAdWorker";

    /**
     * Shared by every ad worker, so events from all banner, interstitial and reward video workers
     * flow to the same handler and the same adCallback.
     */
    private Object IAdListenerProxy = null;

    /**
     * Pulls out up to three arguments, each null when absent, answers equals, hashCode and
     * toString locally, and forwards every other listener method by name.
     */
    private InvocationHandler IAdListenerProxyInvocationHandler = new InvocationHandler() {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            String methodName = method.getName();

            LogHelper.i("IAdListenerProxy:" + methodName + " called in " + DeviceUtil.getCurrentThreadId());

            Object object1 = null;
            Object object2 = null;
            Object object3 = null;

            if (args != null) {
                if (args.length > 0) {
                    object1 = args[0];
                }
                if (args.length > 1) {
                    object2 = args[1];
                }
                if (args.length > 2) {
                    object3 = args[2];
                }
            }

            if ("equals".equalsIgnoreCase(methodName)) {
                return (proxy == args[0]);
            }
            if ("hashCode".equalsIgnoreCase(methodName)) {
                return System.identityHashCode(proxy);
            }
            if ("toString".equalsIgnoreCase(methodName)) {
                return "IAdListenerProxy";
            }

            handleIAdListener(methodName, object1, object2, object3);

            return null;
        }
    };

    /**
     * Built once and reused. It implements both listener interfaces so the same object can go to
     * getAdWorker and to setListener. If either class fails to load, the error is printed, null is
     * returned and the next call tries again.
     */
    private Object getCommonIAdListenerProxy() {
        if (IAdListenerProxy != null) {
            return IAdListenerProxy;
        }

        try {
            Class<?> MimoAdListenerClass = Class.forName(MimoAdListener);
            Class<?> MimoRewardVideoListenerClass = Class.forName(MimoRewardVideoListener);

            IAdListenerProxy = Proxy.newProxyInstance(
                    getClass().getClassLoader(),
                    new Class[]{MimoAdListenerClass, MimoRewardVideoListenerClass},
                    IAdListenerProxyInvocationHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return IAdListenerProxy;
    }

    /**
     * SDK callbacks may come on any thread; runOnUiThread moves handling to the UI thread of the
     * stored activity. With no activity stored the event is dropped.
     */
    private void handleIAdListener(String methodName, Object object1, Object object2, Object object3) {
        if (gameAct != null) {
            gameAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleIAdListenerInMainThread(methodName, object1, object2, object3);
                }
            });
        }
    }

    /**
     * Shown (2), clicked (3), dismissed (4), failed (-1, with the first argument as message),
     * loaded (1) and video complete (0) are reported to adCallback. onAdFailed also logs its first
     * argument. The other listed names match without any action.
     */
    private void handleIAdListenerInMainThread(String methodName, Object object1, Object object2, Object object3) {
        LogHelper.i("--- handleIAdListenerInMainThread:" + methodName + " called in " + DeviceUtil.getCurrentThreadId());

        // code stays null for any method not mapped below, which suppresses the callback; for
        // example onVideoStart reaches the end with code null and reports nothing.
        Integer code = null;
        String resultMsg = null;
        if ("onAdPresent".equalsIgnoreCase(methodName)) {
            code = RTGConstants.ResponseCode.SHOW_AD_SHOWED_CODE;
            resultMsg = "ad is showed";
        } else if ("onAdClick".equalsIgnoreCase(methodName)) {
            code = RTGConstants.ResponseCode.SHOW_AD_CLICKED_CODE;
            resultMsg = "ad is clicked";
        } else if ("onAdDismissed".equalsIgnoreCase(methodName)) {
            code = RTGConstants.ResponseCode.SHOW_AD_CLOSED_CODE;
            resultMsg = "ad is closed";
        } else if ("onAdFailed".equalsIgnoreCase(methodName)) {
            String errMsg = ReflectHelper.objectToString(object1);
            LogHelper.e("onAdFailed => errMsg = " + errMsg);
            code = RTGConstants.ResponseCode.SHOW_AD_FAILED_CODE;
            resultMsg = errMsg;
        } else if ("onAdLoaded".equalsIgnoreCase(methodName)) {
            code = RTGConstants.ResponseCode.SHOW_AD_LOADED_CODE;
            resultMsg = "ad is loaded successfully";
        } else if ("onStimulateSuccess".equalsIgnoreCase(methodName)) {
        } else if ("onVideoStart".equalsIgnoreCase(methodName)) {
        } else if ("onVideoPause".equalsIgnoreCase(methodName)) {
        } else if ("onVideoComplete".equalsIgnoreCase(methodName)) {
            code = RTGConstants.ResponseCode.SHOW_AD_FINISHED_CODE;
            resultMsg = "video ad is finished";
        }
        // adCallback is the one from the most recent showAd, so events from workers loaded by
        // preLoadAd before any showAd are only logged.
        if (code != null && adCallback != null) {
            adCallback.onResult(code, resultMsg, null);
        }
    }

    /**
     * Proxy handed to the ad SDK init as its listener; a new one is made on each
     * initAdInMainActivity call.
     */
    private Object IMimoSdkListenerProxy = null;

    /**
     * Maps onSdkInitSuccess and onSdkInitFailed to reports on the onCreate callback; other names
     * return null after the Object methods are handled.
     */
    private InvocationHandler IMimoSdkListenerProxyInvocationHandler = new InvocationHandler() {

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            String methodName = method.getName();

            LogHelper.i("AD => IMimoSdkListenerProxy:" + methodName + " called in " + DeviceUtil.getCurrentThreadId());

            Object object1 = null;

            if (args != null) {
                if (args.length > 0) {
                    object1 = args[0];
                }
            }

            if ("equals".equalsIgnoreCase(methodName)) {
                return (proxy == args[0]);
            }
            if ("hashCode".equalsIgnoreCase(methodName)) {
                return System.identityHashCode(proxy);
            }
            if ("toString".equalsIgnoreCase(methodName)) {
                return "IMimoSdkInitListenerProxy";
            }

            if ("onSdkInitSuccess".equalsIgnoreCase(methodName)) {
                handleInitSuccess();
            } else
            if ("onSdkInitFailed".equalsIgnoreCase(methodName)) {
                // This is the no-argument overload, which reports to the onCreate callback, not
                // handleInitFailed(String), which reports to the init callback.
                handleInitFailed();
            }
            return null;
        }
    };

    private static final String IMimoSdkListener = "com.miui.zeus.mimo.sdk.api.IMimoSdkListener";

    private static final String MimoSdk = "com.miui.zeus.mimo.sdk.MimoSdk";

    /**
     * The ad SDK init result is the result reported for onCreate, since onCreate returns nothing
     * itself.
     */
    private void handleInitSuccess() {
        LogHelper.i("--- handleInitSuccess called ---");
        callbackOnCreateInitResult(RTGConstants.SUCCESS_CODE, "ad init successfully");
    }

    private void handleInitFailed() {
        LogHelper.i("--- handleInitFailed called ---");
        callbackOnCreateInitResult(RTGConstants.ResponseCode.INIT_FAILED_CODE, "ad init failed");
    }

    /**
     * Sets the debug flags in sandbox mode and turns updates off before calling init. An exception
     * from any step is only logged, and if it happens before init runs, the onCreate callback gets
     * no result.
     */
    private void initAdInMainActivity(Activity activity) {
        LogHelper.i("RTGXiaomi.initAdInMainActivity called");

        try {
            if (getDebugMode(activity.getBaseContext())) {
                ReflectHelper.invokeStaticMethod(MimoSdk, "setDebugOn", new Class<?>[]{}, new Object[]{});
                ReflectHelper.invokeStaticMethod(MimoSdk, "setStageOn", new Class<?>[]{}, new Object[]{});
            }

            // Boolean.TYPE selects a primitive boolean parameter; reflection unboxes the false
            // passed in the array.
            ReflectHelper.invokeStaticMethod(MimoSdk, "setEnableUpdate", new Class<?>[]{Boolean.TYPE}, new Object[]{false});

            Class<?> IMimoSdkListenerClass = Class.forName(IMimoSdkListener);

            IMimoSdkListenerProxy = Proxy.newProxyInstance(
                    getClass().getClassLoader(),
                    new Class[]{IMimoSdkListenerClass},
                    IMimoSdkListenerProxyInvocationHandler);

            // Passes the ad app id, which may be null, and the key and token, which fall back to
            // fixed strings.
            ReflectHelper.invokeStaticMethod(MimoSdk, "init", new Class<?>[]{
                            Context.class,
                            String.class,
                            String.class,
                            String.class,
                            IMimoSdkListenerClass
                    },
                    new Object[]{activity.getBaseContext(),
                            getAdAppId(activity.getBaseContext()),
                            getAdAppKey(activity.getBaseContext()),
                            getAdAppToken(activity.getBaseContext()),
                            IMimoSdkListenerProxy});
        } catch (Exception e) {
            LogHelper.e("RTGXiaomi.initAdInMainActivity() exception => " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * Asks for WRITE_EXTERNAL_STORAGE and READ_PHONE_STATE through PermissionRequestActivity and
     * forwards only the code and message; the granted set is logged as a summary and not passed
     * on. Because the callback lives in a field, an overlapping request sends the earlier result
     * to the newer callback.
     */
    @Override
    public void requestPermissions(Context context, RTGCallback requestPermissionsCallback) {
        LogHelper.i("RTGXiaomi.requestPermissions called");
        permissionRequestCallback = requestPermissionsCallback;

        // A HashSet drops duplicates and keeps no order, so the request order is not fixed.
        HashSet<String> permissions = new HashSet<>();
        permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
        permissions.add("android.permission.READ_PHONE_STATE");

        PermissionRequestActivity.launchActivity(context, permissions, new PermissionRequestActivity.ResultCallback() {
            @Override
            public void onCompleted(int code, String msg, HashSet<String> grantedPermissions) {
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

    private RTGCallback permissionRequestCallback = null;

    /**
     * Has no body, so loginCallback is never called.
     */
    @Override
    public void login(Activity activity, HashMap<String, String> params, RTGCallback loginCallback) {
    }

    /**
     * Set by the first onCreate and never cleared, so the init chain cannot run again.
     */
    private volatile boolean onCreateCalledOnce = false;

    /**
     * Stores the activity and view, resets the adType field to null, then loads each entry. A bad
     * entry is skipped without stopping the rest; a null or empty array loads nothing.
     */
    @Override
    public void preLoadAd(Activity activity, View adRootView, String[] adDataArr) {
        LogHelper.i("RTGXiaomi.preLoadAd called");

        gameAct = activity;
        adView = adRootView;
        adType = null;

        if (adDataArr != null && adDataArr.length > 0) {
            for (String json : adDataArr) {
                loadAd(json);
            }
        }
    }

    /**
     * Each entry is a JSON object such as {"ad_type":"video","post_id":"p1"}: that example builds
     * or reuses the reward video worker for p1 and calls load on it. The local adType shadows the
     * field of the same name.
     */
    private void loadAd(String data) {
        LogHelper.i("loadAd with data: " + data);

        JSONObject adDataJsonObj = null;
        String adType = "";
        try {
            adDataJsonObj = new JSONObject(data);
            adType = adDataJsonObj.optString("ad_type", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A parse failure leaves adDataJsonObj null, and a missing ad_type gives null from
        // optString. Either way nothing is loaded.
        if (adDataJsonObj == null || adType == null) {
            return;
        }

        // Banners are not preloaded; their worker is built at show time inside the root view given
        // then.
        if ("Banner".equalsIgnoreCase(adType)) {
            // do nothing in preLoadAd
        } else
        if ("Interstitial".equalsIgnoreCase(adType)) {
            String postId = adDataJsonObj.optString("post_id", null);
            // Interstitials use the activity's decor view as container, as showInterstitialAd
            // does. The cache is keyed by post id alone, so the container from the first build is
            // kept.
            Object interstitialAd = buildInterstitialAdObject(gameAct, gameAct.getWindow().getDecorView(), postId);
            if (interstitialAd != null) {
                LogHelper.i("RTGXiaomi:try to load the Interstitial Ad");
                // The interstitial load takes the post id, whereas the reward video load takes
                // none because its post id is fixed when the worker is created.
                ReflectHelper.invokeMethod(IAdWorker, "load", interstitialAd, new Class<?>[]{String.class}, new Object[]{postId});
            }
        } else
        if ("Video".equalsIgnoreCase(adType)) {
            String postId = adDataJsonObj.optString("post_id", null);
            // A missing post_id gives null, which becomes a valid HashMap key in the reward video
            // cache.
            Object rewardVideoAd = buildRewardVideoAdObject(gameAct, postId);
            if (rewardVideoAd != null) {
                LogHelper.i("RTGXiaomi:try to load the Reward Video Ad");
                ReflectHelper.invokeMethod(IRewardVideoAdWorker, "load", rewardVideoAd, new Class<?>[]{}, new Object[]{});
            }
        }
    }

    /**
     * The outcome arrives later through the listener proxy; only an unknown ad type is reported at
     * once. The callback is stored before dispatch so the first event finds it.
     */
    @Override
    public void showAd(Activity activity, View adRootView, HashMap<String, String> params, RTGCallback adCallback) {
        LogHelper.i("RTGXiaomi.showAd called");

        gameAct = activity;
        adView = adRootView;

        if (showAdData != null) {
            showAdData.clear();
        }
        // params must not be null, since putAll on null throws. The copy keeps later changes to
        // the caller's map out of this state.
        showAdData = new HashMap<>();
        showAdData.putAll(params);

        adType = params.get("ad_type");
        postId = params.get("post_id");

        this.adCallback = adCallback;

        ad();
    }

    /**
     * Ad types match ignoring case, so "video" and "VIDEO" both show a reward video. Any other
     * value, null included, is reported as SHOW_AD_FAILED_CODE before this returns.
     */
    private void ad() {
        if ("Banner".equalsIgnoreCase(adType)) {
            showBannerAd(gameAct, postId);
        } else
        if ("Interstitial".equalsIgnoreCase(adType)) {
            showInterstitialAd(gameAct, postId);
        } else
        if ("Video".equalsIgnoreCase(adType)) {
            showVideoAd(gameAct, postId);
        } else {
            adCallback.onResult(RTGConstants.ResponseCode.SHOW_AD_FAILED_CODE, "invalid ad type for this channel", null);
        }
    }

    private RTGCallback adCallback = null;

    /**
     * volatile, as these are written by the show and preload calls and read during dispatch.
     */
    private volatile String adType = "";
    private volatile String postId = null;

    private HashMap<String, String> showAdData = new HashMap<>();

    private View adView = null;

    /**
     * Per-kind worker caches keyed by post id; entries are only added, never removed, so a worker
     * lives as long as the singleton. The single field beside each holds the worker from the last
     * show.
     */
    private HashMap<String, Object> BannerAdObjects = new HashMap<>();
    private Object BannerAdObject = null;

    /**
     * On a cache hit the activity and view arguments are ignored, so a banner keeps the container
     * it was built with. The cast to ViewGroup throws if the view is of another type; that is
     * caught, null is returned and nothing is cached.
     */
    private Object buildBannerAdObject(Activity activity, View adView, String postId) {
        Object bannerAd = null;
        try {
            if (BannerAdObjects.containsKey(postId)) {
                bannerAd = BannerAdObjects.get(postId);
            } else {
                Class<?> MimoAdListenerClass = Class.forName(MimoAdListener);
                Class<?> AdTypeClass = Class.forName(AdType);
                bannerAd = ReflectHelper.invokeStaticMethod(
                        AdWorkerFactory,
                        "getAdWorker",
                        new Class<?>[]{
                                Context.class, ViewGroup.class, MimoAdListenerClass, AdTypeClass
                        }, new Object[]{
                                activity.getBaseContext(), (ViewGroup) adView, getCommonIAdListenerProxy(),
                                getAdTypeWithString("AD_BANNER")});

                // save to cache
                BannerAdObjects.put(postId, bannerAd);
            }
        } catch (Exception e) {
            LogHelper.i("RTGXiaomi.buildBannerAdObject exception:" + e.getLocalizedMessage());
            e.printStackTrace();
        }
        return bannerAd;
    }

    private void showBannerAd(Activity activity, String postId) {
        LogHelper.i("RTGXiaomi.showBannerAd() called");

        try {
            BannerAdObject = buildBannerAdObject(activity, adView, postId);
            if (BannerAdObject != null) {
                // loadAndShow takes the post id and reports through the shared listener.
                ReflectHelper.invokeMethod(IAdWorker, "loadAndShow", BannerAdObject, new Class<?>[]{String.class}, new Object[]{postId});
            } else {
                LogHelper.e("RTGXiaomi failed to create the BannerAdObject");
            }
        } catch (Exception e) {
            LogHelper.e("RTGXiaomi.showBannerAd() exception => " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    private HashMap<String, Object> InterstitialAdObjects = new HashMap<>();
    private Object InterstitialAdObject = null;

    /**
     * Same caching and creation pattern as the banner, with the AD_INTERSTITIAL type.
     */
    private Object buildInterstitialAdObject(Activity activity, View adView, String postId) {
        Object interstitialAd = null;
        try {
            if (InterstitialAdObjects.containsKey(postId)) {
                interstitialAd = InterstitialAdObjects.get(postId);
            } else {
                Class<?> MimoAdListenerClass = Class.forName(MimoAdListener);
                Class<?> AdTypeClass = Class.forName(AdType);
                interstitialAd = ReflectHelper.invokeStaticMethod(
                        AdWorkerFactory,
                        "getAdWorker",
                        new Class<?>[]{
                                Context.class, ViewGroup.class, MimoAdListenerClass, AdTypeClass
                        },
                        new Object[]{
                                activity.getBaseContext(), (ViewGroup) adView, getCommonIAdListenerProxy(),
                                getAdTypeWithString("AD_INTERSTITIAL")});

                // save to cache
                InterstitialAdObjects.put(postId, interstitialAd);
            }
        } catch (Exception e) {
            LogHelper.i("RTGXiaomi.buildInterstitialAdObject exception:" + e.getLocalizedMessage());
            e.printStackTrace();
        }
        return interstitialAd;
    }

    /**
     * A ready worker is shown at once; otherwise loadAndShow is used, so the ad still appears once
     * loading ends. isReady's boxed result is turned into a boolean by objectToBoolean.
     */
    private void showInterstitialAd(Activity activity, String postId) {
        LogHelper.i("RTGXiaomi.showInterstitialAd() called");

        try {
            InterstitialAdObject = buildInterstitialAdObject(activity, activity.getWindow().getDecorView(), postId);
            if (InterstitialAdObject != null) {
                boolean isReady = ReflectHelper.objectToBoolean(
                        ReflectHelper.invokeMethod(IAdWorker, "isReady", InterstitialAdObject, new Class<?>[]{}, new Object[]{}));
                if (isReady) {
                    LogHelper.i("the Interstitial Ad is ready to show");
                    ReflectHelper.invokeMethod(IAdWorker, "show", InterstitialAdObject, new Class<?>[]{}, new Object[]{});
                } else {
                    LogHelper.e("the Interstitial Ad is NOT ready to show");
                    ReflectHelper.invokeMethod(IAdWorker, "loadAndShow", InterstitialAdObject, new Class<?>[]{String.class}, new Object[]{postId});
                }
            } else {
                LogHelper.e("RTGXiaomi failed to create the InterstitialAdObject");
            }
        } catch (Exception e) {
            LogHelper.e("RTGXiaomi.showInterstitialAd() exception => " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    private HashMap<String, Object> RewardVideoAdObjects = new HashMap<>();
    private Object RewardVideoAdObject = null;

    /**
     * Reward video workers are created from the context and post id rather than a container view;
     * the listener is attached before caching, so a cached worker already reports events.
     */
    private Object buildRewardVideoAdObject(Activity activity, String postId) {
        Object rewardVideoAd = null;
        try {
            if (RewardVideoAdObjects.containsKey(postId)) {
                rewardVideoAd = RewardVideoAdObjects.get(postId);
            } else {
                Class<?> MimoRewardVideoListenerClass = Class.forName(MimoRewardVideoListener);
                Class<?> AdTypeClass = Class.forName(AdType);
                rewardVideoAd = ReflectHelper.invokeStaticMethod(
                        AdWorkerFactory,
                        "getRewardVideoAdWorker",
                        new Class<?>[]{
                                Context.class, String.class, AdTypeClass
                        },
                        new Object[]{
                                activity.getBaseContext(), postId, getAdTypeWithString("AD_REWARDED_VIDEO")});

                // setListener is called with the listener interface type, which the shared proxy
                // implements.
                ReflectHelper.invokeMethod(IRewardVideoAdWorker, "setListener", rewardVideoAd, new Class<?>[]{MimoRewardVideoListenerClass}, new Object[]{getCommonIAdListenerProxy()});

                // save to cache
                RewardVideoAdObjects.put(postId, rewardVideoAd);
            }
        } catch (Exception e) {
            LogHelper.i("RTGXiaomi.buildIRewardVideoAdObject exception:" + e.getLocalizedMessage());
            e.printStackTrace();
        }
        return rewardVideoAd;
    }

    /**
     * When the worker is not ready this only starts a load and shows nothing, so the caller must
     * call showAd again after SHOW_AD_LOADED_CODE arrives.
     */
    private void showVideoAd(Activity activity, String postId) {
        LogHelper.i("RTGXiaomi.showRewardVideoAd() called");

        try {
            RewardVideoAdObject = buildRewardVideoAdObject(activity, postId);
            if (RewardVideoAdObject != null) {
                boolean isReady = ReflectHelper.objectToBoolean(
                        ReflectHelper.invokeMethod(IRewardVideoAdWorker, "isReady", RewardVideoAdObject, new Class<?>[]{}, new Object[]{}));
                if (isReady) {
                    LogHelper.i("the Reward Video Ad is ready to show");
                    ReflectHelper.invokeMethod(IRewardVideoAdWorker, "show", RewardVideoAdObject, new Class<?>[]{}, new Object[]{});
                } else {
                    LogHelper.e("the Reward Video Ad is NOT ready to show");
                    ReflectHelper.invokeMethod(IRewardVideoAdWorker, "load", RewardVideoAdObject, new Class<?>[]{}, new Object[]{});
                }
            } else {
                LogHelper.e("RTGXiaomi failed to create the RewardVideoAdObject");
            }
        } catch (Exception e) {
            LogHelper.e("RTGXiaomi.showRewardVideoAd() exception => " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }
}
