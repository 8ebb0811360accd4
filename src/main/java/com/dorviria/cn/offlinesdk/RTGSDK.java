/*
 * Public static entry point of the SDK: each method logs the calling thread id and passes its
 * arguments unchanged to the single RTGSDKDelegate, which forwards them to the channel
 * implementation chosen from manifest metadata. When no channel can be resolved, the delegate
 * drops the call and the callback is never invoked, so callers should not wait on it indefinitely.
 * RTGApplication calls init from its own onCreate; the onCreate to onDestroy methods here are to
 * be called from the game activity's matching lifecycle callbacks, in that order, so the channel
 * sees the same lifecycle.
 */
package com.dorviria.cn.offlinesdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;

import com.dorviria.cn.offlinesdk.callback.RTGCallback;
import com.dorviria.cn.offlinesdk.utils.DeviceUtil;
import com.dorviria.cn.offlinesdk.utils.LogHelper;

import java.util.HashMap;

public class RTGSDK {

    /**
     * init sdk
     */
    public static void init(final Application application, final HashMap<String, String> extra, final RTGCallback callback) {
        // Also invoked by RTGApplication.onCreate; an app using that class that calls init again
        // sends a second init to the channel.
        LogHelper.i("RTGSDK.init called in thread " + DeviceUtil.getCurrentThreadId());
        RTGSDKDelegate.getInstance().init(application, extra, callback);
    }

    /**
     * login
     */
    public static void login(final Activity activity, final HashMap<String, String> extra, final RTGCallback callback) {
        LogHelper.i("RTGSDK.login called in thread " + DeviceUtil.getCurrentThreadId());
        // The activity's base context resolves the channel on the first call; later calls reuse
        // the cached channel.
        RTGSDKDelegate.getInstance().login(activity, extra, callback);
    }

    /**
     * Activity.onCreate
     */
    public static void onCreate(final Activity activity, RTGCallback callback) {
        LogHelper.i("RTGSDK.onCreate called in thread " + DeviceUtil.getCurrentThreadId());
        // Call from the game activity's own onCreate so the channel can attach to that activity.
        RTGSDKDelegate.getInstance().onCreate(activity, callback);
    }

    /**
     * Activity.onStart
     */
    public static void onStart(final Activity activity, final RTGCallback callback) {
        LogHelper.i("RTGSDK.onStart called in thread " + DeviceUtil.getCurrentThreadId());
        RTGSDKDelegate.getInstance().onStart(activity, callback);
    }

    /**
     * Activity.onRestart
     */
    public static void onRestart(final Activity activity, final RTGCallback callback) {
        LogHelper.i("RTGSDK.onRestart called in thread " + DeviceUtil.getCurrentThreadId());
        // Call from Activity.onRestart, which the system runs before onStart when returning from a
        // stopped state.
        RTGSDKDelegate.getInstance().onRestart(activity, callback);
    }

    /**
     * Activity.onResume
     */
    public static void onResume(final Activity activity, final RTGCallback callback) {
        LogHelper.i("RTGSDK.onResume called in thread " + DeviceUtil.getCurrentThreadId());
        RTGSDKDelegate.getInstance().onResume(activity, callback);
    }

    /**
     * Activity.onPause
     */
    public static void onPause(final Activity activity, final RTGCallback callback) {
        LogHelper.i("RTGSDK.onPause called in thread " + DeviceUtil.getCurrentThreadId());
        RTGSDKDelegate.getInstance().onPause(activity, callback);
    }

    /**
     * Activity.onStop
     */
    public static void onStop(final Activity activity, final RTGCallback callback) {
        LogHelper.i("RTGSDK.onStop called in thread " + DeviceUtil.getCurrentThreadId());
        RTGSDKDelegate.getInstance().onStop(activity, callback);
    }

    /**
     * Activity.onDestroy
     */
    public static void onDestroy(final Activity activity, final RTGCallback callback) {
        LogHelper.i("RTGSDK.onDestroy called in thread " + DeviceUtil.getCurrentThreadId());
        // Call from Activity.onDestroy; the channel instance stays cached in the delegate
        // afterwards.
        RTGSDKDelegate.getInstance().onDestroy(activity, callback);
    }

    /**
     * exit
     */
    public static void exit(final Activity activity, final RTGCallback callback) {
        LogHelper.i("RTGSDK.exit called in thread " + DeviceUtil.getCurrentThreadId());
        // Exit handling belongs to the channel; a cancelled exit may report
        // RTGConstants.ResponseCode.EXIT_CANCELLED.
        RTGSDKDelegate.getInstance().exit(activity, callback);
    }

    /**
     * pre load ads of the given types
     */
    public static void preLoadAd(final Activity activity, final View view, final String[] adTypes) {
        LogHelper.i("RTGSDK.preLoadAd called in thread " + DeviceUtil.getCurrentThreadId());
        // No callback is taken, so there is no result to wait for; adTypes is passed through as
        // given.
        RTGSDKDelegate.getInstance().preLoadAd(activity, view, adTypes);
    }

    /**
     * show an ad
     */
    public static void showAd(final Activity activity, final View view, final HashMap<String, String> extra, final RTGCallback callback) {
        LogHelper.i("RTGSDK.showAd called in thread " + DeviceUtil.getCurrentThreadId());
        // The view and the extra map are forwarded unchanged; ad progress arrives through the
        // SHOW_AD codes in RTGConstants.ResponseCode.
        RTGSDKDelegate.getInstance().showAd(activity, view, extra, callback);
    }

    /**
     * request permissions at runtime
     */
    public static void requestPermissions(Context context, RTGCallback callback) {
        LogHelper.i("RTGSDK.requestPermissions called in thread " + DeviceUtil.getCurrentThreadId());
        // Takes a Context rather than an Activity, which is passed both to resolve the channel and
        // to the channel call.
        RTGSDKDelegate.getInstance().requestPermissions(context, callback);
    }

    /**
     * @return current channel info
     */
    public static RTGChannelInfo getCurrentChannelInfo(Context context) {
        // Returns null when the configured channel id matches no known channel, and logs an error
        // in that case.
        return RTGSDKDelegate.getInstance().getCurrentChannelInfo(context);
    }
}
