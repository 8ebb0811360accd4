/*
 * Connects the game to a channel ad SDK purely through reflection, naming the helper, its callback
 * interface and the SDK's AdSlot class only as strings. Configuration comes from a JSON file that
 * is parsed on first use and cached, and init passes its app id, app name and debug flag to the
 * helper. preLoadAd walks JSON ad descriptors and asks the helper to load interstitial or
 * full-screen video ads. showAd later resolves one descriptor and asks the helper to show it,
 * passing a dynamic proxy that receives the helper's onResult callback. Both entry points store
 * the activity that the loading and showing steps dereference.
 */
package com.dorviria.cn.offlinesdk.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single shared instance, reached through getInstance, whose fields carry the activity, container
 * and current ad between calls.
 */
public class RTGToutiao implements ChannelApiInterface  {

    /**
     * Resolved at run time through ReflectHelper and Class.forName, so renaming either helper
     * class breaks every reflective call below.
     */
    private static final String RTGToutiaoChannelHelper = "com.dorviria.cn.offlinesdk.toutiaohelper.RTGToutiaoChannelHelper";
    private static final String RTGToutiaoChannelCallback = "com.dorviria.cn.offlinesdk.toutiaohelper.RTGToutiaoChannelCallback";
    /**
     * Used both to read the SDK's ad type constants by name and as a parameter type when looking
     * up the helper's load methods.
     */
    private static final String AdSlot = "com.bytedance.sdk.openadsdk.AdSlot";

    /**
     * File name handed to ChannelConfigureInfo, which returns its contents as JSON.
     */
    private static final String CONF_FILENAME = "rtg_toutiao_conf";
    /**
     * Volatile so that the double-checked locking in getInstance never exposes a partly
     * constructed object to another thread.
     */
    private static volatile RTGToutiao instance = null;
    /**
     * Null until a load succeeds, so a missing or unreadable config is looked up again on every
     * getter call.
     */
    private JSONObject configDataInJson = null;

    private Object channelHelperSingletonInstance = null;

    private RTGCallback adCallback = null;

    private View adView = null;
    private Activity gameAct = null;

    /**
     * Set by showAd and read by ad(); preLoadAd resets adType to null.
     */
    private volatile String adType = null;
    private volatile String postId = null;
    /**
     * Holds a copy of the last showAd request, so later changes to the caller's map do not reach
     * it.
     */
    private HashMap<String, String> showAdData = new HashMap<>();

    /**
     * Slots built by buildAdSlot, keyed by code id; a second build with the same code id replaces
     * the first entry.
     */
    private HashMap<String, Object> BuiltAdSlots = new HashMap<>();
    private RTGCallback permissionRequestCallback;

