/*
 * Connects a channel game-platform SDK and its ad SDK to ChannelApiInterface, reaching every SDK
 * class only by reflection through class-name strings. Startup runs in stages. init on the
 * Application sets up the ad SDK, the first onCreate calls the platform's bdgameInit, and that
 * call's reply starts the ad SDK's activity init, whose listener reports to the onCreate callback.
 * SDK listener interfaces are implemented with java.lang.reflect.Proxy handlers that route calls
 * into private handler methods. Ads are looked up by caller ad type and post id through
 * AdInfoHelper, then shown or cached as banner, interstitial or video. exit tears down ads before
 * reporting.
 */
package com.dorviria.cn.offlinesdk.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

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
 * A shared instance is available through getInstance. The fields below keep callbacks and the
 * activity between a request and the SDK's later reply, so a new request of the same kind replaces
 * the callback the previous one stored.
 */
public class RTGBaidu implements ChannelApiInterface {



    /**
     * Name handed to ChannelConfigureInfo to load this channel's JSON config; the only keys read
     * from it here are ori and debug_mode.
     */
    private static final String CONF_FILENAME = "rtg_baidu_conf";

    /**
     * Filled lazily by getConfigJsonObject; while loading yields null it stays null and loading is
     * tried again on the next call.
     */
    private JSONObject configDataInJson = null;

    // 核心 API
    private static final String DKPlatform = "com.duoku.platform.single.DKPlatform";
    private static final String DKPlatformSettings = "com.duoku.platform.single.DKPlatformSettings";
    // 枚举
    private static final String DKPlatformSettings_SdkMode_ENUM = "com.duoku.platform.single.DKPlatformSettings$SdkMode";
    // 静态常量值，Key
    private static final String DkProtocolKeys = "com.duoku.platform.single.DkProtocolKeys";
    /**
     * Class whose static int fields are read by name in getDkErrorCodeWithName to compare with
     * codes in SDK replies.
     */
    private static final String DkErrorCode = "com.duoku.platform.single.DkErrorCode";
    //callback
    private static final String IDKSDKCallBack = "com.duoku.platform.single.callback.IDKSDKCallBack";

    /**
     * Cached result of the platform class's static getInstance; every platform call below uses it
     * as the receiver through getDKPlatformSingletonInstance.
     */
    private Object DKPlatformSingletonInstance = null;

    /**
     * Overwritten on every onCreate, including repeats that skip the SDK call, so the ad-init
     * result goes to the callback from the most recent onCreate.
     */
    private RTGCallback onCreateInitCallback;

    /**
     * Activity used when the delayed ad init and the ad show calls run; onCreate, preLoadAd and
     * showAd each overwrite it.
     */
    private Activity gameAct;

    /**
     * volatile so that a thread passing the unlocked null check in getInstance sees a fully
     * constructed object.
     */
    private static volatile RTGBaidu instance = null;

    /**
     * Stored by requestPermissions, which answers through it at once; nothing else reads it.
     */
    private RTGCallback permissionRequestCallback;

    /**
     * Stored by exit and answered when the platform's bdgameExit reply arrives through the V3
     * listener.
     */
    private RTGCallback exitCallback;

    /**
     * Stored by singleSdkInit and answered from handleOnResponse.
     */
    private RTGCallback singleSdkInitCallback;

    /**
     * Set before bdgameInit is attempted, so a failed bdgameInit from the first onCreate is not
     * attempted again by later onCreate calls.
     */
    private volatile boolean onCreateCalledOnce = false;

    /**
     * If the static getInstance lookup yields null, null is returned and the lookup runs again on
     * the next call; the first non-null object is kept for the life of this adapter.
     */
    private Object getDKPlatformSingletonInstance(){
        if (DKPlatformSingletonInstance == null){
            DKPlatformSingletonInstance = ReflectHelper.invokeStaticMethod(DKPlatform, "getInstance",
                    new Class[]{}, new Object[] {});
        }
        return DKPlatformSingletonInstance;
    }

