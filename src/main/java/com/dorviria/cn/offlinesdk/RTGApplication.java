/*
 * Application subclass that passes process lifecycle events to channel SDK classes by reflection
 * and starts RTGSDK initialisation once the app is created. The channel id comes from manifest
 * metadata through RTGConfig. Only the Meizu channel gets attachBaseContext, onCreate, memory and
 * configuration events forwarded, and only the Xiaomi channel gets onTerminate. The result of
 * RTGSDK.init is only logged, so the game learns nothing of it here.
 */
package com.dorviria.cn.offlinesdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.dorviria.cn.offlinesdk.callback.RTGCallback;
import com.dorviria.cn.offlinesdk.utils.LogHelper;
import com.dorviria.cn.offlinesdk.utils.ReflectHelper;

import java.util.HashMap;

public class RTGApplication extends Application {

    /**
     * Fully qualified class name looked up by ReflectHelper; its static methods mirror the
     * Application callbacks forwarded below.
     */
    private static final String MzPluginConfig = "com.meizu.gamesdk.offline.core.MzPluginConfig";

    private int currentChannelId;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Read from the base context because this runs before onCreate; RTGConfig caches a
        // positive id, so the onCreate read returns the same value.
        currentChannelId = RTGConfig.getChannelId(base);
        LogHelper.i("RTGApplication.attachBaseContext called");
        if (currentChannelId == RTGChannelInfo.CHANNEL_MEIZU_ID) {
            // Passes this Application so the Meizu class can attach to it before onCreate runs.
            ReflectHelper.invokeStaticMethod(MzPluginConfig, "attachBaseContext", new Class[]{Application.class}, new Object[]{this});
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogHelper.i("RTGApplication.onCreate called");
        currentChannelId = RTGConfig.getChannelId(getApplicationContext());
        if (currentChannelId == RTGChannelInfo.CHANNEL_MEIZU_ID) {
            ReflectHelper.invokeStaticMethod(MzPluginConfig, "onCreate", new Class[]{}, new Object[]{});
        }
        // Runs for every channel, with no extra parameters; the callback only logs success
        // (SUCCESS_CODE) or the failing code and message.
        RTGSDK.init(this, null, new RTGCallback() {
            @Override
            public void onResult(int code, String msg, HashMap<String, String> extra) {
                if (code == RTGConstants.SUCCESS_CODE) {
                    LogHelper.i("RTGApplication:RTGSDK.init successfully");
                } else {
                    LogHelper.e("RTGApplication:RTGSDK.init failed: [ code " + code + " ,  msg = " + msg + "]");
                }
            }
        });
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        LogHelper.i("RTGApplication.onLowMemory called");
        if (currentChannelId == RTGChannelInfo.CHANNEL_MEIZU_ID) {
            ReflectHelper.invokeStaticMethod(MzPluginConfig, "onLowMemory", new Class[]{}, new Object[]{});
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        LogHelper.i("RTGApplication.onTrimMemory called");
        if (currentChannelId == RTGChannelInfo.CHANNEL_MEIZU_ID) {
            // The trim level is boxed into the argument array and matched against an int parameter
            // type.
            ReflectHelper.invokeStaticMethod(MzPluginConfig, "onTrimMemory", new Class[]{int.class}, new Object[]{level});
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LogHelper.i("RTGApplication.onConfigurationChanged called");
        super.onConfigurationChanged(newConfig);
        if (currentChannelId == RTGChannelInfo.CHANNEL_MEIZU_ID) {
            ReflectHelper.invokeStaticMethod(MzPluginConfig, "onConfigurationChanged", new Class[]{Configuration.class}, new Object[]{newConfig});
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (currentChannelId == RTGChannelInfo.CHANNEL_XIAOMI_ID) {
            // Fetches the Xiaomi singleton first, then calls its instance method onTerminate with
            // this Application.
            Object hyDJ = ReflectHelper.invokeStaticMethod("com.xiaomi.hy.dj.HyDJ", "getInstance", new Class[]{}, new Object[]{});
            ReflectHelper.invokeMethod("com.xiaomi.hy.dj.HyDJ", "onTerminate", hyDJ, new Class[]{Application.class}, new Object[]{this});
        }
    }
}
