/*
 * Adapts a game-center SDK and a mobile-ad SDK to ChannelApiInterface, and reaches every SDK class
 * only by reflection on class-name strings, so this class compiles without those SDKs. init hands
 * the configured app secret to the game center, and the first onCreate asks for permissions,
 * starts the ad manager, and reports onCreate done from a background thread 15 seconds later.
 * preLoadAd builds, caches and loads ad objects keyed by post id, and showAd records the type and
 * post id and then shows that ad. One dynamic proxy serves as listener for every ad and routes
 * each callback on the UI thread by the current adType. exit passes a proxied exit callback to the
 * game center; when it confirms, the cached ads and the ad manager are torn down before the caller
 * hears back.
 */
package com.dorviria.cn.offlinesdk.channel;

import android.Manifest;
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
 * Lazily created singleton; its fields keep the Activity, view and callbacks from the most recent
 * call, so later calls replace what earlier ones stored, and only getInstance is synchronized.
 */
public class RTGOppo implements ChannelApiInterface{

    /**
     * volatile is needed for the double-checked locking in getInstance, so a thread that skips the
     * lock never sees a half-built instance.
     */
    private static volatile RTGOppo instance=null;
    /**
     * Passed to ChannelConfigureInfo.getConfigDataAsJsonObject; the keys read from it are
     * app_secret, ad_app_id and debug_mode.
     */
    private static final String CONF_FILENAME = "rtg_oppo_conf";
    /**
     * Set by onCreate, preLoadAd and showAd; used to build ad objects and as the runOnUiThread
     * target, and while it is null every ad listener callback and the delayed onCreate result are
     * dropped.
     */
    private Activity gameAct;
    private RTGCallback initCallback;
    /**
     * Replaced on every onCreate, so the delayed init result goes to whichever callback was passed
     * last.
     */
    private RTGCallback onCreateCallback = null;
    /**
     * Set after the first onCreate, so permissions and ad init run once; any later onCreate is
     * answered at once with success.
     */
    private volatile boolean onCreateCalledOnce = false;
    /**
     * Cached config; if loading returned null it stays null and the file is read again on the next
     * lookup.
     */
    private JSONObject configDataInJson = null;