    /**
     * Double-checked locking: the outer test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from each creating one.
     */
    public static RTGBaidu getInstance() {
        if (instance == null) {
            synchronized (RTGBaidu.class) {
                if (instance == null) {
                    instance = new RTGBaidu();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the named public static field of DkErrorCode and converts it with
     * ReflectHelper.objectToInt, so reply codes are compared against the SDK's own values at
     * runtime.
     */
    private int getDkErrorCodeWithName(String name){
        Object result = ReflectHelper.getStaticFieldObject(DkErrorCode, name);
        return ReflectHelper.objectToInt(result);
    }

    /**
     * Same lookup on DkProtocolKeys, returned as a string so it can serve as a JSON key when
     * reading a reply.
     */
    private String getDkProtocolKeyWithName(String name){
        Object result = ReflectHelper.getStaticFieldObject(DkProtocolKeys, name);
        return ReflectHelper.objectToString(result);
    }

    /**
     * getGameOri and getDebugMode both go through here, so after one successful load the config is
     * not read again and the logged JSON appears once.
     */
    private JSONObject getConfigJsonObject(Context context){
        if (configDataInJson == null){
            configDataInJson = ChannelConfigureInfo.getConfigDataAsJsonObject(context, CONF_FILENAME);
            LogHelper.i(CONF_FILENAME + " => " + configDataInJson);
        }
        return configDataInJson;
    }

    /**
     * Returns ori, defaulting to portrait only when the key is absent; with no config it returns
     * null, which singleSdkInit treats like any non-portrait value.
     */
    private String getGameOri(Context context){
        String gameOri = null;
        JSONObject config = getConfigJsonObject(context);
        if (config != null){
            gameOri = config.optString("ori", "portrait");
        }
        return gameOri;
    }

    /**
     * True only when debug_mode equals sandbox in any letter case. A missing key falls back to
     * production and a missing config gives false. The result feeds the ad SDK's setDebug during
     * init.
     */
    private boolean getDebugMode(Context context){
        boolean debug = false;
        JSONObject config = getConfigJsonObject(context);
        if (config != null){
            String debugMode = config.optString("debug_mode", "production");
            if ("sandbox".equalsIgnoreCase(debugMode)){
                debug = true;
            } else {
                debug = false;
            }
        }
        return debug;
    }


    @Override
    public void init(Application app, HashMap<String, String> extraParamsMap, final RTGCallback initCallback) {
        LogHelper.i("RTGBaidu.init called");
        // The ad SDK's application-level setup runs first. initAdInApplication catches and logs
        // its own failures, so success is reported whether or not that setup worked.
        initAdInApplication(app, getDebugMode(app.getApplicationContext()));
        if (initCallback != null){
            initCallback.onResult(RTGConstants.SUCCESS_CODE, "success", null);
        }
    }

    /**
     * Forwards the ad SDK init outcome to the callback stored by the latest onCreate; with no
     * callback the result is only logged.
     */
    private void callbackOnCreateInitResult(int code, String msg){
        LogHelper.i("RTGBaidu.callbackOnCreateInitResult called, [code = " + code + " , msg = " + msg + " ]");
        if (onCreateInitCallback != null){
            onCreateInitCallback.onResult(code, msg, null);
        }
    }

    /**
     * Listener passed to the platform's init by singleSdkInit; each singleSdkInit call replaces it
     * with a new proxy.
     */
    private Object IDKSDKCallBackProxy = null;
    /**
     * equals and hashCode are answered by proxy identity, so the SDK can compare or hash the
     * listener. onResponse passes its first argument, as a string, to handleOnResponse. Every
     * other method returns null.
     */
    private InvocationHandler IDKSDKCallBackProxyInvocationHandler = new InvocationHandler() {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            String methodName = method.getName();
            LogHelper.i("IDKSDKCallBackProxy:" + methodName + " called in " + DeviceUtil.getCurrentThreadId());
            // A call with no arguments arrives with args null, so arg0 falls back to null rather
            // than indexing an empty or null array.
            Object arg0 = args != null && args.length > 0 ? args[0] : null;
            if ("equals".equalsIgnoreCase(methodName)){
                return proxy == args[0];
            } else if ("hashCode".equalsIgnoreCase(methodName)){
                return System.identityHashCode(proxy);
            } else if ("onResponse".equalsIgnoreCase(methodName)){
                handleOnResponse(ReflectHelper.objectToString(arg0));
            }
            return null;
        }
    };

    /**
     * The callback gets 200 "success" only when the function code is the SDK's init-finished code;
     * any other code, or data that is not valid JSON, gets -101 with the data.
     */
    private void handleOnResponse(String data) {
        LogHelper.i("singleSdkInit result => " + data);
        boolean initFinished = false;
        try {
            JSONObject jsonObject = new JSONObject(data);
            // The function code is read under the JSON key whose name the SDK keeps in
            // FUNCTION_CODE. A missing key, a non-numeric value or unparsable data throws into the
            // catch and leaves initFinished false.
            initFinished = jsonObject.getInt(getDkProtocolKeyWithName("FUNCTION_CODE"))
                    == getDkErrorCodeWithName("BDG_CROSSRECOMMEND_INIT_FINSIH");
        } catch (Exception e){
            e.printStackTrace();
        }

        // With no registered callback, the result is only logged.
        if (singleSdkInitCallback != null){
            if (initFinished) {
                singleSdkInitCallback.onResult(RTGConstants.SUCCESS_CODE, "success", null);
            } else {
                singleSdkInitCallback.onResult(RTGConstants.ResponseCode.INIT_FAILED_CODE, data, null);
            }
        }
    }

    /**
     * Platform init separate from the onCreate path. It stores the callback, builds a fresh
     * listener proxy, resolves the SDK_BASIC constant of the SdkMode enum by name and calls the
     * platform's init. A failure caught below leaves the callback unanswered.
     */
    public void singleSdkInit(final Activity act, RTGCallback callback) {
        LogHelper.i("RTGBaidu.singleSdkInit called");
        singleSdkInitCallback = callback;

        try {
            Class IDKSDKCallBackClass = Class.forName(IDKSDKCallBack);
            IDKSDKCallBackProxy = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{IDKSDKCallBackClass}, IDKSDKCallBackProxyInvocationHandler);
            Class DKPlatformSettings_SdkMode = Class.forName(DKPlatformSettings_SdkMode_ENUM);
            //加载枚举
            Object SDK_BASIC = Enum.valueOf(DKPlatformSettings_SdkMode,"SDK_BASIC");

            String gameOri = getGameOri(act.getBaseContext());
            // The SDK's second init argument is the inverse of isPortrait. So ori=portrait in any
            // case passes false, while landscape, any other value or a missing config all pass
            // true.
            boolean isPortrait = false;
            if ("portrait".equalsIgnoreCase(gameOri)){
                isPortrait = true;
            } else {
                isPortrait = false;
            }
            //init 方法
            ReflectHelper.invokeMethod(DKPlatform, "init", getDKPlatformSingletonInstance(),
                    new Class[]{Activity.class, boolean.class, DKPlatformSettings_SdkMode, IDKSDKCallBackClass},
                    new Object[]{act, !isPortrait, SDK_BASIC, IDKSDKCallBackProxy});

        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e("RTGBaidu.singleSdkInit exception => " + e.getLocalizedMessage());
        }
    }

    /**
     * Set only after the reflective bdgameInit call returns without throwing; a failed attempt
     * leaves it false.
     */
    private volatile boolean bdgameInitOnce = false;

    /**
     * Calls the platform's bdgameInit at most once, passing the V2 listener proxy. The ad SDK's
     * activity init is started only from that listener's onResponse.
     */
    private void bdgameInit(final Activity act){
        LogHelper.i("RTGBaidu.bdgameInit called");
        if (!bdgameInitOnce){
            try {
                Class IDKSDKCallBackClass = Class.forName(IDKSDKCallBack);
                IDKSDKCallBackProxyV2 = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{IDKSDKCallBackClass}, IDKSDKCallBackProxyV2InvocationHandler);
                ReflectHelper.invokeMethod(DKPlatform, "bdgameInit", getDKPlatformSingletonInstance(),
                        new Class[]{Activity.class, IDKSDKCallBackClass},
                        new Object[]{act, IDKSDKCallBackProxyV2});
                bdgameInitOnce = true;
            } catch (Exception e) {
                e.printStackTrace();
                LogHelper.e("RTGBaidu.bdgameInit exception => " + e.getLocalizedMessage());
            }
        }
    }

    /**
     * Uses the stored gameAct rather than the activity given to bdgameInit, so if onCreate,
     * preLoadAd or showAd stored a newer activity in between, the newer one is used.
     */
    private void initAdAfterBdgameInitSuccessfully(){
        LogHelper.i("RTGBaidu.initAdAfterBdgameInitSuccessfully called");
        initAdInMainActivity(gameAct);
    }

    private Object IDKSDKCallBackProxyV2 = null;
    /**
     * Listener given to bdgameInit. Its onResponse logs the reply and starts the ad SDK init
     * whatever the reply contains; the content is not checked for success.
     */
    private InvocationHandler IDKSDKCallBackProxyV2InvocationHandler = new InvocationHandler() {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            String methodName = method.getName();
            LogHelper.i("IDKSDKCallBackProxyV2:" + methodName + " called in " + DeviceUtil.getCurrentThreadId());
            Object arg0 = args != null && args.length > 0 ? args[0] : null;
            if ("equals".equalsIgnoreCase(methodName)){
                return proxy == args[0];
            } else if ("hashCode".equalsIgnoreCase(methodName)){
                return System.identityHashCode(proxy);
            } else if ("onResponse".equalsIgnoreCase(methodName)){
                LogHelper.i("bdgameInit result => " + ReflectHelper.objectToString(arg0));
                initAdAfterBdgameInitSuccessfully();
            }
            return null;
        }
    };


