/*
 * Plain stand-in for the vivo union SDK entry point (com.vivo.unionsdk.open.VivoUnionSDK): init
 * checks and logs its ids; exit asks the player in a dialog on the game's activity and answers
 * the callback with the button pressed. Logs under the tag "VivoUnionSDK".
 */
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class VivoUnionSDK {

    private static final String TAG = "VivoUnionSDK";

    public static void initSdk(Context context, String appId, boolean sandbox) {
        if (context == null || TextUtils.isEmpty(appId)) {
            Log.e(TAG, "initSdk failed: no context or empty app id");
            return;
        }
        Log.i(TAG, "initSdk appId=" + appId + " sandbox=" + sandbox);
    }

    public static void exit(final Activity activity, final VivoExitCallback callback) {
        Log.i(TAG, "exit: asking the player");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setMessage("Exit the game?")
                        .setCancelable(false)
                        .setPositiveButton("Exit", (dialog, which) -> {
                            Log.i(TAG, "exit confirmed");
                            callback.onExitConfirm();
                        })
                        .setNegativeButton("Cancel", (dialog, which) -> {
                            Log.i(TAG, "exit cancelled");
                            callback.onExitCancel();
                        })
                        .show();
            }
        });
    }
}
