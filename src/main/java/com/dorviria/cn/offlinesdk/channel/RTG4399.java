/*
 * Adapts the game-facing channel API to two SDKs reached only through reflection: a pay center
 * (SingleOperateCenter) and an ad SDK (AdUnionSDK, with banner, interstitial and video ads).
 * Settings come from a JSON config file that is read once and cached. Initialization has two
 * halves: init() finishes the application half at once, while the first onCreate() asks for
 * permissions and then starts both SDKs, and callbackOnInit joins the two. Ads are preloaded into
 * maps keyed by post id, and their listener events become result codes for adCallback. showAd()
 * later looks up the cached object and shows it, and exit() destroys the pay center.
 */
package com.dorviria.cn.offlinesdk.channel;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.dorviria.cn.offlinesdk.PermissionRequestActivity;
import com.dorviria.cn.offlinesdk.RTGConstants;
import com.dorviria.cn.offlinesdk.callback.RTGCallback;
import com.dorviria.cn.offlinesdk.utils.AdInfoHelper;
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
 * Reached through getInstance(), and all state lives in instance fields, so every caller shares
 * the same config, init flags, callbacks and ad caches.
 */
public class RTG4399 implements ChannelApiInterface {
    private static volatile RTG4399 instance = null;

    /**
     * Uses double-checked locking: the volatile field lets the unlocked first check see a fully
     * built object, and the second check inside the lock stops two threads that both saw null from
     * each creating one.
     */
    public static RTG4399 getInstance() {
        if (null == instance) {
            synchronized (RTG4399.class) {
                if (null == instance) {
                    instance = new RTG4399();
                }
            }
        }
        return instance;
    }

    private final static String CONF_FILENAME = "rtg_4399_conf";

    /** {=== METHODS for the Data of CONFIG JSON File ===*/
    private JSONObject configDataInJson = null;

    /**
     * Parses the config file on first use and caches the result. If the parse yields null, nothing
     * is cached and the next call tries again. Every getter below goes through here, so all of
     * them fall back when the file can't be read.
     */
    private JSONObject getConfigJsonObject(Context context) {
        if (null == configDataInJson) {
            configDataInJson = ChannelConfigureInfo.getConfigDataAsJsonObject(context, CONF_FILENAME);
            LogHelper.i(CONF_FILENAME + " => " + configDataInJson);
        }
        return configDataInJson;
    }

    private String appId = null;

    /**
     * Reads app_id, keeps it in appId and logs it. A missing key gives null, because optString is
     * given null as its fallback.
     */
    private String getAppId(Context context) {
        JSONObject jsonObject = getConfigJsonObject(context);
        if (null != jsonObject) {
            appId = jsonObject.optString("app_id",null);
            LogHelper.i("RTG4399 APP ID => " + appId);
            return appId;
        }
        return null;
    }

    /**
     * Supplies the ad_app_id that initAd passes to AdUnionSDK.init. It is null when the key or the
     * file is missing.
     */
    private String getAdAppId(Context context) {
        JSONObject jsonObject = getConfigJsonObject(context);
        if (null != jsonObject) {
            return jsonObject.optString("ad_app_id",null);
        }
        return null;
    }

    /**
     * Only a debug_mode of sandbox, in any letter case, turns debug on. Example: sandbox or
     * SANDBOX gives true, while production, any other word, a missing key or a missing file give
     * false.
     */
    private boolean getDebugMode(Context context) {
        JSONObject jsonObject = getConfigJsonObject(context);
        if (null != jsonObject) {
            String debugMode = jsonObject.optString("debug_mode", "production");
            if ("sandbox".equalsIgnoreCase(debugMode)) {
                LogHelper.i("debug mode is on");
                return true;
            } else {
                LogHelper.i("debug mode is off");
            }
        }
        return false;
    }

    /**
     * Returns the int handed to the builder's setOrientation, and the two fallbacks differ. With
     * no config file the result is 0, a file without ori uses the default portrait and gives 1,
     * and ori set to landscape gives 0.
     */
    private int getGameOri(Context context) {
        int iOri = 0;// 0:LandSpace,1:Portrait
        JSONObject jsonObject = getConfigJsonObject(context);
        if (null != jsonObject) {
            String oriVal = jsonObject.optString("ori","portrait");
            if ("portrait".equalsIgnoreCase(oriVal)) {
                iOri = 1;
            }
        }
        return iOri;
    }

    /**
     * game_key and game_name feed setGameKey and setGameName in initOfflinePaySdk. Either one is
     * null when absent and is passed on as null.
     */
    private String getGameKey(Context context) {
        JSONObject jsonObject = getConfigJsonObject(context);
        if (null != jsonObject) {
            return jsonObject.optString("game_key",null);
        }
        return null;
    }

    private String getGameName(Context context) {
        JSONObject jsonObject = getConfigJsonObject(context);
        if (null != jsonObject) {
            return jsonObject.optString("game_name",null);
        }
        return null;
    }
    /** ===} METHODS for the Data of CONFIG JSON File =====*/

    private RTGCallback initCallback = null;

    ///// { === init() process related ====================================

    private volatile boolean initInAppFinished = false;