    @Override
    public void onCreate(final Activity act, final RTGCallback onCreateInitCallback) {
        LogHelper.i("RTGBaidu onCreate called");
        // The activity and callback are stored before the once-only check, so repeated onCreate
        // calls refresh both even though bdgameInit is skipped.
        this.gameAct = act;
        this.onCreateInitCallback = onCreateInitCallback;

        if (onCreateCalledOnce){
            return;
        } else {
            onCreateCalledOnce = true;
        }

        try {
            // The outcome comes back through the V2 listener, which leads to initAdInMainActivity
            // and then callbackOnCreateInitResult.
            bdgameInit(this.gameAct);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume(Activity act, RTGCallback onResumeCallback) {
        LogHelper.i("RTGBaidu.onResume called");
        //统计计时开始
        LogHelper.i("resumeBaiduMobileStatistic called");
        // Resumes the platform's statistics for this activity's base context; onPause makes the
        // matching pause call with the same kind of argument.
        ReflectHelper.invokeMethod(DKPlatform, "resumeBaiduMobileStatistic",
                getDKPlatformSingletonInstance(),
                new Class[]{Context.class}, new Object[]{act.getBaseContext()});
    }

    @Override
    public void onPause(Activity act, RTGCallback onPauseCallback) {
        LogHelper.i("RTGBaidu.onPause called");
        //Activity 每次被遮挡或切换时调用
        LogHelper.i("pauseBaiduMobileStatistic called");
        // The pause counterpart of the call in onResume. The callback argument is not used, as in
        // onResume.
        ReflectHelper.invokeMethod(DKPlatform, "pauseBaiduMobileStatistic",
                getDKPlatformSingletonInstance(),
                new Class[]{Context.class}, new Object[]{act.getBaseContext()});
    }





    /**
     * onStart, onRestart, onStop and onDestroy need no SDK call here; each answers success with
     * the message do nothing when a callback is given.
     */
    @Override
    public void onStart(Activity act, RTGCallback onStartCallback) {
        if (onStartCallback != null){
            onStartCallback.onResult(RTGConstants.SUCCESS_CODE, "do nothing", null);
        }
    }

    @Override
    public void onRestart(Activity act, RTGCallback onRestartCallback) {
        if (onRestartCallback != null){
            onRestartCallback.onResult(RTGConstants.SUCCESS_CODE, "do nothing", null);
        }
    }

    @Override
    public void onStop(Activity act, RTGCallback onStopCallback) {
        if (onStopCallback != null){
            onStopCallback.onResult(RTGConstants.SUCCESS_CODE, "do nothing", null);
        }
    }

    @Override
    public void onDestroy(Activity act, RTGCallback onDestroyCallback) {
        if (onDestroyCallback != null){
            onDestroyCallback.onResult(RTGConstants.SUCCESS_CODE, "do nothing", null);
        }
    }


    private Object IDKSDKCallBackProxyV3 = null;
    /**
     * Listener passed to bdgameExit; its onResponse hands the reply string to
     * handleBdgameExitResult.
     */
    private InvocationHandler IDKSDKCallBackProxyV3InvocationHandler = new InvocationHandler() {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            String methodName = method.getName();
            LogHelper.i("IDKSDKCallBackProxyV3:" + methodName + " called in " + DeviceUtil.getCurrentThreadId());
            Object arg0 = args != null && args.length > 0 ? args[0] : null;
            if ("equals".equalsIgnoreCase(methodName)){
                return proxy == args[0];
            } else if ("hashCode".equalsIgnoreCase(methodName)){
                return System.identityHashCode(proxy);
            } else if ("onResponse".equalsIgnoreCase(methodName)){
                String jsonString = ReflectHelper.objectToString(arg0);
                handleBdgameExitResult(jsonString);
            }
            return null;
        }
    };

    /**
     * Any reply, whatever its content, destroys the banner, block and video ads and then reports
     * success to the callback stored by exit.
     */
    private void handleBdgameExitResult(String jsonString){
        LogHelper.i("bdgameExit result => " + jsonString);
        destroyAllAds();
        if (exitCallback != null){
            exitCallback.onResult(RTGConstants.SUCCESS_CODE, "success", null);
        }
    }

    /**
     * A new V3 proxy is built on every exit call. If class loading or proxy creation throws, the
     * exit callback is not answered.
     */
    private void bdgameExit(Activity act){
        LogHelper.i("RTGBaidu bdgameExit called");
        try {
            Class IDKSDKCallBackClass = Class.forName(IDKSDKCallBack);
            IDKSDKCallBackProxyV3 = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{IDKSDKCallBackClass}, IDKSDKCallBackProxyV3InvocationHandler);
            ReflectHelper.invokeMethod(DKPlatform, "bdgameExit", getDKPlatformSingletonInstance(),
                    new Class[]{Activity.class, IDKSDKCallBackClass},
                    new Object[]{act, IDKSDKCallBackProxyV3});
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e("RTGBaidu.bdgameExit exception => " + e.getLocalizedMessage());
        }
    }

    @Override
    public void exit(Activity act, final RTGCallback exitCallback) {
        // Stored first because the reply arrives later through the V3 listener; a second exit
        // before that reply replaces the first callback.
        this.exitCallback = exitCallback;
        bdgameExit(act);
    }


