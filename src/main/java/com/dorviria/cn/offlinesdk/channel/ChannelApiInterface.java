/*
 * Contract each channel adapter implements so the SDK can drive it: init with the Application,
 * activity lifecycle forwarding, exit, login, ad preloading and showing, and runtime permission
 * requests. Results come back through an RTGCallback passed with each call, and the activity is
 * handed to every per-activity method.
 */
package com.dorviria.cn.offlinesdk.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;

import com.dorviria.cn.offlinesdk.callback.RTGCallback;

import java.util.HashMap;

public interface ChannelApiInterface {

    public void init(Application app, HashMap<String, String> dataMap, RTGCallback initCallback);

    public void onCreate(Activity gameAct, RTGCallback createCallback);
    public void onStart(Activity gameAct, RTGCallback startCallback);
    public void onRestart(Activity gameAct, RTGCallback restartCallback);
    public void onResume(Activity gameAct, RTGCallback resumeCallback);
    public void onPause(Activity gameAct, RTGCallback pauseCallback);
    public void onStop(Activity gameAct, RTGCallback stopCallback);
    public void onDestroy(Activity gameAct, RTGCallback destroyCallback);
    public void exit(Activity gameAct, RTGCallback exitCallback);

    public void login(Activity gameAct, HashMap<String, String> dataMap, RTGCallback loginCallback);

    /**
     * Takes no callback, so preloading reports nothing back to the caller.
     */
    public void preLoadAd(Activity gameAct, View adView, String adDataArray[]);

    public void showAd(Activity gameAct, View adView, HashMap<String, String> adDataMap, RTGCallback adCallback);

    public void requestPermissions(Context context, RTGCallback permissionsRequestCallback);
}
