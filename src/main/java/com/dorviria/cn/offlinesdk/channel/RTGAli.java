/*
 * Connects the channel interface to an ad SDK that is reached only through reflection, so every
 * SDK class is looked up by name at run time. The first onCreate asks for two permissions, and
 * their result, granted or not, leads to initAd, which passes a proxy init callback to the SDK and
 * reports success or failure to the onCreate callback on the UI thread. preLoadAd maps each JSON
 * ad entry to a channel type and post id, then builds SDK properties and a listener proxy for it;
 * the listener's onReadyAd stores the ready controller in a per-type map keyed by post id. showAd
 * maps its type and post id the same way and calls showAd on the stored controller, so an ad
 * appears only after its preload reported ready. All state lives in the one lazily created
 * singleton.
 */
package com.dorviria.cn.offlinesdk.channel;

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

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared instance, obtained through getInstance, holds every callback, activity and ad map, so
 * each public method works on the same state.
 */
public class RTGAli implements ChannelApiInterface {

    /**
     * Name of the config file read through ChannelConfigureInfo; its parsed contents are cached in
     * configDataInJson on first use.
     */
    private static final String CONF_FILENAME = "rtg_ali_conf";

    /**
     * Keys of the map handed to the SDK's init call; the values come from the config file through
     * getAdAppId and getDebugMode.
     */
    private static final String NGASDK_APP_ID = "appId";
    private static final String NGASDK_DEBUG_MODE = "debugMode";

    /**
     * volatile so the double-checked locking in getInstance never hands out a reference to a
     * half-constructed object.
     */
    private static volatile RTGAli instance = null;

    /**
     * Overwritten by onCreate, initAd, preLoadAd and showAd; the SDK callbacks post their results
     * to whichever activity was stored last.
     */
    private Activity gameAct = null;
    private RTGCallback onCreateInitCallback = null;
    private RTGCallback initCallback = null;
    private RTGCallback exitCallback = null;
    private RTGCallback permissionRequestCallback = null;

    /**
     * The outer null check skips locking once the instance exists; the inner check stops two
     * threads that both saw null from creating two instances.
     */
    public static RTGAli getInstance() {
        if (null == instance) {
            synchronized (RTGAli.class) {
                if (null == instance) {
                    instance = new RTGAli();
                }
            }
        }
        return instance;
    }

    private JSONObject configDataInJson = null;

    /**
     * A null result is not cached, so if the config cannot be read the file is read again on every
     * later call.
     */
    private JSONObject getConfigJsonObject(Context context) {
        if (null == configDataInJson) {
            configDataInJson = ChannelConfigureInfo.getConfigDataAsJsonObject(context, CONF_FILENAME);
            LogHelper.i(CONF_FILENAME + " => " + configDataInJson);
        }
        return configDataInJson;
    }

    /**
     * Returns null when the config is missing or has no "ad_app_id"; that null is passed unchanged
     * to the SDK init map and to every properties constructor.
     */
    private String getAdAppId(Context context) {
        JSONObject jsonObject = getConfigJsonObject(context);
        String result = null;
        if (null != jsonObject) {
            result = jsonObject.optString("ad_app_id", null);
        }
        return result;
    }

    /**
     * Only "sandbox", in any letter case, turns debug mode on; a missing key falls back to
     * "production", which gives false, as does a missing config.
     */
    private boolean getDebugMode(Context context) {
        JSONObject jsonObject = getConfigJsonObject(context);
        boolean result = false;
        if (null != jsonObject) {
            result = "sandbox".equalsIgnoreCase(jsonObject.optString("debug_mode", "production"));
        }
        return result;
    }