    @Override
    public void login(Activity act, HashMap<String,String> roleData, final RTGCallback loginCallback) {
    }

    @Override
    public void requestPermissions(Context context, RTGCallback permissionRequestCallback) {
        LogHelper.i("RTGBaidu.requestPermissions called");
        this.permissionRequestCallback = permissionRequestCallback;
        // Reports success with an empty message straight away without requesting anything; the
        // callback must be non-null because it is invoked unconditionally.
        this.permissionRequestCallback.onResult(RTGConstants.SUCCESS_CODE, "", null);
    }

    // ad relevante logic
    public static class BaiduFastenEntity{

        //view 的分类 该处的描述能对照该渠道文档的描述，方便理解
        public static final int VIEW_BANNER = 0;//banner 广告

        public static final int VIEW_BLOCK = 1;//插屏广告

        public static final int VIEW_CLICK = 2;//区域广告

        public static final int VIEW_NATIVE = 3;//类原生广告

        public static final int VIEW_SPLASHSCREEN = 2;//开屏广告

        public static final int VIEW_VIDEO = 4;//视频广告

        public static final int VIEW_CLOSE = 1;//点击关闭

        //渠道中的动作 位运算
        public static final int ACTION_NON  =    0;

        /**
         * The ACTION values are distinct bits, so several can be OR-ed into one mask and tested
         * with &; for example ACTION_WEB | ACTION_APK gives 0x03.
         */
        public static final int ACTION_WEB  =   0x01;

        public static final int ACTION_APK	=   0x02;

        public static final int ACTION_MAP	=   0x04;

        public static final int ACTION_SMS	=   0x08;

        public static final int ACTION_EMAIL    =   0x10;

        public static final int ACTION_PHONE	=   0x20;

        public static final int ACTION_VIDEO	=   0x40;

        //广告素材类型
        public static final int TYPE_IMAGE	    =   1;

        public static final int TYPE_GIF	    =   2;

        public static final int TYPE_TEXT_IMAGE =   3;

        public static final int TYPE_HTML	    =   4;

        public static final int TYPE_HTML_CODE	=   5;

        public static final int TYPE_VIDEO	    =   6;

        //postion
        public static final int POSTION_LEFT        =   1;//左边

        public static final int POSTION_RIGHT	    =   3;//右边

        public static final int POSTION_BOTTOM	    =   4;//底部

        public static final int POSTION_TOP	        =   2;//顶部

        public static final int POSTION_CENTER	    =   5;//全屏

        public static final int POSTION_MATCH	    =   6;//自适应

        //扩展盒子左上
        public static final int POSTION_TOP_LEFT    =   0x15;

        //扩展盒子右上
        public static final int POSTION_TOP_RIGHT   =   0x17;

        //扩展盒子左下
        public static final int POSTION_BOTTOM_LEFT =   0x29;

        //扩展盒子右下
        public static final int POSTION_BOTTOM_RIGHT=   0x2b;



        /**
         * 广告样式方向
         */
        public static final int VIEW_VERTICAL = 1;//竖屏
        public static final int VIEW_HORIZONTAL = 2;//横屏
    }

    /**
     * Class whose static fields supply the view type, position and direction codes used below. The
     * lookups read the SDK's values at runtime, not the constants of the nested class above.
     */
    private static final String FastenEntity = "com.duoku.alone.ssp.FastenEntity";
    /**
     * Source of the ad SDK's result codes; handleInitResult compares against its SUCCESS_CODE
     * field.
     */
    private static final String ErrorCode = "com.duoku.alone.ssp.ErrorCode";

    /**
     * Returns a static int of FastenEntity by name, such as VIEW_BANNER, VIEW_BLOCK or VIEW_VIDEO,
     * through the same objectToInt conversion as the error-code lookup.
     */
    private int getFastenEntityIntWithName(String name){
        Object result = ReflectHelper.getStaticFieldObject(FastenEntity, name);
        return ReflectHelper.objectToInt(result);
    }

    private String getFastenEntityStringWithName(String name){
        Object result = ReflectHelper.getStaticFieldObject(FastenEntity, name);
        return ReflectHelper.objectToString(result);
    }

    private int getErrorCodeIntWithName(String name){
        Object result = ReflectHelper.getStaticFieldObject(ErrorCode, name);
        return ReflectHelper.objectToInt(result);
    }

    private String getErrorCodeStringWithName(String name){
        Object result = ReflectHelper.getStaticFieldObject(ErrorCode, name);
        return ReflectHelper.objectToString(result);
    }

    /**
     * Helper class resolved by name and used through its shared instance. Banner, interstitial and
     * video-caching calls go through it, each receiving the ad SDK instance and a proxy
     * implementing the channel callback interface.
     */
    private static final String RTGBaiduChannelHelper = "com.dorviria.offline.sdk.baiduhelper.RTGBaiduChannelHelper";
    private Object RTGBaiduChannelHelperSingletonInstance = null;
    private Object getRTGBaiduChannelHelperSingletonInstance(){
        if (RTGBaiduChannelHelperSingletonInstance == null){
            RTGBaiduChannelHelperSingletonInstance = ReflectHelper.invokeStaticMethod(RTGBaiduChannelHelper, "getInstance",
                    new Class[]{}, new Object[] {});
        }
        return RTGBaiduChannelHelperSingletonInstance;
    }

    /**
     * Interface implemented by both the banner/interstitial listener proxy and the video listener
     * proxy.
     */
    private static final String RTGBaiduChannelCallback = "com.dorviria.offline.sdk.baiduhelper.RTGBaiduChannelCallback";