    /**
     * Result of the static GameCenterSDK.getInstance, fetched on first use by exit and reused
     * afterwards.
     */
    private Object GameCenterSDKSingletonInstance = null;
    private static final String GameCenterSDK = "com.nearme.game.sdk.GameCenterSDK";
    private static final String GameExitCallback = "com.nearme.game.sdk.callback.GameExitCallback";
    /**
     * exitAct and exitCallback are stored by exit and read by handleExitConfirm when the exitGame
     * callback arrives.
     */
    private Activity exitAct;
    private RTGCallback exitCallback;
    /**
     * Rebuilt on every exit call, each wrapping the same shared handler.
     */
    private Object GameExitCallbackProxy = null;
    /**
     * Stands in for the SDK's exit-callback interface; exitGame leads to handleExitConfirm on
     * whatever thread the SDK calls from, and every other method returns null.
     */
    private InvocationHandler GameExitCallbackProxyInvocationHandler = new InvocationHandler() {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            String methodName = method.getName();
            LogHelper.i("GameExitCallbackProxy:" + methodName + " called in " + DeviceUtil.getCurrentThreadId());
            // equals compares proxy identity. Object.equals always has exactly one argument, so
            // args[0] is present.
            if ("equals".equalsIgnoreCase(methodName)) {
                return proxy==args[0];
            }
            if ("hashCode".equalsIgnoreCase(methodName)) {
                return System.identityHashCode(proxy);
            }
            if ("exitGame".equalsIgnoreCase(methodName)) {
                RTGOppo.this.handleExitConfirm();
            }
            return null;
        }
    };


    /**
     * The Mobile Ad Manager
     */

    private static final String MobAdManager = "com.oppo.mobad.api.MobAdManager";
    private static final String InitParams = "com.oppo.mobad.api.InitParams";
    private static final String InitParamsBuilder = "com.oppo.mobad.api.InitParams$Builder";
    /**
     * Result of the static MobAdManager.getInstance, fetched on first use and shared by initAd and
     * adExit.
     */
    private Object MobAdManagerSingletonInstance = null;

    /**
     * The Mobile Ad JavaObject
     */

    private RTGCallback adCallback = null;
    /**
     * Set by showAd, set to null by preLoadAd, and read by the UI-thread router in
     * handleIAdListener to pick a handler; volatile so that read sees the latest write.
     */
    private volatile String adType = "";
    /**
     * Post id from the latest showAd; null when that map had no post_id.
     */
    private volatile String postId = null;
    private View adView;
    /**
     * Holds a copy of the adData map from the latest showAd.
     */
    private HashMap<String,String> showAdData = new HashMap<>();
    /**
     * A single proxy shared as listener by every banner, interstitial and video ad object; created
     * on first need and then reused.
     */
    private Object IAdListenerProxy = null;
    /**
     * Shared handler for all three listener interfaces; the call's name plus its first argument
     * (null when there are none) are passed on, and any further arguments are dropped.
     */
    private InvocationHandler IAdListenerProxyInvocationHandler = new InvocationHandler() {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            String methodName = method.getName();
            LogHelper.i("IAdListenerProxy:" + methodName + " called in " + DeviceUtil.getCurrentThreadId());
            // args is null for methods with no parameters, so the first argument is read only
            // after that check.
            Object firstArg = null;
            if (args != null && args.length > 0) {
                firstArg = args[0];
            }

            if ("equals".equalsIgnoreCase(methodName)) {
                return proxy==args[0];
            }
            if ("hashCode".equalsIgnoreCase(methodName)) {
                return System.identityHashCode(proxy);
            }
            // toString is answered here so that logging the proxy never reaches
            // handleIAdListener.
            if ("toString".equalsIgnoreCase(methodName)) {
                return "CommonIAdListenerProxy";
            }
            // Example: a banner calling onAdFailed(error) on the proxy becomes
            // handleIAdListener("onAdFailed", error), and the ad type is decided later from
            // adType, not from the caller.
            handleIAdListener(methodName, firstArg);
            return null;
        }
    };

    private static final String BannerListener = "com.oppo.mobad.api.listener.IBannerAdListener";
    private static final String InterstitialListener = "com.oppo.mobad.api.listener.IInterstitialAdListener";
    private static final String VideoListener = "com.oppo.mobad.api.listener.IRewardVideoAdListener";

    private static final String BannerAd = "com.oppo.mobad.api.ad.BannerAd";
    /**
     * Cache of banner ads by post id, so each id is built and given a listener once; a missing
     * post_id gives a null key, which HashMap allows, and destroyAllAds empties it.
     */
    private HashMap<String,Object> BannerAdObjects = new HashMap<>();
    /**
     * The banner last placed by showBannerAd.
     */
    private Object BannerAdObject = null;

    private static final String InterstitialAd = "com.oppo.mobad.api.ad.InterstitialAd";
    /**
     * Cache of interstitial ads by post id, built on first use and emptied by destroyAllAds.
     */
    private HashMap<String,Object> InterstitialAdObjects = new HashMap<>();
    /**
     * The interstitial last chosen by showInterstitialAd; an onAdReady callback routed as
     * Interstitial shows this object, whichever interstitial raised the event.
     */
    private Object InterstitialAdObject = null;

    private static final String RewardVideoAd = "com.oppo.mobad.api.ad.RewardVideoAd";
    private static final String RewardVideoAdParams = "com.oppo.mobad.api.params.RewardVideoAdParams";
    private static final String RewardVideoAdParamsBuilder = "com.oppo.mobad.api.params.RewardVideoAdParams$Builder";
    /**
     * Cache of reward-video ads by post id, built on first use and emptied by destroyAllAds.
     */
    private HashMap<String,Object> VideoAdObjects = new HashMap<>();
    private Object VideoAdObject = null;

    /**
     * Overwritten by each requestPermissions call, so if two requests overlap both results reach
     * the later callback.
     */
    private RTGCallback permissionRequestCallback;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each building one.
     */
    public static RTGOppo getInstance() {
        if(instance==null){
            synchronized (RTGOppo.class){
                if(instance==null)
                    instance=new RTGOppo();
            }
        }
        return instance;
    }

    /**
     * Loads the config only while the cached value is null, so a successful load is reused by
     * every getter.
     */
    private JSONObject getConfigJsonObject(Context context) {
        if (configDataInJson == null) {
            configDataInJson = ChannelConfigureInfo.getConfigDataAsJsonObject(context, CONF_FILENAME);
        }
        return configDataInJson;
    }

    /**
     * Returns null when the config is missing or has no app_secret key.
     */
    private String getAppSecret(Context context) {
        String appSecret = null;
        JSONObject jsonObject = getConfigJsonObject(context);
        if (jsonObject != null) {
            appSecret = jsonObject.optString("app_secret", null);
        }
        return appSecret;
    }

    /**
     * Returns null when the config is missing or has no ad_app_id key.
     */
    private String getAdAppId(Context context) {
        String appId = null;
        JSONObject jsonObject = getConfigJsonObject(context);
        if (jsonObject != null) {
            appId = jsonObject.optString("ad_app_id", null);
        }
        return appId;
    }

    /**
     * True only when debug_mode equals "sandbox" ignoring case: "Sandbox" gives true, while a
     * missing key (read as "production") or a missing config gives false.
     */
    private boolean getDebugMode(Context context) {
        boolean result = false;
        JSONObject jsonObject = getConfigJsonObject(context);
        if (jsonObject != null) {
            String debugMode = jsonObject.optString("debug_mode", "production");
            result = "sandbox".equalsIgnoreCase(debugMode);
        }
        return result;
    }

    private Object getGameCenterSDKSingletonInstance() {
        if (GameCenterSDKSingletonInstance == null) {
            GameCenterSDKSingletonInstance = ReflectHelper.invokeStaticMethod(GameCenterSDK, "getInstance", new Class[]{}, new Object[]{});
        }
        return GameCenterSDKSingletonInstance;
    }

    /**
     * Passes the app secret and application context to the static GameCenterSDK.init, then reports
     * success; if anything here throws, the error is logged and initCallback is never called.
     */
    @Override
    public void init(Application application, HashMap<String, String> extraMap, RTGCallback initCallback) {
        LogHelper.i("RTGOppo.init called");
        this.initCallback = initCallback;
        try {
            ReflectHelper.invokeStaticMethod(GameCenterSDK, "init", new Class[]{String.class, Context.class}, new Object[]{getAppSecret(application.getApplicationContext()), application.getApplicationContext()});
            if(this.initCallback!=null) this.initCallback.onResult(RTGConstants.SUCCESS_CODE, "success", null);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e("RTGOppo init failed, exception => " + e.getLocalizedMessage());
        }

    }

    /**
     * status and msg go only to the log; the callback always receives SUCCESS_CODE and "success".
     */
    private void callbackOnCreateInitResult(int status, String msg) {
        LogHelper.i("RTGOppo.callbackOnCreateInitResult called, [code = " + status + " , msg = " + msg + " ]");
        if (onCreateCallback != null) {
            onCreateCallback.onResult(RTGConstants.SUCCESS_CODE, "success", null);
        }
    }

    /**
     * The first call starts the permission request, and the result arrives later through
     * callbackOnCreateInitResult; later calls report success at once.
     */
    @Override
    public void onCreate(Activity act, RTGCallback callback) {
        LogHelper.i("RTGOppo.onCreate called");
        gameAct = act;
        onCreateCallback = callback;

        if (!onCreateCalledOnce) {
            requestPermissionsBeforeOnCreateInitProcess(gameAct);
        } else {
            if (onCreateCallback != null) {
                onCreateCallback.onResult(RTGConstants.SUCCESS_CODE, "success", null);
            }
        }
        // Set after the branch, so a second onCreate made while the first one's permission request
        // is still open already takes the immediate-success path.
        onCreateCalledOnce = true;
    }

    /**
     * The permission result code is ignored: ad init goes ahead whether or not the permissions
     * were granted.
     */
    private void requestPermissionsBeforeOnCreateInitProcess(Activity act) {

        requestPermissions(act.getBaseContext(), new RTGCallback() {
            @Override
            public void onResult(int code, String msg, HashMap<String, String> paramsMap) {
                execOnCreateInitProcess();
            }
        });
    }

    /**
     * Reads the ad app id and debug flag from config, starts the ad manager, then leaves the
     * onCreate result to a separate thread.
     */
    private void execOnCreateInitProcess() {
        LogHelper.i("RTGOppo.execOnCreateInitProcess called");
        initAd(gameAct.getBaseContext(), getAdAppId(gameAct.getBaseContext()), getDebugMode(gameAct.getBaseContext()));

        // give the ad SDK time to initialize before reporting onCreate as done
        Runnable waitTask = new Runnable() {
            @Override
            public void run() {
                try {
                    LogHelper.e("waiting for the ad initialization");
                    // 1000 * 15 ms is 15 seconds; sleeping on its own thread keeps the UI thread
                    // free, and an interrupt lands in the catch and skips the notification.
                    Thread.sleep(1000 * 15);
                    notifyAdInitCallback();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        Thread waiter = new Thread(waitTask);
        waiter.start();
    }

    /**
     * Moves the result onto the UI thread; if gameAct is null by then, the onCreate callback is
     * never called.
     */
    private void notifyAdInitCallback() {
        LogHelper.i("RTGOppo.notifyAdInitCallback called");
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
     * onStart and the other lifecycle hooks below do no work and only report success with "do
     * nothing" when given a callback.
     */
    @Override
    public void onStart(Activity act, RTGCallback callback) {
        if(callback!=null) {
            callback.onResult(RTGConstants.SUCCESS_CODE, "do nothing", null);
        }
    }

    @Override
    public void onRestart(Activity act, RTGCallback callback) {
        if(callback!=null){
            callback.onResult(RTGConstants.SUCCESS_CODE, "do nothing", null);
        }
    }

    @Override
    public void onResume(Activity act, RTGCallback callback) {
        if(callback!=null){
            callback.onResult(RTGConstants.SUCCESS_CODE, "do nothing", null);
        }
    }

    @Override
    public void onPause(Activity act, RTGCallback callback) {
        if(callback!=null){
            callback.onResult(RTGConstants.SUCCESS_CODE, "do nothing", null);
        }
    }

    @Override
    public void onStop(Activity act, RTGCallback callback) {
        if(callback!=null){
            callback.onResult(RTGConstants.SUCCESS_CODE, "do nothing", null);
        }

    }

    @Override
    public void onDestroy(Activity act, RTGCallback callback) {
        if(callback!=null){
            callback.onResult(RTGConstants.SUCCESS_CODE, "do nothing", null);
        }
    }

    /**
     * Ads are torn down before the caller is told, and only when exit stored an Activity; the
     * caller's callback always gets success.
     */
    private void handleExitConfirm() {
        LogHelper.i("RTGOppo exit successfully");

        if (exitAct != null) {
            adExit(exitAct.getBaseContext());
        }

        if (exitCallback != null) {
            exitCallback.onResult(RTGConstants.SUCCESS_CODE, "success", null);
        }
    }


    /**
     * Stores the Activity and callback for handleExitConfirm, then asks the game center to run its
     * exit flow; if the class lookup or call throws, it is logged and the callback is never
     * called.
     */
    @Override
    public void exit(Activity act, RTGCallback callback) {
        LogHelper.i("RTGOppo.exit called");
        exitAct = act;
        exitCallback = callback;
        try {
            // Class.forName throws if the game-center SDK is absent, which ends up in the catch
            // below.
            Class GameExitCallbackClass = Class.forName(GameExitCallback);
            // The proxy is created from this class's class loader and implements only the
            // exit-callback interface.
            GameExitCallbackProxy = Proxy.newProxyInstance(this.getClass().getClassLoader(), new Class[]{GameExitCallbackClass}, GameExitCallbackProxyInvocationHandler);
            ReflectHelper.invokeMethod(GameCenterSDK, "onExit", getGameCenterSDKSingletonInstance(), new Class[]{Activity.class, GameExitCallbackClass}, new Object[]{act, GameExitCallbackProxy});
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e("RTGOppo.exit exception => " + e.getLocalizedMessage());
        }


    }

    private Object getMobAdManagerSingletonInstance() {
        if (MobAdManagerSingletonInstance == null) {
            MobAdManagerSingletonInstance = ReflectHelper.invokeStaticMethod(MobAdManager, "getInstance", new Class[]{}, new Object[]{});
        }
        return MobAdManagerSingletonInstance;
    }

    /**
     * Builds InitParams through its Builder with the debug flag, then calls
     * MobAdManager.init(context, adAppId, params) on the shared instance; any failure is only
     * logged.
     */
    private void initAd(Context context, String adAppId, boolean debug) {
        LogHelper.i("RTGOppo.initAd called");
        try {
            Class InitParamsBuilderClass = Class.forName(InitParamsBuilder);
            // Class.newInstance needs an accessible no-argument constructor on the Builder.
            Object initParamsBuilderObject = InitParamsBuilderClass.newInstance();
            ReflectHelper.invokeMethod(InitParamsBuilder, "setDebug", initParamsBuilderObject, new Class[]{boolean.class}, new Object[]{debug});
            Object initParamsObject = ReflectHelper.invokeMethod(InitParamsBuilder, "build", initParamsBuilderObject, new Class[]{}, new Object[]{});
            Class InitParamsClass = Class.forName(InitParams);
            ReflectHelper.invokeMethod(MobAdManager, "init", getMobAdManagerSingletonInstance(), new Class[]{Context.class, String.class, InitParamsClass}, new Object[]{context, adAppId, initParamsObject});
            LogHelper.i("RTGOppo.initAd successfully");
        } catch (Exception e) {
            LogHelper.e("RTGOppo.initAd failed with exception:" + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * Destroys every cached ad before telling the ad manager to exit, and swallows any exception.
     */
    private void adExit(Context context) {
        LogHelper.i("RTGOppo.adExit called");
        try {
            destroyAllAds();
            ReflectHelper.invokeMethod(MobAdManager, "exit", getMobAdManagerSingletonInstance(), new Class[]{Context.class}, new Object[]{context});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls destroyAd on each cached object of each kind, then clears that map, so a later build
     * for the same post id makes a new object.
     */
    private void destroyAllAds() {
        if (BannerAdObjects != null && BannerAdObjects.size() > 0) {
            for (Map.Entry<String, Object> entry : BannerAdObjects.entrySet()) {
                ReflectHelper.invokeMethod(BannerAd, "destroyAd", entry.getValue(), new Class[]{}, new Object[]{});
            }
            BannerAdObjects.clear();
        }

        if (InterstitialAdObjects != null && InterstitialAdObjects.size() > 0) {
            for (Map.Entry<String, Object> entry : InterstitialAdObjects.entrySet()) {
                ReflectHelper.invokeMethod(InterstitialAd, "destroyAd", entry.getValue(), new Class[]{}, new Object[]{});
            }
            InterstitialAdObjects.clear();

        }


        if (VideoAdObjects != null && VideoAdObjects.size() > 0) {
            for (Map.Entry<String, Object> entry : VideoAdObjects.entrySet()) {
                ReflectHelper.invokeMethod(RewardVideoAd, "destroyAd", entry.getValue(), new Class[]{}, new Object[]{});
            }
            VideoAdObjects.clear();
        }


    }


    /**
     * adType is set to null so listener callbacks raised while preloading fall through to the
     * log-only branch of handleIAdListener; each array entry is a JSON string handed to loadAd.
     */
    @Override
    public void preLoadAd(Activity act, View adview, String[] preLoadAdDataArray) {
        LogHelper.i("RTGOppo.preLoadAd called");
        gameAct = act;
        adView = adview;
        adType = null;
        if(preLoadAdDataArray!=null && preLoadAdDataArray.length>0){
            for (String adData : preLoadAdDataArray) {
                loadAd(adData);
            }
        }
    }


    /**
     * Expects JSON such as {"ad_type":"Video","post_id":...}; bad JSON or a missing ad_type
     * returns early, and an unknown type does nothing.
     */
    private void loadAd(String adData) {
        LogHelper.i("loadAd with data: "+adData);
        // This local shadows the adType field, so preloading never changes the value the listener
        // router reads.
        String adType = "";
        JSONObject adDataJsonObj = null;
        try {
            adDataJsonObj = new JSONObject(adData);
            adType = adDataJsonObj.optString("ad_type", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (adDataJsonObj == null || adType == null) return;
        if ("Banner".equalsIgnoreCase(adType)) {
            String adBannerPostId = adDataJsonObj.optString("post_id", null);
            // Banner and interstitial objects are built with the Activity, while the video object
            // below gets the Activity's base context.
            Object bannerAd = buildBannerAdObject(gameAct,adBannerPostId);
            if(bannerAd!=null) {
                LogHelper.i("RTGOppo:try to load the Banner Ad");
                ReflectHelper.invokeMethod(BannerAd, "loadAd", bannerAd, new Class[]{}, new Object[]{});
            }
        } else if ("Interstitial".equalsIgnoreCase(adType)) {
            String adInterstitialPostId = adDataJsonObj.optString("post_id", null);
            Object interstitialAd = buildInterstitialAdObject(gameAct,adInterstitialPostId);
            if(interstitialAd!=null) {
                LogHelper.i("RTGOppo:try to load the Interstitial Ad");
                ReflectHelper.invokeMethod(InterstitialAd, "loadAd", interstitialAd, new Class[]{}, new Object[]{});
            }
        } else if ("Video".equalsIgnoreCase(adType)) {
            String adVideoPostId = adDataJsonObj.optString("post_id", null);
            // gameAct must not be null here, since getBaseContext is called on it directly.
            Object videoAd = buildVideoAdObject(gameAct.getBaseContext(),adVideoPostId);
            if(videoAd!=null) {
                try {
                    Class RewardVideoAdParamsBuilderClass = Class.forName(RewardVideoAdParamsBuilder);
                    Object rewardVideoAdParamsBuilderObject = RewardVideoAdParamsBuilderClass.newInstance();
                    // 8000 is passed to setFetchTimeout, which is declared with a long parameter;
                    // every reflective step in this block shares the catch below.
                    ReflectHelper.invokeMethod(RewardVideoAdParamsBuilder, "setFetchTimeout", rewardVideoAdParamsBuilderObject, new Class[]{long.class}, new Object[]{8000});
                    Object rewardVideoAdParamsObject = ReflectHelper.invokeMethod(RewardVideoAdParamsBuilder, "build", rewardVideoAdParamsBuilderObject, new Class[]{}, new Object[]{});
                    Class RewardVideoAdParamsClass = Class.forName(RewardVideoAdParams);
                    LogHelper.i("RTGOppo:try to load the Reward Video Ad");
                    ReflectHelper.invokeMethod(RewardVideoAd, "loadAd", videoAd, new Class[]{RewardVideoAdParamsClass}, new Object[]{rewardVideoAdParamsObject});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * adData must not be null, since putAll and get are called on it directly; adType and postId
     * come from its ad_type and post_id keys.
     */
    @Override
    public void showAd(Activity act, View adview, HashMap<String, String> adData, RTGCallback callback) {
        LogHelper.i("RTGOppo.showAd called");
        gameAct = act;
        adView = adview;
        if (showAdData != null) {
            showAdData.clear();
        }
        // The map is replaced rather than reused, so the cleared old map and the new one are
        // separate objects.
        showAdData = new HashMap<>();
        showAdData.putAll(adData);
        adType = adData.get("ad_type");
        postId = adData.get("post_id");
        adCallback = callback;
        ad();
    }


    /**
     * Picks the show method by adType ignoring case; adCallback is called only for an unknown
     * type, so it must be non-null then, and the show paths never call it.
     */
    private void ad(){
        if ("Banner".equalsIgnoreCase(adType)) {
            showBannerAd(gameAct,postId);
        } else if ("Interstitial".equalsIgnoreCase(adType)) {
            showInterstitialAd(gameAct,postId);
        } else if ("Video".equalsIgnoreCase(adType)) {
            showVideoAd(gameAct,postId);
        } else {
            adCallback.onResult(RTGConstants.ResponseCode.SHOW_AD_FAILED_CODE, "invalid ad type for this channel", null);
        }
    }

    /**
     * Built once and reused; if any of the three listener interfaces cannot be loaded, this
     * returns null and the next call tries again.
     */
    private Object getCommonIAdListenerProxy() {
        if (IAdListenerProxy != null) return IAdListenerProxy;

        try {
            Class BannerListenerClass = Class.forName(BannerListener);
            Class InterstitialListenerClass = Class.forName(InterstitialListener);
            Class VideoListenerClass = Class.forName(VideoListener);
            // One proxy implements all three listener interfaces, and since the handler sees only
            // a method name, the ad type comes from the adType field instead.
            IAdListenerProxy = Proxy.newProxyInstance(this.getClass().getClassLoader(), new Class[]{BannerListenerClass, InterstitialListenerClass, VideoListenerClass}, IAdListenerProxyInvocationHandler);
        } catch (Exception e) {
            LogHelper.e("RTGOppo.getCommonIAdListenerProxy exception => " + e.getLocalizedMessage());
            e.printStackTrace();
        }

        return IAdListenerProxy;
    }

    /**
     * Posts to the UI thread and drops the callback when gameAct is null.
     */
    private void handleIAdListener(final String methodName, final Object arg) {
        if(gameAct!=null){
            gameAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // adType is read when the Runnable runs, not when the SDK called, so a showAd
                    // in between decides which handler gets the event.
                    String currentAdType = adType;
                    if ("Banner".equalsIgnoreCase(currentAdType)) {
                        handleBannerIAdListener(methodName, arg);
                    } else if ("Interstitial".equalsIgnoreCase(currentAdType)) {
                        handleInterstitialIAdListener(methodName, arg);
                    } else if ("Video".equalsIgnoreCase(currentAdType)) {
                        handleVideoIAdListener(methodName, arg);
                    } else {
                        LogHelper.e("adType is not initialized yet,preLoading is processing");
                        if("onAdFailed".equalsIgnoreCase(methodName)){
                            if(arg!=null){
                                String msg = ReflectHelper.objectToString(arg);
                                LogHelper.e("onAdFailed => "+msg);
                            }
                        }

                    }
                }
            });
        }
    }

    /**
     * Returns the cached object for postId when there is one; when building fails, it returns null
     * and caches nothing, so the next call tries again.
     */
    private Object buildBannerAdObject(Activity act,String postId) {
        Object bannerAdObject = null;
        if(BannerAdObjects.containsKey(postId)) {
            bannerAdObject = BannerAdObjects.get(postId);
        } else {
            try {
                Class BannerAdClass = Class.forName(BannerAd);
                // The banner is built with an (Activity, String) constructor, and its listener is
                // attached afterwards with setAdListener.
                Constructor BannerAdConstructor = BannerAdClass.getConstructor(Activity.class, String.class);
                bannerAdObject = BannerAdConstructor.newInstance(act, postId);
                ReflectHelper.invokeMethod(BannerAd, "setAdListener", bannerAdObject, new Class[]{Class.forName(BannerListener)}, new Object[]{getCommonIAdListenerProxy()});
                BannerAdObjects.put(postId, bannerAdObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bannerAdObject;
    }

    /**
     * Only onAdFailed does anything here, logging the error through ReflectHelper.objectToString;
     * the other callbacks are accepted and ignored.
     */
    private void handleBannerIAdListener(final String methodName , final Object arg) {
        LogHelper.i("--- handleBannerIAdListener:" + methodName+" is called ---");
        if ("onAdShow".equalsIgnoreCase(methodName)) {

        } else if ("onAdFailed".equalsIgnoreCase(methodName)) {
            if(arg!=null) {
                String error = ReflectHelper.objectToString(arg);
                LogHelper.e("--- onAdError : " + error + " ---");
            }

        } else if ("onAdClick".equalsIgnoreCase(methodName)) {

        } else if ("onAdReady".equalsIgnoreCase(methodName)) {

        } else if ("onAdClose".equalsIgnoreCase(methodName)) {

        } else {

        }
    }

    /**
     * Does not load the banner; it takes the object's current view and puts it in adView in place
     * of all existing children.
     */
    private void showBannerAd(final Activity act,final String postId){
        LogHelper.i("RTGOppo.showBannerAd() called");
        try{
            BannerAdObject = buildBannerAdObject(act,postId);
            if(BannerAdObject!=null) {
                View bannerAdView = (View) ReflectHelper.invokeMethod(BannerAd, "getAdView", BannerAdObject, new Class[]{}, new Object[]{});
                if (bannerAdView != null && adView != null) {
                    LogHelper.e("bannerAdView and adView are not null,ready to show");
                    // adView must be a ViewGroup; anything else throws ClassCastException, which
                    // the catch below logs.
                    ViewGroup adParentGroup = (ViewGroup) adView;
                    adParentGroup.removeAllViews();
                    adParentGroup.addView(bannerAdView);
                } else {
                    LogHelper.e("bannerAdView is null");
                }
            } else {
                LogHelper.e("RTGOppo failed to create the BannerAdObject");
            }
        } catch (Exception e){
            LogHelper.e("RTGOppo.showBannerAd() exception => "+e.getLocalizedMessage());
            e.printStackTrace();
        }

    }

    /**
     * Same caching and retry rule as buildBannerAdObject, with the listener attached through
     * setAdListener.
     */
    private Object buildInterstitialAdObject(Activity act,String postId) {
        Object interstitialAdObject = null;
        if(InterstitialAdObjects.containsKey(postId)) {
            interstitialAdObject = InterstitialAdObjects.get(postId);
        } else {
            try {
                Class InterstitialAdClass = Class.forName(InterstitialAd);
                Constructor InterstitialAdConstructor = InterstitialAdClass.getConstructor(new Class[]{Activity.class, String.class});
                interstitialAdObject = InterstitialAdConstructor.newInstance(act, postId);
                ReflectHelper.invokeMethod(InterstitialAd, "setAdListener", interstitialAdObject, new Class[]{Class.forName(InterstitialListener)}, new Object[]{getCommonIAdListenerProxy()});
                InterstitialAdObjects.put(postId, interstitialAdObject);
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        return interstitialAdObject;
    }

    /**
     * Only onAdFailed (logged) and onAdReady (shows the ad) act here; the other callbacks are
     * ignored.
     */
    private void handleInterstitialIAdListener(final String methodName , final Object arg) {
        LogHelper.i("--- handleInterstitialIAdListener:" + methodName+" is called ---");
        if ("onAdShow".equalsIgnoreCase(methodName)) {

        } else if ("onAdClick".equalsIgnoreCase(methodName)) {

        } else if ("onAdFailed".equalsIgnoreCase(methodName)) {
            if(arg!=null) {
                String error = ReflectHelper.objectToString(arg);
                LogHelper.e("--- onAdFailed : " + error + " ---");
            }

        } else if ("onAdReady".equalsIgnoreCase(methodName)) {
            // The interstitial loaded by showInterstitialAd is ready: show it now.
            ReflectHelper.invokeMethod(InterstitialAd, "showAd", InterstitialAdObject, new Class[]{}, new Object[]{});
        } else if ("onAdClose".equalsIgnoreCase(methodName)) {

        } else {

        }

    }

    /**
     * Nothing is shown here; the ad appears when its onAdReady reaches
     * handleInterstitialIAdListener while adType is still Interstitial.
     */
    private void showInterstitialAd(final Activity act, final String postId) {
        LogHelper.i("RTGOppo.showInterstitialAd() called");
        try {
            InterstitialAdObject = buildInterstitialAdObject(act, postId);
            if(InterstitialAdObject!=null){
                // Loaded for every show, since a shown ad is used up; onAdReady then shows it.
                ReflectHelper.invokeMethod(InterstitialAd, "loadAd", InterstitialAdObject, new Class[]{}, new Object[]{});
            } else {
                LogHelper.e("RTGOppo failed to create the InterstitialAdObject");
            }
        } catch (Exception e) {
            LogHelper.e("RTGOppo.showInterstitialAd() exception => "+e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * Unlike the banner and interstitial builders, the listener proxy is passed to the constructor
     * (Context, String, listener) instead of being set later.
     */
    private Object buildVideoAdObject(Context ctx, String postId) {
        Object videoAdObject = null;
        if(VideoAdObjects.containsKey(postId)) {
            videoAdObject = VideoAdObjects.get(postId);
        } else {
            try {
                Class IRewardVideoAdListenerClass = Class.forName(VideoListener);
                Class RewardVideoAdClass = Class.forName(RewardVideoAd);
                Constructor RewardVideoAdConstructor = RewardVideoAdClass.getConstructor(new Class[]{Context.class, String.class, IRewardVideoAdListenerClass});
                videoAdObject = RewardVideoAdConstructor.newInstance(ctx, postId, getCommonIAdListenerProxy());
                VideoAdObjects.put(postId, videoAdObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return videoAdObject;
    }

    /**
     * Only onAdFailed and onVideoPlayError log anything; the other callbacks are accepted and
     * ignored.
     */
    private void handleVideoIAdListener(final String methodName , final Object arg) {
        LogHelper.i("--- handleVideoIAdListener:" + methodName+" is called ---");
        if ("onAdSuccess".equalsIgnoreCase(methodName)) {

        } else if ("onAdFailed".equalsIgnoreCase(methodName)) {
            if(arg!=null) {
                String error = ReflectHelper.objectToString(arg);
                LogHelper.e("--- onAdFailed : " + error + " ---");
            }
        } else if ("onAdClick".equalsIgnoreCase(methodName)) {

        } else if ("onVideoPlayStart".equalsIgnoreCase(methodName)) {

        } else if ("onVideoPlayComplete".equalsIgnoreCase(methodName)) {

        } else if ("onVideoPlayError".equalsIgnoreCase(methodName)) {
            if(arg!=null) {
                String error = ReflectHelper.objectToString(arg);
                LogHelper.e("--- onVideoPlayError : " + error + " ---");
            }
        } else if ("onVideoPlayClose".equalsIgnoreCase(methodName)) {

        } else if ("onLandingPageOpen".equalsIgnoreCase(methodName)) {

        } else if ("onLandingPageClose".equalsIgnoreCase(methodName)) {

        } else {

        }

    }

    /**
     * Calls showAd on the cached object without loading it, since reward videos are loaded only by
     * loadAd during preLoadAd.
     */
    private void showVideoAd(final Activity act,  String postId) {
        LogHelper.i("RTGOppo.showVideoAd() called");
        try{
            VideoAdObject = buildVideoAdObject(act.getBaseContext(), postId);
            if(VideoAdObject!=null){
                LogHelper.i("try to show the reward video");
                ReflectHelper.invokeMethod(RewardVideoAd, "showAd", VideoAdObject, new Class[]{}, new Object[]{});
            } else {
                LogHelper.e("RTGOppo failed to create the VideoAdObject");
            }
        } catch (Exception e) {
            LogHelper.e("RTGOppo.showVideoAd() exception => "+e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void login(Activity act, HashMap<String, String> extraMap, RTGCallback callback) {

    }

    /**
     * Asks for WRITE_EXTERNAL_STORAGE and READ_PHONE_STATE through PermissionRequestActivity, then
     * forwards status and msg to the callback; the granted set is not passed on and the map
     * argument is null.
     */
    @Override
    public void requestPermissions(Context context, RTGCallback callback) {
        LogHelper.i("RTGOppo.requestPermissions called");
        permissionRequestCallback = callback;
        HashSet<String> dangerousPermissionsSet = new HashSet<>();
        dangerousPermissionsSet.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        dangerousPermissionsSet.add(Manifest.permission.READ_PHONE_STATE);
        PermissionRequestActivity.launchActivity(context, dangerousPermissionsSet, new PermissionRequestActivity.ResultCallback() {
            @Override
            public void onCompleted(int status, String msg, HashSet<String> grantedPermissions) {
                // Anything other than SUCCESS_CODE is logged as a denial, but the callback still
                // receives the original status.
                if (status == RTGConstants.SUCCESS_CODE) {
                    LogHelper.i("All Permission(s) Granted");
                } else {
                    LogHelper.e("Some Permission(s) Denied");
                }
                if(permissionRequestCallback!=null){
                    permissionRequestCallback.onResult(status,msg,null);
                }
            }
        });
    }
}