    private Object RTGToutiaoChannelCallbackProxy = null;
    /**
     * Backs the proxy handed to the helper, which turns the helper's calls into calls on this
     * class.
     */
    private InvocationHandler RTGToutiaoChannelCallbackProxyInvocationHandler = new InvocationHandler() {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            String name = method.getName();
            LogHelper.i("RTGToutiaoChannelCallback:" + name + " called in " + DeviceUtil.getCurrentThreadId());

            Object first = null;
            Object second = null;
            Object third = null;

            // The helper may call with fewer than three arguments, so missing positions stay null
            // rather than causing an index error.
            if (args != null && args.length > 0) {
                first = args[0];

                if (args.length > 1){
                    second = args[1];
                }

                if (args.length > 2) {
                    third = args[2];
                }
            }

            // Object methods must be answered here, because returning null for equals or hashCode,
            // which return primitives, would throw a NullPointerException on unboxing.
            if ("equals".equalsIgnoreCase(name)) {
                return proxy == args[0];
            } else if ("hashCode".equalsIgnoreCase(name)) {
                return System.identityHashCode(proxy);
            } else if ("onResult".equalsIgnoreCase(name)) {
                // onResult arrives as (code, message, data) and is converted through ReflectHelper
                // before it is handled.
                int resultCode = ReflectHelper.objectToInt(first);
                String resultMessage = ReflectHelper.objectToString(second);
                String resultData = ReflectHelper.objectToString(third);
                handleRTGToutiaoChannelCallback(resultCode, resultMessage, resultData);
            }

            // Null is the result for onResult, which returns void, and for every other interface
            // method.
            return null;
        }
    };

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that race past the first check from each creating one.
     */
    public static RTGToutiao getInstance() {
        if (null == instance) {
            synchronized (RTGToutiao.class) {
                if (null == instance) {
                    instance = new RTGToutiao();
                }
            }
        }

        return instance;
    }

    /**
     * Lazily loads and caches the config; each getter below goes through here.
     */
    private JSONObject getConfigJsonObject(Context context) {
        if (configDataInJson == null) {
            configDataInJson = ChannelConfigureInfo.getConfigDataAsJsonObject(context, CONF_FILENAME);
            LogHelper.i("rtg_toutiao_conf => " + configDataInJson);
        }

        return configDataInJson;
    }

    private String getAppId(Context context) {
        JSONObject jsonObject = getConfigJsonObject(context);

        if (jsonObject != null) {
            // Passing a null fallback makes a missing key return null instead of an empty string.
            String result = jsonObject.optString("app_id", null);
            LogHelper.i("RTGToutiao APP_ID => " + result);
            return result;
        }

        return null;
    }

    private String getAppName(Context context) {
        JSONObject jsonObject = getConfigJsonObject(context);

        if (jsonObject != null) {
            String result = jsonObject.optString("app_name", null);
            LogHelper.i("RTGToutiao APP_NAME => " + result);
            return result;
        }

        return null;
    }

    private boolean getDebugMode(Context context) {
        JSONObject jsonObject = getConfigJsonObject(context);

        if (jsonObject != null) {
            // Only "sandbox" in any letter case turns debug on; a missing key falls back to
            // "production", so {} gives false.
            if ("sandbox".equalsIgnoreCase(jsonObject.optString("debug_mode", "production"))) {
                LogHelper.i("debug mode is on");
                return true;
            } else {
                LogHelper.i("debug mode is off");
            }
        }

        return false;
    }

    /**
     * Returns 1 for portrait and 2 for anything else: {"ori":"landscape"} gives 2, {} gives 1
     * because the default is portrait, and a missing config gives 2.
     */
    private int getGameOri(Context context) {
        JSONObject jsonObject = getConfigJsonObject(context);

        if (jsonObject != null) {
            if ("portrait".equalsIgnoreCase(jsonObject.optString("ori", "portrait"))) {
                return 1;
            }
        }

        return 2;
    }

    /**
     * Obtains the helper's own singleton through its static getInstance and caches it; if that
     * returns null, the next call tries again.
     */
    private Object getChannelHelperSingletonInstance() {
        if (channelHelperSingletonInstance == null) {
            channelHelperSingletonInstance =
                    ReflectHelper.invokeStaticMethod(
                            RTGToutiaoChannelHelper, "getInstance",
                            new Class[]{},
                            new Object[]{});
        }

        return channelHelperSingletonInstance;
    }

    /**
     * Reads a static constant of the SDK's AdSlot class by field name, such as
     * "TYPE_INTERACTION_AD", and converts it to int.
     */
    private int getAdSlotAdTypeWithName(String typeName){
        Object adTypeObject = ReflectHelper.getStaticFieldObject(AdSlot, typeName);
        return ReflectHelper.objectToInt(adTypeObject);
    }

    //实现ChannelApiInterface接口
    //初始化
    @Override
    public void init(Application app, HashMap<String, String> sdkInitData, RTGCallback initCallback) {
        // The application context is used so that the helper does not hold on to a particular
        // activity.
        Context context = app.getApplicationContext();

        String appId = getAppId(context);
        String appName = getAppName(context);
        boolean debugMode = getDebugMode(context);

        ReflectHelper.invokeMethod(
                RTGToutiaoChannelHelper, "initInApplication",
                getChannelHelperSingletonInstance(),
                new Class[]{
                        Context.class, String.class,
                        String.class, boolean.class
                },
                new Object[]{
                        context, appId,
                        appName, debugMode
                });

        // Success is reported without checking the outcome of the reflective init call.
        if (initCallback != null) {
            //执行回调函数
            initCallback.onResult(RTGConstants.SUCCESS_CODE, "success", null);
        }
    }

    /**
     * This and the other lifecycle hooks only report success with the message "do nothing"; they
     * pass nothing to the helper.
     */
    @Override
    public void onCreate(Activity act, RTGCallback cpCallback) {
        if (cpCallback != null) {
            //执行回调函数
            cpCallback.onResult(RTGConstants.SUCCESS_CODE, "do nothing", null);
        }
    }

    @Override
    public void onStart(Activity act, RTGCallback cpCallback) {
        if (cpCallback != null) {
            //执行回调函数
            cpCallback.onResult(RTGConstants.SUCCESS_CODE, "do nothing", null);
        }
    }

    @Override
    public void onRestart(Activity act, RTGCallback cpCallback) {
        if (cpCallback != null) {
            //执行回调函数
            cpCallback.onResult(RTGConstants.SUCCESS_CODE, "do nothing", null);
        }
    }

    @Override
    public void onResume(Activity act, RTGCallback cpCallback) {
        if (cpCallback != null) {
            //执行回调函数
            cpCallback.onResult(RTGConstants.SUCCESS_CODE, "do nothing", null);
        }
    }

    @Override
    public void onPause(Activity act, RTGCallback cpCallback) {
        if (cpCallback != null) {
            //执行回调函数
            cpCallback.onResult(RTGConstants.SUCCESS_CODE, "do nothing", null);
        }
    }

    @Override
    public void onStop(Activity act, RTGCallback cpCallback) {
        if (cpCallback != null) {
            //执行回调函数
            cpCallback.onResult(RTGConstants.SUCCESS_CODE, "do nothing", null);
        }
    }

    @Override
    public void onDestroy(Activity act, RTGCallback cpCallback) {
        if (cpCallback != null) {
            //执行回调函数
            cpCallback.onResult(RTGConstants.SUCCESS_CODE, "do nothing", null);
        }
    }

    /**
     * Exit does nothing channel-specific and reports success.
     */
    @Override
    public void exit(Activity act, RTGCallback cpCallback) {
        if (cpCallback != null) {
            //执行回调函数
            cpCallback.onResult(RTGConstants.SUCCESS_CODE, "success", null);
        }
    }

    //权限请求
    @Override
    public void requestPermissions(Context context, RTGCallback cpCallback) {
        LogHelper.i("RTGToutiao.requestPermissions called");
        // The callback is stored and then answered at once with success; a null callback throws
        // here.
        this.permissionRequestCallback = cpCallback;

        this.permissionRequestCallback.onResult(RTGConstants.SUCCESS_CODE, "success", null);
    }

    //登录
    @Override
    public void login(Activity act, HashMap<String, String> loginData, RTGCallback cpCallback) {
    }

    //预加载广告
    @Override
    public void preLoadAd(Activity act, View adContainer, String[] adInfos) {  //广告加载放这里，后续不再加载广告
        LogHelper.i("RTGToutiao.preLoadAd called");
        // Must be set before the loop, because loadAd dereferences gameAct when it looks up ad
        // info and orientation.
        gameAct = act;
        adView = adContainer;

        // Clears any type left from an earlier showAd, so a callback arriving after this point
        // matches neither ad type.
        adType = null;

        if (adInfos != null && adInfos.length > 0) {

            for (String adInfo : adInfos) {
                loadAd(adInfo);
            }
        }
    }

    /**
     * Parses one JSON descriptor, resolves it to the channel's ad entry, builds an AdSlot and asks
     * the helper to load that ad.
     */
    private void loadAd(String adInfo) {
        LogHelper.i("loadAd with data: " + adInfo);
        String toLoadAdType = "";
        String toLoadAdPostId = "";

        JSONObject adInfoJsonInfo = null;

        try {
            adInfoJsonInfo = new JSONObject(adInfo);

            // optString with a null fallback leaves the type or post id null when its key is
            // absent.
            toLoadAdType = adInfoJsonInfo.optString("ad_type", null);
            toLoadAdPostId = adInfoJsonInfo.optString("post_id", null);
        } catch (JSONException e) {
            e.printStackTrace();

            // A parse failure nulls both values, so the check below skips the descriptor without
            // loading anything.
            toLoadAdType = null;
            toLoadAdPostId = null;
        }

        // The resolved entry's own ad_type, not the game's, decides which load path is taken.
        if (adInfoJsonInfo != null && toLoadAdType != null) {
            JSONObject targetObject =
                    AdInfoHelper.getChannelAdInfoWithTypeAndPostId(
                            gameAct.getBaseContext(),
                            toLoadAdType, toLoadAdPostId);

            if (targetObject != null) {
                String builtAdType = null;
                String builtAdCodeId = null;

                String builtAdHeight = null;
                String builtAdWidth = null;

                // An entry without code_id is rejected before any AdSlot is built.
                String codeId = targetObject.optString("code_id", null);

                if (codeId != null) {
                    builtAdType = targetObject.optString("ad_type", null);
                    builtAdCodeId = targetObject.optString("code_id", null);
                } else {
                    LogHelper.e("failed to find the ad info json object");
                    return;
                }

                // Types other than Interstitial and Video fall through both branches and load
                // nothing.
                if (!TextUtils.isEmpty(builtAdType) && !TextUtils.isEmpty(builtAdCodeId)) {
                    if ("Interstitial".equalsIgnoreCase(builtAdType)) {  //插屏广告

                        // Width and height default to "600" and are later converted with
                        // Integer.valueOf; a value such as "720" becomes 720, while a non-numeric
                        // value throws NumberFormatException, which the catch below turns into a
                        // skipped load.
                        builtAdWidth = targetObject.optString("width", "600");
                        builtAdHeight = targetObject.optString("heigth", "600");

                        try {
                            // Interstitials map to the SDK's TYPE_INTERACTION_AD constant, and the
                            // orientation is 1 or 2 from getGameOri.
                            Object interstitialAdSlotResult = buildAdSlot(
                                    builtAdCodeId, getAdSlotAdTypeWithName("TYPE_INTERACTION_AD"),
                                    getGameOri(gameAct.getBaseContext()),
                                    Integer.valueOf(builtAdWidth), Integer.valueOf(builtAdHeight),
                                    null);

                            // The parameter types must match the helper's declared signature
                            // exactly, or the reflective lookup fails; Class.forName here can also
                            // throw and is caught below.
                            ReflectHelper.invokeMethod(
                                    RTGToutiaoChannelHelper, "loadInterstialAd",
                                    getChannelHelperSingletonInstance(),
                                    new Class[]{
                                            Activity.class, Class.forName(AdSlot)
                                    },
                                    new Object[]{
                                            gameAct, interstitialAdSlotResult
                                    });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if ("Video".equalsIgnoreCase(builtAdType)) {  //加载视频广告

                        builtAdWidth = targetObject.optString("width", "600");
                        builtAdHeight = targetObject.optString("heigth", "600");

                        try {
                            // Video ads use the SDK's TYPE_FULL_SCREEN_VIDEO constant with the
                            // same size and orientation rules as interstitials.
                            Object fullscreenVideoAdSlotResult = buildAdSlot(
                                    builtAdCodeId, getAdSlotAdTypeWithName("TYPE_FULL_SCREEN_VIDEO"),
                                    getGameOri(gameAct.getBaseContext()),
                                    Integer.valueOf(builtAdWidth), Integer.valueOf(builtAdHeight),
                                    null);

                            ReflectHelper.invokeMethod(
                                    RTGToutiaoChannelHelper, "loadFullScreenVideoAd",
                                    getChannelHelperSingletonInstance(),
                                    new Class[]{
                                            Activity.class, Class.forName(AdSlot)
                                    },
                                    new Object[]{
                                            gameAct, fullscreenVideoAdSlotResult
                                    });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    LogHelper.e("error: empty ad info");
                }
            } else {
                LogHelper.e("failed to find the ad info json object");
            }
        }
    }

    //广告构建
    private Object buildAdSlot(String codeId, int adType, int ori, int width, int height, HashMap<String, Object> data) {
        // The slot is built by a static helper method, so no helper instance is needed; data is
        // passed through as given, and both callers pass null.
        Object buildAdSlotResult = ReflectHelper.invokeStaticMethod(
                RTGToutiaoChannelHelper, "buildAdSlot",
                new Class[]{
                        String.class, int.class,
                        int.class, int.class, int.class,
                        HashMap.class
                },
                new Object[]{
                        codeId, adType,
                        ori, width, height,
                        data
                });

        // Only non-null results with a code id are cached, so a failed build leaves any earlier
        // slot for that code id in place.
        if (buildAdSlotResult != null && codeId != null) {
            BuiltAdSlots.put(codeId, buildAdSlotResult);
        }

        return buildAdSlotResult;
    }

    //广告展示
    @Override
    public void showAd(Activity act, View adContainer, HashMap<String, String> adInfo, RTGCallback cpCallback) {
        //广告展示，并开始渠道广告展示逻辑
        LogHelper.i("RTGToutiao.showAd called");
        // Null or empty ad info is logged and ignored, and the callback is never called in that
        // case.
        if (adInfo != null && adInfo.size() > 0) {
            LogHelper.i("HashMap Ad Info Data => " + adInfo);

            gameAct = act;
            adView = adContainer;

            if (showAdData != null) {
                showAdData.clear();
            }

            // A new map is filled with the caller's entries, so the request is held as a copy.
            showAdData = new HashMap<>();
            showAdData.putAll(adInfo);

            // These keys pick the descriptor that ad() looks up.
            adType = showAdData.get("ad_type");
            postId = showAdData.get("post_id");

            // Stored before ad() runs, so it is in place before the helper is asked to show
            // anything.
            adCallback = cpCallback;

            ad();
        } else {
            LogHelper.e("null or empty ad info data");
        }
    }

    /**
     * Creates the callback proxy once and reuses it; if the interface class cannot be loaded, the
     * proxy stays null and creation is retried on the next call.
     */
    private Object getRTGToutiaoChannelCallbackProxy() {
        if (RTGToutiaoChannelCallbackProxy == null) {
            try {
                // The proxy implements the helper's callback interface, which is resolved by name,
                // and uses this class's loader.
                Class<?> targetInterfaceClass = Class.forName(RTGToutiaoChannelCallback);
                RTGToutiaoChannelCallbackProxy =
                        Proxy.newProxyInstance(
                                this.getClass().getClassLoader(),
                                new Class<?>[]{targetInterfaceClass},
                                RTGToutiaoChannelCallbackProxyInvocationHandler);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return RTGToutiaoChannelCallbackProxy;
    }

    private void handleRTGToutiaoChannelCallback(int resultCode, String resultMessage, String resultData) {
        if ("Interstitial".equalsIgnoreCase(adType)) {
            //插屏
        } else if ("Video".equalsIgnoreCase(adType)) {
            //视频广告
        }
    }

    /**
     * Resolves the current type and post id to a channel entry and asks the helper to show that ad
     * by its code id.
     */
    private void ad() {
        JSONObject targetObject =
                AdInfoHelper.getChannelAdInfoWithTypeAndPostId(
                        gameAct.getBaseContext(),
                        adType, postId);

        // Without a matching entry nothing is shown and the stored callback is not called.
        if (targetObject == null) {
            LogHelper.e("show ad failed,failed to find the ad info json object");
            return;
        }

        String builtAdType = targetObject.optString("ad_type", null);
        String builtAdCodeId = targetObject.optString("code_id", null);

        // Both type and code id must be non-empty; Banner and unknown types lead to no helper
        // call.
        if (!TextUtils.isEmpty(builtAdType) && !TextUtils.isEmpty(builtAdCodeId)) {
            if ("Banner".equalsIgnoreCase(builtAdType)) {  //Banner广告
            } else if ("Interstitial".equalsIgnoreCase(builtAdType)) {  //插屏广告
                try {
                    // Showing takes only the code id and the proxy; the helper reports the result
                    // through the proxy's onResult method.
                    ReflectHelper.invokeMethod(
                            RTGToutiaoChannelHelper, "showInterstialAd",
                            getChannelHelperSingletonInstance(),
                            new Class[]{
                                    Activity.class, String.class,
                                    Class.forName(RTGToutiaoChannelCallback)
                            },
                            new Object[]{
                                    gameAct, builtAdCodeId,
                                    getRTGToutiaoChannelCallbackProxy()
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("Video".equalsIgnoreCase(builtAdType)) {  //加载视频广告
                try {
                    // Full-screen video uses the same argument shape as interstitials;
                    // Class.forName failures are caught and printed.
                    ReflectHelper.invokeMethod(
                            RTGToutiaoChannelHelper, "showFullScreenVideoAd",
                            getChannelHelperSingletonInstance(),
                            new Class[]{
                                    Activity.class, String.class,
                                    Class.forName(RTGToutiaoChannelCallback)
                            },
                            new Object[]{
                                    gameAct, builtAdCodeId,
                                    getRTGToutiaoChannelCallbackProxy()
                            });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            LogHelper.e("error: empty ad info");
        }
    }
}