    private static final String DuoKuAdSDK = "com.duoku.alone.ssp.DuoKuAdSDK";
    private Object DuoKuAdSDKSingletonInstance = null;
    /**
     * Same lazy pattern as the platform instance: a null getInstance result is not kept, and the
     * first non-null one is reused.
     */
    private Object getDuoKuAdSDKSingletonInstance(){
        if (DuoKuAdSDKSingletonInstance == null){
            DuoKuAdSDKSingletonInstance = ReflectHelper.invokeStaticMethod(DuoKuAdSDK, "getInstance",
                    new Class[]{}, new Object[] {});
        }
        return DuoKuAdSDKSingletonInstance;
    }
    // 广告 SDK 在 Application 阶段的初始化
    private void initAdInApplication(Application app, boolean isSandbox){
        LogHelper.i("RTGBaidu.initAdInApplication called");
        try {
            Object duoKuAdSDKSingletonInstance = getDuoKuAdSDKSingletonInstance();
            //初始化方法
            ReflectHelper.invokeMethod(DuoKuAdSDK, "initApplication", duoKuAdSDKSingletonInstance,
                    new Class[]{Application.class}, new Object[] {app});


            // After initApplication, online mode is always set to true, while debug follows the
            // sandbox flag derived from debug_mode.
            ReflectHelper.invokeMethod(DuoKuAdSDK, "setOnline", duoKuAdSDKSingletonInstance,
                    new Class[]{boolean.class, Context.class}, new Object[] {true, app.getApplicationContext()});

            ReflectHelper.invokeMethod(DuoKuAdSDK, "setDebug", duoKuAdSDKSingletonInstance,
                    new Class[]{boolean.class}, new Object[]{isSandbox});
        } catch (Exception e){
            LogHelper.e("RTGBaidu.initAdInApplication failed with exception:" + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }


    private Object InitListenerProxy = null;
    /**
     * Listener handed to the ad SDK's init. Its onBack(code, desc) is converted with ReflectHelper
     * and passed to handleInitResult. equals and hashCode use proxy identity.
     */
    private InvocationHandler InitListenerProxyInvocationHandler = new InvocationHandler() {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            String methodName = method.getName();
            LogHelper.i("InitListenerProxy(ad):" + methodName + " called in " + DeviceUtil.getCurrentThreadId());
            Object arg0 = null;
            Object arg1 = null;
            // When fewer than two arguments arrive, the missing ones stay null, and objectToString
            // and objectToInt receive null.
            if (args != null && args.length > 0){
                arg0 = args[0];
                arg1 = args.length > 1 ? args[1] : null;
            }
            if ("equals".equalsIgnoreCase(methodName)){
                return proxy == args[0];
            } else if ("hashCode".equalsIgnoreCase(methodName)){
                return System.identityHashCode(proxy);
            } else if ("onBack".equalsIgnoreCase(methodName)){
                int code = ReflectHelper.objectToInt(arg0);
                String desc = ReflectHelper.objectToString(arg1);
                handleInitResult(code, desc);
            }
            return null;
        }
    };


    /**
     * Succeeds only when code equals the ad SDK's own SUCCESS_CODE field. Any other code is
     * reported as an init failure carrying both values; for example, code 5 with desc x gives the
     * message code=5,desc=x.
     */
    private void handleInitResult(int code, String desc) {
        LogHelper.i("init ad result: [ code = " + code + " ,desc = " + desc + " ]");
        if (code == getErrorCodeIntWithName("SUCCESS_CODE")){
            callbackOnCreateInitResult(RTGConstants.SUCCESS_CODE, "ad init successfully");
        } else {
            callbackOnCreateInitResult(RTGConstants.ResponseCode.INIT_FAILED_CODE, "code=" + code + ",desc=" + desc);
        }
    }

    private static final String InitListener = "com.duoku.alone.ssp.listener.InitListener";

    /**
     * Builds a fresh InitListener proxy on each call and runs the ad SDK's activity-level init. A
     * failure caught below means the onCreate callback is never answered.
     */
    private void initAdInMainActivity(Activity act){
        LogHelper.i("RTGBaidu.initAdInMainActivity called");
        try {
            Class initListener = Class.forName(InitListener);
            InitListenerProxy = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{initListener}, InitListenerProxyInvocationHandler);
            Object duoKuAdSDKSingletonInstance = getDuoKuAdSDKSingletonInstance();
            //初始化方法
            ReflectHelper.invokeMethod(DuoKuAdSDK, "init", duoKuAdSDKSingletonInstance,
                    new Class[]{Activity.class, initListener}, new Object[] {act, InitListenerProxy});
        } catch (Exception e) {
            LogHelper.e("RTGBaidu.initAdInMainActivity() exception => " + e.getLocalizedMessage());
            e.printStackTrace();
        }

    }

    @Override
    public void preLoadAd(Activity act, View parent, String[] childrenAdTypeAndPostIdArray) {
        LogHelper.i("RTGBaidu.preLoadAd called");
        // Activity and parent view are kept for later show and hide calls. Each array entry is a
        // JSON string handled by loadAd, and a null or empty array does nothing.
        gameAct = act;
        adView = parent;
        if (childrenAdTypeAndPostIdArray != null && childrenAdTypeAndPostIdArray.length > 0){
            for (String dataString : childrenAdTypeAndPostIdArray){
                loadAd(dataString);
            }
        }
    }


