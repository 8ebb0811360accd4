/*
 * Singleton that resolves the channel implementation once and forwards every ChannelApiInterface
 * call to it. The channel id comes from RTGConfig, RTGChannelInfo turns it into a class name, and
 * reflection calls that class's static getInstance. Once found, the channel object and the channel
 * info are cached for the life of the process. When resolution fails, each method does nothing, no
 * callback fires, and the next call tries the lookup again.
 */
package com.dorviria.cn.offlinesdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dorviria.cn.offlinesdk.callback.RTGCallback;
import com.dorviria.cn.offlinesdk.channel.ChannelApiInterface;
import com.dorviria.cn.offlinesdk.utils.LogHelper;
import com.dorviria.cn.offlinesdk.utils.ReflectHelper;

import java.util.HashMap;

class RTGSDKDelegate implements ChannelApiInterface {

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built object.
     */
    private volatile static RTGSDKDelegate instance;
    /**
     * Set once, on the first successful lookup, and never reset; a failed lookup leaves it null.
     */
    private ChannelApiInterface channelApi = null;
    private RTGChannelInfo currentChannelInfo = null;

    public static RTGSDKDelegate getInstance() {
        if (instance == null) {
            synchronized (RTGSDKDelegate.class) {
                if (instance == null) {
                    instance = new RTGSDKDelegate();
                }
            }
        }
        return instance;
    }

    private RTGSDKDelegate() {
    }

    @Override
    public void init(Application application, HashMap<String, String> extra, RTGCallback callback) {
        // The second lookup returns the cached channel from the first, so the reflection runs at
        // most once per success.
        if (getChannelSingletonInstance(application.getApplicationContext()) != null) {
            getChannelSingletonInstance(application.getApplicationContext()).init(application, extra, callback);
        }
    }

    @Override
    public void login(Activity activity, HashMap<String, String> extra, RTGCallback callback) {
        // Every activity-based method uses the activity's base context, which matters only on the
        // first lookup that reads metadata.
        if (getChannelSingletonInstance(activity.getBaseContext()) != null) {
            getChannelSingletonInstance(activity.getBaseContext()).login(activity, extra, callback);
        }
    }

    @Override
    public void onCreate(final Activity activity, RTGCallback callback) {
        if (getChannelSingletonInstance(activity.getBaseContext()) != null) {
            getChannelSingletonInstance(activity.getBaseContext()).onCreate(activity, callback);
        }
    }

    @Override
    public void onStart(final Activity activity, final RTGCallback callback) {
        if (getChannelSingletonInstance(activity.getBaseContext()) != null) {
            getChannelSingletonInstance(activity.getBaseContext()).onStart(activity, callback);
        }
    }

    @Override
    public void onRestart(final Activity activity, final RTGCallback callback) {
        if (getChannelSingletonInstance(activity.getBaseContext()) != null) {
            getChannelSingletonInstance(activity.getBaseContext()).onRestart(activity, callback);
        }
    }

    @Override
    public void onResume(final Activity activity, final RTGCallback callback) {
        if (getChannelSingletonInstance(activity.getBaseContext()) != null) {
            getChannelSingletonInstance(activity.getBaseContext()).onResume(activity, callback);
        }
    }

    @Override
    public void onPause(final Activity activity, final RTGCallback callback) {
        if (getChannelSingletonInstance(activity.getBaseContext()) != null) {
            getChannelSingletonInstance(activity.getBaseContext()).onPause(activity, callback);
        }
    }

    @Override
    public void onStop(final Activity activity, final RTGCallback callback) {
        if (getChannelSingletonInstance(activity.getBaseContext()) != null) {
            getChannelSingletonInstance(activity.getBaseContext()).onStop(activity, callback);
        }
    }

    @Override
    public void onDestroy(final Activity activity, final RTGCallback callback) {
        if (getChannelSingletonInstance(activity.getBaseContext()) != null) {
            getChannelSingletonInstance(activity.getBaseContext()).onDestroy(activity, callback);
        }
    }

    @Override
    public void exit(final Activity activity, final RTGCallback callback) {
        if (getChannelSingletonInstance(activity.getBaseContext()) != null) {
            getChannelSingletonInstance(activity.getBaseContext()).exit(activity, callback);
        }
    }

    @Override
    public void preLoadAd(final Activity activity, final View view, String[] adTypes) {
        if (getChannelSingletonInstance(activity.getBaseContext()) != null) {
            getChannelSingletonInstance(activity.getBaseContext()).preLoadAd(activity, view, adTypes);
        }
    }

    @Override
    public void showAd(final Activity activity, final View view, final HashMap<String, String> extra, final RTGCallback callback) {
        if (getChannelSingletonInstance(activity.getBaseContext()) != null) {
            getChannelSingletonInstance(activity.getBaseContext()).showAd(activity, view, extra, callback);
        }
    }

    @Override
    public void requestPermissions(Context context, RTGCallback callback) {
        if (getChannelSingletonInstance(context) != null) {
            // The same context both resolves the channel and goes to the channel call.
            getChannelSingletonInstance(context).requestPermissions(context, callback);
        }
    }

    /**
     * Path: channel id from metadata, then RTGChannelInfo, then its class name, then that class's
     * static getInstance cast to ChannelApiInterface. Any exception, including a failed cast, is
     * caught and printed, and null is returned.
     */
    private ChannelApiInterface getChannelSingletonInstance(Context context) {
        if (channelApi != null) {
            return channelApi;
        }
        try {
            if (getCurrentChannelInfo(context) != null) {
                // getCurrentChannelInfo is called twice, but the second call returns the info
                // cached by the first.
                String channelClazz = getCurrentChannelInfo(context).clazz;
                if (!TextUtils.isEmpty(channelClazz)) {
                    channelApi = (ChannelApiInterface) ReflectHelper.invokeStaticMethod(channelClazz, "getInstance", new Class[]{}, new Object[]{});
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs after success and failure alike, so a failed lookup logs this error on every
            // call that retries it.
            if (channelApi == null) {
                LogHelper.e("Fatal Error => failed to create the channel api interface");
            }
        }
        return channelApi;
    }

    /**
     * Caches the info once it is found; an unknown id leaves it null, so the lookup and the error
     * log repeat on each call, and RTGConfig re-reads the metadata while the id is not positive.
     */
    public RTGChannelInfo getCurrentChannelInfo(Context context) {
        if (currentChannelInfo == null) {
            int channelId = RTGConfig.getChannelId(context);
            LogHelper.i("channel id => " + channelId);
            currentChannelInfo = RTGChannelInfo.getById(channelId);
        }

        if (currentChannelInfo == null) {
            LogHelper.e("Fatal Error => failed to find the channel info");
        }

        return currentChannelInfo;
    }
}