    @Override
    public void init(Application application, HashMap<String, String> initParams, RTGCallback callback) {
        LogHelper.i("RTGAli.init called");
        this.initCallback = callback;
        // The try only guards the caller's callback, since nothing else here can throw.
        try {
            if (null != initCallback) {
                initCallback.onResult(RTGConstants.SUCCESS_CODE, "success", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e("RTGAli init failed, exception => " + e.getLocalizedMessage());
        }
    }

    /**
     * Forwards the SDK init result to whatever callback the most recent onCreate stored; with no
     * callback the result is only logged.
     */
    private void callbackOnCreateInitResult(int code, String message) {
        LogHelper.i("RTGAli.callbackOnCreateInitResult called, [code = " + code + " , msg = " + message + " ]");
        if (null != onCreateInitCallback) {
            onCreateInitCallback.onResult(code, message, null);
        }
    }

    /**
     * Makes only the first onCreate start the permission request and SDK init. Later calls still
     * replace gameAct and the callback, so the eventual init result goes to the latest callback
     * and activity.
     */
    private volatile boolean onCreateCalledOnce = false;

    @Override
    public void onCreate(Activity activity, RTGCallback callback) {
        this.gameAct = activity;
        this.onCreateInitCallback = callback;

        if (onCreateCalledOnce) {
            return;
        }
        onCreateCalledOnce = true;

        // SDK init waits for the permission flow to finish, so the activity launched by
        // requestPermissions comes first.
        requestPermissionsBeforeOnCreateInitProcess(activity);
    }

    private void requestPermissionsBeforeOnCreateInitProcess(Activity activity) {
        // The result code is ignored: initAd runs whether the permissions were granted or denied.
        requestPermissions(activity.getBaseContext(), new RTGCallback() {
            @Override
            public void onResult(int resultCode, String resultMessage, HashMap<String, String> resultData) {
                execOnCreateInitProcess();
            }
        });
    }

    /**
     * Uses the gameAct field rather than a parameter, so the SDK is initialised with the activity
     * from the most recent onCreate.
     */
    private void execOnCreateInitProcess() {
        LogHelper.i("RTGAli.execOnCreateInitProcess called");
        try {
            initAd(gameAct);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e("RTGAli.onCreate exception => " + e.getLocalizedMessage());
        }
    }

    /**
     * The lifecycle methods from here to onDestroy only report SUCCESS_CODE with the message "do
     * nothing"; a null callback is allowed.
     */
    @Override
    public void onStart(Activity activity, RTGCallback callback) {
        if (null != callback) {
            callback.onResult(RTGConstants.SUCCESS_CODE, "do nothing", null);
        }
    }

    @Override
    public void onRestart(Activity activity, RTGCallback callback) {
        if (null != callback) {
            callback.onResult(RTGConstants.SUCCESS_CODE, "do nothing", null);
        }
    }

    @Override
    public void onResume(Activity activity, RTGCallback callback) {
        if (null != callback) {
            callback.onResult(RTGConstants.SUCCESS_CODE, "do nothing", null);
        }
    }

    @Override
    public void onPause(Activity activity, RTGCallback callback) {
        if (null != callback) {
            callback.onResult(RTGConstants.SUCCESS_CODE, "do nothing", null);
        }
    }

    @Override
    public void onStop(Activity activity, RTGCallback callback) {
        if (null != callback) {
            callback.onResult(RTGConstants.SUCCESS_CODE, "do nothing", null);
        }
    }

    @Override
    public void onDestroy(Activity activity, RTGCallback callback) {
        if (null != callback) {
            callback.onResult(RTGConstants.SUCCESS_CODE, "do nothing", null);
        }
    }

    /**
     * Reports success at once without any SDK call.
     */
    @Override
    public void exit(Activity activity, RTGCallback callback) {
        this.exitCallback = callback;
        if (null != exitCallback) {
            exitCallback.onResult(RTGConstants.SUCCESS_CODE, "success", null);
        }
    }

    @Override
    public void login(Activity activity, HashMap<String, String> loginParams, RTGCallback callback) {

    }

    /**
     * Fully qualified SDK class names. Class.forName on them throws ClassNotFoundException when
     * the SDK is not in the app, which each caller catches and only logs or prints.
     */
    private static final String NGASDK = "cn.sirius.nga.NGASDK";
    private static final String NGASDKFactory = "cn.sirius.nga.NGASDKFactory";
    private static final String NGAProperties = "cn.sirius.nga.properties.NGAProperties";
    private static final String NGAdController = "cn.sirius.nga.properties.NGAdController";

    private Object NGASDKSingletonInstance = null;

    /**
     * Caches the SDK object from the static factory method getNGASDK; a null result is not cached,
     * so the lookup is repeated on the next call.
     */
    private Object getNGASDKSingletonInstance() {
        if (null == NGASDKSingletonInstance) {
            NGASDKSingletonInstance = ReflectHelper.invokeStaticMethod(NGASDKFactory, "getNGASDK", new Class[]{}, new Object[]{});
        }
        return NGASDKSingletonInstance;
    }

    /**
     * The "$" form is the binary name of a nested type, which Class.forName needs for InitCallback
     * inside NGASDK.
     */
    private static final String InitCallback = NGASDK + "$InitCallback";

    private Object InitAdCallbackProxy = null;
    /**
     * Handler behind the init callback proxy. equals and hashCode are answered by identity so the
     * proxy behaves consistently if the SDK stores or compares it; every method not matched below
     * returns null.
     */
    private InvocationHandler InitAdCallbackProxyInvocationHandler = new InvocationHandler() {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            String methodName = method.getName();

            LogHelper.i("InitAdCallbackProxy:" + methodName + " called in " + DeviceUtil.getCurrentThreadId());

            // First argument, or null when the SDK calls a method with no arguments.
            Object arg0 = (null != args && args.length > 0) ? args[0] : null;

            if ("equals".equalsIgnoreCase(methodName)) {

                return (proxy == args[0]);
            } else if ("hashCode".equalsIgnoreCase(methodName)) {

                return System.identityHashCode(proxy);
            } else if ("success".equalsIgnoreCase(methodName)) {

                // success and fail are the two SDK outcomes; both hand off to the UI thread before
                // calling back.
                handleInitSuccess();
            } else if ("fail".equalsIgnoreCase(methodName)) {

                // The first argument of fail is treated as the error; handleInitFailed casts it to
                // Throwable.
                handleInitFailed(arg0);
            }

            return null;
        }
    };

    /**
     * Posts to the UI thread so the onCreate callback runs there whatever thread the SDK calls
     * from. With gameAct null the result is dropped without a log line.
     */
    private void handleInitSuccess() {
        if (null != gameAct) {
            gameAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callbackOnCreateInitResult(RTGConstants.SUCCESS_CODE, "ad init successfully");
                }
            });
        }
    }

    /**
     * A non-Throwable error makes the cast throw ClassCastException, which is caught and printed;
     * INIT_FAILED_CODE is still reported afterwards.
     */
    private void handleInitFailed(final Object err) {
        if (null != gameAct) {
            gameAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (null != err) {
                            LogHelper.e("handleInitFailed(ad): " + ((Throwable) err).getLocalizedMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callbackOnCreateInitResult(RTGConstants.ResponseCode.INIT_FAILED_CODE, "ad init failed");
                }
            });
        }
    }

    private void initAd(Activity activity) {

        LogHelper.i("RTGAli.initAd called");

        gameAct = activity;

        try {
            // If this lookup fails, the catch below only logs, and the onCreate callback never
            // receives a result.
            Class initCallbackClass = Class.forName(InitCallback);
            // The proxy is created with this class's class loader and implements only the SDK's
            // InitCallback interface, routing its calls to InitAdCallbackProxyInvocationHandler.
            InitAdCallbackProxy = Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class[]{initCallbackClass}, InitAdCallbackProxyInvocationHandler);

            String appId = getAdAppId(activity.getBaseContext());
            boolean debugMode = getDebugMode(activity.getBaseContext());

            // appId may be null; debugMode is stored as a boxed Boolean.
            Map<String, Object> initParams = new HashMap<>();
            initParams.put(NGASDK_APP_ID, appId);
            initParams.put(NGASDK_DEBUG_MODE, debugMode);

            // Looks up init(Activity, Map, InitCallback) on the SDK class and calls it on the
            // cached SDK object; the outcome arrives later through the proxy.
            ReflectHelper.invokeMethod(NGASDK, "init", getNGASDKSingletonInstance(), new Class[]{Activity.class, Map.class, initCallbackClass},
                    new Object[]{activity, initParams, InitAdCallbackProxy});

        } catch (Exception e) {
            LogHelper.e(" RTGAli.initAd exception:" + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * Container view stored by preLoadAd and showAd; only banner ads use it, cast to ViewGroup.
     */
    private View adView = null;

    @Override
    public void preLoadAd(Activity activity, View view, String[] adDataArray) {
        LogHelper.i("RTGAli.preLoadAd called");
        this.gameAct = activity;
        this.adView = view;
        // Resets the shared adType field used by showAd, not the local variable of the same name
        // in loadAd.
        this.adType = null;

        if (null != adDataArray && adDataArray.length > 0) {
            for (String adData : adDataArray) {
                loadAd(adData);
            }
        }
    }

    /**
     * Example: {"ad_type":"Banner","post_id":"p1"} is parsed, then AdInfoHelper maps the pair to
     * this channel's own type and post id, and the mapped type picks one of the three preload
     * methods. A parse error is printed, and the entry is then skipped by the check below.
     */
    private void loadAd(String adInfoJsonString) {
        LogHelper.i("loadAd with data: " + adInfoJsonString);

        JSONObject adInfoObject = null;
        String adType = null;
        String postId = null;
        try {
            adInfoObject = new JSONObject(adInfoJsonString);
            adType = adInfoObject.optString("ad_type", null);
            postId = adInfoObject.optString("post_id", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // adInfoObject is null when parsing failed. An entry missing either key is skipped without
        // logging.
        if (null == adInfoObject || null == adType || null == postId) {
            return;
        }

        // gameAct was set by preLoadAd just before this loop, so it holds the activity passed in
        // there.
        JSONObject adInfoJsonObjectAfterMapping = AdInfoHelper.getChannelAdInfoWithTypeAndPostId(gameAct.getBaseContext(), adType, postId);
        if (null == adInfoJsonObjectAfterMapping) {
            LogHelper.e("failed to find the ad info json object");
            return;
        }

        String adTypeAfterMapping = adInfoJsonObjectAfterMapping.optString("ad_type", null);
        String postIdAfterMapping = adInfoJsonObjectAfterMapping.optString("post_id", null);
        // TextUtils.isEmpty rejects both null and "", so a mapped entry needs both values present
        // and non-empty.
        if (TextUtils.isEmpty(adTypeAfterMapping) || TextUtils.isEmpty(postIdAfterMapping)) {
            LogHelper.e("error: empty ad info");
            return;
        }

        // Type matching ignores case; any mapped type other than these three is skipped without a
        // log line.
        if ("Banner".equalsIgnoreCase(adTypeAfterMapping)) {

            // adView must be a ViewGroup or null; any other view makes this cast throw
            // ClassCastException out of preLoadAd, and the remaining entries are not loaded.
            preLoadBannerAd(gameAct, postIdAfterMapping, (ViewGroup) adView);
        } else if ("Interstitial".equalsIgnoreCase(adTypeAfterMapping)) {

            preLoadInsertAd(gameAct, postIdAfterMapping);
        } else if ("Video".equalsIgnoreCase(adTypeAfterMapping)) {

            preLoadVideoAd(gameAct, postIdAfterMapping);
        }
    }

    private static final String NGABannerProperties = "cn.sirius.nga.properties.NGABannerProperties";
    private static final String NGABannerListener = "cn.sirius.nga.properties.NGABannerListener";
    private static final String NGABannerController = "cn.sirius.nga.properties.NGABannerController";

    /**
     * Both maps are keyed by the mapped post id. Properties are stored at preload and controllers
     * when onReadyAd arrives; preloading the same post id again replaces both entries.
     */
    private volatile HashMap<String, Object> BannerPropertiesMap = new HashMap<String, Object>();
    private volatile HashMap<String, Object> BannerControllerMap = new HashMap<String, Object>();

    /**
     * The banner properties constructor takes (Activity, app id, post id, container), so the
     * banner is built for the given container.
     */
    private void preLoadBannerAd(final Activity activity, final String postId, ViewGroup adContainer) {
        try {
            Class bannerPropertiesClass = Class.forName(NGABannerProperties);

            Constructor bannerPropertiesCtor = bannerPropertiesClass.getConstructor(Activity.class,
                    String.class, String.class, ViewGroup.class);

            Object bannerProperties = bannerPropertiesCtor.newInstance(activity,
                    getAdAppId(activity.getBaseContext()), postId, adContainer);

            Class bannerListener = Class.forName(NGABannerListener);

            // Only onReadyAd has an effect; the other listener events are accepted and ignored,
            // and each call returns null.
            InvocationHandler invocationHandler = new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    String methodName = method.getName();

                    LogHelper.i("preLoadBannerAd:" + postId + " -- invocationHandler:" + methodName + " called in " + DeviceUtil.getCurrentThreadId());

                    Object arg0 = (null != args && args.length > 0) ? args[0] : null;

                    if ("equals".equalsIgnoreCase(methodName)) {

                        return (proxy == args[0]);
                    } else if ("hashCode".equalsIgnoreCase(methodName)) {

                        return System.identityHashCode(proxy);
                    } else if ("onShowAd".equalsIgnoreCase(methodName)) {

                    } else if ("onClickAd".equalsIgnoreCase(methodName)) {

                    } else if ("onCloseAd".equalsIgnoreCase(methodName)) {

                    } else if ("onErrorAd".equalsIgnoreCase(methodName)) {

                    } else if ("onRequestAd".equalsIgnoreCase(methodName)) {

                    } else if ("onReadyAd".equalsIgnoreCase(methodName)) {

                        if (null != arg0) {
                            LogHelper.i("add new banner controller");
                            // The controller replaces any earlier one for this post id;
                            // showBannerAd reads it from this map.
                            BannerControllerMap.put(postId, arg0);
                        } else {
                            LogHelper.e("banner controller is null");
                        }
                    }
                    return null;
                }
            };

            Object bannerListenerObject = Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class[]{bannerListener}, invocationHandler);

            // The listener is attached before loadAd is called, so the proxy is already in place
            // for every event that the load produces.
            ReflectHelper.invokeMethod(NGABannerProperties, "setListener", bannerProperties,
                    new Class[]{bannerListener}, new Object[]{bannerListenerObject});

            // Kept so that showBannerAd can request a new load when no controller is ready yet.
            BannerPropertiesMap.put(postId, bannerProperties);

            // The SDK's loadAd is looked up with the base NGAProperties type as its parameter, so
            // the same call serves banner, interstitial and video properties.
            ReflectHelper.invokeMethod(NGASDK, "loadAd", getNGASDKSingletonInstance(),
                    new Class[]{Class.forName(NGAProperties)}, new Object[]{bannerProperties});

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final String NGAInsertProperties = "cn.sirius.nga.properties.NGAInsertProperties";
    private static final String NGAInsertListener = "cn.sirius.nga.properties.NGAInsertListener";
    private static final String NGAInsertController = "cn.sirius.nga.properties.NGAInsertController";

    private volatile HashMap<String, Object> InsertPropertiesMap = new HashMap<String, Object>();
    private volatile HashMap<String, Object> InsertControllerMap = new HashMap<String, Object>();

    /**
     * Same flow as preLoadBannerAd; the constructor has the same four parameters, but the
     * container is passed as null.
     */
    private void preLoadInsertAd(final Activity activity, final String postId) {
        try {
            Class insertPropertiesClass = Class.forName(NGAInsertProperties);

            Constructor insertPropertiesCtor = insertPropertiesClass.getConstructor(Activity.class,
                    String.class, String.class, ViewGroup.class);

            Object insertProperties = insertPropertiesCtor.newInstance(activity,
                    getAdAppId(activity.getBaseContext()), postId, null);

            Class insertListener = Class.forName(NGAInsertListener);

            InvocationHandler invocationHandler = new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    String methodName = method.getName();

                    LogHelper.i("preLoadInsertAd:" + postId + " -- invocationHandler:" + methodName + " called in " + DeviceUtil.getCurrentThreadId());

                    Object arg0 = (null != args && args.length > 0) ? args[0] : null;

                    if ("equals".equalsIgnoreCase(methodName)) {

                        return (proxy == args[0]);
                    } else if ("hashCode".equalsIgnoreCase(methodName)) {

                        return System.identityHashCode(proxy);
                    } else if ("onShowAd".equalsIgnoreCase(methodName)) {

                    } else if ("onClickAd".equalsIgnoreCase(methodName)) {

                    } else if ("onCloseAd".equalsIgnoreCase(methodName)) {

                    } else if ("onErrorAd".equalsIgnoreCase(methodName)) {

                    } else if ("onRequestAd".equalsIgnoreCase(methodName)) {

                    } else if ("onReadyAd".equalsIgnoreCase(methodName)) {

                        if (null != arg0) {
                            LogHelper.i("add new insert controller");
                            // The interstitial controller for this post id, read back by
                            // showInterstitialAd.
                            InsertControllerMap.put(postId, arg0);
                        } else {
                            LogHelper.e("insert controller is null");
                        }
                    }
                    return null;
                }
            };

            Object insertListenerObject = Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class[]{insertListener}, invocationHandler);

            ReflectHelper.invokeMethod(NGAInsertProperties, "setListener", insertProperties,
                    new Class[]{insertListener}, new Object[]{insertListenerObject});

            // Stored under the mapped post id; a second preload of the same id replaces it.
            InsertPropertiesMap.put(postId, insertProperties);

            ReflectHelper.invokeMethod(NGASDK, "loadAd", getNGASDKSingletonInstance(),
                    new Class[]{Class.forName(NGAProperties)}, new Object[]{insertProperties});

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final String NGAVideoProperties = "cn.sirius.nga.properties.NGAVideoProperties";
    private static final String NGAVideoListener = "cn.sirius.nga.properties.NGAVideoListener";
    private static final String NGAVideoController = "cn.sirius.nga.properties.NGAVideoController";

    private volatile HashMap<String, Object> VideoPropertiesMap = new HashMap<String, Object>();
    private volatile HashMap<String, Object> VideoControllerMap = new HashMap<String, Object>();

    /**
     * The video properties constructor takes only (Activity, app id, post id), with no container.
     */
    private void preLoadVideoAd(final Activity activity, final String postId) {
        try {
            Class videoPropertiesClass = Class.forName(NGAVideoProperties);

            Constructor videoPropertiesCtor = videoPropertiesClass.getConstructor(Activity.class,
                    String.class, String.class);

            Object videoProperties = videoPropertiesCtor.newInstance(activity,
                    getAdAppId(activity.getBaseContext()), postId);

            Class videoListener = Class.forName(NGAVideoListener);

            InvocationHandler invocationHandler = new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    String methodName = method.getName();

                    LogHelper.i("preLoadVideoAd:" + postId + " -- invocationHandler:" + methodName + " called in " + DeviceUtil.getCurrentThreadId());

                    Object arg0 = (null != args && args.length > 0) ? args[0] : null;

                    if ("equals".equalsIgnoreCase(methodName)) {

                        return (proxy == args[0]);
                    } else if ("hashCode".equalsIgnoreCase(methodName)) {

                        return System.identityHashCode(proxy);
                    } else if ("onShowAd".equalsIgnoreCase(methodName)) {

                    } else if ("onClickAd".equalsIgnoreCase(methodName)) {

                    } else if ("onCloseAd".equalsIgnoreCase(methodName)) {

                    } else if ("onErrorAd".equalsIgnoreCase(methodName)) {

                    } else if ("onRequestAd".equalsIgnoreCase(methodName)) {

                    } else if ("onReadyAd".equalsIgnoreCase(methodName)) {

                        if (null != arg0) {
                            LogHelper.i("add new video controller");
                            // The video controller for this post id, read back by showVideoAd.
                            VideoControllerMap.put(postId, arg0);
                        } else {
                            LogHelper.e("video controller is null");
                        }
                    } else if ("onCompletedAd".equalsIgnoreCase(methodName)) {

                    }
                    return null;
                }
            };

            Object videoListenerObject = Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class[]{videoListener}, invocationHandler);

            ReflectHelper.invokeMethod(NGAVideoProperties, "setListener", videoProperties,
                    new Class[]{videoListener}, new Object[]{videoListenerObject});

            VideoPropertiesMap.put(postId, videoProperties);

            ReflectHelper.invokeMethod(NGASDK, "loadAd", getNGASDKSingletonInstance(),
                    new Class[]{Class.forName(NGAProperties)}, new Object[]{videoProperties});

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Read only by ad(), and only to report a type this channel does not support.
     */
    private RTGCallback adCallback = null;
    /**
     * Shared type read by ad(); showAd sets it from the "ad_type" key, and preLoadAd resets it to
     * null.
     */
    private volatile String adType = "";
    private volatile String postId = null;

    private HashMap<String, String> showAdData = new HashMap<>();

    @Override
    public void showAd(Activity activity, View view, HashMap<String, String> adDataMap, RTGCallback callback) {
        LogHelper.i("RTGAli.showAd called");
        this.gameAct = activity;
        this.adView = view;
        if (null != showAdData) {
            showAdData.clear();
        }
        showAdData = new HashMap<>();
        // adDataMap must not be null. putAll throws NullPointerException on null, and nothing
        // here catches it.
        showAdData.putAll(adDataMap);
        // A missing key leaves null here; ad() then depends on AdInfoHelper's answer for that
        // null.
        this.adType = adDataMap.get("ad_type");
        this.postId = adDataMap.get("post_id");
        this.adCallback = callback;
        ad();
    }

    /**
     * Same mapping as loadAd. A missing mapping or an empty mapped value is only logged and the
     * callback gets nothing; only an unsupported mapped type reaches the callback, with
     * SHOW_AD_FAILED_CODE.
     */
    private void ad() {

        // Relies on showAd having set gameAct; a null activity there makes getBaseContext throw
        // here.
        JSONObject adInfoJsonObjectAfterMapping = AdInfoHelper.getChannelAdInfoWithTypeAndPostId(gameAct.getBaseContext(), adType, postId);
        if (null == adInfoJsonObjectAfterMapping) {
            LogHelper.e("failed to find the ad info json object");
            return;
        }

        String adTypeAfterMapping = adInfoJsonObjectAfterMapping.optString("ad_type", null);
        String postIdAfterMapping = adInfoJsonObjectAfterMapping.optString("post_id", null);
        if (TextUtils.isEmpty(adTypeAfterMapping) || TextUtils.isEmpty(postIdAfterMapping)) {
            LogHelper.e("error: empty ad info");
            return;
        }

        if ("Banner".equalsIgnoreCase(adTypeAfterMapping)) {

            showBannerAd(gameAct, postIdAfterMapping, (ViewGroup) adView);
        } else if ("Interstitial".equalsIgnoreCase(adTypeAfterMapping)) {

            showInterstitialAd(gameAct, postIdAfterMapping);
        } else if ("Video".equalsIgnoreCase(adTypeAfterMapping)) {

            showVideoAd(gameAct, postIdAfterMapping);
        } else {

            if (null != adCallback) {
                adCallback.onResult(RTGConstants.ResponseCode.SHOW_AD_FAILED_CODE, "invalid ad type for this channel", null);
            }
        }
    }

    /**
     * Hold the values from the latest showBannerAd call and are overwritten on each call.
     */
    private Object BannerController = null;
    private Object BannerProperties = null;

    /**
     * adContainer is not used here; the container was fixed when preLoadBannerAd built the
     * properties.
     */
    private void showBannerAd(final Activity activity, final String postId, ViewGroup adContainer) {
        LogHelper.i("RTGAli.showBannerAd() called");
        try {

            BannerController = BannerControllerMap.get(postId);
            // A ready controller is shown at once. Otherwise the stored properties are loaded
            // again; they still carry the listener that preLoadBannerAd attached, so a later
            // onReadyAd fills the controller map, but this call shows nothing.
            if (null != BannerController) {

                // Calls the controller's no-argument showAd method through reflection.
                ReflectHelper.invokeMethod(NGABannerController, "showAd", BannerController,
                        new Class[]{}, new Object[]{});
            } else {

                BannerProperties = BannerPropertiesMap.get(postId);
                if (null != BannerProperties) {

                    ReflectHelper.invokeMethod(NGASDK, "loadAd", getNGASDKSingletonInstance(),
                            new Class[]{Class.forName(NGAProperties)}, new Object[]{BannerProperties});
                }
            }
        } catch (Exception e) {
            LogHelper.e("RTGAli.showBannerAd() exception => " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    private Object InsertController = null;
    private Object InsertProperties = null;

    private void showInterstitialAd(final Activity activity, final String postId) {
        LogHelper.i("RTGAli.showInterstitialAd() called");
        try {

            // Unlike banners, there is no reload here: without a ready controller nothing happens
            // and the callback gets no result.
            InsertController = InsertControllerMap.get(postId);
            if (null != InsertController) {

                ReflectHelper.invokeMethod(NGAInsertController, "showAd", InsertController,
                        new Class[]{}, new Object[]{});
            }
        } catch (Exception e) {
            LogHelper.e("RTGAli.showInterstitialAd() exception => " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    private Object VideoController = null;
    private Object VideoProperties = null;

    private void showVideoAd(final Activity activity, final String postId) {
        LogHelper.i("RTGAli.showVideoAd() called");
        try {

            // Same as interstitials: an ad that is not ready is skipped silently, and failures
            // below are only logged.
            VideoController = VideoControllerMap.get(postId);
            if (null != VideoController) {

                ReflectHelper.invokeMethod(NGAVideoController, "showAd", VideoController,
                        new Class[]{}, new Object[]{});
            }
        } catch (Exception e) {
            LogHelper.e("RTGAli.showVideoAd() exception => " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void requestPermissions(Context context, RTGCallback callback) {
        LogHelper.i("RTGAli.requestPermissions called");
        this.permissionRequestCallback = callback;

        // Double-brace initialisation: an anonymous HashSet subclass that adds the two requested
        // permissions.
        HashSet<String> permissions = new HashSet<String>() {{
            add("android.permission.WRITE_EXTERNAL_STORAGE");
            add("android.permission.READ_PHONE_STATE");
        }};

        // The permission activity is started from the given context and reports back through this
        // callback.
        PermissionRequestActivity.launchActivity(context, permissions, new PermissionRequestActivity.ResultCallback() {
            @Override
            public void onCompleted(int resultCode, String resultMessage, HashSet<String> permissions) {

                // Any code other than SUCCESS_CODE is logged as a denial, but either way the
                // result is forwarded.
                if (resultCode == RTGConstants.SUCCESS_CODE) {
                    LogHelper.i("All Permission(s) Granted");
                } else {
                    LogHelper.e("Some Permission(s) Denied");
                }

                if (null != permissionRequestCallback) {
                    // Passes on the code and message with null data; the onCreate path ignores
                    // both and always goes on to initAd.
                    permissionRequestCallback.onResult(resultCode, resultMessage, null);
                }
            }
        });
    }
}