    private void loadAd(String dataString) {
        LogHelper.i("loadAd with data: " + dataString);
        JSONObject data = null;
        String adType = null;
        String postId = null;
        try {
            // Each entry must be a JSON object with ad_type and post_id, such as
            // {"ad_type":"a","post_id":"p"}. Malformed text leaves data null, and a missing key
            // leaves its value null; either way the entry is skipped.
            data = new JSONObject(dataString);
            adType = data.optString("ad_type", null);
            postId = data.optString("post_id", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (data == null || adType == null || postId == null){
            LogHelper.e("invalid data");
            return;
        }

        //根据 adType 和 postId 获取广告信息
        JSONObject adInfoObj = AdInfoHelper.getChannelAdInfoWithTypeAndPostId(gameAct.getBaseContext(), adType, postId);
        if (adInfoObj == null){
            LogHelper.e("failed to find the ad info json object");
            return;
        }

        // The channel record must give the channel's own ad type and a non-negative seat_id; the
        // -1 fallback for a missing seat_id rejects the record.
        String chAdType = adInfoObj.optString("ad_type", null);
        int seatId = adInfoObj.optInt("seat_id", -1);
        if (TextUtils.isEmpty(chAdType) || seatId < 0){
            LogHelper.e("error: invalid ad info");
            return;
        }

        // Only video is prepared ahead of time: its ViewEntity is built or reused per seat and
        // passed to the helper's cacheVideo with the video listener proxy. Other channel ad types
        // are left for showAd.
        if ("Video".equalsIgnoreCase(chAdType)){
            // Direction falls back to the SDK's VIEW_VERTICAL value when the record has none.
            int direction = adInfoObj.optInt("direction", getFastenEntityIntWithName("VIEW_VERTICAL"));
            Object viewEntity = buildVideoViewEntity(seatId, direction);
            try {
                //视频缓存
                ReflectHelper.invokeMethod(RTGBaiduChannelHelper, "cacheVideo", getRTGBaiduChannelHelperSingletonInstance(),
                        new Class[]{Class.forName(DuoKuAdSDK), Activity.class, Class.forName(ViewEntity), Class.forName(RTGBaiduChannelCallback)},
                        new Object[] {getDuoKuAdSDKSingletonInstance(), gameAct, viewEntity, getVideoCallBackListenerProxy()});
            } catch (Exception e) {
                LogHelper.i("RTGBaidu.loadAd exception:" + e.getLocalizedMessage());
                e.printStackTrace();
            }
        }
    }


    private static final String ViewEntity = "com.duoku.alone.ssp.entity.ViewEntity";
    /**
     * Creates a ViewEntity through its no-argument constructor and sets type, direction and seat
     * id. Position is set only when positive, so callers pass -1 to leave it unset, as the
     * interstitial and video paths do. If loading or instantiating the class throws, null is
     * returned.
     */
    private Object buildViewEntity(int viewType, int postion, int viewDirection, int seatId){
        Object viewEntity = null;
        Class viewclass = null;
        try {
            viewclass = Class.forName(ViewEntity);
            viewEntity = viewclass.newInstance();
            //设置广告类型
            ReflectHelper.invokeMethod(ViewEntity, "setType", viewEntity,
                    new Class[]{int.class}, new Object[] {viewType});

            if (postion > 0){
                //设置广告位置
                ReflectHelper.invokeMethod(ViewEntity, "setPostion", viewEntity,
                        new Class[]{int.class}, new Object[] {postion});
            }

            //设置广告横竖屏
            ReflectHelper.invokeMethod(ViewEntity, "setDirection", viewEntity,
                    new Class[]{int.class}, new Object[] {viewDirection});

            //设置广告编号，从得到的广告信息里面获得
            ReflectHelper.invokeMethod(ViewEntity, "setSeatId", viewEntity,
                    new Class[]{int.class}, new Object[] {seatId});

        } catch (Exception e) {
            e.printStackTrace();
        }
        return viewEntity;
    }

    /**
     * Called only from handleBdgameExitResult, before the exit callback is answered. Banner, block
     * and video each get their own reflective destroy call.
     */
    private void destroyAllAds(){
        LogHelper.i("RTGBaidu.destroyAllAds called");
        //销毁 banner、插屏、视频广告
        ReflectHelper.invokeMethod(DuoKuAdSDK, "onDestoryBanner", getDuoKuAdSDKSingletonInstance(),
                new Class[]{}, new Object[] {});
        ReflectHelper.invokeMethod(DuoKuAdSDK, "onDestoryBlock", getDuoKuAdSDKSingletonInstance(),
                new Class[]{}, new Object[] {});
        ReflectHelper.invokeMethod(DuoKuAdSDK, "onDestoryVideo", getDuoKuAdSDKSingletonInstance(),
                new Class[]{}, new Object[] {});
    }

    /**
     * Caller-side ad type and post id from the latest showAd. handleTimeOutListener reads adType
     * when an event arrives, so events from an earlier ad are routed by the newest showAd's type.
     */
    private volatile String adType = "";
    private volatile String postId = null;

    @Override
    public void showAd(Activity act, View parent, HashMap<String, String> selectedAdTypePostId, RTGCallback adCallback) {
        LogHelper.i("RTGBaidu.showAd called");
        gameAct = act;
        adView = parent;
        // The old map is cleared and a new copy is made, so later changes the caller makes to
        // selectedAdTypePostId do not reach showAdData.
        if (showAdData != null){
            showAdData.clear();
        }
        showAdData = new HashMap<>();
        showAdData.putAll(selectedAdTypePostId);

        // These two values select the channel ad record in ad(); absent keys give null, which is
        // passed to AdInfoHelper as is.
        adType = selectedAdTypePostId.get("ad_type");
        postId = selectedAdTypePostId.get("post_id");

        this.adCallback = adCallback;
        ad();
    }

    private HashMap<String, String> showAdData = new HashMap<>();

    /**
     * Maps the stored caller ad type and post id to a channel record, then dispatches on the
     * record's ad_type: Banner, Interstitial or Video, compared without regard to case.
     */
    private void ad() {
        //根据 adType 和 postId 获取广告信息
        JSONObject adInfoObj = AdInfoHelper.getChannelAdInfoWithTypeAndPostId(gameAct.getBaseContext(), adType, postId);
        if (adInfoObj == null){
            LogHelper.e("failed to find the ad info json object");
            return;
        }

        String chAdType = adInfoObj.optString("ad_type", null);    // channel's ad type
        int seatId = adInfoObj.optInt("seat_id", -1);
        if (TextUtils.isEmpty(chAdType) || seatId < 0){
            LogHelper.e("error: empty ad info");
            return;
        }


        // 开始展示广告
        if ("Banner".equalsIgnoreCase(chAdType)){
            // Banner defaults are POSTION_TOP and VIEW_HORIZONTAL, read from the SDK's
            // FastenEntity when the record lacks position or direction. The parent view is passed
            // as a ViewGroup.
            Object viewEntity = buildViewEntity(getFastenEntityIntWithName("VIEW_BANNER"),
                    adInfoObj.optInt("position", getFastenEntityIntWithName("POSTION_TOP")),
                    adInfoObj.optInt("direction", getFastenEntityIntWithName("VIEW_HORIZONTAL")),
                    seatId);
            showBannerAd(gameAct, viewEntity, (ViewGroup) adView);
        } else if ("Interstitial".equalsIgnoreCase(chAdType)){
            // Interstitial passes -1 so no position is set; direction falls back to VIEW_VERTICAL.
            Object viewEntity = buildViewEntity(getFastenEntityIntWithName("VIEW_BLOCK"), -1,
                    adInfoObj.optInt("direction", getFastenEntityIntWithName("VIEW_VERTICAL")),
                    seatId);
            showInterstitialAd(gameAct, viewEntity);
        } else if ("Video".equalsIgnoreCase(chAdType)){
            int direction =  adInfoObj.optInt("direction", getFastenEntityIntWithName("VIEW_VERTICAL"));
            // showVideoAd reuses the seat's cached ViewEntity, so a video prepared by loadAd is
            // shown with the same entity object.
            showVideoAd(gameAct, seatId, direction);
        } else {
            // The only place in this class that reports to adCallback. Results of the three show
            // paths arrive through the SDK listeners, whose handlers log them rather than call
            // adCallback.
            adCallback.onResult(RTGConstants.ResponseCode.SHOW_AD_FAILED_CODE, "invalid ad type for this channel", null);
        }

    }




    /**
     * Set by showAd and read only in ad() for the unknown-type failure.
     */
    private RTGCallback adCallback = null;


    private Object TimeOutListenerProxy = null;
    /**
     * Listener for banner and interstitial shows. onResult(messageId, event, errorMsg) is
     * unpacked, with missing trailing arguments left null, and sent to handleTimeOutListener.
     */
    private InvocationHandler TimeOutListenerProxyInvocationHandler = new InvocationHandler() {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            String methodName = method.getName();
            LogHelper.i("TimeOutListenerProxy:" + methodName + " called in " + DeviceUtil.getCurrentThreadId());
            Object arg0 = null;
            Object arg1 = null;
            Object arg2 = null;
            if (args != null && args.length > 0){
                arg0 = args[0];
                arg1 = args.length > 1 ? args[1] : null;
                arg2 = args.length > 2 ? args[2] : null;
            }
            if ("equals".equalsIgnoreCase(methodName)){
                return proxy == args[0];
            } else if ("hashCode".equalsIgnoreCase(methodName)){
                return System.identityHashCode(proxy);
            } else if ("onResult".equalsIgnoreCase(methodName)){
                int messageId = ReflectHelper.objectToInt(arg0);
                String event = ReflectHelper.objectToString(arg1);
                String errorMsg = ReflectHelper.objectToString(arg2);
                handleTimeOutListener(messageId, event, errorMsg);
            }
            return null;
        }
    };

    /**
     * Parent view from the latest preLoadAd or showAd. showBannerAd places the banner in it, and a
     * close click hides the banner from it.
     */
    private View adView;

    private static final String TimeOutListener = "com.duoku.alone.ssp.listener.TimeOutListener";

    /**
     * Created once and shared by every banner and interstitial show. If creation fails it stays
     * null, null is handed to the helper, and creation is tried again on the next show.
     */
    private Object getTimeOutListenerProxy(){
        if (TimeOutListenerProxy != null){
            return TimeOutListenerProxy;
        }
        try {
            //create timeoutlistener_proxy
            Class channelCallbackClass = Class.forName(RTGBaiduChannelCallback);
            TimeOutListenerProxy = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{channelCallbackClass}, TimeOutListenerProxyInvocationHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return TimeOutListenerProxy;
    }

    /**
     * messageId is not used. An adType other than Banner or Interstitial, in any case, drops the
     * event without a log.
     */
    private void handleTimeOutListener(int messageId,String event,String errorMsg){
        String adType = this.adType;
        if ("Banner".equalsIgnoreCase(adType)){
            handleBannerTimeOutListener(event, errorMsg);
        } else if ("Interstitial".equalsIgnoreCase(adType)){
            handleInterstitialTimeOutListener(event, errorMsg);
        }
    }

    private void handleBannerTimeOutListener(String event, String errorMsg){
        LogHelper.i("--- handleBannerTimeOutListener:" + event + " is called ---");
        if ("onSuccess".equalsIgnoreCase(event)){
            LogHelper.i("the Banner ad is showed successfully");

        } else if ("onFailed".equalsIgnoreCase(event)){
            if (errorMsg != null){
                // For onFailed, errorMsg carries an integer code as text, parsed with
                // Integer.valueOf; code 11004 gets an extra timeout log line.
                int errorCode = Integer.valueOf(errorMsg);
                LogHelper.e("onFailed : errorCode = " + errorCode);
                if (errorCode == 11004){
                    LogHelper.e("showing timeout");
                }
            }
        } else if ("onClick".equalsIgnoreCase(event)){
            if (errorMsg != null){
                // For onClick, the same argument is a click type. Type 1 hides the banner through
                // hideBannerView with the stored activity and parent view, and type 2 is only
                // logged.
                int type = Integer.valueOf(errorMsg);
                if (type == 1){
                    LogHelper.e("try to close the banner ad");
                    //close the banner ad
                    ReflectHelper.invokeMethod(DuoKuAdSDK, "hideBannerView", getDuoKuAdSDKSingletonInstance(),
                            new Class[]{Activity.class, FrameLayout.class}, new Object[] {gameAct, (ViewGroup) adView});
                } else if (type == 2){
                    LogHelper.e("the banner ad is clicked");
                }
            }
        }
    }

    private void showBannerAd(Activity act, Object viewEntity, ViewGroup parentView){
        LogHelper.i("RTGBaidu.showBannerAd() called");
        //显示横幅广告
        try {

            // The helper receives the ad SDK instance, activity, ViewEntity, parent container and
            // the shared listener proxy. The Class array must match the helper method's parameter
            // types exactly for the reflective lookup to find it.
            ReflectHelper.invokeMethod(RTGBaiduChannelHelper,"showBannerView",getRTGBaiduChannelHelperSingletonInstance(),
                    new Class[]{Class.forName(DuoKuAdSDK), Activity.class, Class.forName(ViewEntity), FrameLayout.class,
                            Class.forName(RTGBaiduChannelCallback)},
                    new Object[]{getDuoKuAdSDKSingletonInstance(), act, viewEntity, parentView, getTimeOutListenerProxy()});

        } catch (Exception e) {
            LogHelper.e("RTGBaidu.showBannerAd() exception => " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }



    /**
     * Parses events the same way as the banner handler, but a type 1 click only logs; nothing is
     * hidden.
     */
    private void handleInterstitialTimeOutListener(String event, String errorMsg){
        LogHelper.i("--- handleInterstitialTimeOutListener:" + event + " is called ---");
        if ("onSuccess".equalsIgnoreCase(event)){
            LogHelper.i("the Interstitial ad is showed successfully");
        } else if ("onFailed".equalsIgnoreCase(event)){
            if (errorMsg != null){
                int errorCode = Integer.valueOf(errorMsg);
                LogHelper.e("onFailed : errorCode = " + errorCode);
                if (errorCode == 11004){
                    LogHelper.e("showing timeout");
                }
            }
        } else if ("onClick".equalsIgnoreCase(event)){
            if (errorMsg != null){
                int type = Integer.valueOf(errorMsg);
                if (type == 1){
                    LogHelper.e("the Interstitial ad is closed");
                } else if (type == 2){
                    LogHelper.e("the Interstitial ad is clicked");
                }
            }
        }
    }

    private void showInterstitialAd(Activity act, Object viewEntity){
        LogHelper.i("RTGBaidu.showInterstitialAd() called");
        try {
            //显示插屏广告
            ReflectHelper.invokeMethod(DuoKuAdSDK, "initBlock", getDuoKuAdSDKSingletonInstance(),
                    new Class[]{Activity.class}, new Object[] {act});//初始化插屏广告

            // initBlock for the activity runs on every interstitial show, just before the helper's
            // showBlockView, which receives the shared listener proxy.
            ReflectHelper.invokeMethod(RTGBaiduChannelHelper,"showBlockView",getRTGBaiduChannelHelperSingletonInstance(),
                    new Class[]{Class.forName(DuoKuAdSDK), Activity.class, Class.forName(ViewEntity),
                            Class.forName(RTGBaiduChannelCallback)},
                    new Object[]{getDuoKuAdSDKSingletonInstance(), act, viewEntity,getTimeOutListenerProxy()});
        } catch (Exception e) {
            LogHelper.e("RTGBaidu.showInterstitialAd() exception => " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }



    private Object CallBackListenerProxy = null;
    /**
     * Video listener. Unlike the banner and interstitial handler, it wraps the dispatch in
     * try/catch, so an exception from handleCallbackListener, such as a failed number parse, is
     * printed and null is still returned to the caller.
     */
    private InvocationHandler CallBackListenerProxyInvocationHandler = new InvocationHandler() {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            String methodName = method.getName();
            LogHelper.i("CallBackListenerProxy(Video):" + methodName + " called in " + DeviceUtil.getCurrentThreadId());
            Object arg0 = null;
            Object arg1 = null;
            Object arg2 = null;
            if (args != null && args.length > 0){
                arg0 = args[0];
                arg1 = args.length > 1 ? args[1] : null;
                arg2 = args.length > 2 ? args[2] : null;
            }
            if ("equals".equalsIgnoreCase(methodName)){
                return proxy == args[0];
            } else if ("hashCode".equalsIgnoreCase(methodName)){
                return System.identityHashCode(proxy);
            } else if ("onResult".equalsIgnoreCase(methodName)){
                int messageId = ReflectHelper.objectToInt(arg0);
                String event = ReflectHelper.objectToString(arg1);
                String errorMsg = ReflectHelper.objectToString(arg2);
                try {
                    handleCallbackListener(messageId, event, errorMsg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    };

    /**
     * onReady follows caching, onComplete follows playback, onClick carries a numeric type
     * compared with the SDK's VIEW_CLOSE field, and onFailMsg carries text. All are only logged.
     */
    private void handleCallbackListener(int messageId,String event,String errorMsg) {
        LogHelper.i("--- handleCallbackListener(video) : " + event + " ---");
        if ("onReady".equalsIgnoreCase(event)){
            LogHelper.i("Video is cached successfully,ready to show");

        } else
        if ("onComplete".equalsIgnoreCase(event)){
            LogHelper.i("Ad Video Play Completely");
        } else
        if ("onClick".equalsIgnoreCase(event)){
            if (errorMsg != null){
                int type = Integer.valueOf(errorMsg);
                if (type == getFastenEntityIntWithName("VIEW_CLOSE")){//点击关闭
                    LogHelper.e("the Video ad is closed");
                } else {
                    LogHelper.e("the Video ad is clicked");
                }
            }
        } else
        if ("onFailMsg".equalsIgnoreCase(event)){
            if (errorMsg != null){
                LogHelper.e("onFailMsg : " + errorMsg);
            }
        }
    }

    // 按 seatId 缓存视频广告的 ViewEntity
    private HashMap<String,Object> VideoViewEntities = new HashMap<>();

    /**
     * The key is the seat id as a decimal string, so seat 12 becomes "12". The first entity built
     * for a seat is reused, so a later call with another direction for that seat keeps the first
     * direction. A null build is not cached and is tried again next time.
     */
    private Object buildVideoViewEntity(int seatId, int direction){
        String id = "" + seatId;
        Object value;
        if (VideoViewEntities.containsKey(id)){
            value = VideoViewEntities.get(id);
        } else {
            value = buildViewEntity(getFastenEntityIntWithName("VIEW_VIDEO"), -1,
                    direction,
                    seatId);
            if (value != null){
                VideoViewEntities.put(id, value);
            }
        }
        return value;
    }

    /**
     * Entity used by the latest video show; it is the same object held in the per-seat cache.
     */
    private Object VideoViewEntity = null;
    private void showVideoAd(Activity act, int seatId, int direction){
        LogHelper.i("RTGBaidu.showVideoAd() called");
        try {

            // When no entity can be built, nothing is shown and no error reaches the caller.
            VideoViewEntity = buildVideoViewEntity(seatId, direction);
            if (VideoViewEntity != null){
                //显示视频广告
                ReflectHelper.invokeMethod(DuoKuAdSDK,"showVideoImmediate",getDuoKuAdSDKSingletonInstance(),
                        new Class[]{Activity.class, Class.forName(ViewEntity)},
                        new Object[]{act, VideoViewEntity});
            }
        } catch (Exception e) {
            LogHelper.e("RTGBaidu.showVideoAd() exception => " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    private static final String CallBackListener = "com.duoku.alone.ssp.listener.CallBackListener";

    /**
     * Created once and shared by every cacheVideo call. Like the banner proxy it implements the
     * channel callback interface, but its handler routes to the video event handler.
     */
    private Object getVideoCallBackListenerProxy(){
        if (CallBackListenerProxy != null){
            return CallBackListenerProxy;
        }
        try {
            //create video callback proxy
            Class channelCallbackClass = Class.forName(RTGBaiduChannelCallback);
            CallBackListenerProxy = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{channelCallbackClass}, CallBackListenerProxyInvocationHandler);
        } catch (Exception e) {
            LogHelper.e("getCallBackListenerProxy exception:" + e.toString());
            e.printStackTrace();
        }
        return CallBackListenerProxy;
    }
}
