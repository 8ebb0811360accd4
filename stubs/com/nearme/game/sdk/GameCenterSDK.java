/*
 * Plain stand-in for the OPPO game-center SDK (com.nearme.game.sdk.GameCenterSDK): it keeps the
 * app secret it is given, confirms exit at once and writes each call to the log under the tag
 * "OppoGameSDK".
 */
package com.nearme.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nearme.game.sdk.callback.GameExitCallback;

public class GameCenterSDK {

    static final String TAG = "OppoGameSDK";

    private static final GameCenterSDK instance = new GameCenterSDK();

    public static void init(String appSecret, Context context) {
        if (TextUtils.isEmpty(appSecret) || context == null) {
            Log.e(TAG, "init failed: empty app secret or no context");
            return;
        }
        Log.i(TAG, "init appSecret=" + appSecret);
    }

    public static GameCenterSDK getInstance() {
        return instance;
    }

    /** The player confirms leaving the game at once. */
    public void onExit(Activity activity, GameExitCallback callback) {
        Log.i(TAG, "onExit");
        if (callback != null) {
            callback.exitGame();
        }
    }
}