    //// {=== SDK/ API Info ===
    // class NAME
    private final static String RTG4399_OperateCenterConfig = "cn.m4399.operate.OperateCenterConfig";
    /**
     * These names are resolved at run time with Class.forName, so the SDK is not needed at compile
     * time. Nested types use the binary name with $, which Class.forName requires.
     */
    private final static String RTG4399_OperateCenterConfig_Builder = "cn.m4399.operate.OperateCenterConfig$Builder";
    private final static String RTG4399_SingleOperateCenter = "cn.m4399.operate.SingleOperateCenter";
    private final static String RTG4399_SingleOperateCenter_SingleRechargeListener = "cn.m4399.operate.SingleOperateCenter$SingleRechargeListener";

    /**
     * Holds the result of SingleOperateCenter.getInstance(), filled lazily by
     * getSingleOperateCenterInstance. The proxy is kept in a field, so the listener handed to init
     * stays referenced by this object.
     */
    private Object SingleOperateCenterInstance = null;
    private Object SingleRechargeListenerProxy = null;

    /**
     * Backs the SingleRechargeListener proxy given to SingleOperateCenter.init. Apart from equals
     * and hashCode, it returns null for every call it receives.
     */
    private InvocationHandler SingleRechargeListenerProxyInvocationHandler = new InvocationHandler() {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            String methodName = method.getName();
            LogHelper.i("SingleRechargeListenerProxy:" + methodName + " called in " + DeviceUtil.getCurrentThreadId());
            {// method default implementation
                // A Proxy also routes equals, hashCode and toString through invoke, so they are
                // answered here. equals is identity, hashCode is the proxy's identity hash, and
                // toString falls through to the final return null.
                if ("equals".equalsIgnoreCase(methodName)) {
                    return proxy == args[0];
                } else if ("hashCode".equalsIgnoreCase(methodName)) {
                    return System.identityHashCode(proxy);
                }
            }
            if ("onRechargeFinished".equalsIgnoreCase(methodName)) {
            }

            if ("notifyDeliverGoods".equalsIgnoreCase(methodName)) {
            }

            return null;
        }
    };
    /**
     * Set only after every reflective step in initOfflinePaySdk has returned, so a failed attempt
     * leaves it false and a later call starts over.
     */
    private volatile boolean initOfflinePaySdkDone = false;

    //// }=== SDK/ API Info ===

    private void initOfflinePaySdk(final Activity activity) {
        LogHelper.i("--- initOfflinePaySdk is called ---");
        if (initOfflinePaySdkDone) {
            LogHelper.e("initOfflinePaySdk is already called successfully");
            return;
        }
        try {
            // Settings are read before any SDK class is touched, and all four getters share the
            // cached config from getConfigJsonObject.
            boolean debugMode = getDebugMode(activity.getBaseContext());
            int gameOri = getGameOri(activity.getBaseContext());
            String gameKey = getGameKey(activity.getBaseContext());
            String gameName = getGameName(activity.getBaseContext());

            // A missing SDK class or constructor throws here and lands in the catch below, which
            // only logs. The pay SDK then stays uninitialized, and execOnCreateInitProcess still
            // goes on to initAd.
            Class<?> OperateCenterConfig_Builder_class = Class.forName(RTG4399_OperateCenterConfig_Builder);
            // The builder takes the base context. Each setter below is invoked on this same
            // builder object, and build() comes last so it follows all of them.
            Object builder = OperateCenterConfig_Builder_class.getConstructor(Context.class).newInstance(activity.getBaseContext());

            ReflectHelper.invokeMethod(RTG4399_OperateCenterConfig_Builder, "setDebugEnabled", builder,
                    new Class<?>[]{boolean.class}, new Object[]{debugMode});
            ReflectHelper.invokeMethod(RTG4399_OperateCenterConfig_Builder, "setSupportExcess", builder,
                    new Class<?>[]{boolean.class}, new Object[]{false});
            // 0:LandSpace,1:Portrait
            ReflectHelper.invokeMethod(RTG4399_OperateCenterConfig_Builder, "setOrientation", builder,
                    new Class<?>[]{int.class}, new Object[]{gameOri});
            ReflectHelper.invokeMethod(RTG4399_OperateCenterConfig_Builder, "setGameKey", builder,
                    new Class<?>[]{String.class}, new Object[]{gameKey});
            ReflectHelper.invokeMethod(RTG4399_OperateCenterConfig_Builder, "setGameName", builder,
                    new Class<?>[]{String.class}, new Object[]{gameName});

            ReflectHelper.invokeMethod(RTG4399_OperateCenterConfig_Builder, "build", builder,
                    new Class<?>[]{}, new Object[]{});

            // The listener interface is loaded only to build a dynamic proxy. The proxy uses this
            // class's loader, which must also see the SDK interface, or newProxyInstance throws
            // into the catch below.
            Class<?> SingleRechargeListener_class = Class.forName(RTG4399_SingleOperateCenter_SingleRechargeListener);
            SingleRechargeListenerProxy = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{SingleRechargeListener_class}, SingleRechargeListenerProxyInvocationHandler);
            // SingleOperateCenter#init(activity, SingleRechargeListener)
            ReflectHelper.invokeMethod(RTG4399_SingleOperateCenter, "init", getSingleOperateCenterInstance(),
                    new Class<?>[]{Activity.class, SingleRechargeListener_class}, new Object[]{activity, SingleRechargeListenerProxy});

            initOfflinePaySdkDone = true;
            LogHelper.d("init OfflinePaySdk successfully");
        } catch (Exception e) {
            LogHelper.e("initOfflinePaySdk exception => " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * Called from exit(). It goes through getSingleOperateCenterInstance, so it reaches the SDK
     * singleton whether or not initOfflinePaySdk finished.
     */
    private void destroyOfflinePaySdk() {
        LogHelper.i("RTG4399.destroyOfflinePaySdk called");
        ReflectHelper.invokeMethod(RTG4399_SingleOperateCenter, "destroy", getSingleOperateCenterInstance(),
                new Class<?>[]{}, new Object[]{});
    }

    /**
     * Fetches the SDK's static getInstance() lazily and caches it. A null result is not cached, so
     * the next call asks again.
     */
    private Object getSingleOperateCenterInstance() {
        if (null == SingleOperateCenterInstance) {
            SingleOperateCenterInstance = ReflectHelper.invokeStaticMethod(RTG4399_SingleOperateCenter, "getInstance", new Class<?>[]{}, new Object[]{});
        }
        return SingleOperateCenterInstance;
    }

    /**
     * Both outcomes of the ad SDK init mark the onCreate half finished, so callbackOnInit can fire
     * onCreateCallback once init() has also run, whether the ad init succeeded or failed.
     */
    private void handleInitSuccess() {
        LogHelper.i("RTG4399 ad init successfully");
        initOnCreateFinished = true;
        callbackOnInit(RTGConstants.SUCCESS_CODE, "success");
    }

    /**
     * Also reached from initAd's catch when the ad SDK can't be called at all. The reason is
     * logged here and in callbackOnInit, but callbackOnInit does not forward it.
     */
    private void handleInitFailed(String failedReason) {
        LogHelper.e("RTG4399 ad init failed,reason => " + failedReason);
        initOnCreateFinished = true;
        callbackOnInit(RTGConstants.ResponseCode.INIT_FAILED_CODE, failedReason);
    }

    ///// {=== 4399 AdUnion SDK Interface ===

    private Object OnAuInitListenerProxy = null;

    // handles OnAuInitListener#onSucceed and OnAuInitListener#onFailed
    private InvocationHandler OnAuInitListenerProxyInvocationHandler = new InvocationHandler() {
        // Answers equals and hashCode by identity, as the recharge handler does. onSucceed and
        // onFailed are the only other calls acted on, and each returns null.
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            String methodName = method.getName();
            LogHelper.i("OnAuInitListenerProxy:" + methodName + " called in " + DeviceUtil.getCurrentThreadId());
            // Only the first argument is used, for onFailed's reason. A proxy receives null args
            // for methods that take no arguments, hence the guard.
            Object argObj = null;
            if (null != args && args.length > 0) {
                argObj = args[0];
            }
            {// method default implementation
                if ("equals".equalsIgnoreCase(methodName)) {
                    return proxy == args[0];
                } else if ("hashCode".equalsIgnoreCase(methodName)) {
                    return System.identityHashCode(proxy);
                }
            }

            if ("onSucceed".equalsIgnoreCase(methodName)) {
                handleInitSuccess();
            }

            else if ("onFailed".equalsIgnoreCase(methodName)) {
                handleInitFailed(ReflectHelper.objectToString(argObj));
            }

            return null;
        }
    };

    /** ====} init() process related ========================================= */

    private View adView = null;
    /**
     * Caches keyed by post id, where a second preload of the same id replaces the earlier entry.
     * volatile covers only the field reference, not the map contents, which the banner listener
     * also writes when a load completes.
     */
    private volatile HashMap<String, Object> AdUnionBannersMap = new HashMap<>();
    private volatile HashMap<String, Object> BannerViewsMap = new HashMap<>();
    private volatile HashMap<String, Object> AdUnionInterstitialsMap = new HashMap<>();
    private volatile HashMap<String, Object> AdUnionVideosMap = new HashMap<>();

    /**
     * Holds the callback of the latest showAd. All ad listener events, including those from
     * preloads, go to whatever it holds when they fire, and they are dropped while it is null.
     */
    private RTGCallback adCallback = null;
    private HashMap<String, String> showAdData = new HashMap<>();
    private String adType = "";
    private String postId = null;

    /**
     * The ad SDK's class names, loaded by name like the pay SDK ones above.
     */
    private final static String RTG4399_AdUnionSDK = "com.mob4399.adunion.AdUnionSDK";
    private final static String RTG4399_AdUnionBanner = "com.mob4399.adunion.AdUnionBanner";
    private final static String RTG4399_AdUnionInterstitial = "com.mob4399.adunion.AdUnionInterstitial";
    private final static String RTG4399_AdUnionVideo = "com.mob4399.adunion.AdUnionVideo";
    private final static String RTG4399_OnAuInitListener = "com.mob4399.adunion.listener.OnAuInitListener";
    private final static String RTG4399_OnAuBannerAdListener = "com.mob4399.adunion.listener.OnAuBannerAdListener";
    private final static String RTG4399_OnAuInterstitialAdListener = "com.mob4399.adunion.listener.OnAuInterstitialAdListener";
    private final static String RTG4399_OnAuVideoAdListener = "com.mob4399.adunion.listener.OnAuVideoAdListener";

    ///// }=== 4399 AdUnion SDK Interface ===

    ///// {=== ChannelApi Interface ===

    @Override
    public void init(Application application, HashMap<String, String> params, RTGCallback callback) {
        LogHelper.i("RTG4399.init called");

        // This is the application half of initialization, and it completes at once. It reports
        // success to its own callback, then calls callbackOnInit, which fires onCreateCallback
        // only if the onCreate half has already finished.
        this.initCallback = callback;
        initInAppFinished = true;
        // callback init result directly
        if (null != this.initCallback) {
            this.initCallback.onResult(RTGConstants.SUCCESS_CODE, "success", null);
        }
        callbackOnInit(RTGConstants.SUCCESS_CODE, "success");
    }

    private Activity gameAct = null;
    private RTGCallback onCreateCallback = null;

    /**
     * onCreateCalledOnce chooses between running the full init sequence and answering at once.
     * initOnCreateFinished is set only by handleInitSuccess and handleInitFailed.
     */
    private volatile boolean onCreateCalledOnce = false;
    private volatile boolean initOnCreateFinished = false;

    /**
     * Joins the two init halves. Example: init() runs first, so initInAppFinished is true,
     * initOnCreateFinished is false, and nothing fires. Later onSucceed sets initOnCreateFinished,
     * calls here again, and onCreateCallback gets SUCCESS_CODE. If the onCreate half finishes
     * first, the call from init() is the one that fires. code and msg only reach the log.
     */
    private void callbackOnInit(int code, String msg) {
        LogHelper.i("RTG4399.callbackOnInit called, [code = " + code + " , msg = " + msg + " ]");
        if (initInAppFinished && initOnCreateFinished) {
            if (null != onCreateCallback) {
                // use the results of in-app initialization
                onCreateCallback.onResult(RTGConstants.SUCCESS_CODE, "success", null);
            }
        }
    }

    @Override
    public void onCreate(Activity activity, RTGCallback callback) {
        LogHelper.i("RTG4399.onCreate called");

        // The activity is kept in gameAct for the init sequence and for ad calls. A later
        // onCreate, showAd or preLoadAd replaces it.
        this.gameAct = activity;
        this.onCreateCallback = callback;

        // Only the first onCreate requests permissions and starts the SDKs, and later calls report
        // success immediately. The flag turns true only after this branch has run.
        if (!onCreateCalledOnce) {
            requestPermissionsBeforeOnCreateInitProcess(gameAct);
        } else {
            if (null != onCreateCallback) {
                // use the results of in-app initialization
                onCreateCallback.onResult(RTGConstants.SUCCESS_CODE, "success", null);
            }
        }
        // onCreate() CAN BE called again in some case
        onCreateCalledOnce = true;
    }

    /**
     * The callback continues into execOnCreateInitProcess whatever the outcome, so the SDKs start
     * whether the permissions were granted or denied.
     */
    private void requestPermissionsBeforeOnCreateInitProcess(Activity activity) {
        requestPermissions(activity.getBaseContext(), new RTGCallback() {
            @Override
            public void onResult(int code, String msg, HashMap<String, String> result) {
                execOnCreateInitProcess();
            }
        });
    }

    // execute onCreate-init process
    private void execOnCreateInitProcess() {
        // Starts the pay SDK first, then the ad SDK, both with the activity kept by onCreate. Each
        // method catches its own exceptions, so a pay SDK failure does not stop initAd.
        LogHelper.i("RTG4399.execOnCreateInitProcess called");
        initOfflinePaySdk(gameAct);
        initAd(gameAct.getBaseContext());
    }

    /**
     * The lifecycle hooks from here on do no SDK work and report success straight away to a
     * non-null callback.
     */
    @Override
    public void onStart(Activity activity, RTGCallback callback) {
        if (null != callback) {
            callback.onResult(RTGConstants.SUCCESS_CODE, "success",null);
        }
    }

    @Override
    public void onRestart(Activity activity, RTGCallback callback) {
        if (null != callback) {
            callback.onResult(RTGConstants.SUCCESS_CODE, "success",null);
        }
    }

    @Override
    public void onResume(Activity activity, RTGCallback callback) {
        if (null != callback) {
            callback.onResult(RTGConstants.SUCCESS_CODE, "success",null);
        }
    }

    @Override
    public void onPause(Activity activity, RTGCallback callback) {
        if (null != callback) {
            callback.onResult(RTGConstants.SUCCESS_CODE, "success",null);
        }
    }

    @Override
    public void onStop(Activity activity, RTGCallback callback) {
        if (null != callback) {
            callback.onResult(RTGConstants.SUCCESS_CODE, "success",null);
        }
    }

    @Override
    public void onDestroy(Activity activity, RTGCallback callback) {
        if (null != callback) {
            callback.onResult(RTGConstants.SUCCESS_CODE, "success",null);
        }
    }

    @Override
    public void exit(Activity activity, RTGCallback callback) {
        LogHelper.i("RTG4399.exit called");
        // The pay SDK is torn down before the callback hears that exit succeeded.
        destroyOfflinePaySdk();
        if (null != callback) {
            callback.onResult(RTGConstants.SUCCESS_CODE, "success",null);
        }
    }

    @Override
    public void login(Activity activity, HashMap<String, String> params, RTGCallback callback) {
    }

    /**
     * Starts the ad SDK with the context and ad_app_id, and the outcome arrives later through the
     * OnAuInitListener proxy. A reflection failure here is reported at once through
     * handleInitFailed, so the onCreate half is still marked finished.
     */
    private void initAd(Context context) {
        LogHelper.i("--- RTG4399.initAd called ---");
        try {
            Class<?> AuInitListenerClass = Class.forName(RTG4399_OnAuInitListener);
            // The proxy is kept in a field, so the listener given to the SDK stays referenced by
            // this object.
            OnAuInitListenerProxy = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{AuInitListenerClass}, OnAuInitListenerProxyInvocationHandler);
            ReflectHelper.invokeStaticMethod(RTG4399_AdUnionSDK, "init",
                    new Class<?>[]{Context.class, String.class, AuInitListenerClass},
                    new Object[]{context, getAdAppId(context), OnAuInitListenerProxy});
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e("RTG4399 initAd failed, exception => " + e.getLocalizedMessage());
            handleInitFailed(e.getLocalizedMessage());
        }
    }

    /**
     * Each entry is a JSON string describing one ad. The entries load one after another, and a bad
     * entry is skipped without affecting the rest.
     */
    @Override
    public void preLoadAd(Activity activity, View adView, String[] jsonObjectsAsString) {
        LogHelper.i("RTG4399.preLoadAd called");
        this.gameAct = activity;
        this.adView = adView;

        adType = null;

        // A null or empty array preloads nothing.
        if (null != jsonObjectsAsString && jsonObjectsAsString.length > 0) {
            for (String jsonString : jsonObjectsAsString) {
                loadAd(jsonString);
            }
        }
    }

    /**
     * Turns one JSON entry into a preload. Example: {"ad_type":"video","post_id":"a"} is parsed,
     * AdInfoHelper returns the channel entry for that type and id, and that entry's own ad_type
     * and post_id select preLoadVideoAd with the entry's post id.
     */
    private void loadAd(String adInfoJsonString) {
        LogHelper.i("try to load ad with data: " + adInfoJsonString);

        JSONObject adInfoObject = null;
        String adTypeOfThisAd = null, postIdOfThisAd = null;
        try {
            adInfoObject = new JSONObject(adInfoJsonString);
            adTypeOfThisAd = adInfoObject.optString("ad_type", null);
            postIdOfThisAd = adInfoObject.optString("post_id", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Malformed JSON, or a missing ad_type or post_id, stops here without a log, since
        // optString with a null fallback yields null for an absent key.
        if (null == adInfoObject || null == adTypeOfThisAd || null == postIdOfThisAd) {
            return;
        }
        final JSONObject finalObj = AdInfoHelper.getChannelAdInfoWithTypeAndPostId(gameAct.getBaseContext(), adTypeOfThisAd, postIdOfThisAd);
        if (null == finalObj) {
            LogHelper.e("failed to find the ad info json object");
            return;
        }
        // From here on the values come from the channel ad info, not from the caller's JSON, so
        // the ids stored in the caches are the channel's.
        final String adTypeFinal = finalObj.optString("ad_type", null);
        final String postIdFinal = finalObj.optString("post_id", null);
        if (TextUtils.isEmpty(adTypeFinal) || TextUtils.isEmpty(postIdFinal)) {
            LogHelper.e("error: empty ad info");
            return;
        }
        // START to preLoad ad
        if ("Banner".equalsIgnoreCase(adTypeFinal)) {
            // Type matching ignores case, so Banner, banner and BANNER all match. An unknown type
            // preloads nothing and reports nothing.
            preLoadBannerAd(gameAct, postIdFinal);
        } else if ("Interstitial".equalsIgnoreCase(adTypeFinal)) {
            preLoadInsertAd(gameAct, postIdFinal);
        } else if ("Video".equalsIgnoreCase(adTypeFinal)) {
            preLoadVideoAd(gameAct, postIdFinal);
        }
    }

    // loads a banner for the post id; the view passed to onBannerLoaded is kept for showBannerAd
    private void preLoadBannerAd(Activity activity, String postId) {
        LogHelper.i("--- preLoadBannerAd called ---");
        try {
            Class<?> auBannerAdListenerClass = Class.forName(RTG4399_OnAuBannerAdListener);
            // A fresh listener proxy is built for each banner, and its handler closes over postId,
            // so each load result is filed under its own id.
            InvocationHandler proxyInvocationHandler = new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    String methodName = method.getName();
                    LogHelper.i("BannerAdListenerProxy:" + methodName + " called in " + DeviceUtil.getCurrentThreadId());
                    Object argObj0 = null;
                    if (null != args && args.length > 0) {
                        argObj0 = args[0];
                    }
                    {// method default implementation
                        if ("equals".equalsIgnoreCase(methodName)) {
                            return proxy == args[0];
                        } else if ("hashCode".equalsIgnoreCase(methodName)) {
                            return System.identityHashCode(proxy);
                        }
                    }

                    // Result codes: 1 loaded, -1 failed with the SDK's message, 3 clicked, 4
                    // closed, 0 for any other method. They are logged and passed to adCallback.
                    int code = RTGConstants.ResponseCode.SHOW_AD_FINISHED_CODE;
                    String msg = "finished";
                    if ("onBannerLoaded".equalsIgnoreCase(methodName)) {
                        code = RTGConstants.ResponseCode.SHOW_AD_LOADED_CODE;
                        msg = "banner ad is loaded successfully";
                        // The first argument of onBannerLoaded is stored as the banner view.
                        // showBannerAd later casts what it finds under this key to View.
                        BannerViewsMap.put(postId, argObj0);
                    }
                    else if ("onBannerFailed".equalsIgnoreCase(methodName)) {
                        code = RTGConstants.ResponseCode.SHOW_AD_FAILED_CODE;
                        msg = ReflectHelper.objectToString(argObj0);
                    }

                    else if ("onBannerClicked".equalsIgnoreCase(methodName)) {
                        code = RTGConstants.ResponseCode.SHOW_AD_CLICKED_CODE;
                        msg = "banner ad is clicked";
                    }

                    else if ("onBannerClosed".equalsIgnoreCase(methodName)) {
                        code = RTGConstants.ResponseCode.SHOW_AD_CLOSED_CODE;
                        msg = "banner ad is closed";
                    }

                    LogHelper.i("OnAuBannerAdListener [ code = " + code + ", msg = " + msg + " ]");
                    // Every listener call other than equals and hashCode reaches onAdCallback.
                    // Calls not matched above report SHOW_AD_FINISHED_CODE with the message
                    // finished.
                    onAdCallback(code, msg, null);
                    return null;
                }
            };

            Object listenerProxy = Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[]{auBannerAdListenerClass}, proxyInvocationHandler);

            // Each call creates a new AdUnionBanner with its no-argument constructor. It is stored
            // before loadBanner, so this object holds a reference while the load runs.
            Object adUnionBannerObject = Class.forName(RTG4399_AdUnionBanner).newInstance();
            AdUnionBannersMap.put(postId, adUnionBannerObject);

            // The banner loads for gameAct, which preLoadAd has just set. The view only becomes
            // showable once onBannerLoaded fires.
            ReflectHelper.invokeMethod(RTG4399_AdUnionBanner, "loadBanner", adUnionBannerObject,
                    new Class<?>[]{Activity.class, String.class, auBannerAdListenerClass},
                    new Object[]{gameAct, postId, listenerProxy});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // creates and caches an AdUnionInterstitial for the post id
    private void preLoadInsertAd(Activity activity, String postId) {
        LogHelper.i("preLoadInsertAd called, post_id = " + postId);
        try {
            Class<?> auInterstitialAdListenerClass = Class.forName(RTG4399_OnAuInterstitialAdListener);
            // Follows the banner handler with interstitial method names. Its load event carries no
            // view, so nothing is stored here.
            InvocationHandler proxyInvocationHandler = new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    String methodName = method.getName();
                    LogHelper.i("InterstitialAdListenerProxy:" + methodName + " called in " + DeviceUtil.getCurrentThreadId());
                    Object argObj0 = null;
                    if (null != args && args.length > 0) {
                        argObj0 = args[0];
                    }
                    {// method default implementation
                        if ("equals".equalsIgnoreCase(methodName)) {
                            return proxy == args[0];
                        } else if ("hashCode".equalsIgnoreCase(methodName)) {
                            return System.identityHashCode(proxy);
                        }
                    }

                    int code = RTGConstants.ResponseCode.SHOW_AD_FINISHED_CODE;
                    String msg = "finished";
                    if ("onInterstitialLoaded".equalsIgnoreCase(methodName)) {
                        code = RTGConstants.ResponseCode.SHOW_AD_LOADED_CODE;
                        msg = "interstitial ad is loaded successfully";
                    }
                    else if ("onInterstitialLoadFailed".equalsIgnoreCase(methodName)) {
                        code = RTGConstants.ResponseCode.SHOW_AD_FAILED_CODE;
                        msg = ReflectHelper.objectToString(argObj0);
                    }

                    else if ("onInterstitialClicked".equalsIgnoreCase(methodName)) {
                        code = RTGConstants.ResponseCode.SHOW_AD_CLICKED_CODE;
                        msg = "Interstitial ad is clicked";
                    }

                    else if ("onInterstitialClosed".equalsIgnoreCase(methodName)) {
                        code = RTGConstants.ResponseCode.SHOW_AD_CLOSED_CODE;
                        msg = "interstitial ad is closed";
                    }

                    LogHelper.i("OnAuInterstitialAdListener [ code = " + code + ", msg = " + msg + " ]");
                    onAdCallback(code, msg, null);
                    return null;
                }
            };

            Object listenerProxy = Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[]{auInterstitialAdListenerClass}, proxyInvocationHandler);

            // The interstitial is built with the activity, post id and listener in one constructor
            // call, then cached so showInterstitialAd can call its show() later.
            Object adUnionInterstitialObject = Class.forName(RTG4399_AdUnionInterstitial).getConstructor(Activity.class, String.class, auInterstitialAdListenerClass).newInstance(activity, postId, listenerProxy);
            AdUnionInterstitialsMap.put(postId, adUnionInterstitialObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // creates and caches an AdUnionVideo for the post id
    private void preLoadVideoAd(Activity activity, String postId) {
        LogHelper.i("preLoadVideoAd called, post_id = " + postId);
        try {
            Class<?> auVideoAdListenerClass = Class.forName(RTG4399_OnAuVideoAdListener);
            InvocationHandler proxyInvocationHandler = new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    String methodName = method.getName();
                    LogHelper.i("VideoAdListenerProxy:" + methodName + " called in " + DeviceUtil.getCurrentThreadId());
                    Object argObj0 = null;
                    if (null != args && args.length > 0) {
                        argObj0 = args[0];
                    }
                    {// method default implementation
                        if ("equals".equalsIgnoreCase(methodName)) {
                            return proxy == args[0];
                        } else if ("hashCode".equalsIgnoreCase(methodName)) {
                            return System.identityHashCode(proxy);
                        }
                    }

                    // The video handler also maps onVideoAdShow to SHOW_AD_SHOWED_CODE, which the
                    // banner and interstitial handlers never report.
                    int code = RTGConstants.ResponseCode.SHOW_AD_FINISHED_CODE;
                    String msg = "finished";
                    if ("onVideoAdLoaded".equalsIgnoreCase(methodName)) {
                        code = RTGConstants.ResponseCode.SHOW_AD_LOADED_CODE;
                        msg = "video ad is loaded successfully";
                    }
                    else if ("onVideoAdShow".equalsIgnoreCase(methodName)) {
                        code = RTGConstants.ResponseCode.SHOW_AD_SHOWED_CODE;
                        msg = "video ad is showed";
                    }
                    else if ("onVideoAdFailed".equalsIgnoreCase(methodName)) {
                        code = RTGConstants.ResponseCode.SHOW_AD_FAILED_CODE;
                        msg = ReflectHelper.objectToString(argObj0);
                    }

                    else if ("onVideoAdClicked".equalsIgnoreCase(methodName)) {
                        code = RTGConstants.ResponseCode.SHOW_AD_CLICKED_CODE;
                        msg = "video ad is clicked";
                    }

                    else if ("onVideoAdClosed".equalsIgnoreCase(methodName)) {
                        code = RTGConstants.ResponseCode.SHOW_AD_CLOSED_CODE;
                        msg = "video ad is closed";
                    }

                    LogHelper.i("OnAuVideoAdListener: [ code = " + code + ", msg = " + msg + "]");
                    onAdCallback(code, msg, null);
                    return null;
                }
            };

            Object listenerProxy = Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[]{auVideoAdListenerClass}, proxyInvocationHandler);

            // Built and cached like the interstitial, so showVideoAd can find it by post id.
            Object adUnionVideoObject = Class.forName(RTG4399_AdUnionVideo).getConstructor(Activity.class, String.class, auVideoAdListenerClass).newInstance(activity, postId, listenerProxy);
            AdUnionVideosMap.put(postId, adUnionVideoObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showAd(Activity activity, View adView, HashMap<String, String> hashMapAdData, RTGCallback callback) {
        LogHelper.i("RTG4399.showAd called");

        this.gameAct = activity;
        this.adView = adView;

        // Null or empty data returns before adCallback is replaced. The previous callback then
        // keeps receiving ad events, and this request's callback hears nothing.
        if (null == hashMapAdData || hashMapAdData.size() <= 0) {
            LogHelper.e("null or empty ad info data");
            return;
        }
        LogHelper.i("HashMap Ad Info Data => " + hashMapAdData);

        if (null != showAdData) {
            showAdData.clear();
        }
        // The caller's map is copied, so later changes to it don't affect this request. ad_type
        // and post_id are read from the copy and are null if missing.
        showAdData = new HashMap<>();
        showAdData.putAll(hashMapAdData);

        adType = showAdData.get("ad_type");
        postId = showAdData.get("post_id");

        // Set before ad(), so its invalid-type failure and any later listener events go to this
        // callback.
        this.adCallback = callback;

        // START to show ad
        ad();
    }

    /**
     * Resolves the stored type and post id through AdInfoHelper, then dispatches on the channel
     * entry's type with the same case-insensitive match used for preloads.
     */
    private void ad() {
        final JSONObject finalObj = AdInfoHelper.getChannelAdInfoWithTypeAndPostId(gameAct.getBaseContext(), adType, postId);
        if (null == finalObj) {
            LogHelper.e("failed to find the ad info json object");
            return;
        }
        final String adTypeFinal = finalObj.optString("ad_type", null);
        final String postIdFinal = finalObj.optString("post_id", null);
        if (TextUtils.isEmpty(adTypeFinal) || TextUtils.isEmpty(postIdFinal)) {
            LogHelper.e("error: empty ad info");
            return;
        }
        // START to show ad
        if ("Banner".equalsIgnoreCase(adTypeFinal)) {
            showBannerAd(gameAct, postIdFinal, adView);
        } else if ("Interstitial".equalsIgnoreCase(adTypeFinal)) {
            showInterstitialAd(gameAct, postIdFinal);
        } else if ("Video".equalsIgnoreCase(adTypeFinal)) {
            showVideoAd(gameAct, postIdFinal);
        } else {
            // An unknown ad type fails here. A missing lookup, empty info or a missing cached ad
            // returns without calling adCallback.
            onAdCallback(RTGConstants.ResponseCode.SHOW_AD_FAILED_CODE, "invalid ad type", null);
        }
    }

    /**
     * A banner shows only after its onBannerLoaded has stored the view. Before that, or for an id
     * never preloaded, this method only logs.
     */
    private void showBannerAd(Activity activity, String adPostId, View adView) {
        LogHelper.i("RTG4399.showBannerAd() called");
        View bannerView = (View) BannerViewsMap.get(adPostId);
        if (null != bannerView) {
            try {
                // Android does not allow adding a view that already has a parent, so the banner is
                // first detached from wherever an earlier show put it. This lets the same banner
                // move to a new container.
                if (null != bannerView.getParent()) {
                    ((ViewGroup) bannerView.getParent()).removeView(bannerView);
                }
                // adView must be a ViewGroup, because any other View makes the cast fail and the
                // catch only logs it. With a null adView the banner is only detached.
                if (null != adView) {
                    ((ViewGroup) adView).addView(bannerView);
                }
            } catch (Exception e) {
                LogHelper.e("showBannerAd exception => " + e.getLocalizedMessage());
                e.printStackTrace();
            }
        } else {
            LogHelper.e("failed to find the banner view");
        }
    }

    private void showInterstitialAd(Activity activity, String postId) {
        LogHelper.i("RTG4399.showInterstitialAd() called, post_id = " + postId);
        try {
            // Only objects created by preLoadInsertAd are found here, keyed by the channel post
            // id, and nothing is built on demand.
            Object adUnionInterstitialObject = AdUnionInterstitialsMap.get(postId);
            if (null != adUnionInterstitialObject) {
                ReflectHelper.invokeMethod(RTG4399_AdUnionInterstitial, "show", adUnionInterstitialObject, new Class<?>[]{}, new Object[]{});
            } else {
                LogHelper.e("cannot find the AdUnionInterstitialObject");
            }
        } catch (Exception e) {
            LogHelper.e("RTG4399.showInterstitialAd() exception = " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    private void showVideoAd(Activity activity, String postId) {
        LogHelper.i("RTG4399.showVideoAd() called, post_id = " + postId);
        try {
            // Only objects created by preLoadVideoAd are found here, under the channel post id.
            Object adUnionVideoObject = AdUnionVideosMap.get(postId);
            if (null != adUnionVideoObject) {
                ReflectHelper.invokeMethod(RTG4399_AdUnionVideo, "show", adUnionVideoObject, new Class<?>[]{}, new Object[]{});
            } else {
                LogHelper.e("cannot find the AdUnionVideoObject");
            }
        } catch (Exception e) {
            LogHelper.e("RTG4399.showVideoAd() exception = " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * Every ad result passes through here. With no callback registered by showAd, the event is
     * dropped after the null check.
     */
    private void onAdCallback(int code, String msg, HashMap<String, String> data) {
        if (null != adCallback) {
            LogHelper.i("onAdCallback ( " + "code = " + code + ", msg = " + msg + " ) CALLED");
            adCallback.onResult(code, msg, data);
        }
    }

    private RTGCallback permissionRequestCallback = null;

    @Override
    public void requestPermissions(Context appCtx, RTGCallback callback) {
        LogHelper.i("RTG4399.requestPermissions called");

        // Only the latest callback is kept. The anonymous result callback reads this field when it
        // fires, so a second request made before the first completes also receives the first
        // request's result.
        this.permissionRequestCallback = callback;

        // READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE
        HashSet<String> permissionsNeeded = new HashSet<>();

        // Stored in a HashSet, so each permission appears once and the order handed to
        // PermissionRequestActivity is not fixed.
        permissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);

        PermissionRequestActivity.launchActivity(appCtx, permissionsNeeded, new PermissionRequestActivity.ResultCallback() {
            @Override
            public void onCompleted(int code, String msg, HashSet<String> permissions) {
                // Only SUCCESS_CODE is logged as all granted, and any other code is logged as a
                // denial. The code and msg are forwarded unchanged either way.
                if (code == RTGConstants.SUCCESS_CODE) {
                    LogHelper.i("All Permission(s) Granted");
                } else {
                    LogHelper.e("Some Permission(s) Denied");
                }
                if (null != permissionRequestCallback) {
                    permissionRequestCallback.onResult(code, msg, null);
                }
            }
        });
    }

    ///// }=== ChannelApi Interface ===
}
